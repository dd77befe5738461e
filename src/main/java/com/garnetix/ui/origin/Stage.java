/*
 * Base fragment for the screens hosted by OriginalLoginActivity, giving them input checks, error
 * display and ways to leave. Each validate method returns true when InputValidator reports no
 * message. Otherwise it returns false after passing the message to showError, which toasts it and
 * asks the activity to return to the login stage. finishLogin ends the whole login flow.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import androidx.fragment.app.Fragment;

import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserUpgradeEvent;

import util.InputValidator;

public abstract class Stage extends Fragment {

    /**
     * Casts the host activity, so it works only while this fragment is attached to an
     * OriginalLoginActivity.
     */
    public Stage getLoginStage() {
        OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
        return activity.loginStage;
    }

    // Stages without a back action ignore it.
    public void goBack() {}

    public boolean validateUsername(String username) {
        String message = InputValidator.validateUsername(username);
        if(message != null) {
            showError(message);
            return false;
        }
        return true;
    }

    public boolean validatePassword(String password) {
        String message = InputValidator.validatePassword(password);
        if (message != null) {
            showError(message);
            return false;
        }
        return true;
    }

    public boolean validateEmail(String email) {
        String message = InputValidator.validateEmail(email);
        if (message != null) {
            showError(message);
            return false;
        }
        return true;
    }

    public boolean validateAccount(String email) {
        // A blank email is accepted without a message, which makes it optional; a non-blank one
        // must pass the same check as validateEmail.
        if (InputValidator.isBlank(email)) {
            return true;
        }
        String message = InputValidator.validateEmail(email);
        if (message != null) {
            showError(message);
            return false;
        }
        return true;
    }

    public void backToLogin() {
        if (getActivity() != null) {
            OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
            activity.returnToLogin();
        }
    }

    public void finishLogin(boolean cancel) {
        // On cancel, each of the three listeners (login, upgrade, email binding) receives an event
        // with code 1 and null data before the loading indicator is hidden.
        if (cancel) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(1, null));
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(1, null));
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new BindEmailEvent(1, null));
        }
        MovgaSdk.getInstance().hideLoading();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showError(String msg) {
        MovgaSdk.getInstance().showToast(msg);
        backToLogin();
    }

}
