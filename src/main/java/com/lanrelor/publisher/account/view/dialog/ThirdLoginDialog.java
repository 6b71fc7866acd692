/*
 * Runs one third-party sign-in (WeChat, QQ, Douyin, TapTap TDS or TapTap V4), chosen by the
 * message type given to the constructor. onCreate sends control to a platform method. That method
 * checks the network, gets a code or token from the platform adapter or helper, and on success
 * passes it to thirdPartyLogin. thirdPartyLogin builds the matching login request, saves the
 * returned user data and reports the result. Callback failures report, show a toast and call
 * sendMessage(2); success calls sendMessage(16, -1). sendMessage closes this dialog before posting
 * the next-dialog message to the shared handler, and hasWxAuthSwitch lets handleWxAuthSwitch fall
 * back when WeChat authorization was started but no callback cleared it.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.FlagType;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.TapTapHelper;
import com.lanrelor.publisher.account.core.helper.TapTapV4Helper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.LoginDyMsg;
import com.lanrelor.publisher.account.logic.func.LoginQqMsg;
import com.lanrelor.publisher.account.logic.func.LoginTapTDSMsg;
import com.lanrelor.publisher.account.logic.func.LoginTapTapV4Msg;
import com.lanrelor.publisher.account.logic.func.LoginWxMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.TDSUser;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.taptap.TdsAuthType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.douyin.DyLoginListener;
import com.lanrelor.publisher.core.listener.qq.QqLoginListener;
import com.lanrelor.publisher.core.listener.taptap.TDSLoginListener;
import com.lanrelor.publisher.core.listener.taptap.TapTapV4LoginListener;
import com.lanrelor.publisher.core.listener.wx.WxLoginListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.thirdparty.apiadapter.IDouyinAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IQqAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IWxAdapter;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;

/**
 * 微信、QQ、抖音、TapTap第三方登录窗口
 */
public class ThirdLoginDialog extends GaiaBaseDialog {
    /**
     * Selects the platform flow in onCreate by comparison with the AccountMsgType constants; any
     * other value closes the dialog and finishes the activity without posting a message.
     */
    private int mMsgType = 0;

    // 微信是否进行了授权调转的标志
    private boolean hasWxAuthSwitch = false;

    /**
     * Passes 22 to the base dialog, the same value sendMessage can place in arg1, and stores this
     * object in the inherited instance field.
     */
    public ThirdLoginDialog(Activity context, Handler handler, int fromDialog, int msgType) {
        super(context, handler, fromDialog, 22);
        mMsgType = msgType;
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first so the dialog is set up before any platform flow can call
        // showShortToast, showLoadingView or closeDialog.
        super.onCreate(savedInstanceState);
        // 根据消息类型进入对应的第三方登录
        if (AccountMsgType.WE_CHAT_AUTH == mMsgType) {
            doWxLogin();
        } else if (AccountMsgType.QQ_AUTH == mMsgType) {
            doQQLogin();
        } else if (AccountMsgType.TAP_TDS_AUTH == mMsgType) {
            doTapTDSLogin();
        } else if (AccountMsgType.TAPTAP_V4_AUTH == mMsgType) {
            doTapTapV4Login();
        } else if (AccountMsgType.DOUYIN_AUTH == mMsgType) {
            doDouyinLogin();
        } else {
            // No next-dialog message is sent for an unknown type; the hosting activity is finished
            // directly instead.
            closeDialog(0);
            mActivity.finish();
        }
    }

    /**
     * 微信登录
     */
    private void doWxLogin() {
        // The first argument of reportLoginFail matches the loginType thirdPartyLogin uses for the
        // platform (3 for WeChat). Network pre-check failures pass 2 as the second argument, while
        // platform callback failures pass 22.
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(3, 2, Event.FailReasonType.NETWORK_ERROR, null);
            sendMessage(2);
            return;
        }

