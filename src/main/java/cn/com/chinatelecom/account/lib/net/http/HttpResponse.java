/*
 * Holds the status code and UTF-8 body text of one HTTP response.
 */
package cn.com.chinatelecom.account.lib.net.http;

/**
 * http应答：状态码和内容
 */
public class HttpResponse {
    public int code;
    public String body;
}
