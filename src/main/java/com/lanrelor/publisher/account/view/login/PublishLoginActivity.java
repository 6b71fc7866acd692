/*
 * Hosts the account flow as one activity that shows one dialog at a time and moves between them
 * through Message codes posted to mainHandler. onCreate reads a source code and a target code from
 * the Intent and posts the first message; every dialog is built with mainHandler, the same channel
 * the dispatch switch reads. Once a current user exists, handleOpenQuickAuth runs a chain of gates
 * (token, cached real-name submission, upgrade tip, server-chosen next step, online-time limit)
 * before doQuickLogin sends the authorization request. Success and failure reach the
 * QuickLoginListener held by AccountManager, and the activity finishes when no quick-auth dialog
 * is left showing.
 */
package com.lanrelor.publisher.account.view.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.bean.DialogInfo;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.FlagType;
import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.DialogHelper;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.TapTapHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.core.listener.QuickLoginListener;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.QuickAuthMsg;
import com.lanrelor.publisher.account.logic.handler.IHandler;
import com.lanrelor.publisher.account.logic.response.QuickAuthResponse;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.PublishBaseActivity;
import com.lanrelor.publisher.account.view.dialog.AccountManageDialog;
import com.lanrelor.publisher.account.view.dialog.AddictLogoutDialog;
import com.lanrelor.publisher.account.view.dialog.BindCpUserDialog;
import com.lanrelor.publisher.account.view.dialog.BindMobileDialog;
import com.lanrelor.publisher.account.view.dialog.ChildRestDialog;
import com.lanrelor.publisher.account.view.dialog.ChildVerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.ClientUpdateDialog;
import com.lanrelor.publisher.account.view.dialog.ConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountFinishDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountInfoConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountNoticeDialog;
import com.lanrelor.publisher.account.view.dialog.DelAccountSecurityCheckDialog;
import com.lanrelor.publisher.account.view.dialog.EditPwdDialog;
import com.lanrelor.publisher.account.view.dialog.FindPwdCommitDialog;
import com.lanrelor.publisher.account.view.dialog.FindPwdDialog;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.account.view.dialog.LoginAccountDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobileDialog;
import com.lanrelor.publisher.account.view.dialog.LoginMobilePwdDialog;
import com.lanrelor.publisher.account.view.dialog.MobileResetPwdDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateCheckNewDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateCheckOldDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateConfirmNoDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateFinishDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateInfoConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.MobileUpdateProceedDialog;
import com.lanrelor.publisher.account.view.dialog.OneKeyLoginDialog;
import com.lanrelor.publisher.account.view.dialog.PersonCenterDialog;
import com.lanrelor.publisher.account.view.dialog.PrivacyDialog;
import com.lanrelor.publisher.account.view.dialog.QuickAuthDialog;
import com.lanrelor.publisher.account.view.dialog.RandomSetMobileDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeConfirmDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeDialog;
import com.lanrelor.publisher.account.view.dialog.RandomUserUpgradeTipDialog;
import com.lanrelor.publisher.account.view.dialog.RegisterAccountDialog;
import com.lanrelor.publisher.account.view.dialog.ResetMobileDialog;
import com.lanrelor.publisher.account.view.dialog.SelectAccountDialog;
import com.lanrelor.publisher.account.view.dialog.SetPwdFirstDialog;
import com.lanrelor.publisher.account.view.dialog.ThirdLoginDialog;
import com.lanrelor.publisher.account.view.dialog.UpdateMobileDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyCodeDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdAliDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdSelectDialog;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.thirdparty.apiadapter.IQqAdapter;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.NetUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * Screen orientation, toasts and the base lifecycle come from PublishBaseActivity; this class adds
 * the dispatch handler and the login business flow on top.
 */
public class PublishLoginActivity extends PublishBaseActivity {

    /**
     * Static, so the value survives across instances in the process and is overwritten by each
     * onCreate; handleRealName reads this field rather than its message's arg1 when it posts the
     * real-name dialog.
     */
    private static int fromDialog = 0;
    /**
     * Defaults to 2 when the Intent carries no extra, which the handler routes to
     * openLoginMobileDialog.
     */
    private static int targetDialog = 0;

