/*
 * Response model carrying the switch status string from query or set calls.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 开关状态结果
 */
public class SwitchStatusResModel extends BaseResModel {
    public String switchStatus;        // 开关状态
}
