/*
 * Second step of a password reset. It shows the mobile value it was given, lets the user request
 * or resend a verification code under a cooldown, and submits that code with a new password.
 * Clicks go through DialogListener to sendVerifyCode or resetPassword. resetPassword validates the
 * input in a fixed order, hashes the password with Md5Util and sends a ResetPasswordMsg through
 * LogicHelper. The resend label is driven by the single CountDownTimer in mCountDownTimer, whose
 * starting time comes from SendMessageHelper so the cooldown carries over when the dialog is
 * reopened. Every exit goes through sendMessage, which closes this dialog before posting a Message
 * to mHandler.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.ResetPasswordMsg;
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

/**
 * 修改密码提交界面
 *
 */
public class FindPwdCommitDialog extends GaiaBaseDialog {
    private EditText mEtVerifyCode;
    private TextView mTvSendVerifyCode;
    private EditText mEtNewPwd;
    private ImageView mIvNewPwdEye;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwdEye;
    private Button mBtnSubmit;
    /**
     * Chooses where close and a successful reset lead: true posts message 3, false calls
     * cancelResetPwd or resetPwdSuccess from the base class.
     */
    private boolean needLogin;
    private String mAccount;
    private String mShowMobile;
    /**
     * Only one timer is kept; startCountDownTimer cancels and resets the old one before replacing
     * it, and closeDialog cancels it so no tick touches the views after closing.
     */
    private CountDownTimer mCountDownTimer;

    public FindPwdCommitDialog(Activity activity, Handler handler, int fromDialog, String userName, String showMobile, boolean needLogin) {
        // 7 is this dialog's own number, and sendMessage puts the same value in arg1 so the
        // receiver knows the sender.
        super(activity, handler, fromDialog, 7);
        mAccount = userName;
        mShowMobile = showMobile;
        this.needLogin = needLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_find_pwd_commit_dialog"));
        initView();
        // Resumes the cooldown left over for this account and the reset type, in seconds. A result
        // of 0 gives a zero-length timer, which finishes at once and leaves the resend label
        // enabled.
        int countDown = SendMessageHelper.getCountdown(mAccount, VerifyType.RESET_PASSWORD.getType());
        startCountDownTimer(countDown * 1000);
        initClickListener();
    }

    private void initView() {
        // 初始化获取控件
        mIvClose = (ImageView) findViewByName("gpa_fpc_iv_close");
        mIvBack = (ImageView) findViewByName("gpa_fpc_iv_back");
        TextView tvAccountTips = (TextView) findViewByName("gpa_fpc_tv_account_tips");
        String accountTipsTemp = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_find_pwd_commit_tips"));
        // The tip resource is a format string filled with mShowMobile and parsed as HTML, so the
        // resource may carry markup around the number.
        String accountTips = String.format(accountTipsTemp, mShowMobile);
        tvAccountTips.setText(Html.fromHtml(accountTips));
        mEtVerifyCode = (EditText) findViewByName("gpa_fpc_et_verify_code");
        mTvSendVerifyCode = (TextView) findViewByName("gpa_fpc_tv_resend_verify_code");
        mEtNewPwd = (EditText) findViewByName("gpa_fpc_et_new_pwd");
        mEtConfirmPwd = (EditText) findViewByName("gpa_fpc_et_pwd_confirm");
        mIvNewPwdEye = (ImageView) findViewByName("gpa_fpc_iv_new_pwd_eye");
        mIvConfirmPwdEye = (ImageView) findViewByName("gpa_fpc_iv_pwd_confirm_eye");
        mBtnSubmit = (Button) findViewByName("gpa_fpc_btn_submit");
        // Copying is blocked only on the two password fields, not on the verification code field.
        disableCopy(mEtNewPwd, mEtConfirmPwd);
    }