    /**
     * Kept so the doQuickLogin success callback can refresh the shown quick-auth dialog; it stays
     * null while openQuickAuthDialog takes the new-random-user shortcut.
     */
    private QuickAuthDialog mQuickAuthDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the requested orientation in the inherited field before the layout is inflated.
        mScreenOrientation = getRequestedOrientation();
        setContentView(RViewHelper.getLayoutIdByName("gpa_login_activity"));
        fromDialog = getIntent().getIntExtra("fromDialog", 0);
        targetDialog = getIntent().getIntExtra("targetDialog", 2);
        PublishLog.i(String.format("PublishLoginActivity onCreate, fromDialog : %d, targetDialog : %d.", fromDialog, targetDialog));
        // Posting instead of calling the opener directly means the first dialog is handled later
        // by mainHandler's looper, after onCreate has returned and the content view is set.
        sendDialogMessage(fromDialog, targetDialog, 1, null);
    }

    /**
     * Packs one navigation step: arg1 is the source dialog code, what is the target code, arg2 is
     * the dialog rate, and the optional Bundle carries extras. For example sendDialogMessage(16,
     * 67, 2, data) arrives as what 67 and opens the upgrade tip dialog with source 16.
     */
    private void sendDialogMessage(int fromDialog, int targetDialog, int dialogRate, Bundle data) {
        Message message = new Message();
        message.arg1 = fromDialog;
        message.what = targetDialog;
        message.arg2 = dialogRate;
        if (data != null) {
            message.setData(data);
        }
        mainHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private IHandler mainHandler = new IHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 33 is an action rather than a dialog: source 16 or QUICK_AUTH_SHADOW runs
            // doQuickLogin without cancelling the cool-down, source 20 checks the token and goes
            // straight to handleQuickAuth, skipping the real-name and next-step gates, and any
            // other source does nothing.
            if (msg.what == 33) {
                int fromDialog = msg.arg1;
                if (fromDialog == 16 || fromDialog == DialogType.QUICK_AUTH_SHADOW) {
                    doQuickLogin(0);
                } else if (fromDialog == 20) {
                    //隐私协议界面
                    if (!checkCurrentUserToken(fromDialog)) {
                        return;
                    }
                    UserAuthInfo authInfo = UserAuthHelper.getCurrent();
                    // authInfo cannot be null here because checkCurrentUserToken returned true,
                    // which needs a current user.
                    handleQuickAuth(fromDialog, authInfo.getOpenId(), authInfo.getRegType(), authInfo.getShowName());
                }
                return;
            } else if (msg.what == 1) {
                //本机号码一键登录
                openDeviceMobileLoginDialog(msg.arg1);
                return;
            } else if (msg.what == 2) {
                //手机号登录
                String mobile = null;
                // Message.getData lazily creates an empty Bundle, so with no "mobile" key the
                // dialog gets a null prefill.
                if (msg.getData() != null) {
                    mobile = msg.getData().getString("mobile");
                }
                openLoginMobileDialog(msg.arg1, mobile);
                return;
            } else if (msg.what == 3) {
                //用户帐号密码登录
                String userName = null;
                Bundle data = msg.getData();
                if (data != null) {
                    userName = data.getString("userName");
                }
                openLoginAccountDialog(msg.arg1, userName);
                return;
            } else if (msg.what == 4) {
                //用户帐号注册
                openRegisterAccountDialog(msg.arg1);
                return;
            } else if (msg.what == 5) {
                //未设置过登录密码，先设置登录密码
                openSetPasswordDialog(msg);
                return;
            } else if (msg.what == 6) {
                //进入找回密码页面
                openFindPwdDialog(msg);
                return;
            } else if (msg.what == 7) {
                //进入重设密码页面
                openResetPasswordDialog(msg);
                return;
            } else if (msg.what == 8) {
                //实名认证界面
                openVerifiedDialog(msg);
                return;
            }else if (msg.what == DialogType.VERIFIED_ALI) {
                //阿里实名认证界面
                openVerifiedAliDialog(msg);
                return;
            } else if (msg.what == 9) {
                // What 9 opens account selection; the same code is what doQuickLogin treats as an
                // account switch in progress.
                openSelectAccountDialog(msg.arg1);
                return;
            } else if (msg.what == 16) {
                //一键登录、Token验证
                handleOpenQuickAuth(msg);
                return;
            } else if (msg.what == 17) {
                //绑定手机号界面
                openBindMobileDialog(msg);
                return;
            } else if (msg.what == 18) {
                //短信验证码验证界面
                openVerifyCodeDialog(msg);
                return;
            } else if (msg.what == 21) {
                //版本升级提示界面
                openClientUpdateDialog(msg.arg1);
                return;
            } else if (msg.what == 22) {
                //三方登录
                int msgType = 0;
                // Without the "thirdLoginMsgType" key the dialog is opened with message type 0.
                if (msg.getData() !=null && msg.getData().containsKey("thirdLoginMsgType"))
                    msgType = msg.getData().getInt("thirdLoginMsgType");
                openThirdLoginDialog(msg.arg1, msgType);
                return;
            } else if (msg.what == 24) {
                //个人中心
                openPersonCenterDialog(msg.arg1);
                return;
            } else if (msg.what == 25) {
                //修改登录密码
                String mobile = msg.getData().getString("mobile");
                openMobileResetPwdDialog(mobile);
                return;
            } else if (msg.what == 26) {
                //编辑页面
                openEditPwdDialog();
                return;
            } else if (msg.what == 29) {
                //重置手机
                openResetMobileDialog();
                return;
            } else if (msg.what == 30) {
                //更新手机号页面
                String verifyKey = msg.getData().getString("verifyKey");
                openUpdateMobileDialog(verifyKey);
                return;
            } else if (msg.what == 31) {
                openBindCpUserDialog(msg.arg1);
                return;
            } else if (msg.what == 67) {
                openRandomUpgradeTipDialog(msg.arg1);
                return;
            } else if (msg.what == 50) {
                openRandomUpgradeDialog(msg.arg1);
                return;
            } else if (msg.what == 49) {
                openRandomSetMobileDialog();
                return;
            } else if (msg.what == 51) {
                openRandomUpgradeConfirmDialog(msg.arg1);
                return;
            } else if (msg.what == 20) {
                openPrivacyDialog(msg.arg1);
                return;
            } else if (msg.what == 52) {
                openAddictLogoutDialog(msg.arg1);
                return;
            } else if (msg.what == 54) {
                openVerifyIdSelectDialog(msg);
                return;
            } else if (msg.what == 56) {
                openDelAccountNoticeDialog(msg);
                return;
            } else if (msg.what == 64) {
                openDelAccountSecurityCheckDialog(msg);
                return;
            } else if (msg.what == 65) {
                // From this branch on there is no return, which changes nothing because no code
                // follows the if chain.
                openDelAccountFinishDialog(msg);
            }else if (msg.what == 55) {
                openAccountManageDialog(msg);
            } else if (msg.what == 68) {
                openMobileUpdateConfirmNoDialog(msg);
            } else if (msg.what == 69) {
                openMobileUpdateInfoConfirmDialog(msg);
            } else if (msg.what == 70) {
                openMobileUpdateCheckOldDialog(msg);
            } else if (msg.what == 71) {
                openMobileUpdateCheckNewDialog(msg);
            } else if (msg.what == 72) {
                openMobileUpdateFinishDialog(msg);
            } else if (msg.what == 73) {
                openMobileUpdateProceedDialog(msg);
            } else if (msg.what == 74) {
                openMobilePwdLoginDialog(msg);
            }
        }
    };

    /**
     * 设备手机号登录
     * @param fromDialog 原来的dialog
     */
    private void openDeviceMobileLoginDialog(int fromDialog) {
        OneKeyLoginDialog dialog = new OneKeyLoginDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    /**
     * 手机号登录
     * @param fromDialog 原来的dialog
     * @param mobile     预填手机号
     */
    private void openLoginMobileDialog(int fromDialog, String mobile) {
        // Read up front so both failure exits below can notify the game.
        QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
        // 检查多登录方式配置
        if (AppInfoHelper.getAppPckConfig().countAuthType() > 0 && !FlagType.getBoolValue(AppInfoHelper.getAppPckConfig().getAuthTypeFlag(1))) {
            // Coming back from third-party login (22), the user is sent to account selection if
            // any history exists; with no history the activity closes and the listener gets the
            // login-error text.
            if (22 == fromDialog) {
                if (UserAuthHelper.getHistorySize() != 0)
                    openSelectAccountDialog(9);
                else {
                    finish();
                    if (loginListener != null) {
                        loginListener.onFailed(getResources().getString(RViewHelper.getStringIdByName("gpa_login_tips_login_error")));
                    }
                }
                return;
            }
            // Example: a list starting with 2 opens account-password login with source 2 and no
            // prefill; a list starting with 6 logs in as a guest with no dialog at all.
            int authType = AppInfoHelper.getAppPckConfig().getAuthTypeList().get(0);
            switch (authType) {
                case 2:     // 账号密码
                    openLoginAccountDialog(2, null);
                    break;
                case 8:     // Taptap
                    // Type 8 picks its message type from the configured SDK version string, "V3"
                    // or "V4"; any other version string opens nothing in this branch.
                    if (AppInfoHelper.getAppPckConfig().getTapSdkVersion().equals("V3"))
                        openThirdLoginDialog(2, AccountMsgType.TAP_TDS_AUTH);
                    else if (AppInfoHelper.getAppPckConfig().getTapSdkVersion().equals("V4")) {
                        openThirdLoginDialog(2, AccountMsgType.TAPTAP_V4_AUTH);
                    }
                    break;
                case 6:     // 游客免登陆
                    doRandomLoginSingle();
                    break;
                case 4:     // QQ
                    openThirdLoginDialog(2, AccountMsgType.QQ_AUTH);
                    break;
                case 3:     // 微信
                    openThirdLoginDialog(2, AccountMsgType.WE_CHAT_AUTH);
                    break;
                case 11:    // 抖音
                    openThirdLoginDialog(2, AccountMsgType.DOUYIN_AUTH);
                    break;
                // An unsupported first auth type closes the activity and reports failure instead
                // of showing any dialog.
                default:
                    PublishLog.error(String.format("openLoginMobileDialog open single loginType fail, loginType : %d", authType));
                    this.finish();
                    if (loginListener != null) {
                        loginListener.onFailed(getResources().getString(RViewHelper.getStringIdByName("gpa_login_tips_login_error")));
                    }
                    break;
            }
            return;
        }
        LoginMobileDialog dialog = new LoginMobileDialog(this, mainHandler, fromDialog, mobile);
        dialog.show();
    }
    private void doRandomLoginSingle() {
        // 选择游客免登录时
        int userHistorySize = UserAuthHelper.getHistorySize();
        if (userHistorySize == 0) {
            // 无历史账号，新建游客并登录
            LoginHelper.randomLogin(new CommonRequestListener() {
                @Override
                public void onSuccess() {
                    // 随机登录成功，直接调用授权登录
                    Message message = new Message();
                    message.arg1 = 2;
                    handleOpenQuickAuth(message);
                }

                @Override
                public void onFailed(String errorMsg) {
                    showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_error"));
                    QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
                    if (loginListener != null) {
                        loginListener.onFailed(errorMsg);
                    }
                }
            });
        } else {
            // 有历史账号，使用第一个账号登录
            UserAuthHelper.refreshFirstAsCurrent();
            Message message = new Message();
            message.arg1 = 2;
            handleOpenQuickAuth(message);
        }
    }

    /**
     * 用户帐号密码登录
     * @param fromDialog 原来的dialog
     * @param userName    预填用户名
     */
    private void openLoginAccountDialog(int fromDialog, String userName) {
        LoginAccountDialog dialog = new LoginAccountDialog(this, mainHandler, fromDialog, userName);
        dialog.show();
    }

    /**
     * 用户帐号注册
     * @param fromDialog 原来的dialog
     */
    private void openRegisterAccountDialog(int fromDialog) {
        RegisterAccountDialog dialog = new RegisterAccountDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    /**
     * 未设置登录密码页面(引导设置)
     * @param msg    来源界面及行为类型
     */
    private void openSetPasswordDialog(Message msg) {
        int fromDialog = msg.arg1;
        int dialogRate = msg.arg2;
        int behaveType = 0;
        // behaveType stays 0 unless the Bundle explicitly carries the key.
        if (msg.getData() !=null && msg.getData().containsKey("behaveType"))
            behaveType = msg.getData().getInt("behaveType");
        new SetPwdFirstDialog(this, mainHandler, fromDialog, dialogRate, behaveType).show();
    }

    private void openFindPwdDialog(Message msg) {
        // Defaults apply when the keys are absent: empty user name and needLoginFlag 1.
        String userName = "";
        int needLoginFlag = 1;
        Bundle data = msg.getData();
        if (data != null) {
            userName = msg.getData().getString("userName", "");
            needLoginFlag = msg.getData().getInt("needLoginFlag", 1);
        }
        // Login is required only when there is a source dialog and the flag is 1; for example arg1
        // 0 always gives false, and arg1 3 with flag 0 also gives false.
        boolean needLogin = msg.arg1 != 0 && 1 == needLoginFlag;
        new FindPwdDialog(this, mainHandler, msg.arg1, userName, needLogin).show();
    }

    /**
     * 重设登录密码页面
     * @param msg 需要获取帐号名、显示名及是否需要登录
     */
    private void  openResetPasswordDialog(Message msg) {
        // With no keys the names are null and needLoginFlag falls back to 1; the source is fixed
        // at 6, the find-password code.
        String userName = msg.getData().getString("userName");
        String showName = msg.getData().getString("showName");
        int needLoginFlag = msg.getData().getInt("needLoginFlag", 1);
        FindPwdCommitDialog dialog = new FindPwdCommitDialog(this, mainHandler, 6, userName, showName, 1 == needLoginFlag);
        dialog.show();
    }

    /**
     * 短信重设登录密码页面
     */
    private void openMobileResetPwdDialog(String mobile) {
        // The source is fixed at 24, the person-center code, whichever dialog sent the message.
        MobileResetPwdDialog dialog = new MobileResetPwdDialog(this, mainHandler, 24, mobile);
        dialog.show();
    }

    /**
     * 版本更新页面
     * @param fromDialog 原来的dialog
     */
    private void openClientUpdateDialog(int fromDialog) {
        ClientUpdateDialog dialog = new ClientUpdateDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    /**
     * 个人中心页面
     * @param fromDialog 原来的dialog
     */
    private void openPersonCenterDialog(int fromDialog) {
        PersonCenterDialog dialog = new PersonCenterDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    /**
     * 编辑修改登录密码页面
     */
    private void openEditPwdDialog() {
        EditPwdDialog dialog = new EditPwdDialog(this, mainHandler);
        dialog.show();
    }

    /**
     * 重置手机号页面
     */
    private void openResetMobileDialog() {
        ResetMobileDialog dialog = new ResetMobileDialog(this, mainHandler);
        dialog.show();
    }

    /**
     * 更新手机号页面
     */
    private void openUpdateMobileDialog(String verifyKey) {
        UpdateMobileDialog dialog = new UpdateMobileDialog(this, mainHandler, verifyKey);
        dialog.show();
    }

    /**
     * 绑定高级账号页面
     */
    private void openBindCpUserDialog(int fromDialog){
        BindCpUserDialog dialog = new BindCpUserDialog(this,mainHandler,fromDialog);
        dialog.show();
    }

    /**
     * 随机升级提示页面
     */
    private void openRandomUpgradeTipDialog(int fromDialog) {
        RandomUserUpgradeTipDialog dialog = new RandomUserUpgradeTipDialog(this,mainHandler,fromDialog);
        dialog.show();
    }

    /**
     * 随机升级页面
     */
    private void openRandomUpgradeDialog(int fromDialog){
        RandomUserUpgradeDialog dialog = new RandomUserUpgradeDialog(this,mainHandler,fromDialog);
        dialog.show();
    }

    /**
     * 随机升级手机号页面
     */
    private void openRandomSetMobileDialog(){
        RandomSetMobileDialog dialog = new RandomSetMobileDialog(this,mainHandler);
        dialog.show();
    }

    /**
     * 随机升级确认页面
     */
    private void openRandomUpgradeConfirmDialog(int fromDialog) {
        RandomUserUpgradeConfirmDialog dialog = new RandomUserUpgradeConfirmDialog(this,mainHandler,fromDialog);
        dialog.show();
    }

    /**
     * 隐私协议页面
     * @param fromDialog 原来的dialog
     */
    private void openPrivacyDialog(int fromDialog) {
        PrivacyDialog dialog = new PrivacyDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    /**
     * 防沉迷帐号注销页面
     * @param fromDialog 原来的dialog
     */
    private void openAddictLogoutDialog(int fromDialog) {
        AddictLogoutDialog dialog = new AddictLogoutDialog(this, mainHandler, fromDialog);
        dialog.show();
    }


    /**
     * 三方登录页面
     * @param fromDialog 原来的dialog
     * @param msgType 三方登录类型
     */
    private void openThirdLoginDialog(int fromDialog, int msgType) {
        // msgType selects which third-party authorization the dialog starts; callers inside this
        // class pass AccountMsgType values or a Bundle value.
        ThirdLoginDialog dialog = new ThirdLoginDialog(this, mainHandler, fromDialog, msgType);
        dialog.show();
    }

    /**
     * 打开实名认证类型选择界面
     * @param msg 行为类型
     */
    private void openVerifyIdSelectDialog(Message msg) {
        // Same extraction as openVerifiedDialog: source from arg1, behaveType from the Bundle with
        // 0 as the default.
        int fromDialog = msg.arg1 ;
        int behaveType = 0;
        if (msg.getData() !=null && msg.getData().containsKey("behaveType"))
            behaveType = msg.getData().getInt("behaveType");
        VerifyIdSelectDialog dialog = new VerifyIdSelectDialog(this, mainHandler, fromDialog, behaveType);
        dialog.show();
    }

    /**
     * 打开账号管理界面
     * @param msg 来源界面
     */
    private void openAccountManageDialog(Message msg) {
        AccountManageDialog dialog = new AccountManageDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-校验码输入界面
     * @param msg 来源界面
     */
    private void openMobileUpdateConfirmNoDialog(Message msg) {
        MobileUpdateConfirmNoDialog dialog = new MobileUpdateConfirmNoDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-需要实名认证页面
     * @param msg 来源界面
     */
    private void openMobileUpdateInfoConfirmDialog(Message msg) {
        MobileUpdateInfoConfirmDialog dialog = new MobileUpdateInfoConfirmDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-原机验证
     * @param msg 来源界面
     */
    private void openMobileUpdateCheckOldDialog(Message msg) {
        MobileUpdateCheckOldDialog dialog = new MobileUpdateCheckOldDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-新机验证
     * @param msg 来源界面
     */
    private void openMobileUpdateCheckNewDialog(Message msg) {
        MobileUpdateCheckNewDialog dialog = new MobileUpdateCheckNewDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-换绑完成
     * @param msg 来源界面
     */
    private void openMobileUpdateFinishDialog(Message msg) {
        MobileUpdateFinishDialog dialog = new MobileUpdateFinishDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 换绑手机-引导
     * @param msg 来源界面
     */
    private void openMobileUpdateProceedDialog(Message msg) {
        MobileUpdateProceedDialog dialog = new MobileUpdateProceedDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 手机+密码登录页面
     * @param msg 预填手机号
     */
    private void openMobilePwdLoginDialog(Message msg){
        String mobile = "";
        if (msg.getData() !=null && msg.getData().containsKey("mobile"))
            mobile = msg.getData().getString("mobile");

        LoginMobilePwdDialog dialog = new LoginMobilePwdDialog(this, mainHandler, msg.arg1, mobile);
        dialog.show();
    }

    /**
     * 注销/解绑 通知
     * @param msg 来源界面
     */
    private void openDelAccountNoticeDialog(Message msg){
        DelAccountNoticeDialog dialog = new DelAccountNoticeDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 注销/解绑 身份信息核对
     * @param msg 来源界面
     */
    private void openDelAccountInfoConfirmDialog(Message msg){
        DelAccountInfoConfirmDialog dialog = new DelAccountInfoConfirmDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 注销/解绑 安全验证
     * @param msg 来源界面
     */
    private void openDelAccountSecurityCheckDialog(Message msg){
        DelAccountSecurityCheckDialog dialog = new DelAccountSecurityCheckDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 注销/解绑 完成
     * @param msg 来源界面
     */
    private void openDelAccountFinishDialog(Message msg){
        DelAccountFinishDialog dialog = new DelAccountFinishDialog(this, mainHandler, msg.arg1);
        dialog.show();
    }

    /**
     * 打开实名认证界面
     * @param msg 行为类型
     */
    private void openVerifiedDialog(Message msg) {
        // behaveType 2 is what handleOpenQuickAuth puts in the Bundle when it routes here during
        // login.
        int fromDialog = msg.arg1 ;
        int behaveType = 0;
        if (msg.getData() !=null && msg.getData().containsKey("behaveType"))
            behaveType = msg.getData().getInt("behaveType");
        VerifyIdDialog dialog = new VerifyIdDialog(this, mainHandler, fromDialog, behaveType);
        dialog.show();
    }

    /**
     * 打开阿里实名认证界面
     * @param msg 行为类型
     */
    private void openVerifiedAliDialog(Message msg) {
        int fromDialog = msg.arg1 ;
        int behaveType = 0;
        if (msg.getData() !=null && msg.getData().containsKey("behaveType"))
            behaveType = msg.getData().getInt("behaveType");
        VerifyIdAliDialog dialog = new VerifyIdAliDialog(this, mainHandler, fromDialog, behaveType);
        dialog.show();
    }

    /**
     * 打开child实名认证界面
     */
    private void openChildVerifiedDialog(int fromDialog) {
        // handleQuickAuth opens this with source 27, the value that stops it from opening the
        // dialog again on the next pass.
        ChildVerifyIdDialog dialog = new ChildVerifyIdDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    private void openSelectAccountDialog(int fromDialog) {
        SelectAccountDialog dialog = new SelectAccountDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    private void openQuickAuthDialog(int fromDialog, int regType, String userName, String openId) {
        // 新注册的游客用户不显示快速登录页面，直接登录
        if ((6 == regType) && UserAuthHelper.ifRegRandomUser(openId)) {
            PublishLog.debug(String.format("openQuickAuthDialog cancel, random user : %s", userName));
            sendDialogMessage(DialogType.QUICK_AUTH_SHADOW, 33, 2, null);
            return;
        }

        // Assigned before the window check, so when getWindow returns null the field holds a
        // dialog that was never shown.
        mQuickAuthDialog = new QuickAuthDialog(this, mainHandler, fromDialog, regType , userName);
        if (mQuickAuthDialog.getWindow() != null) {
            // A transparent background, top gravity and the custom animation make the dialog
            // appear as a banner at the top of the screen.
            mQuickAuthDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mQuickAuthDialog.getWindow().setGravity(Gravity.TOP);
            mQuickAuthDialog.getWindow().setWindowAnimations(RViewHelper.getStyleIdByName("gpa_style_quick_login_dialog"));
            mQuickAuthDialog.show();
        }
    }

    private void openVerifyCodeDialog(Message msg) {
        int fromDialog = msg.arg1;
        // Defaults are the LOGIN verify type, an empty mobile number and behaveType 0; each is
        // replaced only when its key is present.
        int verifyType = VerifyType.LOGIN.getType();
        String mobile = "";
        int behaveType = 0;
        if (msg.getData() !=null ) {
            if ( msg.getData().containsKey("verifyType"))
                verifyType = msg.getData().getInt("verifyType");
            if ( msg.getData().containsKey("mobile"))
                mobile = msg.getData().getString("mobile");
            if (msg.getData().containsKey("behaveType"))
                behaveType = msg.getData().getInt("behaveType");
        }

        int dialogRate = msg.arg2;
        new VerifyCodeDialog(this, mainHandler, fromDialog, dialogRate,verifyType, mobile, behaveType).show();
    }

    private void openBindMobileDialog(Message msg) {
        int fromDialog = msg.arg1;
        String mobile = "";
        int behaveType = 0;
        if (msg.getData() !=null ) {
            if ( msg.getData().containsKey("mobile"))
                mobile = msg.getData().getString("mobile");
            if (msg.getData().containsKey("behaveType"))
                behaveType = msg.getData().getInt("behaveType");
        }

        // arg2 carries the dialog rate that handleOpenQuickAuth copies from the server's next-step
        // info.
        int dialogRate = msg.arg2;
        new BindMobileDialog(this, mainHandler, fromDialog, dialogRate, mobile, behaveType).show();
    }

    /**
     * Reached only from handleQuickAuth when no online time is left and the child notice applies.
     */
    private void openChildRestDialog(int fromDialog) {
        ChildRestDialog dialog = new ChildRestDialog(this, mainHandler, fromDialog);
        dialog.show();
    }

    // region 业务处理

    /**
     * 检查token有效性
     * @param fromDialog 来源界面
     */
    private boolean checkCurrentUserToken(int fromDialog) {
        // Returns true only when a current user exists and its open token is not blank. With no
        // user it opens mobile login using the caller's source; with a blank token it clears the
        // user through handleQuickAuthFail and shows the disabled toast.
        UserAuthInfo userAuthInfo = UserAuthHelper.getCurrent();
        if (userAuthInfo == null) {
            openLoginMobileDialog(fromDialog, null);
            return false;
        }
        if (CommonUtil.isBlank(userAuthInfo.getOpenToken())) {
            handleQuickAuthFail(userAuthInfo, true, true);
            return false;
        }
        return true;
    }

    /**
     * With no cached real-name info the target dialog is posted using the static fromDialog field.
     * With cached info it is submitted first, and success or failure both re-enter
     * handleOpenQuickAuth with the original message; onFinish clears the cache whatever the
     * outcome.
     */
    private void handleRealName(int targetDialog, Bundle bundle, Message msg) {
        RealNameInfo cacheRealNameInfo = VerifiedIdCardHelper.checkCacheRealNameInfo();
        if (cacheRealNameInfo == null) {
            // 无缓存实名信息，打开实名认证界面
            sendDialogMessage(fromDialog, targetDialog, 2, bundle);
            return;
        }

        VerifiedIdCardHelper.submit(cacheRealNameInfo, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                PublishLog.error("submit cache realName info success .");
                ReportHelper.reportEvent("IdentityRealNameCommitSuccess");
                final VerifiedResponse verifiedResponse = (VerifiedResponse)response;
                UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo());

                // 上报实名事件
                int flag = 0;
                // The reported flag is 1 only when the identity type returned is 2, otherwise 0.
                if (2 == verifiedResponse.getIdentityType()) {
                    flag = 1;
                }
                OrionEventHelper.reportEventIdentity(cacheRealNameInfo.getDecRealName(), cacheRealNameInfo.getDecIdCard(), verifiedResponse.getAge(), flag, verifiedResponse.getIdentityType());

                handleOpenQuickAuth(msg);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                PublishLog.error(String.format("submit cache realName info fail, errCode : %d, errMsg : %s", errCode, errMsg));
                handleOpenQuickAuth(msg);
            }

            @Override
            public void onFinish() {
                VerifiedIdCardHelper.clearCacheRealNameInfo();
            }
        });
    }

    private void handleOpenQuickAuth(Message msg) {
        // Gates run in a fixed order and each one that triggers returns: token check, real-name
        // target, guest upgrade tip, then the asynchronous server next step.
        int fromDialog = msg.arg1;

        if (!checkCurrentUserToken(fromDialog)) {
            return;
        }

        PublishLog.i("PublishLoginActivity handleOpenQuickAuth .");

        Bundle data = new Bundle();
        // behaveType 2 travels in the Bundle to whichever dialog a gate opens.
        data.putInt("behaveType", 2);

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        //实名认证校验处理
        int targetDialog = VerifiedIdCardHelper.getVerifyTargetDialog(authInfo, this);
        if (targetDialog != 0) {
            handleRealName(targetDialog, data, msg);
            return;
        }
        // 随机账号升级提示
        if(RandomUserUpgradeHelper.needShowUpgradeTip(authInfo)){
            sendDialogMessage(fromDialog, 67, 2, data);
            return;
        }
        // 查询动态下一步
        DialogHelper.checkLoginNextStep(authInfo.getOpenId(), new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                DialogInfo nextDialogInfo = DialogHelper.getLoginNextStep(authInfo.getOpenId(), fromDialog);
                if (nextDialogInfo.getDialogType() != 0) {
                    // 有引导操作
                    int target = DialogHelper.getTargetDialogType(nextDialogInfo.getDialogType());
                    // A real-name target (8) while verification at login is off is turned into a
                    // what 16 message with source 8, re-entering this method instead of showing
                    // the verify dialog.
                    if (8 == target && !AppInfoHelper.checkVerifyIdAtLogin()) {
                        // 登录时不进行实名认证，继续授权流程
                        sendDialogMessage(8, 16, nextDialogInfo.getDialogRate(), data);
                    }
                    else if(27 != fromDialog){
                        sendDialogMessage(fromDialog, target, nextDialogInfo.getDialogRate(), data);
                    }
                    else {
                        handleQuickAuth(fromDialog, authInfo.getOpenId(), authInfo.getRegType(), authInfo.getShowName());
                    }
                } else {
                    handleQuickAuth(fromDialog, authInfo.getOpenId(), authInfo.getRegType(), authInfo.getShowName());
                }
            }

            @Override
            public void onFail(int ret, String message) {
                showShortToast(message);
                // Only the ACCOUNT_NEED_LOGIN code clears the stored token; any other error keeps
                // it and opens account selection.
                handleQuickAuthFail(authInfo, ResultCode.ACCOUNT_NEED_LOGIN.getCode() == ret, false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void handleQuickAuth(int fromDialog, String openId, int regType, String showUserName) {
        // Zero online time blocks login; a positive time with the child notice enabled forces
        // child verification once; otherwise, including negative values, the quick-auth dialog is
        // shown. For example, time 60 with the notice on and source 2 opens child verify with
        // source 27, and the call that comes back with 27 falls through to openQuickAuthDialog.
        int allowOnlineTime = DialogHelper.getLoginAllowOnlineTime(openId);
        if (allowOnlineTime == 0) {
            // 无游戏时间，判断是否显示child提醒
            if (GaiaAddictHelper.isShowLoginChildNotice()) {
                openChildRestDialog(fromDialog);
            } else {
                // Without the child notice the activity closes, the current user is removed and
                // the game is told the login hit an addiction limit.
                this.finish();
                UserAuthHelper.removeCurrent();
                QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
                if(loginListener != null){
                    loginListener.onAddictLimit(AddictLimitType.OTHER);
                }
            }

        } else if (allowOnlineTime > 0 && GaiaAddictHelper.isShowLoginChildNotice() && fromDialog != 27) {
            // 有游戏时间，需先进行child实名验证
            openChildVerifiedDialog(27);
        } else {
            // 判断是否显示快速登录页面
            openQuickAuthDialog(fromDialog, regType, showUserName, openId);
        }
    }

    /**
     * 发起授权/自动登录
     * @param cancelCoolDown  取消冷静期注销（0 不取消， 1 取消）
     */
    private void doQuickLogin(final int cancelCoolDown) {

        // If account selection is already showing, the user is switching accounts, so no
        // authorization request is sent.
        int currentDialog = GaiaBaseDialog.getCurrentDialog();
        if (9 == currentDialog) {
            PublishLog.debug("EXCHANGE_ACCOUNT has open, doQuickLogin.");
            return;
        }
        
        // With no current user a failure is reported and mobile login is opened with source 0.
        final UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if(authInfo == null) {
            ReportHelper.reportGameLoginFail(UserAuthHelper.getLoginType(), Event.FailReasonType.OTHER,"登录状态失效(authInfo is null)");
            // 无当前登录用户
            openLoginMobileDialog(0, null);
            return;
        }
        
        // Captured before the asynchronous request so the callback can detect that the current
        // account changed meanwhile.
        final String currOpenId = authInfo.getOpenId();

        // The offline check only toasts and reports a network failure; execution continues to the
        // request below.
        if(!NetUtil.isNetworkConnected(this)){
            showShortToast(RViewHelper.getStringIdByName("gpa_result_tips_network_error"));
            ReportHelper.reportGameLoginFail(UserAuthHelper.getLoginType(), Event.FailReasonType.NETWORK_ERROR,null);
        }
        RequestMsg requestMsg = new RequestMsg();
        // The login type is read and reset here, once, and captured for the save and the reports
        // in both callbacks.
        final int loginType = UserAuthHelper.getAndResetLoginType();
        QuickAuthMsg quickAuthMsg = new QuickAuthMsg(loginType, cancelCoolDown);
        requestMsg.setFuncMsg(quickAuthMsg);
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                // Stale-callback guard: a response is dropped if account selection opened, the
                // current user was removed, or a different open id became current while the
                // request was in flight.
                if(9 == GaiaBaseDialog.getCurrentDialog()
                        || UserAuthHelper.getCurrent() == null
                        || !currOpenId.equals(UserAuthHelper.getCurrent().getOpenId())){
                    PublishLog.error("EXCHANGE_ACCOUNT has open, doQuickAuth callback cancel.");
                    return;
                }
                QuickAuthResponse quickAuthResponse = (QuickAuthResponse)response;
                // 冷静期用户处理
                if(1 == quickAuthResponse.getUserStatus()){
                    cancelCoolDownConfirm();
                    return;
                }

                // 非TapTap注册用户且未绑定TapTap时，清除绑定标记
                if(8 != authInfo.getRegType() && quickAuthResponse.getBindTapFlag() == 0){
                    UserAuthHelper.clearBindTapFlag();
                }
                // 登录成功事件上传（包括登录信息保存）
                UserAuthHelper.save(authInfo, loginType);
                UserAuthHelper.refreshLastLoginTime();
                int hasMobile = !CommonUtil.isBlank(authInfo.getMobile()) ? 1 : 0;
                ReportHelper.reportGameLoginSuccess(loginType, hasMobile);

                QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
                if (loginListener != null) {
                    loginListener.onSuccess(quickAuthResponse.getAuthCode(),
                            authInfo, quickAuthResponse.getUnreadNum());
                }
                // Refreshes the quick-auth dialog's text when one was built earlier in this
                // activity.
                if (mQuickAuthDialog != null) {
                    mQuickAuthDialog.updateText();
                }
                TapTapHelper.tdsThirdLogin(authInfo,null);
                // While the quick-auth dialog (16) is current the activity stays open; in every
                // other case it finishes right after success.
                if(GaiaBaseDialog.getInstance() != null
                        && 16 == GaiaBaseDialog.getCurrentDialog()) {
                    PublishLog.debug("current dialog is QUICK_AUTH, would not finish activity !");
                }
                else {
                    PublishLoginActivity.this.finish();
                    PublishLog.debug("current dialog not exists or is not QUICK_AUTH, has finish activity !");
                }

            }

            @Override
            public void onFail(int ret, String message) {
                String errMsg = String.format("[ret : %d, msg : %s]", ret, message);
                PublishLog.error(errMsg);
                ReportHelper.reportGameLoginFail(loginType, Event.FailReasonType.OTHER, errMsg);
                showShortToast(message);
                // Same rule as in handleOpenQuickAuth: only ACCOUNT_NEED_LOGIN clears the token.
                handleQuickAuthFail(authInfo, ResultCode.ACCOUNT_NEED_LOGIN.getCode() == ret, false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Confirming retries doQuickLogin with 1; cancelling removes this account from history and
     * opens account selection with source 0.
     */
    private void cancelCoolDownConfirm() {
        final String tipsContent = "注意：您帐号目前处于注销中状态，如您在冷静期内继续登录，则视为主动放弃账号注销，请确认是否继续登录操作。";
        ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                // 二次确认，取消冷静期
                doQuickLogin(1);
            }
            @Override
            public void onCancel() {
                UserAuthHelper.removeCurrentHistory();
                openSelectAccountDialog(0);
            }
        };
        //关闭当前弹框相关内容（相关dialog）
        if (GaiaBaseDialog.getInstance() != null && GaiaBaseDialog.getInstance().isShowing()) {
            GaiaBaseDialog.getInstance().closeDialog(0);
            PublishLog.debug(String.format("cancelCoolDownConfirm close current dialog(%d).", GaiaBaseDialog.getCurrentDialog()));
        }
        //弹框二次确认
        ConfirmDialog confirmDialog = new ConfirmDialog(this, confirmListener, tipsContent);
        confirmDialog.show();
    }

    /**
     * Public entry point for failed authorization. When clearToken is false the account and token
     * are kept and the user picks an account again.
     */
    public void handleQuickAuthFail(UserAuthInfo authInfo, boolean clearToken, boolean needToast) {

        if(needToast) {
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));
        }
        if (!clearToken) {
            // 保留token，重新选择账号
            openSelectAccountDialog(0);
            return;
        }
        // 认证失败清空user及token后，重新登录拉取
        UserAuthHelper.removeCurrent(1);
        if (authInfo == null) {
            // 无用户信息
            openLoginMobileDialog(0, null);
            return;
        }
        // Routes back to the login that created the account: regType 1 prefills the mobile number,
        // 2 prefills the user name, 3, 4 and 11 open the matching third-party login, and any other
        // type opens empty mobile login. For example regType 2 with user name "abc" opens account
        // login prefilled with "abc".
        int regType = authInfo.getRegType();
        if (1 == regType) {
            openLoginMobileDialog(0, authInfo.getMobile());
        } else if (2 == regType) {
            openLoginAccountDialog(0, authInfo.getUserName());
        } else if (3 == regType) {
            openThirdLoginDialog(0, AccountMsgType.WE_CHAT_AUTH);
        } else if (4 == regType) {
            openThirdLoginDialog(0, AccountMsgType.QQ_AUTH);
        } else if (11 == regType) {
            openThirdLoginDialog(0, AccountMsgType.DOUYIN_AUTH);
        } else {
            openLoginMobileDialog(0, null);
        }
    }

    // endregion

    // region 生命周期

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing uses the fade animations instead of the
        // default activity transition.
        overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"), RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued navigation messages so a pending dialog hop cannot open a dialog on a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter from GaiaPublishManager sees every activity result before the base class,
        // whether or not this activity started the request.
        IQqAdapter qqAdapter = GaiaPublishManager.getQqAdapter();
        if(qqAdapter != null){
            qqAdapter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the activity with the third-party login dialog (22) current, that dialog
        // handles the switch; the cast relies on code 22 always belonging to a ThirdLoginDialog
        // instance.
        int currentDialog =  GaiaBaseDialog.getCurrentDialog();
        if (22 == currentDialog) {
            ThirdLoginDialog thirdLoginDialog = (ThirdLoginDialog) GaiaBaseDialog.getInstance();
            if(thirdLoginDialog != null){
                thirdLoginDialog.handleWxAuthSwitch();
            }
        }
    }

    // endregion

}