        IWxAdapter adapter = GaiaPublishManager.getWxAdapter();
        // A missing or uninitialized adapter falls back to dialog 2 with no toast and no failure
        // report.
        if (adapter != null && adapter.ismInited()) {
            adapter.doLogin(new WxLoginListener() {
                @Override
                public void onSuccess(String code) {
                    // Clearing the flag on either callback stops a later handleWxAuthSwitch call
                    // from sending a second fallback message after this flow has already ended.
                    hasWxAuthSwitch = false;
                    PublishLog.debug("doWxLogin success !");
                    thirdPartyLogin(AccountMsgType.WE_CHAT_AUTH, code, null);
                }

                @Override
                public void onError(int errorCode) {
                    hasWxAuthSwitch = false;
                    PublishLog.error(String.format("doWxLogin fail, errorCode : %d", errorCode));
                    int errorResId = RViewHelper.getStringIdByName("gpa_login_wx_tips_login_failed");
                    // WeChat error codes map 0 to not installed, 1 to cancelled and 2 to rejected,
                    // with any other code keeping the generic failure text. The code is added in
                    // brackets, so a cancel with code 1 reads as the cancel text followed by [1].
                    if (errorCode == 0) {
                        errorResId = RViewHelper.getStringIdByName("gpa_wx_tips_not_installed");
                    } else if (errorCode == 1) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_wx_tips_login_cancel");
                    } else if (errorCode == 2) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_wx_tips_login_reject");
                    }

                    String errorMsg = String.format("%s[%d]", mActivity.getString(errorResId), errorCode);
                    showShortToast(errorMsg);
                    ReportHelper.reportLoginFail(3, 22, Event.FailReasonType.OTHER, errorMsg);
                    sendMessage(2);
                }
            });
            // Set after doLogin returns, marking that WeChat authorization is pending until one of
            // the two callbacks above resets it.
            hasWxAuthSwitch = true;
        } else {
            sendMessage(2);
        }
    }

    /**
     * 请求QQ授权
     */
    private void doQQLogin() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(4, 2, Event.FailReasonType.NETWORK_ERROR, null);
            sendMessage(2);
            return;
        }

        IQqAdapter adapter = GaiaPublishManager.getQqAdapter();
        if (adapter != null && adapter.ismInitedFlag()) {
            adapter.doLogin(mActivity, new QqLoginListener() {
                @Override
                public void onSuccess(String openId, String accessToken) {
                    // QQ is the only flow that supplies both openId and accessToken. The adapter's
                    // logout runs right after thirdPartyLogin returns, using the adapter captured
                    // from the enclosing method.
                    thirdPartyLogin(AccountMsgType.QQ_AUTH, openId, accessToken);
                    adapter.logout(mActivity);
                }

                @Override
                public void onError(int errorCode) {
                    PublishLog.error(String.format("doQQLogin fail, errorCode : %d", errorCode));
                    int errorResId = RViewHelper.getStringIdByName("gpa_login_qq_tips_login_failed");
                    // QQ maps only code 0 (not installed) and 1 (cancelled); every other code
                    // shows the generic QQ failure text.
                    if (errorCode == 0) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_qq_tips_not_installed");
                    } else if (errorCode == 1) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_qq_tips_login_cancel");
                    }
                    String errorMsg = String.format("%s[%d]", mActivity.getString(errorResId), errorCode);
                    showShortToast(errorMsg);
                    ReportHelper.reportLoginFail(4, 22, Event.FailReasonType.OTHER, errorMsg);
                    sendMessage(2);
                }
            });
        } else {
            sendMessage(2);
        }
    }

    /**
     * 抖音登录
     */
    private void doDouyinLogin() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(11, 2, Event.FailReasonType.NETWORK_ERROR, null);
            sendMessage(2);
            return;
        }

        IDouyinAdapter adapter = GaiaPublishManager.getDouyinAdapter();
        if (adapter != null && adapter.isInited()) {
            adapter.doLogin(new DyLoginListener() {

                @Override
                public void onSuccess(String code) {
                    PublishLog.debug("doDouyinLogin success !");
                    thirdPartyLogin(AccountMsgType.DOUYIN_AUTH, code, null);
                }

                @Override
                public void onError(int errorCode, String dyErrorMsg) {
                    PublishLog.error(String.format("doDouyinLogin fail, errorCode : %d, dyErrorMsg: %s", errorCode, dyErrorMsg));
                    int errorResId = RViewHelper.getStringIdByName("gpa_login_dy_tips_login_failed");
                    // Douyin uses its own codes: 1 means not installed and -2 means cancelled,
                    // unlike the 0/1 scheme used by WeChat and QQ.
                    if (errorCode == 1) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_dy_tips_not_installed");
                    } else if (errorCode == -2) {
                        errorResId = RViewHelper.getStringIdByName("gpa_login_dy_tips_login_cancel");
                    }

                    String errorMsg = String.format("%s[%d]", mActivity.getString(errorResId), errorCode);
                    showShortToast(errorMsg);
                    ReportHelper.reportLoginFail(11, 22, Event.FailReasonType.OTHER, errorMsg);
                    sendMessage(2);
                }
            });
        } else {
            sendMessage(2);
        }
    }

    /**
     * 请求TapTap TDS登录
     */
    private void doTapTDSLogin() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(8, 2, Event.FailReasonType.NETWORK_ERROR, null);
            sendMessage(2);
            return;
        }

        // Unlike the other flows, no adapter null or init check happens here; the auth request
        // goes straight to TapTapHelper.
        TapTapHelper.tapAppAuth(mActivity, new TDSLoginListener() {
            @Override
            public void onSuccess(TDSUser tdsUser) {
                PublishLog.debug(String.format("tdsTapLogin success, tdsUser : %s", tdsUser));
                // 判断登录的TDS用户信息中是否包含GaiaAuthData，有则需要创建新的TDS用户
                if (tdsUser.generateGaiaAuthData() == null) {
                    // initAchieveData runs before thirdPartyLogin in both branches.
                    TapTapHelper.initAchieveData();
                    thirdPartyLogin(AccountMsgType.TAP_TDS_AUTH, null, tdsUser.getSessionToken());
                } else {
                    // 调用taptap的接口
                    GaiaPublishManager.getTapTapAdapter().createNewTdsUser(TdsAuthType.TAP_TAP, new TDSLoginListener() {
                        @Override
                        public void onSuccess(TDSUser tdsUser) {
                            PublishLog.debug("createNewTdsUser success !");
                            TapTapHelper.initAchieveData();
                            thirdPartyLogin(AccountMsgType.TAP_TDS_AUTH, null, tdsUser.getSessionToken());
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            PublishLog.error(String.format("createNewTdsUser fail, errorCode : %d, errorMsg c: %s", errorCode, errorMsg));
                            // The toast text is fixed here and carries only the numeric code,
                            // while the report receives the platform's errorMsg.
                            showShortToast(String.format("登录失败，请稍后重试[%d]", errorCode));
                            ReportHelper.reportLoginFail(8, 22, Event.FailReasonType.OTHER, errorMsg);
                            sendMessage(2);
                        }

                        // Cancelling the new-user step sends no report, toast or next-dialog
                        // message.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                PublishLog.error(String.format("doTapLogin fail, errorCode : %d, errorMsg : %s", errorCode, errorMsg));
                String showErrorMsg = String.format("%s[%d]", "TapTap登录授权失败，请重新尝试", errorCode);
                showShortToast(showErrorMsg);
                ReportHelper.reportLoginFail(8, 22, Event.FailReasonType.OTHER, String.format("%s[%d]", errorMsg, errorCode));
                sendMessage(2);
            }

            @Override
            public void onCancel() {
                PublishLog.error("doTapLogin fail, user cancel taptap auth !");
                // This overload takes a string resource id, whereas the other branches pass
                // ready-formatted strings.
                showShortToast(RViewHelper.getStringIdByName("gpa_login_tap_tips_login_cancel"));
                ReportHelper.reportLoginFail(8, 22, Event.FailReasonType.USER_CANCEL, null);
                sendMessage(2);
            }
        });
    }

    /**
     * 请求TapTap登录
     */
    private void doTapTapV4Login() {
        if (!checkNetworkConnect()) {
            // V4 reports failures under 8, the same platform value as TDS.
            ReportHelper.reportLoginFail(8, 2, Event.FailReasonType.NETWORK_ERROR, null);
            sendMessage(2);
            return;
        }

        TapTapV4Helper.login(new TapTapV4LoginListener() {

            @Override
            public void onSuccess(String token) {
                //登录成功
                PublishLog.debug("taptap v4 login success");
                thirdPartyLogin(AccountMsgType.TAPTAP_V4_AUTH, null, token);
            }

            @Override
            public void onError(String message) {
                //登录失败
                PublishLog.debug("taptap v4 login fail " + message);
                // V4 errors arrive as a string message rather than a numeric code, so it is placed
                // in the brackets with %s.
                String showErrorMsg = String.format("%s[%s]", "TapTap登录授权失败，请重新尝试", message);
                showShortToast(showErrorMsg);
                ReportHelper.reportLoginFail(8, 22, Event.FailReasonType.OTHER, message);
                sendMessage(2);
            }

            @Override
            public void onCancel() {
                //用户取消
                PublishLog.debug("taptap v4 login cancel");
                showShortToast("TapTap登录授权取消");
                ReportHelper.reportLoginFail(8, 22, Event.FailReasonType.USER_CANCEL, null);
                sendMessage(2);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(int msgType, String openId, final String openToken) {
        // Rejects the attempt only when both values are blank. WeChat and Douyin fill only openId
        // with their auth code, TDS and V4 fill only openToken, and QQ fills both.
        if (CommonUtil.isAllBlank(openId, openToken)) {
            sendMessage(2);
            return;
        }

        final AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // The package config supplies the apcId that every login message needs, so the flow cannot
        // continue without it.
        if (appPckConfig == null) {
            sendMessage(2);
            return;
        }

        try {
            FuncMsg funcMsg = null;
            int loginType = 0;
            // Each branch picks the request message and the loginType later used for saving and
            // reporting: 3 for WeChat, 4 for QQ, 8 for TapTap and 11 for Douyin. A type outside
            // these falls back before any loading view is shown.
            if (AccountMsgType.WE_CHAT_AUTH == msgType) {
                funcMsg = new LoginWxMsg(openId, appPckConfig.getApcId());
                loginType = 3;
            } else if (AccountMsgType.QQ_AUTH == msgType) {
                funcMsg = new LoginQqMsg(appPckConfig.getApcId(), openId, openToken);
                loginType = 4;
            } else if (AccountMsgType.TAP_TDS_AUTH == msgType) {
                funcMsg = new LoginTapTDSMsg(openToken, appPckConfig.getApcId());
                loginType = 8;
            } else if (AccountMsgType.TAPTAP_V4_AUTH == msgType) {
                funcMsg = new LoginTapTapV4Msg(openToken, appPckConfig.getApcId());
                // TDS and V4 logins share loginType 8, which is also the value their failures
                // report. Only TAP_TDS_AUTH updates the bind-tap flag after success.
                loginType = 8;
            } else if (AccountMsgType.DOUYIN_AUTH == msgType) {
                funcMsg = new LoginDyMsg(openId, appPckConfig.getApcId());
                loginType = 11;
            } else {
                sendMessage(2);
                return;
            }

            // 显示正在登录中
            showLoadingView(RViewHelper.getStringIdByName("gpa_login_tp_tips_logging_in"));

            // The request is built only after the loading view is shown, which is why both
            // onFinish and the catch block hide it.
            RequestMsg requestMsg = new RequestMsg();
            requestMsg.setFuncMsg(funcMsg);

            // Copied into a final local so the anonymous listener below can capture it.
            final int finalLoginType = loginType;
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse res) {
                    // The cast assumes LogicHelper answers these login messages with a
                    // LoginAccountResponse; any other response type would throw here.
                    LoginAccountResponse response = (LoginAccountResponse) res;
                    boolean hasMobile = !CommonUtil.isBlank(response.getMobile());
                    // behaveType 2 gives freeLogin 0 and any other value gives 1. The same number
                    // goes into UserAuthInfo and the success report.
                    int freeLogin = (2 == response.getBehaveType()) ? 0 : 1;

                    // identityType 0 gives flags (0,0), 1 gives identityFlag 1 and adultFlag 0,
                    // and 2 gives (1,1). Any other non-zero value counts as identified but not
                    // adult.
                    int identityFlag = response.getIdentityType() == 0 ? 0 : 1;
                    int adultFlag = response.getIdentityType() == 2 ? 1 : 0;

                    // The login time is taken from the device clock at the moment the response is
                    // handled.
                    UserAuthInfo authInfo = new UserAuthInfo(
                            response.getUserId(), response.getOpenId(), response.getOpenToken(), response.getUserName(),
                            response.getNickName(), response.getMobile(), identityFlag, adultFlag, response.getAge(),
                            response.getPwdFlag(), response.getRegType(), finalLoginType, new Date(), freeLogin,
                            response.getRealNameType(), response.getBindTapFlag());
                    authInfo.initChannelUserInfo(response.getChannelOpenId(), response.getChannelUnionId());
                    // Transfer data is optional; the nested getters are reached only after the
                    // null check.
                    if (response.getTransferUserInfo() != null) {
                        authInfo.initTransferUserInfo(response.getTransferUserInfo().getTransferAppId(),
                                response.getTransferUserInfo().getTransferOpenId(),
                                response.getTransferUserInfo().getTransferChannelOpenId());
                    }
                    // The record is saved before the TDS bind flag update and the reports, so both
                    // act on the stored user.
                    UserAuthHelper.save(authInfo, finalLoginType);

                    // taptap的话，需要更新绑定taptap的标志
                    if (msgType == AccountMsgType.TAP_TDS_AUTH) {
                        // Only the TDS flow updates the flag here. It reads the adapter's current
                        // TDS user at this point, not the user from the auth callback, and stores
                        // the string form of its tap auth data.
                        UserAuthHelper.updateBindTapFlag(GaiaPublishManager.getTapTapAdapter().getTdsCurrentUser().generateTapAuthData().toString());
                    }

                    // OrionEvent 发送渠道登陆事件
                    OrionEventHelper.reportEventChannelLogin();

                    // 显示成功登录界面
                    ReportHelper.reportLoginSuccess(finalLoginType, authInfo.getRegType(), freeLogin, 2,
                            hasMobile ? 1 : 0);
                    // Success goes to dialog 16 with rate -1, while every failure goes through the
                    // one-argument overload with rate 1.
                    sendMessage(16, -1);
                }

                @Override
                public void onFail(int errCode, String content) {
                    String errorMSg = String.format("thirdPartyLogin error! errorCode : %d, message : %s", errCode, content);
                    PublishLog.error(errorMSg);
                    showShortToast(RViewHelper.getStringIdByName("gpa_login_tp_tips_login_failed"));
                    // A failed server login is reported with 2 as the second argument, the same
                    // value used for network pre-check failures rather than the 22 used by
                    // platform callbacks.
                    ReportHelper.reportLoginFail(finalLoginType, 2, Event.FailReasonType.OTHER, errorMSg);
                    sendMessage(2);
                }

                @Override
                public void onFinish() {
                    // Hides the loading view that was shown before LogicHelper.handle was called.
                    hideLoadingView();
                }
            });

        } catch (Exception e) {
            // Catches any exception thrown while building the message or starting the request; the
            // loading view may already be visible, so it is hidden here too.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tp_tips_login_failed"));
            sendMessage(2);
        }
    }

    /**
     * Failure routes use rate 1 by default.
     */
    private void sendMessage(int nextDialogType) {
        sendMessage(nextDialogType, 1);
    }

    /**
     * Builds the next-dialog message with what set to the target dialog, arg1 set to the source id
     * and arg2 set to the rate. For example, sendMessage(2) with a config whose getAuthTypeFlag(1)
     * reads false posts what=2, arg1=22, arg2=1. A null config, or any target other than 2, leaves
     * arg1 at 2.
     */
    private void sendMessage(int nextDialogType, int dialogRate) {
        Message msg = new Message();
        msg.what = nextDialogType;
        msg.arg1 = 2;
        msg.arg2 = dialogRate;
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        if (nextDialogType == 2 && appPckConfig != null && !FlagType.getBoolValue(appPckConfig.getAuthTypeFlag(1))) {
            msg.arg1 = 22;
        }

        // The dialog is closed before the message is posted, so every route through here, success
        // included, dismisses this dialog first.
        closeDialog(0);
        mHandler.sendMessage(msg);
    }

    /**
     * Falls back to dialog 2 only while a WeChat authorization is pending. The flag is not cleared
     * here, so it stays set until a WeChat callback resets it.
     */
    public void handleWxAuthSwitch() {
        if (hasWxAuthSwitch) {
            sendMessage(2);
        }
    }
}
