// Part of the stand-in for the SDK's HTTPS API server, written for local runs and tests: the account paths
// (/api/usercenter/*, /api/share/put_token_info, /api/thirdpart/friend_list: the other accounts linked to the
// requester's platform). All state is in memory and is lost when the server stops. Passwords are kept as
// lowercase hex MD5; a password param that is not already 32 lowercase hex digits (RegisterRequest sends the
// typed one as is) is hashed here first.
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Consumer;

final class UserCenter {
    static final int OK = 0, NO_PARAM = -5, BAD_TOKEN = -16, NO_ACCOUNT = -103, BAD_PASSWORD = -104,
        NAME_TAKEN = -107, BAD_EMAIL = -116, EMAIL_TAKEN = -117, EMAIL_UNKNOWN = -118, HAS_EMAIL = -120,
        TP_TOKEN_INVALID = -28001, TP_BOUND = -28003, NOT_GUEST = -8001, UNAUTHORIZED = -8;
    static final String GUEST = "garnetix_guest", GARNETIX = "garnetix";

    static final class Account {
        final String userId;
        String username, password, plainPassword, email, userType, displayName;
        final Map<String, String> tps = new LinkedHashMap<>();           // tp name -> tp user id
        Map<String, String> gameInfo = Map.of();                         // last set_game_info params
        final List<Map<String, String>> shareTokens = new ArrayList<>(); // put_token_info params, in order
        Account(String userId) { this.userId = userId; }
    }

    /** A login token and the third-party identity it was issued for (null for other logins). */
    record Session(String userId, String tpName, String tpUid) {}

    // Guarded by LOCK: every handler runs inside synchronized (LOCK).
    static final Object LOCK = new Object();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>(); // user_id -> account
    static final Map<String, String> BY_USERNAME = new HashMap<>();     // lower-case username -> user_id
    static final Map<String, String> BY_EMAIL = new HashMap<>();        // lower-case email -> user_id
    static final Map<String, String> BY_UDID = new HashMap<>();         // udid -> guest user_id
    static final Map<String, String> BY_TP = new HashMap<>();           // tp name + "\n" + tp uid -> user_id
    static final Map<String, Session> TOKENS = new HashMap<>();         // login_token -> session
    static final SecureRandom RANDOM = new SecureRandom();
    static long nextId = 100001;

    static void install() {
        on("/api/usercenter/guest_login", UserCenter::guestLogin);
        on("/api/usercenter/login", UserCenter::login);
        on("/api/usercenter/register", UserCenter::register);
        on("/api/usercenter/password_reset", UserCenter::passwordReset);
        on("/api/usercenter/bind_email", UserCenter::bindEmail);
        on("/api/usercenter/guest_upgrade", UserCenter::guestUpgrade);
        on("/api/usercenter/login_with_token", p -> {
            Session s = session(p);
            return s == null ? err(BAD_TOKEN) : ok(loginData(ACCOUNTS.get(s.userId()), p.get("login_token"), s));
        });
        on("/api/usercenter/set_game_info", p -> store(p, a -> a.gameInfo = sent(p)));
        on("/api/share/put_token_info", p -> store(p, a -> a.shareTokens.add(sent(p))));
        on("/api/usercenter/logintp", UserCenter::loginTp);
        on("/api/usercenter/pre_login", p -> ok(map("type", str(p.get("type")), "query_string", str(p.get("query_string")))));
        on("/api/usercenter/get_additional_userinfos", p -> {
            Account a = ACCOUNTS.get(str(p.get("user_id")));
            Map<String, Object> d = map("user_id", str(p.get("user_id")));
            if (a != null) d.putAll(map("display_name", a.displayName, "user_type", a.userType, "email", str(a.email),
                                        "game_info", a.gameInfo, "binding_arr", bindings(a)));
            String region = REGIONS.get(str(p.get("lang")));
            if (region != null) d.putAll(map("currency", Currency.getInstance(new Locale("", region)).getCurrencyCode(),
                                             "region", region));
            return ok(d);
        });
        on("/api/thirdpart/friend_list", UserCenter::friendList);
    }

