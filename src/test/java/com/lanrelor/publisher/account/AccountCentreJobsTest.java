/*
 * Walks each account-centre job through the real dialogs. A test starts from an AccountModule call
 * or from a message posted to PublishLoginActivity's handler, then types into and clicks views by
 * resource name. It then waits on the paused main looper for what the game's listener heard, a
 * toast, the next started activity or data kept by PublisherHandler. SMS codes are read back from
 * PublisherHandler by mobile and a number that changes with the screen that sent them. The
 * float-ball tests read private fields through declared and drive the ball with synthetic
 * MotionEvents, sleeping past the click threshold so a release counts as a drag.
 */
package com.lanrelor.publisher.account;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.FloatViewHelper;
import com.lanrelor.publisher.account.core.helper.UdeskHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.func.LoginMobilePwdMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.view.dialog.BindCpUserDialog;
import com.lanrelor.publisher.account.view.dialog.BindMobileDialog;
import com.lanrelor.publisher.account.view.dialog.EditPwdDialog;
import com.lanrelor.publisher.account.view.dialog.FindPwdCommitDialog;
import com.lanrelor.publisher.account.view.dialog.FindPwdDialog;
import com.lanrelor.publisher.account.view.dialog.LoginAccountDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobileDialog;
import com.lanrelor.publisher.account.view.dialog.MobileResetPwdDialog;
import com.lanrelor.publisher.account.view.dialog.PersonCenterDialog;
import com.lanrelor.publisher.account.view.dialog.RandomSetMobileDialog;
import com.lanrelor.publisher.account.view.dialog.RegisterAccountDialog;
import com.lanrelor.publisher.account.view.dialog.ResetMobileDialog;
import com.lanrelor.publisher.account.view.dialog.SelectAccountDialog;
import com.lanrelor.publisher.account.view.dialog.SetPwdFirstDialog;
import com.lanrelor.publisher.account.view.dialog.UpdateMobileDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyCodeDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdDialog;
import com.lanrelor.publisher.account.view.floatpop.FloatLandView;
import com.lanrelor.publisher.account.view.floatpop.FloatPortView;
import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.account.view.webview.BaseWebViewLand;
import com.lanrelor.publisher.account.view.webview.BaseWebViewPort;
import com.lanrelor.publisher.account.view.widget.verifyCodeView.VerifyCodeView;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.FuncType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.stubs.server.PublisherHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;

