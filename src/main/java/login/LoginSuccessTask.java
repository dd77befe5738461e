package login;

import core.MovgaSdk;

public class LoginSuccessTask implements Runnable {
    public final PasswordLoginRequest request;
    public final String userId;
    public final String displayName;
    public final String loginToken;
    public final String usertype;
    public final String email;
    public final String password;
    public final String username;

    public LoginSuccessTask(PasswordLoginRequest request, String userId, String displayName, String loginToken, String usertype, String email, String password, String username) {
        this.request = request;
        this.userId = userId;
        this.displayName = displayName;
        this.loginToken = loginToken;
        this.usertype = usertype;
        this.email = email;
        this.password = password;
        this.username = username;
    }

    @Override
    public void run() {
        MovgaSdk.getInstance().saveLoginResult(userId, displayName, loginToken, usertype, email, password, username);
        MovgaSdk.getInstance().saveTokenAndEmail(loginToken, email);
        MovgaSdk.getInstance().setLoginFlag(Boolean.FALSE);
        MovgaSdk.getInstance().runOnUiThread(new PostLoginTask(this));
    }
}
