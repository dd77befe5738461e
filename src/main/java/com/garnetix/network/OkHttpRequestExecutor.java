/*
 * Runs network requests synchronously through one OkHttp client and turns each outcome into a
 * Response.Result for the request's handler. performRequest checks connectivity, builds a GET URL
 * or a URL-encoded POST form from the parameter map, executes the call and passes the reply to
 * handleHttpResponse. A missing network, I/O errors and HTTP error statuses all go to
 * handleFailure. handleFailure re-enters performRequest through three retry stages counted on the
 * request itself, and only after those run out does it deliver a failure code. deliverResult is
 * the one path that invokes the handler.
 */
package com.garnetix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.NetworkClient;
import app.network.NetworkRequest;
import app.network.RequestUtil;
import core.MovgaSdk;
import core.SdkConfig;
import util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class OkHttpRequestExecutor extends NetworkClient {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=" + Charset.defaultCharset());

    public OkHttpClient httpClient;
    public String userAgent;

    public OkHttpRequestExecutor(){
        userAgent = "GarnetixSDK - Android - Version : " + MovgaSdk.SDK_VERSION;

        // Timeouts are 10 s to connect, 20 s per write and 30 s per read. OkHttp retries
        // connection failures itself before the retry stages below are used.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .build();
    }

    /**
     * Try to execute the request
     *
     * @param request is the request that will be performed
     */
    @Override
    public void performRequest(NetworkRequest request) {
        Request httpRequest;

        // Connectivity is checked again on every retry. When there is no network, handleFailure
        // gets null and reports code 1 once the retries are spent.
        if(isNetworkAvailable()) {
            if (request.getRequestMethod().equals("GET")) {
                StringBuilder sb = buildGetUrl(request);
                httpRequest = buildGetRequest(sb);
            } else {
                RequestBody formBody = buildPostBody(request);
                httpRequest = buildPostRequest(request, formBody);
            }

            try {
                // execute() blocks the calling thread until the server answers or a timeout fires.
                okhttp3.Response response = httpClient.newCall(httpRequest).execute();
                handleHttpResponse(request, response);
            } catch (IOException e) {
                Logger.error(e.getMessage());
                handleFailure(request, e);
            }
        } else {
            handleFailure(request, null);
        }
    }

    public final StringBuilder buildGetUrl(NetworkRequest request) {
        StringBuilder sb = new StringBuilder();

        sb.append(request.getRequestAddress()).append("?");

        for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
            sb.append(entry.getKey()).append("=");
            try {
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&");
        }
        // Removes the trailing separator. For example, params a=1 and b="x y" give
        // address?a=1&b=x+y; with no params only the '?' is removed.
        sb.deleteCharAt(sb.length() - 1);

        return sb;
    }

    public final RequestBody buildPostBody(NetworkRequest request) {
        StringBuilder parasBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
            parasBuilder.append(entry.getKey()).append("=");
            try {
                parasBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
            parasBuilder.append("&");
        }

        // An empty map gives an empty body, so the length check guards the removal of the trailing
        // '&'.
        if (parasBuilder.length() > 0) {
            parasBuilder.deleteCharAt(parasBuilder.length() - 1);
        }
        return RequestBody.create(FORM_MEDIA_TYPE, parasBuilder.toString().getBytes());
    }

    public final void deliverResult(NetworkRequest request, Response.Result result) {
        // If the handler is null or the request is interrupted, the request ends silently.
        if (request.getResponse() != null && !request.interrupted) {
            request.getResponse().onResponse(result);
        }
    }

    public final void handleFailure(NetworkRequest request, IOException e) {
        Response.Result result;
        // Failure codes: 1 when there is no exception (no network), 2 only when the exception's
        // class is exactly SocketTimeoutException, and 4 for any other error, including non-2xx
        // statuses wrapped by handleHttpResponse.
        if (e == null) {
            result = new Response.Result(1, null);
        } else if (SocketTimeoutException.class.equals(e.getClass())) {
            result = new Response.Result(2, null);
        } else {
            result = new Response.Result(4, null);
        }
        // retry
        if(request.getRequestMethod()=="POST" && ((request.getRequestAddress().contains("api/pingback/open") || request.getRequestAddress().contains("api/pay/update_order"))) && request.pingRetryCount < 3){
            // change request method to get.
            request.setRequestMethod("GET");
            // Pingback and order-update POSTs are first resent as GET. After that the method is no
            // longer POST, so this stage does not match again and later failures fall through to
            // the counters below.
            ++request.pingRetryCount;
            performRequest(request);
            return;
        }

        // Second stage: up to three plain resends to the same address. Each retry recurses through
        // performRequest.
        if (request.retryCount < 3) {
            ++request.retryCount;
            performRequest(request);
            return;
        }
        // retry against the backup address
        if (request.addressRetryCount < 3) {
            ++request.addressRetryCount;
            // Third stage: up to three resends with the primary API base swapped for the backup
            // base. SdkConfig.useBackupApi is a global flag that stays set. An ordinary request is
            // therefore tried at most 7 times.
            String newAddress = request.requestAddress.replace(RequestUtil.getApiUrl(""), RequestUtil.getBackupApiUrl());
            SdkConfig.useBackupApi = true;
            request.setRequestAddress(newAddress);
            performRequest(request);
            return;
        }
        // Reached only when every stage is spent; the code comes from the last failure.
        deliverResult(request, result);
    }

    public final void handleHttpResponse(NetworkRequest request, okhttp3.Response response) {
        // A 2xx body is parsed as JSON. Its integer "ret" becomes the result code and its optional
        // "data" object the payload. Any read or parse error, including a missing "ret", gives
        // code 6 without a retry.
        if (response.isSuccessful()) {
            int ret;
            JSONObject data = null;
            JSONObject obj;
            try {
                String responseText = response.body().string();
                obj = new JSONObject(responseText);

                Logger.debug("garnetix network response request " + response.request().url().toString());
                Logger.debug("garnetix network response  " + responseText.length() + " chars");

                ret = obj.getInt("ret");
                data = obj.optJSONObject("data");
            } catch (Exception e) {
                ret = 6;
            }
            deliverResult(request, new Response.Result(ret, data));
        } else {
            // Error statuses close the body and enter the retry chain as an IOException, so in the
            // end they surface as code 4.
            response.body().close();
            Logger.info(response + "");
            handleFailure(request, new IOException(response + ""));
        }
    }

    @Override
    public void prepareRequest(NetworkRequest request) {
    }

    @Override
    public void cleanupRequest(NetworkRequest request) {
    }

    /**
     * Both builders send the SDK user agent and ask the server to close the connection after the
     * reply.
     */
    public final Request buildPostRequest(NetworkRequest request, RequestBody body) {
        return new Request.Builder()
                .url(request.getRequestAddress())
                .addHeader("User-agent", userAgent)
                .addHeader("Connection", "close")
                .post(body)
                .build();
    }

    public final Request buildGetRequest(StringBuilder sb) {
        return new Request.Builder()
                .addHeader("User-agent", userAgent)
                .addHeader("Connection", "close")
                .url(sb.toString())
                .build();
    }

    public boolean isNetworkAvailable(){
        // Uses the SDK's stored context. A missing ConnectivityManager or a missing active network
        // counts as offline.
        ConnectivityManager manager = (ConnectivityManager) MovgaSdk.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
