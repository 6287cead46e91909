/*
 * Logs HTTP answers to logcat under the CtAuth tag, but only while DebugConfig.debugMode is on.
 * The verify variant forwards to recordResponse, so both use the same switch and format.
 */
package cn.com.chinatelecom.account.lib.service;

import android.content.Context;
import android.util.Log;

import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.utils.DebugConfig;

/**
 * debug模式下打印接口应答
 */
public class RequestRecorder {

    private static final String TAG = "CtAuth";

    public static void recordResponse(Context context, HttpResponse httpResponse) {
        if (DebugConfig.debugMode) {
            // A null response logs "no response" instead of reading code and body.
            Log.d(TAG, httpResponse == null ? "no response" : "code=" + httpResponse.code + " body=" + httpResponse.body);
        }
    }

    /**
     * 第三方授权校验的应答
     */
    public static void recordVerifyResponse(Context context, HttpResponse httpResponse) {
        recordResponse(context, httpResponse);
    }
}
