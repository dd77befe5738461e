package core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import api.UserInfoStore;

import app.network.NetworkClient;
import app.network.NetworkClientFactory;
import app.referrer.InstallReferrerHelper;
import app.tracking.UserEventTrackHandler;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.impl.ExceptionManagerImpl;
import com.garnetix.engine.manager.impl.InviteManagerImpl;
import com.garnetix.engine.manager.impl.ShareManagerImpl;
import com.garnetix.engine.thirdplatform.ThirdPlatformManager;
import com.garnetix.entity.User;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.PingbackRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import login.UserInfoPreferences;
import util.Logger;
import util.UserDao;

/**
 * The SDK controller. init builds it from the run config (the context it holds is the one the
 * config was read with, the game's activity) with the event bus, the login store, the network
 * client and the managers, starts the Activity-style trackers and the install referrer check, then
 * sends the open pingback.
 */
public class MovgaSdk {
    public static final String SDK_VERSION = "3.0.0";
    public static boolean debugMode = false;
    public static boolean testing = false;
    /** The config's switchuser: the login loading dialog offers its switch-account button. */
    public static boolean switchAccountEnabled = false;

    private static MovgaSdk instance;

    private final GarnetixRunConfig config;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus eventBus = new EventBus();
    private final UserInfoPreferences userInfoStore;
    private final DeviceInfo deviceInfo;
    private final AccountManager accountManager = new AccountManager();
    private final UiManager uiManager = new UiManager();
    private final ThirdPlatformManager thirdPlatformManager = new ThirdPlatformManager();
    private final ExceptionManager exceptionManager = new ExceptionManagerImpl();
    private InviteManager inviteManager = new InviteManagerImpl();
    private ShareManager shareManager = new ShareManagerImpl();
    private ProgressDialog loadingDialog;
    private JSONArray bindingInfo;
    private volatile boolean newDevice;
    private volatile boolean sdkReady;
    private SQLiteOpenHelper userDatabase;
    private String loginType;

    public static void init(GarnetixRunConfig config) {
        instance = new MovgaSdk(config);
        // The platforms register with the event bus and read the SDK's context through getInstance.
        instance.thirdPlatformManager.init(config);
        GarnetixApplication application = GarnetixApplication.GetApplication();
        // The Activity-style trackers are built once, with the application's first controller.
        boolean firstInit = application.getGarnetixControllerInstance() == null;
        application.setGarnetixControllerInstance(instance);
        final Context context = instance.context;
        if (firstInit) {
            config.setExtraAttribute("initStyle", "Activity");
            instance.getTrackManager().init(config);
        }
        new InstallReferrerHelper().startReferrerService(context);
        new Thread() {
            public void run() {
                new PingbackRequest(context, null, 0).sendPingback();
            }
        }.start();
    }

    public static MovgaSdk getInstance() {
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.eventBus.dispatchEvent(new PlatformReleaseEvent());
            instance.eventBus.release();
            instance = null;
        }
    }

    private MovgaSdk(GarnetixRunConfig config) {
        this.config = config;
        this.context = config.getContext();
        Logger.debugEnabled = config.isDebug();
        switchAccountEnabled = config.isSwitchuser();
        String domain = config.getExtraAttribute("apiDomain");
        if (domain != null) {
            SdkConfig.apiDomain = domain;
        }
        userInfoStore = new UserInfoPreferences(context);
        deviceInfo = new DeviceInfo(context);
        eventBus.init(config);
        new UserEventTrackHandler(eventBus);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The SDK's own screen when one is open, else the game's activity.
     */
    public Activity getCurrentActivity() {
        Activity activity = uiManager.getLoginActivity();
        if ((activity == null || activity.isFinishing()) && context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    public int getScreenOrientation() {
        return config.getScreenOrientation();
    }

    public String getAppId() {
        return config.getAppId();
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    public String getChannelId() {
        return config.getChannelId();
    }

    public String getConfigValue(String key) {
        return config.getExtraAttribute(key);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public NetworkClient getNetworkClient() {
        return NetworkClientFactory.create();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfoStore getUserInfoStore() {
        return userInfoStore;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public ThirdPlatformManager getThirdPlatformManager() {
        return thirdPlatformManager;
    }

    public TrackManager getTrackManager() {
        return GarnetixApplication.GetApplication().getTrackManager();
    }

    public ExceptionManager getExceptionManager() {
        return exceptionManager;
    }

    public InviteManager getInviteManager() {
        return inviteManager;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * Set from the open pingback's answer, which also makes the SDK ready for held events.
     */
    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
        this.sdkReady = true;
    }

    /**
     * The platforms bound to the logged-in account, as the login answers list them.
     */
    public void updateBindingInfo(JSONArray bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Activity activity = getCurrentActivity();
                if (loadingDialog == null && activity != null && !activity.isFinishing()) {
                    loadingDialog = ProgressDialog.show(activity, null, message, true, false);
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * A login has succeeded (any login: guest, account, upgrade, third platform). The credentials
     * are kept for the next automatic login (null for a third platform), and the account becomes
     * the session's user: AccountManager.login stores it and posts UserLoginEvent(0, user). The
     * arguments come in the order the login answers give them; extraData is the answer's extra_data.
     */
    public void saveLoginInfo(String username, String password, String userId, String displayName,
                              String loginToken, String userType, String extraData) {
        userInfoStore.setUserName(username);
        userInfoStore.setPassword(password);
        // A third platform's answer names the platform in extra_data; other logins' have none.
        String tpName = null;
        try {
            tpName = new JSONObject(extraData).optString("tp_name", null);
        } catch (Exception e) {
        }
        accountManager.login(new User(userId, displayName, loginToken, userType, tpName));
    }

    /** How the player logged in last: GARNETIX_LOGIN or GUEST_LOGIN (the login screens set it). */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public UserDao getUserDao() {
        return new UserDao();
    }

    /**
     * The accounts used on this device (UserDao's table), in the app's database garnetix_user.db.
     */
    public SQLiteDatabase getDatabase() {
        if (userDatabase == null) {
            userDatabase = new SQLiteOpenHelper(context, "garnetix_user.db", null, 1) {
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table garnetix_user_table_100 (username text, password text, userid text,"
                            + " displayname text, logintoken text, usertype text, login_time integer, issaved integer)");
                }

                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return userDatabase.getWritableDatabase();
    }

    /**
     * The game's handler has been told the outcome, so the login screen may take a new request.
     */
    public void finishRequest() {
        uiManager.busy = false;
    }

    public void exit() {
        GarnetixApplication.GetApplication().exit();
    }

    /**
     * The SDK's parts take activity results from the ActivityResultEvent that the platform posts
     * first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    /**
     * Tracked through the TrackManager and by each enabled third platform's own tracking.
     */
    public void trackCompletedTutorial(Context context) {
        getTrackManager().trackEvent(new TrackManager.TrackEventData(TrackManager.COMPLETED_TUTORIAL));
        for (String name : thirdPlatformManager.getEnabledThirdPlatformNames()) {
            thirdPlatformManager.getThirdPlatformByName(name).trackCompletedTutorial(context);
        }
    }

    public void trackLevelFinished(Context context, String levelName) {
        getTrackManager().trackEvent(new TrackManager.TrackEventData(TrackManager.USER_LEVEL_TAG)
                .addParam(TrackManager.user_level, levelName));
        for (String name : thirdPlatformManager.getEnabledThirdPlatformNames()) {
            thirdPlatformManager.getThirdPlatformByName(name).trackLevelFinished(context, levelName);
        }
    }
}
