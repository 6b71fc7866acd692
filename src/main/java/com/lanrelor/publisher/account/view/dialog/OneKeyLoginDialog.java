/*
 * Runs a one-key phone-number login dialog on top of PhoneNumberAuthHelper: the constructor sets
 * up the SDK and a BaseUIConfig only when LoginHelper reports support, and onCreate either starts
 * oneKeyLogin or hands off at once. oneKeyLogin configures and shows the SDK authorization page
 * and requests a token with a 3000 ms timeout. Results come back through the TokenResultListener,
 * and page clicks through the AuthUIControlClickListener, which can route through a
 * PrivacyConfirmDialog before retrying. A token with code 600000 goes to tokenLogin, which
 * exchanges it with the server, saves the user and reports success. Every exit goes through
 * sendMessage, which closes this dialog and posts a what/arg1 message to mHandler;
 * oneKeyLoginFlag, set by the token callback and cleared on back, picks the failure route.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrelor.publisher.account.core.constant.CommOperator;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.view.third.onekeylogin.config.BaseUIConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登陆注册 弹框
 */
public class OneKeyLoginDialog extends GaiaBaseDialog {
    /**
     * 执行一键登录流程控制器
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * 授权页是否已成功拉起
     */
    private boolean oneKeyLoginFlag;
    /**
     * Layout type derived from the configured screen orientation and passed to BaseUIConfig.init
     * to choose the page configuration.
     */
    private int mUIType;
    /**
     * Stays null, like mPhoneNumberAuthHelper, when the constructor returns early for lack of
     * support.
     */
    private BaseUIConfig mUIConfig;

    /**
     * from is handed to the base class; the fallback routes below compare mFromDialog with 2.
     */
    public OneKeyLoginDialog(@NonNull Activity context, Handler handler, int from) {
        super(context, handler, from, 1);

        // Returning here skips sdkInit and the UI config; onCreate repeats the same check, so
        // oneKeyLogin is not reached with them null.
        if (!LoginHelper.ifSupportMobileOneKeyLogin()) {
            PublishLog.i("OneKeyLoginDialog new, not support MobileOneKeyLogin !");
            return;
        }
        // Start time for the debug log of how long SDK and UI setup took.
        long timeStart = System.currentTimeMillis();

        // sdk初始化
        sdkInit(AppInfoHelper.getAppPckConfig().getMobileOneKeyAuthSecret());
        mUIType = ScreenOrientation.getOneKeyLoginDialogType(AppInfoHelper.getAppPckConfig().getScreenOrientation());
        mUIConfig = BaseUIConfig.init(mUIType, mActivity, mHandler, mPhoneNumberAuthHelper);

        PublishLog.debug("OneKeyLoginDialog init cost time(ms) : " + (System.currentTimeMillis() - timeStart));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unsupported means the dialog hands off immediately through sendMessage, which also
        // closes it.
        if (!LoginHelper.ifSupportMobileOneKeyLogin()) {
            // 可能到这一步才可得知不支持一键登陆
            PublishLog.i("OneKeyLoginDialog create, not support MobileOneKeyLogin !");
            if (2 == mFromDialog) { // 若从切换帐号page 进入，有历史账号走历史登陆，无则关闭sdk
                if (0 != UserAuthHelper.getHistorySize()) {
                    sendMessage(9);
                } else {
                    cancelLogin();
                }
            } else {
                // Other entry points get message 2 with their own origin in arg1 instead of the
                // default 1.
                sendMessage(2, mFromDialog);
            }
            return;
        }

        // Starts with the privacy box unchecked; only the confirm answer of the privacy dialog
        // retries with true.
        oneKeyLogin(false);
    }

    /**
     * sdk初始化
     *
     * @param sdkInfo 创建应用-阿里一键登录申请中
     */
    public void sdkInit(String sdkInfo) {
        // The token listener is registered with the helper here, so getLoginToken results for it
        // arrive in the callbacks built below.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, generateTokenResultListener());

        // 开启SDK日志
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        // Set in the constructor, before onCreate issues the first token request.
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);

