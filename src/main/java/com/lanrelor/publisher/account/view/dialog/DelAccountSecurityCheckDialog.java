/*
 * Second step of account deletion: a dialog that collects an SMS verification code (only when the
 * current user has a bound mobile), a real name and an ID card number. It checks them locally and
 * submits them through DelAccountHelper.delAccount. The hasMobileCheck flag, set once in initView,
 * decides whether the code section is shown, whether the send button reacts and whether the code
 * is read and checked. Sending a code starts the shared mCountDownTimer, which drives the send
 * button's label and enabled state; closeDialog cancels it. Navigation goes through sendMessage,
 * which closes this dialog before posting a Message to mHandler naming the target dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UdeskHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.response.DelAccountResponse;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;
import java.util.regex.Pattern;

public class DelAccountSecurityCheckDialog extends GaiaBaseDialog {
    /**
     * Format string whose one %s is filled with the URL from UdeskHelper in initView; the
     * resulting anchor is rendered by WebViewHelper.
     */
    private static final String APPEAL_TIPS = "如无法验证,您可以申请 <a href='%s'>客服申诉</a>";
    private LinearLayout mllMobileCheck;
    private EditText mEtVerifyCode;
    private TextView mTvVCodeTips;
    private Button mBtnSendVCode;
    private CountDownTimer mCountDownTimer;
    private EditText mEtRealName;
    private EditText mEtIdCard;
    private TextView mTvAppealTips;
    private Button mBtnNext;

    /**
     * Snapshots of the input fields, taken only when the next button is clicked; mVerifyCode stays
     * null while the mobile section is hidden.
     */
    private String mVerifyCode, mRealName, mIdCard;
    private boolean hasMobileCheck;

    public DelAccountSecurityCheckDialog(Activity activity, Handler handler, int fromDialog) {
        // Passes the caller's fromDialog through and 64 as this dialog's own value, the same value
        // sendMessage writes into arg1.
        super(activity, handler, fromDialog, 64);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_del_account_security_check_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvBack = findViewByName("gpa_dav_iv_back");
        mIvClose = findViewByName("gpa_dav_iv_close");

        // 输入框列表
        mllMobileCheck = findViewByName("gpa_dav_ll_mobile_check");
        mEtVerifyCode = findViewByName("gpa_dav_et_verify_code");
        mBtnSendVCode = findViewByName("gpa_dav_btn_send_verify_code");

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // Only users with a non-blank mobile get the code section; mTvVCodeTips is looked up only
        // in this branch, so it stays null otherwise.
        if (CommonUtil.isNotBlank(authInfo.getMobile())) {
            hasMobileCheck = true;
            mllMobileCheck.setVisibility(View.VISIBLE);
            mTvVCodeTips = findViewByName("gpa_dav_tv_tips_vcode");
            String vCodeTipsText = getContext().getResources().getString(
                    RViewHelper.getStringIdByName("gpa_del_account_security_check_vcode_tips"));
            // The tip resource is a format with one argument, filled with the masked mobile and
            // parsed as HTML so its markup renders as styling.
            mTvVCodeTips.setText(Html.fromHtml(String.format(vCodeTipsText, authInfo.getBlurryMobile())));
        } else {
            mllMobileCheck.setVisibility(View.GONE);
        }
        mEtRealName = findViewByName("gpa_dav_et_real_name");
        mEtIdCard = findViewByName("gpa_dav_et_id_card");

        // 申诉提示
        mTvAppealTips = findViewByName("gpa_dav_tv_tips_appeal");
        String appealTipsText = String.format(APPEAL_TIPS, UdeskHelper.generateGaiaUdeskUrl());
        WebViewHelper.setTextWebView(mActivity, mTvAppealTips, appealTipsText, "gpa_blue_36");

        // 提交
        mBtnNext = findViewByName("gpa_dav_btn_next");
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
        mBtnSendVCode.setOnClickListener(listener);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles each press once, and returning true stops the
                // default dismissal, so back acts like the back icon: target 56, closeType 1.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(56, 0, 1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 发送手机验证码
     */
    private void sendVerifyCode() {
        if (!checkNetworkConnect()) {
            return;
        }
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // Remaining cooldown in seconds for this mobile and verify type; for example 42 restarts
        // the timer at 42000 ms and sends no new SMS.
        int countDown = SendMessageHelper.getCountdown(authInfo.getMobile(), VerifyType.DEL_ACCOUNT_MOBILE_CHECK.getType());
        if (countDown > 0) {
            startCountDownTimer(countDown * 1000);
            return;
        }
        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.DEL_ACCOUNT_MOBILE_CHECK.getType(), authInfo.getMobile(), null,
                new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // A successful send locks the button for a full 60 seconds.
                startCountDownTimer(60000L);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
            }
        });
    }

    /**
     * 定时器，用于发送验证码
     *
     * @param millisInFuture 剩余时间
     */
    private void startCountDownTimer(final long millisInFuture) {
        // Posting to the UI thread keeps timer creation and button updates there whatever thread
        // the caller is on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the old timer and running its onFinish resets the button before the
                // new countdown replaces it, so two timers never drive the label at once.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                // 设置验证码的有效期
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division gives whole seconds: 59500 ms shows "59s", and once
                        // fewer than 1000 ms remain the value is 0, so the button is reset instead
                        // of showing "0s".
                        if (0 == (millisUntilFinished / 1000)) { // 结束
                            onFinish();
                        } else {
                            mBtnSendVCode.setEnabled(false);
                            mBtnSendVCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        mBtnSendVCode.setText("获取验证码");
                        mBtnSendVCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    @Override
    public void closeDialog(int closeType) {
        super.closeDialog(closeType);
        // Stops the countdown so its ticks no longer touch the button after the dialog has closed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 检查输入参数
     *
     * @return 是否通过
     */
    protected boolean checkParams() {
        // Checks run in a fixed order and only the first failure is toasted and reported;
        // failReasonType stays identity-format for every case except a missing code.
        boolean checkParams = false;
        String toastStrName = null;
        // Accepts two or more characters, each from the listed CJK ranges or one of the two dot
        // characters; for example a one-character name fails.
        Pattern namePattern = Pattern.compile("^[\u4e00-\u9fff\u3400-\u4DBF\uF900-\uFAD9·•]{2,}$");
        int failReasonType = Event.FailReasonType.IDENTITY_INFO_FORMAT_ERROR;
        // With the mobile section hidden the code is never checked.
        if (hasMobileCheck && CommonUtil.isBlank(mVerifyCode)) {
            toastStrName = "gpa_find_pwd_commit_hint_input_verify_code";
            failReasonType = Event.FailReasonType.VCODE_FORMAT_ERROR;
        } else if (CommonUtil.isEmpty(mRealName)) {
            toastStrName = "gpa_verify_id_tips_input_realname";
        } else if (mRealName.trim().length() < Constants.REAL_NAME_MIN_LEN || mRealName.trim().length() > Constants.REAL_NAME_MAX_LEN ||
                !namePattern.matcher(mRealName).matches()) {
            // Reached when the trimmed length is outside REAL_NAME_MIN_LEN to REAL_NAME_MAX_LEN or
            // the pattern fails; the pattern sees the untrimmed text, so surrounding spaces make
            // it fail.
            toastStrName = "gpa_verify_id_tips_realname_error";
        } else if (CommonUtil.isEmpty(mIdCard)) {
            toastStrName = "gpa_verify_id_tips_input_id_card";
        } else if (mIdCard.trim().length() != Constants.ID_CARD_LEN_15 && mIdCard.trim().length() != Constants.ID_CARD_LEN_18) {
            toastStrName = "gpa_verify_id_tips_id_card_error";
        } else {
            checkParams = true;
        }
        if (checkParams) {
            return true;
        }
        // toastStrName is non-null here because every failing branch sets it.
        int resId = RViewHelper.getStringIdByName(toastStrName);
        showShortToast(resId);
        // The same resource text shown in the toast is sent as the failure message of the report.
        String errMsg = mActivity.getResources().getString(resId);
        ReportHelper.reportCommitFail("DelAccountSecurityCheckSubmitFail", failReasonType, errMsg);
        return false;
    }

    /**
     * 提交数据
     */
    protected void commitSecurityCheckInfo() {
        // A missing network is reported before any loading view is shown, so there is nothing to
        // hide.
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("DelAccountSecurityCheckSubmitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            // Trimmed values are sent; a null code (no mobile section) becomes an empty string.
            DelAccountHelper.delAccount(mVerifyCode == null ? "" : mVerifyCode.trim(), mRealName.trim(),
                    mIdCard.trim(), new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    DelAccountResponse delAccountResponse = (DelAccountResponse) response;
                    // Stores the operate date from the response in DelAccountHelper before
                    // delAccountSuccess runs.
                    DelAccountHelper.setOperateDate(delAccountResponse.getOperateDate());
                    ReportHelper.reportEvent("DelAccountSecurityCheckSubmitSuccess");
                    delAccountSuccess();
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String errMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("DelAccountSecurityCheckSubmitFail", Event.FailReasonType.OTHER, errMsg);
                }

                @Override
                public void onFinish() {
                    // The loading view is hidden here only, not in onSuccess or onFail.
                    hideLoadingView();
                }
            });
        } catch (Exception e) { // 双保险
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_del_account_tips_fail"));
            ReportHelper.reportCommitFail("DelAccountSecurityCheckSubmitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    private void sendMessage(int targetDialog, int dialogRate, int closeType) {
        // what carries the target dialog, arg1 this dialog's 64 and arg2 the dialog rate; the
        // dialog is closed with closeType before the message is posted.
        Message message = new Message();
        message.arg1 = 64;
        message.arg2 = dialogRate;
        message.what = targetDialog;
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeated taps on the same view inside ButtonUtils' interval are ignored.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                // When deletion was entered from dialog 24 or 55, close returns there through the
                // handler; otherwise the dialog closes and the host activity finishes.
                int delFromDialog = DelAccountHelper.getFromDialog();
                if (24 == delFromDialog || 55 == delFromDialog) {
                    sendMessage(delFromDialog, 0, 0);
                } else {
                    closeDialog(0);
                    mActivity.finish();
                }
            } else if (id == mIvBack.getId()) {
                sendMessage(56, 0, 1);
            } else if (hasMobileCheck && id == mBtnSendVCode.getId()) {
                sendVerifyCode();
            }
            // Next reads the fields at click time, and submits only if checkParams passes;
            // checkParams has already toasted and reported any failure.
            if (id == mBtnNext.getId()) {
                if (hasMobileCheck) {
                    mVerifyCode = mEtVerifyCode.getText().toString();
                }
                mRealName = mEtRealName.getText().toString();
                mIdCard = mEtIdCard.getText().toString();
                if (!checkParams()) {
                    return;
                }
                commitSecurityCheckInfo();
            }
        }
    }
}
