/*
 * Drives each login-related entry point of AccountModule from the game's call to the listener's
 * result, under Robolectric. Every flow passes through the login activity, whose targetDialog
 * extra picks the first page, and through the dialogs, found by view-id name, with the test server
 * behind PublisherHandler answering requests and keeping SMS codes. Outcomes are read from the
 * listener results kept by the base class (user, outcome), from UserAuthHelper's history and
 * current user, and from host events. One static flag in SpecialAppHelper is reset by reflection
 * after every test, because a test changes the sub-channel config it was computed from.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.func.BindMobileMsg;
import com.lanrelor.publisher.account.logic.func.DelAccountMsg;
import com.lanrelor.publisher.account.logic.func.SendLoginVCodeMsg;
import com.lanrelor.publisher.account.view.dialog.ConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.LoginAccountDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobileDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobilePwdDialog;
import com.lanrelor.publisher.account.view.dialog.PrivacyConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.PrivacyDialog;
import com.lanrelor.publisher.account.view.dialog.QuickAuthDialog;
import com.lanrelor.publisher.account.view.dialog.RegisterAccountDialog;
import com.lanrelor.publisher.account.view.dialog.SelectAccountDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyCodeDialog;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.account.view.widget.verifyCodeView.VerifyCodeView;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishExchangeAccountListener;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.stubs.server.PublisherHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The login jobs from the game's call on AccountModule to its listener, through the login
 * activity, the dialogs and the stand-in publisher server. The package asks no real name and no
 * next step at login, so each login ends in quick auth.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AccountJobsTestBase {

    @After
    public void tearDown() throws Exception {
        // The special-sub-channel test computes the flag from changed config, so it is cleared for
        // whatever test runs next.
        resetSpecialSubChannel();
    }

    /** Job 1: phone number, privacy box, SMS code (wrong, then right), quick auth, history. */
    @Test
    public void loginWithPhoneAndSmsCode() throws Exception {
        String mobile = "13800000001";
        module.login(game, listener);
        // With no history, login opens the phone page (2).
        assertEquals(2, open().getIntExtra("targetDialog", 0));
        LoginMobileDialog phone = shown(LoginMobileDialog.class);

        // 未勾选隐私协议：先弹确认框，拒绝则留在本页，什么也不发
        click(phone, "gpa_lm_btn_send_sms");
        // Refusing the privacy confirm sends nothing, keeps the phone page and leaves the box
        // unticked.
        click(shown(PrivacyConfirmDialog.class), "gpa_privacy_btn_refuse");
        assertTrue(phone.isShowing());
        assertFalse(this.<CheckBox>view(phone, "gpa_lm_check_privacy").isChecked());

        // 同意后勾选并重做这次点击；空手机号在发送前被拒
        click(phone, "gpa_lm_btn_send_sms");
        // Agreeing ticks the box and repeats the send click, which then stops at the empty-mobile
        // toast.
        click(shown(PrivacyConfirmDialog.class), "gpa_privacy_btn_agree");
        assertTrue(this.<CheckBox>view(phone, "gpa_lm_check_privacy").isChecked());
        awaitToast("请输入手机号");
        assertTrue(phone.isShowing());

        type(phone, "gpa_lm_et_mobile", mobile);
        click(phone, "gpa_lm_btn_send_sms");
        VerifyCodeDialog codePage = shown(VerifyCodeDialog.class);
        assertEquals(mobile, text(codePage, "gpa_vc_tv_mobile_tips"));
        // The code page shows once the server has recorded a code under type 1 for this mobile.
        String code = PublisherHandler.getSmsCode(mobile, 1);
        assertNotNull(code);
        // A countdown above 55 shows the send has only just started the resend timer for this
        // mobile.
        assertTrue(SendMessageHelper.getCountdown(mobile, 1) > 55);
        TextView resend = view(codePage, "gpa_vc_btn_resend");
        // The resend button shows a seconds countdown and stays disabled until it ends.
        await(() -> resend.getText().toString().endsWith("s后)重新获取验证码") ? true : null);
        assertFalse(resend.isEnabled());

        VerifyCodeView codeView = view(codePage, "gpa_vc_verify_code_view");
        // Commits text through the input connection, as a keyboard would. The first digit is
        // swapped so the code is wrong (1234 becomes 2234, 4821 becomes 1821).
        codeView.onCreateInputConnection(new EditorInfo()).commitText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1), 1);
        awaitToast(ResultCode.MOBILE_VALID_CODE_ERROR.getMessage());
        assertTrue(codePage.isShowing());

        // The wrong digits are cleared first, so the view holds only the real code when it is
        // committed.
        codeView.clearVcText();
        codeView.onCreateInputConnection(new EditorInfo()).commitText(code, 1);
        QuickAuthDialog quick = shown(QuickAuthDialog.class);
        // The mobile is masked to its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001，正在登录…", text(quick, "gpa_la_tv_content"));
        awaitLogin();
        assertEquals(mobile, user.getMobile());
        // 快速登录按短信登录（1）保存，而不是请求时已清零的登录方式
        assertEquals(1, UserAuthHelper.getLoginType());
        // The new login goes to the front of the history and into the stored historyUserAuth
        // string.
        assertEquals(user.getOpenId(), UserAuthHelper.getHistory().get(0).getOpenId());
        assertTrue(SPUtil.getString("historyUserAuth", "").contains(user.getOpenId()));
        assertEquals(user, module.getCurrentUser());
        // 宿主的事件回调收到账号事件
        assertTrue(hasEvent("ChannelLoginSuccess", user.getOpenId()));
        assertTrue(hasEvent("LoginSuccess", null));
        assertTrue(hasEvent("GameLoginSuccess", null));
        assertTrue(hasEvent("key_refresh_dialog", null));
    }

    /** Job 2: from the phone page to account and password; a wrong password keeps the page. */
    @Test
    public void loginWithAccountAndPassword() throws Exception {
        String name = "acc" + System.nanoTime() % 100000;
        registerAccount(name);
        module.login(game, listener);
        open();
        LoginMobileDialog phone = shown(LoginMobileDialog.class);
        // The privacy row ticks the box at the start, so the login below does not stop at the
        // privacy confirm.
        click(phone, "gpa_lm_ll_privacy");
        click(phone, "gpa_lm_ll_login_account");
        LoginAccountDialog account = shown(LoginAccountDialog.class);
        assertEquals("账号登录", text(account, "gpa_la_tv_title"));

        type(account, "gpa_la_et_account", name);
        type(account, "gpa_la_et_password", "wrong123");
        click(account, "gpa_la_btn_login");
        // A wrong password gives the server's password-error message and keeps the account page
        // open.
        awaitToast(ResultCode.ACCOUNT_PWD_ERROR.getMessage());
        assertTrue(account.isShowing());

        type(account, "gpa_la_et_password", "abc12345");
        click(account, "gpa_la_btn_login");
        shown(QuickAuthDialog.class);
        awaitLogin();
        assertEquals(name, user.getUserName());
        // An account-and-password user has regType 2.
        assertEquals(2, user.getRegType());
    }

    /** Job 2: SMS page to mobile and password; wrong password stays, Back keeps the mobile. */
    @Test
    public void loginWithMobileAndPassword() throws Exception {
        String mobile = "13800000002";
        UserAuthInfo guest = guest();
        // The mobile is bound to the guest at the server with a code sent under type 3. Removing
        // the current user then makes login open the picker.
        request(new SendLoginVCodeMsg(3, mobile, AppInfoHelper.getApcId()));
        request(new BindMobileMsg(AppInfoHelper.getApcId(), mobile, PublisherHandler.getSmsCode(mobile, 3), null));
        UserAuthHelper.removeCurrent(0);

        module.login(game, listener);
        open();
        click(shown(SelectAccountDialog.class), "gpa_sa_tv_other_login");
        LoginMobileDialog phone = shown(LoginMobileDialog.class);
        click(phone, "gpa_lm_ll_privacy");
        type(phone, "gpa_lm_et_mobile", mobile);
        click(phone, "gpa_lm_btn_send_sms");
        // The code page offers a switch to password login for the mobile just entered.
        click(shown(VerifyCodeDialog.class), "gpa_vc_tv_pwd_login");
        LoginMobilePwdDialog pwd = shown(LoginMobilePwdDialog.class);
        assertTrue(text(pwd, "gpa_mpl_tv_account_tips").contains("138****0002"));
        type(pwd, "gpa_mpl_et_password", "wrong123");
        click(pwd, "gpa_mpl_btn_login");
        awaitToast(ResultCode.ACCOUNT_PWD_ERROR.getMessage());
        assertTrue(pwd.isShowing());

        // 返回键回到验证码页，手机号随之带回
        back(pwd);
        // Back from the password page returns to the code page with the same mobile.
        VerifyCodeDialog codePage = shown(VerifyCodeDialog.class);
        assertEquals(mobile, text(codePage, "gpa_vc_tv_mobile_tips"));
        click(codePage, "gpa_vc_tv_pwd_login");
        pwd = shown(LoginMobilePwdDialog.class);
        // The guest's random password becomes the password for the bound mobile, and the login
        // returns the guest's own openId.
        type(pwd, "gpa_mpl_et_password", guest.getRandomPwd());
        click(pwd, "gpa_mpl_btn_login");
        awaitLogin();
        assertEquals(guest.getOpenId(), user.getOpenId());
        assertEquals(mobile, user.getMobile());
    }

    /** Job 3: register with the RegexHelper rules; closed when the package config says so. */
    @Test
    public void registerAndCloseRegistration() throws Exception {
        String name = "reg" + System.nanoTime() % 100000;
        module.register(game, listener);
        // register opens straight onto the registration page (4), where the back icon is hidden.
        assertEquals(4, open().getIntExtra("targetDialog", 0));
        RegisterAccountDialog register = shown(RegisterAccountDialog.class);
        assertEquals(View.GONE, view(register, "gpa_ra_iv_back").getVisibility());
        type(register, "gpa_ra_et_account", name);
        // The password rule allows only letters and digits, so the underscore is rejected before
        // any request and the page stays.
        type(register, "gpa_ra_et_password", "abc_1234");
        type(register, "gpa_ra_et_password_confirm", "abc_1234");
        click(register, "gpa_ra_btn_register");
        awaitToast("密码只能由字母和数字组成");
        assertTrue(register.isShowing());

        type(register, "gpa_ra_et_password", "abc12345");
        type(register, "gpa_ra_et_password_confirm", "abc12345");
        click(register, "gpa_ra_btn_register");
        // Successful registration also logs the new account in.
        awaitToast("注册成功");
        awaitLogin();
        assertEquals(name, user.getUserName());

        // init() must run again so the module reads the changed config. After that, register shows
        // only a toast and starts no activity.
        config.put("regAbilityControl", 0);
        init();
        module.register(game, listener);
        awaitToast("注册功能已关闭");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Job 4: the picker lists history; picking reorders, deleting removes exactly that account. */
    @Test
    public void savedAccountPicker() throws Exception {
        UserAuthInfo a = guest();
        guest();
        UserAuthInfo c = guest();
        UserAuthHelper.removeCurrent(0);
        module.login(game, listener);
        // With history, login opens the picker (9), which shows the newest account, c.
        assertEquals(9, open().getIntExtra("targetDialog", 0));
        SelectAccountDialog picker = shown(SelectAccountDialog.class);
        assertEquals(c.getShowName(), text(picker, "gpa_sa_tv_account"));

        click(picker, "gpa_sa_ll_accounts");
        ListView list = shadowOf(app).getLatestListPopupWindow().getListView();
        // History is newest first, [c, b, a], so row 2 is a. Its row shows the just-now time text
        // and the account icon.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(a.getShowName(), text(row, "gpa_sa_tv_username"));
        assertEquals("上次登录：刚刚", text(row, "gpa_sa_tv_login_time"));
        assertEquals(app.getDrawable(RViewHelper.getDrawableIdByName("gpa_ico_login_account")).getConstantState(),
                this.<ImageView>view(row, "gpa_sa_iv_login_type_icon").getDrawable().getConstantState());
        // Picking a shows it in the picker and moves it to the front of the history.
        list.performItemClick(row, 2, 2);
        assertEquals(a.getShowName(), text(picker, "gpa_sa_tv_account"));

        // 列表已是 [a, c, b]：删除第 2 行的 c
        click(picker, "gpa_sa_ll_accounts");
        list = shadowOf(app).getLatestListPopupWindow().getListView();
        // The remove icon asks for confirmation, and confirming drops only that account from the
        // history.
        click(list.getAdapter().getView(1, null, list), "gpa_sa_iv_remove");
        ConfirmDialog confirm = shown(ConfirmDialog.class);
        assertEquals("确定删除该账号的登录记录吗？", text(confirm, "gpa_cd_tv_message"));
        click(confirm, "gpa_cd_tv_confirm");
        assertEquals(2, UserAuthHelper.getHistorySize());
        for (UserAuthInfo info : UserAuthHelper.getHistory()) {
            assertFalse(info.getOpenId().equals(c.getOpenId()));
        }

        // Logging in from the picker uses the account it shows, a.
        click(picker, "gpa_sa_btn_login");
        awaitLogin();
        assertEquals(a.getOpenId(), user.getOpenId());

        // 切换账号：登出当前账号并打开选择页
        final boolean[] exchanged = new boolean[1];
        // exchangeAccount logs out and calls onSuccess before returning, so the flag can be
        // checked at once. The picker (9) is started for the next login.
        module.exchangeAccount(game, new PublishExchangeAccountListener() {
            @Override
            public void onSuccess() {
                exchanged[0] = true;
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        assertTrue(exchanged[0]);
        assertNull(module.getCurrentUser());
        assertEquals(9, shadowOf(game).getNextStartedActivity().getIntExtra("targetDialog", 0));
    }

    /** Job 5: guest login behind the privacy dialog; refusing cancels, agreeing logs in. */
    @Test
    public void guestLoginBehindPrivacy() throws Exception {
        module.randomLogin(game, listener);
        // randomLogin opens the privacy dialog first (20).
        assertEquals(20, open().getIntExtra("targetDialog", 0));
        PrivacyDialog privacy = shown(PrivacyDialog.class);
        assertTrue(text(privacy, "gpa_privacy_tv_tips").contains("《隐私政策》"));
        // Refusing reports cancel to the listener, finishes the activity and saves no guest.
        click(privacy, "gpa_privacy_btn_refuse");
        assertEquals("cancel", outcome);
        assertTrue(host.isFinishing());
        assertEquals(0, UserAuthHelper.getHistorySize());

        outcome = null;
        module.randomLogin(game, listener);
        open();
        click(shown(PrivacyDialog.class), "gpa_privacy_btn_agree");
        assertTrue(host.isFinishing());
        // Agreeing finishes this activity and starts a new one aimed at page 16. Robolectric only
        // records started activities, so the next line builds it from the intent.
        Intent next = await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(16, next.getIntExtra("targetDialog", 0));
        host = Robolectric.buildActivity(PublishLoginActivity.class, next).setup().get();
        awaitLogin();
        // A guest login gives regType 6 and a user name beginning with yk.
        assertEquals(6, user.getRegType());
        assertTrue(user.getUserName().startsWith("yk"));
    }

    /** Job 6: an account in its deletion cool-down: Back (cancel) drops it, confirm logs in. */
    @Test
    public void coolDownAccount() throws Exception {
        // Three guests are made, and the second and third are sent into cool-down by DelAccountMsg
        // while each is current. History is then [first, second, the oldest guest], with first and
        // second cooling down.
        guest();
        UserAuthInfo second = guest();
        request(new DelAccountMsg(AppInfoHelper.getApcId(), "", "", ""));
        UserAuthInfo first = guest();
        request(new DelAccountMsg(AppInfoHelper.getApcId(), "", "", ""));
        UserAuthHelper.removeCurrent(0);

        module.login(game, listener);
        open();
        click(shown(SelectAccountDialog.class), "gpa_sa_btn_login");
        ConfirmDialog confirm = shown(ConfirmDialog.class);
        assertTrue(text(confirm, "gpa_cd_tv_message").contains("冷静期"));
        // Back on the cool-down confirm drops first from history and returns to the picker, which
        // now shows second.
        back(confirm);
        SelectAccountDialog picker = shown(SelectAccountDialog.class);
        assertEquals(second.getShowName(), text(picker, "gpa_sa_tv_account"));
        assertEquals(2, UserAuthHelper.getHistorySize());
        assertFalse(UserAuthHelper.getHistory().get(0).getOpenId().equals(first.getOpenId()));

        click(picker, "gpa_sa_btn_login");
        // Confirming the cool-down dialog logs the account in anyway.
        click(shown(ConfirmDialog.class), "gpa_cd_tv_confirm");
        awaitLogin();
        assertEquals(second.getOpenId(), user.getOpenId());
        // 让被冷静期确认打断的快速登录框的定时器走完
        Thread.sleep(2000);
    }

    /** Job 7: logout (flag 1 clears the token), current user, cp user id, account events. */
    @Test
    public void logoutAndCurrentUser() throws Exception {
        final int[] logouts = new int[1];
        PublishLogoutListener logout = new PublishLogoutListener() {
            @Override
            public void onSuccess() {
                logouts[0]++;
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        };
        UserAuthInfo guest = guest();
        // module.getCurrentUser returns the guest that the helper logged in.
        assertEquals(guest, module.getCurrentUser());
        module.setLoginCpUserId(77);
        // setLoginCpUserId writes to the current user object.
        assertEquals(77, module.getCurrentUser().getCpUserId());

        // Logout with flag 0 clears the current user but keeps the token in history. A cp id set
        // afterwards does not reach the logged-out object.
        module.logout(game, logout, 0);
        assertNull(module.getCurrentUser());
        assertEquals(guest.getOpenToken(), UserAuthHelper.getHistory().get(0).getOpenToken());
        assertTrue(hasEvent("ChannelLogout", null));
        module.setLoginCpUserId(88);
        assertEquals(77, guest.getCpUserId());

        // Makes the first history entry current again so that flag 1 has a user to log out, and
        // that logout clears the saved token.
        UserAuthHelper.refreshFirstAsCurrent();
        module.logout(game, logout, 1);
        assertNull(module.getCurrentUser());
        assertNull(UserAuthHelper.getHistory().get(0).getOpenToken());
        // A logout with no current user still calls onSuccess, which makes three calls in total.
        module.logout(game, logout, 0);
        assertEquals(3, logouts[0]);
    }

    /** Job 8: a special sub-channel goes straight to account login; Back cancels. */
    @Test
    public void specialSubChannelGoesToAccountLogin() throws Exception {
        guest();
        UserAuthHelper.removeCurrent(0);
        // The config is changed and init() run again, and only then is the cached flag cleared, so
        // ifSpecialSubChannel reads the new value.
        config.put("secondaryChannelId", 90001);
        init();
        resetSpecialSubChannel();
        assertTrue(SpecialAppHelper.ifSpecialSubChannel(app));
        module.login(game, listener);
        // A special sub-channel opens account login (3) even with history, with its back icon
        // invisible.
        assertEquals(3, open().getIntExtra("targetDialog", 0));
        LoginAccountDialog account = shown(LoginAccountDialog.class);
        assertEquals(View.INVISIBLE, view(account, "gpa_la_iv_back").getVisibility());
        // Back on this first page reports cancel and finishes the activity.
        back(account);
        assertEquals("cancel", outcome);
        assertTrue(host.isFinishing());
    }

    /** SpecialAppHelper works the flag out once per process; make it read the config again. */
    private static void resetSpecialSubChannel() throws Exception {
        // The field is private and static, so it is made accessible and set with a null target.
        Field field = SpecialAppHelper.class.getDeclaredField("mHasInitSpecialSubChannel");
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
