/*
 * Collects the setup shared by the publisher tests. startStandIns comes first because SPUtil and
 * the servers must be ready before clearAccounts or initSdk run. Results arrive on the paused main
 * looper, so initSdk and the tests wait through await, which idles that looper.
 */
package com.lanrelor.publisher;

import android.app.Application;

import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.stubs.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Steps the SDK tests share: the stand-ins, the SDK start, saved accounts, waiting on the paused main looper. */
public final class SdkTestSupport {

    /** The application with its preferences, and the stand-in servers started. */
    public static Application startStandIns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.init(app);
        StandInServer.start(app);
        return app;
    }

    /** Drops every saved account and the current one (logging out also takes the float ball down). */
    public static void clearAccounts() {
        // Always removes index 0, since each removal shifts the rest of the history down.
        while (UserAuthHelper.getHistorySize() > 0) {
            UserAuthHelper.remove(0);
        }
        UserAuthHelper.removeCurrent(0);
    }

    /** Starts the SDK as the game does; "ready" or the failure message, waited for up to tries looper turns. */
    public static String initSdk(int tries) throws Exception {
        // A one-element array lets the anonymous listener hand back a value. Either callback sets
        // it, and await ends as soon as it is non-null.
        final String[] result = new String[1];
        GaiaPublishManager.getInstance().init(RuntimeEnvironment.getApplication(), new CommonRequestListener() {
            @Override
            public void onSuccess() {
                result[0] = "ready";
            }

            @Override
            public void onFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        });
        return await(tries, () -> result[0]);
    }

    public static <T> T await(Callable<T> check) throws Exception {
        // 800 turns of at least 10 ms each, about 8 s.
        return await(800, check);
    }

    /** Idles the paused main looper until the check answers (HTTP and timers run off it), up to tries turns of 10 ms. */
    public static <T> T await(int tries, Callable<T> check) throws Exception {
        for (int i = 0; i < tries; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            // Null means not yet, so a check stops the wait by returning any non-null value, often
            // true.
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }
}
