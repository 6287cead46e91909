/*
 * Runs a one-click login for the activity that owns the given JSKitOnClient. It first pre-fetches
 * the number and, only if that returns 0, authorizes with the access token it got. On success the
 * result model is stored in activity.pendingResult before sendGatewayCallback is called.
 */
package cn.com.chinatelecom.account.lib.ui;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.net.ApiClient;

/**
 * 网关（一键）登录：预取号，再提交授权，结果回调给页面
 */
class GatewayLoginRunnable implements Runnable {

    private final AuthActivity activity;

    GatewayLoginRunnable(AuthActivity.JSKitOnClient client) {
        this.activity = client.activity;
    }

    @Override
    public void run() {
        PreGetMobileResModel preGetMobile = ApiClient.preGetMobile(activity.context, activity.appId, activity.appSecret, "", "", false, null);
        int code = preGetMobile.result;
        if (code == 0) {
            AuthResultBean authResultBean = ApiClient.networkAuth(activity.context, activity.appId, activity.appSecret, preGetMobile.accessToken, false, null);
            code = authResultBean.result;
            if (code == 0) {
                activity.pendingResult = AuthResultBean.toAuthResultModel(authResultBean);
            }
        }
        // This is reached in every case: it sends the pre-fetch code if that step failed, and
        // otherwise the authorization code.
        activity.sendGatewayCallback(code);
    }
}
