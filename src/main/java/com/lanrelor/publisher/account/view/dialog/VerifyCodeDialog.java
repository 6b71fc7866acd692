/*
 * Shows a verification-code dialog that sends an SMS code to mMobile, runs a resend countdown on
 * mBtnResend, and submits the code once every cell of the code view is filled. mVerifyType decides
 * whether that submission is a mobile login or a mobile binding. Moves to other dialogs all go
 * through sendMessage, which closes this dialog and posts a Message to the shared mHandler
 * carrying target, source, rate and a Bundle with behaveType and mobile. The close, back and
 * key-back paths branch on mFromDialog, mDialogRate and mBehaveType to choose between cancelling
 * login, posting to another dialog, or finishing the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UdeskHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.BindMobileMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.account.view.widget.verifyCodeView.VerifyCodeView;
import com.lanrelor.publisher.account.view.widget.verifyCodeView.wrapper.UnderLineWrapper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;
import java.util.Locale;

public class VerifyCodeDialog extends GaiaBaseDialog {
    /**
     * Fixed at construction. The back button forwards it as arg2, and the close and key-back paths
     * check whether it equals 2.
     */
    protected final int mDialogRate;
    protected TextView mTvMobileTips;
    protected VerifyCodeView mVerifyCodeView;
    protected Button mBtnResend;
    protected TextView mTvPwdLogin;
    protected TextView mTvAppeal;

    /**
     * Selects which request onAllFilled sends, and is the key, together with mMobile, for the
     * stored countdown. Any value other than the BIND_MOBILE or LOGIN type makes a filled code do
     * nothing.
     */
    protected int mVerifyType = 0;
    protected String mMobile = "";
    /**
     * At most one timer drives the resend button; startCountDownTimer cancels and replaces the
     * previous one.
     */
    protected CountDownTimer mCountDownTimer;
    /**
     * Chooses where a successful bind or a close leads: 0 finishes the activity via the bind
     * listener, 2 posts to dialog 16, and 4 posts to dialog 24.
     */
    protected int mBehaveType;

    public VerifyCodeDialog(Activity activity, Handler handler, int fromDialog, int dialogRate, int verifyType, String mobile, int behaveType) {
        // The constant 18 passed to the base is also the default arg1 of every outgoing Message
        // and the dialog argument given to login reports.
        super(activity, handler, fromDialog, 18);
        mBehaveType = behaveType;
        this.mDialogRate = dialogRate;
        mVerifyType = verifyType;
        mMobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RViewHelper.getLayoutIdByName("gpa_verify_code_dialog"));

        // Order matters: initView binds the fields that initData, initVerifyCodeView and
        // initClickListener dereference. The sendVerifyCode call after them may start a timer that
        // writes to mBtnResend.
        initView();
        initData();
        initVerifyCodeView();
        initClickListener();

        // 进入短信验证码填写页面后，发送验证码短信
        sendVerifyCode(true);

        // The show event is reported only for sources 2 and 17; other sources report nothing here.
        if (mFromDialog == 2) {
            ReportHelper.reportEvent("MobileLoginVcodeShow");
        } else if (mFromDialog == 17) {
            ReportHelper.reportEvent("BindMobileVcodeShow");
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_vc_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_vc_iv_close");
        mTvMobileTips = (TextView) findViewByName("gpa_vc_tv_mobile_tips");
        mVerifyCodeView = (VerifyCodeView) findViewByName("gpa_vc_verify_code_view");
        mBtnResend = (Button) findViewByName("gpa_vc_btn_resend");
        mTvPwdLogin = (TextView) findViewByName("gpa_vc_tv_pwd_login");
        mTvAppeal = (TextView) findViewByName("gpa_vc_tv_appeal");

        // 需要特殊样式的应用关闭这部分额外布局
        boolean isVisibility = 2 == mFromDialog || 74 == mFromDialog;
        // Even when the source is 2 or 74, an app flagged for special style hides the extra
        // section.
        if (isVisibility && SpecialAppHelper.needSpecialStyle(mActivity)) {
            PublishLog.debug("this app need special style !");
            isVisibility = false;
        }
        // The extra section, which holds the password-login and appeal links, is shown only for
        // sources 2 and 74.
        findViewByName("gpa_vc_ll_extra").setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        mTvMobileTips.setText(mMobile);
        // The appeal entry is an HTML anchor whose target comes from the helper; WebViewHelper
        // renders it into mTvAppeal with the named red color.
        String appealTipsText = String.format("<a href='%s'>客服申诉</a>", UdeskHelper.generateGaiaUdeskUrl());
        WebViewHelper.setTextWebView(mActivity, mTvAppeal, appealTipsText, "gpa_red_E6");
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only to the key-up of back, so one press is handled once. Other keys
                // return false and keep default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mFromDialog == 2) {
                        ReportHelper.reportPageClose("MobileLoginVcodeClose", 0);
                    }
                    if (mFromDialog == 17) {
                        ReportHelper.reportPageClose("BindMobileVcodeClose", 0);
                    }

                    // The checks run in order. Any source other than 17 cancels login. Source 17
                    // with rate 2 returns to 17 with rate 2. Otherwise behave type 2 goes to 16, 4
                    // goes to 24, and anything else closes the dialog and finishes the activity.
                    // Example: source 17, rate 1, behave 4 posts what 24.
                    if (mFromDialog != 17) {
                        cancelLogin();
                        return true;
                    }

                    if (mDialogRate == 2) {
                        sendMessage(17, 2, 0);
                        return true;
                    }

                    if (mBehaveType == 2) {
                        sendMessage(16, -1, 0);
                        return true;
                    }

                    if (mBehaveType == 4) {
                        sendMessage(24, -1, 0);
                        return true;
                    }

                    closeDialog(0);
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnResend.setOnClickListener(listener);
        mTvPwdLogin.setOnClickListener(listener);
    }

    protected void initVerifyCodeView() {
        // The underline wrapper sets how the code cells are drawn; the listener below fires once
        // all cells hold a digit.
        mVerifyCodeView.setVcWrapper(new UnderLineWrapper());
        mVerifyCodeView.setOnAllFilledListener(new VerifyCodeView.OnAllFilledListener() {
            @Override
            public void onAllFilled(String validCode) {
                // A blank code is ignored, so no request is made and no report is sent.
                if (CommonUtil.isBlank(validCode)) {
                    return;
                }

                if (VerifyType.BIND_MOBILE.getType() == mVerifyType) {
                    bindMobile(mMobile, validCode);
                } else if (VerifyType.LOGIN.getType() == mVerifyType) {
                    loginMobile(mMobile, validCode);
                }
            }
        });
    }

    private void loginMobile(final String mobile, String validCode) {
        // With no network, only the failure is reported. The loading view is never shown, so
        // nothing needs hiding.
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(1, 18, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            LoginHelper.loginMobile(mobile, validCode, 0, null, null, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    // Resets the countdown that sendVerifyCode reads through getCountdown for this
                    // mobile and the login type.
                    SendMessageHelper.resetCountdown(mobile, VerifyType.LOGIN.getType());

                    LoginAccountResponse loginAccountResponse = (LoginAccountResponse) response;
                    // Derived flags: a non-blank mobile means bound. Server behave type 2 maps to
                    // 0 and any other value to 1. Identity type 0 gives real-name 0 and adult 0, 1
                    // gives 1 and 0, and 2 gives 1 and 1.
                    boolean bindMobile = !CommonUtil.isBlank(loginAccountResponse.getMobile());
                    int behaveType = 2 == loginAccountResponse.getBehaveType() ? 0 : 1;
                    int userRealName = loginAccountResponse.getIdentityType() == 0 ? 0 : 1;
                    int isAdult = loginAccountResponse.getIdentityType() == 2 ? 1 : 0;
                    UserAuthInfo userAuthInfo = new UserAuthInfo(
                            loginAccountResponse.getUserId(), loginAccountResponse.getOpenId(), loginAccountResponse.getOpenToken(),
                            loginAccountResponse.getUserName(), loginAccountResponse.getNickName(), loginAccountResponse.getMobile(),
                            userRealName, isAdult, loginAccountResponse.getAge(), loginAccountResponse.getPwdFlag(),
                            loginAccountResponse.getRegType(), 1, new Date(), behaveType,
                            loginAccountResponse.getRealNameType(), loginAccountResponse.getBindTapFlag());
                    // Persists the assembled auth info before the success report and the hand-off
                    // to dialog 16.
                    UserAuthHelper.save(userAuthInfo, 1);
                    OrionEventHelper.reportEventChannelLogin();

                    ReportHelper.reportLoginSuccess(1, userAuthInfo.getRegType(), behaveType, 18, bindMobile ? 1 : 0);

                    // Posts to 16 with rate -1; sendMessage rewrites arg1 to 2 or 17 when the
                    // source is one of those.
                    sendMessage(16, -1, 0);
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    // Example: ret 1001 with message "expired" gives "ret : 1001, message :
                    // expired".
                    String failReason = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportLoginFail(1, 18, Event.FailReasonType.OTHER, failReason);
                }

                @Override
                public void onFinish() {
                    // The loading view is hidden here on both success and failure of the request.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Covers an exception thrown while starting the request; the loading view shown just
            // before is hidden here.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));
            ReportHelper.reportLoginFail(1, 18, Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    protected void bindMobile(final String mobile, String validCode) {
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("BindMobileCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            RequestMsg requestMsg = new RequestMsg();
            // The request carries the app id from AppInfoHelper, the mobile, the typed code and a
            // null fourth argument.
            BindMobileMsg bindMobileMsg = new BindMobileMsg(AppInfoHelper.getApcId(), mobile, validCode, null);
            requestMsg.setFuncMsg(bindMobileMsg);
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    SendMessageHelper.resetCountdown(mobile, VerifyType.BIND_MOBILE.getType());

                    ReportHelper.reportEvent("BindMobileCommitSuccess");
                    // Updates the stored mobile of the current user before the success toast and
                    // the event report.
                    UserAuthHelper.updateMobile(mobile);

                    showShortToast(RViewHelper.getStringIdByName("gpa_bind_mobile_tips_bind_success"));
                    OrionEventHelper.reportEventBindMobile(mobile);

                    // Behave type 0 notifies the external bind listener, if one is registered,
                    // then closes the dialog and finishes the activity. Types 2 and 4 hand off to
                    // dialogs 16 and 24. Any other type leaves this dialog open after the toast.
                    if (mBehaveType == 0) {
                        PublishBindMobileListener listener = AccountManager.getInstance().getBindMobileListener();
                        if (listener != null) {
                            listener.onSuccess(mobile);
                        }
                        closeDialog(0);
                        mActivity.finish();
                    } else if (mBehaveType == 2) {
                        sendMessage(16, -1, 0);
                    } else if (mBehaveType == 4) {
                        sendMessage(24, -1, 0);
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String failReason = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("BindMobileCommitFail", Event.FailReasonType.OTHER, failReason);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Mirrors the login catch: hide loading, toast a generic error and report the
            // exception message as the reason.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_bind_mobile_tips_bind_error"));
            ReportHelper.reportCommitFail("BindMobileCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    protected void sendVerifyCode(boolean initPage) {
        // Without network no code is sent. A failure is reported only for sources 2 and 17.
        if (!checkNetworkConnect()) {
            if (mFromDialog == 2) {
                ReportHelper.reportGetVcodeFail("MobileLoginGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            }
            if (mFromDialog == 17) {
                ReportHelper.reportGetVcodeFail("BindMobileGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            }
            return;
        }

        // A stored countdown above zero resumes the timer instead of sending; for example 42
        // remaining seconds restarts it at 42000 ms. This check comes before the source-74 check,
        // so that source still resumes.
        int previousCountdown = SendMessageHelper.getCountdown(mMobile, mVerifyType);
        if (previousCountdown > 0) {
            startCountDownTimer(previousCountdown * 1000);
            return;
        }
        // Only the automatic call from onCreate is skipped for source 74; the resend button passes
        // false and does send.
        if (initPage && 74 == mFromDialog) {
            // 进入页面时不自动发送验证码短信，等用户手动点击重发
            return;
        }
        try {
            showLoadingView();
            SendMessageHelper.sendMessage(mVerifyType, mMobile, null, new SendMessageListener() {
                @Override
                public void onSuccess() {
                    // Unlike the login and bind requests, this listener has no onFinish, so each
                    // branch hides the loading view itself.
                    hideLoadingView();

                    showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                    // A fresh send always starts a full 60-second countdown.
                    startCountDownTimer(60000L);

                    if (mFromDialog == 2) {
                        ReportHelper.reportEvent("MobileLoginGetVcodeSuccess");
                    } else if (mFromDialog == 17) {
                        ReportHelper.reportEvent("BindMobileGetVcodeSuccess");
                    }
                }

                @Override
                public void onFail(String errMessage) {
                    hideLoadingView();
                    showShortToast(errMessage);
                    // Example: errMessage "busy" gives "message : busy".
                    String failReason = String.format("message : %s", errMessage);
                    if (mFromDialog == 2) {
                        ReportHelper.reportGetVcodeFail("MobileLoginGetVcodeFail", 0, Event.FailReasonType.OTHER, failReason);
                    } else if (mFromDialog == 17) {
                        ReportHelper.reportGetVcodeFail("BindMobileGetVcodeFail", 0, Event.FailReasonType.OTHER, failReason);
                    }
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_error"));
            if (mFromDialog == 2) {
                ReportHelper.reportGetVcodeFail("MobileLoginGetVcodeFail", 0, Event.FailReasonType.OTHER, e.getMessage());
            } else if (mFromDialog == 17) {
                ReportHelper.reportGetVcodeFail("BindMobileGetVcodeFail", 0, Event.FailReasonType.OTHER, e.getMessage());
            }
        }
    }

    private void startCountDownTimer(final long millisInFuture) {
        // Posts to the UI thread so the timer is created, and the button updated, there whichever
        // thread calls.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the old timer's onFinish after cancelling it, so the button is reset before
                // the new timer disables it again.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division. When under one second remains, the tick ends the
                        // countdown early rather than showing "(0s后)". For example 59999 ms shows
                        // 59.
                        long seconds = millisUntilFinished / 1000L;
                        if (0L == seconds) {
                            onFinish();
                            return;
                        }
                        mBtnResend.setEnabled(false);
                        mBtnResend.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_btn_disable_gray"));
                        mBtnResend.setText(String.format(Locale.getDefault(), "(%ds后)重新获取验证码", millisUntilFinished / 1000L));
                    }

                    @Override
                    public void onFinish() {
                        mBtnResend.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_common_btn"));
                        mBtnResend.setText(RViewHelper.getStringIdByName("gpa_verify_code_btn_text_retry"));
                        mBtnResend.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    /**
     * Builds the hand-off: what is the target, arg2 the rate and arg1 the source, which defaults
     * to 18. For target 16, a source of 2 or 17 is passed through; for any other target only 17
     * is. Example: source 74 going back to 2 sends arg1 18.
     */
    private void sendMessage(int targetDialog, int dialogRate, int closeType) {
        Message message = new Message();
        message.arg1 = 18;
        message.what = targetDialog;
        message.arg2 = dialogRate;

        if (targetDialog == 16) {
            if (mFromDialog == 2) {
                message.arg1 = 2;
            } else if (mFromDialog == 17) {
                message.arg1 = 17;
            }
        } else {
            if (mFromDialog == 17) {
                message.arg1 = 17;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("behaveType", mBehaveType);
        bundle.putString("mobile", mMobile);
        message.setData(bundle);

        // Closes first, which also clears the typed code and hides the keyboard, and only then
        // posts the message to the handler.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    protected void hideKeyboard() {
        // Skipped when the code view is not bound, because the steps below dereference it.
        if (mVerifyCodeView == null) {
            return;
        }
        // Clears the entered code and lets the view hide the keyboard on its own, then asks the
        // base to hide it with a null argument.
        mVerifyCodeView.clearVcText();
        mVerifyCodeView.setAutoHideKeyboard(true);
        super.hideKeyboard(null);
    }

    @Override
    public void closeDialog(int closeType) {
        // Every close path, including the ones in sendMessage, clears the code and hides the
        // keyboard after the base close.
        super.closeDialog(closeType);
        hideKeyboard();
    }

    /**
     * One instance serves all four clickable views and dispatches by view id.
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Clicks on the same id within the helper's interval are dropped.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                // 重复点击校验会导致，控件快速点击无响应
                return;
            }
            if (viewId == mBtnResend.getId()) {
                // 重试
                mVerifyCodeView.clearVcText();
                // Passing false means source 74 also sends here, and a running stored countdown is
                // resumed instead of sending again.
                sendVerifyCode(false);
            } else if (viewId == mIvClose.getId()) {
                // 关闭
                if (mFromDialog == 2) {
                    ReportHelper.reportPageClose("MobileLoginVcodeClose", 0);
                } else if (mFromDialog == 17) {
                    ReportHelper.reportPageClose("BindMobileVcodeClose", 0);
                }

                // For sources other than 17, sources 2 and 74 cancel login, and any other source
                // closes and finishes the activity.
                if (mFromDialog != 17) {
                    if (mFromDialog == 2 || mFromDialog == 74) {
                        cancelLogin();
                    } else {
                        closeDialog(0);
                        mActivity.finish();
                    }
                    return;
                }

                // For source 17 with behave type 2, rate 2 removes the current account's auth data
                // and goes to dialog 9; any other rate goes to 16.
                if (mBehaveType == 2) {
                    if (mDialogRate == 2) {
                        // 删除当前账号的登录缓存数据
                        UserAuthHelper.removeCurrent();
                        sendMessage(9, -1, 0);
                    } else {
                        sendMessage(16, -1, 0);
                    }
                } else if (mBehaveType == 0) {
                    // Behave type 0 reports the skip button's text as the failure reason to the
                    // external bind listener before finishing the activity.
                    String failReason = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_bind_mobile_btn_text_skip"));
                    PublishBindMobileListener listener = AccountManager.getInstance().getBindMobileListener();
                    if (listener != null) {
                        listener.onFailed(failReason);
                    }
                    closeDialog(0);
                    mActivity.finish();
                } else if (mBehaveType == 4) {
                    sendMessage(24, -1, 0);
                } else {
                    closeDialog(0);
                    mActivity.finish();
                }
            } else if (viewId == mIvBack.getId()) {
                // 返回
                if (mFromDialog == 2) {
                    ReportHelper.reportPageClose("MobileLoginVcodeClose", 1);
                } else if (mFromDialog == 17) {
                    ReportHelper.reportPageClose("BindMobileVcodeClose", 1);
                }

                // Back returns to the source dialog, except that source 74 maps to 2. It passes
                // the current rate and close type 1, while other paths use 0.
                int targetDialog = mFromDialog == 74 ? 2 : mFromDialog;
                sendMessage(targetDialog, mDialogRate, 1);
            } else if (viewId == mTvPwdLogin.getId()) {
                // 手机验证码登录，跳转账号+密码登录
                ReportHelper.reportEvent("MobileLoginGetVcodeClickLoginPwd");
                // Opens dialog 74 with rate 2; this link sits in the extra section that is shown
                // only for sources 2 and 74.
                sendMessage(74, 2, 0);
            }
        }
    }
}
