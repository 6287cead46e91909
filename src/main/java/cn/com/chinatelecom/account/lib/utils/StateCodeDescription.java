/*
 * Maps the SDK's negative result codes to Chinese messages. Any code not listed, including 0 and
 * server codes such as 10002, gets the undefined-code text.
 */
package cn.com.chinatelecom.account.lib.utils;

/**
 * sdk结果码说明
 */
public class StateCodeDescription {

    public static String getCodeDescription(int code) {
        switch (code) {
            case -7999:
                return "未知错误";
            case -7002:
                return "用户取消登录";
            case -7005:
                return "登录结果缺失";
            case -71001:
                return "网关登录未完成";
            case -8001:
                return "网络不可用";
            default:
                return "未定义的状态码";
        }
    }
}
