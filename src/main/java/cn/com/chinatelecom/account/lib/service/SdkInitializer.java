/*
 * Starts a new thread that asks ApiClient.updateResource for the SDK's resources. Only when that
 * result is 0 does it store the returned login page address in LoginUrlConfig. init returns at
 * once, so the address is set some time later.
 */
package cn.com.chinatelecom.account.lib.service;

import android.content.Context;

import cn.com.chinatelecom.account.lib.core.LoginUrlConfig;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.net.ApiClient;

/**
 * sdk初始化：在工作线程上更新动态资源，取得登录页面地址
 */
public class SdkInitializer {

    public void init(final Context context, final String appId, final String appSecret) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResourceResModel resModel = ApiClient.updateResource(context, appId, appSecret, "", "");
                if (resModel.result == 0) {
                    LoginUrlConfig.setLoginUrl(resModel.loginUrl);
                }
            }
        }).start();
    }
}
