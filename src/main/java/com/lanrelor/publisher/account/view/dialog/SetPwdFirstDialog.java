/*
 * Shows a dialog in which the signed-in user sets a password for the first time, checks both
 * entries locally, then sends an MD5 hash of the new password through LogicHelper. The outcome
 * depends on mBehaveType. With 0, the result goes to AccountManager's set-password listener and
 * the host activity is finished. With 2, control goes back to the host through the shared Handler,
 * using sendMessage with a target id. The close icon, the skip text and the back key all use the
 * same branching, and mDialogRate picks the target id for type 2.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.helper.RegexHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.SetPasswordMsg;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.regex.Pattern;

/**
 * 首次设置密码dialog
 */
@Deprecated
public class SetPwdFirstDialog extends GaiaBaseDialog {
    /**
     * A value of 1 shows the skip text. With behave type 2, a value of 2 makes cancelling remove
     * the current user auth and send target 9; any other value sends target 16.
     */
    protected int mDialogRate;

    protected EditText mEtNewPwd;
    protected EditText mEtConfirmPwd;
    protected Button mBtnSubmit;
    protected TextView mTvSkip;
    protected ImageView mIvNewPwd;
    protected ImageView mIvConfirmPwd;

    /**
     * With 0, results go to the AccountManager listener and the activity finishes. With 2, results
     * go out as handler messages. Any other value just closes and finishes on cancel, and sends 16
     * on success.
     */
    private int mBehaveType;
    /**
     * Read once at construction; if null, the account tip keeps its layout text.
     */
    private final UserAuthInfo mUserAuthInfo;

    public SetPwdFirstDialog(Activity activity, Handler handler, int fromDialog, int dialogRate, int behaveType) {
        // The fixed 5 passed here is the same value that sendMessage puts in arg1.
        super(activity, handler, fromDialog, 5);
        this.mDialogRate = dialogRate;
        mUserAuthInfo = UserAuthHelper.getCurrent();
        this.mBehaveType = behaveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_set_password_dialog"));

        // initClickListener must follow initView, because it registers listeners on the fields
        // initView assigns; in the other order those fields are null and registration throws.
        initView();
        initClickListener();
    }

    private void initView() {
        // The close icon is an inherited field, assigned here so the listeners can be attached to
        // it.
        mIvClose = (ImageView) findViewByName("gpa_sp_iv_close");
        if (mUserAuthInfo != null) {
            String account = mUserAuthInfo.getShowName();
            TextView tvAccountTips = (TextView) findViewByName("gpa_sp_tv_tips_account");
            String accountTipsTemp = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_set_pwd_msg_description"));
            // The resource string is a format template whose placeholder takes the display name,
            // and the result is parsed as HTML so markup in the template renders.
            String accountTips = String.format(accountTipsTemp, account);
            tvAccountTips.setText(Html.fromHtml(accountTips));
        }

        mEtNewPwd = (EditText) findViewByName("gpa_sp_et_pwd");
        mEtConfirmPwd = (EditText) findViewByName("gpa_sp_et_pwd_confirm");
        mIvNewPwd = (ImageView) findViewByName("gpa_sp_iv_pwd_eye");
        mIvConfirmPwd = (ImageView) findViewByName("gpa_sp_iv_pwd_confirm_eye");
        disableCopy(mEtNewPwd, mEtConfirmPwd);

        mBtnSubmit = (Button) findViewByName("gpa_sp_btn_submit");

        mTvSkip = (TextView) findViewByName("gpa_sp_tv_cancel");
        if (mDialogRate == 1) {
            mTvSkip.setVisibility(View.VISIBLE);
        } else {
            mTvSkip.setVisibility(View.GONE);
        }
    }

    protected void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnSubmit.setOnClickListener(listener);
        mTvSkip.setOnClickListener(listener);

