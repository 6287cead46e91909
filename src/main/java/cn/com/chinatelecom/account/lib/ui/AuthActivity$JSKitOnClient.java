package cn.com.chinatelecom.account.lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.common.RandomHelper;
import cn.com.chinatelecom.account.lib.service.LogService;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.NetworkInfoUtil;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtils;
import cn.com.chinatelecom.account.lib.utils.ViewUtils;

import org.json.JSONObject;

class AuthActivity$JSKitOnClient {

    final AuthActivity activity;

    AuthActivity$JSKitOnClient(AuthActivity activity){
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
        String random = RandomHelper.createRandom(activity.context, activity.appSecret);
        return AuthActivityUtils.initDataJsonObject(activity.context, activity.appId, activity.hasAt, random);
    }

    /**
     * 网关登录
     */
    @JavascriptInterface
    public void gatewayLogin() {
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
        if (TextUtils.equals(AuthActivity.loginWay, "sms")) {
            loginType = "4";
        }
        if (TextUtils.equals(AuthActivity.loginWay, "account")) {
            loginType = "3";
        }

        if (!TextUtils.isEmpty(param)) {
            jsonObject = AuthActivityUtils.parseDataString(param, activity.appSecret);
        }

        AuthResultBean result = null;
        if (null != jsonObject) {
            result = AuthActivityUtils.parse(jsonObject);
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

        if (null != result && !TextUtils.isEmpty(activity.appSecret) && result.result == 0 && TextUtils.isEmpty(result.accessToken)) {
            //返回登录结果失败
            activity.finishWithCode(-7005);
            return;
        }
        LogService.logAuthResult(activity.context, result, activity.appSecret);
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
        activity.webView.requestFocus(View.FOCUS_DOWN);
        try {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService("input_method");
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
        int screenHeight = (int) ViewUtils.px2dip(activity.context, ViewUtils.getScreenHeight(activity) - ViewUtils.getStatusBarHeight(activity));
        return screenHeight;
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
