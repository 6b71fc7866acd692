/*
 * Builds and drives a personal-center dialog: onCreate loads the layout, binds views by resource
 * name, fills them from the current UserAuthInfo and the app package config, then attaches one
 * shared click listener. Each click either closes the dialog and finishes the host activity,
 * switches account, copies the open id, opens a signed feedback web page, or leaves for another
 * screen by closing this dialog and posting a Message to the handler. initView must run before
 * loadViewData and initClickListener because both read the fields it fills. loadViewData may
 * rebind the verify-ID views, so the listener attaches to whichever set it chose.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.FloatViewHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.CommonListener;
import com.lanrelor.publisher.account.core.util.ClipboardUtil;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetNewsNumMsg;
import com.lanrelor.publisher.account.logic.response.GetNewsNumResponse;
import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.account.view.webview.WebViewManage;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.config.ServerMode;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.BaseInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.BaseMsg;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The value 24 passed to the base class also goes out as arg1 of every handler message and to
 * DelAccountHelper.setFromDialog, so these three uses should stay equal.
 */
public class PersonCenterDialog extends GaiaBaseDialog {
    private TextView mTvAccountTips, mTvFeedBackNewsPoint, mTvVerifyIdStatus, mTvOpenId, mTvOpenIdCopy;
    protected TextView mTvPolicy, mTvPolicy2;
    /**
     * mLayoutVerifyId, mIvVerifyIdFlag and mTvVerifyIdStatus start bound to the normal section in
     * initView and are rebound to the random section by loadViewData when regType is 6.
     */
    private LinearLayout mLlExAccount, mLayoutNormalFuncs, mLayoutVerifyId,mLlOpenId;
    private LinearLayout mLayoutAccountManage, mLayoutFeedBack, mLayoutRandomFuncs, mLayoutAccountUpgrade, mLayoutDelAccount;
    private ImageView mIvVerifyIdFlag;

    public PersonCenterDialog(Activity activity, Handler handler, int fromType) {
        super(activity, handler, fromType, 24);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are resolved by name at runtime through RViewHelper
        // rather than through generated R ids.
        setContentView(RViewHelper.getLayoutIdByName("gpa_personal_center"));
        initView();
        // Runs after initView because it writes into the bound views, and before initClickListener
        // so the listener lands on the verify-ID row chosen here.
        loadViewData();
        initClickListener();
    }

