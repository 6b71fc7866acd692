/*
 * Shows what a user must read before changing the bound phone number: two HTML-formatted notes, a
 * list of linked apps fetched from the server with each app's last login time, and a Next button
 * that stays disabled during a three-second countdown. onCreate inflates the layout, initView
 * finds the views and starts both the app-list request and the countdown, then initClickListener
 * attaches one shared listener to the close, back and Next views. Every way out of the dialog,
 * including the back key, is a call to switchDialog with currentDialog, a target number and a
 * second integer.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.bean.AppAuthInfo;
import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.logic.response.GetAuthAppListResponse;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.List;
import java.util.Locale;

/**
 * 功能描述：换绑手机号需要知晓的信息弹窗
 */
public class MobileUpdateInfoConfirmDialog extends GaiaBaseDialog {

    /**
     * 倒计时
     */
    protected CountDownTimer mCountDownTimer;

    /**
     * Receives one row per linked app; its current child count decides the margins of each new
     * row.
     */
    private LinearLayout mllAccountList;
    /**
     * Written by both countdown callbacks and checked by the click listener, so it must be found
     * before the timer starts.
     */
    private Button mBtnNext;

    public MobileUpdateInfoConfirmDialog(Activity activity,
                                         Handler handler,
                                         int fromDialog) {
        super(activity, handler, fromDialog, 69);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_info_confirm_dialog"));
        // initView must run before initClickListener, because it assigns mIvBack, mIvClose and
        // mBtnNext, which the listener setup dereferences.
        initView();
        initClickListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // mIvBack and mIvClose are not declared in this class; assigning them here lets the shared
        // listener compare clicked ids against them.
        mIvBack = (ImageView) findViewByName("gpa_muic_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_muic_iv_close");
        TextView mTvMuicDesc1 = (TextView) findViewByName("gpa_muic_ll_desc1");
        String descText1 = getContext().getResources()
                .getString(RViewHelper.getStringIdByName("gpa_mobile_update_info_confirm_desc1"));
        // Html.fromHtml renders markup inside the string resource, so the resource may carry
        // formatting tags rather than plain text.
        mTvMuicDesc1.setText(Html.fromHtml(descText1));
        TextView mTvMuicDesc2 = (TextView) findViewByName("gpa_muic_ll_desc2");
        String descText2 = getContext().getResources()
                .getString(RViewHelper.getStringIdByName("gpa_mobile_update_info_confirm_desc2"));
        mTvMuicDesc2.setText(Html.fromHtml(descText2));
        mllAccountList = (LinearLayout) findViewByName("gpa_muic_ll_list_account_info");
        // The request starts here, but its rows are only added later from the callback, while the
        // loading view is shown.
        initAccountList();
        mBtnNext = (Button) findViewByName("gpa_muic_btn_next");
        startCountDownTimer(3000);
    }

    /**
     * 初始化已绑定游戏的账号列表
     */
    private void initAccountList() {
        // The loading view is hidden in all three callbacks, so it goes away whichever of them the
        // request reaches first.
        showLoadingView();
        MobileUpdateBindHelper.getAuthAppList(new RequestListener() {

            @Override
            public void onSuccess(IResponse response) {
                hideLoadingView();
                // The cast assumes getAuthAppList always answers with a GetAuthAppListResponse.
                GetAuthAppListResponse getAuthAppListResponse =
                        (GetAuthAppListResponse) response;
                List<AppAuthInfo> appAuthList = getAuthAppListResponse.getAppAuthList();
                // Adds one row per app in list order; an empty list leaves the container empty,
                // and earlier rows are never cleared.
                for (AppAuthInfo authInfo : appAuthList) {
                    initAccountInfo(authInfo.getAppName(),
                            String.format("最后登录时间:%s", authInfo.getLastLoginDate()));
                }
            }

            @Override
            public void onFail(int ret, String message) {
                // A failure only hides the loading view and logs ret and message; the list stays
                // empty, and Next still unlocks when the countdown ends.
                hideLoadingView();
                PublishLog.error(String.format("getAuthAppList fail, ret : %d, message : %s",
                        ret, message));
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }

        });
    }

