/*
 * Shows the account-management screen for the current user. It holds the masked mobile and its
 * bind status, a set or reset password row, an open id with a copy link, policy links, and rows to
 * switch or delete the account. onCreate sets the layout, finds views, fills them from
 * UserAuthHelper.getCurrent() and wires one click listener, in that order because each step uses
 * the views found before it. Every navigation goes through sendMessage, which closes this dialog
 * and posts a Message to the shared Handler naming the next dialog. Changing a bound mobile first
 * runs an asynchronous check whose reply picks between two target dialogs.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.util.ClipboardUtil;
import com.lanrelor.publisher.account.logic.response.MobileUpdateResponse;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

public class AccountManageDialog extends GaiaBaseDialog {

    private LinearLayout mLlExAccount;//切换账号
    /**
     * Its layout text serves as a format string for the shown name, so loadViewData must run only
     * once per inflation.
     */
    private TextView mTvAccountTips;
    private LinearLayout mLayoutBindMobile;
    private TextView mTvBindMobileStatus;
    private LinearLayout mLayoutResetPwd;
    private LinearLayout mLayoutDelAccount;
    /**
     * Not found in initView: initShowBindMobileView picks one of two layout views for it.
     */
    private TextView mTvBindMobile;
    protected TextView mTvPolicy;
    protected TextView mTvPolicy2;
    private LinearLayout mLlOpenId;
    private TextView mTvOpenId;
    private TextView mTvOpenIdCopy;

    /**
     * Passes 55 as the base constructor's fourth argument; the delete-account row hands the same
     * value to DelAccountHelper.setFromDialog.
     */
    public AccountManageDialog(Activity activity, Handler handler, int fromDialog){
        super(activity, handler, fromDialog, 55);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView, loadViewData and initClickListener all look up views of this layout, so it
        // must be set first.
        setContentView(RViewHelper.getLayoutIdByName("gpa_account_manage_dialog"));
        initView();
        loadViewData();
        initClickListener();
    }

    private void initView(){
        // mIvBack and mIvClose are base-class fields, and the listener compares click ids against
        // them, so they must be found here before initClickListener.
        mIvBack = (ImageView)findViewByName("gpa_am_iv_back");
        mIvClose = (ImageView)findViewByName("gpa_am_iv_close");
        mTvAccountTips = (TextView) findViewByName("gpa_am_tv_account_tips");
        mLlExAccount = (LinearLayout)findViewByName("gpa_am_ll_ex_account");
        mLayoutBindMobile = (LinearLayout)findViewByName("gpa_am_ll_bind_mobile");
        mTvBindMobileStatus = (TextView)findViewByName("gpa_am_tv_bind_mobile_status");
        mLayoutResetPwd = (LinearLayout)findViewByName("gpa_am_ll_reset_pwd");
        mLayoutDelAccount = (LinearLayout)findViewByName("gpa_am_ll_del_account");
        mTvPolicy = (TextView) findViewByName("gpa_am_tv_policy");
        mTvPolicy2 = (TextView) findViewByName("gpa_am_tv_policy2");
        mLlOpenId = (LinearLayout) findViewByName("gpa_am_ll_open_id");
        mTvOpenId = (TextView) findViewByName("gpa_am_tv_open_id");
        mTvOpenIdCopy = (TextView) findViewByName("gpa_am_tv_open_id_copy");
    }

    private void loadViewData(){
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // With no current user the method stops before any view is filled, so the layout's own
        // texts stay shown.
        if(authInfo == null){
            PublishLog.error("loadViewData fail, authInfo is null!");
            return;
        }
        //loadAccountTips
        String accountFormatTips = mTvAccountTips.getText().toString();
        // The text from the layout is the format, and the show name fills its placeholder. A
        // second run would format text that was already filled.
        String accountTips = String.format(accountFormatTips, authInfo.getShowName());
        mTvAccountTips.setText(accountTips);
        //bindMobileView
        boolean isBindMobile = !CommonUtil.isBlank(authInfo.getMobile());
        // Because this is fixed at true, both init methods below always choose the mobile1 view
        // and a visible status label, whatever the bind state.
        boolean isWithoutMobile = true;
        String mobile = authInfo.getMobile();
        //bindMobileStatusView
        initShowBindMobileView(isBindMobile, isWithoutMobile, mobile);
        initShowBindMobileStatusView(isBindMobile, isWithoutMobile);
        //resetPwdView
        boolean isAllowEditPwd = false;
        // Only registration types 1 and 2 get a password row; any other type hides it with GONE.
        if(2 == authInfo.getRegType() || 1 == authInfo.getRegType()){
            isAllowEditPwd = true;
        }
        mLayoutResetPwd.setVisibility(isAllowEditPwd?View.VISIBLE:View.GONE);
        if(isAllowEditPwd){
            TextView mResetPwdTv = (TextView) findViewByName("gpa_am_tv_reset_pwd");
            String resetPwdResName;
            // A pwdFlag of 0 shows the set-password title; any other value shows the reset title.
            if(authInfo.getPwdFlag() == 0){
                resetPwdResName = "gpa_set_pwd_title";
            }else{
                resetPwdResName = "gpa_reset_pwd_title";
            }
            mResetPwdTv.setText(RViewHelper.getStringIdByName(resetPwdResName));
        }
        //show open id
        mTvOpenId.setText(String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_text_show_open_id")), authInfo.getOpenId()));
        // The copy label is underlined through its Paint. The open id line above fills the
        // gpa_text_show_open_id resource format with authInfo.getOpenId().
        mTvOpenIdCopy.getPaint().setUnderlineText(true);
        mTvOpenIdCopy.setText(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_btn_text_copy")));
    }

    /**
     * mobile2 is chosen only when bound and isWithoutMobile is false, otherwise mobile1. A bound
     * number is shown masked through CommonUtil.getShowMobile. With none the view is INVISIBLE, so
     * it keeps its space in the layout.
     */
    private void initShowBindMobileView(boolean isBindMobile, boolean isWithoutMobile, String mobile){
        String viewResName = "";
        if(isBindMobile && !isWithoutMobile){
            viewResName = "gpa_am_tv_bind_mobile2";
        }else {
            viewResName = "gpa_am_tv_bind_mobile1";
        }
        mTvBindMobile = (TextView) findViewByName(viewResName);
        if(isBindMobile){
            mTvBindMobile.setText(CommonUtil.getShowMobile(mobile));
            mTvBindMobile.setVisibility(View.VISIBLE);
        }else{
            mTvBindMobile.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The label is hidden with GONE only when bound and isWithoutMobile is false. Otherwise it
     * shows the has-bind or not-bind string. Only the bound case sets a color (gpa_blue_34), so an
     * unbound label keeps the layout's color.
     */
    private void initShowBindMobileStatusView(boolean isBindMobile, boolean isWithoutMobile){
        if(isBindMobile && !isWithoutMobile){
            mTvBindMobileStatus.setVisibility(View.GONE);
            return;
        }else {
            mTvBindMobileStatus.setVisibility(View.VISIBLE);
        }
        String statusResName = "gpa_not_bind";
        if(isBindMobile){
            statusResName = "gpa_has_bind";
        }
        mTvBindMobileStatus.setText(mActivity.getResources().getString(RViewHelper.getStringIdByName(statusResName)));
        String colorResName = "gpa_black_3B";
        if(isBindMobile){
            colorResName = "gpa_blue_34";
        }
        if(isBindMobile){
            mTvBindMobileStatus.setTextColor(findColorByColorName(colorResName));
        }
    }

    /**
     * One DialogListener serves every clickable row and branches on view id; mTvBindMobile gets no
     * listener. The two policy link lines are also built here from AppPckConfig.
     */
    private void initClickListener(){
        DialogListener dialogListener = new DialogListener();
        mIvClose.setOnClickListener(dialogListener);
        mIvBack.setOnClickListener(dialogListener);
        mLlExAccount.setOnClickListener(dialogListener);
        mLayoutBindMobile.setOnClickListener(dialogListener);
        mTvBindMobileStatus.setOnClickListener(dialogListener);
        mLayoutResetPwd.setOnClickListener(dialogListener);
        mLayoutDelAccount.setOnClickListener(dialogListener);
        //处理高亮颜色
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // The two %s slots take the share-SDK and personal-info URLs, in that order.
        String policyHtml = "<a href='%s'>《第三方信息共享清单》</a>&nbsp;&nbsp;<a href='%s'>《个人信息收集清单》</a>";
        policyHtml = String.format(policyHtml, appPckConfig.getShareSdkUrl(), appPckConfig.getPersonalInfoUrl());
        WebViewHelper.setTextWebView(mActivity, mTvPolicy, policyHtml, "gpa_blue_34");
        String policy2Html = "<a href='%s'>《用户协议》</a>&nbsp;&nbsp;<a href='%s'>《隐私政策》</a>";
        // The third link is appended only when a child-protection URL is set, and the format then
        // gets three arguments to match three %s. Otherwise it gets two.
        if(!CommonUtil.isBlank(appPckConfig.getChildProtectUrl())){
            policy2Html += "&nbsp;&nbsp;<a href='%s'>《儿童隐私保护指引》</a>";
            policy2Html = String.format(policy2Html, appPckConfig.getYhxyUrl(), appPckConfig.getYszcUrl(), appPckConfig.getChildProtectUrl());
        }else{
            policy2Html = String.format(policy2Html, appPckConfig.getYhxyUrl(), appPckConfig.getYszcUrl());
        }
        WebViewHelper.setTextWebView(mActivity, mTvPolicy2, policy2Html, "gpa_blue_34");
        mLlOpenId.setOnClickListener(dialogListener);
    }

    /**
     * Only the release of Back is handled and consumed. It posts dialogRate 0, where the close icon
     * posts -1.
     */
    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(24, 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Defaults to no extra data.
     */
    private void sendMessage(int toDialog, int dialogRate){
        sendMessage(toDialog, dialogRate, null);
    }

    /**
     * Defaults closeType to 0; only the back icon passes 1.
     */
    private void sendMessage(int toDialog, int dialogRate, Bundle data){
        sendMessage(toDialog, dialogRate, data, 0);
    }

    /**
     * what holds the target dialog, arg1 is always 24 and arg2 is the dialog rate. The Bundle
     * always gets behaveType 4, overwriting any caller value. The dialog is asked to close before
     * the message is posted.
     */
    private void sendMessage(int toDialog, int dialogRate, Bundle data, int closeType){
        Message message = new Message();
        message.what = toDialog;
        message.arg1 = 24;
        message.arg2 = dialogRate;
        if(data == null){
            data = new Bundle();
        }
        data.putInt("behaveType", 4);
        message.setData(data);
        //发送消息
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    /**
     * Back, close and switch-account act without reading the current user. The other rows need it,
     * except delete-account, which proceeds even when there is none.
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // A tap that ButtonUtils.isFastDoubleClick flags as a fast repeat on this view id is
            // dropped, so a double tap cannot post two messages. Back and close both post target
            // 24 with rate -1 and differ only in closeType, 1 versus 0.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            //返回按钮
            if (viewId == mIvBack.getId()) {
                //发送消息
                sendMessage(24, -1, null, 1);
                return;
            } else if (viewId == mIvClose.getId()) {
                //发送消息
                sendMessage(24, -1);
                return;
            }
            //切换帐号
            if(viewId == mLlExAccount.getId()){
                // Handled before the current-user check, so switching works even with no user.
                ReportHelper.reportEvent("AccountManageSwitchAccount");
                exchangeAccount();
                return;
            }
            // authInfo is read at tap time, so every action uses the user current then. With none,
            // the rows that read it do nothing, as in loadViewData.
            UserAuthInfo authInfo = UserAuthHelper.getCurrent();
            // Every row below except delete-account dereferences authInfo, so only that row is let
            // through when it is null.
            if(authInfo == null && viewId != mLayoutDelAccount.getId()){
                PublishLog.error("onClick fail, authInfo is null!");
                return;
            }
            //点击更换手机号
            if(viewId == mTvBindMobileStatus.getId()){
                // With no mobile this goes to target 17, the same as the bind row. With a mobile,
                // only registration type 1 may change it; other types get 29.
                ReportHelper.reportEvent("AccountManageClickUpdateMobile");
                if(CommonUtil.isBlank(authInfo.getMobile())){
                    //未绑定 去绑定
                    sendMessage(17, 2);
                }else{
                    //只有手机号注册用户可以更换绑定手机号
                    if(1 != authInfo.getRegType()){
                        sendMessage(29, 2);
                        return;
                    }
                    //检查是否能进行更换绑定手机号
                    RequestListener requestListener = new RequestListener() {
                        @Override
                        public void onSuccess(IResponse response) {
                            // The reply is cast to MobileUpdateResponse, so select must deliver
                            // that type.
                            MobileUpdateResponse mobileUpdateResponse = (MobileUpdateResponse)response;
                            boolean isAlreadyProceed = false;
                            // A non-blank mobile means a change request already exists. Its date
                            // and number are cached in MobileUpdateBindHelper and target 73 is
                            // posted; otherwise 68 is posted.
                            if(CommonUtil.isNotBlank(mobileUpdateResponse.getMobile())){
                                isAlreadyProceed = true;
                                //已经申请过 本地缓存
                                MobileUpdateBindHelper.setOperateInfo(mobileUpdateResponse.getOperateDate(), mobileUpdateResponse.getMobile());
                            }
                            //发送消息
                            sendMessage((isAlreadyProceed?73:68), 2);
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // On failure the message is toasted and the dialog stays open, with
                            // nothing posted.
                            showShortToast(message);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    // The request is asynchronous: onClick returns at once, and navigation happens
                    // in the listener callbacks.
                    MobileUpdateBindHelper.select(requestListener);
                }
            //点击绑定手机号
            }else if(viewId == mLayoutBindMobile.getId()){
                // If a mobile is already bound, the tap does nothing.
                if(CommonUtil.isBlank(authInfo.getMobile())){ //再次过滤 防止误判
                    ReportHelper.reportEvent("AccountManageClickBindMobile");
                    sendMessage(17, 2);
                }
            //点击重置密码
            }else if(viewId == mLayoutResetPwd.getId()){
                ReportHelper.reportEvent("AccountManageClickUpdatePwd");
                // With no mobile this posts 26 with no data. With one, the number goes in the
                // Bundle under mobile to target 25, beside the behaveType that sendMessage adds.
                if(CommonUtil.isBlank(authInfo.getMobile())){
                    sendMessage(26, -1);
                }else{
                    Bundle data = new Bundle();
                    data.putString("mobile", authInfo.getMobile());
                    sendMessage(25, -1, data);
                }
            //删除账号
            }else if(viewId == mLayoutDelAccount.getId()){
                ReportHelper.reportEvent("AccountManageClickDelAccount");
                // Records 55 in DelAccountHelper before posting 56, and runs even when authInfo is
                // null.
                DelAccountHelper.setFromDialog(55);
                sendMessage(56, -1);
            }else if(viewId == mLlOpenId.getId()){
                // authInfo is non-null here because of the check above; the copy is confirmed with
                // a toast.
                ClipboardUtil.copyToClipboard(mActivity, authInfo.getOpenId());
                showShortToast(RViewHelper.getStringIdByName("gpa_tips_copy_finish"));
            }
        }
    }

}
