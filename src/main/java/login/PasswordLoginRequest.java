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
    public void onLoginSuccess(String userId, String displayName, String loginToken,String usertype, String email, String password, String username) {

        MovgaSdk.getInstance().saveLoginResult(userId, displayName, loginToken, usertype, email, password, username);
        MovgaSdk.getInstance().setLoginFlag(Boolean.FALSE);

        MovgaSdk.getInstance().runOnUiThread(new LoginSuccessTask(this, userId, displayName, loginToken, usertype, email, password, username));
        loginManager.dismissLoadingDialog();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        MovgaSdk.getInstance().showToast(errorMsg);
        loginManager.dismissLoadingDialog();
    }
}
