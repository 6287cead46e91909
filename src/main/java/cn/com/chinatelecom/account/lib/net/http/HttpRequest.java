package cn.com.chinatelecom.account.lib.net.http;

import android.content.Context;
import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends HTTP requests and reads the whole response into an HttpResponse. post and postDirect send
 * a UTF-8 form body and fetch sends none; all three go through request, which picks the route,
 * applies 15-second connect and read timeouts, and disconnects in finally. An IOException is
 * printed and reported as null, so callers must treat null as a network failure.
 */
public class HttpRequest {

    private static final int TIMEOUT_MS = 15000;

    public static HttpResponse post(Context context, String requestUrl, Map headers, String params, Network network) {
        // post never bypasses the proxy; postDirect with isDirect true does.
        return postDirect(context, requestUrl, headers, params, false, network);
    }

    /**
     * POST 表单请求
     *
     * @param isDirect .不经代理直接连接
     * @param network  .指定网络（如蜂窝网络），可为null
     * @return 应答，请求失败时为null
     */
    public static HttpResponse postDirect(Context context, String requestUrl, Map headers, String params, boolean isDirect, Network network) {
        return request(requestUrl, headers, params, isDirect, network);
    }

    /**
     * GET 请求
     *
     * @return 应答，请求失败时为null
     */
    public static HttpResponse fetch(Context context, String requestUrl, Network network) {
        return request(requestUrl, null, null, false, network);
    }

    private static HttpResponse request(String requestUrl, Map headers, String params, boolean isDirect, Network network) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(requestUrl);
            // A given Network takes precedence over isDirect; otherwise NO_PROXY bypasses any
            // configured proxy, and the default follows system settings.
            connection = (HttpURLConnection) (network != null ? network.openConnection(url)
                    : isDirect ? url.openConnection(Proxy.NO_PROXY) : url.openConnection());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
            // Without params the connection keeps the default GET; this Content-Type is set after
            // the caller's headers, so it replaces any caller value of the same name.
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            HttpResponse response = new HttpResponse();
            response.code = connection.getResponseCode();
            // Status 400 and above reads the error stream, which may be null, so the loop checks
            // it first and the body is then empty.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            response.body = body.toString("UTF-8");
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
