/*
 * Collects a mobile number and SMS verification code, then either binds the pending CP user
 * through a mobile login or upgrades the current random account to a mobile account. The mode is
 * fixed in the constructor: bindCpUser is true when BindCpUserHelper has CP user info, and
 * randomUserUpgrade follows the upgrade flag. Every branch checks bindCpUser first. The send-code
 * link requests a code and then runs a 60-second countdown on itself, while the confirm button
 * validates input and calls the mode's request. Leaving goes through sendMessage, which closes the
 * dialog and posts a target to the handler with 49 in arg1.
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
import com.lanrelor.publisher.account.core.helper.BindCpUserHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.logic.response.RandomUpgradeResponse;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RandomSetMobileDialog extends GaiaBaseDialog {
    private EditText mEtMobile;
    private TextView mTvSendVCode;
    private EditText mEtVCode;
    private Button mBtnConfirm;
    private TextView mTvBindOther;
    /**
     * Drives the resend countdown; it is replaced on each successful send and only touched on the
     * UI thread.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Bind mode; when true, the CP user id, token and expand data below are sent along with the
     * mobile login.
     */
    private boolean bindCpUser;
    private int cpUserId;
    private String cpUserToken;
    private String cpExpandData;
    /**
     * Upgrade mode, consulted only when bindCpUser is false. With both flags false, close, back
     * and confirm post nothing.
     */
    private boolean randomUserUpgrade;

    public RandomSetMobileDialog(Activity context, Handler handler) {
        // The base receives 50 and 49; bind mode then overwrites mFromDialog with 31.
        super(context, handler, 50, 49);
        BindCpUserHelper.CpUserInfo cpUserInfo = BindCpUserHelper.getCpUserInfo();
        if (cpUserInfo != null) {
            bindCpUser = true;
            cpUserId = cpUserInfo.getCurrCpUserId();
            cpUserToken = cpUserInfo.getCurrCpUserToken();
            cpExpandData = cpUserInfo.getCurrCpExpandData();
            this.mFromDialog = 31;
        }
        randomUserUpgrade = RandomUserUpgradeHelper.checkUpgradeFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_random_set_mobile_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_rsm_iv_close");
        mEtMobile = (EditText) findViewByName("gpa_rsm_et_mobile");
        mTvSendVCode = (TextView) findViewByName("gpa_rsm_tv_resend_verify_code");
        mEtVCode = (EditText) findViewByName("gpa_rsm_et_verify_code");
        mBtnConfirm = (Button) findViewByName("gpa_rsm_btn_confirm");
        mTvBindOther = (TextView) findViewByName("gpa_rsm_tv_login_account");
        // The bind-other link is shown only when the package config's auth type flag 2 equals 1.
        boolean canSwitch = AppInfoHelper.getAppPckConfig().getAuthTypeFlag(2) == 1;
        mTvBindOther.setVisibility((!canSwitch) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back-key release in every mode. Bind mode posts 31, upgrade mode
                // posts 50, and with neither mode the key simply does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (bindCpUser) {
                        sendMessage(31);
                    } else if (randomUserUpgrade) {
                        sendMessage(50);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        RandomSetMobileDialog.DialogListener dialogListener = new RandomSetMobileDialog.DialogListener();
        mIvClose.setOnClickListener(dialogListener);
        mTvSendVCode.setOnClickListener(dialogListener);
        mBtnConfirm.setOnClickListener(dialogListener);
        mTvBindOther.setOnClickListener(dialogListener);
        //限制最大输入长度
        registerEditTextLengthCheck(mEtMobile, Constants.MOBILE_LEN);
    }

    private void bindCpUserByMobile() {
        // Checks run in order: mobile format, blank code, network. The first failure stops the
        // flow and reports BindCpUserMobileCommitFail with its own reason; the format check has
        // already shown its toast.
        if (!checkMobileFormat()) {
            ReportHelper.reportCommitFail("BindCpUserMobileCommitFail", Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            return;
        }
        String currMobile = mEtMobile.getText().toString();
        String vCode = mEtVCode.getText().toString();
        if (CommonUtil.isBlank(vCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_title"));
            ReportHelper.reportCommitFail("BindCpUserMobileCommitFail", Event.FailReasonType.VCODE_FORMAT_ERROR, "验证码不能为空");
            return;
        }
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("BindCpUserMobileCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        showLoadingView();
        try {
            showLoadingView();
            LoginHelper.loginMobile(currMobile, vCode, cpUserId, cpUserToken, cpExpandData, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    //登录成功重置倒计时
                    SendMessageHelper.resetCountdown(currMobile, VerifyType.BIND_CP_USER.getType());

                    LoginAccountResponse loginResponse = (LoginAccountResponse)response;
                    boolean mobileIsBind = !CommonUtil.isBlank(loginResponse.getMobile());

                    // serviceStatus stays 1 unless the response behave type is 2, which maps it to
                    // 0.
                    int serviceStatus = 1;
                    if (2 == loginResponse.getBehaveType()) {
                        serviceStatus = 0;
                    }

                    // identityType maps to two flags: any non-zero value sets authFlag to 1, and
                    // only 2 also sets gotRealName. For example, identityType 1 gives authFlag 1
                    // and gotRealName 0, while 0 leaves both at 0.
                    int authFlag = 0;
                    if (loginResponse.getIdentityType() != 0) {
                        authFlag = 1;
                    }

                    int gotRealName = 0;
                    if (loginResponse.getIdentityType() == 2) {
                        gotRealName = 1;
                    }

                    // Arguments follow the UserAuthInfo constructor's order. The 1 after the reg
                    // type and the current Date are fixed values, and the derived serviceStatus
                    // follows them.
                    UserAuthInfo authInfo = new UserAuthInfo(loginResponse.getUserId(), loginResponse.getOpenId(), loginResponse.getOpenToken(),
                            loginResponse.getUserName(), loginResponse.getNickName(), loginResponse.getMobile(),
                            authFlag, gotRealName, loginResponse.getAge(), loginResponse.getPwdFlag(),
                            loginResponse.getRegType(), 1,
                            new Date(), serviceStatus, loginResponse.getRealNameType(),
                            loginResponse.getBindTapFlag());

                    // The CP user id from the constructor is attached before saving, so the stored
                    // login carries it.
                    authInfo.setCpUserId(cpUserId);
                    UserAuthHelper.save(authInfo, 1);

                    OrionEventHelper.reportEventChannelLogin();
                    ReportHelper.reportEvent("BindCpUserMobileCommitSuccess");
                    // Runs only after the auth info is saved and the success events are reported;
                    // the loading view is hidden separately by onFinish.
                    bindCpUserSuccess();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    showShortToast(errorMsg);
                    String errorDetail = String.format("ret : %d, message : %s", errorCode, errorMsg);
                    ReportHelper.reportCommitFail("BindCpUserMobileCommitFail", Event.FailReasonType.OTHER, errorDetail);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Catches only what loginMobile throws while being called. It hides the loading view
            // itself and reports the exception message as the failure detail.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));
            ReportHelper.reportCommitFail("BindCpUserMobileCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    private void randomSetLoginMobile() {
        // Same validation order and rules as bindCpUserByMobile, reported under
        // UpgradeMobileCommitFail.
        if (!checkMobileFormat()) {
            ReportHelper.reportCommitFail("UpgradeMobileCommitFail", Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            return;
        }

        final String currMobile = mEtMobile.getText().toString();
        String vCode = mEtVCode.getText().toString();
        if (CommonUtil.isBlank(vCode)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_title"));
            ReportHelper.reportCommitFail("UpgradeMobileCommitFail", Event.FailReasonType.VCODE_FORMAT_ERROR, "验证码不能为空");
            return;
        }
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("UpgradeMobileCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        showLoadingView();
        LoginHelper.randomSetMobile(currMobile, vCode, new RequestListener() {
            /**
             * 服务请求成功
             *
             * @param response response对象
             */
            @Override
            public void onSuccess(IResponse response) {
                RandomUpgradeResponse upgradeResponse = (RandomUpgradeResponse) response;

                // Updates the current stored auth info in place rather than building a new one.
                // Reg type and login type become 1, the typed mobile is stored, and the user id is
                // replaced by the one in the response.
                UserAuthInfo authInfo = UserAuthHelper.getCurrent();
                authInfo.setRegType(1);
                authInfo.setLoginType(1);
                authInfo.setMobile(currMobile);
                authInfo.setUserId(upgradeResponse.getUserId());//设置新userId
                UserAuthHelper.save(authInfo, 1);

                OrionEventHelper.reportEventChannelLogin();
                OrionEventHelper.reportEventBindMobile(currMobile);

                // onFinish is empty in this listener, so onSuccess and onFail each hide the
                // loading view themselves.
                hideLoadingView();
                showShortToast(RViewHelper.getStringIdByName("gpa_random_set_mobile_success"));
                ReportHelper.reportEvent("UpgradeMobileCommitSuccess");
                //关闭randomSetMobile对话框。
                RandomSetMobileDialog.this.sendMessage(51);
            }

            /**
             * 服务请求失败
             *
             * @param errorCode 错误码
             * @param msg       错误信息
             */
            @Override
            public void onFail(int errorCode, String msg) {
                hideLoadingView();
                showShortToast(msg);
                String errorDetail = String.format("ret : %d, message : %s", errorCode, msg);
                ReportHelper.reportCommitFail("UpgradeMobileCommitFail", Event.FailReasonType.OTHER, errorDetail);
            }

            /**
             * 服务请求完成后回调，无论成功失败
             */
            @Override
            public void onFinish() {

            }
        });
    }

    private void sendVerifyCode() {
        if (!checkMobileFormat()) {
            // Failures before the request are reported as get-code failures only for the active
            // mode. With neither mode set nothing is reported, though the format check has already
            // shown its toast.
            if (bindCpUser) {
                ReportHelper.reportGetVcodeFail("BindCpUserMobileGetVcodeFail", 0, Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportGetVcodeFail("UpgradeMobileGetVcodeFail", 0, Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
            }
            return;
        }

        if (!checkNetworkConnect()) {
            if (bindCpUser) {
                ReportHelper.reportGetVcodeFail("BindCpUserMobileGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportGetVcodeFail("UpgradeMobileGetVcodeFail", 0, Event.FailReasonType.NETWORK_ERROR, null);
            }
            return;
        }

        // 发送验证码
        showLoadingView();
        String mobile = mEtMobile.getText().toString();
        // Any state other than bind mode, including neither flag set, requests a RANDOM_SET_MOBILE
        // code.
        VerifyType verifyType = bindCpUser ? VerifyType.BIND_CP_USER : VerifyType.RANDOM_SET_MOBILE;
        int verifyIntType = verifyType.getType();
        SendMessageHelper.sendMessage(verifyIntType, mobile, null, new SendMessageListener() {
            @Override
            public void onSuccess() {
                RandomSetMobileDialog.this.hideLoadingView();
                RandomSetMobileDialog.this.showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // 60 * 1000 ms, so the link stays disabled for about one minute after a successful
                // send.
                RandomSetMobileDialog.this.startCountDownTimer(60 * 1000);
                if (bindCpUser) {
                    ReportHelper.reportEvent("BindCpUserMobileGetVcodeSuccess");
                } else if (randomUserUpgrade) {
                    ReportHelper.reportGetVcodeSuccess("UpgradeMobileGetVcodeSuccess", 0);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                RandomSetMobileDialog.this.hideLoadingView();
                RandomSetMobileDialog.this.showShortToast(errorMsg);
                if (bindCpUser) {
                    ReportHelper.reportGetVcodeFail("BindCpUserMobileGetVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
                } else if (randomUserUpgrade) {
                    ReportHelper.reportGetVcodeFail("UpgradeMobileGetVcodeFail", 0, Event.FailReasonType.OTHER, errorMsg);
                }
            }
        });
    }


    /**
     * Blank input gets the enter-mobile toast. Otherwise the trimmed length must equal
     * Constants.MOBILE_LEN and the text must match the pattern: a 1 followed by exactly ten
     * digits.
     */
    private boolean checkMobileFormat() {
        // 校验界面输入是否合法
        String mobile = mEtMobile.getText().toString();
        if (CommonUtil.isBlank(mobile)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_input_mobile"));
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile("^1[0-9]{10}$");
        matcher = pattern.matcher(mobile);
        // The pattern is matched against the untrimmed text. For example, "10000000000" passes,
        // while " 10000000000" fails the pattern because of the leading space, even though its
        // trimmed length is eleven.
        if (!(mobile.trim().length() == Constants.MOBILE_LEN && matcher.matches())) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_mobile_error"));
            return false;
        }
        return true;
    }

    private void startCountDownTimer(final long millisInFuture) {
        // Posts to the UI thread, so it can be called from listener callbacks and still safely
        // update the link's views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A running countdown is cancelled and its onFinish called, which re-enables and
                // resets the link before the new countdown starts.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }

                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining time is shown in whole seconds by integer division: 59999 ms
                        // shows "59s". Any remainder under 1000 ms gives 0 and resets the link at
                        // once instead of showing "0s".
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
                        mTvSendVCode.setText("获取验证码");
                        mTvSendVCode.setTextColor(findColorByColorName("gpa_blue_34"));
                        mTvSendVCode.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    /**
     * Always closes this dialog with close type 0 before posting. what carries the target and arg1
     * carries 49, the value given to the base constructor.
     */
    protected void sendMessage(int targetDialog) {
        Message message = new Message();
        message.arg1 = 49;
        message.what = targetDialog;

        closeDialog(0);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Repeated taps on the same view inside ButtonUtils' double-click window are dropped
            // before any branch runs.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }

            if (viewId == mIvClose.getId()) {
                if (bindCpUser) {
                    sendMessage(31);
                } else if (randomUserUpgrade) {
                    sendMessage(50);
                }
            } else if (viewId == mTvSendVCode.getId()) {
                sendVerifyCode();
            } else if (viewId == mBtnConfirm.getId()) {
                if (bindCpUser) {
                    bindCpUserByMobile();
                } else if (randomUserUpgrade) {
                    randomSetLoginMobile();
                }
            } else if (viewId == mTvBindOther.getId()) {
                if (bindCpUser) {
                    ReportHelper.reportEvent("BindCpUserMobileClickBindOther");
                } else if (randomUserUpgrade) {
                    ReportHelper.reportEvent("UpgradeMobileClickBindOther");
                }
                // The bind-other link posts target 3 in every mode, after the mode's click report.
                sendMessage(3);
            }
        }
    }
}
