/*
 * Shows the account-and-password login dialog, which runs in one of three modes fixed at
 * construction: plain login, binding a cp user, or upgrading a random user. The constructor picks
 * the mode and prefills the account name, and onCreate builds the views and listeners. Every
 * button, back key and network result ends in sendMessage, which closes this dialog and then posts
 * a Message to the shared Handler so another component can decide which dialog comes next.
 * Validation runs in a fixed order (account, password, network) before any request is sent, and
 * each failure is reported under the event name of the current mode.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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
import com.lanrelor.publisher.account.core.helper.BindCpUserHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.logic.response.RandomUpgradeResponse;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Most branches check bindCpUser before randomUserUpgrade, so if both flags are set, the
 * bind-cp-user behaviour wins for navigation and reporting. The one exception is the request
 * itself, where randomUserUpgrade is checked first.
 */
public class LoginAccountDialog extends GaiaBaseDialog {

    private TextView mTvFindPwd;
    private TextView mTvRegister;
    private View mVvLine;
    private EditText mEtAccount;
    private EditText mEtPassword;
    private ImageView mIvPasswordEye;
    private Button mBtnLogin;

    /**
     * Account name used to prefill the account field. It may be null or blank, in which case the
     * field stays empty.
     */
    private String mUserName;

    /**
     * These cp user values stay at their defaults (false, 0, null) unless BindCpUserHelper has cp
     * user info. They are still passed to LoginHelper.loginAccount in every mode.
     */
    private boolean bindCpUser;
    private int cpUserId;
    private String cpUserToken;
    private String cpExpandData;
    private boolean randomUserUpgrade;

