package com.lanrelor.publisher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.dialog.AddictLogoutDialog;
import com.lanrelor.publisher.account.view.dialog.ChildRestDialog;
import com.lanrelor.publisher.account.view.dialog.ChildVerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdSelectDialog;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.constant.RealNameStartWay;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishGameQuitListener;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.funcmodule.AccountModule;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.thirdparty.adapter.AliPayAdapter;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.stubs.server.PublisherHandler;
import com.lanrelor.stubs.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Real-name and anti-addiction jobs from the game's call to its listener or screen, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {

    private static final String ADULT_ID = "110101199001011237";
    private static final String MINOR_ID = "110101201501011238";
    private static final String[] TWEAKED = {"verifyIdAtLogin", "nextSteps", "minorOnlineMinute"};

    private Application app;
    private Activity game;
    private PublishLoginActivity host;
    private final AccountModule module = new AccountModule();
    private final List<String> events = new ArrayList<>();
    private final JSONObject saved = new JSONObject();
    private JSONObject config;
    private Object verified;
    private String outcome;
    private int lastClicked;

    private final PublishVerifyIdListener verifyListener = new PublishVerifyIdListener() {
        @Override
        public void onSuccess(JSONObject identityInfo) {
            verified = identityInfo;
        }

        @Override
        public void onFailed(String errorMsg) {
            verified = "failed: " + errorMsg;
        }
    };

    private final PublishLoginListener loginListener = new PublishLoginListener() {
        @Override
        public void onSuccess(String code, UserAuthInfo info) {
            outcome = "success";
        }

        @Override
        public void onCancel() {
            outcome = "cancel";
        }

        @Override
        public void onAddictLimit(AddictLimitType limitType) {
            outcome = "limit";
        }

        @Override
        public void onFailed(String errorMsg) {
            outcome = "failed: " + errorMsg;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SPUtil.init(app);
        StandInServer.start(app);
        clearAccounts();
        config = PublisherHandler.getPackageConfigs().getJSONObject("10001");
        for (String key : TWEAKED) {
            saved.put(key, config.get(key));
        }
        config.put("verifyIdAtLogin", 0).put("nextSteps", new JSONArray());
        init();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        module.setEventCallback(msg -> events.add(String.valueOf(msg.obj)));
    }

    @After
    public void tearDown() throws Exception {
        for (String key : TWEAKED) {
            config.put(key, saved.get(key));
        }
        module.setEventCallback(null);
        AliPayAdapter.setAccount(null);
        GaiaAddictHelper.setShowLoginChildNotice(false);
        SDKConfig.refreshTimeLimitCacheRealName(false);
        VerifiedIdCardHelper.clearCacheRealNameInfo();
        clearAccounts();
    }

    /** Job 1 without Alipay: the form refuses bad input locally, then verifies the player. */
    @Test
    public void selectOpensFormThatVerifiesTheUser() throws Exception {
        UserAuthInfo me = guest();
        module.verifiedInfo(game, verifyListener, RealNameStartWay.SELECT, null);
        assertEquals(8, open().getIntExtra("targetDialog", 0));
        VerifyIdDialog form = shown(VerifyIdDialog.class);
        assertTrue(text(form, "gpa_verify_id_tv_user_name").contains(me.getUserName()));

        click(form, "gpa_vi_btn_submit");
        awaitToast("请输入真实姓名");
        type(form, "gpa_vi_et_real_name", "张三");
        type(form, "gpa_vi_et_id_card", ADULT_ID.substring(1));
        click(form, "gpa_vi_btn_submit");
        awaitToast("身份证号格式不正确，请重新输入");
        assertTrue(hasEvent("IdentityRealNameCommitFail", "\"FailReasonType\":7"));
        assertTrue(form.isShowing());
        assertNull(verified);

        type(form, "gpa_vi_et_id_card", ADULT_ID);
        click(form, "gpa_vi_btn_submit");
        JSONObject info = (JSONObject) await(() -> verified);
        assertEquals(1, info.getInt("adultFlag"));
        assertTrue(info.getInt("age") >= 35);
        assertEquals(1, me.getIdentityFlag());
        assertEquals(1, me.getAdultFlag());
        assertTrue(hasEvent("identity", ADULT_ID));
        assertTrue(host.isFinishing());

        // 已实名：立即回调，不开页面
        verified = null;
        module.verifiedInfo(game, verifyListener, RealNameStartWay.SELECT, null);
        JSONObject again = (JSONObject) verified;
        assertEquals(info.getInt("age"), again.getInt("age"));
        assertEquals(1, again.getInt("adultFlag"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Job 1 with Alipay: the choice page (registered as 54) verifies through Alipay. */
    @Test
    public void selectWithAlipayOffersChoiceThatVerifiesThroughAlipay() throws Exception {
        installAlipay();
        AliPayAdapter.setAccount("alipay-auth-minor");
        module.verifiedInfo(game, verifyListener, RealNameStartWay.SELECT, null);
        assertEquals(54, open().getIntExtra("targetDialog", 0));
        VerifyIdSelectDialog choice = shown(VerifyIdSelectDialog.class);
        assertEquals(54, GaiaBaseDialog.getCurrentDialog());
        assertTrue(hasEvent("key_refresh_dialog", "\"CurrentPage\":54"));

        click(choice, "gpa_vis_ll_ali");
        JSONObject info = (JSONObject) await(() -> verified);
        assertEquals(0, info.getInt("adultFlag"));
        assertTrue(hasEvent("identity", MINOR_ID));
        // 未登录时结果缓存下来，等登录后提交
        assertEquals("李四", module.checkCacheRealNameInfo().getDecRealName());
    }

    /** Job 2, then job 4's cache: checked locally, verified before login, submitted after it. */
    @Test
    public void idInfoCheckBeforeLoginIsKeptAndSubmittedAtLogin() throws Exception {
        verifyIdInfo("", ADULT_ID);
        assertEquals("failed: 姓名格式不正确，请重新输入！", verified);
        verifyIdInfo("张三", ADULT_ID + "1");
        assertEquals("failed: 身份证号格式不正确，请重新输入！", verified);
        assertNull(module.checkCacheRealNameInfo());

        verifyIdInfo("张三", ADULT_ID);
        JSONObject info = (JSONObject) await(() -> verified instanceof JSONObject ? verified : null);
        assertEquals(1, info.getInt("adultFlag"));
        assertEquals(ADULT_ID, module.checkCacheRealNameInfo().getDecIdCard());

        config.put("verifyIdAtLogin", 1);
        init();
        UserAuthInfo me = guest();
        module.login(game, loginListener);
        open();
        awaitLogin();
        assertEquals(1, me.getIdentityFlag());
        assertNull(module.checkCacheRealNameInfo());
        assertTrue(hasEvent("identity", ADULT_ID));
    }

    /** Job 4: real name asked at login before quick auth, also after a TapTap age range (286). */
    @Test
    public void loginAsksRealNameBeforeQuickAuth() throws Exception {
        config.put("verifyIdAtLogin", 1);
        init();
        UserAuthInfo me = guest();
        final VerifiedResponse[] tap = new VerifiedResponse[1];
        VerifiedIdCardHelper.submit(16, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                tap[0] = (VerifiedResponse) response;
            }

            @Override
            public void onFail(int ret, String message) {
            }

            @Override
            public void onFinish() {
            }
        });
        UserAuthHelper.updateIdentityFlag(await(() -> tap[0]).parseRealNameInfo());
        assertEquals(6, me.getRealNameType());

        module.login(game, loginListener);
        open();
        VerifyIdDialog form = shown(VerifyIdDialog.class);
        type(form, "gpa_vi_et_real_name", "张三");
        type(form, "gpa_vi_et_id_card", ADULT_ID);
        click(form, "gpa_vi_btn_submit");
        awaitLogin();
        assertEquals(1, me.getAdultFlag());
        assertEquals(1, me.getRealNameType());
    }

    /** Job 3: Alipay cancelled falls back to the form; authorised, it verifies with no screen. */
    @Test
    public void aliPayCancelFallsBackToFormThenAuthorises() throws Exception {
        installAlipay();
        UserAuthInfo me = guest();
        module.verifiedInfo(game, verifyListener, RealNameStartWay.ALI_PAY, null);
        awaitToast("已取消支付宝认证，请手动填写实名信息");
        assertEquals(8, open().getIntExtra("targetDialog", 0));
        click(shown(VerifyIdDialog.class), "gpa_vi_iv_close");
        assertEquals("failed: 已取消实名认证", verified);

        verified = null;
        AliPayAdapter.setAccount("alipay-auth-adult");
        module.verifiedInfo(game, verifyListener, RealNameStartWay.ALI_PAY, null);
        JSONObject info = (JSONObject) await(() -> verified);
        assertEquals(1, info.getInt("adultFlag"));
        assertEquals(1, me.getIdentityFlag());
        assertEquals(2, me.getRealNameType());
        assertTrue(hasEvent("identity", "张三"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Job 4's cache rules: the 720-hour expiry only while the limit is on; clearing drops it. */
    @Test
    public void cachedRealNameExpiresAfter720HoursOnlyWhenLimitIsOn() throws Exception {
        long hour = 3600_000L;
        cache(System.currentTimeMillis() - 720 * hour - 60_000);
        module.callFunction(FuncType.CLOSE_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNotNull(module.checkCacheRealNameInfo());

        cache(System.currentTimeMillis() - 719 * hour);
        module.callFunction(FuncType.START_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNotNull(module.checkCacheRealNameInfo());

        cache(System.currentTimeMillis() - 720 * hour - 60_000);
        module.callFunction(FuncType.START_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNull(module.checkCacheRealNameInfo());
        assertNull(SPUtil.getString("keyRealNameInfo", null));

        cache(System.currentTimeMillis());
        module.callFunction(FuncType.CLEAR_CACHE_REAL_NAME_INFO, app, null);
        assertNull(module.checkCacheRealNameInfo());
    }

    /** Job 5: a minor with 0 minutes ends login, with the rest notice when the game asked for it. */
    @Test
    public void minorWithNoMinutesLeftIsStoppedAtLogin() throws Exception {
        config.put("minorOnlineMinute", 0);
        minor();
        module.login(game, loginListener);
        open();
        await(() -> outcome);
        assertEquals("limit", outcome);
        assertNull(UserAuthHelper.getCurrent());
        assertTrue(host.isFinishing());

        outcome = null;
        module.showLoginChildNotice();
        minor();
        module.login(game, loginListener);
        open();
        click(shown(ChildRestDialog.class), "gpa_cr_btn_confirm");
        assertEquals("limit", outcome);
        assertNull(UserAuthHelper.getCurrent());
    }

    /** Job 5: minutes left and the notice on: the minor notice comes before quick auth. */
    @Test
    public void minorWithMinutesLeftSeesNoticeThenLogsIn() throws Exception {
        module.showLoginChildNotice();
        minor();
        module.login(game, loginListener);
        open();
        click(shown(ChildVerifyIdDialog.class), "gpa_cvi_btn_confirm");
        awaitLogin();
    }

    /** Job 6: the online watch hands the game a quit; quitting logs out and shows dialog 52. */
    @Test
    public void onlineWatchLogsOutMinorWithNoMinutes() throws Exception {
        minor();
        config.put("minorOnlineMinute", 0);
        final PublishGameQuitListener[] quit = new PublishGameQuitListener[1];
        module.setSwitchAccountListener(q -> quit[0] = q);
        // 监控每 30 秒做一次的检查
        GaiaAddictHelper.checkAllowOnline(GaiaPublishManager.getInstance().getContext());
        await(() -> quit[0]).onQuit(game);
        assertNull(UserAuthHelper.getCurrent());
        assertTrue(hasEvent("Logout", null));
        assertEquals(52, open().getIntExtra("targetDialog", 0));
        click(shown(AddictLogoutDialog.class), "gpa_cr_btn_confirm");
        assertTrue(host.isFinishing());
    }

    private void init() throws Exception {
        final String[] result = new String[1];
        GaiaPublishManager.getInstance().init(app, new CommonRequestListener() {
            @Override
            public void onSuccess() {
                result[0] = "ready";
            }

            @Override
            public void onFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        });
        assertEquals("ready", await(() -> result[0]));
    }

    private static void clearAccounts() {
        while (UserAuthHelper.getHistorySize() > 0) {
            UserAuthHelper.remove(0);
        }
        UserAuthHelper.removeCurrent(0);
    }

    /** A new guest account from the stand-in, made current. */
    private UserAuthInfo guest() throws Exception {
        final boolean[] done = new boolean[1];
        LoginHelper.randomLogin(new CommonRequestListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        await(() -> done[0] ? true : null);
        return UserAuthHelper.getCurrent();
    }

    /** A guest verified as a minor through the game's ID_INFO_CHECK. */
    private void minor() throws Exception {
        UserAuthInfo me = guest();
        verifyIdInfo("李四", MINOR_ID);
        await(() -> verified);
        verified = null;
        assertEquals(0, me.getAdultFlag());
        assertEquals(1, me.getIdentityFlag());
    }

    private void verifyIdInfo(String realName, String idCardNo) throws Exception {
        verified = null;
        module.verifiedInfo(game, verifyListener, RealNameStartWay.ID_INFO_CHECK,
                new JSONObject().put("realName", realName).put("idCardNo", idCardNo));
    }

    private static void cache(long createTime) {
        VerifiedIdCardHelper.refreshRealNameInfo(new RealNameInfo(2, 30, "n", "i", 1, new Date(createTime)));
    }

    /** Makes alipays:// resolve, as when the Alipay app is installed. */
    private void installAlipay() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "AlipayEntry";
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    private Intent open() throws Exception {
        Intent intent = await(() -> shadowOf(game).getNextStartedActivity());
        host = Robolectric.buildActivity(PublishLoginActivity.class, intent).setup().get();
        return intent;
    }

    private <T extends Dialog> T shown(final Class<T> type) throws Exception {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
        });
    }

    private void awaitLogin() throws Exception {
        await(() -> outcome != null && host.isFinishing() ? true : null);
        assertEquals("success", outcome);
    }

    private void awaitToast(final String text) throws Exception {
        await(() -> ShadowToast.showedToast(text) ? true : null);
    }

    private boolean hasEvent(String name, String part) {
        for (String event : events) {
            if (event.contains("\"" + name + "\"") && (part == null || event.contains(part))) {
                return true;
            }
        }
        return false;
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(RViewHelper.getViewIdByName(name))).getText().toString();
    }

    private void type(Dialog dialog, String name, String value) {
        ((EditText) dialog.findViewById(RViewHelper.getViewIdByName(name))).setText(value);
    }

    /** A tap; the same view again waits out ButtonUtils' double-click guard. */
    private void click(Dialog dialog, String name) throws Exception {
        View v = dialog.findViewById(RViewHelper.getViewIdByName(name));
        if (v.getId() == lastClicked) {
            Thread.sleep(850);
        }
        lastClicked = v.getId();
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Idles the paused main looper until the check answers. */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }
}
