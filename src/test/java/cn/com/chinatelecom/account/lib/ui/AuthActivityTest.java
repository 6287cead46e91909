/*
 * Tests the one-click login page and the web pages end to end. CtAuth starts an activity from a
 * Robolectric host, and the test builds that activity from the started intent. The test then
 * drives it through its JSKitOnClient bridge, its WebView clients and the back key, recording what
 * reaches the AuthResultListener in results. Javascript sent to the page is read back as the
 * WebView's last loaded URL.
 */
package cn.com.chinatelecom.account.lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.TestApp;
import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AccountServer;

/**
 * The login page and the web pages, through CtAuth and the activities as the SDK joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private Application app;
    private Activity host;
    private final CtAuth ctAuth = CtAuth.getInstance();
    /**
     * Each listener call appends one entry, so a test can check both which callbacks fired and
     * their order.
     */
    private final List<String> results = new ArrayList<>();
    private final AtomicReference<AuthResultModel> success = new AtomicReference<>();

    private final AuthResultListener listener = new AuthResultListener() {
        public void onSuccess(AuthResultModel model) {
            success.set(model);
            results.add("success");
        }

        public void onFail(AuthResultModel model) {
            results.add("fail " + model.result);
        }

        public void onCustomDeal() {
            results.add("custom");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = TestApp.init(TestApp.APP_SECRET);
        // A real host activity is needed, because CtAuth starts the pages from it and Robolectric
        // records the started intents there.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the one-click login as an app does and hands back the started page. */
    static AuthActivity open(Activity host, ArrayList<String> loginList, AuthResultListener listener) {
        // openAuthActivity only starts an intent; the page exists once Robolectric builds and sets
        // up the activity from that intent.
        CtAuth.getInstance().openAuthActivity(host, null, loginList, listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AuthActivity.class, started).setup().get();
    }

    static AuthActivity.JSKitOnClient bridge(AuthActivity activity) {
        // Returns null when the activity registered no bridge, as on API levels below 17.
        return (AuthActivity.JSKitOnClient) shadowOf(activity.webView).getJavascriptInterface("JSKitOnClient");
    }

    /** Runs the main looper until the page was handed javascript that starts with the given text. */
    static String awaitJs(WebView webView, String prefix) throws InterruptedException {
        // Runs up to 100 rounds of 300 ms looper time plus a 50 ms real sleep, giving worker
        // threads time to post their callbacks.
        for (int i = 0; i < 100; i++) {
            // idleFor advances the paused main looper, which runs posted work such as the delayed
            // loadUrl from AuthActivityUtils.jsCallBack.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page got no " + prefix);
    }

    /**
     * Builds the page's login answer in the form {"data": sealed text}, sealed with the app secret
     * so that parseDataString can open it.
     */
    private String sealedPageResult(String openId) throws Exception {
        JSONObject fields = new JSONObject().put("result", 0).put("accessToken", "page-token").put("openId", openId).put("loginMode", "sms");
        return new JSONObject().put("data", AccountServer.seal(fields.toString(), TestApp.APP_SECRET)).toString();
    }

    @Test
    public void gatewayLoginSucceedsWithStandInToken() throws Exception {
        AuthActivity activity = open(host, null, listener);
        // gatewayLogin runs the pre-fetch and the authorization against the server. The page is
        // then called back with a JSON string in single quotes.
        bridge(activity).gatewayLogin();
        String js = awaitJs(activity.webView, "javascript:autoLogin.gatewayLoginCallBack(");
        // The argument is cut out between the first and last single quote and parsed. For example,
        // gatewayLoginCallBack('{"result":0,...}') gives result 0.
        assertEquals(0, new JSONObject(js.substring(js.indexOf("'") + 1, js.lastIndexOf("'"))).getInt("result"));

        // autoLoginSuccess delivers the result kept from the gateway login, so it has to come
        // after the callback above.
        bridge(activity).autoLoginSuccess();
        assertEquals(List.of("success"), results);
        assertEquals("gateway", success.get().loginMode);
        assertEquals("18900000001", ctAuth.queryUserInfo(app, success.get().accessToken).mobile);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCancelOtherLoginAndEarlyAutoLogin() throws Exception {
        AuthActivity activity = open(host, null, listener);
        // Calling autoLoginSuccess before any gateway login sends -71001 to the page and does not
        // call the listener.
        bridge(activity).autoLoginSuccess();
        assertTrue(awaitJs(activity.webView, "javascript:autoLogin.gatewayLoginCallBack(").contains("\"result\":-71001"));
        // Leaving with the back key reports -7002 through onFail.
        activity.onBackPressed();
        assertEquals(List.of("fail -7002"), results);

        // On a fresh page, basicLoginCallBack hands control to the app through onCustomDeal.
        bridge(open(host, null, listener)).basicLoginCallBack();
        assertEquals(List.of("fail -7002", "custom"), results);
    }

    @Test
    public void pageLoginResult() throws Exception {
        // A sealed result for an openId that is not in the list succeeds at once with the page's
        // token.
        bridge(open(host, null, listener)).loginSuccess(sealedPageResult("open-1"));
        assertEquals(List.of("success"), results);
        assertEquals("page-token", success.get().accessToken);

        ArrayList<String> loggedIn = new ArrayList<>(List.of("open-2"));
        // open-2 is already in the logged-in list, so the same kind of result calls
        // checkUserLogin('true') on the page and keeps it open.
        AuthActivity activity = open(host, loggedIn, listener);
        bridge(activity).loginSuccess(sealedPageResult("open-2"));
        assertEquals("javascript:checkUserLogin('true')", awaitJs(activity.webView, "javascript:checkUserLogin"));
        assertFalse(activity.isFinishing());

        // Data that does not decrypt gives -7005.
        bridge(activity).loginSuccess("{\"data\":\"00\"}");
        assertEquals(List.of("success", "fail -7005"), results);
    }

    @Test
    public void pageProgressFileChoiceAndLoadError() {
        AuthActivity activity = open(host, null, listener);
        WebView webView = activity.webView;
        webView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // This takes the Uri-array path, so the chooser is expected under request code 10001.
        webView.getWebChromeClient().onShowFileChooser(webView, picked::set, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, chooser.requestCode);
        Uri file = Uri.parse("content://files/1");
        // Passing the result to the activity should reach the page callback as a one-element
        // array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get());

        String page = shadowOf(webView).getLastLoadedUrl();
        // A failing sub-resource leaves the loaded page unchanged; only a main-frame error
        // switches to the error page.
        webView.getWebViewClient().onReceivedError(webView, request(false), null);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        webView.getWebViewClient().onReceivedError(webView, request(true), null);
        assertEquals("file:///android_asset/ctares/error.html", shadowOf(webView).getLastLoadedUrl());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy implements WebResourceRequest and answers only isForMainFrame; every
        // other call returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void openAuthActivityBeforeInitThrows() throws Exception {
        // appId is a private static field of CtAuth, so reflection clears it to act like an app
        // that never called init.
        Field appId = CtAuth.class.getDeclaredField("appId");
        appId.setAccessible(true);
        appId.set(null, null);
        assertThrows(IllegalArgumentException.class, () -> ctAuth.openAuthActivity(host, listener));
    }

    @Test
    public void qrCodePageLoadsSignedUrlAndAnswers() {
        AtomicReference<String> page = new AtomicReference<>("none");
        ctAuth.openQrCodeLoginActivity(host, "at-1", "uuid-1", page::set);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QrCodeWebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(QrCodeWebViewActivity.class, started).setup().get();
        // The URL has deviceId and extra_1 but no timeStamp. This shows the parameters came with
        // requestUrl and were not added by WebViewActivity's buildCommonParams path.
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(url, url.matches("https://open\\.account\\.example/api/logbox/oauth2/qrCodePreLogin\\.do\\?appId=" + TestApp.APP_ID
                + "&deviceId=.*&accessToken=at-1&extra_1=uuid-1&sign=[0-9a-f]{32}"));

        ((WebViewActivity.JSKitOnClient) shadowOf(activity.webView).getJavascriptInterface("JSKitOnClient")).methodWithJsonPara("{\"result\":0}");
        assertEquals("{\"result\":0}", page.get());
        assertTrue(activity.isFinishing());

        // An empty access token starts no page and calls the listener with null, which replaces
        // "none".
        ctAuth.openQrCodeLoginActivity(host, "", "uuid-1", page::set);
        assertNull(page.get());
    }

    @Test
    public void myPageLoadsSignedQueryAndCloses() {
        ctAuth.openMyPageActivity(host, "at-2", json -> { });
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // Here the query follows buildCommonParams order (appId, timeStamp, accessToken, sign),
        // added by WebViewActivity itself.
        assertTrue(url, url.matches("https://wap\\.account\\.example/sdk/wap/index\\.do\\?appId=" + TestApp.APP_ID
                + "&timeStamp=\\d+&accessToken=at-2&sign=[0-9a-f]{32}"));

        // closeWebViewActivity should finish the page that was created last.
        ctAuth.closeWebViewActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesGetNoBridgeBelowApi17() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to API 16 and restored in finally, so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            // Below API 17, neither the login page nor the web page registers the bridge.
            assertNull(bridge(open(host, null, listener)));
            ctAuth.openMyPageActivity(host, "at-3", json -> { });
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            assertNull(shadowOf(page.webView).getJavascriptInterface("JSKitOnClient"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void debugModePrintsUrlAndAnswer() {
        ctAuth.setDebugMode(false);
        ctAuth.queryUserInfo(app, "quiet-token");
        assertTrue(ShadowLog.getLogsForTag("CtAuth").isEmpty());

        ctAuth.setDebugMode(true);
        ctAuth.queryUserInfo(app, "loud-token");
        // Debug mode is turned off again at once, because DebugConfig.debugMode is static and
        // would carry into later tests.
        ctAuth.setDebugMode(false);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CtAuth");
        // Expects a debug entry with the server's message and a line that starts with the URL
        // followed by result=10002.
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.contains("unknown accessToken")));
        assertTrue(logs.stream().anyMatch(l -> l.msg.startsWith("https://open.account.example/api/account/getUserInfo.do result=10002")));
    }

    @Test
    public void eventsReachUploadLog() throws Exception {
        // A unique ANDROID_ID lets the test pick this run's events out of the server's shared log.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "events-device");
        ctAuth.openAuthActivity(host, listener);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        bridge(activity).loginSuccess(sealedPageResult("open-3"));

        // Each event is flattened to eventFun, eventType, eventResult and source, then sorted,
        // because uploads from worker threads arrive in any order.
        Supplier<List<String>> events = () -> AccountServer.logs.stream().filter(l -> "events-device".equals(l.get("deviceId")))
                .map(l -> l.get("eventFun") + " " + l.get("eventType") + " " + l.get("eventResult") + " " + l.get("source")).sorted().collect(Collectors.toList());
        // Waits for three events, then pauses briefly so any extra upload would show up in the
        // exact list below.
        assertTrue(TestApp.waitFor(() -> events.get().size() >= 3));
        Thread.sleep(300);
        // Empty fields show as double spaces; for example, loginSuccess has no eventType.
        assertEquals(List.of("authResult sms 0 1", "loginSuccess  0 1", "openAuthActivity 1  2"), events.get());
    }
}
