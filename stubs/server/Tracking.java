// Part of the stand-in for the SDK's HTTPS API server, written for local runs and tests: the device paths
// /api/pingback/install_referrer (keeps the last referrer per udid) and /api/pingback/error_report (keeps
// the reports in order). Each request is also logged, so that a run's server log shows what arrived.
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Tracking {
    static final Map<String, String> REFERRERS = new ConcurrentHashMap<>(); // udid -> last referrer
    static final List<String> REPORTS = new ArrayList<>();                  // error texts, guarded by itself

    static void install() {
        ApiServer.register("/api/pingback/install_referrer", p -> {
            String referrer = p.get("referrer");
            if (referrer == null) return new ApiServer.Reply(ApiServer.RET_NO_PARAM, null);
            REFERRERS.put(String.valueOf(p.get("udid")), referrer);
            ApiServer.log("install referrer of " + p.get("udid") + ": " + referrer);
            return new ApiServer.Reply(0, Map.of("referrer", referrer));
        });
        ApiServer.register("/api/pingback/error_report", p -> {
            String error = p.get("error");
            if (error == null) return new ApiServer.Reply(ApiServer.RET_NO_PARAM, null);
            int id;
            synchronized (REPORTS) {
                REPORTS.add(error);
                id = REPORTS.size();
            }
            ApiServer.log("error report " + id + " from " + p.get("user_id") + ": " + error.lines().findFirst().orElse(""));
            return new ApiServer.Reply(0, Map.of("report_id", id));
        });
    }
}
