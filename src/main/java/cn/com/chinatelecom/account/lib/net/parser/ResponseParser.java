/*
 * Turns HttpResponse objects from HttpRequest into the SDK's result models. Each parse method
 * creates a fresh model, so result starts at -7999; read or parseAuthResult then sets -8001 for a
 * null response, or copies result and msg from the JSON. When a key is passed, json replaces the
 * body with the decrypted data field. Type-specific fields are filled only when JSON was obtained,
 * so a failed request leaves them at their defaults.
 */
package cn.com.chinatelecom.account.lib.net.parser;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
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
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析接口应答：无应答为-8001，非JSON应答保留模型默认的-7999
 */
public class ResponseParser {

    /**
     * @param accessToken .应答中没有accessToken时保留的值
     */
    public static PreGetMobileResModel parsePreGetMobile(HttpResponse httpResponse, String accessToken) {
        PreGetMobileResModel resModel = new PreGetMobileResModel();
        JSONObject json = read(httpResponse, resModel, null);
        // Falls back to the caller's token when there is no JSON or no accessToken key, e.g. a
        // null response returns -8001 with the token passed in.
        resModel.accessToken = json == null ? accessToken : json.optString("accessToken", accessToken);
        if (json != null) {
            // optString gives "" for a missing key, unlike the null left when no JSON was
            // obtained.
            resModel.desenPhone = json.optString("desenPhone");
        }
        return resModel;
    }

    /**
     * @param encryptedAppSecret .encrypt(appSecret)，用于解开 data
     */
    public static AuthResultBean parseNetworkAuth(HttpResponse httpResponse, String encryptedAppSecret) {
        // Only this parser and parseAccountLogin pass a key, so only they decrypt a data field.
        return parseAuth(httpResponse, new AuthResultBean(), encryptedAppSecret);
    }

    public static UpdateResourceResModel parseUpdateResource(HttpResponse httpResponse) {
        UpdateResourceResModel resModel = new UpdateResourceResModel();
        JSONObject json = read(httpResponse, resModel, null);
        if (json != null) {
            resModel.loginUrl = json.optString("loginUrl");
        }
        return resModel;
    }

    public static BaseResModel parseBase(HttpResponse httpResponse) {
        BaseResModel resModel = new BaseResModel();
        read(httpResponse, resModel, null);
        return resModel;
    }

    public static BaseResModel parseBindUserDeviceInfo(HttpResponse httpResponse) {
        // Binding needs only the common result and msg, so it reuses parseBase.
        return parseBase(httpResponse);
    }

    public static AuthResult parseLogon(HttpResponse httpResponse) {
        return parseAuthResult(httpResponse, null);
    }

    /**
     * @param encryptedAppSecret .encrypt(appSecret)，用于解开 data
     */
    public static AuthResult parseAccountLogin(HttpResponse httpResponse, String encryptedAppSecret) {
        return parseAuthResult(httpResponse, encryptedAppSecret);
    }

    public static SwitchStatusResModel parseQuerySwitchStatus(HttpResponse httpResponse) {
        SwitchStatusResModel resModel = new SwitchStatusResModel();
        JSONObject json = read(httpResponse, resModel, null);
        if (json != null) {
            resModel.switchStatus = json.optString("switchStatus");
        }
        return resModel;
    }

    public static SwitchStatusResModel parseSetSwitchStatus(HttpResponse httpResponse) {
        // Set and query responses share one layout, so the same parser is reused.
        return parseQuerySwitchStatus(httpResponse);
    }

