/*
 * Runs the step that checks a verification code sent to the current account's bound mobile before
 * that number can be changed. The send link asks SendMessageHelper for a code and starts a
 * countdown, and it reuses any countdown still stored for this mobile and verify type. The next
 * button posts the typed code through LogicHelper; on success, the returned verify key is handed
 * to the owning Handler. The close icon, the back key and a successful check all leave through
 * sendMessage, which closes the dialog and posts a Message whose what names the target and whose
 * arg1 is 29. The field mCountDownTimer holds the one live timer.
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

import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetVerifyKeyMsg;
import com.lanrelor.publisher.account.logic.response.GetVerifyKeyResponse;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;

public class ResetMobileDialog extends GaiaBaseDialog {

    private EditText mEtVCode;
    private TextView mTvSendVCode;
    private Button mBtnNext;

    /**
     * startCountDownTimer is the only place this is assigned, and it cancels and finishes the old
     * timer before replacing it, so two timers do not write the send label at once.
     */
    private CountDownTimer mCountDownTimer;

    public ResetMobileDialog(Activity activity, Handler handler) {
        // The 24 here is the same target that the back key and close icon post through
        // sendMessage, and 29 is the arg1 that sendMessage stamps on every message.
        super(activity, handler, 24, 29);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_reset_mobile_dialog"));
        initView();
        initClickListener();

        // Picks up a countdown left from an earlier send, so reopening the dialog does not allow
        // an early resend. The countdown is in seconds, e.g. 45 becomes 45000 ms. With no current
        // auth info (logged by initView) there is none.
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        int countdown = authInfo == null ? 0
                : SendMessageHelper.getCountdown(authInfo.getMobile(), VerifyType.REMOVE_BIND_MOBILE.getType());
        if (countdown > 0) {
            startCountDownTimer(countdown * 1000);
        }
    }

    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_rm_iv_close");
        mTvSendVCode = (TextView) findViewByName("gpa_rm_tv_resend_verify_code");
        mEtVCode = (EditText) findViewByName("gpa_rm_et_verify_code");
        mBtnNext = (Button) findViewByName("gpa_rm_btn_next");

        // Without auth info this logs and returns, and the tips text stays as the layout set it;
        // the views above are already found, so initClickListener can still attach to them.
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo == null) {
            PublishLog.error("Reset mobile fail, current authInfo is null!");
            return;
        }
        TextView tvAccountTips = (TextView) findViewByName("gpa_rm_tv_account_tips");
        String accountTipsTemp = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_reset_mobile_tips"));
        // The masked mobile from CommonUtil.getShowMobile fills the format slot of the string
        // resource, and Html.fromHtml renders any markup that resource holds.
        String accountTips = String.format(accountTipsTemp, CommonUtil.getShowMobile(authInfo.getMobile()));
        tvAccountTips.setText(Html.fromHtml(accountTips));
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs this once per press, and returning true consumes
                // the event so the dialog's own back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(24, null);
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mTvSendVCode.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
    }

    /**
     * 显示下一个弹窗
     */
    private void openUpdateMobileDialog() {
        // The next dialog opens only after the server accepts the code. A missing network or a
        // blank code each stops here with a failure report, and otherwise the loading view stays
        // up until one of the two callbacks hides it.
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("UpdateMobileNextFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        String vCode = mEtVCode.getText().toString();
        if (CommonUtil.isBlank(vCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_title"));
            ReportHelper.reportCommitFail("UpdateMobileNextFail", Event.FailReasonType.VCODE_FORMAT_ERROR, "验证码不能为空");
            return;
        }

        showLoadingView();
        RequestMsg requestMsg = new RequestMsg();

        GetVerifyKeyMsg getVerifyKeyMsg = new GetVerifyKeyMsg(AppInfoHelper.getApcId(), VerifyType.REMOVE_BIND_MOBILE.getType(), vCode);
        requestMsg.setFuncMsg(getVerifyKeyMsg);

        LogicHelper.handle(requestMsg, new RequestListener() {

            @Override
            public void onSuccess(IResponse response) {
                ReportHelper.reportEvent("UpdateMobileNextSuccess");
                //重置验证码倒计时
                String mobile = UserAuthHelper.getCurrent().getMobile();
                // Resets the countdown stored under this mobile and verify type, the same key that
                // onCreate and sendVerifyCode read.
                SendMessageHelper.resetCountdown(mobile, VerifyType.REMOVE_BIND_MOBILE.getType());

                hideLoadingView();
                GetVerifyKeyResponse verifyKeyResponse = (GetVerifyKeyResponse) response;
                // The key travels in the message Bundle under "verifyKey", posted with target 30.
                sendMessage(30, verifyKeyResponse.getVerifyKey());
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideLoadingView();
                showShortToast(message);
                // The code and message are joined with no separator, e.g. code 1001 and "bad code"
                // give "1001bad code".
                String errMsg = String.format("%d%s", errorCode, message);
                ReportHelper.reportCommitFail("UpdateMobileNextFail", Event.FailReasonType.VCODE_FORMAT_ERROR, errMsg);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void sendVerifyCode() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportGetVcodeFail("UpdateMobileGetOldVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo == null) {
            PublishLog.error("Send verify code fail, current authInfo is null!");
            return;
        }
        String mobile = authInfo.getMobile();
        int countdown = SendMessageHelper.getCountdown(mobile, VerifyType.REMOVE_BIND_MOBILE.getType());
        // If time is still stored, e.g. 20 seconds, the visible timer restarts at 20000 ms and no
        // new code is requested.
        if (countdown > 0) {
            startCountDownTimer(countdown * 1000);
            return;
        }

        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.REMOVE_BIND_MOBILE.getType(), mobile, null,
                new SendMessageListener() {
                    @Override
                    public void onSuccess() {
                        hideLoadingView();
                        ReportHelper.reportEvent("UpdateMobileGetOldVcodeSuccess");
                        showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                        // A fresh send always starts a full 60-second countdown.
                        startCountDownTimer(60000L);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        hideLoadingView();
                        ReportHelper.reportGetVcodeFail("UpdateMobileGetOldVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
                        showShortToast(errorMsg);
                    }
                });
    }

    /**
     * 验证码倒计时
     */
    private void startCountDownTimer(long millisInFuture) {
        // The timer is built on the UI thread because its callbacks change views, whatever thread
        // the caller used.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    // Calling onFinish after cancel restores the enabled label before the new
                    // timer disables it again.
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Under one second the whole-second count is 0, e.g. 999 ms gives 0, so
                        // the label is restored right away instead of showing "0s". At 45300 ms
                        // the label reads "45s".
                        if (0 == millisUntilFinished / 1000) {
                            onFinish();
                            return;
                        }

                        mTvSendVCode.setEnabled(false);
                        mTvSendVCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                        mTvSendVCode.setTextColor(findColorByColorName("gpa_gray_8a"));
                    }

                    @Override
                    public void onFinish() {
                        mTvSendVCode.setText("获取验证码");
                        mTvSendVCode.setTextColor(findColorByColorName("gpa_blue_34"));
                        mTvSendVCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    protected void sendMessage(int targetDialog, String verifyKey) {
        Message message = new Message();
        message.arg1 = 29;
        message.what = targetDialog;
        // The Bundle is attached only for a nonblank key, so the close and back paths post a
        // message with no data.
        if (!CommonUtil.isBlank(verifyKey)) {
            Bundle data = new Bundle();
            data.putString("verifyKey", verifyKey);
            message.setData(data);
        }
        // Close type 0 is used, and the dialog is closed before the message is queued to the
        // Handler.
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The double-click guard is keyed by view id, so quick repeat taps on one control are
            // dropped.
            if (ButtonUtils.isFastDoubleClick(id)) {
                // 快速点击返回
                return;
            }
            if (id == mIvClose.getId()) {
                sendMessage(24, null);
            } else if (id == mTvSendVCode.getId()) {
                sendVerifyCode();
            } else if (id == mBtnNext.getId()) {
                openUpdateMobileDialog();
            }
        }
    }
}
