/*
 * Builds the URL-encoded form bodies sent to the account service. Every public method forwards
 * fixed name/value pairs to build, which prepends appId, the device id and model (only when a
 * Context is given) and a millisecond timestamp, encodes the values, and appends an MD5 signature
 * over the body plus the app secret. The signature covers the exact text of the body, so the order
 * of pairs here is part of the request: reordering, renaming or adding a pair changes the sign.
 */
package cn.com.chinatelecom.account.lib.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数：appId、设备信息（有Context时）、时间戳、各方法的参数，最后是签名 sign
 */
public class RequestBuilder {

    /**
     * Values may be null; build sends a null value as an empty string, e.g. extra_1 null becomes
     * "extra_1=" in the body.
     */
    public static String buildPreGetMobileParams(Context context, String appId, String appSecret, String networkType, String networkState, String operatorType, String extra_1, String accessToken) {
        return build(context, appId, appSecret, "networkType", networkType, "networkState", networkState, "operatorType", operatorType, "extra_1", extra_1, "accessToken", accessToken);
    }

    /**
     * @param appSecret          .未加密的appSecret，只用于签名
     * @param encryptedAppSecret .加密后的appSecret，以 appSecret 上送
     */
    public static String buildNetworkAuthParams(Context context, String appId, String appSecret, String accessToken, boolean isDirect, String encryptedAppSecret, String networkType, String networkState, String operatorType) {
        // isDirect is boxed and rendered with String.valueOf, so it is sent as "true" or "false";
        // the encrypted secret is an ordinary signed field, while the plain secret only enters the
        // sign.
        return build(context, appId, appSecret, "accessToken", accessToken, "isDirect", isDirect, "appSecret", encryptedAppSecret, "networkType", networkType, "networkState", networkState, "operatorType", operatorType);
    }

    public static String buildUpdateResourceParams(Context context, String appId, String appSecret, String accessToken, String extra_1) {
        return build(context, appId, appSecret, "accessToken", accessToken, "extra_1", extra_1);
    }

    public static String buildUploadLogParams(Context context, String appId, String appSecret, String accessToken, String eventType, String eventTime, String eventFun, String eventResult, String eventCnt, String eventRes, String eventCalls, String remark_1, String remark_2, String source, String extra_1) {
        return build(context, appId, appSecret, "accessToken", accessToken, "eventType", eventType, "eventTime", eventTime, "eventFun", eventFun, "eventResult", eventResult, "eventCnt", eventCnt,
                "eventRes", eventRes, "eventCalls", eventCalls, "remark_1", remark_1, "remark_2", remark_2, "source", source, "extra_1", extra_1);
    }

    public static String buildUploadResponseLogParams(Context context, String appId, String appSecret, String accessToken, String appVersion, String logDate, JSONObject errorMapJson) {
        // The JSON object is sent as its String.valueOf text, URL-encoded as a single field value.
        return build(context, appId, appSecret, "accessToken", accessToken, "appVersion", appVersion, "logDate", logDate, "errorMapJson", errorMapJson);
    }

    public static String buildBindUserDeviceInfoParams(Context context, String appId, String appSecret, String accessToken) {
        // Device binding, switch query, device list, delete all and user info builders all produce
        // this same accessToken-only field layout.
        return build(context, appId, appSecret, "accessToken", accessToken);
    }

    public static String buildLogonParams(Context context, String appId, String appSecret, String mobile, String password, String networkType, String networkState, String operatorType) {
        return build(context, appId, appSecret, "mobile", mobile, "password", password, "networkType", networkType, "networkState", networkState, "operatorType", operatorType);
    }

    public static String buildQuerySwitchStatusParams(Context context, String appId, String appSecret, String accessToken) {
        return build(context, appId, appSecret, "accessToken", accessToken);
    }

    public static String buildSetSwitchStatusParams(Context context, String appId, String appSecret, String accessToken, String switchStatus) {
        return build(context, appId, appSecret, "accessToken", accessToken, "switchStatus", switchStatus);
    }

    public static String buildGetAllUserDeviceInfoParams(Context context, String appId, String appSecret, String accessToken) {
        return build(context, appId, appSecret, "accessToken", accessToken);
    }

    public static String buildDelAllUserDeviceInfoParams(Context context, String appId, String appSecret, String accessToken) {
        return build(context, appId, appSecret, "accessToken", accessToken);
    }

    public static String buildDelUserDeviceInfoParams(Context context, String appId, String appSecret, String accessToken, String deviceId) {
        return build(context, appId, appSecret, "accessToken", accessToken, "deviceId", deviceId);
    }

