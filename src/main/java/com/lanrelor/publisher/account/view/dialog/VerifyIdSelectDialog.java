/*
 * Shows a real-name verification choice dialog that offers an Alipay authorization path and a
 * manual path. It routes the user's choice, or a cancel, back to the host Handler as messages. The
 * Alipay path runs aliVerifyId, then openAliAuthScheme gets an auth code through the adapter, then
 * commitVerified submits the code and handles the server result. The manual choice, Alipay
 * failures and ordinary submit failures all send message 8, which carries the behave type in a
 * Bundle. The behave type given at construction decides, on back key, close button and success,
 * which message is sent or whether the dialog closes and finishes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayAuthListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.thirdparty.apiadapter.IAliPayAdapter;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 实名认证选择类型使用的dialog, 提供实名的两种方式 蚂蚁认证 & Gaia实名认证
 */
public class VerifyIdSelectDialog extends GaiaBaseDialog {

    // xml id
    protected LinearLayout mLlVerifyAli;
    protected LinearLayout mLlVerifyGaia;

    /**
     * Caller-chosen mode: values 0, 2 and 4 get their own branches on cancel and on success, and
     * any other value just closes the dialog and finishes the activity.
     */
    private int mBehaveType;

    public VerifyIdSelectDialog(Activity activity, Handler handler, int fromDialog, int behaveType) {
        // The same 54 is written into arg1 of every message this dialog sends from sendMessage.
        super(activity, handler, fromDialog, 54);
        this.mBehaveType = behaveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initClickListener, because both look up views
        // inside it.
        setContentView(RViewHelper.getLayoutIdByName("gpa_verify_id_select_dialog"));
        initView();
        // Must follow initView, since it attaches listeners to mIvClose, which initView assigns.
        initClickListener();
    }

