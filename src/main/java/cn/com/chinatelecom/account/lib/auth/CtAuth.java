/*
 * Public entry point of the SDK. init reads the app id from the application's configuration
 * through DeviceInfoUtil and keeps it, together with the caller's secret, in static fields. Every
 * other method passes those two values on to the service, network or UI classes. The one-tap login
 * starts AuthActivity with the credentials in intent extras and keeps the caller's listener in a
 * static slot until setLoginResult delivers the outcome, and the web-page methods hand their
 * listener to a static field on the activity they start. Only the two openAuthActivity overloads
 * check that init has run; the others pass whatever appId and appSecret hold, which is null before
 * init.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.service.AuthService;
import cn.com.chinatelecom.account.lib.service.DeviceService;
import cn.com.chinatelecom.account.lib.service.LogService;
import cn.com.chinatelecom.account.lib.service.SdkInitializer;
import cn.com.chinatelecom.account.lib.net.ApiClient;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.DebugConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * sdk调用入口，外部可以直接调用的入口
 */
public class CtAuth {

    private static final String TAG = CtAuth.class.getSimpleName();

    /**
     * Volatile so that a thread reading a non-null reference in the unsynchronized first check
     * also sees a fully constructed object, which double-checked locking needs.
     */
    private static volatile CtAuth instance = null;
    private static boolean debugEnabled = false;

    /**
     * Single shared slot filled by openAuthActivity and read by setLoginResult; starting a second
     * login before the first reports back replaces the first caller's listener.
     */
    private static AuthResultListener authResultListener;
    /**
     * Static and set only by init, so every instance returned by getInstance, and every forwarding
     * method, uses the same credentials.
     */
    private static String appId;
    private static String appSecret;

