/*
 * Shows a registration form with account, password and confirmation fields, checks them in a fixed
 * order, then sends either a normal registration or an upgrade of the current random user. The
 * choice rests on two flags read once in the constructor, bindCpUser and randomUserUpgrade, which
 * also decide which failure event is reported, where back and close lead, and what happens after
 * success. The dialog never opens the next screen itself: sendMessage closes it and posts a
 * Message to the handler given to the base class, with the target in what. Results come back
 * through RequestListener callbacks, whose onFinish hides the loading view.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.helper.BindCpUserHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.RegexHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAccountDialog extends GaiaBaseDialog {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private EditText mEtPasswordConfirm;
    private ImageView mIvPasswordEye;
    private ImageView mIvPasswordConfirmEye;
    private Button mBtnRegister;

    /**
     * Filled only when BindCpUserHelper returns user info at construction; otherwise cpUserId
     * stays 0 and the token and expand data stay null, and those defaults are still passed to
     * LoginHelper.registerAccount on the normal path.
     */
    private boolean bindCpUser;
    private int cpUserId;
    private String cpUserToken;
    private String cpExpandData;

    /**
     * Read once at construction. When both flags are true, bindCpUser wins for back, close and
     * validation-failure reports, but this flag wins for which request registerAccount sends.
     */
    private boolean randomUserUpgrade;

    public RegisterAccountDialog(Activity activity, Handler handler, int fromDialog) {
        // The same 4 is written into arg1 of every Message that sendMessage posts.
        super(activity, handler, fromDialog, 4);
        BindCpUserHelper.CpUserInfo cpUserInfo = BindCpUserHelper.getCpUserInfo();
        if (cpUserInfo != null) {
            bindCpUser = true;
            cpUserId = cpUserInfo.getCurrCpUserId();
            cpUserToken = cpUserInfo.getCurrCpUserToken();
            cpExpandData = cpUserInfo.getCurrCpExpandData();
        }
        randomUserUpgrade = RandomUserUpgradeHelper.checkUpgradeFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_register_account_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        // 获取控件引用
        mIvBack = (ImageView) findViewByName("gpa_ra_iv_back");
        // With mFromDialog 0 there is no earlier dialog to return to, so the back icon is hidden;
        // the back key and close icon then cancel the login instead of posting a message.
        if (mFromDialog == 0) {
            mIvBack.setVisibility(View.GONE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
        }

        mIvClose = (ImageView) findViewByName("gpa_ra_iv_close");

        mEtAccount = (EditText) findViewByName("gpa_ra_et_account");

        mEtPassword = (EditText) findViewByName("gpa_ra_et_password");

        mEtPasswordConfirm = (EditText) findViewByName("gpa_ra_et_password_confirm");

        mIvPasswordEye = (ImageView) findViewByName("gpa_ra_et_password_eye");

        mIvPasswordConfirmEye = (ImageView) findViewByName("gpa_ra_iv_password_confirm_eye");

        mBtnRegister = (Button) findViewByName("gpa_ra_btn_register");

        // Applies the base-class disableCopy to both password fields; the account field is left
        // out.
        disableCopy(mEtPassword, mEtPasswordConfirm);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP and returning true makes one press route once, and the
                // release never reaches the dialog's default back handling; every other key and
                // the key-down return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Same priority as the close and back icons: binding returns to mFromDialog,
                    // upgrade mode goes to target 50, otherwise cancel or return. Close type is
                    // always 0 here.
                    if (bindCpUser) {
                        sendMessage(mFromDialog, -1, 0);
                    } else if (randomUserUpgrade) {
                        sendMessage(50, -1, 0);
                    } else {
                        if (mFromDialog == 0) {
                            cancelLogin();
                        } else {
                            sendMessage(mFromDialog, -1, 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initClickListener() {
        DialogListener mDialogClickListener = new DialogListener();
        mIvClose.setOnClickListener(mDialogClickListener);
        mIvBack.setOnClickListener(mDialogClickListener);
        mBtnRegister.setOnClickListener(mDialogClickListener);

        PasswordVisibleListener mPasswordVisibleListener = new PasswordVisibleListener();
        mIvPasswordEye.setOnClickListener(mPasswordVisibleListener);
        mIvPasswordConfirmEye.setOnClickListener(mPasswordVisibleListener);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // 防止连点
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId() || id == mIvBack.getId()) { //关闭或返回
                // Close gives 0 and back gives 1; the value only reaches closeDialog through
                // sendMessage, and is unused when cancelLogin is taken.
                int dialogCloseType = (id == mIvClose.getId()) ? 0 : 1;
                if (bindCpUser) {//退回到上个页面
                    sendMessage(mFromDialog, -1, dialogCloseType);
                } else if (randomUserUpgrade) {
                    sendMessage(50, -1, dialogCloseType);
                } else {
                    if (mFromDialog == 0) {
                        cancelLogin();
                    } else {
                        sendMessage(mFromDialog, -1, dialogCloseType);
                    }
                }
            } else if (id == mBtnRegister.getId()) {  // 注册
                registerAccount();
            }
        }
    }

    /**
     * Checks run in order account, password, confirmation, network; the first failing check has
     * already shown its own toast, so this method only reports the reason and returns. Binding
     * reports under BindCpUserPwdRegFail, upgrade under UpgradeUserPwdRegFail, and a normal
     * registration through reportLoginFail.
     */
    private void registerAccount() {
        // 账号
        String mAccount = mEtAccount.getText().toString();
        if (!checkRegisterAccount(mAccount)) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
            }
            return;
        }

        // 密码
        String pwd = mEtPassword.getText().toString();
        if (!checkPassWord(pwd)) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.PWD_FORMAT_ERROR, null);
            }
            return;
        }

        // 确认密码
        String repwd = mEtPasswordConfirm.getText().toString();
        if (!checkConfirmPassWord(pwd, repwd)) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.CONFIRM_PWD_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.CONFIRM_PWD_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.CONFIRM_PWD_ERROR, null);
            }
            return;
        }

        // check network
        if (!checkNetworkConnect()) {
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.NETWORK_ERROR, null);
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.NETWORK_ERROR, null);
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.NETWORK_ERROR, null);
            }
            return;
        }
        try {
            // 实现注册逻辑
            showLoadingView();
            // Only the MD5 hash leaves this method; both the upgrade and the normal request
            // receive md5Pwd, never the typed password.
            String md5Pwd = Md5Util.encrypt(pwd);
            // The upgrade branch skips LoginHelper.registerAccount entirely, so cpUserId and the
            // other bind fields are not sent even when bindCpUser is also true.
            if (randomUserUpgrade) {
                //随机用户升级
                randomUserUpgrade(mAccount, md5Pwd);
            } else {
                //普通注册
                LoginHelper.registerAccount(mAccount, md5Pwd, cpUserId, cpUserToken, cpExpandData, new RequestListener() {

                    @Override
                    public void onSuccess(IResponse response) {
                        LoginAccountResponse loginAccountReponse = (LoginAccountResponse) response;
                        // Both flags come from getIdentityType: 0 gives identity 0 and adult 0, 1
                        // gives identity 1 and adult 0, 2 gives identity 1 and adult 1.
                        int identityFlag = (loginAccountReponse.getIdentityType() == 0) ? 0 : 1;
                        int adultFlag = (loginAccountReponse.getIdentityType() == 2) ? 1 : 0;
                        UserAuthInfo mUserAuthInfo = new UserAuthInfo(loginAccountReponse.getUserId(),
                                loginAccountReponse.getOpenId(), loginAccountReponse.getOpenToken(), loginAccountReponse.getUserName(), loginAccountReponse.getNickName(),
                                loginAccountReponse.getMobile(), identityFlag, adultFlag, loginAccountReponse.getAge(), 1, 2,
                                2, new Date(), 1, loginAccountReponse.getRealNameType(), loginAccountReponse.getBindTapFlag());
                        // Only a binding registration records the cp user id on the saved info;
                        // otherwise the field keeps whatever UserAuthInfo's constructor sets.
                        if (bindCpUser) {
                            mUserAuthInfo.setCpUserId(cpUserId);
                        }
                        UserAuthHelper.save(mUserAuthInfo, 2);

                        showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_register_success"));

                        // 渠道登录上报
                        OrionEventHelper.reportEventChannelLogin();

                        if (bindCpUser) {
                            ReportHelper.reportEvent("BindCpUserPwdRegSuccess");
                        } else {
                            ReportHelper.reportLoginSuccess(2, mUserAuthInfo.getRegType(), 1,
                                    3, 0);
                        }

                        // Binding success ends in the base-class bindCpUserSuccess instead of
                        // posting target 16, so the handler gets no registration-complete message
                        // in that case.
                        if (bindCpUser) {
                            //1.绑定cp用户成功，直接回调成功
                            bindCpUserSuccess();
                        } else {
                            //2.通知处理器注册完成
                            sendMessage(16, -1, 0);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showShortToast(message);
                        // For example code 1001 with message "busy" becomes "ret : 1001, message :
                        // busy".
                        String msgInfo = String.format("ret : %d, message : %s", code, message);
                        if (bindCpUser) {
                            ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.OTHER, msgInfo);
                        } else {
                            ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.OTHER, msgInfo);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure alike, so each callback can leave the
                        // loading view to this.
                        hideLoadingView();
                    }
                });
            }
        } catch (Exception e) {
            // Reached for exceptions thrown while hashing or starting the request; the loading
            // view is hidden here because onFinish may never run.
            PublishLog.printStackTrace(e);
            hideLoadingView();

            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_register_error"));
            if (bindCpUser) {
                ReportHelper.reportCommitFail("BindCpUserPwdRegFail", Event.FailReasonType.OTHER, e.getMessage());
            } else if (randomUserUpgrade) {
                ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.OTHER, e.getMessage());
            } else {
                ReportHelper.reportLoginFail(2, 3, Event.FailReasonType.OTHER, e.getMessage());
            }
        }
    }

    /**
     * 功能描述：随机用户升级为普通用户
     */
    private void randomUserUpgrade(final String account, String pwd) {
        // Turns the random user held by UserAuthHelper.getCurrent into a password account by
        // changing that same object in place: register and login type become 2, the user name
        // becomes the typed account and the user id comes from the response, then it is saved. It
        // is called with showLoadingView already shown by registerAccount and shows it again.
        try {
            showLoadingView();
            LoginHelper.randomRegUserPwd(account, pwd, new RequestListener() {

                @Override
                public void onSuccess(IResponse response) {
                    RandomUpgradeResponse randomUpgradeResponse = (RandomUpgradeResponse) response;
                    UserAuthInfo mUserAuthInfo = UserAuthHelper.getCurrent();
                    mUserAuthInfo.setRegType(2);
                    mUserAuthInfo.setLoginType(2);
                    mUserAuthInfo.setUserName(account);//更新用户名
                    mUserAuthInfo.setUserId(randomUpgradeResponse.getUserId());//更新用户ID

                    UserAuthHelper.save(mUserAuthInfo, 2);

                    // 渠道登录上报
                    OrionEventHelper.reportEventChannelLogin();
                    // onFinish hides the loading view again after this callback.
                    hideLoadingView();

                    // dialog提示
                    showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_success"));

                    ReportHelper.reportEvent("UpgradeUserPwdRegSuccess");

                    // Success posts target 51, while cancelling in upgrade mode posts 50, so the
                    // handler can tell the outcomes apart.
                    sendMessage(51, -1, 0);
                }

                @Override
                public void onFail(int code, String message) {
                    showShortToast(message);
                    String msgInfo = String.format("ret : %d, message : %s", code, message);
                    // Unlike the success path, failure leaves the dialog open so the user can edit
                    // and retry.
                    ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.OTHER, msgInfo);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            hideLoadingView();

            showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_fail"));
            ReportHelper.reportCommitFail("UpgradeUserPwdRegFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * Every shown caller passes -1 as dialogRate. The dialog is closed before the message is
     * posted, so the handler's reaction always finds this dialog dismissed.
     */
    private void sendMessage(int targetDialog, int dialogRate, int dialogCloseType) {
        Message mMessage = new Message();
        mMessage.arg1 = 4;
        mMessage.arg2 = dialogRate;
        mMessage.what = targetDialog;
        closeDialog(dialogCloseType);
        mHandler.sendMessage(mMessage);
    }

    /**
     * Four gates in order: blank, trimmed length, at least one ASCII letter, then the full
     * character rule. Only the blank case moves focus back to the account field.
     */
    private boolean checkRegisterAccount(String account) {
        if (CommonUtil.isBlank(account)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_null"));
            mEtAccount.requestFocus();
            return false;
        }

        // Length is measured after trimming but the patterns below see the raw text, so " abc123"
        // passes the length gate at 6 and is then rejected by the rule pattern because of its
        // space.
        int length = account.trim().length();

        // 长度是6-14之间的任意字符
        if (length < Constants.ACCOUNT_MIN_LEN || length > Constants.ACCOUNT_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_length_error"));
            return false;
        }

        // Matches only when no ASCII letter is present, for example "123456", giving the more
        // specific must-have-letter toast before the general rule check.
        Pattern alphbeticPattern = Pattern.compile("^[^a-zA-Z]+$");
        Matcher alphbeticMatcher = alphbeticPattern.matcher(account);
        if (alphbeticMatcher.matches()) { // 必须包含字母
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_must_has_alphabet"));
            return false;
        }

        // 一层筛选：必须有字母，长度6-14，不能使用下划线，汉字，特殊字符
        String pattern = "^(?=.*[A-Z|a-z].*)[0-9a-zA-Z]{6,14}$";
        Pattern patt = Pattern.compile(pattern);
        Matcher m = patt.matcher(account);
        if (!m.matches()) {//如果不满足一层筛选
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_rule_error"));
            return false;
        }

        return true;
    }

    /**
     * 验证密码
     */
    private boolean checkPassWord(String pwd) {
        // Picks the first focusable field in the order account, password, confirmation just to
        // hide the keyboard, which happens before any check and so also when the password is
        // valid.
        View mFocusView = null;
        if (mEtAccount.isFocusable()) {//优先处理账号
            mFocusView = mEtAccount;
        } else if (mEtPassword.isFocusable()) {
            mFocusView = mEtPassword;
        } else if (mEtPasswordConfirm.isFocusable()) {
            mFocusView = mEtPasswordConfirm;
        }

        super.hideKeyboard(mFocusView);
        // Unlike the account and confirmation checks, this test is not blank-based: a password of
        // spaces passes here and goes on to the length and RegexHelper checks.
        if (TextUtils.isEmpty(pwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        }
        // Length counts the untrimmed text, and the bounds come from Constants rather than the
        // pattern used for the account.
        int length = pwd.length();
        // 长度是6-16之间
        if (length < Constants.PWD_MIN_LEN || length > Constants.PWD_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_length_error"));
            return false;
        }

        //验证密码
        if (!RegexHelper.checkPassword(pwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_format_error"));
            return false;
        }

        return true;
    }

    /**
     * 验证确认密码
     */
    private boolean checkConfirmPassWord(String pwd, String repwd) {
        // A confirmation of only spaces gets the enter-again toast; otherwise it must equal the
        // password exactly, with no trimming, so a trailing space gives the passwords-differ
        // toast.
        if (CommonUtil.isBlank(repwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_input_pwd_again"));
            return false;
        }
        if (!repwd.equals(pwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_different"));
            return false;
        }
        return true;
    }

    /**
     * One listener serves both eye icons; each icon toggles only its own field through the
     * base-class changePwdVisible.
     */
    private class PasswordVisibleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == mIvPasswordEye.getId()) {
                changePwdVisible(mIvPasswordEye, mEtPassword);
            } else if (id == mIvPasswordConfirmEye.getId()) {
                changePwdVisible(mIvPasswordConfirmEye, mEtPasswordConfirm);
            }
        }
    }
}
