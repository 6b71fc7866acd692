/*
 * Checks SDK start-up against the local PublisherHandler. initSdk runs GaiaPublishManager.init and
 * returns "ready" or the failure message, and the tests read back the package config that
 * AppInfoHelper keeps. setUp clears the saved accounts and the cached config so every test starts
 * with no config. The login test follows the game's login call into PublishLoginActivity and then
 * into its first dialog.
 */
package com.lanrelor.publisher;

import static com.lanrelor.publisher.SdkTestSupport.clearAccounts;
import static com.lanrelor.publisher.SdkTestSupport.initSdk;
import static com.lanrelor.publisher.SdkTestSupport.startStandIns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobileDialog;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.funcmodule.AccountModule;
import com.lanrelor.stubs.server.PublisherHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GaiaPublishManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startStandIns();
        clearAccounts();
        // A null config keeps one test's loaded config out of the next, and it gives the failure
        // test's assertNull its meaning.
        AppInfoHelper.setAppPckConfig(null);
    }

    @Test
    public void initFetchesThePackageConfig() throws Exception {
        // 500 looper turns of at least 10 ms each give init about 5 s.
        assertEquals("ready", initSdk(500));
        assertEquals(10001, AppInfoHelper.getAppPckConfig().getApcId());
        JSONObject served = PublisherHandler.getPackageConfigs().getJSONObject("10001");
        assertEquals(served.getString("yszcUrl"), AppInfoHelper.getAppPckConfig().getYszcUrl());
        assertEquals(app, GaiaPublishManager.getInstance().getContext());
        assertNotNull(GaiaPublishManager.getWxAdapter());
    }

    @Test
    public void unknownApcIdEndsInFailure() throws Exception {
        JSONObject configs = PublisherHandler.getPackageConfigs();
        // PublisherHandler's served configs are shared by later tests, so the removed entry is put
        // back in finally even when an assertion fails.
        Object config = configs.remove("10001");
        try {
            assertEquals(ResultCode.PCK_CONFIG_NOT_EXIST.getMessage(), initSdk(500));
            assertNull(AppInfoHelper.getAppPckConfig());
        } finally {
            configs.put("10001", config);
        }
    }

    @Test
    public void loginOpensThePhoneLoginScreen() throws Exception {
        initSdk(500);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener does nothing; only the screen that login opens is checked.
        new AccountModule().login(game, new PublishLoginListener() {
            @Override
            public void onSuccess(String authCode, UserAuthInfo userAuthInfo) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onAddictLimit(AddictLimitType limitType) {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PublishLoginActivity.class.getName(), intent.getComponent().getClassName());
        // targetDialog 2 selects the phone-login dialog that the activity shows below.
        assertEquals(2, intent.getIntExtra("targetDialog", 0));

        Robolectric.buildActivity(PublishLoginActivity.class, intent).setup();
        // Runs work posted during the activity's start before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        LoginMobileDialog dialog = (LoginMobileDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView privacy = dialog.findViewById(RViewHelper.getViewIdByName("gpa_lm_tv_privacy"));
        assertTrue(privacy.getText().toString().contains("《用户协议》"));

        // 加载层：布局由 setContentView(int) 设入后也能找到
        Method showLoading = GaiaBaseDialog.class.getDeclaredMethod("showLoadingView");
        // showLoadingView is private, so it is reached by reflection.
        showLoading.setAccessible(true);
        showLoading.invoke(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(RViewHelper.getViewIdByName("gpa_loading_rl_layout")).getVisibility());
    }
}