/**
 * The account-centre jobs from the game's call (or the page that opens the screen) to the game's
 * listener or the next screen, on the stand-in publisher server. Login asks no real name and no
 * next step unless a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreJobsTest extends AccountJobsTestBase {

    /** Job 1: login brings the ball with its red dot; drag, glide, tuck, tap, hide, keep place, turn. */
    @Test
    public void floatBall() throws Exception {
        // Logs in as a guest, then drops the current user so login shows the account picker with
        // that guest saved.
        guest();
        UserAuthHelper.removeCurrent(0);
        module.login(game, listener);
        open();
        click(shown(SelectAccountDialog.class), "gpa_sa_btn_login");
        // The ball is read only after the listener heard login and the login activity is
        // finishing.
        await(() -> heard.contains("login") && host.isFinishing() ? true : null);
        GaiaFloatView ball = FloatViewHelper.getGaiaFloatView();
        assertTrue(ball instanceof FloatPortView);
        idleFor(600); // 500 ms 后取游戏窗口的 token 加上浮标
        View pop = field(ball, "mPopView");
        WindowManager.LayoutParams lp = field(ball, "mLayoutParams");
        // The start position is the left edge at a third of the ball's mHeight.
        int y = this.<Integer>field(ball, "mHeight") / 3;
        assertTrue(pop.isAttachedToWindow() && pop.getWidth() > 0);
        assertEquals(0, lp.x);
        assertEquals(y, lp.y);
        assertEquals(2, ball.getNewsNum()); // 294 答复未读 2 条（游客另有升级提示 1 条）
        assertBall(ball, "gpa_float_pop_ball_news_right");

        // 拖动松手：滑回左边，位置存入 gaiaPopCoordinate；2 秒后收起一半
        touch(pop, MotionEvent.ACTION_DOWN, 5, 300);
        // Moves 100 px right and 50 px down, and pauses 200 ms before lifting so the release
        // counts as a drag, not a tap.
        touch(pop, MotionEvent.ACTION_MOVE, 105, 350);
        Thread.sleep(200);
        touch(pop, MotionEvent.ACTION_UP, 105, 350);
        // The glide back to x 0 runs on the looper, so the test waits for the saved coordinates; y
        // keeps the 50 px move.
        await(() -> new JSONObject(SPUtil.getString("gaiaPopCoordinate", "{}")).optInt("mPopX", -1) == 0 ? true : null);
        assertEquals(y + 50, new JSONObject(SPUtil.getString("gaiaPopCoordinate", "")).getInt("mPopY"));
        idleFor(2100);
        // After about 2 s idle the ball tucks half its width past the left edge; a ball 100 px
        // wide sits at x -50.
        assertEquals(-pop.getWidth() / 2, lp.x);
        assertBall(ball, "gpa_float_pop_ball_side_news_right");

        // 收起时点一下只展开，再点打开个人中心
        tap(pop);
        // The first tap only brings the tucked ball back to x 0 and starts nothing.
        assertEquals(0, lp.x);
        assertNull(shadowOf(game).getNextStartedActivity());
        tap(pop);
        // The second tap opens screen 24, the personal centre.
        assertEquals(24, shadowOf(game).getNextStartedActivity().getIntExtra("targetDialog", 0));
        assertTrue(hasEvent("FloatViewClick", null));

        // 隐藏时移出屏幕，显示时回到原处；重建的浮标回到保存的位置
        module.hideGaiaFloatingView();
        assertFalse(ball.isShow());
        // Hiding moves the ball off screen instead of removing it: y ends beyond three times the
        // start height.
        assertTrue(((WindowManager.LayoutParams) pop.getLayoutParams()).y > 3 * y);
        module.showGaiaFloatingView();
        assertEquals(y + 50, ((WindowManager.LayoutParams) pop.getLayoutParams()).y);
        // The rebuilt ball reads the saved coordinates, so it comes back at y + 50.
        FloatViewHelper.resetGaiaFloatView();
        FloatViewHelper.refreshGaiaFloatView(game);
        assertEquals(y + 50, this.<WindowManager.LayoutParams>field(FloatViewHelper.getGaiaFloatView(), "mLayoutParams").y);

        // 包配置改为横屏：游戏通知方向变化后换成横屏浮标，并随旋转角度更新
        config.put("screenOrientation", 1);
        // Runs init again so the changed config is loaded before the orientation call.
        init();
        module.callFunction(FuncType.SET_APP_SCREEN_ORIENTATION, game, null);
        GaiaFloatView land = FloatViewHelper.getGaiaFloatView();
        assertTrue(land instanceof FloatLandView);
        module.refreshFloatViewOrientation(game, 90);
        assertFalse(this.<Boolean>field(land, "SCREEN_ORIENTATION_270"));
    }

    /** Job 1, edges: a ball let go before it is added, a hide then show before it is added, releases a few pixels from the edge, a press during a glide. */
    @Test
    public void floatBallEdges() throws Exception {
        guest();
        FloatViewHelper.resetGaiaFloatView();
        FloatViewHelper.refreshGaiaFloatView(game, 0);
        GaiaFloatView gone = FloatViewHelper.getGaiaFloatView();
        FloatViewHelper.resetGaiaFloatView(); // 游戏窗口 token 到来前退出
        idleFor(600);
        // The ball reset before its delayed add stays detached even after the 600 ms pass.
        assertFalse(this.<View>field(gone, "mPopView").isAttachedToWindow());

        FloatViewHelper.refreshGaiaFloatView(game, 0);
        GaiaFloatView ball = FloatViewHelper.getGaiaFloatView();
        assertTrue(ball != gone);
        // Hide and show both happen before the delayed add, and the ball must still end up shown
        // and attached.
        module.hideGaiaFloatingView();
        module.showGaiaFloatingView();
        idleFor(600);
        View pop = field(ball, "mPopView");
        WindowManager.LayoutParams lp = field(ball, "mLayoutParams");
        assertTrue(ball.isShow() && pop.isAttachedToWindow());

        // 离左边 5 像素松手也滑到边；滑动中按住则停在原处，松手后再滑到边
        drag(pop, 5 - lp.x, 0);
        // The drag moved by 5 - lp.x, releasing 5 px from the left edge, for example from x 0 to
        // 5; it still glides back to 0.
        await(() -> lp.x == 0 ? true : null);
        drag(pop, 150, 0);
        touch(pop, MotionEvent.ACTION_DOWN, 0, 400);
        Thread.sleep(20);
        // A 150 px drag starts a glide; a press 20 ms later freezes lp.x, and 200 ms after that it
        // must not have moved.
        int held = lp.x;
        Thread.sleep(200);
        assertTrue(held > 0 && lp.x == held);
        touch(pop, MotionEvent.ACTION_UP, 0, 400);
        await(() -> lp.x == 0 ? true : null);

        // 横屏浮标离顶边 5 像素松手也滑到顶
        config.put("screenOrientation", 1);
        init();
        module.callFunction(FuncType.SET_APP_SCREEN_ORIENTATION, game, null);
        idleFor(600);
        GaiaFloatView land = FloatViewHelper.getGaiaFloatView();
        WindowManager.LayoutParams landLp = field(land, "mLayoutParams");
        // The landscape ball snaps to the top edge, so the drag is vertical and ends 5 px from y
        // 0.
        drag(field(land, "mPopView"), 0, 5 - landLp.y);
        await(() -> landLp.y == 0 ? true : null);
    }

    /** Job 2: the personal centre shows the account, opens feedback, hands over to 55, switches account. */
    @Test
    public void personalCentre() throws Exception {
        UserAuthInfo me = account("pc");
        // The switch-account listener quits the game at once so the switch can go on.
        module.setSwitchAccountListener(quit -> quit.onQuit(game));
        module.openPersonalCenter(game);
        assertEquals(24, open().getIntExtra("targetDialog", 0));
        PersonCenterDialog centre = shown(PersonCenterDialog.class);
        assertEquals("当前账号：" + me.getShowName(), text(centre, "gpa_pcc_tv_account_tips"));
        // The news dot starts hidden; it shows 2 only after returning from feedback refreshes the
        // unread count.
        assertEquals(View.INVISIBLE, view(centre, "gpa_pcc_tv_news_point").getVisibility());

        // 问题反馈：全屏网页加载带登录凭证的反馈地址（参数值经 URL 编码），返回后刷新未读数
        ShadowBuild.setModel("Pixel 7 Pro");
        // The model name has spaces, which checks that query values are form-encoded with spaces
        // becoming +.
        click(centre, "gpa_pcc_ll_feedback");
        // The feedback page is a DialogFragment tagged "1" on the login activity, and it is found
        // once it is added.
        DialogFragment page = await(() -> (DialogFragment) host.getFragmentManager().findFragmentByTag("1"));
        Object pageView = field(page, "fragmentWebView");
        String url = shadowOf(this.<WebView>field(pageView, "mWebView")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/publisher/feedback?"));
        assertTrue(url.contains("openId=" + me.getOpenId()) && url.contains("openToken=" + me.getOpenToken()));
        assertTrue(URI.create(url).getRawQuery().contains("&deviceModel=Pixel+7+Pro"));
        this.<View.OnClickListener>field(pageView, "mBackListener").onClick(null); // 返回按钮
        await(() -> view(centre, "gpa_pcc_tv_news_point").getVisibility() == View.VISIBLE ? true : null);
        assertEquals("2", text(centre, "gpa_pcc_tv_news_point"));

        // 账号管理交给 55
        final int[] handed = new int[3];
        // Replaces the dialog's mHandler with one that records the message, so the hand-over is
        // checked without running it: what 55, arg1 24 for the personal centre, behaveType 4.
        setField(centre, "mHandler", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                handed[0] = m.what;
                handed[1] = m.arg1;
                handed[2] = m.getData().getInt("behaveType");
            }
        });
        click(centre, "gpa_pcc_ll_account_manage");
        assertArrayEquals(new int[] {55, 24, 4}, handed);

        // 切换账号：游戏退出后打开账号选择，SDK 账号仍在
        module.openPersonalCenter(game);
        open();
        // Switching account opens screen 9 while the SDK keeps the same current user.
        click(shown(PersonCenterDialog.class), "gpa_pcc_ll_ex_account");
        assertEquals(9, shadowOf(game).getNextStartedActivity().getIntExtra("targetDialog", 0));
        assertEquals(me.getOpenId(), module.getCurrentUser().getOpenId());
    }

    /** Job 3: a new mobile account sets its password as the server's next step (rules first), then logs in. */
    @Test
    public void setPasswordAsNextStep() throws Exception {
        // Copies nextSteps from saved into the config so login comes back with the password step.
        config.put("nextSteps", saved.get("nextSteps"));
        String mobile = newMobile();
        loginWithNewMobile(mobile);
        SetPwdFirstDialog setPwd = shown(SetPwdFirstDialog.class);
        assertEquals("请为账号 " + UserAuthHelper.getCurrent().getShowName() + " 设置登录密码", text(setPwd, "gpa_sp_tv_tips_account"));
        assertEquals(View.VISIBLE, view(setPwd, "gpa_sp_tv_cancel").getVisibility());

        // The first password fails the letters-and-digits rule and the second fails the
        // confirmation, all before success, so the rules are checked in that order.
        type(setPwd, "gpa_sp_et_pwd", "abc_1234");
        type(setPwd, "gpa_sp_et_pwd_confirm", "abc_1234");
        click(setPwd, "gpa_sp_btn_submit");
        awaitToast("密码只能由字母和数字组成");
        type(setPwd, "gpa_sp_et_pwd", "abc12345");
        click(setPwd, "gpa_sp_btn_submit");
        awaitToast("两次输入的密码不一致");
        type(setPwd, "gpa_sp_et_pwd_confirm", "abc12345");
        click(setPwd, "gpa_sp_btn_submit");
        awaitToast("密码设置成功");
        await(() -> heard.contains("login") && host.isFinishing() ? true : null);
        assertEquals(1, module.getCurrentUser().getPwdFlag());
        // The new password must then work for a mobile-password login.
        request(new LoginMobilePwdMsg(mobile, Md5Util.encrypt("abc12345"), AppInfoHelper.getApcId()));
    }

    /** Job 3 after real name at login (steps 1, 3): the form, then the password step, then login. */
    @Test
    public void realNameAtLoginThenPasswordStep() throws Exception {
        JSONArray steps = saved.getJSONArray("nextSteps");
        // Keeps only the first and third saved next steps and turns on real name at login, so the
        // form comes before the password step.
        config.put("verifyIdAtLogin", 1).put("nextSteps", new JSONArray().put(steps.get(0)).put(steps.get(2)));
        init();
        loginWithNewMobile(newMobile());
        VerifyIdDialog form = shown(VerifyIdDialog.class);
        type(form, "gpa_vi_et_real_name", "张三");
        type(form, "gpa_vi_et_id_card", "110101199001011237");
        click(form, "gpa_vi_btn_submit");
        SetPwdFirstDialog setPwd = shown(SetPwdFirstDialog.class);
        type(setPwd, "gpa_sp_et_pwd", "abc12345");
        type(setPwd, "gpa_sp_et_pwd_confirm", "abc12345");
        click(setPwd, "gpa_sp_btn_submit");
        awaitLogin();
        assertEquals(1, module.getCurrentUser().getIdentityFlag());
        assertEquals(1, module.getCurrentUser().getPwdFlag());
    }

    /** Job 4: find password by the account's mobile, reset it, the game hears; closing cancels. */
    @Test
    public void resetPassword() throws Exception {
        UserAuthInfo owner = guest();
        String mobile = newMobile();
        bindMobile(mobile);
        module.resetPassword(game, listener);
        assertEquals(6, open().getIntExtra("targetDialog", 0));
        FindPwdDialog find = shown(FindPwdDialog.class);
        // Opened straight from the game, the find-password dialog has no back button.
        assertEquals(View.GONE, view(find, "gpa_fp_iv_back").getVisibility());
        type(find, "gpa_fp_et_account", owner.getUserName());
        click(find, "gpa_fp_btn_next");

        FindPwdCommitDialog commit = shown(FindPwdCommitDialog.class);
        assertEquals("验证码将发送至账号绑定的手机 " + mobile, text(commit, "gpa_fpc_tv_account_tips"));
        click(commit, "gpa_fpc_tv_resend_verify_code");
        // The code sent by the resend click is read from PublisherHandler by mobile and type 2.
        type(commit, "gpa_fpc_et_verify_code", await(() -> PublisherHandler.getSmsCode(mobile, 2)));
        type(commit, "gpa_fpc_et_new_pwd", "xyz12345");
        type(commit, "gpa_fpc_et_pwd_confirm", "xyz12345");
        click(commit, "gpa_fpc_btn_submit");
        await(() -> heard.contains("reset") ? true : null);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        login(owner.getUserName(), "xyz12345");

        // A second run that is closed at once must make the listener hear cancel.
        module.resetPassword(game, listener);
        open();
        click(shown(FindPwdDialog.class), "gpa_fp_iv_close");
        assertTrue(heard.contains("cancel"));
    }

    /** Job 5: edit the password with the old one (26), then log in again with the new one. */
    @Test
    public void editPasswordWithOldOne() throws Exception {
        UserAuthInfo me = guest();
        module.setSwitchAccountListener(quit -> quit.onQuit(game));
        // Screen 26 is opened by a message, the same way account management opens it.
        EditPwdDialog edit = openFromAccountManage(26, null, EditPwdDialog.class);
        type(edit, "gpa_ep_et_old_pwd", me.getRandomPwd());
        type(edit, "gpa_ep_et_new_pwd", "new12345");
        type(edit, "gpa_ep_et_pwd_confirm", "new12345");
        click(edit, "gpa_ep_btn_submit");
        awaitToast("密码修改成功，请重新登录");
        // After the change the user is logged out and screen 3 is started.
        assertEquals(3, await(() -> shadowOf(game).getNextStartedActivity()).getIntExtra("targetDialog", 0));
        assertNull(module.getCurrentUser());
        login(me.getUserName(), "new12345");
    }

    /** Job 5 and the mend: set the password by SMS (25); reopened, it keeps the resend countdown. */
    @Test
    public void setPasswordBySmsCode() throws Exception {
        UserAuthInfo me = guest();
        String mobile = newMobile();
        bindMobile(mobile);
        module.setSwitchAccountListener(quit -> quit.onQuit(game));
        Bundle data = new Bundle();
        data.putString("mobile", mobile);
        MobileResetPwdDialog reset = openFromAccountManage(25, data, MobileResetPwdDialog.class);
        assertEquals("设置密码", text(reset, "gpa_mrp_tv_title"));
        click(reset, "gpa_mrp_tv_resend_verify_code");
        String code = await(() -> PublisherHandler.getSmsCode(mobile, 5));

        // Backing out to the centre and posting 25 again must show a resend button still counting
        // down: its text ends in s and it is disabled.
        back(reset);
        shown(PersonCenterDialog.class);
        post(25, data);
        MobileResetPwdDialog again = shown(MobileResetPwdDialog.class);
        TextView resend = view(again, "gpa_mrp_tv_resend_verify_code");
        await(() -> resend.getText().toString().endsWith("s") ? true : null);
        assertFalse(resend.isEnabled());

        type(again, "gpa_mrp_et_verify_code", code);
        type(again, "gpa_mrp_et_new_pwd", "sms12345");
        type(again, "gpa_mrp_et_pwd_confirm", "sms12345");
        click(again, "gpa_mrp_btn_submit");
        awaitToast("密码设置成功");
        assertEquals(1, await(() -> shadowOf(game).getNextStartedActivity()).getIntExtra("targetDialog", 0));
        login(me.getUserName(), "sms12345");
    }

    /** Job 6: bind a mobile by SMS code (appeal link on the way); the game and the host callback hear. */
    @Test
    public void bindMobileJob() throws Exception {
        guest();
        String mobile = newMobile();
        module.bindMobile(game, listener);
        assertEquals(17, open().getIntExtra("targetDialog", 0));
        BindMobileDialog bind = shown(BindMobileDialog.class);
        type(bind, "gpa_bm_et_mobile", mobile);
        click(bind, "gpa_bm_btn_next");
        VerifyCodeDialog codePage = shown(VerifyCodeDialog.class);

        // 客服申诉：本机 Udesk 地址在应用内网页打开
        clickLink(view(codePage, "gpa_vc_tv_appeal"), "客服申诉");
        // The appeal link opens the address built by UdeskHelper in the in-app web view.
        String appeal = shadowOf(host).getNextStartedActivity().getStringExtra("webViewUrl");
        assertEquals(UdeskHelper.generateGaiaUdeskUrl(), appeal);
        assertTrue(appeal.startsWith("http://127.0.0.1:18080/publisher/page/udesk?apcId=10001"));

        // A new mobile gets its code under type 3 here and in the new-mobile step of the change
        // job.
        enterCode(codePage, PublisherHandler.getSmsCode(mobile, 3));
        await(() -> heard.contains("bind " + mobile) ? true : null);
        assertEquals(mobile, module.getCurrentUser().getMobile());
        assertTrue(hasEvent("bindMobile", mobile));
    }

    /** Job 7: change the bound mobile: the old one's code gives a key, the new one is bound. */
    @Test
    public void changeBoundMobile() throws Exception {
        UserAuthInfo me = guest();
        String old = newMobile();
        bindMobile(old);
        ResetMobileDialog reset = openFromAccountManage(29, null, ResetMobileDialog.class);
        assertEquals("验证码将发送至原手机 " + CommonUtil.getShowMobile(old), text(reset, "gpa_rm_tv_account_tips"));
        click(reset, "gpa_rm_tv_resend_verify_code");
        type(reset, "gpa_rm_et_verify_code", await(() -> PublisherHandler.getSmsCode(old, 4)));
        click(reset, "gpa_rm_btn_next");

        UpdateMobileDialog update = shown(UpdateMobileDialog.class);
        String fresh = newMobile();
        type(update, "gpa_um_et_mobile", fresh);
        click(update, "gpa_um_tv_resend_verify_code");
        type(update, "gpa_um_et_verify_code", await(() -> PublisherHandler.getSmsCode(fresh, 3)));
        click(update, "gpa_um_btn_confirm");
        shown(PersonCenterDialog.class);
        assertEquals(fresh, UserAuthHelper.getCurrent().getMobile());
        // The account's original random password must then log in with the new mobile.
        request(new LoginMobilePwdMsg(fresh, Md5Util.encrypt(me.getRandomPwd()), AppInfoHelper.getApcId()));
    }

    /** Job 8: bind the game's user through an account login; closing cancels; no service fails. */
    @Test
    public void bindCpUser() throws Exception {
        String name = account("cp").getUserName();
        UserAuthHelper.removeCurrent(0);
        // The user id 77, the token and the expand data must reach both the server's binding
        // record and the saved account.
        module.bindCpUser(game, listener, 77, "cp-token", "{\"lv\":3}");
        assertEquals(31, open().getIntExtra("targetDialog", 0));
        click(shown(BindCpUserDialog.class), "gpa_bcu_tv_login_account");
        LoginAccountDialog login = shown(LoginAccountDialog.class);
        type(login, "gpa_la_et_account", name);
        type(login, "gpa_la_et_password", "abc12345");
        click(login, "gpa_la_btn_login");
        await(() -> heard.contains("cp") ? true : null);
        assertEquals(name, user.getUserName());
        assertEquals(77, user.getCpUserId());
        assertEquals(77, savedCpUserId());
        JSONObject bound = PublisherHandler.getCpUser(user.getOpenId());
        assertEquals("cp-token", bound.getString("cpUserToken"));
        assertEquals("{\"lv\":3}", bound.getString("expandData"));

        module.bindCpUser(game, listener, 78, "t2", null);
        open();
        back(shown(BindCpUserDialog.class));
        assertTrue(heard.contains("cancel"));
        // With bindCpUserFlag 0 and init run again, the call fails straight away with the
        // unsupported-service message.
        config.put("bindCpUserFlag", 0);
        init();
        module.bindCpUser(game, listener, 79, "t3", null);
        assertTrue(heard.contains("failed: 当前应用暂不支持绑定用户服务!"));
    }

    /** Job 8 by mobile (49): the saved account keeps the game's user id. */
    @Test
    public void bindCpUserByMobile() throws Exception {
        module.bindCpUser(game, listener, 77, "cp-token", null);
        open();
        click(shown(BindCpUserDialog.class), "gpa_bcu_ll_register_mobile");
        RandomSetMobileDialog setMobile = shown(RandomSetMobileDialog.class);
        String mobile = newMobile();
        type(setMobile, "gpa_rsm_et_mobile", mobile);
        click(setMobile, "gpa_rsm_tv_resend_verify_code");
        type(setMobile, "gpa_rsm_et_verify_code", await(() -> PublisherHandler.getSmsCode(mobile, 7)));
        click(setMobile, "gpa_rsm_btn_confirm");
        await(() -> heard.contains("cp") ? true : null);
        assertEquals(mobile, user.getMobile());
        assertEquals(77, savedCpUserId());
    }

    /** Job 8 by a new account (4): the saved account keeps the game's user id. */
    @Test
    public void bindCpUserByRegister() throws Exception {
        module.bindCpUser(game, listener, 77, "cp-token", null);
        open();
        click(shown(BindCpUserDialog.class), "gpa_bcu_ll_register_account");
        RegisterAccountDialog register = shown(RegisterAccountDialog.class);
        // A name taken from nanoTime mod 100000 gives each run a different account name.
        type(register, "gpa_ra_et_account", "cr" + System.nanoTime() % 100000);
        type(register, "gpa_ra_et_password", "abc12345");
        type(register, "gpa_ra_et_password_confirm", "abc12345");
        click(register, "gpa_ra_btn_register");
        await(() -> heard.contains("cp") ? true : null);
        assertEquals(77, savedCpUserId());
    }

    /** The old-mobile check (29) opened with no signed-in user shows, and its send does nothing. */
    @Test
    public void resetMobileWithoutUser() throws Exception {
        ResetMobileDialog reset = openFromAccountManage(29, null, ResetMobileDialog.class);
        click(reset, "gpa_rm_tv_resend_verify_code");
        // The dialog staying open after the send is the whole check.
        assertTrue(reset.isShowing());
    }

    /** Job 9: a policy link opens the in-app browser by orientation, with its title, refresh and back. */
    @Test
    public void linksOpenInAppBrowser() throws Exception {
        account("wv");
        module.openPersonalCenter(game);
        open();
        PersonCenterDialog centre = shown(PersonCenterDialog.class);
        clickLink(view(centre, "gpa_pcc_tv_policy2"), "《用户协议》");
        // With the portrait config, BaseWebViewPort opens with the agreement URL from the package
        // config.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebViewPort.class.getName(), intent.getComponent().getClassName());
        String yhxy = AppInfoHelper.getAppPckConfig().getYhxyUrl();
        assertEquals(yhxy, intent.getStringExtra("webViewUrl"));
        assertTrue(hasEvent("PersonalCenterClickAgreement", null));

        Activity page = Robolectric.buildActivity(BaseWebViewPort.class, intent).setup().get();
        WebView web = view(page, "gpa_web_view_wView");
        assertEquals(yhxy, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // The title callback is called by hand; the test then checks that the page shows the title
        // it receives.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        assertEquals("用户协议", text(page, "gpa_web_view_title"));
        click(page, "gpa_web_view_btn_refresh");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(page, "gpa_web_view_btn_back");
        assertTrue(page.isFinishing());

        // After the config switches to landscape, the same centre opens BaseWebViewLand.
        config.put("screenOrientation", 1);
        init();
        clickLink(view(centre, "gpa_pcc_tv_policy"), "《个人信息收集清单》");
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebViewLand.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppInfoHelper.getAppPckConfig().getPersonalInfoUrl(), intent.getStringExtra("webViewUrl"));
    }

    // ---------------------------------------------------------------- helpers

    /** A new account (password abc12345) registered and logged in at the stand-in, saved as current. */
    private UserAuthInfo account(String prefix) throws Exception {
        // A name taken from nanoTime mod 100000 gives each test its own account.
        String name = prefix + System.nanoTime() % 100000;
        registerAccount(name);
        LoginAccountResponse r = login(name, "abc12345");
        // Built from the login response with fixed flag values, then saved so it becomes the
        // current user.
        UserAuthInfo info = new UserAuthInfo(r.getUserId(), r.getOpenId(), r.getOpenToken(), name, r.getNickName(),
                r.getMobile(), 0, 0, 0, 1, 2, 2, new Date(), 2, 0, 0);
        UserAuthHelper.save(info, 2);
        return info;
    }

    /** The game's user id in the first account of the saved history. */
    private static int savedCpUserId() throws Exception {
        // Reads the persisted history rather than the in-memory user, taking the account at index
        // 0.
        return UserAuthInfo.jsonToObject(new JSONArray(SPUtil.getString("historyUserAuth", null)).getString(0)).getCpUserId();
    }

    /** What account management (55) does: a message to the login activity's handler. */
    private <T extends Dialog> T openFromAccountManage(int what, Bundle data, Class<T> type) throws Exception {
        // A fresh login activity started with targetDialog 0, which then gets the message.
        host = Robolectric.buildActivity(PublishLoginActivity.class, new Intent().putExtra("targetDialog", 0)).setup().get();
        post(what, data);
        return shown(type);
    }

    private void post(int what, Bundle data) throws Exception {
        // what is the screen to open and arg1 55 marks the message as coming from account
        // management, the reverse of what the centre sends.
        Message message = Message.obtain(null, what, 55, 0);
        if (data != null) {
            message.setData(data);
        }
        // mainHandler is private on the activity and is reached by reflection.
        this.<Handler>field(host, "mainHandler").sendMessage(message);
    }

    /** Logs in from the game's call with a mobile the stand-in has not seen, by its SMS code. */
    private void loginWithNewMobile(String mobile) throws Exception {
        module.login(game, listener);
        open();
        LoginMobileDialog phone = shown(LoginMobileDialog.class);
        click(phone, "gpa_lm_ll_privacy");
        type(phone, "gpa_lm_et_mobile", mobile);
        click(phone, "gpa_lm_btn_send_sms");
        enterCode(shown(VerifyCodeDialog.class), PublisherHandler.getSmsCode(mobile, 1));
    }

    private void enterCode(VerifyCodeDialog page, String code) {
        // Commits the code through the view's input connection, the way a keyboard enters text.
        this.<VerifyCodeView>view(page, "gpa_vc_verify_code_view").onCreateInputConnection(new EditorInfo()).commitText(code, 1);
    }

    private void assertBall(GaiaFloatView ball, String drawable) throws Exception {
        // Two drawables from the same resource share a constant state, which tells which ball
        // image is showing.
        assertEquals(app.getDrawable(RViewHelper.getDrawableIdByName(drawable)).getConstantState(),
                this.<View>field(ball, "barImg").getBackground().getConstantState());
    }

    /**
     * Down and up at the same point with no pause, so it counts as a tap.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 0, 400);
        touch(v, MotionEvent.ACTION_UP, 0, 400);
    }

    /** Presses, moves by (dx, dy) and lets go after the click threshold, so the ball glides. */
    private static void drag(View v, float dx, float dy) throws InterruptedException {
        touch(v, MotionEvent.ACTION_DOWN, 0, 400);
        touch(v, MotionEvent.ACTION_MOVE, dx, 400 + dy);
        Thread.sleep(200);
        touch(v, MotionEvent.ACTION_UP, dx, 400 + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        // Idles the looper after each event so that work posted by the touch runs before the next
        // one.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void clickLink(TextView tv, String label) {
        Spanned text = (Spanned) tv.getText();
        // Clicks the clickable span whose covered text equals the label and fails if none matches.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                span.onClick(tv);
                return;
            }
        }
        throw new AssertionError("no link " + label);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        return (T) declared(owner, name).get(owner);
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    /** A field of the object's class or a superclass, made accessible (SDK internals the screen keeps). */
    private static Field declared(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        // Walks up until a class declares the name; a name that no class declares walks past
        // Object and throws.
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
