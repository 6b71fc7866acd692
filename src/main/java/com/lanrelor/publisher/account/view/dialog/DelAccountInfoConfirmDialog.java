/*
 * Shows a confirmation step of the account deletion flow: a description rendered from HTML, plus
 * back, close and next controls. No control opens another screen itself. Each one closes this
 * dialog and posts a Message to the shared mHandler, whose what field carries the target dialog
 * code. The one exception is the close icon when DelAccountHelper's start dialog is neither 24 nor
 * 55; it finishes the host activity directly. initView must run before initClickListener, because
 * the listener setup uses the views that initView binds.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

@Deprecated
public class DelAccountInfoConfirmDialog extends GaiaBaseDialog {

    private Button mBtnNext;
    private LinearLayout mllAccountList;

    public DelAccountInfoConfirmDialog(Activity activity, Handler handler, int fromDialog) {
        // Passes 0 to the base dialog as this dialog's own code.
        super(activity, handler, fromDialog, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_del_account_info_confirm_dialog"));
        initView();
        initClickListener();
    }

    /**
     * 初始化UI.
     */
    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_daic_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_daic_iv_close");
        // This is a local variable despite its m prefix, since the view is only needed here to set
        // its text.
        TextView mTvDaicDesc2 = (TextView) findViewByName("gpa_daic_ll_desc2");
        String descText = getContext().getResources().getString(
                RViewHelper.getStringIdByName("gpa_del_account_info_confirm_desc2"));
        // Html.fromHtml turns markup in the resource string into styled spans.
        mTvDaicDesc2.setText(Html.fromHtml(descText));
        mBtnNext = (Button) findViewByName("gpa_daic_btn_next");
    }

    @Deprecated
    private void initAccountList() {
        showLoadingView();
    }

    @Deprecated
    private void initAccountInfo(String gameName, String lastLoginDate) {
        // Builds one row in code. The game name sits on the left, and a nested layout holds the
        // last login date.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackground(findDrawableByName("gpa_shape_gray2"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int gpDp25 = findDimensionByName("gpa_dp_25");
        int gpDp20 = findDimensionByName("gpa_dp_20");
        int gpDp15 = findDimensionByName("gpa_dp_15");
        // Padding comes from the gpa_dp_20, gpa_dp_25 and gpa_dp_15 resources in left, top, right,
        // bottom order. The gpa_dp_8 margins below space stacked rows apart vertically.
        linearLayout.setPadding(gpDp20, gpDp25, gpDp15, gpDp25);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int gpDp8 = findDimensionByName("gpa_dp_8");
        layoutParams.setMargins(0, gpDp8, 0, gpDp8);
        linearLayout.setLayoutParams(layoutParams);

        TextView gameNameTv = new TextView(getContext());
        gameNameTv.setText(gameName);
        gameNameTv.setTextColor(findColorByColorName("gpa_black_3B"));
        // Text sizes are in scaled pixels: 13 for the game name and 10 for the date.
        gameNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams gameNameTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gameNameTv.setLayoutParams(gameNameTvParams);
        linearLayout.addView(gameNameTv);

        LinearLayout childLinearLayout = new LinearLayout(getContext());
        // END gravity inside a MATCH_PARENT child pushes the date to the far side of the row,
        // opposite the game name.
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
     * 添加点击监听器.
     */
    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                // The dialog code stored when the deletion flow began decides where close leads. A
                // code of 24 or 55 gets a message back to that dialog, and any other code ends the
                // activity.
                int delFromDialog = DelAccountHelper.getFromDialog();
                if (24 == delFromDialog
                    || 55 == delFromDialog) {
                    // For a start code of 24, this dialog closes with type 0 and the handler then
                    // receives what = 24 and arg2 = 0.
                    sendMessage(delFromDialog, 0, 0);
                } else {
                    closeDialog(0);
                    mActivity.finish();
                }
            } else if (id == mIvBack.getId()) {
                // Back targets dialog 56 with arg2 = 2 and close type 1, the same as the hardware
                // back key below.
                sendMessage(56, 2, 1);
            } else if (id == mBtnNext.getId()) {
                // Next posts what = 64 with arg2 = 0 and close type 0.
                sendMessage(64, 0, 0);
            }
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP is consumed with true, so the default back handling does not also
                // act on the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(56, 2, 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void sendMessage(int targetDialog, int dialogRate, int closeType) {
        // arg1 stays at its default of 0, because only what and arg2 are set here.
        Message message = new Message();
        message.arg2 = dialogRate;
        message.what = targetDialog;
        // closeDialog runs before the message is queued, and mHandler processes the message later
        // on its own looper.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }
}
