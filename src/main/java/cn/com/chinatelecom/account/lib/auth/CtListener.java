package cn.com.chinatelecom.account.lib.auth;

/**
 * h5页面回调，由接入sdk的应用实现
 */
public interface CtListener {

    /**
     * @param json 页面返回的数据，无数据时为null
     */
    void onCallBack(String json);
}
