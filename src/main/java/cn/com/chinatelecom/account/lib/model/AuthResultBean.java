/*
 * Carries a login response with tokens, expiries, a timestamp, masked phone, exchange code and
 * login mode, and converts it into an AuthResultModel for the caller.
 */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultBean extends BaseResModel{
    public String accessToken;         // 金融级accessToken
    /**
     * Boxed Long, so the expiry stays null when never set and toString prints null for it.
     */
    public Long atExpiresIn;             // 获取accessToken 有效时间
    public String refreshToken;         // 重获取accessToken 引用
    public Long rfExpiresIn;             // 获取refreshToken 有效时间
    public long timeStamp;              //时间戳
    public String desenPhone;           // 脱敏手机号
    public String confirmCode;          // 交换码
    public String openId;              // 用户唯一标识
    public String status;              //用户状态
    public String loginMode;            //登录方式

    @Override
    public String toString() {
        // Concatenates every field in declaration order; null fields appear as the text null.
        return "{" +
                "result='" + result + '\'' +
                ", msg=" + msg +
                ",accessToken='" + accessToken + '\'' +
                ", atExpiresIn=" + atExpiresIn + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", rfExpiresIn=" + rfExpiresIn + '\'' +
                ", timeStamp=" + timeStamp + '\'' +
                ", desenPhone='" + desenPhone + '\'' +
                ", confirmCode='" + confirmCode + '\'' +
                ", openId='" + openId + '\'' +
                ", status='" + status + '\'' +
                ", loginMode='" + loginMode + '\'' +
                '}';
    }

    /**
     * Copies result, msg, both tokens, both expiries, status, openId, loginMode and timeStamp;
     * desenPhone and confirmCode are not carried over. A null bean returns a new model with only
     * its default field values.
     */
    public static AuthResultModel toAuthResultModel(AuthResultBean authResultBean){
        AuthResultModel authResultModel = new AuthResultModel();
        if (authResultBean!= null && authResultModel!=null){
            authResultModel.result = authResultBean.result;
            authResultModel.msg = authResultBean.msg;
            authResultModel.accessToken = authResultBean.accessToken;
            authResultModel.atExpiresIn = authResultBean.atExpiresIn;
            authResultModel.refreshToken =  authResultBean.refreshToken;
            authResultModel.rfExpiresIn = authResultBean.rfExpiresIn;
            authResultModel.status = authResultBean.status;
            authResultModel.openId = authResultBean.openId;
            authResultModel.loginMode = authResultBean.loginMode;
            authResultModel.timeStamp = authResultBean.timeStamp;
        }
        return authResultModel;
    }
}
