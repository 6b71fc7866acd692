/*
 * Lets the user replace the bound mobile number. They enter a new number, request a verification
 * code for it, then submit the number and code together with the verify key given to the
 * constructor. Both actions first run the same number check and a network check. Every path that
 * leaves the dialog goes through sendMessage, which closes the dialog (stopping any running
 * countdown) and then posts a message code to the shared handler. Each validation failure, request
 * failure or success is also reported through ReportHelper under an UpdateMobile event name.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.BindMobileMsg;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class UpdateMobileDialog extends GaiaBaseDialog {

    private EditText mEtMobile;
    private EditText mEtVCode;
    private Button mBtnConfirm;

    private TextView mTvSendVCode;
    private CountDownTimer mCountDownTimer;
    /**
     * Supplied by the caller and sent unchanged as the last field of the bind request.
     */
    private String mVerifyKey;

    public UpdateMobileDialog(Activity activity, Handler handler, String verifyKey) {
        // The two numbers go to the superclass; 30 is also written into arg1 of every message this
        // dialog posts.
        super(activity, handler, 24, 30);
        mVerifyKey = verifyKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_update_mobile_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_um_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_um_iv_close");
        mEtMobile = (EditText) findViewByName("gpa_um_et_mobile");
        mTvSendVCode = (TextView) findViewByName("gpa_um_tv_resend_verify_code");
        mEtVCode = (EditText) findViewByName("gpa_um_et_verify_code");
        mBtnConfirm = (Button) findViewByName("gpa_um_btn_confirm");

        // The tips view is only handed to the inherited helper and is not kept as a field.
        handleUpdateMobileTips((TextView) findViewByName("gpa_um_tv_tips"));
    }

    @Override
    protected void initKeyBackListener() {
        // Only the key-up of Back is consumed and turned into a close with message 29 and close
        // type 0, so one press closes the dialog once; every other key event returns false and
        // keeps its default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(29, 0);
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvBack.setOnClickListener(listener);
        mIvClose.setOnClickListener(listener);
        mTvSendVCode.setOnClickListener(listener);
        mBtnConfirm.setOnClickListener(listener);
        // Uses the same Constants.MOBILE_LEN that checkMobileFormat requires of the trimmed
        // number.
        registerEditTextLengthCheck(mEtMobile, Constants.MOBILE_LEN);
    }

    /**
     * Checks run in a fixed order: number format, then a non-blank code, then network. The first
     * failure shows its own toast or check result, reports its reason and stops before the loading
     * view is shown.
     */
    private void bindNewMobile() {

        if (!checkMobileFormat()) {
            ReportHelper.reportCommitFail("UpdateMobileCommitFail", Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            return;
        }

        // Declared final so the success callback stores exactly the number that was sent, even if
        // the field is edited while the request runs.
        final String currMobile = mEtMobile.getText().toString();
        String vCode = mEtVCode.getText().toString();

        if (CommonUtil.isBlank(vCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_title"));
            ReportHelper.reportCommitFail("UpdateMobileCommitFail", Event.FailReasonType.VCODE_FORMAT_ERROR, "请输入验证码");
            return;
        }

        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("UpdateMobileCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        showLoadingView();
        RequestMsg requestMsg = new RequestMsg();
        BindMobileMsg bindMobileMsg = new BindMobileMsg(AppInfoHelper.getApcId(), currMobile, vCode, mVerifyKey);
        requestMsg.setFuncMsg(bindMobileMsg);
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                ReportHelper.reportEvent("UpdateMobileCommitSuccess");
                // The cached mobile is updated only after the server accepts the bind. Message 24
                // then closes this dialog.
                UserAuthHelper.updateMobile(currMobile);
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_bind_mobile_tips_bind_success"));
                sendMessage(24, 0);
            }

            @Override
            public void onFail(int ret, String message) {
                // For example, ret 1001 with message "bad code" is reported as "ret : 1001,
                // message : bad code". The raw server message is also what the user sees.
                String errMsg = String.format("ret : %d, message : %s", ret, message);
                ReportHelper.reportCommitFail("UpdateMobileCommitFail", Event.FailReasonType.OTHER, errMsg);
                hideLoadingView();
                showShortToast(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uses the same number check as bindNewMobile, so a code can only be requested for a
     * well-formed number.
     */
    private void sendVerifyCode() {

        if (!checkMobileFormat()) {
            ReportHelper.reportGetVcodeFail("UpdateMobileGetNewVcodeFail", 0, Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            return;
        }

        if (!checkNetworkConnect()) {
            ReportHelper.reportGetVcodeFail("UpdateMobileGetNewVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        showLoadingView();
        String mobile = mEtMobile.getText().toString();

        SendMessageHelper.sendMessage(VerifyType.BIND_MOBILE.getType(), mobile, null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                ReportHelper.reportGetVcodeSuccess("UpdateMobileGetNewVcodeSuccess", 0);
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // The resend label is locked only after a successful send. A failed send leaves it
                // clickable.
                startCountDownTimer(60000);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
                ReportHelper.reportGetVcodeFail("UpdateMobileGetNewVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
            }
        });
    }

    private boolean checkMobileFormat() {
        String mobile = mEtMobile.getText().toString();

        // A blank field gets the input-number toast. Anything else that fails the length or
        // pattern test gets the format-error toast.
        if (CommonUtil.isBlank(mobile)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_input_mobile"));
            return false;
        }

        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        // The length test trims, but the pattern is matched against the untrimmed text. So "
        // 13800138000" passes the length check yet fails the pattern, because the leading space is
        // not allowed.
        if (mobile.trim().length() != Constants.MOBILE_LEN || !pattern.matcher(mobile).matches()) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_mobile_error"));
            return false;
        }

        return true;
    }

    private void startCountDownTimer(final long millisInFuture) {
        // The timer is created and started on the UI thread, whichever thread the send callback
        // arrives on, because its callbacks change the label view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps at most one countdown. The old one is cancelled and its onFinish is called
                // by hand so the label is reset before the new timer takes over.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are found by integer division. With 60000 ms the label
                        // shows about 60s and counts down each second. Once under 1000 ms remain,
                        // 999/1000 is 0, so the label is restored at once instead of showing "0s".
                        if (0 == millisUntilFinished / 1000) {
                            onFinish();
                        } else {
                            mTvSendVCode.setEnabled(false);
                            mTvSendVCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                            mTvSendVCode.setTextColor(findColorByColorName("gpa_gray_8a"));
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Restores the clickable resend state. This runs both at natural expiry
                        // and when a running timer is replaced.
                        mTvSendVCode.setText("获取验证码");
                        mTvSendVCode.setTextColor(findColorByColorName("gpa_blue_34"));
                        mTvSendVCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    @Override
    public void closeDialog(int closeType) {
        super.closeDialog(closeType);
        // Stops pending ticks after the dialog is closed, so they no longer update its label. The
        // timer object is kept but not restarted.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    // Closes this dialog and asks the handler to open the target dialog.
    protected void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        message.arg1 = 30;
        message.what = targetDialog;
        // The dialog is closed, and its countdown cancelled, before the handler is told which
        // dialog to open.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            int id = view.getId();
            // Repeated taps on the same view within the helper's interval are ignored, so a
            // request is not sent twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId() || id == mIvBack.getId()) {
                // The close icon maps to close type 0 and the back icon to 1. Both send message
                // 29.
                int closeType = mIvClose.getId() == id ? 0 : 1;
                sendMessage(29, closeType);

            } else if (id == mTvSendVCode.getId()) {
                sendVerifyCode();

            } else if (id == mBtnConfirm.getId()) {
                bindNewMobile();
            }
        }
    }
}