    /** The region of a request's lang (the client sends the language alone); others get none. */
    static final Map<String, String> REGIONS = Map.of("en", "US", "de", "DE", "fr", "FR", "es", "ES", "ja", "JP",
        "ko", "KR", "zh", "CN", "pt", "BR", "ru", "RU");

    /** The user's friends on platform type: the other accounts linked to it, one page of them in account order. */
    static ApiServer.Reply friendList(Map<String, String> p) {
        String type = str(p.get("type"));
        Account self = ACCOUNTS.get(str(p.get("user_id")));
        if (self == null || !self.tps.containsKey(type)) return err(TP_TOKEN_INVALID);
        int page, size;
        try {
            page = Integer.parseInt(p.get("page"));
            size = Integer.parseInt(p.get("page_size"));
        } catch (NumberFormatException e) {
            return err(NO_PARAM);
        }
        if (page < 1 || size < 1) return err(NO_PARAM);
        List<Object> friends = ACCOUNTS.values().stream().filter(a -> a != self && a.tps.containsKey(type))
            .map(a -> (Object) map("user_id", a.userId, "tp_uid", a.tps.get(type), "display_name", a.displayName)).toList();
        int from = (int) Math.min(friends.size(), (long) (page - 1) * size);
        return ok(map("type", type, "page", page, "page_size", size, "total", friends.size(),
            "friends", friends.subList(from, (int) Math.min(friends.size(), (long) from + size))));
    }

    static void on(String path, ApiServer.Handler h) {
        ApiServer.register(path, p -> { synchronized (LOCK) { return h.handle(p); } });
    }

    static ApiServer.Reply guestLogin(Map<String, String> p) {
        String udid = p.get("udid");
        if (blank(udid)) return err(NO_PARAM);
        Account a = ACCOUNTS.get(BY_UDID.get(udid));
        if (a == null) {
            a = create(GUEST);
            String name;
            do { name = "guest" + (100000000 + RANDOM.nextInt(900000000)); } while (BY_USERNAME.containsKey(name));
            a.plainPassword = randomHex(4); // 8 hex digits, so hash() below takes its MD5
            setCredentials(a, name, a.plainPassword, null);
            BY_UDID.put(udid, a.userId);
        }
        return loggedIn(a, null, null);
    }

    static ApiServer.Reply login(Map<String, String> p) {
        String username = p.get("username"), password = p.get("password");
        if (blank(username) || blank(password)) return err(NO_PARAM);
        Account a = byName(username);
        if (a == null) return err(NO_ACCOUNT);
        if (!hash(password).equals(a.password)) return err(BAD_PASSWORD); // a tp-only account has no password
        return loggedIn(a, null, null);
    }

    static ApiServer.Reply register(Map<String, String> p) {
        String username = p.get("username"), password = p.get("password"), email = p.get("email");
        int ret = checkCredentials(username, password, email, null);
        if (ret != OK) return err(ret);
        Account a = create(GARNETIX);
        setCredentials(a, username, password, email);
        return loggedIn(a, null, null);
    }

    static ApiServer.Reply passwordReset(Map<String, String> p) {
        String email = p.get("email"); // PasswordResetRequest sends only this
        if (blank(email)) return err(NO_PARAM);
        Account a = ACCOUNTS.get(BY_EMAIL.get(key(email)));
        if (a == null) return err(EMAIL_UNKNOWN);
        ApiServer.log("password_reset: would mail a reset link to " + a.email + " (user " + a.userId + ")");
        return ok(null);
    }

