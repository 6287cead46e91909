package cn.com.chinatelecom.account.lib;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;

/**
 * The hosting app's part in tests: the stand-in running, the appId as application meta-data, init.
 */
public final class TestApp {

    public static final String APP_ID = "8013010101";
    public static final String APP_SECRET = "ct-stub-secret-0001";
    public static final String DEVICE_ID = "test-device-1";

    /**
     * The appId meta-data and ANDROID_ID are set before CtAuth.init runs. Passing a different
     * secret lets tests see signing refused.
     */
    public static Application init(String appSecret) throws Exception {
        AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("e189cnAppKey", APP_ID);
        app.getApplicationInfo().metaData = metaData;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        CtAuth.getInstance().init(app, appSecret);
        return app;
    }

    /** Waits up to ten seconds for work on the SDK's worker threads. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes 200 checks 50 ms apart, about ten seconds in all. The final check decides, so a
        // late success still counts.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
