/*
 * Resource update response carrying the login page address returned by the server.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 动态资源更新结果
 */
public class UpdateResourceResModel extends BaseResModel {
    public String loginUrl;            // 登录页面地址
}
