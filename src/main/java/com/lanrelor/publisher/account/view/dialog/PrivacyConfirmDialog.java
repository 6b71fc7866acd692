/*
 * Shows a modal dialog that asks the player to accept the agreements and passes the answer to a
 * ConfirmListener. The link text is built from the package config, with an optional operator link.
 * onCreate picks the landscape or portrait layout, fills both text views, then wires the two
 * buttons and the back key. Each exit reports an event, closes through closeDialog and then calls
 * onConfirm or onCancel. Page tracking goes through OrionEventHelper: the page is refreshed on
 * creation and again, with an action code, on each closeDialog call.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.lanrelor.publisher.account.core.constant.CommOperator;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 隐私协议确认dialog
 *
 */
public class PrivacyConfirmDialog extends Dialog {

    /**
     * Host activity, used as the context for the link text views; its finishing or destroyed state
     * decides in closeDialog whether dismiss runs.
     */
    protected Activity mActivity;

    /**
     * Code of the dialog that opened this one, passed as the previous page when the page is
     * refreshed in onCreate.
     */
    private int mFromDialog;

    /**
     * Receives onConfirm or onCancel; when null the answer is only reported and the dialog closed.
     */
    private ConfirmListener confirmListener;

    protected Button mBtnRefuse;

    protected Button mBtnAgree;

    /**
     * The six %s slots are filled in this order: user agreement URL, privacy policy URL,
     * child-protection fragment, operator fragment, sharing list URL and personal info list URL;
     * the two fragments take whole HTML pieces, so an empty string drops that entry.
     */
    private static final String PRIVACY_DESC_1 = "请您开始游戏前务必阅读并充分理解&nbsp;<a href='%s'>《用户协议》</a>、&nbsp;<a href='%s'>《隐私政策》</a>、&nbsp;%s%s<a href='%s'>《第三方信息共享清单》</a>和<a href='%s'>《个人信息收集清单》</a>。";
    /**
     * Filled into the third slot only when the child-protection URL is not blank.
     */
    private static final String CHILD_PROTECT_DESC = "<a href='%s'>《儿童隐私保护指引》</a>、&nbsp;";
    private static final String PRIVACY_DESC_2 = "如您已详细阅读并同意，请点击“同意并继续”开始使用我们的服务，如您拒绝，将无法进入游戏。";

    /**
     * Optional; when non-null, its privacy link text is inserted as the fourth fragment.
     */
    private CommOperator commOperator;

    @Keep
    public PrivacyConfirmDialog(Activity activity, ConfirmListener confirmListener, int fromDialog, CommOperator commOperator) {
        // The theme comes from a style resource looked up by name at runtime.
        super(activity, RViewHelper.getStyleIdByName("gpa_style_custom_dialog"));
        this.mActivity = activity;
        this.confirmListener = confirmListener;
        this.mFromDialog = fromDialog;
        this.commOperator = commOperator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside taps do not close the dialog, so the buttons and the back key remain as the
        // exits that notify the listener.
        setCanceledOnTouchOutside(false);
        // 1 表示横屏
        boolean isLandscape = AppInfoHelper.getAppPckConfig().getScreenOrientation() == ScreenOrientation.LAND;
        setContentView(RViewHelper.getLayoutIdByName(isLandscape ? "gpa_privacy_land_dialog" : "gpa_privacy_dialog"));

        initView();
        initClickListener();
        initKeyBackListener();
        // Marks this dialog as the current page, with mFromDialog as the page it came from.
        OrionEventHelper.refreshCurrentPage(DialogType.PRIVACY_CONFIRM, mFromDialog, 0);
    }

    private void initView() {
        mBtnRefuse = findViewByName("gpa_privacy_btn_refuse");
        mBtnAgree = findViewByName("gpa_privacy_btn_agree");

        // 获取隐私政策链接内容
        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        String childProtectDesc = "";
        // With a blank child URL the slot gets an empty string, and the text runs straight from
        // the privacy policy link to the operator fragment or the sharing list.
        if (!CommonUtil.isBlank(pckConfig.getChildProtectUrl())) {
            childProtectDesc = String.format(CHILD_PROTECT_DESC, pckConfig.getChildProtectUrl());
        }
        String operatorPrivacyDesc = "";
        if (commOperator != null) {
            // The operator link text is used as is and followed by the same separator as the other
            // entries.
            operatorPrivacyDesc = commOperator.getPrivacyLink() + "、&nbsp;";
        }
        TextView mTvPrivacyDesc = findViewByName("gpa_privacy_tv_tips");
        String content = String.format(PRIVACY_DESC_1, pckConfig.getYhxyUrl(), pckConfig.getYszcUrl(), childProtectDesc, operatorPrivacyDesc, pckConfig.getShareSdkUrl(), pckConfig.getPersonalInfoUrl());
        WebViewHelper.setTextWebView(mActivity, mTvPrivacyDesc, content, "gpa_blue_34");

        TextView mTvPrivacyDesc2 = findViewByName("gpa_privacy_tv_tips2");
        WebViewHelper.setTextWebView(mActivity, mTvPrivacyDesc2, PRIVACY_DESC_2, "gpa_blue_34");
    }

    private void initClickListener() {

        DialogListener dialogListener = new DialogListener();

        this.mBtnRefuse.setOnClickListener(dialogListener);

        this.mBtnAgree.setOnClickListener(dialogListener);
    }

    protected void initKeyBackListener() {
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键抬起时视为拒绝
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ReportHelper.reportEvent("PrivacyRefuse");
                    // Action 3 marks a back-key exit, where both buttons pass 4.
                    closeDialog(3);
                    if (confirmListener != null) {
                        confirmListener.onCancel();
                    }
                    // Consuming the event stops the default Dialog back handling, which would
                    // close the dialog without calling the ConfirmListener.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A repeat tap on the same id inside the ButtonUtils interval is dropped, so the
            // listener is not called twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnRefuse.getId()) {
                ReportHelper.reportEvent("PrivacyRefuse");
                // The dialog is closed before the listener is called, in both branches.
                closeDialog(4);
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
            } else if (id == mBtnAgree.getId()) {
                ReportHelper.reportEvent("PrivacyAgree");
                closeDialog(4);
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        }
    }

    /**
     * Resolves the id from its resource name at runtime; the result is cast to whatever T the
     * caller assigns, so a wrong view type fails at that assignment.
     */
    protected <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    public void closeDialog(int action) {
        // Reports leaving this page, with action telling how it was closed: 3 from the back key, 4
        // from either button.
        OrionEventHelper.refreshCurrentPage(0, DialogType.PRIVACY_CONFIRM, action);
        View currentFocus = getCurrentFocus();
        // The soft keyboard is hidden only when a text view holds focus.
        if (currentFocus instanceof TextView) {
            CommonUtil.hideKeyboardManual(mActivity, null);
        }
        // On a finishing or destroyed activity the dismiss is skipped and only an error is logged.
        if (!this.mActivity.isFinishing() && !this.mActivity.isDestroyed()) {
            this.dismiss();
        } else {
            PublishLog.error("closeDialog fail, mActivity is finished or destoryed!");
        }
    }

}
