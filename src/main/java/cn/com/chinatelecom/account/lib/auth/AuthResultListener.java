package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

/**
 * 一键登录结果回调，由接入sdk的应用实现
 */
public interface AuthResultListener {

    /**
     * 登录成功
     */
    void onSuccess(AuthResultModel authResultModel);

    /**
     * 登录失败或取消，结果码见AuthResultModel.result
     */
    void onFail(AuthResultModel authResultModel);

    /**
     * 用户选择其他方式登录，由应用自行处理
     */
    void onCustomDeal();
}
