package cn.com.chinatelecom.account.lib.ui;

/**
 * 二维码登录h5页面，requestUrl 已带签名参数
 */
public class QrCodeWebViewActivity extends WebViewActivity {
}
