/*
 * Device list response; the list starts empty, not null, so readers can iterate it even when
 * parsing found no devices.
 */
package cn.com.chinatelecom.account.lib.model;

import java.util.ArrayList;

/**
 * 登录用户的设备列表
 */
public class UserDeviceInfoResModel extends BaseResModel {
    public ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

    public static class DeviceInfo {
        public String deviceId;        // 设备id
        public String deviceModel;     // 设备型号
        public long loginTime;         // 登录时间
    }
}
