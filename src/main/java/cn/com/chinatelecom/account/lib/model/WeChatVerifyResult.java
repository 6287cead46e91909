/*
 * WeChat verify result; token verification copies the caller's token and openid into it.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 微信授权校验结果：已绑定的微信账号登录
 */
public class WeChatVerifyResult extends AuthResultBean {
    public String weChatToken;         // 微信token
    public String weChatOpenId;        // 微信openid
}
