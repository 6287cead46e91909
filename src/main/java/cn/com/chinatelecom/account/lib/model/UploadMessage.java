/*
 * Plain holder of five string fields for a log upload, with no logic.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 上报日志参数
 */
public class UploadMessage {
    public String isSwitch;
    public String time;
    public String codeMsg;
    public String codeResult;
    public String code;
}