    /**
     * mIvClose is not declared in this class, so it is an inherited field that is assigned here.
     */
    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_pcc_iv_close");
        mTvAccountTips = (TextView) findViewByName("gpa_pcc_tv_account_tips");
        mLlExAccount = (LinearLayout) findViewByName("gpa_pcc_ll_ex_account");
        mLayoutNormalFuncs = (LinearLayout) findViewByName("gpa_pcc_ll_functions_normal");
        mLayoutVerifyId = (LinearLayout) findViewByName("gpa_pcc_ll_verify_id");
        mIvVerifyIdFlag = (ImageView) findViewByName("gpa_pcc_iv_verify_flag");
        mTvVerifyIdStatus = (TextView) findViewByName("gpa_pcc_tv_verify_status");
        mLayoutAccountManage = (LinearLayout) findViewByName("gpa_pcc_ll_account_manage");
        mLayoutFeedBack = (LinearLayout) findViewByName("gpa_pcc_ll_feedback");
        mTvFeedBackNewsPoint = (TextView) findViewByName("gpa_pcc_tv_news_point");
        mLayoutRandomFuncs = (LinearLayout) findViewByName("gpa_pcc_ll_functions_random");
        mLayoutAccountUpgrade = (LinearLayout) findViewByName("gpa_pcc_ll_upgrade");
        mLayoutDelAccount = (LinearLayout) findViewByName("gpa_pcc_ll_del_account");
        mTvPolicy = (TextView) findViewByName("gpa_pcc_tv_policy");
        mTvPolicy2 = (TextView) findViewByName("gpa_pcc_tv_policy2");
        mLlOpenId = (LinearLayout) findViewByName("gpa_pcc_ll_open_id");
        mTvOpenId = (TextView) findViewByName("gpa_pcc_tv_open_id");
        mTvOpenIdCopy = (TextView) findViewByName("gpa_pcc_tv_open_id_copy");
    }

    /**
     * With no current user it logs and returns, leaving the layout's default visibility and text,
     * and initClickListener still runs with the normal-section views.
     */
    private void loadViewData() {
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo == null) {
            PublishLog.error("loadViewData fail, authInfo is null!");
            return;
        }

        if (authInfo.getRegType() == 6) {
            // 随便看看模式下的展示
            mLayoutNormalFuncs.setVisibility(View.GONE);
            mLayoutRandomFuncs.setVisibility(View.VISIBLE);
            // Rebinding makes the flag, status text and click wiring below target the random
            // section's verify row; the normal-section views stay bound to nothing visible since
            // their parent is gone.
            mLayoutVerifyId = (LinearLayout) findViewByName("gpa_pcc_ll_random_verify_id");
            mIvVerifyIdFlag = (ImageView) findViewByName("gpa_pcc_iv_random_verify_flag");
            mTvVerifyIdStatus = (TextView) findViewByName("gpa_pcc_tv_random_verify_status");
        } else {
            mLayoutNormalFuncs.setVisibility(View.VISIBLE);
            mLayoutRandomFuncs.setVisibility(View.GONE);
        }

        // 配置了用户反馈渠道
        LinearLayout feedbackFuncLayout = (LinearLayout) findViewByName("gpa_pcc_ll_feedback_func");
        // Only a feedback flag of exactly 1 shows the row; the first unread count comes from the
        // floating view if one exists, otherwise the badge keeps its layout state.
        if (1 == AppInfoHelper.getAppPckConfig().getFeedbackFlag()) {
            feedbackFuncLayout.setVisibility(View.VISIBLE);

            // 处理用户反馈的未读消息提示
            GaiaFloatView gaiaFloatView = FloatViewHelper.getGaiaFloatView();
            if (gaiaFloatView != null) {
                refreshFeedbackNewsTips(gaiaFloatView.getNewsNum());
            }
        } else {
            feedbackFuncLayout.setVisibility(View.GONE);
        }

        // The layout's text acts as the format template; a template with one %s gets the show
        // name, while a template with no placeholder is left unchanged because extra format
        // arguments are ignored.
        String accountTips = String.format(mTvAccountTips.getText().toString(), authInfo.getShowName());
        mTvAccountTips.setText(accountTips);

        // Identity flag 1 shows the certified icon and the gpa_has_certified text; any other value
        // hides the icon with INVISIBLE, which keeps its space, and shows gpa_not_certify.
        mIvVerifyIdFlag.setVisibility(1 == authInfo.getIdentityFlag() ? View.VISIBLE : View.INVISIBLE);
        String verifyResName;
        if (1 == authInfo.getIdentityFlag()) {
            verifyResName = "gpa_has_certified";
        } else {
            verifyResName = "gpa_not_certify";
        }
        mTvVerifyIdStatus.setText(mActivity.getResources().getString(RViewHelper.getStringIdByName(verifyResName)));

        mTvOpenId.setText(String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_text_show_open_id")), authInfo.getOpenId()));

        // The underline only styles the copy label; the click target is the whole mLlOpenId row
        // wired at the end of initClickListener.
        mTvOpenIdCopy.getPaint().setUnderlineText(true);
        mTvOpenIdCopy.setText(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_btn_text_copy")));
    }

    private void initClickListener() {
        // One DialogListener instance serves every clickable view and tells them apart by view id.
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mLlExAccount.setOnClickListener(listener);
        mLayoutVerifyId.setOnClickListener(listener);
        mLayoutAccountManage.setOnClickListener(listener);
        mLayoutFeedBack.setOnClickListener(listener);
        mLayoutAccountUpgrade.setOnClickListener(listener);
        mLayoutDelAccount.setOnClickListener(listener);

        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();

        String privacyHtml = "<a href='%s'>《第三方信息共享清单》</a>&nbsp;&nbsp;<a href='%s'>《个人信息收集清单》</a>";
        // Arguments fill the two placeholders in order: share-SDK list URL first, then
        // personal-info list URL.
        privacyHtml = String.format(privacyHtml, pckConfig.getShareSdkUrl(), pckConfig.getPersonalInfoUrl());
        WebViewHelper.setTextWebView(mActivity, mTvPolicy, privacyHtml, "gpa_blue_34");

        String privacyHtml2 = "<a href='%s'>《用户协议》</a>&nbsp;&nbsp;<a href='%s'>《隐私政策》</a>";
        // A blank child-protect URL gives two links; otherwise a third placeholder is appended and
        // filled, and the result overwrites privacyHtml, which mTvPolicy has already consumed.
        if (CommonUtil.isBlank(pckConfig.getChildProtectUrl())) {
            privacyHtml = String.format(privacyHtml2, pckConfig.getYhxyUrl(), pckConfig.getYszcUrl());
        } else {
            privacyHtml2 += "&nbsp;&nbsp;<a href='%s'>《儿童隐私保护指引》</a>";
            privacyHtml = String.format(privacyHtml2, pckConfig.getYhxyUrl(), pckConfig.getYszcUrl(), pckConfig.getChildProtectUrl());
        }
        WebViewHelper.setTextWebView(mActivity, mTvPolicy2, privacyHtml, "gpa_blue_34");

        mLlOpenId.setOnClickListener(listener);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The fast-double-click check is keyed by view id, so a quick repeat tap on the same
            // view is dropped.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId()) {
                // Closing takes this path only: the dialog closes and the host activity finishes,
                // with no message posted to the handler.
                closeDialog(0);
                // 点击关闭时，退出接入应用的界面
                mActivity.finish();
            } else if (id == mLlExAccount.getId()) {
                ReportHelper.reportEvent("PersonalCenterSwitchAccount");
                exchangeAccount();
            } else {
                // Read once for the branches below; the verify and open-id branches use it.
                UserAuthInfo authInfo = UserAuthHelper.getCurrent();
                if (id == mLayoutVerifyId.getId()) {
                    // 实名认证入口
                    if (1 == authInfo.getIdentityFlag()) {
                        // 已经认证过了
                        showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_has_verify"));
                    } else {
                        // Goes through sendMessage, so this dialog closes and a message with what
                        // 8 and arg2 1 is queued.
                        sendMessage(8, 1);
                    }
                } else if (id == mLayoutFeedBack.getId()) {
                    ReportHelper.reportEvent("PersonalCenterClickFeedback");
                    // initFeedbackUrl returns null when building the URL throws; the log line then
                    // prints null.
                    String feedbackUrl = initFeedbackUrl();
                    // 链接参数中含有登录凭证，日志中只记录不带参数的地址
                    PublishLog.debug(String.format("feedbackUrl : %s",
                            feedbackUrl == null ? null : feedbackUrl.split("\\?")[0]));

                    // onFinish fires when the feedback web view finishes, triggering a network
                    // request for the new unread count.
                    CommonListener webViewListener = new CommonListener() {
                        @Override
                        public void onFinish() {
                            // 刷新用户反馈的未查看消息数
                            refreshNewsTips();
                        }
                    };

                    WebViewManage.showWebView(mActivity, "问题反馈", feedbackUrl, webViewListener);
                } else if (id == mLayoutAccountUpgrade.getId()) {
                    ReportHelper.reportEvent("PersonalCenterClickUpgrade");
                    // Upgrade, account manage and delete account all pass arg2 -1 and differ only
                    // in the target what value.
                    sendMessage(50, -1);
                } else if (id == mLayoutAccountManage.getId()) {
                    ReportHelper.reportEvent("PersonalCenterClickAccountManage");
                    sendMessage(55, -1);
                } else if (id == mLayoutDelAccount.getId()) {
                    ReportHelper.reportEvent("PersonalCenterClickDelAccount");
                    // 记录发起删除账号的Dialog
                    DelAccountHelper.setFromDialog(24);
                    sendMessage(56, -1);
                } else if (id == mLlOpenId.getId()) {
                    // Copies the raw open id, not the formatted text shown in mTvOpenId.
                    ClipboardUtil.copyToClipboard(mActivity, authInfo.getOpenId());
                    showShortToast(RViewHelper.getStringIdByName("gpa_tips_copy_finish"));
                }
            }
        }
    }

    /**
     * 刷新用户消息未读提示
     */
    private void refreshNewsTips() {
        // Sends GetNewsNumMsg through LogicHelper while the loading view shows; every callback
        // path hides it again.
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setFuncMsg(new GetNewsNumMsg());
        showLoadingView();
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                hideLoadingView();
                // The cast relies on LogicHelper answering this func message with a
                // GetNewsNumResponse.
                GetNewsNumResponse newsNumResponse = (GetNewsNumResponse) response;
                // 刷新悬浮窗的未读消息提示
                FloatViewHelper.refreshNewsTips(newsNumResponse.getUnreadNum());
                refreshFeedbackNewsTips(newsNumResponse.getUnreadNum());
            }

            @Override
            public void onFail(int ret, String message) {
                hideLoadingView();
                PublishLog.error(String.format("refreshUserNewsTips fail, ret : %d, message : %s", ret, message));
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * A positive count is shown as text, e.g. 3 shows "3"; zero or a negative count hides the
     * badge with INVISIBLE.
     */
    private void refreshFeedbackNewsTips(int newsNum) {
        if (newsNum > 0) {
            mTvFeedBackNewsPoint.setText(String.valueOf(newsNum));
            mTvFeedBackNewsPoint.setVisibility(View.VISIBLE);
        } else {
            mTvFeedBackNewsPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据接口地址、登录信息等 生成问题反馈的访问链接
     */
    private String initFeedbackUrl() {
        // Fills a RequestMsg with app config, user credentials, timestamp, sandbox flag and base
        // info, signs it, then flattens its fields into a query string on the feedback address.
        RequestMsg requestMsg = new RequestMsg();
        // 设置params下的参数
        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        requestMsg.setAppId(pckConfig.getAppId());
        requestMsg.setChannelId(pckConfig.getChannelId());
        requestMsg.setAppVersion(pckConfig.getAppVersion());
        requestMsg.setReunionSdkVersion(pckConfig.getReunionSdkVersion());
        requestMsg.setChannelSdkVersion(pckConfig.getChannelSdkVersion());

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        requestMsg.setOpenId(authInfo.getOpenId());
        requestMsg.setOpenToken(authInfo.getOpenToken());
        requestMsg.generateTimestamp();
        // 设置是否沙盒模式
        requestMsg.setSandboxFlag(ServerMode.PROD == SDKConfig.getServerMode() ? 0 : 1);

        BaseMsg baseMsg = BaseInfoHelper.getBaseMsg();
        requestMsg.setBaseMsg(baseMsg);

        // 生成签名
        requestMsg.generateSign();
        try {
            StringBuilder reqUrlSb = new StringBuilder(SDKConfig.formatFeedBackUrl(SDKConfig.getRequestAddress()));
            JSONObject requestObj = requestMsg.toJsonObject();
            // Parameters are appended in the JSONObject's key iteration order.
            Iterator<String> keyIt = requestObj.keys();
            boolean firstParam = true;
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // 跳过baseMsg和funcMsg，baseMsg的内容单独追加
                if (key.equals("baseMsg") || key.equals("funcMsg")) {
                    continue;
                }

                // The first top-level key gets '?' and every later key gets '&'. Values are
                // URL-encoded here; the sign above was made over the raw values.
                if (firstParam) {
                    reqUrlSb.append("?");
                    firstParam = false;
                } else {
                    reqUrlSb.append("&");
                }

                reqUrlSb.append(key).append("=").append(URLEncoder.encode(String.valueOf(requestObj.get(key)), "UTF-8"));
            }

            // Each base field is prefixed with '&', relying on the loop above having already
            // written '?'; e.g. top-level appId=1 then base key k=v gives "...?appId=1&k=v".
            JSONObject baseObj = baseMsg.toJsonObject();
            keyIt = baseObj.keys();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                reqUrlSb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(baseObj.get(key)), "UTF-8"));
            }

            return reqUrlSb.toString();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }

        return null;
    }

    private void sendMessage(int targetDialog, int dialogRate) {
        // Forwards a null bundle, which the three-argument form replaces with a new one.
        sendMessage(targetDialog, dialogRate, null);
    }

    /**
     * Builds the message with the target as what, 24 as arg1, the rate as arg2 and a behaveType of
     * 4 in the data; a passed bundle is modified in place.
     */
    private void sendMessage(int targetDialog, int dialogRate, Bundle data) {
        // 跳转到目标界面
        Message message = new Message();
        message.what = targetDialog;
        message.arg1 = 24;
        message.arg2 = dialogRate;
        if (null == data) {
            data = new Bundle();
        }
        data.putInt("behaveType", 4);
        message.setData(data);

        // This dialog closes first; the message is only queued, so the handler acts on it later on
        // its own looper.
        closeDialog(0);
        mHandler.sendMessage(message);
    }

}
