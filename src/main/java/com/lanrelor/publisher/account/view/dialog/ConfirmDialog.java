/*
 * Shows a yes/no prompt and reports the choice to a ConfirmListener. Unlike the other dialogs it
 * extends Dialog directly and does its own view lookup, Back handling and dismissal. Confirm calls
 * onConfirm, while Cancel and the Back key call onCancel. Each then goes through closeDialog,
 * which hides the keyboard if a text view has focus and dismisses only while the host activity is
 * alive.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends Dialog {
    /**
     * 提示文案
     */
    protected TextView mTvTipsContent;

    protected Activity mActivity;

    /**
     * 取消按钮
     */
    protected TextView mTvCancel;

    /**
     * 确认按钮
     */
    protected TextView mTvConfirm;

    private ConfirmListener confirmListener;

    /**
     * Optional message set by the three-argument constructor; it stays null with the two-argument
     * one.
     */
    private String tipsContent;

    public ConfirmDialog(Activity activity, ConfirmListener confirmListener) {
        super(activity, RViewHelper.getStyleIdByName("gpa_style_custom_dialog"));
        this.mActivity = activity;
        this.confirmListener = confirmListener;
    }

    public ConfirmDialog(Activity activity, ConfirmListener confirmListener, String tipsContent) {
        this(activity, confirmListener);
        this.tipsContent = tipsContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not dismiss, so the listener hears of every close made through the
        // buttons or Back.
        setCanceledOnTouchOutside(false);
        setContentView(RViewHelper.getLayoutIdByName("gpa_confirm_dialog"));

        initView();
        initClickListener();
        initKeyBackListener();
    }

    private void initView() {
        mTvTipsContent = findViewByName("gpa_cd_tv_message");
        mTvCancel = findViewByName("gpa_cd_tv_cancel");
        mTvConfirm = findViewByName("gpa_cd_tv_confirm");

        // A blank or null message leaves the layout's own text in place. Otherwise the message is
        // rendered by WebViewHelper with the gpa_blue_34 resource name.
        if (CommonUtil.isNotBlank(tipsContent)) {
            WebViewHelper.setTextWebView(mActivity, mTvTipsContent,
                    tipsContent, "gpa_blue_34");
        }
    }

    private void initClickListener() {
        DialogListener dialogListener = new DialogListener();
        mTvCancel.setOnClickListener(dialogListener);
        mTvConfirm.setOnClickListener(dialogListener);
    }

    protected void initKeyBackListener() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    // onCancel runs before dismissal. confirmListener must not be null, or this
                    // and both button paths throw.
                    confirmListener.onCancel();
                    closeDialog(0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 查找控件
     *
     * @param resName 控件资源名
     * @return 找到的控件
     */
    protected <T extends View> T findViewByName(String resName) {
        // The result is cast to T unchecked, so asking for the wrong view type fails at the
        // caller's assignment.
        return findViewById(RViewHelper.getViewIdByName(resName));
    }

    public void closeDialog(int callBackType) {
        // The keyboard is hidden only when the focused view is a TextView, which includes
        // EditText.
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {
            // 关闭或隐藏键盘
            CommonUtil.hideKeyboardManual(mActivity, null);
        }
        // Dismissing while the activity is finishing or destroyed is skipped and only logged,
        // since the dialog's window may already be gone.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dismiss();
        } else {
            PublishLog.error("closeDialog fail, mActivity is finished or destoryed!");
        }
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mTvConfirm.getId()) {
                // 确认
                confirmListener.onConfirm();
                closeDialog(0);
            } else if (id == mTvCancel.getId()) {
                // 取消
                confirmListener.onCancel();
                closeDialog(0);
            }
        }
    }
}
