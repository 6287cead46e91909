/*
 * Returns a string derived from an installed package's signing certificate, passed through
 * CryptoUtil.encrypt. It falls back to "" when the package is unknown or has no signatures.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;

public class SignUtil {

    /**
     * 应用第一个签名证书的摘要，无签名时为""
     */
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first certificate is used; any others are ignored.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return "";
            }
            return CryptoUtil.encrypt(packageInfo.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
