/*
 * Drives a dialog where a signed-in user sets or resets their password using an SMS verification
 * code sent to the stored mobile number. onCreate builds the views, resumes any send-cooldown
 * still running in SendMessageHelper, then wires the click listeners. The send link calls
 * sendVerifyCode, whose success starts the shared mCountDownTimer that disables and relabels the
 * link. Submit runs resetPassword, which validates the inputs in a fixed order, reporting a
 * distinct failure reason for each step, and then sends an EditPasswordMsg through LogicHelper and
 * logs in again on success.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.RegexHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.EditPasswordMsg;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;

public class MobileResetPwdDialog extends GaiaBaseDialog {

    /**
     * Mobile number used for the cooldown lookup, the SMS request and the masked account tip.
     */
    private final String mMobile;

    // UI关联
    private TextView mDialogTitle;
    private ImageView mIvNewPwdEye;
    private ImageView mIvConfirmPwdEye;
    private EditText mEtVerifyCode;
    private EditText mEtNewPwd;
    private EditText mEtConfirmPwd;
    private TextView mTvSendVerifyCode;
    private Button mBtnSubmit;

    /**
     * Only one timer drives the send link at a time; startCountDownTimer replaces it and
     * closeDialog cancels it.
     */
    private CountDownTimer mCountDownTimer;

    public MobileResetPwdDialog(Activity activity, Handler handler, int fromDialog, String mobile) {
        super(activity, handler, fromDialog, 25);
        mMobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every lookup by name reads from it.
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_reset_pwd_dialog"));

        initView();
        // Runs after initView because the timer writes to mTvSendVerifyCode; a cooldown left over
        // from an earlier send is resumed, e.g. 42 seconds left becomes 42000 ms.
        int countdown = SendMessageHelper.getCountdown(mMobile, VerifyType.UPDATE_PWD.getType());
        if (countdown > 0) {
            startCountDownTimer(countdown * 1000);
        }
        initClickListener();
    }

    private void initView() {
        // mIvClose is an inherited field, assigned here so the listeners can compare view ids
        // against it.
        mIvClose = (ImageView) findViewByName("gpa_mrp_iv_close");
        mDialogTitle = (TextView) findViewByName("gpa_mrp_tv_title");
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        String titleStr;
        // A pwdFlag of 0 selects the set-password title and, below, the registration hint; any
        // other value selects the reset wording.
        if (authInfo.getPwdFlag() == 0) {
            titleStr = "gpa_set_pwd_title";
        } else {
            titleStr = "gpa_reset_pwd_title";
        }
        mDialogTitle.setText(RViewHelper.getStringIdByName(titleStr));

        TextView tvAccountTips = (TextView) findViewByName("gpa_mrp_tv_account_tips");
        String tips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_edit_pwd_tips"));
        // The format string receives CommonUtil.getShowMobile(mMobile), and the result is rendered
        // as HTML so markup in the resource applies.
        tips = String.format(tips, CommonUtil.getShowMobile(mMobile));
        tvAccountTips.setText(Html.fromHtml(tips));

        mEtVerifyCode = (EditText) findViewByName("gpa_mrp_et_verify_code");
        mTvSendVerifyCode = (TextView) findViewByName("gpa_mrp_tv_resend_verify_code");
        mEtNewPwd = (EditText) findViewByName("gpa_mrp_et_new_pwd");
        String pwdHint;
        if (authInfo.getPwdFlag() == 0) {
            pwdHint = "gpa_register_account_hint_pwd";
        } else {
            pwdHint = "gpa_hint_new_pwd";
        }
        mEtNewPwd.setHint(RViewHelper.getStringIdByName(pwdHint));
        mEtConfirmPwd = (EditText) findViewByName("gpa_mrp_et_pwd_confirm");
        mIvNewPwdEye = (ImageView) findViewByName("gpa_mrp_iv_new_pwd_eye");
        mIvConfirmPwdEye = (ImageView) findViewByName("gpa_mrp_iv_pwd_confirm_eye");
        mBtnSubmit = (Button) findViewByName("gpa_mrp_btn_submit");

        // Copying is blocked on both password fields only; the verification code field is left
        // alone.
        disableCopy(mEtNewPwd, mEtConfirmPwd);
    }

    /**
     * 监听返回键
     */
    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press causes one switch; the key-down and other
                // keys return false and fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    switchDialog(currentDialog, 24, 1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化点击监听
     */
    private void initClickListener() {
        // One DialogListener instance serves close, submit and send, dispatching on the clicked
        // view's id.
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnSubmit.setOnClickListener(listener);
        mTvSendVerifyCode.setOnClickListener(listener);
        // The two eye icons share one listener, which pairs each icon with its own password field.
        PasswordVisibleListener passWordViewListener = new PasswordVisibleListener();
        mIvNewPwdEye.setOnClickListener(passWordViewListener);
        mIvConfirmPwdEye.setOnClickListener(passWordViewListener);
    }

    private void sendVerifyCode() {
        // The network check comes first so no loading view is shown and the failure is reported as
        // a network error rather than OTHER.
        if (!checkNetworkConnect()) {
            ReportHelper.reportGetVcodeFail("UpdatePwdByMobileGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        // If the helper still reports a cooldown for this number and type, the local timer is
        // restarted from that value instead of sending another SMS.
        int countdown = SendMessageHelper.getCountdown(mMobile, VerifyType.UPDATE_PWD.getType());
        if (countdown > 0) {
            startCountDownTimer(countdown * 1000);
            return;
        }

        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.UPDATE_PWD.getType(), mMobile, null,
                new SendMessageListener() {
                    @Override
                    public void onSuccess() {
                        // Both callbacks hide the loading view, because showLoadingView was called
                        // before the request on every path that reaches here.
                        hideLoadingView();
                        ReportHelper.reportGetVcodeSuccess("UpdatePwdByMobileGetVcodeSuccess", 0);
                        showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                        // The full wait is Constants.SEND_MESSAGE_WAIT seconds converted to
                        // milliseconds.
                        startCountDownTimer(Constants.SEND_MESSAGE_WAIT * 1000);
                    }

                    @Override
                    public void onFail(String description) {
                        hideLoadingView();
                        ReportHelper.reportGetVcodeFail("UpdatePwdByMobileGetVcodeFail", 0, Event.FailReasonType.OTHER, description);
                        showShortToast(description);
                    }
                });
    }

    /**
     * 开始验证码倒计时
     *
     * @param millisInFuture 倒计时毫秒数
     */
    private void startCountDownTimer(final long millisInFuture) {
        // Posted to the UI thread because it is called both from onCreate and from the SMS
        // callback, and the timer updates views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCountDownTimer != null) {
                    // The old timer is cancelled and its onFinish run by hand, since cancel alone
                    // would leave the link disabled with a stale count.
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }

                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are used, so a tick at 999 ms counts as 0 and resets the
                        // link at once rather than showing "0s"; 42000 ms shows "42s".
                        if (0 == (millisUntilFinished / 1000)) {
                            onFinish();
                        } else {
                            mTvSendVerifyCode.setEnabled(false);
                            mTvSendVerifyCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                            mTvSendVerifyCode.setTextColor(findColorByColorName("gpa_gray_8a"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Restores the link's default label, colour and clickability; it may run
                        // twice per timer, once from onTick and once from the timer itself, with
                        // the same result.
                        mTvSendVerifyCode.setText("获取验证码");
                        mTvSendVerifyCode.setTextColor(findColorByColorName("gpa_blue_34"));
                        mTvSendVerifyCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    @Override
    public void closeDialog(int closeType) {
        super.closeDialog(closeType);
        // Cancel stops further ticks from touching views after closing; it does not call onFinish,
        // so the label is not reset here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 校验验证码
     */
    private boolean checkVerifyCode(String verifyCode) {
        if (CommonUtil.isBlank(verifyCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_find_pwd_commit_hint_input_verify_code"));
            return false;
        } else {
            // Length is measured after trimming, so surrounding spaces do not count toward
            // Constants.VERIFY_CODE_LEN.
            if (verifyCode.trim().length() < Constants.VERIFY_CODE_LEN) {
                showShortToast(RViewHelper.getStringIdByName("gpa_find_pwd_commit_verify_code_length_error"));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验密码
     *
     * @param password 新密码
     * @return true-通过验证；false-没有通过验证
     */
    private boolean checkPassword(String password) {
        if (CommonUtil.isBlank(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        } else {
            // 密码长度6-16位
            if (password.trim().length() < Constants.PWD_MIN_LEN || password.trim().length() > Constants.PWD_MAX_LEN) {
                showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_length_error"));
                return false;
            } else {
                if (!RegexHelper.checkPassword(password)) {
                    showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_format_error"));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A blank confirmation gets its own message before the equality test, and the comparison is
     * exact, including whitespace.
     */
    private boolean checkConfirmPassword(String password, String confirmPwd) {
        if (CommonUtil.isBlank(confirmPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_input_pwd_again"));
            return false;
        }

        if (!confirmPwd.equals(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_different"));
            return false;
        }
        return true;
    }

    /**
     * 重置密码并自动登录
     */
    private void resetPassword(String password, String confirmPwd, String verifyCode) {
        // Checks run as code, password, confirmation, network; the first failure shows its toast,
        // reports its own reason and stops.
        if (!checkVerifyCode(verifyCode)) {
            ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.VCODE_FORMAT_ERROR, null);
            return;
        }

        if (!checkPassword(password)) {
            ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            return;
        }

        if (!checkConfirmPassword(password, confirmPwd)) {
            ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.CONFIRM_PWD_ERROR, null);
            return;
        }

        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        try {
            showLoadingView();
            // Only the Md5Util.encrypt result, not the typed password, is put into the request
            // message.
            String newPwd = Md5Util.encrypt(password);
            RequestMsg requestMsg = new RequestMsg();
            EditPasswordMsg msg = new EditPasswordMsg(AppInfoHelper.getApcId(), verifyCode, null, newPwd);
            requestMsg.setFuncMsg(msg);
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    ReportHelper.reportEvent("UpdatePwdByMobileCommitSuccess");

                    // For regType 2 the password login is repeated and the pwdFlag update below is
                    // skipped.
                    if (2 == UserAuthHelper.getCurrent().getRegType()) {
                        showShortToast(RViewHelper.getStringIdByName("gpa_edit_pwd_tips_success"));
                        accountPwdLoginRepeat();
                        return;
                    }

                    String content;
                    // The flag is read before updatePwdFlag is called, so the message matches the
                    // state at submit time.
                    if (UserAuthHelper.getCurrent().getPwdFlag() == 0) {
                        content = "gpa_set_pwd_tips_set_success";
                    } else {
                        content = "gpa_edit_pwd_tips_submit_success";
                    }
                    UserAuthHelper.updatePwdFlag();
                    showShortToast(RViewHelper.getStringIdByName(content));
                    loginRepeat(1);
                }

                @Override
                public void onFail(int ret, String message) {
                    // The loading view is not hidden here because onFinish does that for every
                    // outcome.
                    showShortToast(message);
                    // The return code and message are joined into one description, e.g. "ret :
                    // 1001, message : expired".
                    String desc = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.OTHER, desc);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown while building or dispatching the request; the listener
            // never runs then, so the loading view is hidden here.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_edit_pwd_tips_submit_error"));
            ReportHelper.reportCommitFail("UpdatePwdByMobileCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * 控件点击监听
     */
    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Repeat clicks on the same view within the helper's interval are dropped, so one tap
            // cannot send two SMS or two submits.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId()) {
                // 关闭窗口
                switchDialog(currentDialog, 24, 0);
            } else if (id == mTvSendVerifyCode.getId()) {
                // 重新获取
                sendVerifyCode();
            } else if (id == mBtnSubmit.getId()) {
                // 提交
                String newPwd = mEtNewPwd.getText().toString();
                String confirmPwd = mEtConfirmPwd.getText().toString();
                String verifyCode = mEtVerifyCode.getText().toString();
                resetPassword(newPwd, confirmPwd, verifyCode);
            }
        }
    }

    private class PasswordVisibleListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == mIvNewPwdEye.getId()) {
                // changePwdVisible receives the icon with its matching field, so each eye toggles
                // only its own password.
                changePwdVisible(mIvNewPwdEye, mEtNewPwd);
            } else if (id == mIvConfirmPwdEye.getId()) {
                changePwdVisible(mIvConfirmPwdEye, mEtConfirmPwd);
            }
        }
    }
}