    private void initView(){
        mIvClose = (ImageView) findViewByName("gpa_vis_iv_close");

        TextView headTextView = (TextView) findViewByName("gpa_vis_tv_id_card_tips");
        String description = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_msg_description"));
        // The description resource is parsed as HTML markup, so it can carry formatting tags.
        headTextView.setText(Html.fromHtml(description));

        // 如果获取到用户名和密码, 那么显示给用户
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // Hints appear only when a current user exists, its reg type is 6 and its random password
        // is not blank; for example, reg type 6 with a blank password hides both lines.
        boolean userNamePwdTipFlag = authInfo != null && 6 == authInfo.getRegType() && !CommonUtil.isBlank(authInfo.getRandomPwd());
        int showFlag = userNamePwdTipFlag ? View.VISIBLE : View.GONE;

        TextView mAccountTv = (TextView) findViewByName("gpa_verify_id_select_tv_user_name");
        if (userNamePwdTipFlag){
            String accountTips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_user_name"));
            mAccountTv.setText(Html.fromHtml(String.format(accountTips, authInfo.getUserName(), authInfo.getRandomPwd())));
        }
        mAccountTv.setVisibility(showFlag);

        TextView mPwdTv = (TextView) findViewByName("gpa_verify_id_select_tv_pwd");
        if (userNamePwdTipFlag) {
            String pwdTips = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_pwd"));
            mPwdTv.setText(Html.fromHtml(String.format(pwdTips, authInfo.getRandomPwd())));
            // The password is cleared only after both hints have been formatted, because the
            // account line above also reads it. Moving this earlier would drop the password from
            // that line.
            authInfo.setRandomPwd(null);
        }
        mPwdTv.setVisibility(showFlag);

        // Either row may be null, and initClickListener and onClick check for this before using
        // them.
        mLlVerifyAli = (LinearLayout) findViewByName("gpa_vis_ll_ali");
        mLlVerifyGaia = (LinearLayout) findViewByName("gpa_vis_ll_gaia");
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so one press runs the cancel path once.
                // Other keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    // 返回键
                    if(mBehaveType == 2){
                        // Type 2 drops the current user before sending message 9. sendMessage
                        // closes the dialog itself, so the activity is left running.
                        UserAuthHelper.removeCurrent();
                        sendMessage(9);
                        return true;
                    }else if(mBehaveType == 4){
                        sendMessage(24);
                        return true;
                    }else if(mBehaveType == 0){
                        // 取消实名, 做错误回调
                        String errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_cancel"));
                        // Type 0 reports a failed verification with age 0, adult flag 0 and the
                        // cancel text, then falls through to close and finish.
                        VerifiedIdCardHelper.handleVerifyCallBack(false, 0, 0, errorMsg);
                    }
                    // Reached for type 0 and for any value other than 2 and 4.
                    closeDialog(0);
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        final DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        if (mLlVerifyAli != null) {
            mLlVerifyAli.setOnClickListener(listener);
        }

        if(mLlVerifyGaia != null){
            mLlVerifyGaia.setOnClickListener(listener);
        }
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeated taps on the same view within the debounce window are ignored, so the Alipay
            // flow or a message is not started twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if(mLlVerifyAli != null && id == mLlVerifyAli.getId()){
                // 支付宝sdk实名
                ReportHelper.reportEvent("IdentityClickAliPay");
                aliVerifyId();
            }else if(mLlVerifyGaia != null && id == mLlVerifyGaia.getId()){
                // 打开手动实名对话框
                ReportHelper.reportEvent("IdentityClickRealName");
                // Message 8 gets the behave type attached by sendMessage.
                sendMessage(8);
            }else if(id == mIvClose.getId()){
                // 点击关闭按钮 直接走返回

                if(id == mIvClose.getId()){
                    // 点击关闭
                }

                // Follows the same branches as the back-key handler, so the close icon and the
                // back key end the dialog the same way.
                if(mBehaveType == 2){
                    UserAuthHelper.removeCurrent();
                    sendMessage(9);
                    return;
                }else if(mBehaveType == 4){
                    sendMessage(24);
                    return;
                }else if(mBehaveType == 0){
                    // 取消实名, 做错误回调
                    String errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_cancel"));
                    VerifiedIdCardHelper.handleVerifyCallBack(false, 0, 0, errorMsg);
                }
                closeDialog(0);
                mActivity.finish();

            }
        }
    }

    /**
     * 阿里认证流程
     */
    protected void aliVerifyId() {
        // When offline, the failure is reported with the network reason and a toast is shown, and
        // no loading view is opened.
        if (!checkNetworkConnect()) {
            ReportHelper.reportCommitFail("IdentityAliPayAuthFail", Event.FailReasonType.NETWORK_ERROR, null);
            showShortToast(RViewHelper.getStringIdByName("gpa_result_tips_network_error"));
            return;
        }

        // Only exceptions thrown synchronously by openAliAuthScheme are caught here. Asynchronous
        // failures arrive through the listener's onFail instead.
        try {
            // 显示加载对话框
            showLoadingView();
            openAliAuthScheme();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            //关闭加载对话框
            hideLoadingView();
            showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_error"));
            ReportHelper.reportCommitFail("IdentityAliPayAuthFail", Event.FailReasonType.OTHER, e.getMessage());
        }
    }

    /**
     * 请求授权码
     */
    public void openAliAuthScheme() {
        // The adapter does the authorization against mActivity and reports back through the
        // listener below.
        IAliPayAdapter aliPayAdapter = GaiaPublishManager.getAliPayAdapter();
        aliPayAdapter.openAliAuthScheme(mActivity, new PublishAliPayAuthListener(){

            @Override
            public void onSuccess(String authCode) {
                ReportHelper.reportEvent("IdentityAliPayAuthSuccess");
                // The auth code goes straight to the server submit, whose onFinish hides the
                // loading view opened in aliVerifyId.
                commitVerified(authCode);
            }

            @Override
            public void onFail(boolean ifUserCancel, String authFailMsg) {
                // A user cancel and any other failure choose different toasts. Either way, the
                // user is then sent on with message 8.
                String toastMsgName = ifUserCancel ? "gpa_verify_id_tips_ali_verify_cancel" : "gpa_verify_id_tips_verify_error";
                showShortToast(RViewHelper.getStringIdByName(toastMsgName));
                ReportHelper.reportCommitFail("IdentityAliPayAuthFail", Event.FailReasonType.OTHER, authFailMsg);
                sendMessage(8);
            }
        });
    }

    protected void commitVerified(String authCode) {
        VerifiedIdCardHelper.submit(authCode, new RequestListener() {

            @Override
            public void onSuccess(IResponse response) {
                ReportHelper.reportEvent("IdentityAliPayCommitSuccess");
                // The cast relies on submit delivering a VerifiedResponse.
                VerifiedResponse verifiedResponse = (VerifiedResponse) response;

                // The stored identity flag is updated before routing, so later screens see the new
                // verification state.
                UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo());

                showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_success"));

                // 实名结果
                int isAdult = 2 == verifiedResponse.getIdentityType() ? 1 : 0;

                // The identity event is reported only when both the name and ID are non-blank.
                // Both are decrypted with the SDK AES key first. isAdult is 1 only for identity
                // type 2, so type 1 reports 0.
                if (CommonUtil.isNoneBlank(verifiedResponse.getRealName(), verifiedResponse.getIdCard())) {
                    String realName = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getRealName());
                    String idCard = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getIdCard());
                    OrionEventHelper.reportEventIdentity(realName, idCard, verifiedResponse.getAge(), isAdult, verifiedResponse.getIdentityType());
                }

                if (mBehaveType == 2) {
                    sendMessage(16);
                }else if(mBehaveType == 0){
                    // Type 0 passes success, the age and the adult flag to the callback before
                    // closing the dialog and finishing the activity.
                    VerifiedIdCardHelper.handleVerifyCallBack(true, verifiedResponse.getAge(), isAdult, null);
                    closeDialog(0);
                    mActivity.finish();
                } else if(mBehaveType == 4) {
                    sendMessage(24);
                } else {
                    // 关闭并结束Activity
                    closeDialog(0);
                    mActivity.finish();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view opened in aliVerifyId.
                hideLoadingView();
            }

            @Override
            public void onFail(int ret, String message) {
                String errMsg = String.format("ret : %d, message : %s", ret, message);
                ReportHelper.reportCommitFail("IdentityAliPayCommitFail", Event.FailReasonType.OTHER, errMsg);

                if (ret == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    // A need-login result closes the dialog and hands the current user back to the
                    // login flow. This cast requires mActivity to be a PublishLoginActivity.
                    closeDialog(0);
                    ((PublishLoginActivity) mActivity).handleQuickAuthFail(UserAuthHelper.getCurrent(), true, true);
                } else {
                    // Other failures show the server message and fall back to message 8.
                    showShortToast(message);
                    sendMessage(8);
                }
            }
        });
    }

    /**
     * Builds a message with what set to next and arg1 set to 54. Only next 8 gets a Bundle with
     * the behave type. The dialog is closed before the message is posted.
     */
    protected void sendMessage(int next) {
        Message message = new Message();
        message.arg1 = 54;
        message.what = next;
        if (8 == next) {
            Bundle bundle = new Bundle();
            bundle.putInt("behaveType", mBehaveType);
            message.setData(bundle);
        }
        closeDialog(0);
        mHandler.sendMessage(message);
    }
}
