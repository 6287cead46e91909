package cn.com.chinatelecom.account.lib.model;

/**
 * qq授权校验结果：已绑定的qq账号登录
 */
public class QQVerifyResult extends AuthResultBean {
}
