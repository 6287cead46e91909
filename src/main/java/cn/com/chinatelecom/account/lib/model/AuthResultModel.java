package cn.com.chinatelecom.account.lib.model;

/**
 * 一键登录返回给应用的结果
 */
public class AuthResultModel extends BaseResModel {
    public String accessToken;         // 金融级accessToken
    /**
     * The expiry fields are boxed and may be null. timeStamp is primitive and defaults to 0.
     */
    public Long atExpiresIn;             // accessToken 有效时间
    public String refreshToken;         // 重获取accessToken 引用
    public Long rfExpiresIn;             // refreshToken 有效时间
    public String status;              // 用户状态
    public String openId;              // 用户唯一标识
    public String loginMode;            // 登录方式
    public long timeStamp;              // 时间戳
}