    /**
     * 二维码登录页面的查询串
     */
    public static String buildQrCodeLoginParams(Context context, String appId, String appSecret, String accessToken, String extra_1) {
        return build(context, appId, appSecret, "accessToken", accessToken, "extra_1", extra_1);
    }

    /**
     * @param appSecret          .未加密的appSecret，只用于签名
     * @param encryptedAppSecret .加密后的appSecret，以 appSecret 上送
     */
    public static String buildAccountLoginParams(Context context, String appId, String appSecret, String mobile, String token, String encryptedAppSecret, String networkType, String networkState, String operatorType) {
        return build(context, appId, appSecret, "mobile", mobile, "token", token, "appSecret", encryptedAppSecret, "networkType", networkType, "networkState", networkState, "operatorType", operatorType);
    }

    public static String buildUserInfoParams(Context context, String appId, String appSecret, String accessToken) {
        return build(context, appId, appSecret, "accessToken", accessToken);
    }

    public static String buildWeChatCodeVerifyParams(Context context, String appId, String appSecret, String weChatCode, String weChatAppId) {
        return build(context, appId, appSecret, "weChatCode", weChatCode, "weChatAppId", weChatAppId);
    }

    public static String buildWeChatTokenVerifyParams(Context context, String appId, String appSecret, String weChatToken, String weChatAppId, String weChatOpenId) {
        return build(context, appId, appSecret, "weChatToken", weChatToken, "weChatAppId", weChatAppId, "weChatOpenId", weChatOpenId);
    }

    public static String buildQqVerifyParams(Context context, String appId, String appSecret, String qqToken) {
        return build(context, appId, appSecret, "qqToken", qqToken);
    }

    public static String buildWeiboVerifyParams(Context context, String appId, String appSecret, String weiboToken) {
        return build(context, appId, appSecret, "weiboToken", weiboToken);
    }

    public static String buildUnifyLessLoginParams(Context context, String appId, String appSecret, String param) {
        return build(context, appId, appSecret, "param", param);
    }

    /**
     * 通用请求参数：无设备信息，params 的各项按其顺序
     */
    public static String buildCommonParams(String appId, String appSecret, Map params) {
        // Collects the map as alternating key and value items in its iteration order, so a
        // LinkedHashMap keeps insertion order in the signed body; a null map adds nothing.
        List<Object> fields = new ArrayList<Object>();
        if (params != null) {
            for (Object key : params.keySet()) {
                fields.add(key);
                fields.add(params.get(key));
            }
        }
        // A null Context means no deviceId or deviceModel, so the body is appId, timeStamp, then
        // the map entries.
        return build(null, appId, appSecret, fields.toArray());
    }

    /**
     * @param fields 依次为参数名、参数值
     */
    private static String build(Context context, String appId, String appSecret, Object... fields) {
        // Fixed prefix order is appId, optional device fields, timeStamp, then the caller's
        // fields; fields must hold an even number of items, since the loop below reads item i+1
        // for every even i.
        List<Object> all = new ArrayList<Object>();
        all.add("appId");
        all.add(appId);
        if (context != null) {
            all.add("deviceId");
            // ANDROID_ID from the secure settings provider serves as deviceId, and Build.MODEL as
            // the model string.
            all.add(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            all.add("deviceModel");
            all.add(Build.MODEL);
        }
        all.add("timeStamp");
        // The millisecond clock makes each body, and therefore its sign, differ between calls.
        all.add(System.currentTimeMillis());
        for (Object field : fields) {
            all.add(field);
        }
        StringBuilder body = new StringBuilder();
        try {
            // Steps by two: item i is the name, appended without encoding, and item i+1 is the
            // value, which is URL-encoded.
            for (int i = 0; i < all.size(); i += 2) {
                Object value = all.get(i + 1);
                // Null values become empty strings and others use String.valueOf, e.g. a timeStamp
                // of 123 is sent as "123" and true as "true".
                body.append(i == 0 ? "" : "&").append(all.get(i)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this rethrow is not reached in practice.
            throw new IllegalStateException(e);
        }
        // The sign is the lowercase MD5 hex of the encoded body with the secret appended directly,
        // e.g. body "appId=a&timeStamp=1" and secret "s" are hashed as "appId=a&timeStamp=1s"; the
        // plain secret is not added to the body here.
        return body + "&sign=" + CryptoUtil.encrypt(body + appSecret);
    }
}
