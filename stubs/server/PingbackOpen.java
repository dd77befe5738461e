// Stand-in for the SDK's API server, written for local runs and tests: /api/pingback/open
// (is_new_device true the first time a udid is seen; maintenance on when started with --maintain, its text
// numbered per answer, "Server maintenance (1)", "(2)"..., so a client shows which answer it got).
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PingbackOpen {
    static final Set<String> SEEN_UDIDS = ConcurrentHashMap.newKeySet();
    static final AtomicInteger MAINTENANCE_ANSWERS = new AtomicInteger();

    static void install() {
        ApiServer.register("/api/pingback/open", params -> {
            boolean maintain = ApiServer.flag("maintain");
            Map<String, Object> maint = new LinkedHashMap<>();
            maint.put("vacation", maintain ? 1 : 0);
            maint.put("text", maintain ? "Server maintenance (" + MAINTENANCE_ANSWERS.incrementAndGet() + ")" : "");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_new_device", SEEN_UDIDS.add(String.valueOf(params.get("udid"))));
            d.put("maintain", maint);
            return new ApiServer.Reply(0, d);
        });
    }
}
