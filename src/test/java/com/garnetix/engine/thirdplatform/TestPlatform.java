package com.garnetix.engine.thirdplatform;

import android.app.Activity;

import com.garnetix.R;
import com.garnetix.event.DeletedAccountEvent;

import core.MovgaSdk;

import java.util.Map;

/**
 * Test helper: a third platform whose account deletion succeeds at once, posting the event that a
 * platform posts when the server has deleted the account.
 */
public class TestPlatform implements ThirdPlatform {
    public TestPlatform(Map<String, String> params) {
    }

    public int getResourceLoginText() {
        return R.string.garnetix_deleted_account_title;
    }

    public int getIconResource() {
        return 0;
    }

    public void requestLogin(LoginCallback callback) {
    }

    public void requestLogout() {
    }

    public String getParam(String key) {
        return null;
    }

    public String getName() {
        return "TestPlatform";
    }

    public void requestBind() {
    }

    public boolean isSupportGoogle() {
        return false;
    }

    public void deleteAccount(Activity activity) {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.SUCCESS));
        MovgaSdk.getInstance().hideLoading();
    }
}
