/*
 * Declares the profile and credential store that the login code reaches through MovgaSdk's user
 * info store: user id, display name, token, user name, password, type, email, last login time and
 * stage, first-login and none-login flags, and a separate tourist id and token. Lifecycle's init
 * and release bracket its use.
 */
package api;

public interface UserInfoStore extends Lifecycle{
    public void saveUserInfo(String userId, String displayName , String loginToken);
    public String getUserName();
    public void setUserName(String userName);
    public String getPassword();
    public void setPassword(String password);
    public String getDisplayName();
    public String getUserType();
    public void setUserType(String userType);
    public String getLoginToken();
    public String getUserId();
    public void setEmail(String email);
    public void setLastLoginTime(String thisLoginTime );
    public void setLastStage(String lastStage );
    public  void setFirstLogin(Boolean isFirst);
    public  Boolean getClickNoneLogin();
    public void setTouristUser(String userId, String loginToken );
    public String getTouristToken();
    public String getTouristUserId();
    public void setClickNoneLogin(Boolean isClick);
}
