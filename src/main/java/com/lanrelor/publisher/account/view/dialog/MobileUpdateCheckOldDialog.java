/*
 * Runs the old-number verification step of a mobile change: the user requests an SMS code to the
 * currently bound number and types it in. When the app config requires it, the user also enters a
 * real name and ID number. A send-code click passes a network check and a per-number lockout
 * before SendMessageHelper sends the code, and each outcome starts or skips a shared countdown
 * that locks the send button. A Next click copies the inputs into fields, checkParams validates
 * them in a fixed order, and only then commitSecurityCheckInfo submits them through
 * MobileUpdateBindHelper.checkOld, moving to dialog 71 on success. Back goes to 68, the number
 * MobileUpdateConfirmNoDialog uses as its own.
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
import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UdeskHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.AppSpecialConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 更换手机号 - 旧手机号验证
 */
public class MobileUpdateCheckOldDialog extends GaiaBaseDialog {
    /**
     * HTML snippet whose %s is filled with the support URL from UdeskHelper, then handed to
     * WebViewHelper together with a link color resource name.
     */
    private static final String APPEAL_TIPS = "如无法验证,您可以申请 <a href='%s'>客服申诉</a>";

    private EditText mEtVerifyCode;
    private TextView mTvVCodeTips;
    private Button mBtnSendVCode;
    private EditText mEtRealName;
    private EditText mEtIdCard;
    /**
     * True unless an app config exists and its exchange-mobile check id is not 1; it decides
     * whether the name and ID rows are shown, validated and sent.
     */
    private boolean ifCheckRealName;
    private TextView mTvAppealTips;
    private Button mBtnNext;
    /**
     * Single timer shared by every send path; startCountDownTimer replaces it so an older
     * countdown stops driving the button.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Snapshots of the inputs taken on Next; the name and ID fields are refreshed only when
     * ifCheckRealName is true, so otherwise they stay null or keep older text.
     */
    private String mVerifyCode;
    private String mRealName;
    private String mIdCard;

