/*
 * Runs the step of a mobile-number change where the user enters a new number, requests a
 * verification code for it and submits both. All clicks go through one DialogListener. The send
 * button copies the field into mNewMobile, validates it with checkMobile and calls sendVerifyCode,
 * which either resumes a pending countdown or requests a code and starts a 60-second button timer.
 * The next button copies the code field into mVerifyCode, runs checkParams, and then
 * commitMobileUpdate submits the trimmed pair and switches to dialog 72 on success. Each failure
 * shows a toast and, except in checkMobile, is reported through ReportHelper.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.response.MobileUpdateResponse;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * mIvBack and mIvClose are assigned here but not declared, so they come from the base dialog.
 * mNewMobile and mVerifyCode are filled only on click and stay null until then.
 */
public class MobileUpdateCheckNewDialog extends GaiaBaseDialog {

    /**
     * 新手机号码
     */
    private String mNewMobile;
    /**
     * 验证码
     */
    private String mVerifyCode;

    /**
     * 新手机号输入框
     */
    private EditText mEtNewMobile;
    /**
     * 验证码输入框
     */
    private EditText mEtVerifyCode;

    /**
     * 下一步按钮
     */
    private Button mBtnNext;
    /**
     * 发送验证码按钮
     */
    private Button mBtnSendVCode;

