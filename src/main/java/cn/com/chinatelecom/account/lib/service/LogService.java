/*
 * Reports SDK events and writes debug logs. logEvent uploads one event through ApiClient.uploadLog
 * on a new worker thread, so callers never block and get no result or error back; logAuthResult
 * maps a login result onto logEvent's fields. The two request log methods only write to logcat,
 * and only when DebugConfig.debugMode is true.
 */
package cn.com.chinatelecom.account.lib.service;

import android.content.Context;
import android.util.Log;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.net.ApiClient;
import cn.com.chinatelecom.account.lib.utils.DebugConfig;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

import org.json.JSONObject;

/**
 * 事件日志上报和debug日志
 */
public class LogService {

    private static final String TAG = "CtAuth";

    /**
     * 在工作线程上上报事件
     *
     * @param eventTime .事件时间，""为当前时间
     */
    public static void logEvent(final Context context, final String appId, final String appSecret, final String eventFun, final String eventType, final String eventResult,
                                final String eventCnt, final String remark_1, final String remark_2, final String eventRes, final String eventCalls,
                                final String accessToken, final String eventTime, final String extra_1, final String source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Time is taken when the thread runs, as milliseconds in a string; null and ""
                // both mean now.
                String time = eventTime == null || eventTime.isEmpty() ? Long.toString(System.currentTimeMillis()) : eventTime;
                // uploadLog takes its arguments in a different order from logEvent; keep this
                // mapping when adding fields.
                ApiClient.uploadLog(context, appId, appSecret, accessToken, eventType, time, eventFun, eventResult, eventCnt, eventRes, eventCalls, remark_1, remark_2, source, extra_1);
            }
        }).start();
    }

    /**
     * 上报登录结果：结果码、登录方式和脱敏手机号
     */
    public static void logAuthResult(Context context, AuthResultBean authResultBean, String appSecret) {
        // eventFun is "authResult", eventType the loginMode, eventResult the code as text (0
        // becomes "0"), remark_1 the masked number, source "1", and eventTime "" means now.
        logEvent(context, DeviceInfoUtil.getE189cnAppKey(context), appSecret, "authResult", authResultBean.loginMode, Integer.toString(authResultBean.result),
                "", authResultBean.desenPhone, "", "", "", "", "", "", "1");
    }

    public static void logRequestResult(Context context, String appId, String appSecret, String requestUrl, String result, String msg, JSONObject extra_1) {
        if (DebugConfig.debugMode) {
            Log.d(TAG, requestUrl + " result=" + result + " msg=" + msg);
        }
    }

    public static void logResponse(Context context, String appId, String appSecret, String requestUrl, String response, JSONObject extra_1) {
        if (DebugConfig.debugMode) {
            Log.d(TAG, requestUrl + " response=" + response);
        }
    }
}
