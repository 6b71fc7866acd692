/*
 * Drives the account-management, mobile-change, account-deletion and guest-upgrade flows end to
 * end under Robolectric, with the account module talking to the test server behind
 * PublisherHandler. Each test first seeds an account, either with direct request calls or with
 * base-class helpers such as guest and bindMobile. It then enters through a module call, moves
 * through the dialogs by view-id name with click, type and shown, and reads each SMS code from
 * PublisherHandler. The helpers chain: centre opens the personal centre, accountManage goes one
 * page further, and notice must run before agree, since agree ticks the box on the page notice
 * returns. Static upgrade state is cleared after every test so that one test's upgrade cannot
 * change the next login.
 */
package com.lanrelor.publisher.account;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.FloatViewHelper;
import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.func.LoginMobileMsg;
import com.lanrelor.publisher.account.logic.func.LoginMobilePwdMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateCheckOldMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateSelectMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateSubmitMsg;
import com.lanrelor.publisher.account.logic.func.QuickAuthMsg;
import com.lanrelor.publisher.account.logic.func.SendLoginVCodeMsg;
import com.lanrelor.publisher.account.logic.func.SendNormalVCodeMsg;
import com.lanrelor.publisher.account.logic.func.VerifiedMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.logic.response.MobileUpdateResponse;
import com.lanrelor.publisher.account.logic.response.QuickAuthResponse;
import com.lanrelor.publisher.account.view.dialog.AccountManageDialog;
import com.lanrelor.publisher.account.view.dialog.ConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountFinishDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountNoticeDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountSecurityCheckDialog;
import com.lanrelor.publisher.account.view.dialog.LoginAccountDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateCheckNewDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateCheckOldDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateConfirmNoDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateFinishDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateProceedDialog;
import com.lanrelor.publisher.account.view.dialog.PersonCenterDialog;
import com.lanrelor.publisher.account.view.dialog.RandomSetMobileDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeTipDialog;
import com.lanrelor.publisher.account.view.dialog.RegisterAccountDialog;
import com.lanrelor.publisher.account.view.dialog.SelectAccountDialog;
import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.stubs.server.PublisherHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Account management (55) and the mobile change (68-73), account deletion (56, 64, 65) and the
 * guest upgrade (67, 50, 49, 51), from the game's call or the personal centre to the end screen or
 * listener, on the stand-in publisher server. Login asks no real name and no next step.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageJobsTest extends AccountJobsTestBase {

    /**
     * A fixed name and id number, used by verifyRealName and typed into the identity fields of the
     * mobile-change and deletion check pages.
     */
    private static final String NAME = "张三";
    private static final String ID_CARD = "110101199001011234";

    @Before
    public void setUp() {
        // Answers every switch-account request by quitting at once with the test's game activity,
        // so a flow that switches accounts never waits on the game.
        module.setSwitchAccountListener(quit -> quit.onQuit(game));
    }

    @After
    public void tearDown() {
        // The upgrade flag is static in RandomUserUpgradeHelper and would otherwise survive into
        // the next test, where it could change whether the upgrade tip or badge appears.
        RandomUserUpgradeHelper.resetUpgradeFlag();
    }

    /** Job 1: 55 from the personal centre, then 68, the old mobile with code and real name (70), the new one (71), done (72). */
    @Test
    public void changeMobileFromAccountManage() throws Exception {
        // The mobile must be new so that the test server registers a fresh account for it instead
        // of finding one left by another test.
        String old = newMobile();
        UserAuthInfo me = mobileUser(old);
        // Real-name data goes to the server before the page opens, so that the later identity
        // check on the old-mobile page has an account with a real name on record.
        verifyRealName();
        AccountManageDialog manage = accountManage();
        // The page heads with the shown name and the blurred mobile, and marks the mobile as
        // bound.
        assertEquals("当前账号：" + me.getShowName(), text(manage, "gpa_am_tv_account_tips"));
        assertEquals(me.getBlurryMobile(), text(manage, "gpa_am_tv_bind_mobile1"));
        assertEquals("已绑定", text(manage, "gpa_am_tv_bind_mobile_status"));

        // With no change pending, tapping the bound status opens the confirm page (68) and not the
        // pending page (73).
        click(manage, "gpa_am_tv_bind_mobile_status");
        MobileUpdateConfirmNoDialog confirm = shown(MobileUpdateConfirmNoDialog.class);
        // The mobile-change pages ask the host activity for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        assertEquals(old, text(confirm, "gpa_mucn_et_old_mobile"));
        // Next starts locked, and the 3 s of idle time unlocks it and changes its label to the
        // confirm-change text.
        assertFalse(view(confirm, "gpa_mucn_btn_next").isEnabled());
        idleFor(3000);
        assertEquals("确认更换", text(confirm, "gpa_mucn_btn_next"));
        assertTrue(view(confirm, "gpa_mucn_btn_next").isEnabled());
        click(confirm, "gpa_mucn_btn_next");

        MobileUpdateCheckOldDialog checkOld = shown(MobileUpdateCheckOldDialog.class);
        assertEquals("验证码将发送至手机 " + me.getBlurryMobile(), text(checkOld, "gpa_muco_tv_tips_vcode"));
        click(checkOld, "gpa_muco_btn_send_verify_code");
        // Waits until the test server has recorded a code for the old mobile under type 10, which
        // the send button requested, then types that code.
        type(checkOld, "gpa_muco_et_verify_code", await(() -> PublisherHandler.getSmsCode(old, 10)));
        type(checkOld, "gpa_muco_et_real_name", NAME);
        type(checkOld, "gpa_muco_et_id_card", ID_CARD);
        click(checkOld, "gpa_muco_btn_next");

        MobileUpdateCheckNewDialog checkNew = shown(MobileUpdateCheckNewDialog.class);
        // The tip says the number may change once within three years and once within a month.
        assertEquals("温馨提示：手机号更换次数受限（3年内、1个月内各限一次）", text(checkNew, "gpa_mucnn_tv_tips"));
        String fresh = newMobile();
        type(checkNew, "gpa_mucnn_et_new_mobile", fresh);
        click(checkNew, "gpa_mucnn_btn_send_verify_code");
        // The new mobile's code is read under type 11, so it differs from the old-mobile code read
        // under type 10.
        type(checkNew, "gpa_mucnn_et_verify_code", await(() -> PublisherHandler.getSmsCode(fresh, 11)));
        click(checkNew, "gpa_mucnn_btn_next");

        MobileUpdateFinishDialog finish = shown(MobileUpdateFinishDialog.class);
        // The finish text begins with today's date, from today(), and ends with the new number.
        assertTrue(text(finish, "gpa_muf_tv_tips").startsWith("您已于 " + today()));
        assertTrue(text(finish, "gpa_muf_tv_tips").endsWith("新手机号：" + fresh));
        click(finish, "gpa_muf_btn_finish");
        // Finishing the last page also finishes the host login activity.
        assertTrue(host.isFinishing());
        // The server's own record confirms the new mobile, independent of the UI text.
        assertEquals(fresh, ((MobileUpdateResponse) request(new MobileUpdateSelectMsg())).getMobile());
    }

    /** A pending change opens 73; cancelling it (289) returns to 55, and the next try starts afresh at 68. */
    @Test
    public void cancelPendingMobileChange() throws Exception {
        String old = newMobile();
        String fresh = newMobile();
        mobileUser(old);
        // The change is made directly at the server, old-mobile check and then submit, so it is
        // already pending before the UI opens and the status tap goes to page 73.
        int apcId = AppInfoHelper.getApcId();
        request(new SendLoginVCodeMsg(10, old, apcId));
        // The code sent under type 10 just above is read back at once and passed to the old-mobile
        // check.
        request(new MobileUpdateCheckOldMsg(apcId, PublisherHandler.getSmsCode(old, 10), "", ""));
        request(new SendLoginVCodeMsg(11, fresh, apcId));
        request(new MobileUpdateSubmitMsg(apcId, fresh, PublisherHandler.getSmsCode(fresh, 11)));

        click(accountManage(), "gpa_am_tv_bind_mobile_status");
        MobileUpdateProceedDialog proceed = shown(MobileUpdateProceedDialog.class);
        assertTrue(text(proceed, "gpa_mup_tv_tips").endsWith("新手机号：" + fresh));
        click(proceed, "gpa_mup_btn_cancel");
        ConfirmDialog sure = shown(ConfirmDialog.class);
        // The confirm dialog asks whether to withdraw the change request.
        assertEquals("是否撤销换号申请？", text(sure, "gpa_cd_tv_message"));
        click(sure, "gpa_cd_tv_confirm");
        // The cancel-done toast comes before the return to page 55.
        awaitToast("撤销完成");
        AccountManageDialog manage = shown(AccountManageDialog.class);
        // After cancelling, the server reports no pending new mobile.
        assertEquals("", ((MobileUpdateResponse) request(new MobileUpdateSelectMsg())).getMobile());
        click(manage, "gpa_am_tv_bind_mobile_status");
        // Because nothing is pending, the next tap starts again at the confirm page (68).
        shown(MobileUpdateConfirmNoDialog.class);
    }

    /** With no signed-in user left, the rows that read it do nothing and the page stays. */
    @Test
    public void accountManageWithoutUser() throws Exception {
        guest();
        AccountManageDialog manage = accountManage();
        // The current user is removed only after the page is open, so the rows are tapped with a
        // page that still shows but has no user behind it.
        UserAuthHelper.removeCurrent(0);
        // These rows each look up the current user. With none, a tap opens nothing and the page
        // must still be showing.
        for (String row : new String[] {"gpa_am_tv_bind_mobile_status", "gpa_am_ll_bind_mobile", "gpa_am_ll_reset_pwd", "gpa_am_ll_open_id"}) {
            click(manage, row);
        }
        assertTrue(manage.isShowing());
    }

    /** Job 2: openDelAccount: notice with the agree box (56), SMS code and identity (64), finish (65); then the cool-down. */
    @Test
    public void deleteAccount() throws Exception {
        UserAuthInfo me = guest();
        String mobile = newMobile();
        // A bound mobile is needed because the security check sends its SMS code to it.
        bindMobile(mobile);
        verifyRealName();
        // notice() waits out the 5 s lock before agree ticks the box and goes on.
        DelAccountSecurityCheckDialog check = agree(notice());
        // The Next click with the box ticked is reported as an event with IsAgree 1.
        assertTrue(hasEvent("DelAccountNoticeClickNext", "\"IsAgree\":1"));
        assertEquals("验证码将发送至手机 " + me.getBlurryMobile(), text(check, "gpa_dav_tv_tips_vcode"));
        click(check, "gpa_dav_btn_send_verify_code");
        // The deletion check's code is read under type 9.
        type(check, "gpa_dav_et_verify_code", await(() -> PublisherHandler.getSmsCode(mobile, 9)));
        type(check, "gpa_dav_et_real_name", NAME);
        type(check, "gpa_dav_et_id_card", ID_CARD);
        click(check, "gpa_dav_btn_next");

        // 注销成功：游戏退出账号，历史记录删除，再打开完成页
        assertEquals(65, open().getIntExtra("targetDialog", 0));
        // Success relaunches the login activity aimed at the finish dialog (65).
        DelAccountFinishDialog finish = shown(DelAccountFinishDialog.class);
        // The recorded operate date starts with today, and the finish text quotes that same date.
        assertTrue(DelAccountHelper.getOperateDate().startsWith(today()));
        assertTrue(text(finish, "gpa_daf_tv_tips").startsWith("您已于 " + DelAccountHelper.getOperateDate() + " 提交注销申请"));
        // Deletion logs the account out and empties the login history before the finish page
        // shows.
        assertNull(module.getCurrentUser());
        assertEquals(0, UserAuthHelper.getHistorySize());
        click(finish, "gpa_daf_btn_finish");
        assertTrue(host.isFinishing());

        // 服务端：该账号进入冷静期，快速登录答复 userStatus 1
        UserAuthHelper.save(me, 0);
        // The deleted account is saved back as current so that the quick-auth request asks about
        // it, and the server answers with userStatus 1.
        assertEquals(1, ((QuickAuthResponse) request(new QuickAuthMsg(0, 0))).getUserStatus());
    }

    /** Deletion is refused without the ticked box, and a wrong SMS code keeps the security check open. */
    @Test
    public void deletionRefusals() throws Exception {
        guest();
        String mobile = newMobile();
        bindMobile(mobile);
        DelAccountNoticeDialog notice = notice();
        // Next without the ticked box shows a toast, leaves the notice open and sends IsAgree 0.
        click(notice, "gpa_dan_btn_next");
        awaitToast("请先同意账号注销协议！");
        assertTrue(notice.isShowing());
        assertTrue(hasEvent("DelAccountNoticeClickNext", "\"IsAgree\":0"));

        DelAccountSecurityCheckDialog check = agree(notice);
        click(check, "gpa_dav_btn_send_verify_code");
        String code = await(() -> PublisherHandler.getSmsCode(mobile, 9));
        // Makes a wrong code by changing only the first digit: 4821 becomes 1821 and 1234 becomes
        // 2234, so it never equals the real code.
        type(check, "gpa_dav_et_verify_code", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(check, "gpa_dav_et_real_name", NAME);
        type(check, "gpa_dav_et_id_card", ID_CARD);
        click(check, "gpa_dav_btn_next");
        // The wrong code gives the server's code-error message, and the check page stays open.
        awaitToast(ResultCode.MOBILE_VALID_CODE_ERROR.getMessage());
        assertTrue(check.isShowing());
        // The failed check left the account outside the cool-down, so quick auth still answers
        // userStatus 0.
        assertEquals(0, ((QuickAuthResponse) request(new QuickAuthMsg(0, 0))).getUserStatus());
    }

    /** Job 3: a guest from an earlier day gets the tip (67) at login, sets a user name and password (277), then logs in. */
    @Test
    public void guestUpgradeTipAtLogin() throws Exception {
        UserAuthInfo me = guest();
        // 86400000 ms is one day, so the registration and last-auth dates are moved back to the
        // day before.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        me.setIdentityFlag(1);
        me.setRegDate(yesterday);
        me.setLastAuthDate(yesterday);
        // The backdated guest is saved and then removed as current, so login shows the picker and
        // quick-authing it brings up the upgrade tip (67).
        UserAuthHelper.save(me, 6);
        UserAuthHelper.removeCurrent(0);
        module.login(game, listener);
        open();
        click(shown(SelectAccountDialog.class), "gpa_sa_btn_login");
        click(shown(RandomUserUpgradeTipDialog.class), "gpa_aut_tv_confirm");
        // Chooses to upgrade by a user name and password, which opens the registration page.
        click(shown(RandomUserUpgradeDialog.class), "gpa_au_ll_register_account");

        // nanoTime modulo 100000 gives a suffix of up to five digits, which keeps names apart
        // across runs.
        String name = "up" + System.nanoTime() % 100000;
        RegisterAccountDialog register = shown(RegisterAccountDialog.class);
        type(register, "gpa_ra_et_account", name);
        type(register, "gpa_ra_et_password", "abc12345");
        type(register, "gpa_ra_et_password_confirm", "abc12345");
        click(register, "gpa_ra_btn_register");
        RandomUserUpgradeConfirmDialog done = shown(RandomUserUpgradeConfirmDialog.class);
        // The confirm text names the new account twice: it is now that name, and that name is for
        // the next login.
        assertEquals("您的账号已升级为 " + name + "，下次请使用 " + name + " 登录", text(done, "gpa_ruuc_tv_confirm_tips"));
        click(done, "gpa_ruuc_btn_confirm");
        // Waits until the listener has heard a login, after the confirm click.
        await(() -> heard.contains("login") ? true : null);
        assertEquals(name, module.getCurrentUser().getUserName());
        // The account now has the regType 2 that an account-and-password login also gives.
        assertEquals(2, module.getCurrentUser().getRegType());
        // Logging in with the new name and password returns the guest's openId, so the upgrade
        // kept the same account.
        assertEquals(me.getOpenId(), login(name, "abc12345").getOpenId());
    }

    /** Job 3: from the personal centre the guest binds a mobile (278); the ball's upgrade badge goes away. */
    @Test
    public void guestUpgradeByMobile() throws Exception {
        UserAuthInfo me = guest();
        UserAuthHelper.removeCurrent(0);
        module.login(game, listener);
        open();
        click(shown(SelectAccountDialog.class), "gpa_sa_btn_login");
        // The floating ball is fetched only after the login is heard, once FloatViewHelper has
        // created it.
        GaiaFloatView ball = await(() -> heard.contains("login") ? FloatViewHelper.getGaiaFloatView() : null);
        // Waits for the badge count to reach 2 before the upgrade starts.
        await(() -> ball.getNewsNum() == 2 ? true : null);

        click(centre(), "gpa_pcc_ll_upgrade");
        click(shown(RandomUserUpgradeDialog.class), "gpa_au_ll_register_mobile");
        RandomSetMobileDialog setMobile = shown(RandomSetMobileDialog.class);
        String mobile = newMobile();
        type(setMobile, "gpa_rsm_et_mobile", mobile);
        // On this page the resend button also sends the first code, which is read under type 6.
        click(setMobile, "gpa_rsm_tv_resend_verify_code");
        type(setMobile, "gpa_rsm_et_verify_code", await(() -> PublisherHandler.getSmsCode(mobile, 6)));
        click(setMobile, "gpa_rsm_btn_confirm");
        awaitToast("手机号绑定成功");
        click(shown(RandomUserUpgradeConfirmDialog.class), "gpa_ruuc_btn_confirm");
        shown(PersonCenterDialog.class);
        // Binding a mobile turns the guest into a mobile account (regType 1) that holds the typed
        // number.
        assertEquals(1, module.getCurrentUser().getRegType());
        assertEquals(mobile, module.getCurrentUser().getMobile());
        assertEquals(2, ball.getNewsNum()); // 升级角标已去掉，只剩未读消息
        // The guest's random password, hashed with Md5Util, now works for a mobile-and-password
        // login on the bound number.
        request(new LoginMobilePwdMsg(mobile, Md5Util.encrypt(me.getRandomPwd()), AppInfoHelper.getApcId()));
    }

    /** Job 3: the guest moves to an existing account by its name and password (279). */
    @Test
    public void guestMovesToExistingAccount() throws Exception {
        String name = "ex" + System.nanoTime() % 100000;
        // The target account exists before the guest is made, so the guest is the current user
        // when the upgrade page opens.
        LoginAccountResponse existing = registerAccount(name);
        guest();
        click(centre(), "gpa_pcc_ll_upgrade");
        click(shown(RandomUserUpgradeDialog.class), "gpa_au_tv_login_account");
        LoginAccountDialog login = shown(LoginAccountDialog.class);
        type(login, "gpa_la_et_account", name);
        type(login, "gpa_la_et_password", "abc12345");
        click(login, "gpa_la_btn_login");
        click(shown(RandomUserUpgradeConfirmDialog.class), "gpa_ruuc_btn_confirm");
        shown(PersonCenterDialog.class);
        assertEquals(name, module.getCurrentUser().getUserName());
        // The current user becomes the existing account itself, with its userId, and not a renamed
        // guest.
        assertEquals(existing.getUserId(), module.getCurrentUser().getUserId());
    }

    // ---------------------------------------------------------------- helpers

    /** A new account registered by mobile and SMS code at the stand-in (regType 1), saved as current. */
    private UserAuthInfo mobileUser(String mobile) throws Exception {
        // Registers through the server's SMS-code login with code type 1, without going through
        // the UI.
        int apcId = AppInfoHelper.getApcId();
        request(new SendNormalVCodeMsg(1, mobile, null, apcId));
        LoginAccountResponse r = (LoginAccountResponse) request(
                new LoginMobileMsg(mobile, PublisherHandler.getSmsCode(mobile, 1), apcId, 0, null, null));
        // The mobile comes from the argument, not from the response. The object is saved as
        // current so that later requests and pages use this account.
        UserAuthInfo info = new UserAuthInfo(r.getUserId(), r.getOpenId(), r.getOpenToken(), r.getUserName(),
                r.getNickName(), mobile, 0, 0, 0, r.getPwdFlag(), 1, 1, new Date(), 2, 0, 0);
        UserAuthHelper.save(info, 1);
        return info;
    }

    /** The current account's real name at the stand-in, sent AES-encrypted as the SDK does. */
    private void verifyRealName() throws Exception {
        // Both fields are encrypted with SDKConfig's AES key before VerifiedMsg sends them.
        String key = SDKConfig.getAesKey();
        request(new VerifiedMsg(AesUtil.encrypt(key, NAME), AesUtil.encrypt(key, ID_CARD), AppInfoHelper.getApcId()));
    }

    /**
     * openPersonalCenter only starts the activity. open() then launches it, and the centre dialog
     * is the page that shows.
     */
    private PersonCenterDialog centre() throws Exception {
        module.openPersonalCenter(game);
        open();
        return shown(PersonCenterDialog.class);
    }

    /**
     * Goes from the personal centre to account management through its row.
     */
    private AccountManageDialog accountManage() throws Exception {
        click(centre(), "gpa_pcc_ll_account_manage");
        return shown(AccountManageDialog.class);
    }

    /** openDelAccount: the notice page loads the deletion terms; Next is locked for 5 s. */
    private DelAccountNoticeDialog notice() throws Exception {
        module.openDelAccount(game);
        // openDelAccount targets the notice dialog (56) and asks for portrait orientation.
        assertEquals(56, open().getIntExtra("targetDialog", 0));
        DelAccountNoticeDialog notice = shown(DelAccountNoticeDialog.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // The web view must have loaded the deletion URL from the package config.
        assertEquals(AppInfoHelper.getAppPckConfig().getAccountDeleteUrl(),
                shadowOf(this.<WebView>view(notice, "gpa_web_view_dan_info")).getLastLoadedUrl());
        assertFalse(view(notice, "gpa_dan_btn_next").isEnabled());
        // 5000 ms of idle time passes the lock on Next.
        idleFor(5000);
        assertTrue(view(notice, "gpa_dan_btn_next").isEnabled());
        return notice;
    }

    /** Ticks the agree box and goes on to the security check. */
    private DelAccountSecurityCheckDialog agree(DelAccountNoticeDialog notice) throws Exception {
        // The box must be ticked before Next. Without it, Next only shows a toast, as
        // deletionRefusals checks.
        click(notice, "gpa_dan_notice_check");
        click(notice, "gpa_dan_btn_next");
        return shown(DelAccountSecurityCheckDialog.class);
    }

    /**
     * Formats the current date as yyyy-MM-dd with Locale.ROOT, so the digits do not depend on the
     * device locale. The dialogs' date text is compared against this prefix.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
