/*
 * Describes the active network through ConnectivityManager: its type name, its state name, and
 * whether it is connected. Each reading treats a missing service the same as having no active
 * network.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前网络类型名称，无网络时为""
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 当前网络状态名称，无网络时为""
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Uses the name of the enum constant, such as CONNECTED.
        return info == null ? "" : info.getState().name();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network counts as unavailable.
        return info != null && info.isConnected();
    }
}
