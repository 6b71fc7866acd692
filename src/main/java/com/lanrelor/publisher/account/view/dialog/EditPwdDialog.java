/*
 * Dialog for changing the password with the old one: on submit it reads three fields, validates
 * them in order, MD5-hashes the old and new passwords with Md5Util and sends an EditPasswordMsg
 * through LogicHelper.handle. Each failed step shows a toast and reports UpdatePwdByPwdCommitFail
 * with a reason type; success shows a toast, reports success and calls accountPwdLoginRepeat.
 * Close and back both go through sendMessage, which closes the dialog and then posts a Message
 * targeting 24 to mHandler. Eye icons toggle the visibility of their paired field through
 * changePwdVisible.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.helper.RegexHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.EditPasswordMsg;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

public class EditPwdDialog extends GaiaBaseDialog {
    private Button mBtnSubmit;
    private EditText mEtOldPwd;
    private ImageView mIvOldPwdEye;
    private EditText mEtNewPwd;
    private ImageView mIvNewPwdEye;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwdEye;

    public EditPwdDialog(Activity activity, Handler handler) {
        // Passes 24 and 26 to the base dialog.
        super(activity, handler, 24, 26);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_edit_pwd_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = findViewByName("gpa_ep_iv_close");
        mBtnSubmit = findViewByName("gpa_ep_btn_submit");
        mEtOldPwd = findViewByName("gpa_ep_et_old_pwd");
        mIvOldPwdEye = findViewByName("gpa_ep_iv_old_pwd_eye");
        mEtNewPwd = findViewByName("gpa_ep_et_new_pwd");
        mIvNewPwdEye = findViewByName("gpa_ep_iv_new_pwd_eye");
        mEtConfirmPwd = findViewByName("gpa_ep_et_pwd_confirm");
        mIvConfirmPwdEye = findViewByName("gpa_ep_iv_pwd_confirm_eye");
        // Copying out of all three password fields is turned off through the base class's
        // disableCopy.
        disableCopy(mEtOldPwd, mEtNewPwd, mEtConfirmPwd);
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so each press acts once; the event is consumed and
                // behaves like the close icon, targeting 24.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(24);
                    return true;
                }
                return false;
            }
        });
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnSubmit.setOnClickListener(listener);

        PasswordVisibleListener pwdViewListener = new PasswordVisibleListener();
        mIvOldPwdEye.setOnClickListener(pwdViewListener);
        mIvNewPwdEye.setOnClickListener(pwdViewListener);
        mIvConfirmPwdEye.setOnClickListener(pwdViewListener);
    }

    /**
     * 通过密码重设密码
     *
     * @param oldPwd         旧密码
     * @param newPwd         新密码
     * @param confirmNewPwd  再次输入新密码
     */
    private void resetPassword(String oldPwd, String newPwd, String confirmNewPwd) {
        // Checks run old password, new password, then network; the first failure stops the flow,
        // and both format failures report PWD_FORMAT_ERROR without saying which field failed.
        if (!checkOldPwd(oldPwd)) {
            ReportHelper.reportCommitFail("UpdatePwdByPwdCommitFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            return;
        }
        if (!checkNewPwd(newPwd, confirmNewPwd)) {
            ReportHelper.reportCommitFail("UpdatePwdByPwdCommitFail", Event.FailReasonType.PWD_FORMAT_ERROR, null);
            return;
        }
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("UpdatePwdByPwdCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            // Only the hashes are sent; they are computed from the text exactly as typed,
            // including any surrounding spaces.
            String oldEncryptPwd = Md5Util.encrypt(oldPwd);
            String newEncryptPwd = Md5Util.encrypt(newPwd);
            RequestMsg requestMsg = new RequestMsg();
            // Built from the apc id from AppInfoHelper, a null second argument, then the old and
            // new hashes.
            EditPasswordMsg editPasswordMsg = new EditPasswordMsg(AppInfoHelper.getApcId(), null,
                    oldEncryptPwd, newEncryptPwd);
            requestMsg.setFuncMsg(editPasswordMsg);
            LogicHelper.handle(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    showShortToast(RViewHelper.getStringIdByName("gpa_edit_pwd_tips_success"));
                    ReportHelper.reportEvent("UpdatePwdByPwdCommitSuccess");
                    // Runs after the success toast and report, handing control to the base class's
                    // accountPwdLoginRepeat.
                    accountPwdLoginRepeat();
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String errMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("UpdatePwdByPwdCommitFail", Event.FailReasonType.OTHER, errMsg);
                }

                @Override
                public void onFinish() {
                    // The loading view is hidden here only, not in onSuccess or onFail.
                    hideLoadingView();
                }
            });
        } catch (Exception e) { // 双保险
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_edit_pwd_tips_submit_error"));
            ReportHelper.reportCommitFail("UpdatePwdByPwdCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * 检查旧密码的格式
     *
     * @param oldPwd 旧密码
     * @return true or false
     */
    private boolean checkOldPwd(String oldPwd) {
        // The old password is only checked for being blank; no length or pattern rule applies to
        // it.
        if (CommonUtil.isBlank(oldPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_tips_old_pwd_null"));
            return false;
        }

        return true;
    }

    /**
     * 检查新密码的格式
     *
     * @param newPwd        新密码
     * @param confirmNewPwd 再次输入新密码
     * @return true or false
     */
    private boolean checkNewPwd(String newPwd, String confirmNewPwd) {
        if (CommonUtil.isBlank(newPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_tips_new_pwd_null"));
            return false;
        }

        // Length uses the trimmed text and must lie within PWD_MIN_LEN to PWD_MAX_LEN inclusive;
        // the pattern check that follows sees the untrimmed text.
        if (newPwd.trim().length() < Constants.PWD_MIN_LEN || newPwd.trim().length() > Constants.PWD_MAX_LEN) {
            showShortToast(RViewHelper.getStringIdByName("gpa_tips_new_pwd_length_error"));
            return false;
        }

        if (!RegexHelper.checkPassword(newPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_tips_new_pwd_format_error"));
            return false;
        }

        if (CommonUtil.isBlank(confirmNewPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_input_pwd_again"));
            return false;
        }

        // The match must be exact, spaces included: "abc123 " against "abc123" fails.
        if (!confirmNewPwd.equals(newPwd)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_tips_new_pwd_different"));
            return false;
        }

        return true;
    }

    private void sendMessage(int targetDialog) {
        Message message = new Message();
        // arg1 is always 25 and closeType always 0; the dialog is closed before the message is
        // posted.
        message.arg1 = 25;
        message.what = targetDialog;
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeated taps on the same view inside ButtonUtils' interval are ignored.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                sendMessage(24);
            } else if (id == mBtnSubmit.getId()) {
                String oldPwd = mEtOldPwd.getText().toString();
                String newPwd = mEtNewPwd.getText().toString();
                String confirmNewPwd = mEtConfirmPwd.getText().toString();
                resetPassword(oldPwd, newPwd, confirmNewPwd);
            }
        }
    }

    private class PasswordVisibleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each eye icon toggles only its own paired field.
            if (id == mIvOldPwdEye.getId()) {
                changePwdVisible(mIvOldPwdEye, mEtOldPwd);
            } else if (id == mIvNewPwdEye.getId()) {
                changePwdVisible(mIvNewPwdEye, mEtNewPwd);
            } else if (id == mIvConfirmPwdEye.getId()) {
                changePwdVisible(mIvConfirmPwdEye, mEtConfirmPwd);
            }
        }
    }
}
