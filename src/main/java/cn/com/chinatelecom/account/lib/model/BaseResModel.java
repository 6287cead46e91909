/*
 * Base for response models; it starts at -7999 with its description, and stays there unless
 * parsing overwrites result and msg.
 */
package cn.com.chinatelecom.account.lib.model;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

/**
 * 接口返回结果的基类
 */
public class BaseResModel {
    public int result;       // 结果码，0为成功
    public String msg;       // 结果描述

    public BaseResModel() {
        result = -7999;
        msg = StateCodeDescription.getCodeDescription(-7999);
    }
}
