// Stand-in for the SDK's API server, written for local runs and tests: /api/pingback/open
// (is_new_device true the first time a udid is seen; maintenance on when started with --maintain).
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PingbackOpen {
    static final Set<String> SEEN_UDIDS = ConcurrentHashMap.newKeySet();

    static void install() {
        ApiServer.register("/api/pingback/open", params -> {
            boolean maintain = ApiServer.flag("maintain");
            Map<String, Object> maint = new LinkedHashMap<>();
            maint.put("vacation", maintain ? 1 : 0);
            maint.put("text", maintain ? "Server maintenance" : "");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_new_device", SEEN_UDIDS.add(String.valueOf(params.get("udid"))));
            d.put("maintain", maint);
            return new ApiServer.Reply(0, d);
        });
    }
}
