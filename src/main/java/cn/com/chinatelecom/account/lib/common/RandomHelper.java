/*
 * Produces a random 32-character lowercase hex string: a UUID with its four hyphens removed.
 */
package cn.com.chinatelecom.account.lib.common;

import android.content.Context;

import java.util.UUID;

public class RandomHelper {

    /**
     * 每个页面新生成的随机串
     */
    public static String createRandom(Context context, String appSecret) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
