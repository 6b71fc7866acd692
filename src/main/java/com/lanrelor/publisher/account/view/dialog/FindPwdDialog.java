/*
 * First step of a password reset: it collects an account name and asks the server, through
 * SelectAccountMsg, whether that account has a bound mobile. Only an account with a mobile moves
 * on, by posting message 7 with the account, the mobile and the needLogin flag. When needLogin is
 * false the back icon is hidden, and both the close icon and the back key end the flow through
 * cancelResetPwd. Every exit goes through sendMessage, which closes this dialog and then posts to
 * mHandler.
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

import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.SelectAccountMsg;
import com.lanrelor.publisher.account.logic.response.SelectAccountResponse;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;

/**
 * 找回密码
 *
 */
public class FindPwdDialog extends GaiaBaseDialog {
    private EditText mEtAccount;
    private Button mBtnNext;
    private String mAccount;
    private String mShowMobile;
    /**
     * The default of true is always replaced by the constructor argument.
     */
    private boolean needLogin = true;

    public FindPwdDialog(Activity activity, Handler handler, int fromDialog, String userName, boolean needLogin) {
        // 6 is this dialog's own number; sendMessage stamps it into arg1, and FindPwdCommitDialog
        // targets it on going back.
        super(activity, handler, fromDialog, 6);
        mAccount = userName;
        this.needLogin = needLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_find_pwd_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        // 初始化获取控件
        mIvClose = (ImageView) findViewByName("gpa_fp_iv_close");
        mIvBack = (ImageView) findViewByName("gpa_fp_iv_back");
        if (!needLogin) {
            mIvBack.setVisibility(View.GONE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
        }
        mEtAccount = (EditText) findViewByName("gpa_fp_et_account");
        // Prefills the field only for a non-blank account passed in, for example one handed back
        // by the next dialog.
        if (!CommonUtil.isBlank(mAccount)) {
            mEtAccount.setText(mAccount);
        }
        mBtnNext = (Button) findViewByName("gpa_fp_btn_next");
    }

    @Override
    protected void initKeyBackListener() {
        // 监听返回键
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only and consumes it. It always uses close type 0, even
                // though the back icon uses 1.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (needLogin) {
                        sendMessage(3, 0);
                    } else {
                        cancelResetPwd();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
    }

    private boolean checkAccountFormat() {
        // Copies the typed text into mAccount without trimming. It must run before
        // selectAccountInfo, which queries with mAccount.
        mAccount = mEtAccount.getText().toString();
        if (CommonUtil.isBlank(mAccount)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_login_account_tips_account_null"));
            return false;
        }
        return true;
    }

    /**
     * 查询账号信息，账号需绑定手机号才能进入下一步
     */
    private void selectAccountInfo() {
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("ResetPwdNextFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        showLoadingView();
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setFuncMsg(new SelectAccountMsg(mAccount));
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                SelectAccountResponse selectAccountResponse = (SelectAccountResponse) response;
                // A successful lookup without a mobile is treated as a failure: the flow stays
                // here and reports the tip text.
                if (CommonUtil.isBlank(selectAccountResponse.getMobile())) {
                    hideLoadingView();
                    String tipMsg = mActivity.getString(RViewHelper.getStringIdByName("gpa_find_pwd_tips_need_bind_mobile"));
                    showShortToast(tipMsg);
                    ReportHelper.reportCommitFail("ResetPwdNextFail", Event.FailReasonType.OTHER, tipMsg);
                    return;
                }
                // The mobile must be stored before sendMessage(7, 0), because sendMessage reads it
                // into the "showName" bundle entry.
                mShowMobile = selectAccountResponse.getMobile();
                ReportHelper.reportEvent("ResetPwdNextSuccess");
                hideLoadingView();
                sendMessage(7, 0);
            }

            @Override
            public void onFail(int ret, String message) {
                hideLoadingView();
                showShortToast(message);
                ReportHelper.reportCommitFail("ResetPwdNextFail", Event.FailReasonType.OTHER, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        message.arg1 = 6;
        message.what = targetDialog;
        // Targets 7 and 3 get userName, showName and needLoginFlag (1 or 0). showName is null when
        // no lookup has succeeded yet, as with close or back before Next.
        if (targetDialog == 7 || targetDialog == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("userName", mAccount);
            bundle.putString("showName", mShowMobile);
            bundle.putInt("needLoginFlag", needLogin ? 1 : 0);
            message.setData(bundle);
        }
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    /**
     * 对话框点击监听器
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId() || id == mIvBack.getId()) {
                // Close type 0 comes from the close icon and 1 from the back icon. The type is
                // used only when needLogin is true; otherwise cancelResetPwd ends the flow.
                int closeType = id == mIvClose.getId() ? 0 : 1;
                if (needLogin) {
                    sendMessage(3, closeType);
                } else {
                    cancelResetPwd();
                }
            } else if (id == mBtnNext.getId()) {
                if (!checkAccountFormat()) {
                    // A blank account stops here with ACCOUNT_FORMAT_ERROR, and no request is
                    // sent.
                    ReportHelper.reportCommitFail("ResetPwdNextFail", Event.FailReasonType.ACCOUNT_FORMAT_ERROR, null);
                    return;
                }
                selectAccountInfo();
            }
        }
    }
}