        PasswordVisibleListener passWordViewListener = new PasswordVisibleListener();
        mIvNewPwd.setOnClickListener(passWordViewListener);
        mIvConfirmPwd.setOnClickListener(passWordViewListener);

    }

    /**
     * Toggles masking only for the field paired with the tapped eye icon, matched by view id.
     */
    private class PasswordVisibleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == mIvNewPwd.getId()) {
                changePwdVisible(mIvNewPwd, mEtNewPwd);
            } else if (id == mIvConfirmPwd.getId()) {
                changePwdVisible(mIvConfirmPwd, mEtConfirmPwd);
            }
        }
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Repeated fast taps on the same view are dropped, so submit cannot start two requests
            // at once.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mBtnSubmit.getId()) {
                commitSetPwd();
            } else if (id == mIvClose.getId() || id == mTvSkip.getId()) {
                String getStringName = "";
                if (id == mIvClose.getId()) {

                }
                // Type 2 hands off to the host; sendMessage already closes the dialog, so the
                // return skips finishing the activity.
                if (mBehaveType == 2) {
                    if(mDialogRate == 2) {
                        UserAuthHelper.removeCurrent();
                        sendMessage(9);
                    } else {
                        sendMessage(16);
                    }
                    return;
                } else if (mBehaveType == 0) {
                    // 跳过
                    getStringName = "gpa_set_pwd_btn_text_skip";
                    String getStringValue = getContext().getResources().getString(RViewHelper.getStringIdByName(getStringName));
                    AccountManager.getInstance().getSetPwdListener().onFailed(getStringValue);
                }
                closeDialog(0);
                mActivity.finish();
            }
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only key-up is acted on, and returning true consumes it so the default back
                // handling does not also run. Every other key or action returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mBehaveType == 2) {
                        if(mDialogRate == 2) {
                            UserAuthHelper.removeCurrent();
                            sendMessage(9);
                        } else {
                            sendMessage(16);
                        }
                        return true;
                    }
                    if (mBehaveType == 0) {
                        String errorMsg = "";
                        String getStringName = "gpa_set_pwd_btn_text_skip";
                        errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName(getStringName));
                        AccountManager.getInstance().getSetPwdListener().onFailed(errorMsg);
                    }
                    closeDialog(0);
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks run in order: new password, then confirmation, then network. Each failing check shows
     * its own toast, so only the first problem is reported and nothing is sent.
     */
    protected void commitSetPwd() {
        String newPwd = mEtNewPwd.getText().toString();
        String confirmPwd = mEtConfirmPwd.getText().toString();
        if (!checkPassword(newPwd)) {
            return;
        }
        if (!checkConfirmPassword(newPwd, confirmPwd)) {
            return;
        }
        if (!checkNetworkConnect()) return;

        try {
            showLoadingView();
            // Only the hash goes into SetPasswordMsg; the typed text is never put in the request.
            final String encryptPwd = Md5Util.encrypt(newPwd);

            RequestMsg requestMsg = new RequestMsg();
            SetPasswordMsg setPasswordMsg = new SetPasswordMsg(encryptPwd);
            requestMsg.setFuncMsg(setPasswordMsg);
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    // The stored password flag is updated before routing, so later flows see that
                    // the user now has a password.
                    UserAuthHelper.updatePwdFlag();
                    showShortToast(RViewHelper.getStringIdByName("gpa_set_pwd_tips_set_success"));
                    if (mBehaveType == 0) {
                        AccountManager.getInstance().getSetPwdListener().onSuccess();
                        closeDialog(0);
                        mActivity.finish();
                        return;
                    }

                    // Every behave type other than 0 goes on to target 16 through the handler.
                    sendMessage(16);
                }

                @Override
                public void onFail(int ret, String message) {
                    // On failure the dialog stays open with the entries kept, so the user can
                    // retry.
                    showShortToast(message);
                    String.format("ret : %d, message : %s", ret, message);

                }

                @Override
                public void onFinish() {
                    // Hides the loader shown before the request, after either outcome.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Errors thrown while hashing or building and dispatching the request hide the loader
            // and show a generic error toast instead of a server message.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_set_pwd_tips_set_error"));
        }
    }

    /**
     * Closes the dialog first and then posts to the host. For example, sendMessage(16) posts
     * what=16, arg1=5.
     */
    protected void sendMessage(int targetDialog) {
        Message message = new Message();
        message.arg1 = 5;
        message.what = targetDialog;
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    /**
     * Returns false after a toast for the first failing rule: blank input, a trimmed length
     * outside PWD_MIN_LEN..PWD_MAX_LEN, or a format RegexHelper rejects. Leading and trailing
     * spaces don't count toward the length, but they stay in the value that RegexHelper checks and
     * that is later hashed.
     */
    protected boolean checkPassword(String password) {
        boolean checkParams = false;
        String getToastStrName = null;
        Pattern p = Pattern.compile("^[\u4e00-\u9fff\u3400-\u4DBF\uF900-\uFAD9"
                + "\\\u00b7" // 点
                + "\u2022" // 实心小圆圈
                + "]{2,}$");
        if (CommonUtil.isBlank(password)) {
            getToastStrName = "gpa_password_tips_pwd_null";
        } else if (password.trim().length() < Constants.PWD_MIN_LEN || password.trim().length() > Constants.PWD_MAX_LEN) {
            getToastStrName = "gpa_password_tips_pwd_length_error";
        } else if (!RegexHelper.checkPassword(password)) {
            getToastStrName = "gpa_password_tips_pwd_format_error";
        } else {
            checkParams = true;
        }
        if (!checkParams) {
            int resId = RViewHelper.getStringIdByName(getToastStrName);
            showShortToast(resId);

            mActivity.getResources().getString(resId);
            return false;
        }
        return true;
    }

    /**
     * Runs only after checkPassword passes. A blank confirmation asks for the password again, and
     * any mismatch under exact, case-sensitive String.equals reports that the passwords differ.
     */
    protected boolean checkConfirmPassword(String password, String confirmPwd) {
        boolean checkParams = false;
        String getToastStrName = null;
        Pattern p = Pattern.compile("^[\u4e00-\u9fff\u3400-\u4DBF\uF900-\uFAD9"
                + "\\\u00b7" // 点
                + "\u2022" // 实心小圆圈
                + "]{2,}$");
        if (CommonUtil.isBlank(confirmPwd)) {
            getToastStrName = "gpa_password_tips_input_pwd_again";
        } else if (!confirmPwd.equals(password)) {
            getToastStrName = "gpa_password_tips_pwd_different";
        } else {
            checkParams = true;
        }
        if (!checkParams) {
            int resId = RViewHelper.getStringIdByName(getToastStrName);
            showShortToast(resId);

            mActivity.getResources().getString(resId);
            return false;
        }
        return true;
    }
}
