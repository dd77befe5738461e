// Stand-in for the SDK's API server, written for local runs and tests: /api/server/check_update
// (ret 1 with an update when started with --update, else ret 0) and GET /download/update.apk.
import java.util.LinkedHashMap;
import java.util.Map;

final class CheckUpdate {
    static final String APK_PATH = "/download/update.apk";

    static void install() {
        byte[] apk = new byte[1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        ApiServer.FILES.put(APK_PATH, apk);
        ApiServer.register("/api/server/check_update", params -> {
            if (!ApiServer.flag("update")) return new ApiServer.Reply(0, null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("download_url", "https://localhost:" + ApiServer.port + APK_PATH);
            d.put("size", String.valueOf(apk.length));
            d.put("version_name", "2.0");
            d.put("version_code", "2");
            d.put("description", "A newer version");
            return new ApiServer.Reply(1, d);
        });
    }
}
