/*
 * Shows a password login screen for one fixed mobile number, sends the typed password as an MD5
 * hash through LoginHelper, and on success saves the returned account as UserAuthInfo and reports
 * the login. Every exit path goes through sendMessage, which closes this dialog first and then
 * posts a Message to the shared Handler naming the next dialog to show. onCreate must run initView
 * before initClickListener, because the listeners are attached to views that initView looks up.
 * Report calls throughout pass 9 and currentDialog to tag the events.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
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

import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.UdeskHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;

public class LoginMobilePwdDialog extends GaiaBaseDialog {

    private ImageView mIvPasswordEye;
    private EditText mEtPassword;
    private TextView mTvVcodeLogin, mTvAppeal;
    private Button mBtnLogin;

    /**
     * Set once in the constructor and never changed; used for the account hint, the login request,
     * the countdown lookup and the "mobile" extra sent with every message targeting 18.
     */
    private String mMobile;

    public LoginMobilePwdDialog(Activity activity, Handler handler, int fromDialog, String mobile) {
        // The same 74 is written into arg1 of every Message this dialog sends, so both places must
        // change together.
        super(activity, handler, fromDialog, 74);
        this.mMobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_pwd_login_dialog"));

        initView();
        initClickListener();
    }

    private void initView() {
        // 返回/退出
        mIvBack = (ImageView) findViewByName("gpa_mpl_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_mpl_iv_close");

        // 账号
        TextView mTvAccountTips = (TextView) findViewByName("gpa_mpl_tv_account_tips");
        // The localized string is a format pattern with one placeholder, and it is rendered as
        // HTML, so its markup survives into the TextView.
        String mobilePwdLoginTips = mActivity.getString(RViewHelper.getStringIdByName("gpa_mobile_pwd_login_tips"));
        String mobileTips = mMobile;
        // A blank number is passed into the hint as it is; only a non-blank one goes through
        // CommonUtil.getShowMobile.
        if (!CommonUtil.isBlank(mobileTips)) {
            mobileTips = CommonUtil.getShowMobile(mMobile);
        }
        mTvAccountTips.setText(Html.fromHtml(String.format(mobilePwdLoginTips, mobileTips)));

        // 密码
        mEtPassword = (EditText) findViewByName("gpa_mpl_et_password");
        // Comes from the base dialog and applies to the password field only.
        disableCopy(mEtPassword);
        // 密码是否可见
        mIvPasswordEye = (ImageView) findViewByName("gpa_mpl_iv_password_eye");

        // 登录
        mBtnLogin = (Button) findViewByName("gpa_mpl_btn_login");

        // 验证码登录
        mTvVcodeLogin = (TextView) findViewByName("gpa_mpl_tv_pwd_login");

        // 申诉
        mTvAppeal = (TextView) findViewByName("gpa_mpl_tv_appeal");
        // The appeal link is built as an HTML anchor around the URL from UdeskHelper and given to
        // WebViewHelper together with the colour resource name "gpa_red_E6".
        String gaiaUrl = UdeskHelper.generateGaiaUdeskUrl();
        String textAppealTips = String.format("<a href='%s'>客服申诉</a>", gaiaUrl);

        WebViewHelper.setTextWebView(mActivity, mTvAppeal, textAppealTips, "gpa_red_E6");
    }

    private void initClickListener() {
        // One listener instance serves all four views, so its fast double click guard is shared by
        // them.
        DialogListener dialogListener = new DialogListener();
        mIvClose.setOnClickListener(dialogListener);
        mIvBack.setOnClickListener(dialogListener);
        mBtnLogin.setOnClickListener(dialogListener);
        mTvVcodeLogin.setOnClickListener(dialogListener);
        mIvPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 密码是否可见
                changePwdVisible(mIvPasswordEye, mEtPassword);
            }
        });
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release event is handled, so one press sends one message; returning
                // true consumes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(18, -1, 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void loginMobilePwd() {
        String password = mEtPassword.getText().toString();
        // checkLoginPwd also hides the keyboard, so a blank password leaves the user with a toast
        // and no keyboard.
        if (!checkLoginPwd(password)) {
            ReportHelper.reportLoginFail(9, currentDialog, Event.FailReasonType.PWD_FORMAT_ERROR, null);
            // On Huawei devices the keyboard is shown again one second later, after it was hidden
            // in checkLoginPwd.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) { //华为机型兼容
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showKeyboard(mActivity, mEtPassword);
                    }
                }, 1000L);
            }
            return; // 密码为空
        }
        // The network check runs only after the password passes, so a blank password is reported
        // as a format error even when offline.
        if (!checkNetworkConnect()) {
            ReportHelper.reportLoginFail(9, currentDialog, Event.FailReasonType.NETWORK_ERROR, null);
            return; // 网络错误
        }
        try {
            showLoadingView();
            // Only the hash leaves the device; the plain text stays in the EditText.
            String md5Password = Md5Util.encrypt(password);
            LoginHelper.loginMobilePwd(mMobile, md5Password, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    LoginAccountResponse loginResponse = (LoginAccountResponse) response;
                    // identityType 0 gives identityFlag 0 and adultFlag 0; 1 gives 1 and 0; 2
                    // gives 1 and 1.
                    int identityFlag = (loginResponse.getIdentityType() == 0 ? 0 : 1);
                    int adultFlag = (loginResponse.getIdentityType() == 2 ? 1 : 0);
                    int authType = 0;
                    UserAuthInfo userInfo = new UserAuthInfo(loginResponse.getUserId(), loginResponse.getOpenId(),
                            loginResponse.getOpenToken(), loginResponse.getUserName(), loginResponse.getNickName(),
                            loginResponse.getMobile(), identityFlag, adultFlag, loginResponse.getAge(),
                            loginResponse.getPwdFlag(), loginResponse.getRegType(), 2,
                            new Date(), authType, loginResponse.getRealNameType(), loginResponse.getBindTapFlag());
                    // 保存用户信息
                    UserAuthHelper.save(userInfo, 2);
                    // Runs only after UserAuthHelper.save, so the saved user exists before any
                    // login event is sent.
                    OrionEventHelper.reportEventChannelLogin();
                    // 登录成功埋点上报
                    int hasMobile = 1;
                    ReportHelper.reportLoginSuccess(9, userInfo.getRegType(), authType, currentDialog, hasMobile);
                    // Sent last, after the user is saved and the success report is made, and it
                    // also closes this dialog.
                    sendMessage(16);
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    // For example ret 1001 with message "locked" is reported as "ret : 1001,
                    // message : locked".
                    String loginFailMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportLoginFail(9, currentDialog, Event.FailReasonType.OTHER, loginFailMsg);
                }

                @Override
                public void onFinish() {
                    // Hides the loading view for both success and failure, so neither callback
                    // hides it itself.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown before the request is handed off, such as from hashing; the
            // loading view shown just above is hidden here.
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_disable"));
            ReportHelper.reportLoginFail(9, currentDialog, Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * Sends a login verification code and then goes to dialog 18 with the same bundle as other
     * moves there.
     */
    @Deprecated
    private void sendVerifyCode() {
        if (!checkNetworkConnect()) {
            return; // 网络错误
        }
        // A positive countdown means a code was sent recently, so the dialog moves on without
        // requesting another one.
        int countdown = SendMessageHelper.getCountdown(mMobile, VerifyType.LOGIN.getType());
        if (countdown > 0) {
            sendMessage(18); // 已获取验证码
        } else {
            showLoadingView();
            SendMessageHelper.sendMessage(VerifyType.LOGIN.getType(), mMobile, null, new SendMessageListener() {
                @Override
                public void onSuccess() {
                    hideLoadingView();
                    showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                    sendMessage(18);
                }

                @Override
                public void onFail(String message) {
                    hideLoadingView();
                    showShortToast(message);
                }
            });
        }
    }

    private void sendMessage(int dialog) {
        sendMessage(dialog, -1, 0);
    }

    /**
     * dialog becomes what, dialogRate becomes arg2, and closeType is handed to closeDialog.
     */
    private void sendMessage(int dialog, int dialogRate, int closeType) {
        Message msg = new Message();
        msg.arg1 = 74;
        msg.arg2 = dialogRate;
        msg.what = dialog;
        // Only messages targeting 18 carry the verify type and the mobile, so any other target
        // receives no bundle.
        if (dialog == 18) {
            Bundle bundle = new Bundle();
            bundle.putInt("verifyType", VerifyType.LOGIN.getType());
            bundle.putString("mobile", mMobile);
            msg.setData(bundle);
        }
        // The dialog is closed before the Message is posted, so the handler's next dialog never
        // appears while this one is still open.
        closeDialog(closeType);
        mHandler.sendMessage(msg);
    }

    /**
     * 登录密码非空判断
     */
    private boolean checkLoginPwd(String password) {
        // A non-focusable password field leaves null to be passed to hideKeyboard.
        View focusView = null;
        if (mEtPassword.isFocusable()) {
            focusView = mEtPassword;
        }
        super.hideKeyboard(focusView);
        // Whitespace-only input is rejected as blank by CommonUtil.isBlank.
        if (CommonUtil.isBlank(password)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_password_tips_pwd_null"));
            return false;
        }
        return true;
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // A quick second click on the same view id is dropped before any branch runs.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return; // 快速点击
            }

            // Close and back both go to 18 but pass closeType 0 and 1 to closeDialog.
            if (viewId == mIvClose.getId()) {
                // 退出
                sendMessage(18);
            } else if (viewId == mIvBack.getId()) {
                // 后退
                sendMessage(18, -1, 1);
            } else if (viewId == mBtnLogin.getId()) {
                ReportHelper.reportLoginClick(9, currentDialog);
                // 登录
                loginMobilePwd();
            } if (viewId == mTvVcodeLogin.getId()) {
                // 验证码登录
                ReportHelper.reportEvent("MobilePwdLoginClickVcodeLogin");
                // Goes to the same target and close type as the close icon; only the reported
                // event tells them apart.
                sendMessage(18);
            }
        }
    }

}
