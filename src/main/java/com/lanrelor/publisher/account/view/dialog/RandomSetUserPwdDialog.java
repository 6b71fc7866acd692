/*
 * Collects an account name, a password and its confirmation, checks them locally, and submits them
 * to set credentials for the current user. The confirm button runs submitUserPwd, which checks the
 * account, the password, the confirmation and the network in that order, and stops with a toast at
 * the first failure. On success, the password's MD5 hash is sent through LoginHelper rather than
 * the plain text, and the current UserAuthInfo is updated and saved. Close, back and success all
 * end in sendMessage(24), which closes the dialog and then posts code 24 to the shared handler.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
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
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.RegexHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.regex.Pattern;

@Deprecated
public class RandomSetUserPwdDialog extends GaiaBaseDialog {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private ImageView mIvPasswordEye;

    private EditText mEtPasswordConfirm;
    private ImageView mIvPasswordConfirmEye;

    private Button mBtnConfirm;

    /**
     * The 24 passed here is the same code that every exit path of this dialog sends.
     */
    public RandomSetUserPwdDialog(Activity activity, Handler handler) {
        super(activity, handler, 24, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_random_set_user_pwd_dialog"));

        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_rsup_iv_close");
        mEtAccount = (EditText) findViewByName("gpa_rsup_et_account");
        mEtPassword = (EditText) findViewByName("gpa_rsup_et_password");
        mIvPasswordEye = (ImageView) findViewByName("gpa_rsup_et_password_eye");
        mEtPasswordConfirm = (EditText) findViewByName("gpa_rsup_et_password_confirm");
        mIvPasswordConfirmEye = (ImageView) findViewByName("gpa_rsup_iv_password_confirm_eye");
        mBtnConfirm = (Button) findViewByName("gpa_rsup_btn_confirm");
        disableCopy(mEtPassword, mEtPasswordConfirm);
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnConfirm.setOnClickListener(listener);

        PasswordVisibleListener pwdEyeListener = new PasswordVisibleListener();
        mIvPasswordEye.setOnClickListener(pwdEyeListener);
        mIvPasswordConfirmEye.setOnClickListener(pwdEyeListener);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
                // Returning true on key-up consumes the back press before the dialog's own back
                // handling, so the exit always goes through sendMessage(24); the key-down event
                // returns false.
                if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(24);
                    return true;
                }
                return false;
            }
        });
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Taps that ButtonUtils reports as too fast for the same view id are dropped, so a
            // double tap does not submit the request twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId()) {
                sendMessage(24);
            } else if (id == mBtnConfirm.getId()) {
                submitUserPwd();
            }
        }

    }

    /**
     * Each check shows its own toast and returns false, so only the first problem is reported; the
     * network is checked last, so an input error is reported even when offline.
     */
    private void submitUserPwd() {
        String account = mEtAccount.getText().toString();
        if (!checkRegisterAccount(account)) {
            return;
        }

        String pwd = mEtPassword.getText().toString();
        if (!checkPassWord(pwd)) {
            // On Huawei devices the keyboard is brought back after a delay
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                // checkPassWord hides the keyboard before validating, so this Handler, created on
                // the click's main thread, reopens it on the password field after 1000 ms on the
                // matching manufacturer; other devices keep it hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showKeyboard(mActivity, mEtPassword);
                    }
                }, 1000L);
            }
            return;
        }

        String repwd = mEtPasswordConfirm.getText().toString();
        if (!checkConfirmPassWord(pwd, repwd)) {
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showKeyboard(mActivity, mEtPasswordConfirm);
                    }
                }, 1000L);
            }
            return;
        }

        if (!checkNetworkConnect()) {
            return;
        }

        try {
            showLoadingView();

            // Only the hash of the password is sent; the account is sent exactly as entered.
            String pwdMD5 = Md5Util.encrypt(pwd);
            LoginHelper.randomRegUserPwd(account, pwdMD5, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    // The current UserAuthInfo is updated in place with registration and login
                    // type 2 and the new user name, then saved with 2 before the dialog closes.
                    UserAuthInfo userAuth = UserAuthHelper.getCurrent();
                    userAuth.setRegType(2);
                    userAuth.setLoginType(2);
                    userAuth.setUserName(account);

                    UserAuthHelper.save(userAuth, 2);

                    hideLoadingView();
                    showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_success"));
                    sendMessage(24);
                }

                @Override
                public void onFail(int code, String message) {
                    // A failure only shows the server message and leaves the dialog open for
                    // another attempt.
                    showShortToast(message);
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }

            });
        } catch (Exception e) {
            // Catches exceptions thrown while hashing the password or issuing the request, and
            // reports a generic failure.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_set_user_pwd_tips_fail"));
        }
    }

    private class PasswordVisibleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == mIvPasswordEye.getId()) {
                changePwdVisible(mIvPasswordEye, mEtPassword);
            } else if (id == mIvPasswordConfirmEye.getId()) {
                changePwdVisible(mIvPasswordConfirmEye, mEtPasswordConfirm);
            }
        }
    }

    /**
     * The dialog is closed before posting, so the handler reacts after it is gone; unlike the
     * other upgrade dialogs, arg1 stays at its default 0.
     */
    private void sendMessage(int targetDialog) {
        Message message = new Message();
        message.what = targetDialog;
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    /**
     * Blank input moves focus to the account field. Otherwise the trimmed length must lie within
     * ACCOUNT_MIN_LEN..ACCOUNT_MAX_LEN, the text must contain a letter, and it must be 6 to 14
     * ASCII letters or digits.
     */
    private boolean checkRegisterAccount(String account) {
        if (CommonUtil.isBlank(account)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_null"));
            mEtAccount.requestFocus();
            return false;
        }

        int length = account.trim().length();
        if (Constants.ACCOUNT_MIN_LEN <= length && length <= Constants.ACCOUNT_MAX_LEN) {

            // Account without any letter
            Pattern patternPureNumber = Pattern.compile("^[^a-zA-Z]+$");
            // Matches text with no ASCII letter, such as "123456" or "12-34!", which gets its own
            // toast, separate from other format errors.
            boolean bPureNumber = patternPureNumber.matcher(account).matches();
            if (bPureNumber) {
                showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_must_has_alphabet"));
                return false;
            }

            // Runs on the untrimmed text, so surrounding spaces fail here even when the trimmed
            // length passed; "abc123" passes, while "abc_12" fails because of the underscore.
            Pattern pattern = Pattern.compile("^(?=.*[A-Z|a-z].*)[0-9a-zA-Z]{6,14}$");
            boolean bValidAccount = pattern.matcher(account).matches();
            if (!bValidAccount) {
                showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_rule_error"));
                return false;
            }

            return true;
        }

        showShortToast(RViewHelper.getStringIdByName("gpa_register_account_tips_account_length_error"));
        return false;
    }

    /**
     * The keyboard is hidden first, using the account field if it is focusable, else the password
     * field, else null; the length limits are checked on the untrimmed text before the RegexHelper
     * rule.
     */
    private boolean checkPassWord(String password) {
        View focusView = null;
        if (mEtAccount.isFocusable()) {
            focusView = mEtAccount;
        } else if (mEtPassword.isFocusable()) {
            focusView = mEtPassword;
        }
        super.hideKeyboard(focusView);

        if (TextUtils.isEmpty(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        }

        if (password.length() < Constants.PWD_MIN_LEN || password.length() > Constants.PWD_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_length_error"));
            return false;
        }

        if (!RegexHelper.checkPassword(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_format_error"));
            return false;
        }

        return true;
    }

    /**
     * The two strings must match exactly, so case and spaces count.
     */
    private boolean checkConfirmPassWord(String password, String repeatPwd) {
        if (CommonUtil.isBlank(repeatPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_input_pwd_again"));
            return false;
        }

        if (!repeatPwd.equals(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_different"));
            return false;
        }

        return true;
    }
}
