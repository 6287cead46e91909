/*
 * Static pass-through wrappers that forward device list, device deletion and switch status
 * requests to ApiClient with unchanged arguments and return its result on the calling thread.
 * Deleting devices returns the same model type as listing them.
 */
package cn.com.chinatelecom.account.lib.service;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.net.ApiClient;

/**
 * 设备和开关相关的接口
 */
public class DeviceService {

    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        return ApiClient.getAllUserDeviceInfo(context, appId, appSecret, accessToken);
    }

    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        // deleteAll takes the same arguments as getAll; only the ApiClient method called differs.
        return ApiClient.deleteAllUserDeviceInfo(context, appId, appSecret, accessToken);
    }

    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appId, String appSecret, String accessToken, String deviceId) {
        return ApiClient.deleteUserDeviceInfo(context, appId, appSecret, accessToken, deviceId);
    }

    public static SwitchStatusResModel querySwitchStatus(Context context, String appId, String appSecret, String accessToken) {
        return ApiClient.querySwitchStatus(context, appId, appSecret, accessToken);
    }

    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appId, String appSecret, String accessToken, String switchStatus) {
        // switchStatus is a plain string passed through unchecked.
        return ApiClient.setUserSwitchStatus(context, appId, appSecret, accessToken, switchStatus);
    }
}