        // Clicks on the SDK page's controls reach the callback from generateAuthUiClickListener,
        // which reports them and handles the unchecked-privacy case.
        mPhoneNumberAuthHelper.setUIClickListener(generateAuthUiClickListener());
    }

    /**
     * 生成取号请求结果监听listener
     */
    private TokenResultListener generateTokenResultListener() {
        // onTokenSuccess handles more than final tokens: code 600001 only sets oneKeyLoginFlag,
        // and only 600000 carries a token that is used.
        TokenResultListener listener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                PublishLog.debug("oneKeyLogin getLoginToken end time : " + System.currentTimeMillis());

                // The loading view shown by oneKeyLogin is hidden on every success callback,
                // including the 600001 one.
                hideLoadingView();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        oneKeyLoginFlag = true;
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        // The SDK page is closed before the server exchange; tokenLogin shows its
                        // own loading view.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        ReportHelper.reportEvent("OneKeyLoginCallSdkSuccess");

                        tokenLogin(tokenRet.getToken());
                    }
                } catch (Exception e) {
                    // A parse failure falls back with message 2 and arg1 1, closing the dialog.
                    PublishLog.printStackTrace(e);
                    sendMessage(2);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // The listener is detached and the page closed before routing, since every branch
                // below ends this dialog.
                mPhoneNumberAuthHelper.setAuthListener(null);
                mPhoneNumberAuthHelper.quitLoginPage();
                PublishLog.error(String.format("获取token失败:%s", s));
                hideLoadingView();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 700000 is routed exactly like the back key in initKeyBackListener: flag
                    // cleared, then history login if UserAuthHelper has saved accounts, otherwise
                    // cancelLogin.
                    if ("700000".equals(tokenRet.getCode())) {
                        oneKeyLoginFlag = false;
                        // 点击返回
                        if (UserAuthHelper.getHistorySize() != 0) {
                            sendMessage(9);
                        } else {
                            cancelLogin();
                        }
                    } else if (oneKeyLoginFlag) {
                        // 唤起一键登陆页面失败
                        ReportHelper.reportCommitFail("OneKeyLoginCallSdkFail", Event.FailReasonType.OTHER, tokenRet.getMsg());
                        // Reached only when an earlier 600001 set oneKeyLoginFlag; the user sees a
                        // toast and the flow falls back with message 2.
                        showShortToast(RViewHelper.getStringIdByName("gpa_one_key_tips_login_fail"));
                        sendMessage(2);
                    } else {
                        // Without the flag, the failure gets the same routing onCreate uses when
                        // one-key login is unsupported.
                        if (2 == mFromDialog) {
                            if (0 != UserAuthHelper.getHistorySize()) {
                                sendMessage(9);
                            } else {
                                cancelLogin();
                            }
                        } else {
                            sendMessage(2, mFromDialog);
                        }
                    }
                } catch (Exception e) {
                    PublishLog.printStackTrace(e);
                    sendMessage(2);
                }

            }
        };
        return listener;
    }


    /**
     * 生成授权页动态配置监听
     */
    private AuthUIControlClickListener generateAuthUiClickListener() {
        AuthUIControlClickListener listener = new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                PublishLog.debug("OnUIControlClick:code=" + code + ", jsonObj=" + jsonObj);
                try {
                    JSONObject jsonData = new JSONObject(jsonObj);
                    // isChecked is read from the JSON payload; optBoolean yields false when the
                    // field is absent, so a missing value counts as unchecked.
                    boolean isChecked = jsonData.optBoolean("isChecked");

                    // 700003 reports the checkbox state and 700002 reports a login click, both
                    // tagged with currentDialog; other codes are only logged.
                    switch (code) {
                        case "700003":
                            ReportHelper.reportPrivacyCheck(isChecked ? 1 : 0, currentDialog);
                            break;
                        case "700002":
                            ReportHelper.reportLoginClick(1, currentDialog);
                            break;
                        default:
                            break;
                    }

                    // 未勾选协议时点击登录，先弹出隐私确认框
                    if ("700002".equals(code) && !isChecked) {
                        // The SDK page is closed before the privacy dialog shows; either answer
                        // reopens it through oneKeyLogin with the checkbox preset to that answer.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        checkIfAgreePrivacy(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                oneKeyLogin(true);
                            }

                            @Override
                            public void onCancel() {
                                oneKeyLogin(false);
                            }
                        });
                    }
                } catch (JSONException e) {
                    PublishLog.printStackTrace(e);
                }
            }
        };

        return listener;
    }


    /**
     * Wraps the caller's listener so both answers first refresh the current page with
     * DialogType.PRIVACY_CONFIRM, then delegate.
     */
    private void checkIfAgreePrivacy(ConfirmListener confirmListener) {
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                OrionEventHelper.refreshCurrentPage(currentDialog, DialogType.PRIVACY_CONFIRM, 0);
                confirmListener.onConfirm();
            }

            @Override
            public void onCancel() {
                OrionEventHelper.refreshCurrentPage(currentDialog, DialogType.PRIVACY_CONFIRM, 0);
                confirmListener.onCancel();
            }
        };

        // notify orion
        OrionEventHelper.refreshCurrentPage(0, currentDialog, 4);
        // The carrier name from the SDK selects the CommOperator handed to the privacy dialog.
        String currentCarrierName = mPhoneNumberAuthHelper.getCurrentCarrierName();
        CommOperator operator = CommOperator.getCommOperator(currentCarrierName);
        PrivacyConfirmDialog privacyConfirmDialog = new PrivacyConfirmDialog(mActivity, listener, currentDialog, operator);
        privacyConfirmDialog.show();
    }

    /**
     * 拉起授权页开始一键登陆
     */
    private void oneKeyLogin(boolean ifAgreePrivacy) {

        // Pairs with the end-time log in onTokenSuccess to measure token latency.
        PublishLog.debug("oneKeyLogin getLoginToken start time : " + System.currentTimeMillis());

        // set check ok
        BaseUIConfig.setIfAgreePrivacy(ifAgreePrivacy);

        // Runs after setIfAgreePrivacy on every call, including retries from the privacy dialog.
        mUIConfig.configAuthPage();

        // Asynchronous, with a 3000 ms timeout; the result arrives in the TokenResultListener
        // registered in sdkInit.
        mPhoneNumberAuthHelper.getLoginToken(mActivity, 3000);

        // Hidden again by either token callback.
        showLoadingView();
    }

    @Override
    protected void initKeyBackListener() {
        // Replaces the base back handling; only the key release is acted on, following the same
        // route as SDK code 700000.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键
                if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                    oneKeyLoginFlag = false;
                    // 点击返回
                    if (UserAuthHelper.getHistorySize() != 0) {
                        sendMessage(9);
                    } else {
                        cancelLogin();
                    }
                    // Returning true consumes the release; key-down and other keys return false
                    // and keep default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 用token进行登录
     *
     * @param token 一键登录取得的token
     */
    private void tokenLogin(String token) {
        // With no network the failure is only reported; no message is sent here.
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(1, 1, Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        try {
            showLoadingView();

            // onSuccess and onFail each close the dialog through sendMessage; onFinish hides the
            // loading view shown above.
            LoginHelper.mobileOneKeyLogin(token, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    LoginAccountResponse loginResponse = (LoginAccountResponse) response;
                    // A non-blank mobile number is reported as 1 in the success event, otherwise
                    // 0.
                    boolean phoneNumberOK = !CommonUtil.isBlank(loginResponse.getMobile());

                    // Derived flags: behaveType 2 gives guest 0, any other value gives 1.
                    // identityType 0 gives identityFlag 0 and adultFlag 0; identityType 2 gives
                    // identityFlag 1 and adultFlag 1; identityType 1 gives identityFlag 1 and
                    // adultFlag 0.
                    int guest = 2 == loginResponse.getBehaveType() ? 0 : 1;
                    int identityFlag = loginResponse.getIdentityType() == 0 ? 0 : 1;
                    int adultFlag = loginResponse.getIdentityType() == 2 ? 1 : 0;
                    UserAuthInfo userAuthInfo = new UserAuthInfo(loginResponse.getUserId(), loginResponse.getOpenId(), loginResponse.getOpenToken(), loginResponse.getUserName(), loginResponse.getNickName(),
                            loginResponse.getMobile(), identityFlag, adultFlag, loginResponse.getAge(),
                            loginResponse.getPwdFlag(), loginResponse.getRegType(), 1, new Date(), guest, loginResponse.getRealNameType(), loginResponse.getBindTapFlag());

                    // The user is stored before the success events and before message 16 is
                    // posted.
                    UserAuthHelper.save(userAuthInfo, 1); //保存当前登陆用户信息
                    OrionEventHelper.reportEventChannelLogin();
                    ReportHelper.reportLoginSuccess(1, userAuthInfo.getRegType(), guest, 1, phoneNumberOK ? 1 : 0);

                    // Success posts message 16 with arg1 -1, unlike the failure paths, which use
                    // arg1 1.
                    sendMessage(16, -1);
                }

                @Override
                public void onFail(int ret, String msg) {
                    showShortToast(msg);
                    // The toast shows the raw server message, while the report adds the code; ret
                    // 5 with msg "busy" gives "ret : 5, message : busy".
                    msg = String.format("ret : %d, message : %s", ret, msg);
                    ReportHelper.reportLoginFail(1, 1, Event.FailReasonType.OTHER, msg);

                    sendMessage(2);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception ex) {
            // If starting the request throws, the loading view shown above is hidden here and the
            // login is reported failed before falling back with message 2.
            PublishLog.printStackTrace(ex);

            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));

            ReportHelper.reportLoginFail(1, 1, Event.FailReasonType.OTHER, ex.getMessage());
            sendMessage(2);
        }

    }

    private void sendMessage(int what) {
        // Default arg1 of 1 for every fallback that does not pass its own origin.
        sendMessage(what, 1);
    }

    private void sendMessage(int what, int arg1) {
        android.os.Message msg = new Message();
        msg.arg1 = arg1;
        msg.what = what;
        // Closing comes before posting, so every route out of the login also ends this dialog.
        closeDialog(0);
        mHandler.sendMessage(msg);
    }
}
