/*
 * Collects the mobile number to bind and starts the verification-code step. The constructor stores
 * a prefill number, a dialog rate that controls the skip button, and a behave type that decides
 * where closing leads. Next runs checkMobile and then sendVerifyCode, which either reuses a
 * running countdown or asks SendMessageHelper for a code; on success it posts message 18 with a
 * Bundle describing the binding. Close, skip and the Back key all branch on mBehaveType the same
 * way: they either post another message through sendMessage, or notify the publisher's bind
 * listener and finish the activity.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;

import java.util.regex.Pattern;

/**
 * 绑定手机号输入界面
 */
public class BindMobileDialog extends GaiaBaseDialog {

    /**
     * 手机号输入框
     */
    protected EditText mEtMobile;

    /**
     * 下一步按钮
     */
    protected Button mBtnNext;

    /**
     * 跳过按钮
     */
    protected TextView mTvSkip;

    /**
     * 行为类型
     */
    protected int mBehaveType;

    /**
     * Starts as the number passed in and is used as prefill only when CommonUtil.isMobile accepts
     * it. checkMobile overwrites it with the raw input text, which then feeds the countdown lookup
     * and the message Bundle.
     */
    protected String mBindMobile;

    /**
     * Value 1 shows the skip button. Value 2 makes the close paths for behave type 2 remove the
     * current user auth. It is also copied into arg2 of every message this dialog posts.
     */
    protected int mDialogRate;

