/*
 * Reads the Play install referrer on each startReferrerService call and reports it to the server
 * when it differs from the stored value. On an OK setup answer the listener calls handleReferrer.
 * That method uses the shared referrerClient field, so it depends on the field holding a connected
 * client. The referrer is compared with the stored preference and, if different, sent through
 * InstallReferrerRequest.
 */
package app.referrer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.garnetix.network.InstallReferrerRequest;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerHelper {

    public InstallReferrerClient referrerClient;

    public String getStoredReferrer(Context context) {
        // This reads "Referrer" from the private "GarnetixReferrer" preferences and defaults to an
        // empty string. Nothing in this class writes that key.
        SharedPreferences prefs = context.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
        return prefs.getString("Referrer", "");
    }

    public void startReferrerService(Context context) {

        Log.w("", "InstallReferrerService : start");

        // Each call builds a new client and replaces the field. The connection ends once the
        // setup answer is handled.
        referrerClient = InstallReferrerClient.newBuilder(context).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                // Only OK does any work; FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE and any other
                // code go straight to endConnection with nothing sent.
                switch (responseCode) {

                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        Log.w("", "InstallReferrerService : OK");
                        handleReferrer(context);

                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        break;
                }
                referrerClient.endConnection();

            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }

        });
    }

    public void handleReferrer(Context context) {
        try {
            ReferrerDetails response = null;
            // When the client is not ready, response stays null and the method returns without
            // sending.
            if (referrerClient.isReady()) {
                response = referrerClient.getInstallReferrer();
            }

            if (response == null) {
                return;
            }

            String storedReferrer = getStoredReferrer(context);

            // storedReferrer is never null because of the empty default, so equals cannot throw
            // here. A null referrer from the service differs from any stored string and is sent.
            if (storedReferrer.equals(response.getInstallReferrer())) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("referrer", response.getInstallReferrer());

            Log.w("referrer ====>", response.getInstallReferrer());

            InstallReferrerRequest request = new InstallReferrerRequest(params, context);
            request.sendReferrer();
        } catch (Exception e) {
            Log.w("tag", "getInstallReferrer Exception ====>" + e.toString());
        }
    }
}