    public static UserDeviceInfoResModel parseUserDeviceInfo(HttpResponse httpResponse) {
        UserDeviceInfoResModel resModel = new UserDeviceInfoResModel();
        JSONObject json = read(httpResponse, resModel, null);
        // A missing deviceList or absent JSON leaves the list empty; within an entry, optString
        // and optLong give "" and 0 for absent keys.
        JSONArray devices = json == null ? null : json.optJSONArray("deviceList");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            UserDeviceInfoResModel.DeviceInfo deviceInfo = new UserDeviceInfoResModel.DeviceInfo();
            deviceInfo.deviceId = device.optString("deviceId");
            deviceInfo.deviceModel = device.optString("deviceModel");
            deviceInfo.loginTime = device.optLong("loginTime");
            resModel.deviceList.add(deviceInfo);
        }
        return resModel;
    }

    public static QueryUserInfoResult parseUserInfo(HttpResponse httpResponse) {
        QueryUserInfoResult resModel = new QueryUserInfoResult();
        JSONObject json = read(httpResponse, resModel, null);
        if (json != null) {
            resModel.openId = json.optString("openId");
            resModel.userName = json.optString("userName");
            resModel.nickName = json.optString("nickName");
            resModel.mobile = json.optString("mobile");
        }
        return resModel;
    }

    public static WeChatVerifyResult parseWeChatCodeVerify(HttpResponse httpResponse) {
        return parseAuth(httpResponse, new WeChatVerifyResult(), null);
    }

    public static WeChatVerifyResult parseWeChatTokenVerify(HttpResponse httpResponse, String weChatToken, String weChatOpenId) {
        WeChatVerifyResult resModel = parseAuth(httpResponse, new WeChatVerifyResult(), null);
        // Set after parseAuth, so the caller's token and openid replace whatever the parse left
        // here, even when the request failed.
        resModel.weChatToken = weChatToken;
        resModel.weChatOpenId = weChatOpenId;
        return resModel;
    }

    public static QQVerifyResult parseQqVerify(HttpResponse httpResponse) {
        return parseAuth(httpResponse, new QQVerifyResult(), null);
    }

    public static WeiboVerifyResult parseWeiboVerify(HttpResponse httpResponse) {
        return parseAuth(httpResponse, new WeiboVerifyResult(), null);
    }

    private static <T extends AuthResultBean> T parseAuth(HttpResponse httpResponse, T resModel, String encryptedAppSecret) {
        JSONObject json = read(httpResponse, resModel, encryptedAppSecret);
        // Without JSON the model keeps -8001 or -7999; otherwise the object returned by
        // AuthActivityUtils.parse is the result.
        return json == null ? resModel : AuthActivityUtils.parse(json, resModel);
    }

    private static AuthResult parseAuthResult(HttpResponse httpResponse, String encryptedAppSecret) {
        AuthResult resModel = new AuthResult();
        // Mirrors read for a null response, but with JSON it leaves result and msg to
        // AuthResult.parse instead of copying them here.
        if (httpResponse == null) {
            resModel.result = -8001;
            resModel.msg = StateCodeDescription.getCodeDescription(-8001);
        } else {
            JSONObject json = json(httpResponse, encryptedAppSecret);
            if (json != null) {
                resModel.parse(json);
            }
        }
        return resModel;
    }

    /**
     * 读出结果码和描述
     *
     * @return 应答的JSON，无应答或非JSON时为null
     */
    private static JSONObject read(HttpResponse httpResponse, BaseResModel resModel, String encryptedAppSecret) {
        // -8001 marks no response at all, distinct from the default -7999 kept when the body is
        // not JSON.
        if (httpResponse == null) {
            resModel.result = -8001;
            resModel.msg = StateCodeDescription.getCodeDescription(-8001);
            return null;
        }
        JSONObject json = json(httpResponse, encryptedAppSecret);
        if (json != null) {
            // optInt returns 0 when result is missing or not numeric, so a JSON body without
            // result reads as success code 0.
            resModel.result = json.optInt("result");
            resModel.msg = json.optString("msg");
        }
        return json;
    }

    /**
     * 应答的JSON；有密钥且带 data 时为解开后的 data
     */
    private static JSONObject json(HttpResponse httpResponse, String encryptedAppSecret) {
        try {
            JSONObject json = new JSONObject(httpResponse.body);
            // When this branch runs, the decrypted text replaces the outer object, so result and
            // msg are then read from inside data.
            if (encryptedAppSecret != null && json.has("data")) {
                return new JSONObject(CryptoUtil.decrypt(json.getString("data"), encryptedAppSecret));
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
