package cn.com.chinatelecom.account.lib.model;

/**
 * 微博授权校验结果：已绑定的微博账号登录
 */
public class WeiboVerifyResult extends AuthResultBean {
}