    static ApiServer.Reply bindEmail(Map<String, String> p) {
        String email = p.get("email");
        if (blank(email)) return err(NO_PARAM);
        Account a;
        if (p.containsKey("user_id") || p.containsKey("login_token") || p.containsKey("type")) { // session binding
            Session s = session(p);
            if (s == null) return err(BAD_TOKEN);
            a = ACCOUNTS.get(s.userId());
        } else {
            if (blank(p.get("username")) || blank(p.get("password"))) return err(NO_PARAM);
            a = byName(p.get("username"));
            if (a == null || !hash(p.get("password")).equals(a.password)) return err(BAD_PASSWORD);
        }
        if (!email.contains("@")) return err(BAD_EMAIL);
        String owner = BY_EMAIL.get(key(email));
        if (owner != null && !owner.equals(a.userId)) return err(EMAIL_TAKEN);
        if (a.email != null) return err(HAS_EMAIL);
        a.email = email;
        BY_EMAIL.put(key(email), a.userId);
        return ok(null);
    }

    static ApiServer.Reply guestUpgrade(Map<String, String> p) {
        Session s = session(p);
        if (s == null) return err(BAD_TOKEN);
        Account a = ACCOUNTS.get(s.userId());
        if (!GUEST.equals(a.userType)) return err(NOT_GUEST);
        String username = p.get("username"), password = p.get("password"), email = p.get("email");
        int ret = checkCredentials(username, password, email, a.userId);
        if (ret != OK) return err(ret);
        BY_USERNAME.remove(key(a.username));
        BY_UDID.values().remove(a.userId); // the device gets a fresh guest on its next guest_login
        a.userType = GARNETIX;
        a.plainPassword = null;
        setCredentials(a, username, password, email);
        return loggedIn(a, null, null);
    }

    static ApiServer.Reply loginTp(Map<String, String> p) {
        String tpName = p.get("tp_name"), token = p.get("access_token");
        if (blank(tpName)) return err(NO_PARAM);
        Map<?, ?> extra = Map.of();
        try {
            if (!blank(p.get("extra_data")) && Json.parse(p.get("extra_data")) instanceof Map<?, ?> m) extra = m;
        } catch (RuntimeException e) {
            return err(NO_PARAM);
        }
        // No provider to ask: the tp user id is extra_data's tp_uid when sent, else the access token itself.
        String tpUid = extra.get("tp_uid") != null ? String.valueOf(extra.get("tp_uid")) : token;
        if (blank(tpUid)) return err(TP_TOKEN_INVALID);
        String tpKey = tpName + "\n" + tpUid;
        Account a = ACCOUNTS.get(BY_TP.get(tpKey));
        if (!blank(p.get("revoke_id"))) { // account deletion: revoke_id names the account this identity signs in to
            if (a == null || !a.userId.equals(p.get("revoke_id"))) return err(UNAUTHORIZED);
            delete(a);
            return ok(null);
        }
        if (!blank(p.get("user_id")) || !blank(p.get("login_token"))) { // bind tp to the signed-in account
            Session s = session(p);
            if (s == null) return err(BAD_TOKEN);
            if (a != null && !a.userId.equals(s.userId())) return err(TP_BOUND);
            a = ACCOUNTS.get(s.userId());
        } else if (a == null) {
            a = create(tpName);
            a.displayName = extra.get("display_name") != null ? String.valueOf(extra.get("display_name"))
                                                              : tpName + "_" + a.userId;
        }
        a.tps.put(tpName, tpUid);
        BY_TP.put(tpKey, a.userId);
        return loggedIn(a, tpName, tpUid);
    }

    static Account create(String userType) {
        Account a = new Account(String.valueOf(nextId++));
        a.userType = userType;
        ACCOUNTS.put(a.userId, a);
        return a;
    }

    /** Removes the account with its names, bindings and sessions; its tp identities then sign in to new accounts. */
    static void delete(Account a) {
        ACCOUNTS.remove(a.userId);
        for (Map<String, String> m : List.of(BY_USERNAME, BY_EMAIL, BY_UDID, BY_TP)) m.values().removeIf(a.userId::equals);
        TOKENS.values().removeIf(s -> s.userId().equals(a.userId));
    }

