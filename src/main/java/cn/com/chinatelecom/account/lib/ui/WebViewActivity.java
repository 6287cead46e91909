/*
 * Shows a full-screen WebView page whose address comes from the starting intent. The page reports
 * back through a JavaScript bridge, which passes its JSON to the static ctListener and then closes
 * the activity. The newest instance is kept in a static field so other code can reach it.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.net.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * h5页面（我的页面）；页面通过 JSKitOnClient.methodWithJsonPara 把结果交给 ctListener
 */
public class WebViewActivity extends Activity {

    public static CtListener ctListener;

    private static Activity currentActivity;

    WebView webView;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The bridge is added only on API 17 and above, where only methods marked
        // @JavascriptInterface are exposed. Older devices load the page without the bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
        }

        Intent intent = getIntent();
        String requestUrl = intent.getStringExtra("requestUrl");
        String accessToken = intent.getStringExtra("accessToken");
        // When an access token is given, signed common parameters are appended as a query, e.g.
        // ?appId=...&timeStamp=...&accessToken=...&sign=... Without a token the URL loads as
        // given.
        if (!TextUtils.isEmpty(accessToken)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("accessToken", accessToken);
            requestUrl += "?" + RequestBuilder.buildCommonParams(intent.getStringExtra("thirdAppId"), intent.getStringExtra("thirdAppSecret"), params);
        }
        webView.loadUrl(requestUrl);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already hold the slot, so only the instance that owns it clears it.
        if (currentActivity == this) {
            currentActivity = null;
        }
        webView.destroy();
        super.onDestroy();
    }

    class JSKitOnClient {

        @JavascriptInterface
        public void methodWithJsonPara(String json) {
            if (ctListener != null) {
                ctListener.onCallBack(json);
            }
            finish();
        }
    }
}
