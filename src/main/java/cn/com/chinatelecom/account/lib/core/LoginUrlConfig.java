/*
 * Process-wide login page URL, null until set; volatile makes a write visible to other threads.
 */
package cn.com.chinatelecom.account.lib.core;

/**
 * 登录页面地址，由初始化时的动态资源更新设置
 */
public class LoginUrlConfig {

    private static volatile String loginUrl;

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static void setLoginUrl(String url) {
        loginUrl = url;
    }
}