    /**
     * 倒计时
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 构建新手机号确认对话框
     */
    public MobileUpdateCheckNewDialog(final Activity activity, final Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 71);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there searches the
        // inflated content.
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_check_new_no_dialog"));
        initView();
        initClickListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_mucnn_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_mucnn_iv_close");
        mEtNewMobile = (EditText) findViewByName("gpa_mucnn_et_new_mobile");
        mEtVerifyCode = (EditText) findViewByName("gpa_mucnn_et_verify_code");
        mBtnSendVCode = (Button) findViewByName("gpa_mucnn_btn_send_verify_code");
        mBtnNext = (Button) findViewByName("gpa_mucnn_btn_next");
        // 处理修改手机操作提示信息
        handleUpdateMobileTips((TextView) findViewByName("gpa_mucnn_tv_tips"));
    }

    /**
     * 初始化按钮的监听事件
     */
    private void initClickListener() {
        // One listener instance serves all four views and dispatches on the clicked view's id.
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
        mBtnSendVCode.setOnClickListener(listener);
        // 手机号最大输入长度检查
        registerEditTextLengthCheck(mEtNewMobile, Constants.MOBILE_LEN);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 按下键盘上返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    switchDialog(currentDialog, 70, 1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The network check comes first, so without a connection there is no countdown lookup,
        // loading view or request.
        if (!checkNetworkConnect()) {
            // 上报网络不可用
            ReportHelper.reportGetVcodeFail("MobileUpdateCheckNewGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        // 判断距离下一次发送验证码的倒计时时间
        int countDown = SendMessageHelper.getCountdown(mNewMobile, VerifyType.UPDATE_MOBILE_BIND.getType());
        // A countdown still running for this number and verify type only resumes the button timer;
        // no new code is requested. For example, countDown = 45 gives 45000 ms.
        if (countDown > 0) {
            startCountDownTimer(countDown * 1000);
            return;
        }
        // The loading view is shown only when a request actually goes out, and both callbacks hide
        // it.
        showLoadingView();
        // 发送验证码
        SendMessageHelper.sendMessage(VerifyType.UPDATE_MOBILE_BIND.getType(), mNewMobile, null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // 上报获取验证码成功
                ReportHelper.reportGetVcodeSuccess("MobileUpdateCheckNewGetVcodeSuccess", 0);
                // 60s倒计时
                startCountDownTimer(60000);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
                // 上报获取验证码失败
                ReportHelper.reportGetVcodeFail("MobileUpdateCheckNewGetVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
            }
        });
    }

    /**
     * 开始：发送验证码按钮倒计时
     */
    private void startCountDownTimer(final long millisInFuture) {
        // Posting to the UI thread lets this run both from a click and from the send-message
        // success callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier timer is cancelled and its onFinish run to reset the button, so only
                // one timer drives the button at a time.
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With under one second left the label would read "0s", so the button is
                        // reset at that point. For example, 800 ms left gives 800 / 1000 = 0.
                        if (0 == millisUntilFinished / 1000) {
                            onFinish();
                        } else {
                            mBtnSendVCode.setEnabled(false);
                            // The button is disabled again on every tick while the countdown runs.
                            // For example, 45000 ms remaining shows "45s".
                            mBtnSendVCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The label is restored from this fixed string rather than from a string
                        // resource.
                        mBtnSendVCode.setText("获取验证码");
                        mBtnSendVCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    /**
     * 检查参数，当都通过时返回true，否则返回false
     */
    protected boolean checkParams() {
        // The checks run in order and stop at the first failure: blank code, blank mobile, bad
        // format, then a mismatch with mNewMobile.
        boolean bRet = false;
        String toastStrName = null;
        int failReasonType = Event.FailReasonType.OTHER;

        // 检测输入的新手机号
        String currMobile = mEtNewMobile.getText().toString();
        // The pattern needs a leading 1 followed by exactly ten digits. For example, "13800000000"
        // matches but "23800000000" does not.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        if (CommonUtil.isBlank(mVerifyCode)) {
            toastStrName = "gpa_find_pwd_commit_hint_input_verify_code";
            failReasonType = Event.FailReasonType.VCODE_FORMAT_ERROR;
        } else if (CommonUtil.isBlank(currMobile)) {
            toastStrName = "gpa_mobile_tips_input_mobile";
            failReasonType = Event.FailReasonType.MOBILE_FORMAT_ERROR;
        } else if (currMobile.trim().length() != Constants.MOBILE_LEN || !pattern.matcher(currMobile).matches()) {
            toastStrName = "gpa_mobile_tips_mobile_error";
            failReasonType = Event.FailReasonType.MOBILE_FORMAT_ERROR;
        } else if ((CommonUtil.isBlank(mNewMobile) || !currMobile.equals(mNewMobile))) {
            toastStrName = "gpa_mobile_update_need_send_vcode";
            failReasonType = Event.FailReasonType.MOBILE_FORMAT_ERROR;
        } else {
            bRet = true;
        }

        if (!bRet) {
            // The same resource id supplies both the toast and the text reported as the failure
            // message.
            int resId = RViewHelper.getStringIdByName(toastStrName);
            showShortToast(resId);
            // 上报
            String errMsg = mActivity.getResources().getString(resId);
            ReportHelper.reportCommitFail("MobileUpdateCheckNewSubmitFail", failReasonType, errMsg);
        }

        return bRet;
    }

    /**
     * 检查发送验证码时，手机号是否合法
     */
    private boolean checkMobile() {
        // This runs only on the send-code path and checks blank, then format, then that the number
        // differs from the current account's mobile.
        if (CommonUtil.isBlank(mNewMobile)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_input_mobile"));
            return false;
        }
        // 检测手机号格式
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        if (mNewMobile.trim().length() != Constants.MOBILE_LEN || !pattern.matcher(mNewMobile).matches()) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_mobile_error"));
            return false;
        }
        // 新手机号不能等于旧手机号
        if (mNewMobile.equals(UserAuthHelper.getCurrent().getMobile())) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_update_same"));
            return false;
        }
        return true;
    }

    /**
     * 提交手机修改验证
     */
    protected void commitMobileUpdate() {
        // A missing connection is reported as a commit failure before the loading view appears.
        if (!checkNetworkConnect()) {
            // 上报网络不可用
            ReportHelper.reportCommitFail("MobileUpdateCheckNewSubmitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        try {
            showLoadingView();
            // Both fields are non-null here, because checkParams rejected blank values before this
            // is reached.
            MobileUpdateBindHelper.submit(mNewMobile.trim(), mVerifyCode.trim(), new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    MobileUpdateResponse result = (MobileUpdateResponse) response;
                    // 上报修改成功
                    ReportHelper.reportEvent("MobileUpdateCheckNewSubmitSuccess");
                    // 设置操作结果提示信息
                    MobileUpdateBindHelper.setOperateInfo(result.getOperateDate(), mNewMobile);
                    // 进入结果提示界面
                    switchDialog(currentDialog, 72, 0);
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    // 上报修改失败
                    String errMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("MobileUpdateCheckNewSubmitFail", Event.FailReasonType.OTHER, errMsg);
                }

                @Override
                public void onFinish() {
                    // The loading view is hidden here and not in onSuccess or onFail.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // If starting the submit throws, the error is logged, the loading view hidden, and the
            // failure reported with the exception message.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_update_tips_fail"));
            // 上报修改失败
            ReportHelper.reportCommitFail("MobileUpdateCheckNewSubmitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * 自定义对话框监听类
     */
    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A fast repeat click on the same view is dropped before any handling.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            // 关闭
            if (id == mIvClose.getId()) {
                // Close goes to dialog 55, while back and the Back key both go to dialog 70 with
                // argument 1.
                switchDialog(currentDialog, 55, 0);
                return;
            }
            // 返回
            else if (id == mIvBack.getId()) {
                switchDialog(currentDialog, 70, 1);
                return;
            }
            // 发送验证码
            else if (id == mBtnSendVCode.getId()) {
                // mNewMobile takes the field text before validation, so it holds a rejected value
                // if checkMobile then fails.
                mNewMobile = mEtNewMobile.getText().toString();
                if (!checkMobile()) {
                    return;
                }
                sendVerifyCode();
            }
            // 下一步
            else if (id == mBtnNext.getId()) {
                // Only the code is captured here; checkParams re-reads the mobile field itself.
                mVerifyCode = mEtVerifyCode.getText().toString();
                if (!checkParams()) {
                    return;
                }
                commitMobileUpdate();
            }
        }
    }
}
