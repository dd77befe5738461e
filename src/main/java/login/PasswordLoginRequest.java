/*
 * Logs in with a user name and password through LoginRequest and reports the outcome to a
 * LoginManager2. On success it saves the login info, clears the first-login flag and posts a
 * LoginSuccessTask to the UI thread. Success and failure both close the manager's loading dialog,
 * and failure also shows the error message as a toast.
 */
package login;

import core.MovgaSdk;
import com.garnetix.network.LoginRequest;

public class PasswordLoginRequest extends LoginRequest {
    public final LoginManager2 loginManager;

    public PasswordLoginRequest(LoginManager2 loginManager, String username, String password) {
        super(username, password);
        this.loginManager = loginManager;
    }

@Override
    public void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String usertype, String extraData) {

        MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, usertype, extraData);
        MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);

        MovgaSdk.getInstance().runOnUiThread(new LoginSuccessTask(this, username, password, userId, displayName, loginToken, usertype, extraData));
        // Runs right after posting, so the dialog can close before the posted task has recorded
        // the user.
        loginManager.dismissLoadingDialog();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        MovgaSdk.getInstance().showToast(errorMsg);
        loginManager.dismissLoadingDialog();
    }
}