    public MobileUpdateCheckOldDialog(Activity activity, Handler handler, int fromDialog) {
        // 70 is this dialog's own number for the base class, the same value the confirm dialog
        // sends as its next target.
        super(activity, handler, fromDialog, 70);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_check_old_dialog"));

        initView();
        initClickListener();
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The back key acts like the back arrow and returns to 68 instead of
                    // dismissing; only ACTION_UP is handled, so one press switches once.
                    switchDialog(currentDialog, 68, 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        mIvBack = (ImageView)findViewByName("gpa_muco_iv_back");
        mIvClose = (ImageView)findViewByName("gpa_muco_iv_close");

        mEtVerifyCode = (EditText)findViewByName("gpa_muco_et_verify_code");
        mBtnSendVCode = (Button)findViewByName("gpa_muco_btn_send_verify_code");
        mTvVCodeTips = (TextView)findViewByName("gpa_muco_tv_tips_vcode");
        String vCodeTips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_del_account_security_check_vcode_tips"));
        UserAuthInfo userAuthInfo = UserAuthHelper.getCurrent();
        // The tip shows the masked form of the bound number, inserted into an HTML-formatted
        // string resource.
        mTvVCodeTips.setText(Html.fromHtml(String.format(vCodeTips, userAuthInfo.getBlurryMobile())));

        mEtRealName = (EditText)findViewByName("gpa_muco_et_real_name");
        mEtIdCard = (EditText)findViewByName("gpa_muco_et_id_card");
        AppSpecialConfig appSpecialConfig = AppInfoHelper.getAppPckConfig().getAppSpecialConfig();
        // Example: no config gives true; a config with check id 1 gives true; check id 0 gives
        // false and hides both rows.
        ifCheckRealName = (appSpecialConfig != null && 1 != appSpecialConfig.getExchangeMobileCheckId()) ? false : true;
        if (!ifCheckRealName) {
            findViewByName("gpa_muco_ll_real_name").setVisibility(View.GONE);
            findViewByName("gpa_muco_ll_id_card").setVisibility(View.GONE);
        }

        mTvAppealTips = (TextView)findViewByName("gpa_muco_tv_tips_appeal");
        String appealTips = String.format(APPEAL_TIPS, UdeskHelper.generateGaiaUdeskUrl());
        WebViewHelper.setTextWebView(mActivity, mTvAppealTips, appealTips, "gpa_blue_36");

        mBtnNext = (Button)findViewByName("gpa_muco_btn_next");
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
        mBtnSendVCode.setOnClickListener(listener);
    }

    private void sendVerifyCode() {
        if (!checkNetworkConnect()) {
            // With no network nothing is sent, and the failure is reported as a network error.
            ReportHelper.reportGetVcodeFail("MobileUpdateCheckOldGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // Remaining lockout in seconds for this number and verify type; a positive value, say 25,
        // restarts the button countdown at 25000 ms without sending a new code.
        int lockInTime = SendMessageHelper.getCountdown(authInfo.getMobile(), VerifyType.UPDATE_MOBILE_UNBOUND.getType());
        if (lockInTime > 0) {
            startCountDownTimer(lockInTime * 1000);
            return;
        }

        // The loading view is hidden in both callbacks, so a request started here ends with it
        // removed whichever way it finishes.
        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.UPDATE_MOBILE_UNBOUND.getType(), authInfo.getMobile(), null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                ReportHelper.reportGetVcodeSuccess("MobileUpdateCheckOldGetVcodeSuccess", 0);
                // A successful send locks the button for 60 seconds.
                startCountDownTimer(60000L);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
                ReportHelper.reportGetVcodeFail("MobileUpdateCheckOldGetVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
            }
        });
    }

    private void startCountDownTimer(final long millisInFuture) {
        // Timer creation and button changes are posted to the UI thread, because CountDownTimer
        // and view updates need a Looper thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An earlier countdown is cancelled and its onFinish called, restoring the button
                // text and enabled state before the new one starts.
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // to count down and show
                        if (0 == millisUntilFinished / 1000) {
                            // When under one second remains, for example 800 ms, 800/1000 = 0, so
                            // the button is reset at once instead of showing 0s.
                            onFinish();
                            return;
                        }

                        mBtnSendVCode.setEnabled(false);
                        // Each tick shows the whole seconds left; for example, 42300 ms becomes
                        // "42s".
                        mBtnSendVCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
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

    protected boolean checkParams() {
        boolean result = false;
        String toastText = null;
        // Defaults to the identity-format reason; only a blank verify code switches it to the
        // code-format reason.
        int failReason = Event.FailReasonType.IDENTITY_INFO_FORMAT_ERROR;
        // Accepts two or more characters from the listed CJK ideograph ranges plus the middle dot
        // and bullet. The whole untrimmed string must match, so surrounding spaces fail here even
        // though the length check trims.
        Pattern chinese = Pattern.compile("^[\\u4e00-\\u9fff\\u3400-\\u4DBF\\uF900-\\uFAD9\\·\\•]{2,}$"); // pattern of name
        // Checks run in this order: code, name presence, name format, ID presence, ID length. The
        // first failure sets the message key, and the later checks are skipped.
        if (CommonUtil.isBlank(mVerifyCode)) {
            toastText = "gpa_find_pwd_commit_hint_input_verify_code";
            failReason = Event.FailReasonType.VCODE_FORMAT_ERROR;
        } else {
            if (ifCheckRealName) {
                if (CommonUtil.isEmpty(mRealName)) {
                    toastText = "gpa_verify_id_tips_input_realname";
                } else if (mRealName.trim().length() < Constants.REAL_NAME_MIN_LEN || mRealName.trim().length() > Constants.REAL_NAME_MAX_LEN || !chinese.matcher(mRealName).matches()) {
                    toastText = "gpa_verify_id_tips_realname_error";
                } else if (CommonUtil.isEmpty(mIdCard)) {
                    toastText = "gpa_verify_id_tips_input_id_card";
                } else if (mIdCard.trim().length() != Constants.ID_CARD_LEN_15 && mIdCard.trim().length() != Constants.ID_CARD_LEN_18) {
                    toastText = "gpa_verify_id_tips_id_card_error";
                } else {
                    result = true;
                }
            } else {
                result = true;
            }
        }

        // On failure the same string resource is shown as a toast and its resolved text is sent
        // with the report.
        if (!result) {
            int toastTextId = RViewHelper.getStringIdByName(toastText);
            showShortToast(toastTextId);

            String message = mActivity.getResources().getString(toastTextId);
            ReportHelper.reportCommitFail("MobileUpdateCheckOldSubmitFail", failReason, message);
        }
        return result;
    }

    protected void commitSecurityCheckInfo() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("MobileUpdateCheckOldSubmitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        try {
            showLoadingView();
            // The name and ID are sent as empty strings when not required, which also keeps the
            // possibly null fields from being trimmed.
            String realName = ifCheckRealName ? mRealName.trim() : "";
            String idCard = ifCheckRealName ? mIdCard.trim() : "";
            MobileUpdateBindHelper.checkOld(mVerifyCode.trim(), realName, idCard, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    ReportHelper.reportEvent("MobileUpdateCheckOldSubmitSuccess");
                    // Success moves on to dialog 71; the loading view is hidden by onFinish.
                    switchDialog(currentDialog, 71, 0);
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String errMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("MobileUpdateCheckOldSubmitFail", Event.FailReasonType.OTHER, errMsg);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while starting the request, hides the loader that onFinish
            // would otherwise hide, and reports the exception message.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_update_tips_fail"));
            ReportHelper.reportCommitFail("MobileUpdateCheckOldSubmitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeated fast taps on the same view are dropped, which keeps Next or send from
            // firing two requests.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId()) {
                // Close goes to 55 with close type 0, and back goes to 68 with type 1, matching
                // the back key.
                switchDialog(currentDialog, 55, 0);
            } else if (id == mIvBack.getId()) {
                switchDialog(currentDialog, 68, 1);
            } else if (id == mBtnSendVCode.getId()) {
                sendVerifyCode();
            } if (id == mBtnNext.getId()) {
                // Inputs are read only here, just before validation, so checkParams and
                // commitSecurityCheckInfo see the same snapshot.
                mVerifyCode = mEtVerifyCode.getText().toString();
                if (ifCheckRealName) {
                    mRealName = mEtRealName.getText().toString();
                    mIdCard = mEtIdCard.getText().toString();
                }

                if (!checkParams()) {
                    return;
                }
                commitSecurityCheckInfo();
            }
        }
    }
}
