/*
 * Static entry points resolve the GarnetixApplication, parse GarnetixSDK.xml and initialize
 * MovgaSdk. They then build either a proxy subclass named by the extraSDK attribute or the
 * built-in platform, and store the result on the application, where later getInstance calls find
 * it. The built-in platform creates its user, additional, payment and toolbar managers in the
 * constructor and reports completion through checkVersion. Exception, invite and share managers,
 * the event bus and the lifecycle hooks are forwarded to MovgaSdk.getInstance() on each call, so
 * those methods need MovgaSdk to be initialized. The static garnetixApplication field is the state
 * that all static methods share.
 */
package com.garnetix.engine;

import core.MovgaSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.garnetix.engine.manager.impl.AdditionalManagerImpl;
import com.garnetix.engine.manager.impl.GarnetixPaymentManagerImpl;
import com.garnetix.engine.manager.impl.ToolBarManagerImpl;
import com.garnetix.engine.manager.impl.TppManagerImpl;
import com.garnetix.engine.manager.impl.UserManagerImpl;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.ToolBarManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.CheckVersionRequest;
import com.garnetix.service.DownloadService;
import com.garnetix.utils.NotProguard;

import util.Logger;
import util.ResourceUtil;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * Facade over the SDK managers. Exactly one instance is kept on GarnetixApplication, and init creates
 * it.
 */
public class GarnetixPlatform implements NotProguard
{
    /**
     * Receives the result of init. Of these codes, this class passes only two. SUCCESS comes once
     * the version check succeeds or is disabled. INIT_FAILED comes synchronously on the calling
     * thread when a proxy platform cannot be built.
     */
    public static interface PlatformInitCompleteCallback extends NotProguard
    {
        static final int NETWORK_FAILED = -1;
        static final int INIT_FAILED = -2;
        static final int WRONG_CONFIG = -3;
        static final int SUCCESS = 0;

        public void onPlatformInitComplete(int code);
    }

    /**
     * Shared by every static method and set only through getApplication. Private init stores the
     * new platform on it, and both getInstance overloads read the platform back from it.
     */
    private static GarnetixApplication garnetixApplication;

    /**
     * Resolves the GarnetixApplication and caches it in the static field. A null context leaves the
     * field unchanged. The casts throw when the application is not a GarnetixApplication; the catch
     * then falls back to the instance set in onCreate, which is still null before onCreate has
     * run.
     */
    public static void getApplication(Context context)
    {
        if (context != null)
        {
            try
            {
                if (context instanceof Activity)
                {
                    Application app = ((Activity) context).getApplication();
                    if (app != null)
                    {
                        garnetixApplication = (GarnetixApplication) app;
                        // getInstance returns the static set in GarnetixApplication.onCreate. Before
                        // onCreate it is null, so the next line throws and the catch below handles
                        // it.
                        garnetixApplication = garnetixApplication.getInstance();
                        // An Activity context is recorded so that GarnetixApplication.exit can finish
                        // it. Each call adds it again.
                        garnetixApplication.addActivity((Activity) context);
                    } else
                    {
                        // An Activity that has no Application yet falls back to its application
                        // context; this path records no Activity for exit.
                        garnetixApplication = (GarnetixApplication) context
                                .getApplicationContext();
                    }
                } else
                    garnetixApplication = (GarnetixApplication) context
                            .getApplicationContext();
            } catch (Exception e)
            {
                Log.e("Tag",
                        "context Exception: context converse activity error!");
                garnetixApplication = GarnetixApplication.GetApplication();
            }
        }
    }

    @Deprecated
    public static GarnetixPlatform getInstance()
    {
        if (garnetixApplication == null
                || garnetixApplication.getGarnetixPlatformInstance() == null)
            throw new RuntimeException("GarnetixPlatform has not init.");
        return garnetixApplication.getGarnetixPlatformInstance();
    }

    /**
     * Lazily resolves the application and initializes on first use. The callback it passes ignores
     * the code, so a failed proxy init shows up only as a null return. On the built-in path the
     * platform is returned at once, before the version check finishes. getApplication runs only
     * while the field is null, so later Activity contexts passed here are not recorded for exit.
     */
    public static GarnetixPlatform getInstance(Context context)
    {
        if (context != null)
        {
            if (garnetixApplication == null)
                getApplication(context);
            if (garnetixApplication != null
                    && garnetixApplication.getGarnetixPlatformInstance() == null)
            {
                GarnetixPlatform.init(context, new PlatformInitCompleteCallback()
                {
                    @Override
                    public void onPlatformInitComplete(int code)
                    {
                    }
                });
            }
        }
        // Null only when no application could be resolved; a null context still returns whatever
        // platform is already stored.
        if (garnetixApplication != null)
        {
            return garnetixApplication.getGarnetixPlatformInstance();
        } else
            return null;
    }

