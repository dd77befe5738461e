/*
 * Holds a successful password login's results so they can be saved later. run stores the login
 * through MovgaSdk, clears the first-login flag, then posts a PostLoginTask to the UI thread. That
 * task reads these fields back to record the user in the DAO.
 */
package login;

import core.MovgaSdk;

public class LoginSuccessTask implements Runnable {
    public final PasswordLoginRequest request;
    public final String username;
    public final String password;
    public final String userId;
    public final String displayName;
    public final String loginToken;
    public final String usertype;
    public final String extraData;

    /**
     * All fields are final and set once here, so the later PostLoginTask sees exactly these
     * values.
     */
    public LoginSuccessTask(PasswordLoginRequest request, String username, String password, String userId, String displayName, String loginToken, String usertype, String extraData) {
        this.request = request;
        this.username = username;
        this.password = password;
        this.userId = userId;
        this.displayName = displayName;
        this.loginToken = loginToken;
        this.usertype = usertype;
        this.extraData = extraData;
    }

    @Override
    public void run() {
        MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, usertype, extraData);
        MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);
        MovgaSdk.getInstance().runOnUiThread(new PostLoginTask(this));
    }
}