    /**
     * 初始化账号信息
     */
    private void initAccountInfo(String gameName, String lastLoginDate) {
        // Builds one row, a horizontal container with the app name on the left and a nested
        // container for the login time, and appends it to mllAccountList.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackground(findDrawableByName("gpa_shape_gray2"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int gpDp25 = findDimensionByName("gpa_dp_25");
        int gpDp20 = findDimensionByName("gpa_dp_20");
        int gpDp15 = findDimensionByName("gpa_dp_15");
        // Padding is gpa_dp_20 on the left, gpa_dp_15 on the right, and gpa_dp_25 above and below.
        linearLayout.setPadding(gpDp20, gpDp25, gpDp15, gpDp25);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int gpDp8 = findDimensionByName("gpa_dp_8");
        // The first row gets only a bottom margin, so it sits flush with the top of the list.
        // Later rows get margins above and below: the third row arrives with two children and gets
        // gpa_dp_8 on both sides, which leaves twice gpa_dp_8 between rows.
        if (mllAccountList.getChildCount() == 0) {
            layoutParams.setMargins(0, 0, 0, gpDp8);
        } else {
            layoutParams.setMargins(0, gpDp8, 0, gpDp8);
        }
        linearLayout.setLayoutParams(layoutParams);

        TextView gameNameTv = new TextView(getContext());
        gameNameTv.setText(gameName);
        gameNameTv.setTextColor(findColorByColorName("gpa_black_3B"));
        gameNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams gameNameTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gameNameTv.setLayoutParams(gameNameTvParams);
        linearLayout.addView(gameNameTv);

        // With MATCH_PARENT width this container takes the width left over after the name, and
        // Gravity.END pushes the time text to the right edge.
        LinearLayout childLinearLayout = new LinearLayout(getContext());
        childLinearLayout.setGravity(Gravity.END);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLinearLayout.setLayoutParams(childLayoutParams);

        TextView lastAuthTimeTv = new TextView(getContext());
        lastAuthTimeTv.setText(lastLoginDate);
        lastAuthTimeTv.setTextColor(findColorByColorName("gpa_gray_90"));
        lastAuthTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LinearLayout.LayoutParams lastAuthTimeTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int gpDp3 = findDimensionByName("gpa_dp_3");
        lastAuthTimeTvParams.setMargins(0, gpDp3, 0, 0);
        lastAuthTimeTv.setLayoutParams(lastAuthTimeTvParams);
        childLinearLayout.addView(lastAuthTimeTv);

        linearLayout.addView(childLinearLayout);

        mllAccountList.addView(linearLayout);
    }

    /**
     * 初始化监听事件
     */
    private void initClickListener() {
        // One listener instance serves all three views and tells them apart by view id.
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
    }

    @Override
    protected void initKeyBackListener() {
        //处理物理返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up half of a back press is acted on. Returning true consumes it, so
                // the default back handling does not also run; any other key falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // Goes to the same target, 68, as the back icon, but passes 0 as the third
                    // argument where the icon passes 1.
                    switchDialog(currentDialog, 68, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private void startCountDownTimer(final long millisInFuture) {
        // Runs on the UI thread because CountDownTimer delivers its callbacks on the thread that
        // created it, and both callbacks change mBtnNext.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A running timer is cancelled and its onFinish is called directly, so the button
                // is re-enabled before the new countdown replaces it.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer =
                        new CountDownTimer(millisInFuture, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 2400 ms left shows "2s", while
                                // 800 ms left gives 0 and ends the countdown early instead of
                                // showing "0s".
                                if (0 == (millisUntilFinished / 1000)) {
                                    this.onFinish();
                                    return;
                                }
                                mBtnNext.setEnabled(false);
                                mBtnNext.setBackgroundResource(RViewHelper
                                        .getDrawableIdByName("gpa_shape_btn_disable_gray"));
                                mBtnNext.setText(String.format(Locale.getDefault(), "%ds",
                                        millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // Can run twice in one countdown, once from the early call in
                                // onTick and once from the timer itself; both runs set the same
                                // enabled state.
                                mBtnNext.setBackgroundResource(RViewHelper
                                        .getDrawableIdByName("gpa_shape_common_btn"));
                                mBtnNext.setText(RViewHelper
                                        .getStringIdByName("gpa_mobile_update_confirm"));
                                mBtnNext.setEnabled(true);
                            }
                        };
                mCountDownTimer.start();
            }
        });
    }

    /**
     * 监听器
     */
    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A click that ButtonUtils.isFastDoubleClick flags for this id is dropped before any
            // dialog switch.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            // Close goes to 55, the back icon to 68 with 1, and Next to 70; clicks on any other
            // view do nothing.
            if (id == mIvClose.getId()) {
                switchDialog(currentDialog, 55, 0);
            } else if (id == mIvBack.getId()) {
                switchDialog(currentDialog, 68, 1);
            } else if (id == mBtnNext.getId()) {
                // The event is reported before the switch to 70.
                ReportHelper.reportEvent("MobileUpdateInfoConfirmClickNext");
                switchDialog(currentDialog, 70, 0);
            }
        }
    }
}
