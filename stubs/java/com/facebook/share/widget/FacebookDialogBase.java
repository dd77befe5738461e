// Stand-in for the Facebook SDK's com.facebook.internal.FacebookDialogBase (sign-in service's dialogs),
// shared by ShareDialog and GameRequestDialog. show opens the Facebook screen for result (the dialog's
// action and request code, the content in extras); the screen answers through the activity result that
// the owner passes to the CallbackManager given to registerCallback:
//   extra error -> onError; RESULT_OK -> onSuccess with the result read from the extras; else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

abstract class FacebookDialogBase<RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;

    FacebookDialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, new CallbackManager.ResultHandler() {
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(data == null ? new Intent() : data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    void open(Intent content) {
        activity.startActivityForResult(content.setAction(action), requestCode);
    }
}
