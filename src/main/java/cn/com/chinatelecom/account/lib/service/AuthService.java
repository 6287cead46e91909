/*
 * Exposes login operations to the app as thin wrappers over ApiClient. getPreCode is the only
 * method here that starts a thread: it runs the pre-fetch on a new worker thread per call and
 * hands the model to the listener there. The static methods call ApiClient directly and return its
 * result on the caller's thread.
 */
package cn.com.chinatelecom.account.lib.service;

import android.content.Context;

import cn.com.chinatelecom.account.lib.auth.PreCodeListener;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.net.ApiClient;

/**
 * 登录相关的接口
 */
public class AuthService {

    /**
     * 在工作线程上预取号，结果交给listener
     */
    public void getPreCode(final Context context, final String appId, final String appSecret, final String bussinessType, final PreCodeListener listener) {
        // Each call starts its own unpooled thread and the listener runs on it, so UI work in
        // onResult must be posted to the main thread; a null listener throws on that thread, not
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ApiClient.preGetMobile(context, appId, appSecret, "", bussinessType, false, null));
            }
        }).start();
    }

    /**
     * This and the following methods are static and need no AuthService instance.
     */
    public static String buildQrCodeLoginUrl(Context context, String appId, String appSecret, String accessToken, String uuid) {
        return ApiClient.buildQrCodeLoginUrl(context, appId, appSecret, accessToken, uuid);
    }

    public static AuthResult login(Context context, String appId, String appSecret, String userName, String passWord) {
        // Username and password are forwarded in that order to ApiClient.logon, and its result is
        // returned directly.
        return ApiClient.logon(context, appId, appSecret, userName, passWord);
    }

    /**
     * 验证码作为token登录
     */
    public static AuthResult smsLogin(Context context, String appId, String appSecret, String userName, String code) {
        return ApiClient.sdkAccountLogin(context, appId, appSecret, userName, code);
    }

    public static QueryUserInfoResult queryUserInfo(Context context, String appId, String appSecret, String accessToken) {
        return ApiClient.queryUserInfo(context, appId, appSecret, accessToken);
    }

    /**
     * Both WeChat paths return WeChatVerifyResult; only the token path also takes the openid.
     */
    public static WeChatVerifyResult weChatCodeVerify(Context context, String appId, String appSecret, String weChatCode, String weChatAppId) {
        return ApiClient.weChatCodeVerify(context, appId, appSecret, weChatCode, weChatAppId);
    }

    public static WeChatVerifyResult weChatTokenVerify(Context context, String appId, String appSecret, String weChatToken, String weChatAppId, String weChatOpenId) {
        return ApiClient.weChatTokenVerify(context, appId, appSecret, weChatToken, weChatAppId, weChatOpenId);
    }

    public static QQVerifyResult qqTokenVerify(Context context, String appId, String appSecret, String qqToken) {
        return ApiClient.qqTokenVerify(context, appId, appSecret, qqToken);
    }

    public static WeiboVerifyResult weiboVerify(Context context, String appId, String appSecret, String weiboToken) {
        return ApiClient.weiboTokenVerify(context, appId, appSecret, weiboToken);
    }
}
