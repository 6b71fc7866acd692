/*
 * Tests one-key phone login, the WeChat, QQ, Douyin and TapTap logins, TapTap TDS with
 * achievements and account binding, and the saved-account picker under Robolectric. configure()
 * sets the package's login types; enableOneKey re-initialises with one-key added and prepares the
 * telephony service. Most tests reach phone login through phonePage(), which logs out and passes
 * the picker when saved accounts exist. Before each click they set public fields on the static
 * adapters found by adapter(). They then check the logged-in user's reg type, open id and the
 * saved-account history size.
 */
package com.lanrelor.publisher.account;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.view.dialog.ConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobileDialog;
import com.lanrelor.publisher.account.view.dialog.PrivacyConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.SelectAccountDialog;
import com.lanrelor.publisher.account.view.dialog.ThirdLoginDialog;
import com.lanrelor.publisher.account.view.third.onekeylogin.config.DialogLandConfig;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.listener.BindTapAppAccountListener;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.thirdparty.adapter.DouyinAdapter;
import com.lanrelor.publisher.thirdparty.adapter.QqAdapter;
import com.lanrelor.publisher.thirdparty.adapter.TapTapAdapter;
import com.lanrelor.publisher.thirdparty.adapter.WxAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * One-key phone login, third-party logins, TapTap after login and saved third-party accounts, from
 * the game's call on AccountModule to its listener, on the stand-in SDKs and publisher server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountJobsTestBase {

    /** The package offers every login type but one-key. */
    @Override
    protected void configure() throws Exception {
        // 12 is missing from this list; enableOneKey puts it back with a secret and calls init()
        // again, because the config is read at init.
        config.put("authTypeList", new JSONArray("[1, 2, 3, 4, 6, 8, 11]"));
    }

    /** Job 1: warm-up, the auth page with the SIM's number, privacy confirm, token, login. */
    @Test
    public void oneKeyLoginWithTheSimNumber() throws Exception {
        enableOneKey("13800000031");
        // The MODULE_INIT call warms up one-key login before login asks for it.
        module.callFunction(FuncType.MODULE_INIT, game, null);
        module.login(game, listener);
        // Login opens dialog 1, which brings up the auth page instead of a publisher form.
        assertEquals(1, open().getIntExtra("targetDialog", 0));
        Dialog page = authPage();
        // The page masks the middle four digits: 13800000031 shows as 138****0031.
        assertEquals("138****0031", this.<TextView>tagged(page, "number").getText().toString());
        assertFalse(this.<CheckBox>tagged(page, "privacy").isChecked());

        // 未勾选协议点登录：授权页关闭，先确认隐私协议，再以勾选状态重新拉起
        tagged(page, "login").performClick();
        // Agreeing raises a new auth page with the box ticked; authPage() returns that new dialog,
        // and the old one is closed.
        click(shown(PrivacyConfirmDialog.class), "gpa_privacy_btn_agree");
        Dialog again = authPage();
        assertFalse(page.isShowing());
        assertTrue(this.<CheckBox>tagged(again, "privacy").isChecked());
        tagged(again, "login").performClick();
        awaitLogin();
        assertEquals("13800000031", user.getMobile());
        // The user gets the SIM number and reg type 1.
        assertEquals(1, user.getRegType());
    }

    /** Job 1: "other account" goes to phone login; closing the page cancels; no SIM falls back. */
    @Test
    public void otherAccountCancelAndNoSim() throws Exception {
        enableOneKey("13800000032");
        module.login(game, listener);
        open();
        // findText locates the view by its exact text; performClick returns true only when a click
        // listener handled it.
        assertTrue(findText(authPage().getWindow().getDecorView(), "其他账号登录").performClick());
        LoginMobileDialog phone = shown(LoginMobileDialog.class);
        // The current-mobile row becomes visible once the phone page has read the SIM number.
        await(() -> view(phone, "gpa_lm_ll_curr_mobile").getVisibility() == View.VISIBLE ? true : null);
        // Back on the phone page returns to the auth page, and closing that reports "cancel".
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tagged(authPage(), "close").performClick();
        assertEquals("cancel", await(() -> outcome));

        // 读不到本机号码：环境不可用，一键登录转到手机号登录，不显示本机号码入口
        shadowOf(telephony()).setLine1Number(null);
        outcome = null;
        module.login(game, listener);
        // Without a number, login still opens dialog 1 but goes straight to phone login; idling
        // the main looper lets the row's visibility settle, and no outcome means nothing was
        // cancelled.
        assertEquals(1, open().getIntExtra("targetDialog", 0));
        LoginMobileDialog fallback = shown(LoginMobileDialog.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(fallback, "gpa_lm_ll_curr_mobile").getVisibility());
        assertNull(outcome);
    }

    /** Job 1, landscape page: a resume leaves the game activity in its own portrait. */
    @Test
    public void landscapeOneKeyPageKeepsTheActivityOrientation() {
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // onResume of the landscape page config runs here with no other state; the game activity's
        // portrait request survives it.
        new DialogLandConfig(game, new Handler(Looper.getMainLooper()), null).onResume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    /** Job 2: WeChat (answer on resume), QQ (onActivityResult), Douyin and TapTap V4 buttons. */
    @Test
    public void thirdPartyLoginsFromThePhonePage() throws Exception {
        // WeChat answers when the host resumes, so pausing and resuming hostController delivers
        // the "wx_player" login.
        adapter(WxAdapter.class).user = "wx_player";
        click(phonePage(), "gpa_lm_ll_login_wx");
        shown(ThirdLoginDialog.class);
        hostController.pause().resume();
        awaitLogin();
        assertEquals(3, user.getRegType());
        // Kept to show that a later WeChat login by the same user returns this account.
        String wxOpenId = user.getOpenId();

        click(phonePage(), "gpa_lm_ll_login_qq");
        // QQ starts an activity for result; feeding back authorize("qq_player") completes the
        // login.
        Intent auth = await(() -> shadowOf(host).getNextStartedActivityForResult()).intent;
        shadowOf(host).receiveResult(auth, Activity.RESULT_OK, QqAdapter.authorize("qq_player"));
        awaitLogin();
        // QQ gets reg type 4, and the adapter's session open id is already null after login.
        assertEquals(4, user.getRegType());
        // 登录请求发出后即退出 QQ 会话
        assertNull(adapter(QqAdapter.class).sessionOpenId);

        adapter(DouyinAdapter.class).user = "dy_player";
        click(phonePage(), "gpa_lm_ll_login_dy");
        awaitLogin();
        assertEquals(11, user.getRegType());

        adapter(TapTapAdapter.class).user = "tap_player";
        click(phonePage(), "gpa_lm_ll_login_tap");
        awaitLogin();
        assertEquals(8, user.getRegType());

        // 同一微信用户再次登录得到同一账号
        click(phonePage(), "gpa_lm_ll_login_wx");
        shown(ThirdLoginDialog.class);
        hostController.pause().resume();
        awaitLogin();
        assertEquals(wxOpenId, user.getOpenId());
        // Four saved accounts, one each for WeChat, QQ, Douyin and TapTap: the second WeChat login
        // reused the first.
        assertEquals(4, UserAuthHelper.getHistorySize());
    }

    /** Job 3: TapTap TDS login, TDS after login, binding (295/296) and the achievements. */
    @Test
    public void tapTapTdsBindingAndAchievements() throws Exception {
        // V3 sends TapTap logins through TDS; init() re-reads the config.
        config.put("tapSdkVersion", "V3");
        init();
        TapTapAdapter tap = adapter(TapTapAdapter.class);
        tap.user = "tap_fan";
        // The adapter reports these achievements; ten_wins with 10 lets step growth be checked
        // short of it.
        tap.achievements.put("first_win", 1);
        tap.achievements.put("ten_wins", 10);
        click(phonePage(), "gpa_lm_ll_login_tap");
        awaitLogin();
        String openId = user.getOpenId();
        assertEquals(8, user.getRegType());
        assertTrue(module.getBindTapAccountStatus());
        // 登录后以账号的 TapTap 数据登录 TDS 并加载成就
        await(() -> tap.getTdsCurrentUser() != null && tap.getTdsCurrentUser().generateGaiaAuthData() != null ? true : null);

        // With the toast on, reaching an achievement shows its name in a toast.
        module.setAchieveToast(true);
        module.reachAchieve("first_win");
        assertTrue(ShadowToast.showedToast("成就达成：first_win"));
        // Growing by 4, then making 3, leaves ten_wins at 4 and unreached; the unknown id adds
        // nothing, so both lists keep two entries.
        module.growSteps("ten_wins", 4);
        module.makeSteps("ten_wins", 3);
        module.reachAchieve("unknown");
        List<TapAchievementBean> mine = module.getLocalUserAchievementList();
        assertEquals(2, mine.size());
        assertTrue(mine.get(0).isReached());
        assertEquals(4, mine.get(1).getSteps());
        assertFalse(mine.get(1).isReached());
        assertEquals(2, module.getLocalAllAchievementList().size());
        module.showAchievementPage();
        assertEquals(1, tap.achievementPagesShown);

        // 再用同一 TapTap 账号登录：TDS 用户已带本 SDK 的授权数据，新建 TDS 用户，仍是同一账号
        click(phonePage(), "gpa_lm_ll_login_tap");
        awaitLogin();
        // A second login with the same TapTap user gives the same open id.
        assertEquals(openId, user.getOpenId());

        // 游客绑定 TapTap：已绑定其他账号的 TapTap 账号被拒，另一个则绑定成功
        logout();
        // The new guest has no TapTap bound; tap.user is still "tap_fan", already tied to the
        // earlier account, so the first bind is refused.
        guest();
        assertFalse(module.getBindTapAccountStatus());
        assertEquals("failed: 该TapTap账号已绑定其他账号", bindTap());
        tap.user = "another_fan";
        assertEquals("success", bindTap());
        assertTrue(module.getBindTapAccountStatus());
        // A null user makes the adapter cancel authorisation, reported as a bind failure.
        tap.user = null;
        assertEquals("failed: TapTap登录授权取消", bindTap());
    }

    /** Job 4: a saved QQ account logs in again from the picker; deleting it logs QQ out. */
    @Test
    public void savedQqAccountFromThePicker() throws Exception {
        QqAdapter qq = adapter(QqAdapter.class);
        click(phonePage(), "gpa_lm_ll_login_qq");
        Intent auth = await(() -> shadowOf(host).getNextStartedActivityForResult()).intent;
        shadowOf(host).receiveResult(auth, Activity.RESULT_OK, QqAdapter.authorize("qq_saved"));
        awaitLogin();
        UserAuthInfo qqUser = user;
        // The QQ session is logged out once, right after the login request.
        assertEquals(1, qq.logouts);

        logout();
        module.login(game, listener);
        // With a saved account, login opens the picker (9), showing that account's name.
        assertEquals(9, open().getIntExtra("targetDialog", 0));
        SelectAccountDialog picker = shown(SelectAccountDialog.class);
        assertEquals(qqUser.getShowName(), this.<TextView>view(picker, "gpa_sa_tv_account").getText().toString());
        click(picker, "gpa_sa_btn_login");
        awaitLogin();
        assertEquals(qqUser.getOpenId(), user.getOpenId());
        assertEquals(4, user.getRegType());

        logout();
        module.login(game, listener);
        open();
        picker = shown(SelectAccountDialog.class);
        click(picker, "gpa_sa_ll_accounts");
        // The account dropdown is a ListPopupWindow; building row 0 from its adapter gives the
        // remove icon to click.
        ListView list = shadowOf(app).getLatestListPopupWindow().getListView();
        click(list.getAdapter().getView(0, null, list), "gpa_sa_iv_remove");
        click(shown(ConfirmDialog.class), "gpa_cd_tv_confirm");
        // Confirming removal logs QQ out a second time and empties the history.
        assertEquals(2, qq.logouts);
        assertEquals(0, UserAuthHelper.getHistorySize());
    }

    /** An absent adapter hides its button; a cancelled or missing WeChat returns to the page. */
    @Test
    public void absentAdapterAndCancelledAuthorization() throws Exception {
        // The static douyinAdapter field is nulled by reflection, so the phone page leaves out the
        // Douyin button.
        Field field = GaiaPublishManager.class.getDeclaredField("douyinAdapter");
        field.setAccessible(true);
        field.set(null, null);
        LoginMobileDialog phone = phonePage();
        assertNull(view(phone, "gpa_lm_ll_login_dy"));
        assertNotNull(view(phone, "gpa_lm_ll_login_wx"));

        // 微信里取消授权：回到游戏时得到取消，提示后回到手机号登录
        click(phone, "gpa_lm_ll_login_wx");
        shown(ThirdLoginDialog.class);
        hostController.pause().resume();
        // Cancelled WeChat authorisation shows a toast carrying code [1] and returns to phone
        // login.
        awaitToast("微信授权已取消[1]");
        phone = shown(LoginMobileDialog.class);

        // With WeChat not installed, the button gives a toast with code [0]; the privacy row is
        // clicked on the re-shown page first, as phonePage does.
        adapter(WxAdapter.class).installed = false;
        click(phone, "gpa_lm_ll_privacy");
        click(phone, "gpa_lm_ll_login_wx");
        awaitToast("您还未安装微信[0]");
        shown(LoginMobileDialog.class);
        // Neither failure reports an outcome or saves an account.
        assertNull(outcome);
        assertEquals(0, UserAuthHelper.getHistorySize());
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static <T> T adapter(Class<T> type) {
        // The first of the four static adapters that is an instance of the class is returned; none
        // matching fails the test.
        Object[] all = {GaiaPublishManager.getWxAdapter(), GaiaPublishManager.getQqAdapter(),
                GaiaPublishManager.getDouyinAdapter(), GaiaPublishManager.getTapTapAdapter()};
        for (Object adapter : all) {
            if (type.isInstance(adapter)) {
                return (T) adapter;
            }
        }
        throw new AssertionError(type + " not loaded");
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The package enables one-key login; the device has a ready China Mobile SIM with this number. */
    private void enableOneKey(String number) throws Exception {
        // Adds 12 to the login types along with a one-key secret.
        config.put("authTypeList", new JSONArray("[1, 2, 3, 4, 6, 8, 11, 12]")).put("mobileOneKeyAuthSecret", "one-key-secret");
        init();
        // A ready SIM, an operator, a line number and READ_PHONE_STATE are what one-key login
        // reads; clearing the number later makes it fall back.
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony()).setSimOperator("46000");
        shadowOf(telephony()).setLine1Number(number);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The logged-in player logs out; login then opens the picker, whose "other" opens phone login. */
    private LoginMobileDialog phonePage() throws Exception {
        // Logging out first makes login open a page; with saved accounts it opens the picker,
        // whose "other" link leads to phone login.
        logout();
        module.login(game, listener);
        open();
        if (UserAuthHelper.getHistorySize() > 0) {
            click(shown(SelectAccountDialog.class), "gpa_sa_tv_other_login");
        }
        LoginMobileDialog phone = shown(LoginMobileDialog.class);
        // Ticks the privacy agreement, which every test does before pressing a login button.
        click(phone, "gpa_lm_ll_privacy");
        return phone;
    }

    private void logout() {
        outcome = null;
        module.logout(game, new PublishLogoutListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        }, 0);
    }

    /**
     * Returns "success" or "failed: " plus the message, waiting until either callback runs.
     */
    private String bindTap() throws Exception {
        final String[] result = new String[1];
        module.bindTapAppAccount(game, new BindTapAppAccountListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailed(String errorMsg) {
                result[0] = "failed: " + errorMsg;
            }
        });
        return await(() -> result[0]);
    }

    /** The stand-in operator SDK's auth page. */
    private Dialog authPage() throws Exception {
        // Polls until the newest dialog is showing and holds a view tagged "login", so after a
        // re-raise it yields the new auth page.
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.getWindow().getDecorView().findViewWithTag("login") != null ? d : null;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T tagged(Dialog page, String tag) {
        // findViewWithTag gives null when no view has the tag, so a missing control fails at the
        // call that uses it.
        return (T) page.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Searches depth-first from v; contentEquals compares the text's characters, so a styled
     * CharSequence still matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
