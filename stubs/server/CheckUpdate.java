// Stand-in for the SDK's API server, written for local runs and tests: /api/server/check_update
// (when started with --update, ret 1 with version 2.0 for an app whose app_version is older, else ret 0)
// and GET /download/update.apk.
import java.util.LinkedHashMap;
import java.util.Map;

final class CheckUpdate {
    static final String APK_PATH = "/download/update.apk";
    static final String LATEST = "2.0";

    static void install() {
        byte[] apk = new byte[1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        ApiServer.FILES.put(APK_PATH, apk);
        ApiServer.register("/api/server/check_update", params -> {
            if (!ApiServer.flag("update") || !older(params.get("app_version"), LATEST)) return new ApiServer.Reply(0, null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("download_url", "https://localhost:" + ApiServer.port + APK_PATH);
            d.put("size", String.valueOf(apk.length));
            d.put("version_name", LATEST);
            d.put("version_code", "2");
            d.put("description", "A newer version");
            return new ApiServer.Reply(1, d);
        });
    }

    /** Whether version a is older than b, compared numerically per dotted part ("1.9.5" < "2.0" = "2.0.0"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }
}