    /**
     * garnetixApplication must already be set, because the new platform is stored on it.
     * MovgaSdk.init runs first because createManager builds the payment and toolbar managers only
     * when MovgaSdk has an instance.
     */
    private static void init(GarnetixRunConfig config,
            PlatformInitCompleteCallback callback)
    {
        MovgaSdk.init(config);
        // A value such as "Foo" loads com.garnetix.engine.sdkproxy.FooPlatformProxy. That class must
        // extend GarnetixPlatform and have a public (GarnetixRunConfig, PlatformInitCompleteCallback)
        // constructor. Null, blank or "Garnetix" in any case selects the built-in platform.
        String extraSDK = config.getExtraAttribute("extraSDK");
        if (extraSDK != null
                && !extraSDK.trim().equals("")
                && !extraSDK.equalsIgnoreCase("Garnetix"))
        {
            try
            {
                // A missing class, an unmatched constructor, an exception thrown by the
                // constructor and a failed cast all land in the catch below.
                Class<?> cls = Class.forName("com.garnetix.engine.sdkproxy."
                        + extraSDK + "PlatformProxy");
                Constructor<?> constructor = cls.getConstructor(
                        GarnetixRunConfig.class,
                        GarnetixPlatform.PlatformInitCompleteCallback.class);
                GarnetixPlatform platform = (GarnetixPlatform) constructor
                        .newInstance(config, callback);
                // This path never calls checkVersion; the callback reaches only the proxy's
                // constructor.
                garnetixApplication.setGarnetixPlatformInstance(platform);
            } catch (Exception e)
            {
                Logger.debug("GarnetixPlatform", "Init SDK Failed : " + extraSDK);
                Logger.logException(e);
                // Called on the caller's thread; the previously stored platform, if any, stays in
                // place.
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
                return;
            }
        } else
        {
            // The constructor runs createManager, whose RuntimeException for an unloadable
            // billingModule leaves init without the callback being called.
            GarnetixPlatform platform = new GarnetixPlatform(config, callback);
            garnetixApplication.setGarnetixPlatformInstance(platform);
            // checkVersion returns at once, and its outcome arrives later.
            platform.checkVersion(config.enableCheckVersion());
        }
    }

    /**
     * Re-reads GarnetixSDK.xml on every call. Each call replaces the stored platform instance.
     */
    public static void init(Context context,
            PlatformInitCompleteCallback callback){
        // With a null context, or one that cannot be resolved before onCreate, the field keeps its
        // old value; if that value is null, storing the platform throws NullPointerException.
        getApplication(context);
        GarnetixPlatform.init(GarnetixRunConfig.initFromXML(context), callback);
    }

    /**
     * Only MovgaSdk is released; the platform stored on the application remains, so getInstance
     * keeps returning it.
     */
    public static void release()
    {
        MovgaSdk.release();
    }

    /**
     * These public fields are filled by createManager; paymentManager and toolbarManager stay null
     * when MovgaSdk had no instance at construction.
     */
    public AdditionalManager additionalManager;

    public PaymentManager paymentManager;

    /**
     * Non-null only for a third-party billing module, where it wraps paymentManager.
     */
    public TppManagerImpl tppManager;

    public ToolBarManager toolbarManager;

    public UserManager userManager;

    /**
     * Kept for checkVersion, whose results arrive after the constructor has returned.
     */
    public PlatformInitCompleteCallback callback;


    public TppManagerImpl GetTPPManager() {
        return tppManager;
    }

    /**
     * The callback is saved before createManager runs; any exception from createManager propagates
     * to whoever constructs the platform.
     */
    public GarnetixPlatform(GarnetixRunConfig config,
            PlatformInitCompleteCallback callback)
    {
        this.callback = callback;
        createManager();
    }

