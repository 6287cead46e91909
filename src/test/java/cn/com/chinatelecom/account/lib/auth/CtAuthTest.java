/*
 * Tests the CtAuth calls an app makes against the account server that TestApp.init starts. Two
 * users are used, covering password and SMS login, user info, devices, the switch, social logins
 * and raw posts. setUp runs TestApp.init again before each test, so each test starts with the
 * right secret. The last two tests check RequestBuilder's signed strings and ResponseParser's
 * defaults without contacting the server.
 */
package cn.com.chinatelecom.account.lib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import cn.com.chinatelecom.account.lib.TestApp;
import cn.com.chinatelecom.account.lib.core.LoginUrlConfig;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.net.RequestBuilder;
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.net.parser.ResponseParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each server job through CtAuth, as an app calls it, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CtAuthTest {

    /**
     * Mobile numbers of the two users the server knows. ALICE logs in with passw0rd; BOB logs in
     * with secret22 or the SMS code 135790.
     */
    private static final String ALICE = "18900000001";
    private static final String BOB = "18900000002";

    private Application app;
    /**
     * CtAuth is a singleton, so init state from one test carries into the next unless setUp
     * overwrites it.
     */
    private final CtAuth ctAuth = CtAuth.getInstance();

    @Before
    public void setUp() throws Exception {
        app = TestApp.init(TestApp.APP_SECRET);
    }

    @Test
    public void initSetsLoginUrlAndWrongSecretIsRefused() throws Exception {
        // Clearing the address first means the wait below proves that this init set it.
        LoginUrlConfig.setLoginUrl(null);
        TestApp.init(TestApp.APP_SECRET);
        // init updates resources on its own thread, so the test polls for the address.
        assertTrue(TestApp.waitFor(() -> "https://open.account.example/ctares/auto_login.html".equals(LoginUrlConfig.getLoginUrl())));

        // A wrong secret changes every signature, so the server refuses even valid credentials.
        TestApp.init("not-the-secret");
        AuthResult refused = ctAuth.login(app, ALICE, "passw0rd");
        assertEquals(10001, refused.result);
        assertEquals("sign refused", refused.msg);
    }

    @Test
    public void getPreCodeGivesPreCodeAndMaskedMobile() throws Exception {
        AtomicReference<PreGetMobileResModel> got = new AtomicReference<>();
        // getPreCode answers through a listener, so the result is captured and then polled.
        ctAuth.getPreCode(app, "login", got::set);
        assertTrue(TestApp.waitFor(() -> got.get() != null));
        assertEquals(0, got.get().result);
        assertFalse(got.get().accessToken.isEmpty());
        // The masked number keeps the first three and last four digits of ALICE.
        assertEquals("189****0001", got.get().desenPhone);
    }

    @Test
    public void loginByPassword() {
        AuthResult ok = ctAuth.login(app, ALICE, "passw0rd");
        assertEquals(0, ok.result);
        assertFalse(ok.accessToken.isEmpty());
        // The token is checked by asking the server which mobile number it belongs to.
        assertEquals(ALICE, ctAuth.queryUserInfo(app, ok.accessToken).mobile);
        assertEquals(32, ok.openId.length());

        AuthResult wrong = ctAuth.login(app, ALICE, "wrong");
        assertNotEquals(0, wrong.result);
        assertEquals("wrong mobile or password", wrong.msg);
    }

    @Test
    public void smsLoginOpensSealedAnswer() {
        // Beyond the token, the SMS answer gives BOB's mobile and nickname, so the sealed part of
        // the answer was opened.
        AuthResult ok = ctAuth.smsLogin(app, BOB, "135790");
        assertEquals(0, ok.result);
        assertEquals(BOB, ok.mobile);
        assertEquals("Bob", ok.nickName);
        assertEquals(BOB, ctAuth.queryUserInfo(app, ok.accessToken).mobile);

        assertEquals(10004, ctAuth.smsLogin(app, BOB, "000000").result);
    }

    @Test
    public void queryUserInfoOfToken() {
        AuthResult login = ctAuth.login(app, BOB, "secret22");
        QueryUserInfoResult user = ctAuth.queryUserInfo(app, login.accessToken);
        assertEquals(0, user.result);
        // Login and user info return the same openId, which ties both answers to one account.
        assertEquals(login.openId, user.openId);
        assertEquals("Bob", user.nickName);

        QueryUserInfoResult unknown = ctAuth.queryUserInfo(app, "no-such-token");
        // An unknown token gives 10002, the same code the switch query and the raw post return
        // below.
        assertEquals(10002, unknown.result);
        assertEquals("unknown accessToken", unknown.msg);
    }

    @Test
    public void devicesListedAndDeleted() {
        // Two logins under different ANDROID_ID values record two devices for ALICE; the first
        // login uses TestApp.DEVICE_ID.
        ctAuth.login(app, ALICE, "passw0rd");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-2");
        String token = ctAuth.login(app, ALICE, "passw0rd").accessToken;

        UserDeviceInfoResModel all = ctAuth.getAllUserDeviceInfo(app, token);
        assertEquals(0, all.result);
        assertTrue(all.deviceList.stream().anyMatch(d -> d.deviceId.equals(TestApp.DEVICE_ID)));
        assertTrue(all.deviceList.stream().anyMatch(d -> d.deviceId.equals("test-device-2") && d.loginTime > 0));

        UserDeviceInfoResModel left = ctAuth.deleteUserDeviceInfo(app, token, TestApp.DEVICE_ID);
        assertEquals(0, left.result);
        assertTrue(left.deviceList.stream().noneMatch(d -> d.deviceId.equals(TestApp.DEVICE_ID)));
        // Deleting the same device a second time is refused with 10005 instead of succeeding
        // quietly.
        assertEquals(10005, ctAuth.deleteUserDeviceInfo(app, token, TestApp.DEVICE_ID).result);

        assertEquals(0, ctAuth.deleteAllUserDeviceInfo(app, token).result);
        assertTrue(ctAuth.getAllUserDeviceInfo(app, token).deviceList.isEmpty());
    }

    @Test
    public void switchStatusSetThenQueried() {
        String token = ctAuth.login(app, BOB, "secret22").accessToken;
        // The set call already returns the new value; the query then confirms it was stored.
        assertEquals("1", ctAuth.setUserSwitchStatus(app, token, "1").switchStatus);
        assertEquals("1", ctAuth.querySwitchStatus(app, token).switchStatus);
        ctAuth.setUserSwitchStatus(app, token, "0");
        assertEquals("0", ctAuth.querySwitchStatus(app, token).switchStatus);

        assertEquals(10002, ctAuth.querySwitchStatus(app, "no-such-token").result);
    }

    @Test
    public void socialTokensLogInBoundUsers() {
        // Each social login maps another platform's token to a bound user: the wx tokens to ALICE,
        // and the QQ and Weibo tokens to BOB.
        WeChatVerifyResult weChatCode = ctAuth.weChatCodeVerify(app, "wx-code-alice", "wx-app");
        WeChatVerifyResult weChatToken = ctAuth.weChatTokenVerify(app, "wx-token-alice", "wx-app", "wx-open-1");
        AuthResultBean qq = ctAuth.qqTokenVerify(app, "qq-token-bob");
        AuthResultBean weibo = ctAuth.weiboVerify(app, "weibo-token-bob");
        assertEquals(ALICE, ctAuth.queryUserInfo(app, weChatCode.accessToken).mobile);
        assertEquals(ALICE, ctAuth.queryUserInfo(app, weChatToken.accessToken).mobile);
        assertEquals("wx-open-1", weChatToken.weChatOpenId);
        assertEquals(BOB, ctAuth.queryUserInfo(app, qq.accessToken).mobile);
        assertEquals(BOB, ctAuth.queryUserInfo(app, weibo.accessToken).mobile);
        assertEquals("qqToken", qq.loginMode);

        // An unbound token, a token from the wrong platform, or an empty token each give 10006.
        assertEquals(10006, ctAuth.weChatCodeVerify(app, "wx-code-nobody", "wx-app").result);
        assertEquals(10006, ctAuth.weChatTokenVerify(app, "qq-token-bob", "wx-app", "x").result);
        assertEquals(10006, ctAuth.qqTokenVerify(app, "wx-token-alice").result);
        assertEquals(10006, ctAuth.weiboVerify(app, "").result);
    }

    @Test
    public void requestPostCommonReturnsRawAnswer() {
        String token = ctAuth.login(app, ALICE, "passw0rd").accessToken;
        String url = "https://open.account.example/api/account/getUserInfo.do";
        // requestPostCommon returns the server's body as a raw string, so the checks are on the
        // text.
        String answer = ctAuth.requestPostCommon(app, url, null, Collections.singletonMap("accessToken", token));
        assertTrue(answer, answer.startsWith("{\"result\":0,") && answer.contains("\"mobile\":\"" + ALICE + "\""));

        String refused = ctAuth.requestPostCommon(app, url, null, Collections.singletonMap("accessToken", "x"));
        assertTrue(refused, refused.startsWith("{\"result\":10002,"));
    }

    @Test
    public void requestSignCoversEveryFieldInOrder() throws Exception {
        // Builds network-auth parameters directly. The space in "pre code" checks URL encoding.
        String params = RequestBuilder.buildNetworkAuthParams(app, "app-1", "raw-secret", "pre code", true, "enc", "WIFI", "CONNECTED", "");
        // The signature is the last parameter, so everything before &sign= is the signed body.
        int signAt = params.indexOf("&sign=");
        String body = params.substring(0, signAt);
        // Field order is fixed: appId, deviceId, deviceModel and timeStamp come first, then the
        // call's own fields. The space becomes '+', and an empty operatorType stays as an empty
        // value.
        assertTrue(body, body.matches("appId=app-1&deviceId=" + TestApp.DEVICE_ID + "&deviceModel=[^&]*&timeStamp=\\d+"
                + "&accessToken=pre\\+code&isDirect=true&appSecret=enc&networkType=WIFI&networkState=CONNECTED&operatorType="));
        // The sign is the lower-case hex MD5 of the body with the raw secret appended directly
        // after it.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((body + "raw-secret").getBytes(StandardCharsets.UTF_8)));
        assertEquals(md5, params.substring(signAt + "&sign=".length()));

        // Common parameters put appId and timeStamp before the caller's map and end with a
        // 32-hex-digit sign.
        String common = RequestBuilder.buildCommonParams("app-1", "raw-secret", Collections.singletonMap("k", "v"));
        assertTrue(common, common.matches("appId=app-1&timeStamp=\\d+&k=v&sign=[0-9a-f]{32}"));
    }

    @Test
    public void noAnswerIsNetworkErrorAndNonJsonKeepsDefault() {
        // A null HttpResponse means no answer, and each parser here maps it to -8001.
        assertEquals(-8001, ResponseParser.parseLogon(null).result);
        assertEquals(-8001, ResponseParser.parseNetworkAuth(null, "0123456789abcdef").result);
        assertEquals(-8001, ResponseParser.parseUserDeviceInfo(null).result);
        // parsePreGetMobile keeps the access token it was given even when there was no answer.
        PreGetMobileResModel pre = ResponseParser.parsePreGetMobile(null, "kept-token");
        assertEquals(-8001, pre.result);
        assertEquals("kept-token", pre.accessToken);

        HttpResponse html = new HttpResponse();
        html.code = 502;
        html.body = "<html>bad gateway</html>";
        // A 502 with an HTML body is not JSON, so these parsers keep their default result of
        // -7999.
        assertEquals(-7999, ResponseParser.parseAccountLogin(html, "0123456789abcdef").result);
        assertEquals(-7999, ResponseParser.parseQuerySwitchStatus(html).result);
    }
}
