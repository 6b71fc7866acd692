/*
 * Shows a form for a real name and ID card number, checks the input locally and submits it through
 * VerifiedIdCardHelper. onCreate inflates the layout, binds the views in initView and attaches one
 * shared DialogListener to both the close icon and the submit button. A submit click copies the
 * field text into mRealName and mIdCard and runs checkParams. Only if that passes does it call
 * commitVerified, whose success callback reads the same stored fields. The close icon and the back
 * key go through matching branches on mFromDialog and mBehaveType. Each branch either posts a code
 * to the shared Handler through sendMessage or closes the dialog and finishes the host activity.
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

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.regex.Pattern;

/**
 * 弹框界面【实名认证】
 */
public class VerifyIdDialog extends GaiaBaseDialog {
    /**
     * 控件相关
     */
    protected EditText mEtRealName, // 姓名
            mEtIdCard; // 身份证号码
    protected Button mBtnSubmit; // 提交

    /**
     * Snapshot of the field text taken on each submit click. checkParams validates it, and
     * commitVerified sends and reports its trimmed form.
     */
    protected String mRealName;
    protected String mIdCard;

    /**
     * Behaviour code from the caller; it picks the close, back and success paths and is forwarded
     * in the Bundle only when returning with code 54.
     */
    private int mBehaveType;

