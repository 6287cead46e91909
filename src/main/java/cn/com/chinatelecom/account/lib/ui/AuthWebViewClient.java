/*
 * Replaces the page with an error page from android_asset when the top-level document fails to
 * load.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 设置了WebViewClient，页面跳转便留在WebView内；主页面加载出错时显示错误页
 */
class AuthWebViewClient extends WebViewClient {

    AuthWebViewClient(AuthActivity activity, LinearLayout rootLayout) {
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors in sub-resources, such as images or scripts, leave the current page in place.
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/ctares/error.html");
        }
    }
}