    public BindMobileDialog(Activity activity, Handler handler, int fromDialog, int dialogRate, String bindMobile, int behaveType) {
        // 17 is also written into arg1 of each message this dialog posts.
        super(activity, handler, fromDialog, 17);
        this.mBindMobile = bindMobile;
        this.mDialogRate = dialogRate;
        this.mBehaveType = behaveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_bind_mobile_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = findViewByName("gpa_bm_iv_close");
        mEtMobile = findViewByName("gpa_bm_et_mobile");
        mBtnNext = findViewByName("gpa_bm_btn_next");
        mTvSkip = findViewByName("gpa_bm_tv_skip");

        if (CommonUtil.isMobile(mBindMobile)) {
            mEtMobile.setText(mBindMobile);
        }

        if (mDialogRate == 1) {
            // 显示跳过按钮
            mTvSkip.setVisibility(View.VISIBLE);
        } else {
            // 隐藏跳过按钮
            mTvSkip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    // Same branching as the close and skip clicks, except that callBackType is
                    // always 0 here. Example: behave type 2 with rate 2 calls
                    // UserAuthHelper.removeCurrent() and posts what 9, arg1 17, arg2 2.
                    if (mBehaveType == 2) {
                        if (mDialogRate == 2) {
                            UserAuthHelper.removeCurrent();
                            sendMessage(9);
                        } else {
                            sendMessage(16);
                        }
                    } else if (mBehaveType == 0) {
                        // For behave type 0 the caller is told through onFailed, with the skip
                        // button text as the message. The whole activity is then finished rather
                        // than moving to another dialog.
                        String tips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_bind_mobile_btn_text_skip"));
                        PublishBindMobileListener bindMobileListener = AccountManager.getInstance().getBindMobileListener();
                        if (bindMobileListener != null) {
                            bindMobileListener.onFailed(tips);
                        }

                        // 关闭当前界面
                        closeDialog(0);
                        mActivity.finish();
                    } else if (mBehaveType == 4) {
                        sendMessage(24);
                    } else {
                        // 关闭界面
                        closeDialog(0);
                        mActivity.finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        DialogListener clickListener = new DialogListener();
        mIvClose.setOnClickListener(clickListener);
        mBtnNext.setOnClickListener(clickListener);
        mTvSkip.setOnClickListener(clickListener);

        registerEditTextLengthCheck(mEtMobile, Constants.MOBILE_LEN);
    }

    protected void sendMessage(int toType) {
        sendMessage(toType, 0);
    }

    /**
     * Closes the dialog first, then posts the message. Only what 18, the verification-code step,
     * gets a Bundle holding behaveType, the bind-mobile verifyType and the number, so the next
     * screen knows what to verify.
     */
    protected void sendMessage(int toType, int callBackType) {
        Message message = new Message();
        message.arg1 = 17;
        message.arg2 = mDialogRate;
        message.what = toType;
        if (toType == 18) {
            Bundle bundle = new Bundle();
            bundle.putInt("behaveType", mBehaveType);
            bundle.putInt("verifyType", VerifyType.BIND_MOBILE.getType());
            bundle.putString("mobile", mBindMobile);
            message.setData(bundle);
        }
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    protected boolean checkMobile() {
        // The field is read into mBindMobile before any check, so after each call the stored
        // number reflects the latest input even when validation fails.
        mBindMobile = mEtMobile.getText().toString();
        if (CommonUtil.isBlank(mBindMobile)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_input_mobile"));
            return false;
        }

        // The pattern requires exactly 11 digits starting with 1, so "13812345678" passes while
        // "23812345678" or a 10-digit number fails. The trimmed length must also equal
        // Constants.MOBILE_LEN.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        boolean mobileFmtResult = mBindMobile.trim().length() == Constants.MOBILE_LEN
                && pattern.matcher(mBindMobile).matches();
        if (!mobileFmtResult) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_mobile_error"));
            return false;
        }
        return true;
    }

    protected void sendVerifyCode() {
        // 检测网络是否连接
        if (!checkNetworkConnect()) {
            ReportHelper.reportGetVcodeFail(
                    "BindMobileGetVcodeFail", 1,
                    Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        int countDown = SendMessageHelper.getCountdown(mBindMobile, VerifyType.BIND_MOBILE.getType());
        // A positive countdown for this number and the bind-mobile type means no new request is
        // sent. The dialog moves straight to the code step, which gets the same Bundle.
        if (countDown > 0) {
            sendMessage(18);
            return;
        }
        // The loading view shown here is hidden in both callbacks. On success the dialog closes
        // and message 18 is posted; on failure it stays open and shows the returned message.
        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.BIND_MOBILE.getType(), mBindMobile.trim(), null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                ReportHelper.reportGetVcodeSuccess("BindMobileGetVcodeSuccess", 1);
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // 发送成功，跳转到验证码界面
                sendMessage(18);
            }

            @Override
            public void onFail(String msg) {
                ReportHelper.reportGetVcodeFail(
                        "BindMobileGetVcodeFail", 1,
                        Event.FailReasonType.OTHER, msg);
                hideLoadingView();
                // 发送失败
                showShortToast(msg);
            }
        });
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnNext.getId()) {
                // 下一步
                if (!checkMobile()) {
                    // A failed format check is reported as MOBILE_FORMAT_ERROR after checkMobile
                    // has already shown its toast.
                    ReportHelper.reportGetVcodeFail(
                            "BindMobileGetVcodeFail", 1,
                            Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
                    // 手机号不符合
                    return;
                }
                // 发送验证码
                sendVerifyCode();
            } else if (id == mIvClose.getId() || id == mTvSkip.getId()) {
                // Close passes callBackType 0 and skip passes 2 to sendMessage. Both then follow
                // the same behave-type branches as the Back key.
                int callBackType;
                if (id == mIvClose.getId()) {
                    callBackType = 0;
                } else {
                    callBackType = 2;
                }
                // 关闭界面、跳过
                if (mBehaveType == 2) {
                    if (mDialogRate == 2) {
                        UserAuthHelper.removeCurrent();
                        sendMessage(9, callBackType);
                    } else {
                        sendMessage(16, callBackType);
                    }
                } else if (mBehaveType == 0) {
                    String tips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_bind_mobile_btn_text_skip"));
                    PublishBindMobileListener bindMobileListener = AccountManager.getInstance().getBindMobileListener();
                    if (bindMobileListener != null) {
                        bindMobileListener.onFailed(tips);
                    }

                    // 关闭当前界面
                    closeDialog(0);
                    mActivity.finish();
                } else if (mBehaveType == 4) {
                    sendMessage(24, callBackType);
                } else {
                    // 其他情况直接关闭
                    closeDialog(0);
                    mActivity.finish();
                }
            }
        }
    }
}