    /**
     * With checking on, a new thread runs CheckVersionRequest.connect, and one of three handlers
     * decides what happens next. Up to date reports SUCCESS. Failure shows a dialog whose only
     * button exits. A newer version offers download or exit. Only the up-to-date outcome reaches
     * the callback.
     */
    public void checkVersion(boolean enableCheck)
    {
        if (enableCheck)
        {
            // Taken on the calling thread, which needs a MovgaSdk instance; without one this line
            // throws NullPointerException before any thread starts.
            final Resources resources = MovgaSdk.getInstance().getContext()
                    .getResources();
            new Thread() {
                public void run()
                {
                    new CheckVersionRequest() {

                        @Override
                        public void onFailed(final int code, String errorMsg)
                        {
                            // A failed check never reaches the callback; the dialog's button ends
                            // the app instead.
                            Logger.info("onCheckVersionFailed : " + code);
                            MovgaSdk.getInstance()
                                    .runOnUiThread(new Runnable() {

                                        @Override
                                        public void run()
                                        {
                                            // IDs are looked up by name against the current
                                            // MovgaSdk context, then turned into text through the
                                            // resources captured before the thread started.
                                            int ok = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_ok");
                                            int title = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_tittle");
                                            int messageKey = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_faile_mesage");
                                            Dialog dialog;
                                            // Built inside runOnUiThread because dialogs must be
                                            // shown from the UI thread. The only button exits,
                                            // and Back cannot dismiss the dialog.
                                            dialog = new AlertDialog.Builder(
                                                    MovgaSdk.getInstance().getContext())
                                                    .setCancelable(false)
                                                    .setTitle(resources.getString(title))
                                                    .setMessage(resources.getString(messageKey))
                                                    .setPositiveButton(resources.getString(ok),
                                                            new OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which)
                                                                {
                                                                    MovgaSdk.getInstance()
                                                                            .exit();
                                                                }

                                                            }).create();
                                            dialog.show();

                                        }
                                    });
                        }

                        @Override
                        public void onUpToDate()
                        {
                            Logger.info("onLastestVersion");
                            if (callback != null)
                            {
                                callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
                            }
                        }

                        @Override
                        public void onUpdateAvailable(JSONObject versionInfo)
                        {
                            // A newer version leads to exit through either button, and the
                            // callback is not called on this path.
                            Logger.verbose("onNewVersion : " + versionInfo);
                            MovgaSdk.getInstance()
                                    .runOnUiThread(new Runnable() {

                                        @Override
                                        public void run()
                                        {
                                            int ok = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_update");
                                            int title = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_tittle");
                                            int messageKey = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_message");
                                            int cancle = ResourceUtil
                                                    .getStringId(MovgaSdk.getInstance().getContext(),
                                                            "garnetix_checkverison_check_cancle");
                                            Dialog dialog = new AlertDialog.Builder(
                                                    MovgaSdk.getInstance().getContext())
                                                    .setTitle(resources.getString(title))
                                                    .setMessage(resources.getString(messageKey))
                                                    .setPositiveButton(resources.getString(ok),
                                                            new OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which)
                                                                {
                                                                    // The service is started before exit so the download
                                                                    // request is made while the app still runs. Each
                                                                    // extra is copied with optString, which gives an
                                                                    // empty string for a missing key, so size and
                                                                    // version_code are sent as strings.
                                                                    Context con = MovgaSdk.getInstance().getContext();

                                                                    Intent i = new Intent(con, DownloadService.class);
                                                                    i.putExtra("download_url", versionInfo.optString("download_url"));
                                                                    i.putExtra("size", versionInfo.optString("size"));
                                                                    i.putExtra("version_name", versionInfo.optString("version_name"));
                                                                    i.putExtra("version_code", versionInfo.optString("version_code"));
                                                                    i.putExtra("description", versionInfo.optString("description"));
                                                                    con.startService(i);
                                                                    MovgaSdk.getInstance()
                                                                            .exit();
                                                                }

                                                            })
                                                    .setNegativeButton(resources.getString(cancle),
                                                            new OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which)
                                                                {
                                                                    // Declining also exits, so neither button lets the
                                                                    // app continue on the old version.
                                                                    MovgaSdk.getInstance()
                                                                            .exit();
                                                                }
                                                            }).create();

                                            dialog.show();
                                        }
                                    });
                        }

                    }.connect();
                }
            }.start();

        } else
            new Thread() {
                public void run()
                {
                    // Runs on a new thread so that, as on the checking path, the callback is never
                    // invoked inside init itself.
                    if (callback != null)
                    {
                        callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
                    }
                }
            }.start();

    }

    /**
     * Payment and toolbar managers are created only when MovgaSdk already has an instance;
     * otherwise they stay null. A billingModule such as "Foo" loads
     * com.garnetix.engine.billing.FooPaymentManagerImpl, which needs a public no-arg constructor. A
     * load failure throws and aborts construction. tppManager exists only for such a third-party
     * module.
     */
    public void createManager()
    {
        // These two are created even when MovgaSdk has no instance.
        userManager = new UserManagerImpl();
        additionalManager = new AdditionalManagerImpl();

        if (MovgaSdk.getInstance() != null)
        {
            // Read from MovgaSdk's configuration, not from the GarnetixRunConfig given to the
            // constructor.
            String module = MovgaSdk.getInstance().getConfigValue("billingModule");
            // TextUtils.isEmpty treats null and "" alike, so null, "" or "GARNETIX" all select the
            // built-in manager.
            if (TextUtils.isEmpty(module)
                    || module.equalsIgnoreCase("garnetix"))
                paymentManager = new GarnetixPaymentManagerImpl();
            else
            {
                try
                {
                    Class<?> cls = Class.forName("com.garnetix.engine.billing."
                            + module + "PaymentManagerImpl");
                    // Any exception from loading or constructing the class, or from the cast,
                    // reaches the catch below.
                    paymentManager = (PaymentManager) cls.newInstance();
                    // Created only after the module has loaded, so a failure leaves it null.
                    // getPaymentManager hands it out in place of paymentManager while GetOpenedTPP
                    // returns true.
                    tppManager = new TppManagerImpl();
                    tppManager.setGooglePayment(paymentManager);
                } catch (Exception e)
                {
                    Logger.logException(e);
                    // The original exception is logged here and is not attached as the cause of
                    // the new one.
                    throw new RuntimeException("Cannot init BillingModule : "
                            + module);
                }
            }
            // Not reached when the billing module throws above, because that exception leaves
            // createManager.
            toolbarManager = new ToolBarManagerImpl(MovgaSdk.getInstance().getContext());
        }
    }

    public AdditionalManager getAdditionalManager() {
        return additionalManager;
    }

    /**
     * Exception, invite and share managers are fetched from MovgaSdk on every call rather than
     * cached, so they follow whatever instance MovgaSdk currently holds.
     */
    public ExceptionManager getExceptionManager()
    {
        return MovgaSdk.getInstance().getExceptionManager();
    }

    public InviteManager getInviteManager()
    {
        return MovgaSdk.getInstance().getInviteManager();
    }

    /**
     * Chosen on each call. With a third-party module, tppManager is returned while GetOpenedTPP is
     * true, and the module's own manager otherwise. With the built-in module tppManager is null,
     * so GarnetixPaymentManagerImpl is returned.
     */
    public PaymentManager getPaymentManager()
    {
        if (tppManager != null && tppManager.GetOpenedTPP())
            return tppManager;
        else
            return paymentManager;
    }

    public ShareManager getShareManager()
    {
        return MovgaSdk.getInstance().getShareManager();
    }

    public ToolBarManager getToolbarManager() {
        return toolbarManager;
    }

    /**
     * Comes from the application, which built it in onCreate, not from this platform's own
     * managers.
     */
    public TrackManager getTrackManager() {
        return GarnetixApplication.GetApplication().getTrackManager();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Handlers on the event bus see the result before MovgaSdk.onActivityResult runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MovgaSdk.getInstance().getEventBus()
                .dispatchEvent(new ActivityResultEvent(requestCode, resultCode, data));
        MovgaSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResume() {
        // Throws if garnetixApplication was never resolved or setGarnetixControllerInstance was never
        // called.
        garnetixApplication.getGarnetixControllerInstance().onResume();
    }

    /**
     * Start and stop reach MovgaSdk only as bus events, which handlers added through
     * registerEventHandler receive.
     */
    public void onActivityStart() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new ActivityStartEvent());
    }

    public void onActivityStop() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new ActivityStopEvent());
    }

    public void registerEventHandler(EventHandler handler) {
        MovgaSdk.getInstance().getEventBus().addEventHandler(handler);
    }


    /**
     * Tracking calls go straight to MovgaSdk, not to the TrackManager returned by getTrackManager.
     */
    public void trackCompletedTutorial(Context context){
        MovgaSdk.getInstance().trackCompletedTutorial(context);
    }

    public void trackLevelFinished(Context context, String levelName)
    {
        MovgaSdk.getInstance().trackLevelFinished(context,levelName);
    }

    public void unRegisterEventHandler(EventHandler handler) {
        MovgaSdk.getInstance().getEventBus().removeEventHandler(handler);
    }
}