    public VerifyIdDialog(Activity context, Handler handler, int fromDialogCode, int behaveType) {
        // The dialog type is the literal 8, which sendMessage also writes as arg1.
        super(context, handler, fromDialogCode, 8);
        mBehaveType = behaveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_verify_id_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_vi_iv_close");

        TextView headTextView = (TextView) findViewByName("gpa_vi_tv_id_card_tips");
        String description = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_msg_description"));
        headTextView.setText(Html.fromHtml(description));

        // 用户名 + 临时密码提示
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // The account tip shows only when the current user has registration type 6 and a non-blank
        // random password. With no current user, both tip views are hidden.
        boolean userPwdTipFlag = (authInfo != null && 6 == authInfo.getRegType()) && !CommonUtil.isBlank(authInfo.getRandomPwd()) ? true : false;
        int visibleFlag = userPwdTipFlag ? View.VISIBLE : View.GONE;
        TextView mAccountTv = (TextView) findViewByName("gpa_verify_id_tv_user_name");
        if (userPwdTipFlag) {
            String accountTips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_user_name"));
            mAccountTv.setText(Html.fromHtml(String.format(accountTips, authInfo.getUserName(), authInfo.getRandomPwd())));
        }
        mAccountTv.setVisibility(visibleFlag);

        TextView mPwdTv = (TextView) findViewByName("gpa_verify_id_tv_pwd");
        if (userPwdTipFlag) {
            String pwdTips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_pwd"));
            mPwdTv.setText(Html.fromHtml(String.format(pwdTips, authInfo.getRandomPwd())));
            // The password is cleared right after it is formatted into the view. Any later opening
            // of this dialog therefore finds it blank and hides both tips.
            authInfo.setRandomPwd(null); // 已弹框展示，内存中清空
        }
        mPwdTv.setVisibility(visibleFlag);

        mEtRealName = (EditText) findViewByName("gpa_vi_et_real_name");
        mEtIdCard = (EditText) findViewByName("gpa_vi_et_id_card");
        mBtnSubmit = (Button) findViewByName("gpa_vi_btn_submit");
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the key release and consumes it, so back never dismisses the dialog
                // by default. Other keys and actions return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Coming from dialog 54 takes priority over any behave type, so this case
                    // always returns with code 54.
                    if (mFromDialog == 54) {
                        sendMessage(54);
                        return true;
                    } else if (mBehaveType == 2) {
                        // Behave type 2 drops the current user before posting code 9.
                        UserAuthHelper.removeCurrent();
                        sendMessage(9);
                        return true;
                    } else if (mBehaveType == 4) {
                        sendMessage(24);
                        return true;
                    } else {
                        // Only behave type 0 reports the cancellation to the verify callback;
                        // other types just close the dialog and finish the activity.
                        if(mBehaveType == 0) {
                            String errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_cancel"));
                            VerifiedIdCardHelper.handleVerifyCallBack(false, 0, 0, errorMsg);
                        }
                        closeDialog(0);
                        mActivity.finish();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    protected void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnSubmit.setOnClickListener(listener);
    }

    /**
     * 校验输入有效性
     *
     * @return 通过true，不通过false
     */
    protected boolean checkParams() {
        // The checks run in a fixed order and stop at the first failure: missing name, then bad
        // name, then missing ID number, then bad ID length. The toast therefore names only one
        // problem.
        boolean checkParams = false;
        String getToastStrName = null;
        // 可能会含有一些特殊字符，比如：·•
        Pattern namePattern = Pattern.compile("^[\\u4e00-\\u9fff\\u3400-\\u4DBF\\uF900-\\uFAD9\\·\\•]{2,}$");
        if (CommonUtil.isEmpty(mRealName)) {
            getToastStrName = "gpa_verify_id_tips_input_realname";
        } else if (mRealName.trim().length() < Constants.REAL_NAME_MIN_LEN || mRealName.trim().length() > Constants.REAL_NAME_MAX_LEN
                || !namePattern.matcher(mRealName).matches()) {
            // The length bounds are checked on the trimmed name before the pattern is tried.
            getToastStrName = "gpa_verify_id_tips_realname_error";
        } else {
            if (CommonUtil.isEmpty(mIdCard)) {
                getToastStrName = "gpa_verify_id_tips_input_id_card";
            } else if (mIdCard.trim().length() != Constants.ID_CARD_LEN_15
                    && mIdCard.trim().length() != Constants.ID_CARD_LEN_18) {
                // The ID number is checked only by its trimmed length, which must equal one of the
                // two constants. Its characters are not inspected here.
                getToastStrName = "gpa_verify_id_tips_id_card_error";
            } else {
                checkParams = true;
            }
        }
        if (checkParams) {
            return true;
        } else {
            // The same string resource is shown as the toast, and its text is reported as an
            // identity-format failure.
            int resId = RViewHelper.getStringIdByName(getToastStrName);
            showShortToast(resId);
            String errMsg = mActivity.getResources().getString(resId);
            ReportHelper.reportCommitFail("IdentityRealNameCommitFail", Event.FailReasonType.IDENTITY_INFO_FORMAT_ERROR, errMsg);
        }
        return false;
    }

    /**
     * 提交数据
     */
    protected void commitVerified() {
        // With no network, the submit stops before the loading view appears, and only a
        // network-error failure is reported.
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("IdentityRealNameCommitFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }
        try {
            showLoadingView();
            // Sends the trimmed values. The loading view shown above is cleared by onFinish, or by
            // the catch below if submit throws synchronously.
            VerifiedIdCardHelper.submit(mRealName.trim(), mIdCard.trim(), new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    ReportHelper.reportEvent("IdentityRealNameCommitSuccess");
                    VerifiedResponse verifiedResponse = (VerifiedResponse) response;
                    UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo()); // 更新内存中身份认证信息
                    showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_success"));

                    // Identity type 2 gives adult flag 1; any other type gives 0.
                    int adultFlag = 2 == verifiedResponse.getIdentityType() ? 1 : 0; // 0未成年、1成年
                    // Unlike the Alipay path, the identity event here uses the locally entered
                    // trimmed values rather than decrypted server fields.
                    OrionEventHelper.reportEventIdentity(mRealName.trim(), mIdCard.trim(), verifiedResponse.getAge(), adultFlag, verifiedResponse.getIdentityType());

                    // 按行为类型决定后续流程
                    if (mBehaveType == 2) {
                        // Uses the same success branches as the Alipay dialog: code 16 for type 2,
                        // the callback then finish for type 0, code 24 for type 4, and close and
                        // finish otherwise.
                        sendMessage(16);
                    } else if (mBehaveType == 0) {
                        VerifiedIdCardHelper.handleVerifyCallBack(true, verifiedResponse.getAge(), adultFlag, null);
                        closeDialog(0);
                        mActivity.finish();
                    } else if (mBehaveType == 4) {
                        sendMessage(24);
                    } else {
                        closeDialog(0);
                        mActivity.finish();
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    String errMsg = String.format("ret : %d, message : %s", ret, message);
                    ReportHelper.reportCommitFail("IdentityRealNameCommitFail", Event.FailReasonType.OTHER, errMsg);
                    // A need-login result closes the dialog and hands over to the login activity.
                    // The cast requires the host activity to be a PublishLoginActivity.
                    if (ret == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                        closeDialog(0);
                        ((PublishLoginActivity) mActivity).handleQuickAuthFail(UserAuthHelper.getCurrent(), true, true);
                    } else {
                        // Other failures only toast the server message and keep the dialog open,
                        // so the user can correct the input and submit again.
                        showShortToast(message);
                    }
                }

                @Override
                public void onFinish() {
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_error"));
            ReportHelper.reportCommitFail("IdentityRealNameCommitFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * 监听器
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A click that ButtonUtils reports as a fast double click for this view id is ignored.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnSubmit.getId()) {
                mRealName = mEtRealName.getText().toString();
                mIdCard = mEtIdCard.getText().toString();
                if (!checkParams()) {
                    return;
                }
                commitVerified();
            } else if (id == mIvClose.getId()) {
                // For special sub channels, the close icon calls cancelLogin and skips every
                // branch below. The back key has no such check.
                if (SpecialAppHelper.ifSpecialSubChannel(mActivity)) {
                    cancelLogin();
                } else {
                    if (mFromDialog == 54) {
                        sendMessage(54);
                    } else if (mBehaveType == 2) {
                        UserAuthHelper.removeCurrent();
                        sendMessage(9);
                    } else if (mBehaveType == 4) {
                        sendMessage(24);
                    } else {
                        if(mBehaveType == 0) {
                            String errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_cancel"));
                            VerifiedIdCardHelper.handleVerifyCallBack(false, 0, 0, errorMsg);
                        }
                        closeDialog(0);
                        mActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * Closes the dialog and posts targetDialog as what, with arg1 set to 8, this dialog's own
     * type. Only code 54 carries mBehaveType in the Bundle under "behaveType".
     */
    protected void sendMessage(int targetDialog) {
        Message message = new Message();
        message.arg1 = 8;
        message.what = targetDialog;

        if (54 == targetDialog) {
            Bundle data = new Bundle();
            data.putInt("behaveType", mBehaveType);
            message.setData(data);
        }

        closeDialog(0);
        mHandler.sendMessage(message);
    }
}
