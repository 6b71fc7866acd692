/*
 * Builds the mobile-number login dialog: a phone input, an optional one-key entry for the device's
 * current number, a privacy checkbox, and a row of other login entries chosen from the app package
 * config. onCreate must run initView, then initLoginType, then initClickListener, because the
 * listener step attaches handlers only to the entry views that the login-type step assigned. One
 * DialogListener routes every click. Apart from the close, privacy and one-key clicks, it requires
 * the privacy box to be checked, offering a confirm dialog if not, before clickNextView
 * dispatches. Each navigation ends in sendMessage or sendThirdLoginMessage, which close this
 * dialog and post a Message to the shared handler with arg1 set to 2.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OneKeyAuthHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SendMessageHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.TapTapHelper;
import com.lanrelor.publisher.account.core.helper.TapTapV4Helper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.core.listener.FlagListener;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginMobileDialog extends GaiaBaseDialog {

    /**
     * Format string with two %s slots, filled in order with the user-agreement URL and then the
     * privacy-policy URL from the package config, and rendered as links through WebViewHelper.
     */
    private static final String PRIVACY_TIPS = " 我已详细阅读并同意<a href='%s'>《用户协议》</a>和<a href='%s'>《隐私政策》</a>";

    /** 登录类型列表 */
    private LinearLayout mLlLoginType;
    /**
     * Divider above the login-type row; initLoginType hides it when no auth type survives
     * filtering and shows it otherwise.
     */
    private ImageView mIvLoginTypeDivider;
    /** 手机号 */
    private EditText mEtLoginMobile;
    /**
     * One-key login entry for the current number; its visibility is set asynchronously from the
     * environment check, and it is hidden again if a later tap finds the environment unavailable.
     */
    private LinearLayout mLlCurrMobile;
    /** 发送验证码 */
    private Button mBtnNext;
    /** 区域：注册、隐私 */
    private LinearLayout mLlRegAccount, mLlPrivacy;
    /** 是否勾选隐私协议 */
    private CheckBox mCheckPrivacy;
    /** 隐私协议提示语 */
    private TextView mTvPrivacyTips;

    /** 随机登录入口 */
    private LinearLayout mLlLoginRandom;

    /** 账号登录入口 */
    private LinearLayout mLlLoginAccount;
    /** 微信登录入口 */
    private LinearLayout mLlLoginWX;
    /** QQ登录入口 */
    private LinearLayout mLlLoginQQ;
    /** TapTap登录入口 */
    private LinearLayout mLlLoginTap;

    /**
     * Entry for auth type 11. Like the other entry fields, it stays null unless initLoginType
     * built or assigned it, which is why every click path null-checks it first.
     */
    private LinearLayout mLlLoginDy;

    /** 用户手机号 */
    private String mMobile;

    /**
     * The fixed 2 passed to the base is the same value that every outgoing message carries in
     * arg1; a non-blank mobile prefills the input in initView.
     */
    public LoginMobileDialog(Activity context, Handler handler, int fromDialog, String mobile) {
        super(context, handler, fromDialog, 2);
        mMobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The three init calls that follow look views up by name in this content view, so it has
        // to be set first.
        setContentView(RViewHelper.getLayoutIdByName("gpa_login_mobile_dialog"));
        initView();
        initLoginType();
        initClickListener();

        // 检查是否联网
        checkNetworkConnect();
    }

    private void initView() {
        /** 关闭按钮 */
        mIvClose = (ImageView) findViewByName("gpa_lm_iv_close");
        /** 手机号登录控件：登录方式 */
        mLlLoginType = (LinearLayout) findViewByName("gpa_lm_ll_login_type");
        mIvLoginTypeDivider = (ImageView) findViewByName("gpa_lm_iv_login_type_dividers");
        /** 手机号输入框 */
        mEtLoginMobile = (EditText) findViewByName("gpa_lm_et_mobile");
        // A blank mobile leaves the field as laid out instead of writing empty text into it.
        if (!CommonUtil.isBlank(mMobile)) {
            mEtLoginMobile.setText(mMobile);
        }
        /** 当前手机号 */
        mLlCurrMobile = (LinearLayout) findViewByName("gpa_lm_ll_curr_mobile");
        // The callback may arrive after onCreate returns; until then the row keeps whatever
        // visibility the layout gives it.
        OneKeyAuthHelper.checkEnvAvailable(mActivity, new FlagListener() {
            @Override
            public void onFinish(boolean result) {
                mLlCurrMobile.setVisibility(result ? View.VISIBLE : View.GONE);
            }
        });
        /** 发送验证码按钮 */
        mBtnNext = (Button) findViewByName("gpa_lm_btn_send_sms");
        if(SpecialAppHelper.needSpecialStyle(mActivity)){
            PublishLog.debug("this app need special style !");
            mBtnNext.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_common_btn_blue2"));
        }

        /** 注册账号区域 */
        mLlRegAccount = (LinearLayout) findViewByName("gpa_lm_ll_register");
        /** 隐私协议区域 */
        mLlPrivacy = (LinearLayout) findViewByName("gpa_lm_ll_privacy");
        /** 勾选框：隐私协议 */
        mCheckPrivacy = (CheckBox) findViewByName("gpa_lm_check_privacy");
        /** 隐私协议提示语 */
        mTvPrivacyTips = (TextView) findViewByName("gpa_lm_tv_privacy");

        // 动态设置隐私协议
        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        // The first %s receives getYhxyUrl and the second getYszcUrl; the resource name
        // gpa_blue_34 is handed on to the helper unchanged.
        String tips = String.format(PRIVACY_TIPS, pckConfig.getYhxyUrl(), pckConfig.getYszcUrl());
        WebViewHelper.setTextWebView(mActivity, mTvPrivacyTips, tips, "gpa_blue_34");
    }


    /**
     * 登录方式：多种登录方式、单种登录方式
     * */
    private void initLoginType() {
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // With no config, no entry views are built, so all entry fields stay null,
        // initClickListener attaches nothing to them, and the divider keeps its layout visibility.
        if(appPckConfig == null) {
            return;
        }

        // Example: config [3, 2, 9] with no WX adapter and random login off filters to [2], which
        // takes the single-type branch below.
        List<Integer> authtypeList = filterAuthTypeList(appPckConfig.getAuthTypeList());
        PublishLog.i("initLoginTypeList filterAuthTypeList end, authtypeList : "
                + CommonUtil.listToString(authtypeList));
        int countAuthType = authtypeList.size();
        if(countAuthType <= 0) {
            mIvLoginTypeDivider.setVisibility(View.GONE);
            return;
        }
        mIvLoginTypeDivider.setVisibility(View.VISIBLE);

        // One surviving type uses the prebuilt single-entry container; two or more types are
        // inflated as separate items into mLlLoginType.
        if(1 == countAuthType) {
            // 针对只展示一种登录方式的情况
            findViewByName("gpa_lm_ll_login_single_type").setVisibility(View.VISIBLE);
            int authType = authtypeList.get(0);
            initLoginTypeSingle(authType);

            // 需要显示【注册账号】入口
            if(2 == authType
                    && getRegEntryStatus()
            ) {
                // The register entry appears only when account login (type 2) is the only type and
                // getRegEntryStatus allows it; in the multi-type branch it is hidden explicitly.
                mLlRegAccount.setVisibility(View.VISIBLE);
                TextView mRegisterTv = (TextView) findViewByName("gpa_lm_tv_register");
                if(mRegisterTv != null) {
                    // Paint.setFlags replaces the whole flag set, so only the underline flag
                    // remains on this text.
                    mRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }

        } else {
            // 针对展示两种或以上登录方式的情况
            PublishLog.i("initLoginTypeList start, authtypeList : " + CommonUtil.listToString(authtypeList));
            initLoginTypeList(authtypeList);
            mLlRegAccount.setVisibility(View.GONE);
        }
    }

    // 过滤登录方式
    private List<Integer> filterAuthTypeList(List<Integer> authTypeList) {
        // Keeps input order and keeps any duplicates. Types 2 and 6 always pass, types 3, 4, 8 and
        // 11 pass only when their adapter is present, and every other value is dropped.
        PublishLog.i("initLoginTypeList start, authTypeList : " + CommonUtil.listToString(authTypeList));
        List<Integer> newAuthTypeList = new ArrayList<>();
        for(int authType : authTypeList) {
            if(authType == 2) {
                newAuthTypeList.add(authType);
            } else if(authType == 3
                    && GaiaPublishManager.getWxAdapter() != null) {
                newAuthTypeList.add(authType);
            } else if(authType == 4
                    && GaiaPublishManager.getQqAdapter() != null) {
                newAuthTypeList.add(authType);
            } else if(authType == 8
                    && (TapTapHelper.hasTapTapAdapter() || TapTapV4Helper.hasTapTapAdapter())) {
                newAuthTypeList.add(authType);
            } else if(authType == 11
                    && GaiaPublishManager.getDouyinAdapter() != null){
                newAuthTypeList.add(authType);
            } else if(authType == 6) {
                newAuthTypeList.add(authType);
            }
        }

        // 开启随机登录时，随机登录放在首位
        if(AppInfoHelper.checkRandomLogin()
                && !newAuthTypeList.contains(6)) {
            // Random login is inserted at the front only when it is missing. Example: [2, 3] with
            // random login on becomes [6, 2, 3], while a config that already lists 6 keeps it in
            // its configured position.
            newAuthTypeList.add(0, 6);
        }
        return newAuthTypeList;
    }

    private void initLoginTypeSingle(int authType) {
        // One shared container serves every single type; each branch stores it into the matching
        // entry field so that the click handler can recognise its id.
        LinearLayout mLlLoginSingle = (LinearLayout) findViewByName("gpa_lm_ll_login_single_type");
        ImageView mIvLoginSingle = (ImageView) mLlLoginSingle.findViewById(RViewHelper.getViewIdByName("gpa_lm_iv_login_single_type"));
        TextView mTvLoginSingle = (TextView) mLlLoginSingle.findViewById(RViewHelper.getViewIdByName("gpa_lm_tv_login_single_type"));

        if(authType == 6) {
            mLlLoginRandom = mLlLoginSingle;
            mLlLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_red"));
            mIvLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_ico_login_random"));
            mTvLoginSingle.setText(RViewHelper.getStringIdByName("gpa_login_text_random_single"));
            mTvLoginSingle.setTextColor(mTvLoginSingle.getResources().getColor(
                    RViewHelper.getColorIdByName("gpa_red_E6")));

        } else if(authType == 2) {
            mLlLoginAccount = mLlLoginSingle;
            mLlLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_red"));
            mIvLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_ico_login_account"));
            mTvLoginSingle.setText(RViewHelper.getStringIdByName("gpa_login_text_account_single"));
            mTvLoginSingle.setTextColor(mTvLoginSingle.getResources().getColor(
                    RViewHelper.getColorIdByName("gpa_red_E6")));

        } else if(authType == 3) {
            mLlLoginWX = mLlLoginSingle;
            mLlLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_green"));
            mIvLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_ico_login_wx"));
            mTvLoginSingle.setText(RViewHelper.getStringIdByName("gpa_login_text_wx_single"));
            mTvLoginSingle.setTextColor(mTvLoginSingle.getResources().getColor(
                    RViewHelper.getColorIdByName("gpa_green_26")));

        } else if(authType == 4) {
            mLlLoginQQ = mLlLoginSingle;
            mLlLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_blue"));
            mIvLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_ico_login_qq"));
            mTvLoginSingle.setText(RViewHelper.getStringIdByName("gpa_login_text_qq_single"));
            mTvLoginSingle.setTextColor(mTvLoginSingle.getResources().getColor(
                    RViewHelper.getColorIdByName("gpa_blue_23")));

        } else if(authType == 8) {
            // Type 8 uses its own prebuilt view and no styling: the shared container is hidden,
            // and the final setVisibility below then shows the tap view instead.
            mLlLoginSingle.setVisibility(View.GONE);
            mLlLoginSingle = (LinearLayout) findViewByName("gpa_lm_ll_login_single_type_tap");
            mLlLoginTap = mLlLoginSingle;

        } else if(authType == 11) {
            mLlLoginDy = mLlLoginSingle;
            mLlLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_black"));
            mIvLoginSingle.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_ico_login_dy"));
            mTvLoginSingle.setText(RViewHelper.getStringIdByName("gpa_login_text_dy_single"));
            mTvLoginSingle.setTextColor(mTvLoginSingle.getResources().getColor(
                    RViewHelper.getColorIdByName("gpa_black_1A")));
        }
        // The filter only lets types 2, 3, 4, 6, 8 and 11 through, and each has a branch above, so
        // this always shows a configured entry.
        mLlLoginSingle.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化多种登录方式
     * */
    private void initLoginTypeList(List<Integer> authTypeList) {
        // One LayoutParams instance is shared by all added items. Weight 1 spreads them evenly
        // across the row, and the gpa_dp_15 dimension is converted to pixels and truncated by the
        // cast.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1f;
        int marginNum = (int) getContext().getResources().getDimension(RViewHelper.getDimenIdByName("gpa_dp_15"));
        layoutParams.setMarginStart(marginNum);
        layoutParams.setMarginEnd(marginNum);

        for(Integer authType : authTypeList) {
            if(authType == 6) {
                // Inflating with a null parent drops the item root's own layout params, so the
                // params passed to addView decide its size. Items are appended in list order,
                // which puts random login first when the filter inserted it.
                mLlLoginRandom = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_random_item"), null);
                mLlLoginType.addView(mLlLoginRandom, layoutParams);

            } else if(authType == 2) {
                mLlLoginAccount= (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_account_item"), null);
                mLlLoginType.addView(mLlLoginAccount, layoutParams);

            } else if(authType == 3) {
                mLlLoginWX = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_wx_item"), null);
                mLlLoginType.addView(mLlLoginWX, layoutParams);

            } else if(authType == 4) {
                mLlLoginQQ = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_qq_item"), null);
                mLlLoginType.addView(mLlLoginQQ, layoutParams);

            } else if(authType == 8) {
                mLlLoginTap = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_tap_item"), null);
                mLlLoginType.addView(mLlLoginTap, layoutParams);
            } else if(authType == 11) {
                mLlLoginDy = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(RViewHelper.getLayoutIdByName("gpa_login_mobile_dy_item"), null);
                mLlLoginType.addView(mLlLoginDy, layoutParams);
            }
        }

        // Looks up a badge by the id name "gpa_lm_iv_login_recommend_" plus the type, e.g. type 3
        // gives "gpa_lm_iv_login_recommend_3", searching the whole row. A value of 1 or less, or a
        // type absent from the filtered list, shows no badge.
        int recommendAuthType = AppInfoHelper.getAppPckConfig().getRecommendAuthType();
        if(recommendAuthType > 1
                && authTypeList.contains(recommendAuthType)) {
            View loginRecommendView = mLlLoginType.findViewById(RViewHelper.getViewIdByName(
                    "gpa_lm_iv_login_recommend_" + recommendAuthType)
            );
            if(loginRecommendView != null) {
                loginRecommendView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initClickListener() {
        // A single listener instance is shared by every clickable view and dispatches by view id;
        // clickNextView tests the ids in a fixed order, so the first matching field wins.
        DialogListener listener = new DialogListener();
        /** 关闭按钮 */
        mIvClose.setOnClickListener(listener);
        /** 发送验证码按钮 */
        mBtnNext.setOnClickListener(listener);
        /** 注册账号 */
        mLlRegAccount.setOnClickListener(listener);

        /** 隐私协议区域 */
        mLlPrivacy.setOnClickListener(listener);
        /** 使用当前手机号一键登录 */
        mLlCurrMobile.setOnClickListener(listener);

        // 手机号输入长度限制
        registerEditTextLengthCheck(mEtLoginMobile, Constants.MOBILE_LEN);

        // 随机登录
        if(mLlLoginRandom != null) {
            // Entry fields are null for types that were not configured, so only the entries
            // actually built get a listener.
            mLlLoginRandom.setOnClickListener(listener);
        }
        // 账号登录
        if(mLlLoginAccount != null) {
            mLlLoginAccount.setOnClickListener(listener);
        }
        // 微信登录
        if(mLlLoginWX != null) {
            mLlLoginWX.setOnClickListener(listener);
        }
        // QQ登录
        if(mLlLoginQQ != null) {
            mLlLoginQQ.setOnClickListener(listener);
        }
        // TapTap登录
        if(mLlLoginTap != null) {
            mLlLoginTap.setOnClickListener(listener);
        }
        // DY登录
        if(mLlLoginDy != null) {
            mLlLoginDy.setOnClickListener(listener);
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of back is handled, so one press acts once; consuming the up
                // event also keeps the dialog's default back handling from running.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Order matters: coming from dialog 9 with a non-empty history returns to 9,
                    // coming from 1 returns to 1, and anything else cancels the login. From 9 with
                    // an empty history, the code falls through to cancelLogin.
                    if(9 == mFromDialog
                            && UserAuthHelper.getHistorySize() != 0
                    ) {
                        LoginMobileDialog.this.sendMessage(9);
                        return true;
                    }

                    if(1 == mFromDialog){
                        LoginMobileDialog.this.sendMessage(1);
                        return true;
                    }
                    cancelLogin();
                    return true;
                }
                return false;
            }
        });
    }

    private void clickNextView(int id) {
        if(id == mBtnNext.getId()) {
            /** 点击下一步按钮 */
            mMobile = mEtLoginMobile.getText().toString();
            // 校验手机号
            if(!checkMobile()) {
                // 上报“下一步”失败
                ReportHelper.reportCommitFail("MobileLoginNextFail", Event.FailReasonType.MOBILE_FORMAT_ERROR, null);
                // checkMobile has already shown the toast; reopening the keyboard lets the user
                // correct the number at once.
                CommonUtil.showKeyboard(mActivity, mEtLoginMobile);
                return;
            }
            // 发送短信验证码
            sendVerifyCode();

        } else if(id == mLlRegAccount.getId()) {
            /** 注册账号入口 */
            ReportHelper.reportEvent("MobileLoginClickRegAccount");
            // The register entry is only visible in the single account-login layout, so in
            // practice this branch is reached only from there.
            sendMessage(4);

        } else if(mLlLoginRandom != null && id == mLlLoginRandom.getId()) {
            ReportHelper.reportEvent("MobileLoginClickRandom");
            // Does not close the dialog directly; doRandomLogin decides whether a request is
            // needed before navigating.
            doRandomLogin();

        } else if(mLlLoginAccount != null && id == mLlLoginAccount.getId()) {
            /** 账号登录 */
            ReportHelper.reportEvent("MobileLoginClickAccount");
            sendMessage(3);

        } else if(mLlLoginWX != null && id == mLlLoginWX.getId()) {
            /** 微信登录 */
            if (!checkNetworkConnect()) {
                // The network check runs before the click is reported, so an offline tap is logged
                // as a failure with the same type and the value 2 and sends nothing.
                ReportHelper.reportLoginFail(3, 2, Event.FailReasonType.NETWORK_ERROR, null);
                return;
            }
            ReportHelper.reportLoginClick(3, 2);
            // All third-party entries send what=22 and differ only in the thirdLoginMsgType
            // carried in the bundle.
            sendThirdLoginMessage(22, AccountMsgType.WE_CHAT_AUTH);

        } else if(mLlLoginQQ != null && id == mLlLoginQQ.getId()) {
            /** QQ登录 */
            if (!checkNetworkConnect()) {
                ReportHelper.reportLoginFail(4, 2, Event.FailReasonType.NETWORK_ERROR, null);
                return;
            }
            ReportHelper.reportLoginClick(4, 2);
            sendThirdLoginMessage(22, AccountMsgType.QQ_AUTH);

        } else if(mLlLoginTap != null && id == mLlLoginTap.getId()) {
            /** TapTap登录 */

            if (!checkNetworkConnect()) {
                ReportHelper.reportLoginFail(8, 2, Event.FailReasonType.NETWORK_ERROR, null);
                return;
            }
            ReportHelper.reportLoginClick(8, 2);

            // 按TapTap SDK版本选择登录消息
            if(AppInfoHelper.getAppPckConfig().getTapSdkVersion().equals("V3")){
                // The SDK version string is compared with "V3" and then "V4"; any other value
                // sends no message, even though the click has already been reported.
                sendThirdLoginMessage(22, AccountMsgType.TAP_TDS_AUTH);
            }else if(AppInfoHelper.getAppPckConfig().getTapSdkVersion().equals("V4")){
                sendThirdLoginMessage(22, AccountMsgType.TAPTAP_V4_AUTH);
            }

        } else if(mLlLoginDy != null && id == mLlLoginDy.getId()) {
            /** DY登录 */
            if(!checkNetworkConnect()) {
                ReportHelper.reportLoginFail(11, 2, Event.FailReasonType.NETWORK_ERROR, null);
                return;
            }
            ReportHelper.reportLoginClick(11, 2);
            sendThirdLoginMessage(22, AccountMsgType.DOUYIN_AUTH);
        }
    }

    /**
     * Handles every click on the dialog; the close, privacy and one-key clicks are handled here
     * directly, and the rest go through the privacy gate to clickNextView.
     */
    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int id = view.getId();
            // The fast-double-click guard is keyed by view id, so a repeated tap on the same entry
            // within its window is ignored.
            if(ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if(id == mLlCurrMobile.getId()) {
                /** 一键登录按钮：使用当前手机号 */
                OneKeyAuthHelper.checkEnvAvailable(mActivity, new FlagListener() {
                    @Override
                    public void onFinish(boolean result) {
                        // The environment is checked again at tap time, not trusted from initView.
                        // A failure shows a toast and hides the entry so it cannot be tapped
                        // again.
                        if(!result) {
                            LoginMobileDialog.this.showShortToast(
                                    RViewHelper.getStringIdByName("gpa_one_key_tips_login_fail")
                            );
                            mLlCurrMobile.setVisibility(View.GONE);

                        } else {
                            // On success this goes to the same target, 1, that the back key uses
                            // when the dialog was opened from 1.
                            LoginMobileDialog.this.sendMessage(1);
                        }
                    }
                });
                return;

            } else if(id == mIvClose.getId()) {
                /** 关闭按钮 */
                if(UserAuthHelper.getHistorySize() != 0) {
                    // Unlike the back key, the close button ignores mFromDialog: any saved history
                    // returns to 9, and an empty history cancels the login.
                    LoginMobileDialog.this.sendMessage(9);
                } else {
                    cancelLogin();
                }
                return;

            } else if(id == mLlPrivacy.getId()) {
                /** 隐私协议区域 */
                mCheckPrivacy.setChecked(!mCheckPrivacy.isChecked());
                // Reports the state after the toggle, 1 for checked and 0 for unchecked, together
                // with currentDialog.
                ReportHelper.reportPrivacyCheck(
                        mCheckPrivacy.isChecked() ? 1 : 0, currentDialog
                );
                return;
            }

            // 要求勾选隐私协议
            if(!mCheckPrivacy.isChecked()) {
                // 隐私协议提示窗口
                ConfirmListener confirmListener = new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Agreeing checks the box and then replays the original click through
                        // clickNextView; id is captured as final so the deferred call targets the
                        // entry that was tapped. Cancelling leaves the box unchecked and sends
                        // nothing.
                        mCheckPrivacy.setChecked(true);
                        clickNextView(id);
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                };
                checkIfAgreePrivacy(confirmListener);
                return;
            }

            // Reached only when the privacy box is already checked.
            clickNextView(id);
        }
    }

    /**
     * With an empty history, a random account is requested from the server: success goes to 16,
     * and failure shows a toast and leaves this dialog open. Otherwise the first history entry
     * becomes the current user and the code goes to 16 without any request.
     */
    private void doRandomLogin() {
        int userHistorySize = UserAuthHelper.getHistorySize();
        if(userHistorySize == 0) {
            LoginHelper.randomLogin(new CommonRequestListener() {
                @Override
                public void onSuccess() {
                    LoginMobileDialog.this.sendMessage(16);
                }

                @Override
                public void onFailed(String msg) {
                    LoginMobileDialog.this.showShortToast(
                            RViewHelper.getStringIdByName("gpa_login_tips_login_error")
                    );
                }
            });

        } else {
            UserAuthHelper.refreshFirstAsCurrent();
            sendMessage(16);
        }
    }

    /**
     * 校验手机号
     */
    private boolean checkMobile() {
        // Blank input asks the user to enter a number; any other invalid input gets the
        // format-error toast below.
        if (CommonUtil.isBlank(mMobile)) {
            showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_input_mobile"));
            return false;
        }
        //验证是否是正确手机号
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        // The trimmed length must equal MOBILE_LEN, and the untrimmed text must be "1" followed by
        // ten digits. Example: 12345678901 passes, a ten-digit input fails, and a leading space
        // fails because the pattern is matched against the untrimmed text.
        if (mMobile.trim().length() == Constants.MOBILE_LEN && pattern.matcher(mMobile).matches()) {
            //用户输入正确的手机号
            return true;
        }
        showShortToast(RViewHelper.getStringIdByName("gpa_mobile_tips_mobile_error"));
        return false;
    }

    /**
     * 发送短信验证码 */
    private void sendVerifyCode() {
        // Offline is reported as a "next" failure and the user stays on this dialog.
        if(!checkNetworkConnect()) {
            // 上报“下一步”失败
            ReportHelper.reportCommitFail("MobileLoginNextFail", Event.FailReasonType.NETWORK_ERROR, null);
            return;
        }

        // 检查当前手机号是否已经发送了短信验证码
        int countDown = SendMessageHelper.getCountdown(mMobile, VerifyType.LOGIN.getType());
        // A positive countdown means a code for this number and login type is still cooling down,
        // so no new SMS is sent and the user goes straight to code entry with the same number.
        if(countDown > 0) {
            sendMessage(18);
            return;
        }

        // The loading view is shown before the asynchronous request, and both callbacks hide it.
        showLoadingView();
        SendMessageHelper.sendMessage(VerifyType.LOGIN.getType(), mMobile, null,
                new SendMessageListener() {
            @Override
            public void onSuccess() {
                hideLoadingView();
                ReportHelper.reportGetVcodeSuccess("MobileLoginGetVcodeSuccess", 1);
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_code_tips_send_success"));
                // Navigation happens only on success; on failure, the dialog stays open and shows
                // the error text it received.
                LoginMobileDialog.this.sendMessage(18);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingView();
                showShortToast(errorMsg);
                ReportHelper.reportGetVcodeFail("MobileLoginGetVcodeFail", 1, Event.FailReasonType.OTHER, errorMsg);
            }
        });
    }

    /**
     * Wraps the caller's listener so that both outcomes first call
     * refreshCurrentPage(currentDialog, 11, 0) and then forward to it; before showing,
     * refreshCurrentPage(0, currentDialog, 4) is called.
     */
    private void checkIfAgreePrivacy(final ConfirmListener confirmListener) {
        if(mCheckPrivacy.isChecked()) {
            confirmListener.onConfirm();
        }

        ConfirmListener privacyListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                OrionEventHelper.refreshCurrentPage(currentDialog, 11, 0);
                confirmListener.onConfirm();
            }

            @Override
            public void onCancel() {
                OrionEventHelper.refreshCurrentPage(currentDialog, 11, 0);
                confirmListener.onCancel();
            }
        };

        OrionEventHelper.refreshCurrentPage(0,  currentDialog, 4);
        // 隐私协议提示窗口
        PrivacyConfirmDialog confirmDialog = new PrivacyConfirmDialog(mActivity, privacyListener, currentDialog, null);
        confirmDialog.show();
    }


    /**
     * 发送消息
     *
     * @param targetDialog 跳转的目标弹窗
     * */
    private void sendMessage(int targetDialog) {
        // Uses dialogRate 1 for every in-flow navigation from this dialog.
        sendMessage(targetDialog, 1);
    }

    /**
     * 发送消息
     *
     * @param targetDialog 跳转的目标弹窗
     * @param dialogRate 窗口所属类型
     * */
    private void sendMessage(int targetDialog, int dialogRate) {
        // what holds the target dialog, arg1 is always 2, and arg2 holds the rate.
        Message message = new Message();
        message.what = targetDialog;
        message.arg1 = 2;
        message.arg2 = dialogRate;

        // Only target 18 carries a bundle, holding the login verify type and mMobile, which is the
        // text read when Next was tapped or the constructor value.
        if(targetDialog == 18) {
            // 去输入短信验证码
            Bundle bundle = new Bundle();
            bundle.putInt("verifyType", VerifyType.LOGIN.getType());
            bundle.putString("mobile", mMobile);
            message.setData(bundle);
        }

        // The dialog is closed before posting; Handler.sendMessage only queues the message, so the
        // handler runs after this method returns.
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    /**
     * 第三方登录消息
     *
     * @param targetDialog */
    private void sendThirdLoginMessage(int targetDialog, int thirdLoginMsgType) {
        // arg2 is left unset and so stays 0; the handler tells providers apart only by the
        // thirdLoginMsgType bundle key.
        Message message = new Message();
        message.what = targetDialog;
        message.arg1 = 2;

        Bundle bundle = new Bundle();
        bundle.putInt("thirdLoginMsgType", thirdLoginMsgType);
        message.setData(bundle);
        closeDialog(0);
        mHandler.sendMessage(message);
    }

}
