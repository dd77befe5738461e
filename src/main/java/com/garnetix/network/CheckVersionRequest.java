/*
 * Sends the installed app's version name and code to the server and maps the reply to one of three
 * callbacks. Code 0 means up to date, code 1 carries update details in the data object, and any
 * other code is a failure with a looked-up message. The version details come from the package
 * manager for the SDK context's own package.
 */
package com.garnetix.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.network.RequestUtil;

import org.json.JSONObject;

import core.MovgaSdk;
import util.Logger;

public abstract class CheckVersionRequest extends GarnetixRequest {
    public abstract void onUpToDate();
    public abstract void onUpdateAvailable(JSONObject versionInfo);
    public abstract void onFailed(int code, String message);

    public CheckVersionRequest() {
        String host = RequestUtil.getApiUrl("server");
        String path = "/api/server/check_update";
        setRequestAddress(host + path);

        Context context = MovgaSdk.getInstance().getContext();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.debug("CheckVersionRequest", "Cannot get PackageInfo.");
            Logger.logException(exception);
        }

        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        addParam("version_name", versionName);
        // versionCode is an int, so it is joined onto an empty string to fit the string-valued
        // parameters; e.g. 42 is sent as "42".
        addParam("version_code", "" + versionCode);

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                if (code == 0) {
                    onUpToDate();
                } else if (code == 1) {
                    JSONObject data = result.getData();
                    onUpdateAvailable(data);
                } else {
                    onFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }
}
