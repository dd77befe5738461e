/*
 * Holds the SDK's message texts as public static String fields that callers read when they show a
 * message. None is final, so any code may assign a new text at run time, and later reads see it.
 * Each text is a fixed literal with no placeholders, so no message carries a value such as a code
 * or a name.
 */
package com.garnetix.utils;

/**
 * The SDK's message texts: server error codes (RequestUtil.getErrorMessage), input checks
 * (InputValidator), field hints and loading texts.
 */
public class GarnetixString {
    /**
     * Texts shown while work is in progress: a general load, a login and a payment.
     */
    public static String network_loading_loading = "Loading...";
    public static String network_loading_login = "Logging in...";
    public static String network_loading_pay = "Processing payment...";
    public static String network_not_available = "Network is not available";
    public static String network_timed_out = "Network timed out";
    public static String network_unknown_error = "Unknown error";
    /**
     * Code refers to these fields by their names exactly as spelled, so renaming one means
     * changing every reader of it.
     */
    public static String network_login_password_incorrect = "Wrong password";
    public static String network_register_username_exists = "This username is already taken";
    public static String network_email_has_been_bound = "This email is already bound to another account";
    public static String account_dispear = "The account does not exist";
    public static String account_f_n_legal = "Invalid account";
    public static String account_vertify_error = "Account verification failed";
    public static String alreay_upgrade = "This account has already been upgraded";
    public static String bind_muchaccount = "This account is bound to too many accounts";
    public static String bound_email_already = "An email is already bound to this account";
    public static String canot_regist = "Registration is not possible";
    public static String reigst_error = "Registration failed";
    public static String client_error = "Client error";
    public static String client_request_appid_error = "Wrong app id";
    public static String request_parameter_error = "Request parameter error";
    public static String request_notrecognized = "Request not recognized";
    public static String unauthorized_access = "Unauthorized access";
    public static String interfece_unauthorized_access = "Unauthorized interface access";
    public static String token_invalid = "Login token is invalid, please log in again";
    public static String forbidden_login = "Login is forbidden for this account";
    public static String forbidden_regist = "Registration is forbidden";
    public static String notset_twitter_conf = "Twitter is not configured";
    public static String pass_f_n_legal = "Invalid password";
    public static String tp_number_already_bind = "This third-party account is already bound";
    public static String tp_token_invalid = "Third-party token is invalid";
    public static String vertify_thiredplatform_error = "Third-party verification failed";
    /**
     * Payment timeouts have their own text, separate from network_timed_out, so the two can be
     * worded differently.
     */
    public static String pay_timed_out = "Payment timed out";
    public static String pay_orderid_not_exists = "The order does not exist";
    public static String pay_verify_order_failed = "Order verification failed";
    public static String pay_verify_order_timed_out = "Order verification timed out";
    /**
     * Each input field has three texts in the same pattern: one for a blank entry, one for a wrong
     * format, and a short hint. The fields come in the order email, password, username.
     */
    public static String email_blank = "Please enter your email";
    public static String email_format_incorrect = "The email format is incorrect";
    public static String email_not_registered = "This email is not registered";
    public static String email_hint = "Email";
    public static String password_blank = "Please enter your password";
    /**
     * The lengths and character rules in this text and the username one are plain words. Changing
     * a length check elsewhere leaves them as they are, so they must be edited by hand to stay
     * true.
     */
    public static String password_format_incorrect = "The password must be 5 to 32 characters";
    public static String password_hint = "Password";
    public static String username_blank = "Please enter your username";
    public static String username_format_incorrect = "The username must be 5 to 30 letters or digits";
    public static String username_hint = "Username";
    public static String please_accept_agreement = "Please accept the user agreement";
}
