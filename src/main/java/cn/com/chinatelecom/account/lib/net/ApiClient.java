/*
 * Builds, sends and parses every server request of the SDK, and each method blocks on the network.
 * Most methods follow one pipeline: choose the endpoint, have RequestBuilder assemble the
 * parameter string from the credentials and call-specific values, attach commonHeaders, post
 * through HttpRequest, and often record the raw response with RequestRecorder. The response is
 * then parsed with the matching ResponseParser method, and the result code and message are
 * reported to LogService through logResult. unifyLessLoginSafe, postRequest and getTimeStamp skip
 * parsing and return the raw body, using the empty string when no response arrived. The only state
 * is the static endpoint strings; preGetMobileUrl is public and non-final, so other code can
 * reassign the pre-fetch address.
 */
package cn.com.chinatelecom.account.lib.net;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.lib.service.LogService;
import cn.com.chinatelecom.account.lib.service.RequestRecorder;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.net.http.HttpRequest;
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.net.parser.ResponseParser;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.NetworkInfoUtil;
import cn.com.chinatelecom.account.lib.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {


    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Relative paths appended to the shared host prefix by updateResource, uploadLog and
     * uploadResponseLog when they build their address.
     */
    private static String updateResourcePath = "api/clientSuit/updateResource.do";
    private static String uploadLogPath = "openapi/tysuit/uploadLog.do";
    private static String uploadErrorLogPath = "openapi/tysuit/uploadErrorLog.do";
    private static String uploadResponseLogPath = "api/clientSuit/uploadResponseLog.do";

    //预取号URL
    public static String preGetMobileUrl = "https://open.account.example/openapi/networkauth/preGetMobile.do";
    //绑定设备
    private static String bindUserDeviceInfoUrl = "https://open.account.example/api/clientSuit/bindUserDeviceInfo.do";
    //提交授权
    private static String networkAuthUrl = "https://open.account.example/api/oauth2/networkauth/networkAuth.do";


    /**
     * 预取号接口
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @param extra_1     扩展字段
     * @return PreGetMobileResModel
     */
    public static PreGetMobileResModel preGetMobile(Context context, String appId, String appSecret, String accessToken, String extra_1, boolean isDirect, Network network) {
        // Read at call time, so a reassignment of the public preGetMobileUrl field takes effect on
        // the next call.
        String requestUrl = preGetMobileUrl;
        // Besides the credentials and token, the parameters carry the current network type,
        // network state and operator type, all read from the device at call time.
        String params = RequestBuilder.buildPreGetMobileParams(context, appId, appSecret, NetworkInfoUtil.getNetworkType(context), NetworkInfoUtil.getNetworkState(context), DeviceInfoUtil.getOperatorType(context), extra_1, accessToken);
        HttpResponse httpResponse;
        // isDirect chooses postDirect, which also receives the flag, over the plain post; both
        // branches pass the caller's Network and send no headers, since commonHeaders is not used
        // here.
        if (isDirect) {
            httpResponse = HttpRequest.postDirect(context, requestUrl, null, params, isDirect, network);
        } else {
            httpResponse = HttpRequest.post(context, requestUrl, null, params, network);
        }
        // The raw response is recorded before parsing, so it is kept even when the parser yields
        // nothing.
        RequestRecorder.recordResponse(context, httpResponse);
        // The parser receives the access token, which preGetMobileDirect replaces with its extra_1
        // value.
        PreGetMobileResModel resModel = ResponseParser.parsePreGetMobile(httpResponse, accessToken);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }


    /**
     * 授权登录（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @return AuthResultBean
     */
    public static AuthResultBean networkAuth(Context context, String appId, String appSecret, String accessToken, boolean isDirect, Network network) {
        String requestUrl = networkAuthUrl;
        // The plain secret is kept before appSecret is overwritten with its encrypted form. The
        // builder gets both, the parser only the encrypted one, and both log calls only the plain
        // one; swapping them changes what each side receives.
        String unEncryptedAppSecret = appSecret;
        appSecret = CryptoUtil.encrypt(appSecret);
        String params = RequestBuilder.buildNetworkAuthParams(context, appId, unEncryptedAppSecret, accessToken, isDirect, appSecret, NetworkInfoUtil.getNetworkType(context), NetworkInfoUtil.getNetworkState(context), DeviceInfoUtil.getOperatorType(context));
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, network);
        RequestRecorder.recordResponse(context, httpResponse);
        // Parsed with the encrypted secret, the same value that was placed into the request
        // parameters.
        AuthResultBean resModel = ResponseParser.parseNetworkAuth(httpResponse, appSecret);
        logResult(context, appId, unEncryptedAppSecret, requestUrl, resModel, null);
        // Beyond the usual result-code log, the parsed auth result itself is passed to LogService
        // together with the plain secret.
        LogService.logAuthResult(context, resModel,unEncryptedAppSecret);
        return resModel;
    }

    /**
     * 更新动态资源（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @param extra_1     扩展字段
     * @return UpdateResourceResModel
     */
    public static UpdateResourceResModel updateResource(Context context, String appId, String appSecret, String accessToken, String extra_1) {
        // Host prefix plus the relative path field; no Network is passed, so HttpRequest receives
        // null for it.
        String requestUrl = "https://open.account.example/" + ApiClient.updateResourcePath;
        String params = RequestBuilder.buildUpdateResourceParams(context, appId, appSecret, accessToken, extra_1);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordResponse(context, httpResponse);
        UpdateResourceResModel resModel = ResponseParser.parseUpdateResource(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * 上传日志（同步接口，请勿在主线程上调用）
     *
     * @return BaseResModel
     */
    public static BaseResModel uploadLog(Context context, String appId, String appSecret, String accessToken
            , String eventType, String eventTime, String eventFun, String eventResult, String eventCnt, String eventRes, String eventCalls, String remark_1, String remark_2, String source, String extra_1) {
        // Upload address built from the shared host prefix and the relative path field.
        String requestUrl = "https://open.account.example/" + ApiClient.uploadLogPath;
        String params = RequestBuilder.buildUploadLogParams(context, appId, appSecret, accessToken, eventType, eventTime, eventFun, eventResult, eventCnt, eventRes, eventCalls, remark_1, remark_2, source, extra_1);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // Unlike most calls, this one neither records the response nor reports through logResult;
        // the parsed base result is returned as is.
        return ResponseParser.parseBase(httpResponse);
    }

    /**
     * 上传业务端返回的错误码（同步接口，请勿在主线程上调用）
     *
     * @param context      .上下文
     * @param appId        .第三方开发者appId
     * @param appSecret    .第三方开发者appSecret
     * @param accessToken  .accessToken
     * @param appVersion   .版本
     * @param logDate      .记录时间
     * @param errorMapJson .错误码和次数集合
     * @return BaseResModel
     */
    public static BaseResModel uploadResponseLog(Context context, String appId, String appSecret, String accessToken, String appVersion, String logDate, JSONObject errorMapJson) {
        // Same shape as uploadLog: the error-code map is passed to the builder, and the response
        // is neither recorded nor logged.
        String requestUrl = "https://open.account.example/" + ApiClient.uploadResponseLogPath;
        String params = RequestBuilder.buildUploadResponseLogParams(context, appId, appSecret, accessToken, appVersion, logDate, errorMapJson);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        return ResponseParser.parseBase(httpResponse);
    }

    /**
     * 绑定用户设备信息
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @return BaseResModel
     */
    public static BaseResModel bindUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        String requestUrl = bindUserDeviceInfoUrl;
        String params = RequestBuilder.buildBindUserDeviceInfoParams(context, appId, appSecret, accessToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // Here the response is parsed before it is recorded, the reverse of most other methods;
        // both steps read the same HttpResponse.
        BaseResModel resModel = ResponseParser.parseBindUserDeviceInfo(httpResponse);
        RequestRecorder.recordResponse(context, httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }


    /**
     * 账号密码登录（同步接口，请勿在主线程上调用）
     *
     * @param context  .上下文
     * @param appId    .第三方开发者appId
     * @param appSecret.第三方开发者appSecret
     * @param mobile   .用户名
     * @param password .用户密码
     * @return AuthResult
     */
    public static AuthResult logon(Context context, String appId, String appSecret, String mobile, String password) {
        // Fixed absolute address; the parameters carry the mobile and password plus network type,
        // network state and operator type.
        String requestUrl = "https://open.account.example/api/clientSuit/logon.do";
        String params = RequestBuilder.buildLogonParams(context, appId, appSecret, mobile, password, NetworkInfoUtil.getNetworkType(context), NetworkInfoUtil.getNetworkState(context), DeviceInfoUtil.getOperatorType(context));
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        AuthResult resModel = ResponseParser.parseLogon(httpResponse);
        RequestRecorder.recordResponse(context, httpResponse);
        // Does inline what logResult does: a null model is logged with empty code and message,
        // otherwise the numeric result and msg, and any logging exception is printed and swallowed
        // so the login result is still returned.
        try {
            if (resModel != null) {
                LogService.logRequestResult(context, appId, appSecret, requestUrl, Integer.toString(resModel.result), resModel.msg, null);
            } else {
                LogService.logRequestResult(context, appId, appSecret, requestUrl, "", "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resModel;
    }

    /**
     * 查询开关状态
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @return SwitchStatusResModel
     */
    public static SwitchStatusResModel querySwitchStatus(Context context, String appId, String appSecret, String accessToken) {
        String requestUrl = "https://open.account.example/api/clientSuit/querySwitchStatus.do";
        String params = RequestBuilder.buildQuerySwitchStatusParams(context, appId, appSecret, accessToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // No RequestRecorder call here, so switch queries leave no recorded response.
        SwitchStatusResModel resModel = ResponseParser.parseQuerySwitchStatus(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * 设置开关状态（同步接口，请勿在主线程上调用）
     *
     * @param context      .上下文
     * @param appId        .第三方开发者appId
     * @param appSecret    .第三方开发者appSecret
     * @param accessToken  .accessToken
     * @param switchStatus .开关状态
     * @return SwitchStatusResModel
     */
    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appId, String appSecret, String accessToken, String switchStatus) {
        String requestUrl = "https://open.account.example/api/clientSuit/setUserSwitchStatus.do";
        String params = RequestBuilder.buildSetSwitchStatusParams(context, appId, appSecret, accessToken, switchStatus);
        Map headers = commonHeaders(context);
        // The new switch status reaches the server only through the builder's parameters; the
        // response is neither recorded nor treated differently from the query call.
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        SwitchStatusResModel resModel = ResponseParser.parseSetSwitchStatus(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * 查询登录用户的设备信息
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @return UserDeviceInfoResModel
     */
    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        String requestUrl = "https://open.account.example/api/clientSuit/getAllUserDeviceInfo.do";
        String params = RequestBuilder.buildGetAllUserDeviceInfoParams(context, appId, appSecret, accessToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // Device queries are not recorded; the parsed model is both logged and returned.
        UserDeviceInfoResModel resModel = ResponseParser.parseUserDeviceInfo(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * 删除登录用户的所有设备
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @return UserDeviceInfoResModel
     */
    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        String requestUrl = "https://open.account.example/api/clientSuit/delAllUserDeviceInfo.do";
        String params = RequestBuilder.buildDelAllUserDeviceInfoParams(context, appId, appSecret, accessToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // The response is parsed twice, once for the log and once for the return value, so the
        // logged model and the returned model are separate objects built from the same response.
        logResult(context, appId, appSecret, requestUrl, ResponseParser.parseUserDeviceInfo(httpResponse), null);
        return ResponseParser.parseUserDeviceInfo(httpResponse);
    }

    /**
     * 根据设备id删除登录用户的设备（同步接口，请勿在主线程上调用）
     *
     * @param context     .上下文
     * @param appId       .第三方开发者appId
     * @param appSecret   .第三方开发者appSecret
     * @param accessToken .accessToken
     * @param deviceId    .设备id
     * @return UserDeviceInfoResModel
     */
    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appId, String appSecret, String accessToken, String deviceId) {
        String requestUrl = "https://open.account.example/api/clientSuit/delUserDeviceInfo.do";
        String params = RequestBuilder.buildDelUserDeviceInfoParams(context, appId, appSecret, accessToken, deviceId);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // The device id goes only into the parameters; parsing uses the same device-info parser as
        // the list and delete-all calls.
        UserDeviceInfoResModel resModel = ResponseParser.parseUserDeviceInfo(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * 获取二维码url
     */
    public static String buildQrCodeLoginUrl(Context context, String appId, String appSecret, String accessToken, String extra_1) {
        // No request is sent; the builder's parameter string is appended after a question mark,
        // and the full address is returned for a web page to load.
        String requestUrl = "https://open.account.example/" + "api/logbox/oauth2/qrCodePreLogin.do";
        String params = RequestBuilder.buildQrCodeLoginParams(context, appId, appSecret, accessToken, extra_1);
        return requestUrl + "?" + params;
    }

    /**
     * sdk 账号登录
     */
    public static AuthResult sdkAccountLogin(Context context, String appId, String appSecret, String mobile, String token) {
        // The secret is encrypted first; the builder receives both the plain and encrypted forms,
        // and the parser only the encrypted one, as in networkAuth.
        String encryptedAppSecret = CryptoUtil.encrypt(appSecret);
        String requestUrl = "https://open.account.example/api/clientSuit/sdkAccountLogin.do";
        String params = RequestBuilder.buildAccountLoginParams(context, appId, appSecret, mobile, token, encryptedAppSecret, NetworkInfoUtil.getNetworkType(context), NetworkInfoUtil.getNetworkState(context), DeviceInfoUtil.getOperatorType(context));
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordResponse(context, httpResponse);
        AuthResult resModel = ResponseParser.parseAccountLogin(httpResponse, encryptedAppSecret);
        try {
            if (resModel != null) {
                // Same null handling as logResult: a missing model is logged with empty code and
                // message, and logging errors never stop the return.
                LogService.logRequestResult(context, appId, appSecret, requestUrl, Integer.toString(resModel.result), resModel.msg, null);
            } else {
                LogService.logRequestResult(context, appId, appSecret, requestUrl, "", "",  null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resModel;

    }

    /**
     * 查询用户信息（同步接口，请勿在主线程上调用）
     */
    public static QueryUserInfoResult queryUserInfo(Context context, String appId, String appSecret, String accessToken) {
        String requestUrl = "https://open.account.example/api/account/getUserInfo.do";
        String params = RequestBuilder.buildUserInfoParams(context, appId, appSecret, accessToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // Recorded before parsing, like preGetMobile and networkAuth, so the raw user-info
        // response is kept even when parsing fails.
        RequestRecorder.recordResponse(context, httpResponse);
        QueryUserInfoResult resModel = ResponseParser.parseUserInfo(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * weChatCodeVerify 校验微信code授权情况（同步接口，请勿在主线程上调用)
     */
    public static WeChatVerifyResult weChatCodeVerify(Context context, String appId, String appSecret, String weChatCode, String weChatAppId) {
        String requestUrl = "https://open.account.example/api/clientSuit/weChatCodeVerify.do";
        String params = RequestBuilder.buildWeChatCodeVerifyParams(context, appId, appSecret, weChatCode, weChatAppId);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        // Third-party verification calls record through recordVerifyResponse rather than
        // recordResponse.
        RequestRecorder.recordVerifyResponse(context, httpResponse);
        WeChatVerifyResult resModel = ResponseParser.parseWeChatCodeVerify(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * weChatTokenVerify 校验native微信授权情况（同步接口，请勿在主线程上调用）
     */
    public static WeChatVerifyResult weChatTokenVerify(Context context, String appId, String appSecret, String weChatToken, String weChatAppId, String weChatOpenId) {
        String requestUrl = "https://open.account.example/api/clientSuit/weChatTokenVerify.do";
        String params = RequestBuilder.buildWeChatTokenVerifyParams(context, appId, appSecret, weChatToken, weChatAppId, weChatOpenId);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordVerifyResponse(context, httpResponse);
        // The parser also receives the token and open id sent in the request, in addition to the
        // response.
        WeChatVerifyResult resModel = ResponseParser.parseWeChatTokenVerify(httpResponse, weChatToken, weChatOpenId);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * qq token授权登录情况（同步接口，请勿在主线程上调用）
     */
    public static QQVerifyResult qqTokenVerify(Context context, String appId, String appSecret, String qqToken) {
        String requestUrl = "https://open.account.example/api/clientSuit/qqTokenVerify.do";
        String params = RequestBuilder.buildQqVerifyParams(context, appId, appSecret, qqToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordVerifyResponse(context, httpResponse);
        // Recorded, parsed and logged in the same order as the other verification calls.
        QQVerifyResult resModel = ResponseParser.parseQqVerify(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * weiBoTokenVerify 校验微博 token授权情况（同步接口，请勿在主线程上调用）
     */
    public static WeiboVerifyResult weiboTokenVerify(Context context, String appId, String appSecret, String weiboToken) {
        String requestUrl = "https://open.account.example/api/clientSuit/weiBoTokenVerify.do";
        String params = RequestBuilder.buildWeiboVerifyParams(context, appId, appSecret, weiboToken);
        Map headers = commonHeaders(context);
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordVerifyResponse(context, httpResponse);
        // The parsed result is logged through logResult before it is returned.
        WeiboVerifyResult resModel = ResponseParser.parseWeiboVerify(httpResponse);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }

    /**
     * unifyLessLoginSafe 请求，返回原始响应内容（同步接口，请勿在主线程上调用）
     */
    public static String unifyLessLoginSafe(Context context, String appId, String appSecret, Map headers,
                                            String param) {
        String requestUrl = "https://open.account.example/api/account/unifyLessLoginSafe.do";
        String params = RequestBuilder.buildUnifyLessLoginParams(context, appId, appSecret, param);
        // The caller's headers are sent as given; commonHeaders is not added, so a null map sends
        // none.
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, params, null);
        RequestRecorder.recordVerifyResponse(context, httpResponse);
        String result = "";
        // A null response becomes the empty string, which is both logged and returned, so callers
        // cannot tell it from an empty body.
        if (httpResponse != null) {
            result = httpResponse.body;
        }
        // The whole raw body is logged instead of a parsed result code.
        LogService.logResponse(context, appId, appSecret, requestUrl, result, null);
        return result;
    }

    /**
     * 通用网络请求，返回原始响应内容（同步接口，请勿在主线程上调用）
     */
    public static String postRequest(Context context, String requestUrl, String appId, String appSecret, Map headers,
                                     Map params) {
        // The builder merges the credentials into the caller's map without a Context; the result
        // is sent as the request body.
        String jsonParams = RequestBuilder.buildCommonParams(appId, appSecret, params);
        // No Network is given, and the caller's headers are sent unchanged.
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, headers, jsonParams, null);
        String result = "";
        if (httpResponse != null) {
            result = httpResponse.body;
        }
        LogService.logResponse(context, appId, appSecret, requestUrl, result, null);
        return result;
    }


    /**
     * 直接请求指定的预取号url
     */
    public static PreGetMobileResModel preGetMobileDirect(Context context, String appId, String appSecret, String requestUrl, String extra_1, Network network) {
        // Fetches the given address as is, with no parameters built and no headers, over the
        // caller's Network.
        HttpResponse httpResponse = HttpRequest.fetch(context, requestUrl, network);
        // extra_1 takes the place that preGetMobile fills with the access token when parsing.
        PreGetMobileResModel resModel = ResponseParser.parsePreGetMobile(httpResponse, extra_1);
        logResult(context, appId, appSecret, requestUrl, resModel, null);
        return resModel;
    }


    /**
     * Posts an empty body with no headers and no Network and returns the raw body, or the empty
     * string when there is no response; nothing is recorded or logged.
     */
    public static String getTimeStamp(Context context) {
        String requestUrl = "https://open.account.example/openapi/special/getTimeStamp.do";
        HttpResponse httpResponse = HttpRequest.post(context, requestUrl, null, "", null);
        String result = "";
        if (httpResponse != null) {
            result = httpResponse.body;
        }
        return result;
    }


    /**
     * Reports a parsed result to LogService. A null model is logged with empty code and message;
     * for example, result 0 with msg "ok" is logged as "0" and "ok". Any exception is printed and
     * swallowed, so a logging failure never changes what the calling request method returns.
     */
    private static void logResult(Context context, String appId, String appSecret, String requestUrl, BaseResModel resModel, JSONObject extra_1) {
        try{
            if (resModel != null) {
                LogService.logRequestResult(context, appId, appSecret, requestUrl, Integer.toString(resModel.result), resModel.msg, null);
            } else {
                LogService.logRequestResult(context, appId, appSecret, requestUrl, "", "", null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 公共Header
     *
     * @param context
     * @return
     */
    public static Map commonHeaders(Context context) {
        // A new map on every call, so callers may add to or change it without affecting other
        // requests; with a null context it is returned empty.
        Map headers = new HashMap<String, String>();
        headers.clear();
        if (headers != null && context != null) {
            headers.put("deviceSystemType", "Android");
            headers.put("deviceSystemVersion", Build.VERSION.RELEASE);
            headers.put("clientPackageName", context.getPackageName());
            // The signature is read for the application's own package name, the same name sent in
            // the header above.
            headers.put("clientPackageNameSign", SignUtil.getPackageSignature(context, context.getPackageName()));
            headers.put("clientCtaSdkVersion", "v3.1.9");
        }

        return headers;
    }

}