    public static CtAuth getInstance() {
        if (instance == null) {
            synchronized (CtAuth.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without it each would create its own instance.
                if (instance == null) {
                    instance = new CtAuth();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化sdk：从应用配置中读取appId，并保存appSecret
     */
    public void init(Context context, String appSecret) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if(appSecret == null){
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // The app id is not taken from the caller but read from the application's own
        // configuration, so the secret passed in must belong to that configured id.
        CtAuth.appId = DeviceInfoUtil.getE189cnAppKey(context);
        CtAuth.appSecret = appSecret;
        // Runs after both static fields are set, and receives the same pair that later calls will
        // forward.
        new SdkInitializer().init(context,appId,appSecret);
    }

    /**
     * 用户一键登录
     *
     * @param context .上下文
     * @param listener .回调监听：通过结果码进行判断，详情见AuthResultModel
     */
    public void openAuthActivity(Context context, AuthResultListener listener) {
        if (appId == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }

        // Delegates with no hasat value and no loginList; the overload repeats the init check, so
        // the one here only fails earlier.
        openAuthActivity(context, null, null, listener);
    }


    /**
     * 用户一键登录
     *
     * @param context .上下文
     * @param hasat
     * @param loginList
     * @param listener .回调监听：通过结果码进行判断，详情见AuthResultModel
     */
    public void openAuthActivity(Context context, String hasat, ArrayList loginList,AuthResultListener listener) {
        if (appId == null || appSecret == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        // The event is logged before the activity starts, so it is recorded even if startActivity
        // then fails.
        LogService.logEvent(context, appId, appSecret, "openAuthActivity", "1", "",
                "", "", "", "", "", "", "", "", "2");

        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("appSecret", appSecret);
        intent.putExtra("hasat", hasat);
        // The raw ArrayList is stored as a string list extra; a null list is stored as null.
        intent.putStringArrayListExtra("loginList",loginList);
        context.startActivity(intent);
        // The listener is stored after startActivity returns; setLoginResult only reaches it once
        // AuthActivity reports back through this static method.
        authResultListener = listener;
    }

    /**
     * Maps a login outcome to exactly one callback when a listener is set, and to none otherwise.
     * A null model with isBasicApp true calls onCustomDeal; a null model with isBasicApp false
     * calls onFail with a new empty AuthResultModel. A non-null model with result 0 calls
     * onSuccess, and any other result, for example 1, calls onFail with that model. The null and
     * non-null branches cannot both match, so no call produces two callbacks.
     */
    public static void setLoginResult(AuthResultModel authResultEntity, boolean isBasicApp) {
        if (authResultListener != null) {
            if (authResultEntity == null && isBasicApp) {
                authResultListener.onCustomDeal();
            } else if (authResultEntity == null && !isBasicApp) {
                authResultListener.onFail(new AuthResultModel());
            }
            if (authResultEntity != null && authResultEntity.result == 0) {
                authResultListener.onSuccess(authResultEntity);
            } else if(authResultEntity != null){
                authResultListener.onFail(authResultEntity);
            }
        }
    }

    /**
     * token获取接口
     *
     * @param context       .上下文
     * @param bussinessType .业务类型
     */
    public void getPreCode(Context context, String bussinessType, PreCodeListener listener) {

        // No init check here; before init, appId and appSecret are passed on as null.
        new AuthService().getPreCode(context, appId, appSecret, bussinessType, listener);
    }

    /**
     * 跳转到二维码登录的h5页面
     *
     * @param context     .上下文
     * @param accessToken .accessToken
     * @param uuid        .uuid
     * @param listener .二维码登录回调listener
     */
    public void openQrCodeLoginActivity(Context context, String accessToken, String uuid, CtListener listener) {
        // An empty access token with a listener present answers at once with onCallBack(null) and
        // opens no page; with a non-null context and no listener, nothing happens at all.
        if (context == null || (TextUtils.isEmpty(accessToken) && listener != null)) {
            listener.onCallBack(null);
        } else {
            if (listener != null) {
                // The page address carries the credentials, token and uuid, built by AuthService
                // from the static credentials.
                String requestUrl = AuthService.buildQrCodeLoginUrl(context, appId, appSecret, accessToken, uuid);
                Intent intent = new Intent(context, QrCodeWebViewActivity.class);
                intent.putExtra("requestUrl", requestUrl);
                context.startActivity(intent);
                // The listener is handed to QrCodeWebViewActivity through its static field, so
                // only the most recently opened page's listener is kept.
                QrCodeWebViewActivity.ctListener = listener;
            }
        }
    }

    /**
     * 跳转到我的页面
     *
     * @param context 上下文
     * @param accessToken accessToken
     * @param listener 页面回调listener
     */
    public void openMyPageActivity(Context context, String accessToken, CtListener listener) {
        if (context == null || (TextUtils.isEmpty(accessToken) && listener != null)) {
            listener.onCallBack(null);
        } else {
            if (listener != null) {
                // The page address is fixed; unlike the QR flow, the credentials and token travel
                // as separate intent extras instead of inside the address.
                String requestUrl = "https://wap.account.example/sdk/wap/index.do";
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("requestUrl", requestUrl);
                intent.putExtra("thirdAppId", appId);
                intent.putExtra("thirdAppSecret", appSecret);
                intent.putExtra("accessToken", accessToken);
                context.startActivity(intent);
                WebViewActivity.ctListener = listener;
            }
        }
    }

    /**
     * 关闭h5页面
     */
    public void closeWebViewActivity(){
        // Finishes whichever WebViewActivity is current, if any; any exception is printed and
        // swallowed, so the caller never sees a failure.
        try {
            if(WebViewActivity.getCurrentActivity() != null){
                WebViewActivity.getCurrentActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录用户的设备列表(同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param accessToken .accessToken
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String accessToken) {
        // The device and switch methods below forward the static credentials to DeviceService and
        // return its model unchanged.
        return DeviceService.getAllUserDeviceInfo(context, appId, appSecret, accessToken);
    }

    /**
     * 删除登录用户的所有设备(同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param accessToken .accessToken
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String accessToken) {
        return DeviceService.deleteAllUserDeviceInfo(context, appId, appSecret, accessToken);
    }

    /**
     * 删除登录用户的指定设备(同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param accessToken .accessToken
     * @param deviceId    .待删除的设备id
     * @return UserDeviceInfoResModel
     */
    public UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String accessToken, String deviceId) {
        return DeviceService.deleteUserDeviceInfo(context, appId, appSecret, accessToken, deviceId);
    }

    /**
     * 查询开关状态（同步接口，请勿在主线程上调用)
     *
     * @param context        .上下文
     * @param accessToken    .accessToken
     * @return SwitchStatusResModel
     */
    public SwitchStatusResModel querySwitchStatus(Context context, String accessToken) {
        return DeviceService.querySwitchStatus(context, appId, appSecret, accessToken);
    }

    /**
     * 设置开关状态(同步接口，请勿在主线程上调用)
     *
     * @param context        .上下文
     * @param accessToken    .accessToken
     * @param switchStatus   .开关状态
     * @return SwitchStatusResModel
     */
    public SwitchStatusResModel setUserSwitchStatus(Context context, String accessToken, String switchStatus) {
        return DeviceService.setUserSwitchStatus(context, appId, appSecret, accessToken, switchStatus);
    }

    /**
     * 账号密码登录(同步接口，请勿在主线程上调用)
     *
     * @param context        .上下文
     * @param userName       .用户名
     * @param passWord       .用户密码
     * @return AuthResult
     */
    public AuthResult login(Context context, String userName, String passWord) {
        // The login and verification methods below forward the static credentials to AuthService
        // and return its result unchanged.
        return AuthService.login(context, appId, appSecret, userName, passWord);
    }

    /**
     * 验证码登录(同步接口，请勿在主线程上调用)
     *
     * @param context        .上下文
     * @param userName       .用户名
     * @param code           .验证码
     * @return AuthResult
     */
    public AuthResult smsLogin(Context context, String userName, String code) {
        return AuthService.smsLogin(context, appId, appSecret, userName, code);
    }

    /**
     * 查询用户信息（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param accessToken .accessToken
     * @return QueryUserInfoResult
     */
    public QueryUserInfoResult queryUserInfo(Context context, String accessToken) {
        return AuthService.queryUserInfo(context, appId, appSecret, accessToken);
    }

    /**
     * 校验微信code授权情况（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param weChatCode  .微信code
     * @param weChatAppId .微信appid
     * @return WeChatVerifyResult
     */
    public WeChatVerifyResult weChatCodeVerify(Context context, String weChatCode, String weChatAppId) {
        return AuthService.weChatCodeVerify(context, appId, appSecret, weChatCode, weChatAppId);
    }

    /**
     * 校验native微信授权情况（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param weChatToken .微信token
     * @param weChatAppId .微信appid
     * @param weChatOpenId.微信openid
     * @return WeChatVerifyResult
     */
    public WeChatVerifyResult weChatTokenVerify(Context context, String weChatToken, String weChatAppId, String weChatOpenId) {
        return AuthService.weChatTokenVerify(context, appId, appSecret, weChatToken, weChatAppId, weChatOpenId);
    }

    /**
     * 校验qq token授权情况（同步接口，请勿在主线程上调用）
     *
     * @param context .上下文
     * @param qqToken .qq token
     * @return QQVerifyResult
     */
    public QQVerifyResult qqTokenVerify(Context context, String qqToken) {
        return AuthService.qqTokenVerify(context, appId, appSecret, qqToken);
    }

    /**
     * 校验微博 token授权情况（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param weiboToken  .微博token
     * @return WeiboVerifyResult
     */
    public WeiboVerifyResult weiboVerify(Context context, String weiboToken) {
        return AuthService.weiboVerify(context, appId,appSecret, weiboToken);
    }

    /**
     * 通用网络请求（同步接口，请勿在主线程上调用）
     */
    public String requestPostCommon(Context context, String requestUrl, Map headers, Map params) {
        // The caller chooses the address, headers and parameters; ApiClient.postRequest merges the
        // static credentials into the parameters and returns the raw response body, or the empty
        // string when no response came back.
        return ApiClient.postRequest(context, requestUrl, appId, appSecret, headers, params);
    }

    /**
     * 设置是否是debug模式
     *
     * @param isDebugMode true-是debug模式,false-非debug模式
     */
    public void setDebugMode(boolean isDebugMode) {
        // Writes the shared DebugConfig flag, so the setting applies to the whole process rather
        // than to this instance.
        DebugConfig.debugMode = isDebugMode;
    }
}
