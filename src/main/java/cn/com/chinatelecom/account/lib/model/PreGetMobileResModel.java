/*
 * Pre-fetch result adding the token passed to network auth and a masked number.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 预取号结果
 */
public class PreGetMobileResModel extends BaseResModel {
    public String accessToken;         // 预取号码（networkAuth 使用）
    public String desenPhone;           // 脱敏手机号
}
