/*
 * Read by RequestRecorder before each log line; off by default.
 */
package cn.com.chinatelecom.account.lib.utils;

/**
 * debug模式：打开时把每次请求的地址、结果和返回内容打印到logcat
 */
public class DebugConfig {
    public static boolean debugMode = false;
}
