/*
 * Builds client identification parameters: the fixed SDK version string and the calling app's
 * package name.
 */
package cn.com.chinatelecom.account.lib.common;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientInfo {

    /**
     * 客户端信息：sdk版本和应用包名
     */
    public static Map getUserAgentParams(Context context) {
        // LinkedHashMap keeps insertion order, so iterating yields the version entry before the
        // package name.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("ctaSdkVersion", "v3.1.9");
        params.put("packageName", context.getPackageName());
        return params;
    }
}
