/*
 * Fills a request parameter map with shared fields before it is sent. addCommonParams takes the
 * caller's map, or a new one when null, and adds user id, language, channel, timestamp and device
 * info from the MovgaSdk singleton, then the SDK version. For those four fields and sdk_version, a
 * key the caller already set is kept. The device info maps are merged with putAll instead, so they
 * overwrite matching keys.
 */
package app.network;

import core.MovgaSdk;

import com.garnetix.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数装饰器
 */
public abstract class CommonParamsBuilder {

    /**
     *添加公共参数
     * @param params 请求参数
     * @return 丰富之后的请求参数
     */
    public Map<String, String> addCommonParams(Map<String, String> params, boolean fullAppinfo) {
        // The passed map itself is changed and returned, so the caller's own map gains the added
        // keys.
        if (params == null) {
            params = new HashMap<>();
        }
        if (MovgaSdk.getInstance()!= null){
            User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
            if (!params.containsKey("user_id")){
                params.put("user_id",user != null ? user.getUserId() : "");
            }
            if (!params.containsKey("app_lang")){
                params.put("app_lang",MovgaSdk.getInstance().getLanguage());
            }
            if (!params.containsKey("channel_id")){
                params.put("channel_id",MovgaSdk.getInstance().getChannelId());
            }
            if (!params.containsKey("timestamp")){
                params.put("timestamp",currentTimestamp());
            }
            if (MovgaSdk.getInstance().getDeviceInfo()!= null){
                // fullAppinfo picks getTotalSystemInfo over getSimpleSystemInfo.
                if (fullAppinfo) {
                    params.putAll(MovgaSdk.getInstance().getDeviceInfo().getTotalSystemInfo());
                }else{
                    params.putAll(MovgaSdk.getInstance().getDeviceInfo().getSimpleSystemInfo());
                }
            }
        }else{
            // Without a MovgaSdk instance, user_id is always replaced with an empty string, even
            // if the caller set one.
            params.put("user_id","");
        }
        if (!params.containsKey("sdk_version")){
            params.put("sdk_version", MovgaSdk.SDK_VERSION);
        }
        return params;
    }

    /**
     *获取当前时间
     * @return 时间值(UTC, 秒)
     */
    public String currentTimestamp() {
        // Whole seconds since the epoch as a decimal string; integer division drops milliseconds,
        // so 1500 ms gives "1".
        return System.currentTimeMillis()/1000+"";
    }
}
