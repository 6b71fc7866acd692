/*
 * Shows the last screen of the account deletion flow, with a tip that includes the operate date
 * from DelAccountHelper, and ends the host activity on every exit. onCreate sets the layout, then
 * initView binds the views and initClickListener wires them. The close icon and the finish button
 * both call closePage with type 0, while the back key calls it with type 1.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

public class DelAccountFinishDialog extends GaiaBaseDialog {

    private TextView mTvDelTimeTips;
    private Button mBtnFinish;

    public DelAccountFinishDialog(Activity activity, Handler handler, int fromDialog) {
        // Passes 65 to the base dialog as this dialog's own code, along with the caller's
        // fromDialog.
        super(activity, handler, fromDialog, 65);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_del_account_finish_dialog"));
        initView();
        initClickListener();
    }

    /** 初始化UI.*/
    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_daf_iv_close");
        mTvDelTimeTips = (TextView) findViewByName("gpa_daf_tv_tips");
        // The string resource is a format pattern whose placeholder takes the operate date, and
        // Html.fromHtml turns any markup in the result into styled text.
        String delTimeTips = String.format(getContext().getResources().getString(
                RViewHelper.getStringIdByName("gpa_del_account_finish_tips_time")),
                DelAccountHelper.getOperateDate());
        mTvDelTimeTips.setText(Html.fromHtml(delTimeTips));
        mBtnFinish = (Button) findViewByName("gpa_daf_btn_finish");
    }

    /** 添加点击监听器.*/
    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnFinish.setOnClickListener(listener);
    }

    private class DialogListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // ButtonUtils drops repeated taps on the same view id that come inside its debounce
            // window.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                closePage(0);
            } else if (id == mBtnFinish.getId()) {
                closePage(0);
                // Only the finish button reports an event; closing by the icon reports nothing.
                ReportHelper.reportEvent("DelAccountFinishClickFinish");
            }
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The code acts only on ACTION_UP and returns true there, so the dialog's default
                // back handling does not also run. Other keys and actions return false and pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    closePage(1);
                    return true;
                }
                return false;
            }
        });
    }

    private void closePage(int closeType) {
        // The dialog is closed through closeDialog before the host activity is finished.
        closeDialog(closeType);
        mActivity.finish();
    }
}
