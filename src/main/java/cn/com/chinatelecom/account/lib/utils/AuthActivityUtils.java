/*
 * Helpers for the login page. They build the user agent suffix and the JSON the page gets at start
 * and after a gateway login, and post javascript to the main thread after a delay. They also open
 * the encrypted login result the page returns, copy its fields into an AuthResultBean, and check
 * an openId against the logged-in list. The JSON-building helpers log any JSONException and return
 * a value or null instead of throwing.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.common.ClientInfo;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面（AuthActivity）的工具方法
 */
public class AuthActivityUtils {

    /**
     * UserAgent 追加参数：每项为 " key/value"
     */
    public static String getUserAgentStringParams(Map params) {
        // Entries follow the map's key iteration order. For example, {a=1, b=2} gives " a/1 b/2",
        // and an empty map gives "".
        StringBuilder builder = new StringBuilder();
        for (Object key : params.keySet()) {
            builder.append(' ').append(key).append('/').append(params.get(key));
        }
        return builder.toString();
    }

    /**
     * 网关登录回调给js的数据
     */
    public static JSONObject getJsCallbackObject(int code, String desenPhone, String accessToken, String msg, String networkType, boolean isWifi, String operatorType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", code);
            jsonObject.put("desenPhone", desenPhone);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("msg", msg);
            jsonObject.put("networkType", networkType);
            jsonObject.put("isWifi", isWifi);
            jsonObject.put("operatorType", operatorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 延时在主线程上执行js
     */
    public static void jsCallBack(Context context, final String js, final WebView webView, long delayMs) {
        // Posting to the main looper lets callers on worker threads drive the WebView, which has
        // to be used on its UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        }, delayMs);
    }

    /**
     * 页面初始化参数
     */
    public static String initDataJsonObject(Context context, String appId, String hasAt, String random) {
        // Starts from the client's user agent parameters, so appId, hasAt and random are added, or
        // overwrite those keys if they already exist.
        JSONObject jsonObject = new JSONObject(ClientInfo.getUserAgentParams(context));
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("hasAt", hasAt);
            jsonObject.put("random", random);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 解开页面返回的登录结果 {"data":"密文"}
     *
     * @return 登录结果，无法解开时为null
     */
    public static JSONObject parseDataString(String param, String appSecret) {
        try {
            // The ciphertext is read from the data field and opened with a key made by passing
            // appSecret through CryptoUtil.encrypt. A missing data field is read as "".
            String data = CryptoUtil.decrypt(new JSONObject(param).optString("data"), CryptoUtil.encrypt(appSecret));
            // A null decryption result returns null. Decrypted text that is not JSON throws, and
            // the catch below also turns that into null.
            return data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AuthResultBean parse(JSONObject jsonObject) {
        return parse(jsonObject, new AuthResultBean());
    }

    /**
     * 把登录结果读入authResultBean
     */
    public static <T extends AuthResultBean> T parse(JSONObject jsonObject, T authResultBean) {
        // The opt getters never throw: a missing number reads as 0 and a missing string as "".
        // This means an absent result reads as 0.
        authResultBean.result = jsonObject.optInt("result");
        authResultBean.msg = jsonObject.optString("msg");
        authResultBean.accessToken = jsonObject.optString("accessToken");
        authResultBean.atExpiresIn = jsonObject.optLong("atExpiresIn");
        authResultBean.refreshToken = jsonObject.optString("refreshToken");
        authResultBean.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
        authResultBean.timeStamp = jsonObject.optLong("timeStamp");
        authResultBean.desenPhone = jsonObject.optString("desenPhone");
        authResultBean.confirmCode = jsonObject.optString("confirmCode");
        authResultBean.openId = jsonObject.optString("openId");
        authResultBean.status = jsonObject.optString("status");
        authResultBean.loginMode = jsonObject.optString("loginMode");
        return authResultBean;
    }

    /**
     * 已登录列表中是否有该用户
     */
    public static boolean existToken(ArrayList loginList, String openId) {
        // A null list or a null openId counts as not logged in.
        return loginList != null && openId != null && loginList.contains(openId);
    }
}
