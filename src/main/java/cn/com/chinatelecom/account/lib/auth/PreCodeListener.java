/*
 * Receives one pre-fetch result model; AuthService.getPreCode calls it on a worker thread.
 */
package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;

/**
 * 预取号结果回调，由接入sdk的应用实现
 */
public interface PreCodeListener {

    void onResult(PreGetMobileResModel preGetMobileResModel);
}
