/*
 * Shows a WebView login page and bridges it to the host app. onCreate reads appId, appSecret, the
 * hasat flag and loginList from the Intent, configures the WebView, and loads the configured login
 * URL or a bundled auto-login page. Page script drives the flow through JSKitOnClient: it fetches
 * init data, starts gateway login, reports the outcome, redirects and toggles the keyboard. Each
 * outcome ends in finishWithResult or finishWithCode, which close the activity and hand a result
 * to CtAuth.setLoginResult; the back button can end it the same way with -7002.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.R;
import cn.com.chinatelecom.account.lib.service.LogService;
import cn.com.chinatelecom.account.lib.core.LoginUrlConfig;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.common.ClientInfo;
import cn.com.chinatelecom.account.lib.common.RandomHelper;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.NetworkInfoUtil;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtils;
import cn.com.chinatelecom.account.lib.utils.ViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AuthActivity extends Activity {

    private final static String TAG = AuthActivity.class.getSimpleName();

    private LinearLayout rootLayout = null;

    WebView webView = null;
    private AuthWebChromeClient chromeClient;
    Context context;
    ProgressBar progressBar;

    /**
     * 应证loginAppId
     */
    String appId = null;

    /**
     * 验证密匙
     */
    String appSecret = null;

    /**
     * 有token
     */
    String hasAt;



    /**
     * Client details from ClientInfo, appended to the WebView user agent; they must be loaded
     * before setupWebView runs.
     */
    private Map userAgentParams = null;
    /**
     * List passed with the result's openId to existToken in loginSuccess; null when the Intent
     * omits the extra.
     */
    ArrayList loginList = null;


    UploadMessage uploadMessage = new UploadMessage(); //上报日志参数


    /**
     * Result awaiting the page's autoLoginSuccess call, which delivers it and resets it to null;
     * if it is still null then, the page gets a -71001 callback instead and the activity stays
     * open.
     */
    AuthResultModel pendingResult = null;


    /**
     * 登录页面地址
     */
    static String loginUrl;
    /**
     * Static, so the last value set by the page survives across instances in the same process
     * until loginWay is called again.
     */
    static String loginWay = ""; //登录方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        this.setContentView(rootLayout);

        context = this;

        Intent loginIntent = this.getIntent();
        if (loginIntent != null) {
            appId = loginIntent.getStringExtra("appId");
            appSecret = loginIntent.getStringExtra("appSecret");
            hasAt = loginIntent.getStringExtra("hasat");
            loginList = loginIntent.getStringArrayListExtra("loginList");
        }
        userAgentParams = ClientInfo.getUserAgentParams(context);
        try {
            // If setup throws part-way, webView may be null or only partly configured;
            // loadInitialUrl checks for null before loading.
            this.setupWebView(rootLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the WebView exists but before loading; an empty config value makes
        // loadInitialUrl fall back to the bundled page.
        loginUrl = LoginUrlConfig.getLoginUrl();
        loadInitialUrl();
    }

    private void setupWebView(LinearLayout rootLayout) {
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);

        //加载框
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar goes into the root layout's parent, the content container, so it sits beside the
        // WebView's layout rather than inside it; any failure here just leaves the bar out.
        try {
            progressBar.setIndeterminate(false);
            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient));
            // The height of 7 is in pixels, since layout params take raw pixel sizes.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
            ((ViewGroup) rootLayout.getParent()).addView(progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootLayout.addView(webView);


        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes page text at 100% so system font scaling does not resize the login page.
            webSettings.setTextZoom(100);
        }

        if (userAgentParams != null) {
            if (userAgentParams.size() > 0) {
                // Appends the string built from the client parameters to the default user agent;
                // an empty map leaves it unchanged.
                String userAgentString = webSettings.getUserAgentString() + AuthActivityUtils.getUserAgentStringParams(userAgentParams);
                webSettings.setUserAgentString(userAgentString);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            // Older platforms call the setter by reflection; any exception or Error is printed and
            // the WebView keeps its default.
            try {
                Class<?> clazz = webSettings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webSettings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // Javascript接口；API 17 以下页面脚本可经接口对象反射调用任意方法，不注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");
        }

        // webview 处理 进度条及文件选择
        chromeClient = new AuthWebChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);

        // webview 处理 响应事件
        webView.setWebViewClient(new AuthWebViewClient(this, rootLayout));
    }

    private void loadInitialUrl() {
        // Uses the configured URL when present, otherwise the bundled auto-login page; nothing
        // loads if the WebView was not created.
        if (webView != null && !TextUtils.isEmpty(loginUrl)) {
            webView.loadUrl(loginUrl);
        } else if (webView != null) {
            webView.loadUrl("file:///android_asset/ctares/auto_login.html");
        }
    }

    /**
     * 接收文件选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10000 goes to receiveData and 10001 to receiveDataFor5; a cancelled pick or a
        // missing Intent passes null.
        if (requestCode == 10000) {
            if (chromeClient != null) {
                chromeClient.receiveData((data != null && resultCode == RESULT_OK) ? data.getData() : null);
            }
        } else if (requestCode == 10001) {
            if (chromeClient != null) {
                chromeClient.receiveDataFor5((data != null && resultCode == RESULT_OK) ? data.getData() : null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With history: error, login and SMS login pages reload loginUrl, the auto-login page
        // finishes with -7002, and other pages go back one step; a null current URL ignores the
        // press. Without history the activity finishes with -7002.
        if (webView != null && webView.canGoBack()) {
            if (webView.getUrl() != null){
                if (webView.getUrl().contains("/error.html") || webView.getUrl().contains("/login.html") || webView.getUrl().contains("/sms_login.html")){		//加载异常  / 登录页面 不返回
                    webView.loadUrl(loginUrl);
                }else if(webView.getUrl().contains("/auto_login.html")){
                    finishWithCode(-7002);
                }else {
                    webView.goBack();
                }
            }
        } else {
            finishWithCode(-7002);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView is detached from the layout before it is hidden and destroyed, and
            // failures are printed so super.onDestroy still runs.
            if (rootLayout != null){
                rootLayout.removeAllViews();
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    void finishWithResult(AuthResultModel authResultModel) {
        // finish only schedules closing, so the result is still handed over while the activity is
        // alive.
        AuthActivity.this.finish();
        CtAuth.setLoginResult(authResultModel,false);
    }

    void finishWithCode(int code) {
        AuthActivity.this.finish();
        AuthResultModel result = new AuthResultModel();
        result.result = code;
        // The message comes from the code's description table, so callers pass only the code.
        result.msg = StateCodeDescription.getCodeDescription(code);
        CtAuth.setLoginResult(result,false);
    }

    /**
     * 给js发送网关回调
     */
    final void sendGatewayCallback(int code) {
        // Sends the code with network type and operator to the page's
        // autoLogin.gatewayLoginCallBack, passing the JSON as a single-quoted string argument.
        JSONObject jsCallbackObject = AuthActivityUtils.getJsCallbackObject(code, "", "", StateCodeDescription.getCodeDescription(code), NetworkInfoUtil.getNetworkType(context), false, DeviceInfoUtil.getOperatorType(context));
        String js = "javascript:autoLogin.gatewayLoginCallBack('" + (jsCallbackObject != null ? jsCallbackObject.toString() : "") + "'" + ")";
        AuthActivityUtils.jsCallBack(context, js, webView, 300L);
    }


    /**
     * 上报日志
     *
     * @param context
     * @param loginType                登录方式 预加载/ 短信
     * @param params
     * @param loginAuthCode
     * @param status
     * @param desensationPhone
     * @param switchFlag
     * @param internetTyp
     * @param operatorType
     * @param networkType
     * @param uploadMessage
     */
    public void reportLoginEvent(Context context, String loginType, String params, String loginAuthCode, String status, String desensationPhone, String switchFlag, String internetTyp, String operatorType, String networkType, UploadMessage uploadMessage) {
        String isSwitch = "";
        String time = "";
        String codeMsg = "";
        String codeResult = "";
        String code = "";

        // A null uploadMessage sends empty strings for its five fields.
        if (uploadMessage != null) {
            isSwitch = uploadMessage.isSwitch;
            time = uploadMessage.time;
            codeMsg = uploadMessage.codeMsg;
            codeResult = uploadMessage.codeResult;
            code = uploadMessage.code;
        }
        // Argument order differs from this method's own: the uploadMessage switch and time fields
        // sit after internetTyp, and its code fields come between operatorType and networkType.
        LogService.logEvent(context, loginType, params, loginAuthCode, status, desensationPhone, switchFlag, internetTyp, isSwitch, time, operatorType, codeResult, codeMsg, code, networkType);
    }

    /**
     * Exposed to page script as JSKitOnClient on API 17 and up; WebView calls these methods on its
     * own background thread, not the main thread.
     */
    static class JSKitOnClient {

        final AuthActivity activity;

        JSKitOnClient(AuthActivity activity){
            this.activity = activity;
        }

        /**
         * 返回回调数据
         *
         * @param jsonPara
         */
        @JavascriptInterface
        public void methodWithJsonPara(String jsonPara) {
            try {
                JSONObject jsonObject = new JSONObject(jsonPara);
                if (jsonObject != null) {
                    // -5000 keeps the page open and only toasts a non-empty msg; any other code,
                    // including 0 for a missing result, closes with that code, so {"result":-7002}
                    // ends as finishWithCode(-7002). Invalid JSON is printed and ignored.
                    if (-5000 == jsonObject.optInt("result")) {
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            ToastUtils.show(activity.context, jsonObject.optString("msg"));
                        }
                    } else {
                        activity.finishWithCode(jsonObject.optInt("result"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getClientInitData() {     // 返回初始化参数
            // A new random value is made from appSecret on each call and sent with appId and
            // hasAt.
            String random = RandomHelper.createRandom(activity.context, activity.appSecret);
            return AuthActivityUtils.initDataJsonObject(activity.context, activity.appId, activity.hasAt, random);
        }

        /**
         * 网关登录
         */
        @JavascriptInterface
        public void gatewayLogin() {
            // Each call starts its own thread, so the page's call returns at once.
            new Thread(new GatewayLoginRunnable(this)).start();

        }

        /**
         * 自动登录返回之后 返回app
         */
        @JavascriptInterface
        public void autoLoginSuccess() {
            if (null != activity.pendingResult) {
                activity.finishWithResult(activity.pendingResult);
            } else {
                JSONObject jsCallbackObject = AuthActivityUtils.getJsCallbackObject(-71001, "", "", StateCodeDescription.getCodeDescription(-71001), NetworkInfoUtil.getNetworkType(activity.context), false, DeviceInfoUtil.getOperatorType(activity.context));
                String js = "javascript:autoLogin.gatewayLoginCallBack('" + (jsCallbackObject != null ? jsCallbackObject.toString() : "") + "'" + ")";
                AuthActivityUtils.jsCallBack(activity.context, js, activity.webView, 300L);
            }
            // Cleared in both branches so a repeated call cannot deliver the same result twice.
            activity.pendingResult = null;
        }

        /**
         * 记录登录方式
         *
         * @param param
         */
        @JavascriptInterface
        public void loginWay(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject != null) {
                    // Read by loginSuccess to pick the reported login type; invalid JSON keeps the
                    // previous value.
                    AuthActivity.loginWay = jsonObject.optString("loginWay");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 返回登录的回调
         *
         * @param param
         */
        @JavascriptInterface
        public void loginSuccess(String param) {
            boolean userLoginChecked = false;
            JSONObject jsonObject = null;

            String loginType = "";  //登录方式;  预加载,短信登录
            // "sms" reports type 4 and "account" type 3; any other value reports an empty type.
            if (TextUtils.equals(AuthActivity.loginWay, "sms")) {
                loginType = "4";
            }
            if (TextUtils.equals(AuthActivity.loginWay, "account")) {
                loginType = "3";
            }

            // An empty param, or one for which parseDataString gives no JSON, is logged and ends
            // below with -7005.
            if (!TextUtils.isEmpty(param)) {
                jsonObject = AuthActivityUtils.parseDataString(param, activity.appSecret);
            }

            AuthResultBean result = null;
            if (null != jsonObject) {
                result = AuthActivityUtils.parse(jsonObject);
                // A successful result whose openId existToken finds in loginList asks the page to
                // confirm through checkUserLogin('true') and keeps the activity open, without
                // logging or finishing.
                if (null != result && result.result == 0 && AuthActivityUtils.existToken(activity.loginList, result.openId)) {
                    //存在token
                    String js = "javascript:checkUserLogin('" + "true" + "')";
                    AuthActivityUtils.jsCallBack(activity.context, js, activity.webView, 300L);
                    userLoginChecked = true;
                }
            } else {
                //回调为空 返回码7005
                LogService.logEvent(activity.context, activity.appId, activity.appSecret, "loginSuccess", loginType, Integer.toString(-7005), "", "", "", "", "", "", "", "", "1");
                activity.finishWithCode(-7005);
                return;
            }

            if (userLoginChecked) {
                return;
            }
            //上报
            LogService.logEvent(activity.context, activity.appId, activity.appSecret, "loginSuccess", loginType, "0", "", null == result ? "" : result.desenPhone, "", "", "", "", "", "", "1");

            // With an appSecret set, a success lacking an accessToken is treated as failed;
            // without an appSecret the result is returned even with no token.
            if (null != result && !TextUtils.isEmpty(activity.appSecret) && result.result == 0 && TextUtils.isEmpty(result.accessToken)) {
                //返回登录结果失败
                activity.finishWithCode(-7005);
                return;
            }
            LogService.logAuthResult(activity.context, result, activity.appSecret);
            // Example: loginWay sms, result 0, openId not found, token present: the event logs
            // type 4 and code 0, then the converted model is returned. If parse yielded null, the
            // caller gets a default model.
            activity.finishWithResult(AuthResultBean.toAuthResultModel(result));
        }

        /**
         * 网络是否可用
         *
         * @param param
         * @return
         */
        @JavascriptInterface
        public String isNetworkAvailable(String param) {
            // param is ignored; the answer is the text true or false for the script.
            return NetworkInfoUtil.isNetworkAvailable(activity.context) ? "true" : "false";
        }

        /**
         * 页面牵引
         *
         * @param param
         */
        @JavascriptInterface
        public void redirectJs(String param) {
            String js = "";
            try {
                JSONObject jsonObject = new JSONObject(param);
                js = jsonObject.getString("toUrl");
                // A toUrl not starting with http is resolved against loginUrl's folder: with
                // loginUrl x/y/login.html, sms_login.html becomes x/y/sms_login.html. A missing
                // toUrl throws and nothing loads.
                if (null != js && !js.startsWith("http") && !TextUtils.isEmpty(AuthActivity.loginUrl)) {
                    js = AuthActivity.loginUrl.substring(0, AuthActivity.loginUrl.lastIndexOf('/') + 1) + js;
                }
                AuthActivityUtils.jsCallBack(activity.context, js, activity.webView, 200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 获取JS类的名字
         *
         * @return
         */
        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        /**
         * 弹出键盘
         *
         * @param message
         */
        @JavascriptInterface
        public void callClientKeyBoard(String message) {
            // Focuses the WebView first so the soft keyboard has a target; message is unused.
            activity.webView.requestFocus(View.FOCUS_DOWN);
            try {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.webView, 0);
                imm.isActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 隐藏键盘
         */
        @JavascriptInterface
        public void hideClientKeyBoard() {
            ViewUtils.hideSoftInput(activity.context);
        }


        /**
         * 获取屏幕高度
         *
         * @return
         */
        @JavascriptInterface
        public int getScreenHeight() {
            // Screen height minus the status bar, converted from pixels to dp and truncated to an
            // int.
            return (int) ViewUtils.px2dip(activity.context, ViewUtils.getScreenHeight(activity) - ViewUtils.getStatusBarHeight(activity));
        }

        /**
         * 基础登录 页面跳转
         */
        @JavascriptInterface
        public void basicLoginCallBack() {
            //关闭页面
            activity.finish();
            //返回后 去基础登录
            CtAuth.setLoginResult(null,true);
        }

    }
}
