package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * What the requests tell the server about the app and the device.
 */
public class DeviceInfo {
    public String app_version = "";
    private String udid;
    private String adid = "";
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_version = info.versionName;
        } catch (Exception e) {
            util.Logger.logException(e);
        }
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) {
            // No ANDROID_ID: an id made once and kept with the app's data stands in for it.
            SharedPreferences preferences = context.getSharedPreferences("GARNETIX_DEVICE", Context.MODE_PRIVATE);
            udid = preferences.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                preferences.edit().putString("udid", udid).commit();
            }
        }
    }

    public String getUdid() {
        return udid;
    }

    /**
     * Play services' advertising id, read at the first call (again while none was read). Call it off
     * the main thread, as AdvertisingIdClient requires: the open pingback asks on its own thread.
     */
    public String getadid() {
        if (adid.isEmpty()) {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                adid = id == null ? "" : id;
            } catch (Exception e) {
                util.Logger.logException(e);
            }
        }
        return adid;
    }

    public Map<String, String> getSimpleSystemInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("udid", udid);
        info.put("app_version", app_version);
        info.put("os", "android");
        return info;
    }

    public Map<String, String> getTotalSystemInfo() {
        Map<String, String> info = getSimpleSystemInfo();
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("locale", Locale.getDefault().toString());
        return info;
    }
}
