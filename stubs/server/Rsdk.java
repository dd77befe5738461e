// Part of the stand-in for the SDK's HTTPS API server, written for local runs and tests: the RSDK order
// server (/api/rsdk/get_order_id) that IAPWrapper.getPayOrderId asks for a game order's id. Its answer,
// inside the API's "data", is the RSDK's own: {"status":"ok","data":{"order_id":..,"platform_product_id":..}};
// an empty platform_product_id keeps the game's product id. Orders are kept in memory.
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Rsdk {
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(900001);

    static void install() {
        ApiServer.register("/api/rsdk/get_order_id", p -> {
            for (String field : new String[] {"product_id", "product_name", "amount", "product_count", "role_id",
                                               "server_id", "user_id"}) {
                if (p.get(field) == null || p.get(field).isBlank()) return new ApiServer.Reply(ApiServer.RET_NO_PARAM, null);
            }
            String orderId = "R" + NEXT.getAndIncrement();
            ORDERS.put(orderId, p);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", orderId);
            order.put("platform_product_id", "");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "ok");
            answer.put("data", order);
            return new ApiServer.Reply(0, answer);
        });
    }
}
