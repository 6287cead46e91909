/*
 * Holds an authorization response: the base result code and message, a token pair with their
 * expiry values, and account profile fields such as openId, nickname, login number and mobile.
 * parse copies each key from a JSONObject with the opt getters, so a missing key becomes an empty
 * string or 0 instead of an error. toJSONObject starts from getBaseResult and writes the same key
 * names back, so the two methods read and write matching keys.
 */
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * auth Bean
 */
public class AuthResult extends BaseResultSerializable{
    /**
     * 金融级accessToken
     */
    public String accessToken;
    /**
     * 有效时间
     */
    public long atExpiresIn;
    /**
     * 金融级引用令牌
     */
    public String refreshToken;
    /**
     * 有效时间
     */
    public long rfExpiresIn;
    /**
     * 用户唯一标识
     */
    public String openId;
    /**
     * 用户标识
     */
    public String userId;
    /**
     * 用户名 登录号码
     */
    public String userName;
    /**
     * 别名
     */
    public String aliasName;

    /**
     * 用户昵称
     */
    public String nickName;
    /**
     * 头像地址
     */
    public String userIconUrl;
    /**
     * 用户账户类型
     */
    public String userType;
    /**
     * 用户状态
     */
    public String status;
    /**
     * 邮箱随机串
     */
    public String  emailName;
    /**
     * 电话随机串
     */
    public String mobileName;
    /**
     * 是否新用户
     */
    public int newAccount;
    /**
     * 登录的类型
     */
    public int loginType;
    /**
     * 登录号码
     */
    public String loginNum;
    /**
     * 账号类型
     */
    public int type;
    /**
     * 手机号码
     */
    public String mobile;

    public AuthResult() {
        super();
    }

    @Override
    public AuthResult parse(JSONObject jsonObject) {
        // A null input changes nothing, so the object keeps the constructor's -7999 result and its
        // description, and parse still returns this.
        if (null != jsonObject) {
            // Result and msg are read first through the base class; a response without a result
            // key reads as 0.
            setBaseResult(jsonObject);
            accessToken = jsonObject.optString("accessToken");
            // optLong and optInt yield 0 for an absent or non-numeric value, so 0 can mean either
            // a real zero or a missing field.
            atExpiresIn = jsonObject.optLong("atExpiresIn");
            refreshToken = jsonObject.optString("refreshToken");
            rfExpiresIn = jsonObject.optLong("rfExpiresIn");
            openId = jsonObject.optString("openId");
            userId = jsonObject.optString("userId");
            userName = jsonObject.optString("userName");
            aliasName = jsonObject.optString("aliasName");
            nickName = jsonObject.optString("nickName");
            userIconUrl = jsonObject.optString("userIconUrl");
            userType = jsonObject.optString("userType");
            status = jsonObject.optString("status");
            emailName = jsonObject.optString("emailName");
            mobileName = jsonObject.optString("mobileName");
            newAccount = jsonObject.optInt("newAccount");
            loginType = jsonObject.optInt("loginType");
            loginNum = jsonObject.optString("loginNum");
            type = jsonObject.optInt("type");
            mobile = jsonObject.optString("mobile");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        // getBaseResult returns a new object already holding result and msg, and every field below
        // is added to it.
        JSONObject jsonObjectNew = getBaseResult();
        try {
            // With org.json, putting a null String removes the key, so a null token is left out of
            // the output and would read back through parse as an empty string.
            jsonObjectNew.put("accessToken", accessToken);
            jsonObjectNew.put("atExpiresIn", atExpiresIn);
            jsonObjectNew.put("refreshToken", refreshToken);
            jsonObjectNew.put("rfExpiresIn", rfExpiresIn);
            jsonObjectNew.put("openId",  openId);
            jsonObjectNew.put("userId", userId);
            jsonObjectNew.put("userName", userName);
            jsonObjectNew.put("aliasName", aliasName);
            jsonObjectNew.put("nickName", nickName);
            jsonObjectNew.put("userIconUrl", userIconUrl);
            jsonObjectNew.put("userType",  userType);
            jsonObjectNew.put("status",  status);
            jsonObjectNew.put("emailName", emailName);
            jsonObjectNew.put("mobileName", mobileName);
            jsonObjectNew.put("newAccount", newAccount);
            jsonObjectNew.put("loginType", loginType);
            jsonObjectNew.put("loginNum", loginNum);
            jsonObjectNew.put("type", type);
            jsonObjectNew.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectNew;
    }
}