    @Override
    protected void initKeyBackListener() {
        // 监听返回键
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key release and returns true, which stops the default cancel. The
                // dialog goes back to dialog 6 with close type 0, while the back icon uses close
                // type 1.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(6, 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvBack.setOnClickListener(listener);
        mIvClose.setOnClickListener(listener);
        mBtnSubmit.setOnClickListener(listener);
        mTvSendVerifyCode.setOnClickListener(listener);

        PasswordVisibleListener passWordViewListener = new PasswordVisibleListener();
        mIvNewPwdEye.setOnClickListener(passWordViewListener);
        mIvConfirmPwdEye.setOnClickListener(passWordViewListener);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportGetVcodeFail("ResetPwdGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        // If a cooldown is still running, for example 25 seconds left, the timer is restarted at
        // 25000 ms and no new code is requested.
        int countDown = SendMessageHelper.getCountdown(mAccount, VerifyType.RESET_PASSWORD.getType());
        if (countDown > 0) {
            startCountDownTimer(countDown * 1000);
            return;
        }
        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.RESET_PASSWORD.getType(), null, mAccount, new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                ReportHelper.reportGetVcodeSuccess("ResetPwdGetVcodeSuccess", 0);
                // After a successful send, a fresh 60-second cooldown is started locally,
                // independent of what SendMessageHelper reports.
                startCountDownTimer(60000L);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
                ReportHelper.reportGetVcodeFail("ResetPwdGetVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
            }
        });
    }

    /**
     * 启动验证码倒计时
     */
    private void startCountDownTimer(final long millisInFuture) {
        // Posted to the UI thread so the CountDownTimer is created on the main looper and the
        // label is changed there, whichever thread calls this (the send callbacks included).
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    // Calling onFinish on the old timer by hand restores the enabled "获取验证码" label
                    // before the new timer takes over.
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left are found by integer division, so with 999 ms left
                        // the value is 0 and the label is restored at once instead of showing
                        // "0s". Otherwise, for example 42000 ms, it shows "42s", greyed out and
                        // disabled.
                        if (0 == (millisUntilFinished / 1000)) {
                            this.onFinish();
                        } else {
                            mTvSendVerifyCode.setEnabled(false);
                            mTvSendVerifyCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                            mTvSendVerifyCode.setTextColor(findColorByColorName("gpa_gray_8a"));
                        }
                    }

                    public void onFinish() {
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
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Only the trimmed length is checked against Constants.VERIFY_CODE_LEN as a minimum, so longer
     * codes pass. The string is passed on as typed.
     */
    private boolean checkVerifyCode(String verifyCode) {
        if (CommonUtil.isBlank(verifyCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_find_pwd_commit_hint_input_verify_code"));
            return false;
        }
        if (verifyCode.trim().length() < Constants.VERIFY_CODE_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_find_pwd_commit_verify_code_length_error"));
            return false;
        }
        return true;
    }

    private boolean checkPassword(String password) {
        if (CommonUtil.isBlank(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        }
        // Length bounds apply to the trimmed password, but RegexHelper.checkPassword and the later
        // equality check see the string as typed.
        if (password.trim().length() < Constants.PWD_MIN_LEN || password.trim().length() > Constants.PWD_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_length_error"));
            return false;
        }
        if (!RegexHelper.checkPassword(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_format_error"));
            return false;
        }
        return true;
    }

    private boolean checkConfirmPassword(String password, String confirmPwd) {
        if (CommonUtil.isBlank(confirmPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_input_pwd_again"));
            return false;
        }
        // Exact, case-sensitive comparison with no trimming, so a trailing space in only one field
        // fails here.
        if (!confirmPwd.equals(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_different"));
            return false;
        }
        return true;
    }

    /**
     * 重置密码
     */
    private void resetPassword(String password, String confirmPwd, final String userName, String verifyCode) {
        // The checks run in this order, and only the first failure is reported, each with its own
        // FailReasonType. For example, an empty code and a bad password report only
        // VCODE_FORMAT_ERROR.
        if (!checkVerifyCode(verifyCode)) {
            ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.VCODE_FORMAT_ERROR, null);
            return;
        }
        if (!checkPassword(password)) {
            ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            return;
        }
        if (!checkConfirmPassword(password, confirmPwd)) {
            ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.CONFIRM_PWD_ERROR, null);
            return;
        }
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            // Only the MD5 result goes into ResetPasswordMsg; the plain password is not placed in
            // the request.
            String encryptPwd = Md5Util.encrypt(password);
            RequestMsg requestMsg = new RequestMsg();
            ResetPasswordMsg resetPasswordMsg = new ResetPasswordMsg(AppInfoHelper.getApcId(), userName, verifyCode, encryptPwd);
            requestMsg.setFuncMsg(resetPasswordMsg);
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    // Clears the stored cooldown for this account so the next reset flow can
                    // request a code right away.
                    SendMessageHelper.resetCountdown(mAccount, VerifyType.RESET_PASSWORD.getType());
                    showShortToast(RViewHelper.getStringIdByName("gpa_find_pwd_tips_reset_success"));
                    ReportHelper.reportEvent("ResetPwdCommitSuccess");
                    if (needLogin) {
                        sendMessage(3, 0);
                    } else {
                        resetPwdSuccess();
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String errMsg =  String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.OTHER, errMsg);
                }

                @Override
                public void onFinish() {
                    // onFinish is the only place the loading view is hidden after the request
                    // starts, so success and failure both depend on it being called.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is hashed, built or handed to
            // LogicHelper, and undoes the loading view those steps had shown.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_set_pwd_tips_set_error"));
            ReportHelper.reportCommitFail("ResetPwdCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * what is the target dialog number and arg1 is this dialog's number, 7. Only target 6 gets a
     * bundle with userName and needLoginFlag as 1 or 0, the keys FindPwdDialog sends back when it
     * forwards here.
     */
    private void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        message.arg1 = 7;
        message.what = targetDialog;
        if (targetDialog == 6) {
            Bundle bundle = new Bundle();
            bundle.putString("userName", mAccount);
            bundle.putInt("needLoginFlag", needLogin ? 1 : 0);
            message.setData(bundle);
        }
        // The dialog is closed, with its timer cancelled, before the message is posted, so the
        // next dialog opens after this one is gone.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    /**
     * 密码可见性监听器
     */
    private class PasswordVisibleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == mIvNewPwdEye.getId()) {
                changePwdVisible(mIvNewPwdEye, mEtNewPwd);
            } else if (id == mIvConfirmPwdEye.getId()) {
                changePwdVisible(mIvConfirmPwdEye, mEtConfirmPwd);
            }
        }
    }

    /**
     * 对话框点击监听器
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeated taps on the same view in quick succession are dropped, which keeps the
            // submit and resend actions from firing twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvBack.getId()) {
                // The back icon returns to dialog 6 with close type 1, while the close icon and
                // the back key use close type 0.
                sendMessage(6, 1);
            } else if (id == mIvClose.getId()) {
                if (needLogin) {
                    sendMessage(3, 0);
                } else {
                    cancelResetPwd();
                }
            } else if (id == mTvSendVerifyCode.getId()) {
                sendVerifyCode();
            } else if (id == mBtnSubmit.getId()) {
                String newPwd = mEtNewPwd.getText().toString();
                String confirmPwd = mEtConfirmPwd.getText().toString();
                String verifyCode = mEtVerifyCode.getText().toString();
                // The account comes from the constructor, not from any field on screen, so it
                // cannot be changed at this step.
                resetPassword(newPwd, confirmPwd, mAccount, verifyCode);
            }
        }
    }
}
