package cn.com.chinatelecom.account.lib.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.com.chinatelecom.account.lib.TestApp;
import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK as an app uses it, with Robolectric as the host app and the account server stand-in.
 * Run: mvn -q test -Dtest=CtAuthExample
 */
@RunWith(RobolectricTestRunner.class)
public class CtAuthExample {

    @Test
    public void run() throws Exception {
        // The app: appId as application meta-data e189cnAppKey, the stand-in started, CtAuth.init(context, appSecret).
        TestApp.init(TestApp.APP_SECRET);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CtAuth ctAuth = CtAuth.getInstance();

        ctAuth.openAuthActivity(app, new AuthResultListener() {
            public void onSuccess(AuthResultModel model) {
                System.out.println("onSuccess: result=" + model.result + " accessToken=" + model.accessToken + " openId=" + model.openId);
            }

            public void onFail(AuthResultModel model) {
                System.out.println("onFail: result=" + model.result + " msg=" + model.msg);
            }

            public void onCustomDeal() {
                System.out.println("onCustomDeal");
            }
        });
        // Under Robolectric, openAuthActivity only records the started intent. The page is built
        // from that intent here, so the test drives its lifecycle itself.
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("login page: " + shadowOf(page.webView).getLastLoadedUrl());

        // The page's part: the one-click button, then autoLoginSuccess once the page got its callback.
        AuthActivity.JSKitOnClient bridge = AuthActivityTest.bridge(page);
        bridge.gatewayLogin();
        // This waits until the page has received gatewayLoginCallBack. Calling autoLoginSuccess
        // straight after gatewayLogin could run before the page has its result.
        System.out.println("page got: " + AuthActivityTest.awaitJs(page.webView, "javascript:autoLogin.gatewayLoginCallBack("));
        bridge.autoLoginSuccess();

        AuthResult login = ctAuth.login(app, "18900000002", "secret22");
        System.out.println("login: " + login);
        // This uses the accessToken from the password login above, not the one from the page flow.
        System.out.println("queryUserInfo: mobile=" + ctAuth.queryUserInfo(app, login.accessToken).mobile);
    }
}
