/*
 * Reads two facts about the host app and device: the appId set in application meta-data, and the
 * SIM operator code from TelephonyManager.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {

    /**
     * 应用在application meta-data "e189cnAppKey" 中配置的appId
     */
    public static String getE189cnAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Both a missing meta-data block and a missing key give null.
            return metaData == null ? null : metaData.getString("e189cnAppKey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SIM卡运营商（MCC+MNC），无SIM卡时为""
     */
    public static String getOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated like a missing SIM, so callers always get a
        // string and never null.
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        return operator == null ? "" : operator;
    }
}
