/*
 * Drives the account module's real-name verification and minor anti-addiction flows end to end
 * under Robolectric. Each test calls verifiedInfo, login, callFunction or a helper on the game
 * activity. It then follows the host activity that open() returns into the dialog shown, types and
 * clicks by resource name, and checks the listener result, the current UserAuthInfo, recorded
 * events and toasts. Verification callbacks write the shared verified field, which await polls, so
 * every flow resets it to null first. tearDown clears static switches and the cached real-name
 * info, which would otherwise carry into the next test.
 */
package com.lanrelor.publisher.account;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.dialog.AddictLogoutDialog;
import com.lanrelor.publisher.account.view.dialog.ChildRestDialog;
import com.lanrelor.publisher.account.view.dialog.ChildVerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdSelectDialog;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.constant.RealNameStartWay;
import com.lanrelor.publisher.core.listener.PublishGameQuitListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.thirdparty.adapter.AliPayAdapter;
import com.lanrelor.publisher.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Real-name and anti-addiction jobs from the game's call to its listener or screen, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest extends AccountJobsTestBase {

    /**
     * Both IDs are 18 characters; the malformed inputs below come from ADULT_ID by dropping its
     * first character (17) or appending one (19).
     */
    private static final String ADULT_ID = "110101199001011237";
    private static final String MINOR_ID = "110101201501011238";

    /**
     * Null while waiting, a JSONObject after onSuccess, or a "failed: " string after onFailed;
     * await treats any non-null value as done.
     */
    private Object verified;

    private final PublishVerifyIdListener verifyListener = new PublishVerifyIdListener() {
        @Override
        public void onSuccess(JSONObject identityInfo) {
            verified = identityInfo;
        }

        @Override
        public void onFailed(String errorMsg) {
            // The prefix lets tests compare the message with assertEquals and keeps a failure from
            // looking like a JSONObject, which the instanceof filter in
            // idInfoCheckBeforeLoginIsKeptAndSubmittedAtLogin depends on.
            verified = "failed: " + errorMsg;
        }
    };

    /**
     * These helpers hold static state, so an Alipay account, child notice or cache time limit left
     * on here would change the login path of later tests.
     */
    @After
    public void tearDown() throws Exception {
        AliPayAdapter.setAccount(null);
        GaiaAddictHelper.setShowLoginChildNotice(false);
        SDKConfig.refreshTimeLimitCacheRealName(false);
        VerifiedIdCardHelper.clearCacheRealNameInfo();
    }

    /** Job 1 without Alipay: the form refuses bad input locally, then verifies the player. */
    @Test
    public void selectOpensFormThatVerifiesTheUser() throws Exception {
        UserAuthInfo me = guest();
        module.verifiedInfo(game, verifyListener, RealNameStartWay.SELECT, null);
        // The host activity reads "targetDialog" to choose its dialog; without Alipay installed
        // SELECT opens 8, the form, while the Alipay test below gets 54.
        assertEquals(8, open().getIntExtra("targetDialog", 0));
        VerifyIdDialog form = shown(VerifyIdDialog.class);
        assertTrue(text(form, "gpa_verify_id_tv_user_name").contains(me.getUserName()));

        // An empty name is refused with a toast before any request, and the form stays open.
        click(form, "gpa_vi_btn_submit");
        awaitToast("请输入真实姓名");
        type(form, "gpa_vi_et_real_name", "张三");
        // Dropping one character leaves 17, so the ID format check fails locally: a commit-fail
        // event with FailReasonType 7, no listener callback.
        type(form, "gpa_vi_et_id_card", ADULT_ID.substring(1));
        click(form, "gpa_vi_btn_submit");
        awaitToast("身份证号格式不正确，请重新输入");
        assertTrue(hasEvent("IdentityRealNameCommitFail", "\"FailReasonType\":7"));
        assertTrue(form.isShowing());
        assertNull(verified);

        type(form, "gpa_vi_et_id_card", ADULT_ID);
        click(form, "gpa_vi_btn_submit");
        // await polls until verified is non-null; the cast fails the test if the result was a
        // failure string.
        JSONObject info = (JSONObject) await(() -> verified);
        assertEquals(1, info.getInt("adultFlag"));
        assertTrue(info.getInt("age") >= 35);
        assertEquals(1, me.getIdentityFlag());
        assertEquals(1, me.getAdultFlag());
        assertTrue(hasEvent("identity", ADULT_ID));
        // Success finishes the host activity, which closes the form with it.
        assertTrue(host.isFinishing());

        // 已实名：立即回调，不开页面
        verified = null;
        // verified is read with no await, so the assertions below pass only if the callback ran
        // inside this call for a user who is already verified.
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
        // setAccount chooses which authorisation the Alipay adapter returns; this one yields
        // MINOR_ID, hence adultFlag 0 below.
        AliPayAdapter.setAccount("alipay-auth-minor");
        module.verifiedInfo(game, verifyListener, RealNameStartWay.SELECT, null);
        assertEquals(54, open().getIntExtra("targetDialog", 0));
        VerifyIdSelectDialog choice = shown(VerifyIdSelectDialog.class);
        // The dialog's own page number matches the intent extra, and showing it records a
        // key_refresh_dialog event carrying that page.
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
        // ID_INFO_CHECK with an empty name fails synchronously, so verified can be asserted at
        // once.
        verifyIdInfo("", ADULT_ID);
        assertEquals("failed: 姓名格式不正确，请重新输入！", verified);
        // Appending a character makes 19, refused as a bad ID format.
        verifyIdInfo("张三", ADULT_ID + "1");
        assertEquals("failed: 身份证号格式不正确，请重新输入！", verified);
        // Neither failure writes the real-name cache.
        assertNull(module.checkCacheRealNameInfo());

        verifyIdInfo("张三", ADULT_ID);
        // The filter returns only a JSONObject, so a failure string would keep await polling
        // instead of breaking the cast.
        JSONObject info = (JSONObject) await(() -> verified instanceof JSONObject ? verified : null);
        assertEquals(1, info.getInt("adultFlag"));
        // With nobody logged in, the verified result is cached and its ID reads back decrypted.
        assertEquals(ADULT_ID, module.checkCacheRealNameInfo().getDecIdCard());

        // verifyIdAtLogin is read at init, hence init() again; the login then submits the cached
        // info, sets the identity flag and empties the cache.
        config.put("verifyIdAtLogin", 1);
        init();
        UserAuthInfo me = guest();
        module.login(game, listener);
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
        // The parsed response of submit(16, ...) gives the user real-name type 6 before login; the
        // test then shows login still opens the form. onFail is empty, so a failed request leaves
        // tap[0] null and await keeps waiting.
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

        module.login(game, listener);
        open();
        VerifyIdDialog form = shown(VerifyIdDialog.class);
        type(form, "gpa_vi_et_real_name", "张三");
        type(form, "gpa_vi_et_id_card", ADULT_ID);
        click(form, "gpa_vi_btn_submit");
        awaitLogin();
        assertEquals(1, me.getAdultFlag());
        // Submitting the form at login replaces type 6 with 1.
        assertEquals(1, me.getRealNameType());
    }

    /** Job 3: Alipay cancelled falls back to the form; authorised, it verifies with no screen. */
    @Test
    public void aliPayCancelFallsBackToFormThenAuthorises() throws Exception {
        installAlipay();
        UserAuthInfo me = guest();
        // tearDown left the Alipay account null, so this attempt is cancelled: a toast, then the
        // form (8); closing the form reports the cancel to the listener.
        module.verifiedInfo(game, verifyListener, RealNameStartWay.ALI_PAY, null);
        awaitToast("已取消支付宝认证，请手动填写实名信息");
        assertEquals(8, open().getIntExtra("targetDialog", 0));
        click(shown(VerifyIdDialog.class), "gpa_vi_iv_close");
        assertEquals("failed: 已取消实名认证", verified);

        verified = null;
        // With an account set, ALI_PAY verifies without starting any activity and sets real-name
        // type 2.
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
        // 720 hours is 2,592,000,000 ms; taking off another 60,000 puts the entry one minute past
        // the limit.
        long hour = 3600_000L;
        cache(System.currentTimeMillis() - 720 * hour - 60_000);
        // With the limit closed, the entry 720 hours and one minute old is still returned.
        module.callFunction(FuncType.CLOSE_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNotNull(module.checkCacheRealNameInfo());

        // 719 hours is inside the window, so the limit keeps it.
        cache(System.currentTimeMillis() - 719 * hour);
        module.callFunction(FuncType.START_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNotNull(module.checkCacheRealNameInfo());

        cache(System.currentTimeMillis() - 720 * hour - 60_000);
        // With the limit on, reading the expired entry returns null and also removes the stored
        // keyRealNameInfo preference.
        module.callFunction(FuncType.START_TIME_LIMIT_CACHE_REAL_NAME_INFO, app, null);
        assertNull(module.checkCacheRealNameInfo());
        assertNull(SPUtil.getString("keyRealNameInfo", null));

        cache(System.currentTimeMillis());
        // Clearing drops an entry just created, whatever the limit.
        module.callFunction(FuncType.CLEAR_CACHE_REAL_NAME_INFO, app, null);
        assertNull(module.checkCacheRealNameInfo());
    }

    /** Job 5: a minor with 0 minutes ends login, with the rest notice when the game asked for it. */
    @Test
    public void minorWithNoMinutesLeftIsStoppedAtLogin() throws Exception {
        // Zero minutes left makes login end with a "limit" outcome, no current user, and the host
        // finishing.
        config.put("minorOnlineMinute", 0);
        minor();
        module.login(game, listener);
        open();
        await(() -> outcome);
        assertEquals("limit", outcome);
        assertNull(UserAuthHelper.getCurrent());
        assertTrue(host.isFinishing());

        outcome = null;
        // With the notice requested, the rest dialog appears first; only its confirm button ends
        // the login with "limit".
        module.showLoginChildNotice();
        minor();
        module.login(game, listener);
        open();
        click(shown(ChildRestDialog.class), "gpa_cr_btn_confirm");
        assertEquals("limit", outcome);
        assertNull(UserAuthHelper.getCurrent());
    }

    /** Job 5: with the notice on, an adult logs in straight away; a minor with minutes left sees it first. */
    @Test
    public void childNoticeGoesToMinorsWithMinutesLeftOnly() throws Exception {
        // An adult verified before login is not shown ChildVerifyIdDialog, even with the notice
        // on.
        module.showLoginChildNotice();
        guest();
        verifyIdInfo("张三", ADULT_ID);
        await(() -> verified);
        module.login(game, listener);
        open();
        awaitLogin();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ChildVerifyIdDialog));

        outcome = null;
        // A minor under the default minute setting sees ChildVerifyIdDialog, and its confirm lets
        // the login finish.
        minor();
        module.login(game, listener);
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
        // The game's switch-account listener is handed the quit listener; calling its onQuit
        // performs the logout.
        module.setSwitchAccountListener(q -> quit[0] = q);
        // 监控每 30 秒做一次的检查
        GaiaAddictHelper.checkAllowOnline(GaiaPublishManager.getInstance().getContext());
        await(() -> quit[0]).onQuit(game);
        assertNull(UserAuthHelper.getCurrent());
        assertTrue(hasEvent("Logout", null));
        // After the logout the host opens dialog 52; its confirm finishes the host.
        assertEquals(52, open().getIntExtra("targetDialog", 0));
        click(shown(AddictLogoutDialog.class), "gpa_cr_btn_confirm");
        assertTrue(host.isFinishing());
    }

    /** A guest verified as a minor through the game's ID_INFO_CHECK. */
    private void minor() throws Exception {
        // Clearing verified afterwards keeps this result from satisfying the caller's next await.
        UserAuthInfo me = guest();
        verifyIdInfo("李四", MINOR_ID);
        await(() -> verified);
        verified = null;
        assertEquals(0, me.getAdultFlag());
        assertEquals(1, me.getIdentityFlag());
    }

    /**
     * Clearing first lets callers read a synchronous failure straight after the call.
     */
    private void verifyIdInfo(String realName, String idCardNo) throws Exception {
        verified = null;
        module.verifiedInfo(game, verifyListener, RealNameStartWay.ID_INFO_CHECK,
                new JSONObject().put("realName", realName).put("idCardNo", idCardNo));
    }

    private static void cache(long createTime) {
        // Only createTime varies between cached entries; the other constructor values are the same
        // each time.
        VerifiedIdCardHelper.refreshRealNameInfo(new RealNameInfo(2, 30, "n", "i", 1, new Date(createTime)));
    }

    /** Makes alipays:// resolve, as when the Alipay app is installed. */
    private void installAlipay() {
        // The package manager is told to resolve exactly this ACTION_VIEW intent on the alipays
        // URI, which is the check installed-Alipay paths depend on.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "AlipayEntry";
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }
}
