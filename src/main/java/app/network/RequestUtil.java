/*
 * Builds API host URLs, turns server error codes into display messages, and packs request
 * parameters into the encrypted body sent to the server. encodeRequest converts the parameter map
 * to JSON, URL-encodes it, and signs the encoded text joined with the app key. It wraps sign and
 * data in a second JSON object and passes that to encryptToBase64 for AES and Base64. The host
 * choice reads the static flags SdkConfig.useBackupApi and MovgaSdk.testing on every call, so
 * changing them affects later requests.
 */
package app.network;

import core.MovgaSdk;
import core.SdkConfig;

import android.util.Base64;

import com.garnetix.utils.EncryptUtil;
import com.garnetix.utils.GarnetixString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

public class RequestUtil {

    /**
     * 构造Api请求地址
     *
     * @return API地址
     */
    public static String getApiUrl(String apiPath) {
        // The backup flag is checked first, so with both flags set the result is the testb. host
        // from getBackupApiUrl.
        if (SdkConfig.useBackupApi) {
            return getBackupApiUrl();
        } else if (MovgaSdk.testing){
            return "https://test." + SdkConfig.apiDomain;
        }else{
            return "https://api." + SdkConfig.apiDomain ;
        }
    }

    /**
     * Same testing switch as getApiUrl, but with the testb. and apib. prefixes.
     */
    public static String getBackupApiUrl() {
        if (MovgaSdk.testing) {
            return "https://testb." + SdkConfig.apiDomain;
        } else {
            return "https://apib." + SdkConfig.apiDomain;
        }
    }

    /**
     * 根据服务器错误码，返回错误信息
     */
    public static String getErrorMessage(int error_code) {
        // Known codes map to a GarnetixString message, most with the code appended in parentheses:
        // -16 gives token_invalid followed by " (-16)". A code not listed, such as 0 or 3, takes
        // the default branch.
        String error_msg = null;
        switch (error_code) {
            case -30002:
                error_msg = GarnetixString.bind_muchaccount + " (" + error_code + ")";
                break;
            case -30000:
                error_msg = GarnetixString.notset_twitter_conf + " (" + error_code + ")";
                break;
            case -23002:
                error_msg = GarnetixString.pay_timed_out + " (" + error_code + ")";
                break;
            case -8001:
                error_msg = GarnetixString.alreay_upgrade + " (" + error_code + ")";
                break;
            case -120:
                error_msg = GarnetixString.bound_email_already + " (" + error_code + ")";
                break;
            case -10:
                error_msg = GarnetixString.client_error + " (" + error_code + ")";
                break;
            case -8:
                error_msg = GarnetixString.unauthorized_access + " (" + error_code + ")";
                break;
            case -101:
                error_msg = GarnetixString.pass_f_n_legal + " (" + error_code + ")";
                break;
            case -100:
                error_msg = GarnetixString.account_f_n_legal + " (" + error_code + ")";
                break;
            case -6:
                error_msg = GarnetixString.client_request_appid_error + " (" + error_code + ")";
                break;
            case -5:
                error_msg = GarnetixString.request_parameter_error + " (" + error_code + ")";
                break;
            case 1:
                error_msg = GarnetixString.network_not_available + " (" + error_code + ")";
                break;
            case 2:
                error_msg = GarnetixString.network_timed_out + " (" + error_code + ")";
                break;
            case -50002:
                error_msg = GarnetixString.forbidden_login + " (" + error_code + ")";
                break;
            case -50001:
                error_msg = GarnetixString.forbidden_regist + " (" + error_code + ")";
                break;
            case -28003:
                error_msg = GarnetixString.tp_number_already_bind;
                break;
            case -28002:
                error_msg = GarnetixString.vertify_thiredplatform_error + " (" + error_code + ")";
                break;
            case -28001:
                error_msg = GarnetixString.tp_token_invalid + " (" + error_code + ")";
                break;
            case -19034:
                error_msg = GarnetixString.pay_verify_order_timed_out + " (" + error_code + ")";
                break;
            case -19033:
                error_msg = GarnetixString.pay_verify_order_failed + " (" + error_code + ")";
                break;
            case -19032:
                error_msg = GarnetixString.pay_orderid_not_exists + " (" + error_code + ")";
                break;
            case -118:
                error_msg = GarnetixString.email_not_registered + " (" + error_code + ")";
                break;
            case -117:
                error_msg = GarnetixString.network_email_has_been_bound + " (" + error_code + ")";
                break;
            case -116:
                error_msg = GarnetixString.email_format_incorrect + " (" + error_code + ")";
                break;
            case -108:
                error_msg = GarnetixString.account_vertify_error + " (" + error_code + ")";
                break;
            case -107:
                error_msg = GarnetixString.network_register_username_exists + " (" + error_code + ")";
                break;
            case -106:
                error_msg = GarnetixString.reigst_error + " (" + error_code + ")";
                break;
            case -105:
                error_msg = GarnetixString.canot_regist + " (" + error_code + ")";
                break;
            case -104:
                error_msg = GarnetixString.network_login_password_incorrect + " (" + error_code + ")";
                break;
            case -103:
                error_msg = GarnetixString.account_dispear + " (" + error_code + ")";
                break;
            case -17:
                error_msg = GarnetixString.request_notrecognized + " (" + error_code + ")";
                break;
            case -16:
                error_msg = GarnetixString.token_invalid + " (" + error_code + ")";
                break;
            case -15:
                error_msg = GarnetixString.interfece_unauthorized_access + " (" + error_code + ")";
                break;
            // The default still carries the code, so different unknown server codes stay
            // distinguishable in the message.
            default:
                error_msg = GarnetixString.network_unknown_error + " (" + error_code + ")";
                break;
        }
        return error_msg;
    }

    /**
     * 加密请求体
     */
    public static String encodeRequest(String url, Map<String, String> paramMap) {
        //如果是测试服则加上字段
        if (MovgaSdk.testing) {
            // This writes into the caller's map, so the testing key is still in it after the call.
            paramMap.put("testing", "1");
        }
        //构造请求体
        JSONObject params = new JSONObject(paramMap);
        //请求参数编码处理
        String encodeStr = URLEncoder.encode(params.toString());
        //对请求进行签名处理
        String finalSignature =
                EncryptUtil.encryptString(encodeStr + MovgaSdk.getInstance().getAppKey());
        // getAppKey above needs a MovgaSdk instance. The envelope carries sign next to the same
        // URL-encoded text it was computed from, so the two travel together into encryptToBase64.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sign", finalSignature);
            jo.put("data", encodeStr);
        } catch (JSONException e) {
        }
        // url is used only in this log line and does not change the returned body.
        Logger.info("acme network request url  " + url);
        Logger.info("acme network request param " + params.toString());
        // The result is the whole AES-encrypted envelope as Base64 text.
        return encryptToBase64(jo);
    }

    /**
     * 加密并返回base64字符串
     */
    public static String encryptToBase64(JSONObject jo) {
        String encoded = null;
        // Base64.DEFAULT wraps the output with line breaks, so the returned string can span
        // several lines. The bytes are ASCII, so reading them as UTF-8 keeps them unchanged;
        // encoded stays null only if that conversion throws.
        byte[] data = Base64.encode(EncryptUtil.nativeAES(jo.toString()), Base64.DEFAULT);
        try {
            encoded = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encoded;
    }

}
