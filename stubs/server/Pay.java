// Stand-in for the SDK's API server, written for local runs and tests: the pay paths. Orders are kept in
// memory with their params as sent (amounts as the client formatted them) and a status.
// /api/pay/create_order and /api/pay/create_web_order make an order (the web one also gives the URL of its
// pay page on the pay host); /api/pay/update_order records a store module's outcome, a paid one only with a
// receipt for that order; /api/pay/check3zf tells a logged-in user which products the third-party channels
// sell (the catalogue below) and which channels there are. A user is logged in when user_id and login_token
// are a session UserCenter issued.
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pay {
    static final int OK = 0, NO_PARAM = -5, BAD_TOKEN = -16, NO_ORDER = -19032, VERIFY_FAILED = -19033;
    static final String WEB_ORDER = "/api/pay/create_web_order";
    static final String[] STATUS = {"created", "failed", "cancelled", "paid"}; // update_order's status 1..3

    static final class Order {
        final String id;
        final Map<String, String> sent;
        String status = STATUS[0];
        Order(String id, Map<String, String> sent) { this.id = id; this.sent = sent; }
    }

    // Guarded by ORDERS: every handler runs inside synchronized (ORDERS).
    static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    static long nextId = 500001;

    static void install() {
        on("/api/pay/create_order", p -> create(p, false));
        on(WEB_ORDER, p -> create(p, true));
        on("/api/pay/update_order", Pay::update);
        on("/api/pay/check3zf", Pay::check3zf);
    }

    static void on(String path, ApiServer.Handler h) {
        ApiServer.register(path, p -> { synchronized (ORDERS) { return h.handle(p); } });
    }

    static ApiServer.Reply create(Map<String, String> p, boolean web) {
        if (!loggedIn(p)) return reply(BAD_TOKEN, null);
        for (String key : List.of("product_id", "currency", "amount", "payment_type")) {
            if (blank(p.get(key))) return reply(NO_PARAM, null);
        }
        Order o = new Order(String.valueOf(nextId++), p);
        ORDERS.put(o.id, o);
        ApiServer.log("order " + o.id + " created: " + p.get("payment_type") + " " + p.get("product_id") + " "
                      + p.get("amount") + " " + p.get("currency") + " for user " + p.get("user_id"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("garnetix_order_id", o.id);
        if (web) d.put("web_url", "https://pay.garnetix.local:" + ApiServer.port + "/mobile/pay/select?sid=" + o.id);
        return reply(OK, d);
    }

    static ApiServer.Reply update(Map<String, String> p) {
        Order o = ORDERS.get(String.valueOf(p.get("garnetix_order_id")));
        if (o == null) return reply(NO_ORDER, null);
        int status;
        try {
            status = Integer.parseInt(p.get("status"));
        } catch (NumberFormatException e) {
            return reply(NO_PARAM, null);
        }
        if (status < 1 || status > 3) return reply(NO_PARAM, null);
        if (!o.sent.get("user_id").equals(p.get("user_id"))) return reply(VERIFY_FAILED, null);
        if (status == 3) {
            // The store's receipt must be for this order: its profile id is the order id.
            try {
                Map<?, ?> receipt = (Map<?, ?>) Json.parse(p.get("platform_reciept"));
                if (!o.id.equals(receipt.get("obfuscatedProfileId"))) return reply(VERIFY_FAILED, null);
            } catch (RuntimeException e) {
                return reply(VERIFY_FAILED, null);
            }
        }
        o.status = STATUS[status];
        ApiServer.log("order " + o.id + " " + o.status);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("garnetix_order_id", o.id);
        d.put("product_id", o.sent.get("product_id"));
        d.put("amount", o.sent.get("amount"));
        d.put("currency", o.sent.get("currency"));
        d.put("status", o.status);
        return reply(OK, d);
    }

    static ApiServer.Reply check3zf(Map<String, String> p) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("open", loggedIn(p) ? 1 : 0);
        d.put("products", loggedIn(p) ? List.of(product("gem_100", "0.99", "0.79", 0.2)) : List.of());
        return reply(OK, d);
    }

    /** A product of the third-party catalogue with its channels: the store and a card page. */
    static Map<String, Object> product(String productId, String amount, String discountAmount, double discount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("product_id", productId);
        m.put("tpp_product_id", "tpp_" + productId);
        m.put("currency_symbol", "$");
        m.put("amount", amount);
        m.put("discount_amount", discountAmount);
        m.put("discount", discount);
        m.put("buttons", List.of(channel("Google Play", "", 0), channel("Card", WEB_ORDER, 1)));
        return m;
    }

    static Map<String, Object> channel(String name, String url, int thirdParty) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("url", url);
        m.put("third_party", thirdParty);
        return m;
    }

    /** Whether user_id and login_token are a session UserCenter issued. */
    static boolean loggedIn(Map<String, String> p) {
        synchronized (UserCenter.LOCK) { return UserCenter.session(p) != null; }
    }

    static ApiServer.Reply reply(int ret, Object data) { return new ApiServer.Reply(ret, data); }
    static boolean blank(String s) { return s == null || s.isBlank(); }
}