    static void setCredentials(Account a, String username, String password, String email) {
        a.username = a.displayName = username;
        a.password = hash(password);
        BY_USERNAME.put(key(username), a.userId);
        if (!blank(email)) {
            if (a.email != null) BY_EMAIL.remove(key(a.email));
            a.email = email;
            BY_EMAIL.put(key(email), a.userId);
        }
    }

    /** OK when username, password and email may go to account self (null for a new one), else the error. */
    static int checkCredentials(String username, String password, String email, String self) {
        if (blank(username) || blank(password)) return NO_PARAM;
        String owner = BY_USERNAME.get(key(username));
        if (owner != null && !owner.equals(self)) return NAME_TAKEN;
        if (!blank(email) && !email.contains("@")) return BAD_EMAIL;
        String emailOwner = blank(email) ? null : BY_EMAIL.get(key(email));
        return emailOwner != null && !emailOwner.equals(self) ? EMAIL_TAKEN : OK;
    }

    static Account byName(String name) {
        String id = BY_USERNAME.get(key(name));
        return ACCOUNTS.get(id != null ? id : BY_EMAIL.get(key(name)));
    }

    /** Issues a new login_token (each login gets one; earlier ones stay valid) and builds the login reply. */
    static ApiServer.Reply loggedIn(Account a, String tpName, String tpUid) {
        String t = randomHex(16);
        Session s = new Session(a.userId, tpName, tpUid);
        TOKENS.put(t, s);
        return ok(loginData(a, t, s));
    }

    /** The session for params user_id + login_token, or null when they do not match. */
    static Session session(Map<String, String> p) {
        Session s = TOKENS.get(str(p.get("login_token")));
        return s != null && s.userId().equals(p.get("user_id")) ? s : null;
    }

    // set_game_info, put_token_info: BindGameUserRequest and ShareTokenRequest send user_id but no login_token,
    // so a known user_id is enough; a login_token, when sent, must match it.
    static ApiServer.Reply store(Map<String, String> p, Consumer<Account> save) {
        Account a = ACCOUNTS.get(str(p.get("user_id")));
        if (a == null || (!blank(p.get("login_token")) && session(p) == null)) return err(BAD_TOKEN);
        save.accept(a);
        return ok(null);
    }

    /** The params a request sent, less the common ones and the login token. */
    static Map<String, String> sent(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.keySet().removeAll(List.of("app_id", "lang", "channel_id", "app_version", "sdk_version", "udid",
                                     "testing", "login_token"));
        return m;
    }

    static Map<String, Object> loginData(Account a, String token, Session s) {
        Map<String, Object> extra = new LinkedHashMap<>();
        if (s != null && s.tpName() != null) extra.putAll(map("tp_name", s.tpName(), "tp_uid", s.tpUid()));
        Map<String, Object> d = map("user_id", a.userId, "display_name", a.displayName, "login_token", token,
            "user_type", a.userType, "username", str(a.username), "email", str(a.email));
        if (a.plainPassword != null) d.put("password", a.plainPassword); // guests: the client stores and re-sends it
        d.put("extra_data", extra);
        d.put("binding_arr", bindings(a));
        return d;
    }

    static List<Object> bindings(Account a) {
        return a.tps.entrySet().stream().map(e -> (Object) map("tp_name", e.getKey(), "tp_uid", e.getValue())).toList();
    }

    static ApiServer.Reply ok(Object data) { return new ApiServer.Reply(OK, data); }
    static ApiServer.Reply err(int ret) { return new ApiServer.Reply(ret, null); }
    static boolean blank(String s) { return s == null || s.isBlank(); }
    static String str(String s) { return s == null ? "" : s; }
    static String key(String s) { return s.trim().toLowerCase(); }
    static String hash(String pw) { return pw.matches("[0-9a-f]{32}") ? pw : ApiServer.md5(pw); }

    static String randomHex(int n) { byte[] b = new byte[n]; RANDOM.nextBytes(b); return HexFormat.of().formatHex(b); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
