/*
 * Shows a pending phone-number change and lets the user withdraw it. initView fills a tips text
 * from a formatted string resource, using the operate date and the new number held by
 * MobileUpdateBindHelper, then finds the close icon and the cancel button. Pressing cancel opens a
 * ConfirmDialog, and confirming it sends MobileUpdateBindHelper.cancel while a loading view is
 * shown. A successful cancel, declining the confirmation, the close icon and the back key all lead
 * to switchDialog target 55.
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

import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.helper.MobileUpdateBindHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * 功能描述：换绑手机号--申请状态
 */
public class MobileUpdateProceedDialog extends GaiaBaseDialog {

    private TextView mTvUpdateTimeTips;
    private Button mBtnCancel;

    public MobileUpdateProceedDialog(Activity activity,
                                     Handler handler,
                                     int fromDialog) {
        super(activity, handler, fromDialog, 73);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_proceed_dialog"));
        // initView must come first, because it assigns mIvClose and mBtnCancel, which
        // initClickListener dereferences.
        initView();
        initClickListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mIvClose = (ImageView) findViewByName("gpa_mup_iv_close");
        mTvUpdateTimeTips = (TextView) findViewByName("gpa_mup_tv_tips");
        // getOperateDate and getNewMobile fill the format's arguments in that order, and the
        // result is then rendered as HTML, so the resource can mark up either value.
        String updateTimeTips = String.format(getContext().getResources()
                        .getString(RViewHelper.getStringIdByName("gpa_mobile_update_tips_success_time")),
                MobileUpdateBindHelper.getOperateDate(),  MobileUpdateBindHelper.getNewMobile());
        mTvUpdateTimeTips.setText(Html.fromHtml(updateTimeTips));
        mBtnCancel = (Button) findViewByName("gpa_mup_btn_cancel");
    }

    /**
     * 初始化监听事件
     */
    private void initClickListener() {
        // Only close and cancel are wired up, because this dialog never assigns mIvBack.
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);
    }

    @Override
    protected void initKeyBackListener() {
        //处理物理返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // The back key goes to 55 like the close icon but passes 1 instead of 0, and
                    // only the key-up event is consumed.
                    switchDialog(currentDialog, 55, 1);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 取消申请确认框
     *
     * @param confirmListener 回调
     */
    private void cancelConfirm(ConfirmListener confirmListener) {
        String tipsContent = "是否撤销换号申请？";
        // What happens after the user answers is handled by the onConfirm and onCancel methods of
        // the listener passed in.
        ConfirmDialog confirmDialog =
                new ConfirmDialog(mActivity, confirmListener, tipsContent);
        confirmDialog.show();
    }

    /**
     * 监听器
     */
    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                switchDialog(currentDialog, 55, 0);
            } else if (id == mBtnCancel.getId()) {
                // Nothing is sent until the confirmation is answered; the request is built only
                // inside onConfirm.
                ConfirmListener confirmListener = new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The loading view is hidden only in onFinish, so it stays up until the
                        // request's last callback, whether the request succeeded or failed.
                        showLoadingView();
                        RequestListener requestListener = new RequestListener() {

                            @Override
                            public void onSuccess(IResponse iResponse) {
                                showShortToast("撤销完成");
                                ReportHelper.reportEvent("MobileUpdateCancelSuccess");
                                // After a successful cancel the dialog switches to 55, the same
                                // target as the close icon.
                                switchDialog(currentDialog, 55, 0);
                            }

                            @Override
                            public void onFail(int ret, String message) {
                                // On failure the server message is shown and reported together
                                // with ret, and no switch happens, so the cancel button stays
                                // available.
                                showShortToast(message);
                                String errMsg = String.format("ret : %d, message : %s", ret, message);
                                ReportHelper.reportCommitFail("MobileUpdateCancelFail", Event.FailReasonType.OTHER, errMsg);
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingView();
                            }

                        };
                        MobileUpdateBindHelper.cancel(requestListener);
                    }

                    @Override
                    public void onCancel() {
                        // Declining the confirmation still leaves this dialog for 55, exactly as
                        // closing it does.
                        switchDialog(currentDialog, 55, 0);
                    }

                };
                cancelConfirm(confirmListener);
            }
        }
    }
}
