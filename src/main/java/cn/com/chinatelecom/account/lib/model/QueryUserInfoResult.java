/*
 * User profile response; the four fields stay null when no JSON response was obtained.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 用户信息
 */
public class QueryUserInfoResult extends BaseResModel {
    public String openId;              // 用户唯一标识
    public String userName;            // 用户名
    public String nickName;            // 昵称
    public String mobile;              // 手机号码
}
