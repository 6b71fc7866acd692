/*
 * Ends a mobile change by showing when it took effect and the new number, both read from
 * MobileUpdateBindHelper into an HTML string resource. Close, Finish and the back key all close
 * the dialog and finish the hosting activity. They differ only in the close type passed, and
 * Finish also reports an event.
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

import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

public class MobileUpdateFinishDialog extends GaiaBaseDialog {
    private TextView mTvUpdateTimeTips;
    private Button mBtnFinish;

    public MobileUpdateFinishDialog(Activity activity, Handler handler, int fromDialog) {
        // 72 is this dialog's own number for the base class.
        super(activity, handler, fromDialog, 72);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_finish_dialog"));

        initView();
        initClickListener();
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Back uses close type 1; the close icon and the Finish button use 0.
                    closePage(1);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        mIvClose = (ImageView)findViewByName("gpa_muf_iv_close");
        mTvUpdateTimeTips = (TextView)findViewByName("gpa_muf_tv_tips");
        // The resource's first placeholder gets the operation date and the second gets the new
        // number.
        String updateTimeTips = String.format(getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_mobile_update_tips_success_time")),
                MobileUpdateBindHelper.getOperateDate(), MobileUpdateBindHelper.getNewMobile());
        mTvUpdateTimeTips.setText(Html.fromHtml(updateTimeTips));
        mBtnFinish = (Button)findViewByName("gpa_muf_btn_finish");
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnFinish.setOnClickListener(listener);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId()) {
                closePage(0);
            } else if (id == mBtnFinish.getId()) {
                closePage(0);
                // The click is reported after the dialog is closed and the activity is told to
                // finish.
                ReportHelper.reportEvent("MobileUpdateFinishClickFinish");
            }
        }
    }

    private void closePage(int closeType) {
        closeDialog(closeType);
        // Finishing the activity ends the whole flow, not just this dialog.
        mActivity.finish();
    }
}
