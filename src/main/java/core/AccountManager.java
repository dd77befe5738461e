package core;

import com.garnetix.entity.User;
import com.garnetix.event.UserLoginEvent;

/**
 * The session: the user that is logged in now.
 */
public class AccountManager {
    private User currentUser;

    public User getCurrentUser() {
        return currentUser;
    }

    public String getLoginToken() {
        return currentUser == null ? null : currentUser.getLoginToken();
    }

    /**
     * Records the user in the session and the login store, then tells the game.
     */
    public void login(User user) {
        currentUser = user;
        MovgaSdk.getInstance().getUserInfoStore().saveUserInfo(user.getUserId(), user.getDisplayName(), user.getLoginToken());
        MovgaSdk.getInstance().getUserInfoStore().setUserType(user.getUserType());
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(0, user));
    }

    public void logout() {
        currentUser = null;
    }
}