    public LoginAccountDialog(Activity activity, Handler handler, int fromDialog, String userName) {
        super(activity, handler, fromDialog, 3);
        mUserName = userName;
        // Any non-null cp user info switches the dialog into bind mode and copies its current id,
        // token and expand data.
        BindCpUserHelper.CpUserInfo cpUserInfo = BindCpUserHelper.getCpUserInfo();
        if (cpUserInfo != null) {
            bindCpUser = true;
            cpUserId = cpUserInfo.getCurrCpUserId();
            cpUserToken = cpUserInfo.getCurrCpUserToken();
            cpExpandData = cpUserInfo.getCurrCpExpandData();
        }
        // Read once here, so later changes to the upgrade flag do not affect a dialog that is
        // already open.
        randomUserUpgrade = RandomUserUpgradeHelper.checkUpgradeFlag();
        // Prefill from the first saved user happens only in plain mode with no name given, and
        // only when that user's regType is 2. For example, a first saved user with regType 6
        // leaves the field empty.
        if (CommonUtil.isBlank(mUserName) && !bindCpUser && !randomUserUpgrade) {
            UserAuthInfo userAuthInfo = UserAuthHelper.getFirstUserInfo();
            if (userAuthInfo != null && 2 == userAuthInfo.getRegType()) {
                mUserName = userAuthInfo.getUserName();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, views and strings are looked up by resource name at runtime, so these names
        // must match the resources that ship with the app.
        setContentView(RViewHelper.getLayoutIdByName("gpa_login_account_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_la_iv_back");
        // On special sub-channels the back icon is hidden, but it keeps its place in the layout.
        // The back key handling below matches this by cancelling the login instead of going back.
        if (SpecialAppHelper.ifSpecialSubChannel(mActivity)) {
            mIvBack.setVisibility(View.INVISIBLE);
        }
        mIvClose = (ImageView) findViewByName("gpa_la_iv_close");

        mTvFindPwd = (TextView) findViewByName("gpa_la_tv_find_pwd");
        mTvRegister = (TextView) findViewByName("gpa_la_tv_register");
        mVvLine = findViewByName("gpa_la_vv_line");

        ///////////////////// input/////////////////////////////
        mEtAccount = (EditText) findViewByName("gpa_la_et_account");
        if(!CommonUtil.isBlank(mUserName))
            mEtAccount.setText(mUserName);

        mEtPassword = (EditText) findViewByName("gpa_la_et_password");
        // Copying is disabled on the password field only. The account field is left as normal.
        disableCopy(mEtPassword);
        mIvPasswordEye = (ImageView) findViewByName("gpa_la_iv_password_eye");
        mBtnLogin = (Button) findViewByName("gpa_la_btn_login");

        TextView tvTitle = (TextView) findViewByName("gpa_la_tv_title");
        // Bind and upgrade modes share one title and hint, and plain login uses another. The
        // plain-login hint reuses the same string as the empty-account toast.
        if (bindCpUser || randomUserUpgrade) {
            tvTitle.setText(RViewHelper.getStringIdByName("gpa_random_login_account_title"));
            mEtAccount.setHint(RViewHelper.getStringIdByName("gpa_random_login_account_input_hint"));
        } else {
            tvTitle.setText(RViewHelper.getStringIdByName("gpa_login_account_title"));
            mEtAccount.setHint(RViewHelper.getStringIdByName("gpa_login_account_tips_account_null"));
        }

        // The line next to the register link is hidden together with the link.
        if (!getRegEntryStatus()) {
            mTvRegister.setVisibility(View.GONE);
            mVvLine.setVisibility(View.GONE);
        }
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();

        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);

        mBtnLogin.setOnClickListener(listener);

        mTvRegister.setOnClickListener(listener);
        mTvFindPwd.setOnClickListener(listener);
        // The eye icon bypasses DialogListener, so it skips the fast-double-click guard and
        // toggles password visibility on every tap.
        mIvPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwdVisible(mIvPasswordEye, mEtPassword);
            }
        });
    }

    /**
     * Handles close, back, find-password, register and login clicks through one instance. Each
     * view is matched by comparing view ids.
     */
    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int view_id = v.getId();
            // Repeated taps on the same view within ButtonUtils' window are dropped before any
            // branch runs.
            if (ButtonUtils.isFastDoubleClick(view_id)) {
                return;
            }

            // Close and back both send a mode-specific message id, but close passes closeType 0
            // and back passes closeType 1. In plain mode, close calls cancelLogin instead of
            // sending a message.
            if (view_id == mIvClose.getId()) {
                if (bindCpUser) {
                    sendMessage(31, -1, 0);
                } else if (randomUserUpgrade) {
                    sendMessage(50, -1, 0);
                } else {
                    cancelLogin();
                }
                return;
            } else if (view_id == mIvBack.getId()) {
                if (bindCpUser) {
                    sendMessage(31, -1, 1);
                } else if (randomUserUpgrade) {
                    sendMessage(50, -1, 1);
                } else {
                    sendMessage(2, -1, 1);
                }
                return;
            } else if (view_id == mTvFindPwd.getId()) {
                if (bindCpUser) {
                    ReportHelper.reportEvent("BindCpUserPwdLoginClickForget");
                } else if (randomUserUpgrade) {
                    ReportHelper.reportEvent("UpgradeUserPwdLoginClickForget");
                } else {
                    ReportHelper.reportEvent("AccountLoginClickForget");
                }
                sendMessage(6, -1, 0);
                return;
            } else if (view_id == mTvRegister.getId()) {
                if (bindCpUser) {
                    ReportHelper.reportEvent("BindCpUserPwdLoginClickReg");
                } else if (randomUserUpgrade) {
                    ReportHelper.reportEvent("UpgradeUserPwdLoginClickReg");
                } else {
                    ReportHelper.reportEvent("AccountLoginClickReg");
                }
                sendMessage(4, -1, 0);
            }

            // Only plain login reports the click. Bind and upgrade modes report only commit
            // failures and successes.
            if (view_id == mBtnLogin.getId()) {
                if (!bindCpUser && !randomUserUpgrade) {
                    ReportHelper.reportLoginClick(2, 3);
                }
                loginAccount();
            }
        }
    }

    /**
     * Consumes only the BACK key release (ACTION_UP). Any other key or action returns false, so
     * the dialog's default handling still applies.
     */
    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (bindCpUser) {
                        sendMessage(31, -1, 0);
                    } else if (randomUserUpgrade) {
                        sendMessage(50, -1, 0);
                    } else if (SpecialAppHelper.ifSpecialSubChannel(mActivity)) {
                        cancelLogin();
                    } else {
                        sendMessage(2, -1, 0);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Each check stops at the first failure and files a report with its reason. The request is
     * sent only after account format, password and network all pass.
     */
    private void loginAccount() {
        String userName = mEtAccount.getText().toString();
        if (!checkLoginAccount(userName)) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdLoginFail", Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            }
            return;
        }
        String userPwd = mEtPassword.getText().toString();
        if (!checkLoginPwd(userPwd)) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdLoginFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.PWD_FORMAT_ERROR, null);
            }
            // On devices whose manufacturer is "huawei" (case-insensitive), the keyboard is shown
            // again on the password field one second after a password error. This is needed
            // because checkLoginPwd has just hidden it.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CommonUtil.showKeyboard(mActivity, mEtPassword);
                    }
                }, 1000);
            }
            return;
        }
        if (!checkNetworkConnect()) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdLoginFail", Event.FailReasonType.NETWORK_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.NETWORK_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.NETWORK_ERROR, null);
            }
            return;
        }
        // showLoadingView runs before hashing, so the catch block must hide it again if
        // Md5Util.encrypt or the request setup throws.
        try {
            showLoadingView();
            String md5Pwd = Md5Util.encrypt(userPwd);
            // Upgrade mode hands the hashed password to its own request and returns, so the
            // listener below only ever runs in plain or bind mode.
            if (randomUserUpgrade) {
                randomUserUpgrade(userName, md5Pwd);
                return;
            }
            LoginHelper.loginAccount(userName, md5Pwd, cpUserId, cpUserToken, cpExpandData, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    LoginAccountResponse loginResponse = (LoginAccountResponse) response;
                    // A non-blank mobile number becomes the bindMobile flag sent with the success
                    // report (1 or 0).
                    boolean bindMobile = !CommonUtil.isBlank(loginResponse.getMobile());
                    int behaveType = 1;
                    // Maps the response behaveType to a flag: 2 becomes 0, and every other value
                    // becomes 1.
                    if (2 == loginResponse.getBehaveType()) {
                        behaveType = 0;
                    }
                    // identityType 0 gives identityFlag 0 and adultFlag 0. identityType 1 gives 1
                    // and 0. identityType 2 gives 1 and 1.
                    int identityFlag = 0;
                    if (loginResponse.getIdentityType() != 0) {
                        identityFlag = 1;
                    }
                    int adultFlag = 0;
                    if (loginResponse.getIdentityType() == 2) {
                        adultFlag = 1;
                    }
                    UserAuthInfo userInfo;
                    userInfo = new UserAuthInfo(loginResponse.getUserId(),
                                loginResponse.getOpenId(), loginResponse.getOpenToken(),
                                loginResponse.getUserName(), loginResponse.getNickName(),
                                loginResponse.getMobile(), identityFlag, adultFlag,
                                loginResponse.getAge(), loginResponse.getPwdFlag(),
                                loginResponse.getRegType(), 2,
                                new Date(), behaveType, loginResponse.getRealNameType(),
                                loginResponse.getBindTapFlag());
                    // In bind mode, the cp user id is stored in the saved auth info. This must
                    // happen before save so that it is persisted.
                    if (bindCpUser) {
                        userInfo.setCpUserId(cpUserId);
                    }
                    UserAuthHelper.save(userInfo, 2);

                    OrionEventHelper.reportEventChannelLogin();
                    if (bindCpUser) {
                        ReportHelper.reportEvent("BindCpUserPwdLoginSuccess");
                    } else {
                        ReportHelper.reportLoginSuccess(2,
                                userInfo.getRegType(), behaveType, 3, bindMobile ? 1 : 0);
                    }

                    // Bind mode hands off to bindCpUserSuccess. Otherwise the next dialog is 16,
                    // or 67 when regType is 6 and identityFlag is 1.
                    if (bindCpUser) {
                        bindCpUserSuccess();
                    } else {
                        int dialogType = 16;
                        if (6 == userInfo.getRegType()
                                && 1 == userInfo.getIdentityFlag()) {
                            dialogType = 67;
                        }
                        sendMessage(dialogType, -1, 0);
                    }
                }

                @Override
                public void onFail(int errcode, String errmsg) {
                    showShortToast(errmsg);
                    // The toast shows the raw server message, and only the report gets the
                    // formatted text. For example, code 1001 with "bad" becomes "ret : 1001,
                    // message : bad".
                    errmsg = String.format("ret : %d, message : %s", errcode, errmsg);
                    if (bindCpUser) {
                        ReportHelper.reportCommitFail("BindCpUserPwdLoginFail", Event.FailReasonType.OTHER, errmsg);
                    } else {
                        ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.OTHER, errmsg);
                    }
                }

                // Hides the loading view after either success or failure.
                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Reached when hashing or starting the request throws. The user sees a generic
            // login-disabled toast, and the exception message goes into the mode-specific failure
            // report.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdLoginFail", Event.FailReasonType.OTHER, e.getMessage());
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.OTHER, e.getMessage());
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.OTHER, e.getMessage());
            }
        }

    }

    /**
     * Upgrades the current random user with the entered name and hashed password. On success it
     * edits the stored current UserAuthInfo in place instead of building a new one.
     */
    private void randomUserUpgrade(String username, String md5Pwd) {
        try {
            showLoadingView();
            LoginHelper.randomLoginUserPwd(username, md5Pwd, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    RandomUpgradeResponse upgradeResponse = (RandomUpgradeResponse) response;
                    // Keeps every other field of the current user, and only overwrites regType and
                    // loginType (both 2), the user name and the user id returned by the server.
                    UserAuthInfo info = UserAuthHelper.getCurrent();
                    info.setRegType(2);
                    info.setLoginType(2);
                    info.setUserName(username);
                    info.setUserId(upgradeResponse.getUserId());
                    UserAuthHelper.save(info, 2);
                    OrionEventHelper.reportEventChannelLogin();
                    // Success hides the loading view itself and then sends id 51. onFinish hides
                    // it again.
                    hideLoadingView();
                    showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_success"));
                    ReportHelper.reportEvent("UpgradeUserPwdLoginSuccess");
                    sendMessage(51, -1, 0);
                }

                @Override
                public void onFail(int errcode, String errmsg) {
                    showShortToast(errmsg);
                    errmsg = String.format("ret : %d, message : %s", errcode, errmsg);
                    ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.OTHER, errmsg);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            hideLoadingView();
            // Here the exception toast uses the set-password failure string, not the
            // login-disabled string used by loginAccount.
            showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_fail"));
            ReportHelper.reportCommitFail("UpgradeUserPwdLoginFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * dialogRate is -1 in every call shown.
     */
    private void sendMessage(int dialogId, int dialogRate, int closeType) {
        Message msg = new Message();
        // arg1 is always 3, the same value this dialog passes to its superclass constructor.
        msg.arg1 = 3;
        msg.arg2 = dialogRate;
        msg.what = dialogId;
        // the password reset dialog gets the entered account name
        if (dialogId == 6) {
            Bundle data = new Bundle();
            data.putString("userName", mEtAccount.getText().toString());
            msg.setData(data);
        }
        // The dialog is closed before the message is posted. For id 6, the account text has
        // already been copied into the Bundle.
        closeDialog(closeType);
        mHandler.sendMessage(msg);
    }

    /**
     * Returns false after showing the toast for the first rule that fails: blank input, trimmed
     * length outside the ACCOUNT_MIN_LEN to ACCOUNT_MAX_LEN range, then the pattern.
     */
    private boolean checkLoginAccount(String account) {
        if (CommonUtil.isBlank(account)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_login_account_tips_account_null"));
            return false;
        }
        // The length check uses the trimmed value, but the pattern checks the untrimmed string. An
        // account with surrounding spaces can pass this check and then fail the pattern.
        int length = account.trim().length();
        if (length < Constants.ACCOUNT_MIN_LEN || length > Constants.ACCOUNT_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_length_error"));
            return false;
        }
        // Requires 6 to 14 letters or digits, with at least one letter. For example, "abc123"
        // passes, "123456" fails for having no letter, and "ab-123" fails for the hyphen.
        Pattern pa = Pattern.compile("^(?=.*[A-Z|a-z].*)[0-9a-zA-Z]{6,14}$");
        if (!pa.matcher(account).matches()) {
            showShortToast(RViewHelper.getStringIdByName("gpa_login_account_tips_account_rule_error"));
            return false;
        }
        return true;
    }

    /**
     * Always hides the keyboard first, even when the password turns out to be valid. The only
     * password rule is that it is not blank.
     */
    private boolean checkLoginPwd(String pwd) {
        // 如果弹出键盘，点击登录即可隐藏
        View hideView = null;
        // The account field is chosen whenever it is focusable. The password field is used only
        // when the account field is not. If neither is focusable, null is passed to hideKeyboard.
        if (mEtAccount.isFocusable()) {
            hideView = mEtAccount;
        } else if (mEtPassword.isFocusable()) {
            hideView = mEtPassword;
        }
        super.hideKeyboard(hideView);

        if (CommonUtil.isBlank(pwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        }
        return true;
    }

}
