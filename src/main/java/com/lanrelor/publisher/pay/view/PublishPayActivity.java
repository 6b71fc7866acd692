/*
 * Hosts the pay flow: onCreate reads fromDialog and targetDialog and posts a page request through
 * mainHandler, which shows the pay page, runs handlePay or opens an info dialog depending on the
 * message's what. handlePay checks login, waits for an asynchronous top-up check, applies the
 * amount limit and hands the order to the pay adapter. Every result goes through endPay or
 * refusePay, which read the game's listener, reset the shared pay info in GaiaPayInfoHelper and
 * close the page. finish then reports onCancel through whichever listener still remains, so the
 * listener has to be read before the info is reset.
 */
package com.lanrelor.publisher.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.bean.DialogInfo;
import com.lanrelor.publisher.account.core.helper.DialogHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.CommonListener;
import com.lanrelor.publisher.account.logic.handler.IHandler;
import com.lanrelor.publisher.account.view.PublishBaseActivity;
import com.lanrelor.publisher.account.view.dialog.BindMobileDialog;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyCodeDialog;
import com.lanrelor.publisher.account.view.dialog.VerifyIdDialog;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishPayListener;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.pay.core.helper.PayInfoHelper;
import com.lanrelor.publisher.thirdparty.apiadapter.IPayAdapter;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Locale;

/**
 * 支付页面的宿主，按 targetDialog 打开：19 支付页（选择支付方式），10 支付订单。
 * 支付订单前先做充值检查（GetNextStepsMsg 268，behaveType 3）：需补充实名(8)或绑定手机(17)时先打开对应弹框
 * （behaveType 3，弹框结束即关闭本页），未成年人超出可充值金额时不支付。
 * 页面未给出结果就关闭（关闭按钮、返回键、补充信息弹框关闭）时，游戏收到 onCancel。
 */
public class PublishPayActivity extends PublishBaseActivity {

    /**
     * Page this activity was opened for, used by finish to pick which listener gets onCancel;
     * onCreate sets it from the extra, which defaults to 10.
     */
    private int targetDialog = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 弹框沿用游戏的屏幕方向
        mScreenOrientation = getRequestedOrientation();
        // fromDialog is 0 when the extra is absent and is passed on to the dialog as its origin.
        int fromDialog = getIntent().getIntExtra("fromDialog", 0);
        targetDialog = getIntent().getIntExtra("targetDialog", 10);
        PublishLog.i(String.format("PublishPayActivity onCreate, fromDialog : %d, targetDialog : %d.", fromDialog, targetDialog));
        // The first page goes through the same handler dispatch as the follow-up dialogs that
        // handlePay posts later, with dialogRate 1.
        sendDialogMessage(fromDialog, targetDialog, 1, null);
    }

    /**
     * Packs a page request into a Message: arg1 origin, what target page, arg2 rate, plus an
     * optional bundle that handleMessage reads for pages 8, 17 and 18.
     */
    private void sendDialogMessage(int fromDialog, int targetDialog, int dialogRate, Bundle data) {
        Message message = new Message();
        message.arg1 = fromDialog;
        message.what = targetDialog;
        message.arg2 = dialogRate;
        if (data != null) {
            message.setData(data);
        }
        mainHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private IHandler mainHandler = new IHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData lazily creates an empty Bundle when none was set, so behaveType then reads
            // as 0 and mobile as an empty string.
            Bundle data = msg.getData();
            if (msg.what == 19) {
                //支付页
                new PayPageDialog(PublishPayActivity.this, this, msg.arg1).show();
            } else if (msg.what == 10) {
                //支付订单
                handlePay();
            } else if (msg.what == 8) {
                //实名认证界面
                new VerifyIdDialog(PublishPayActivity.this, this, msg.arg1, data.getInt("behaveType")).show();
            } else if (msg.what == 17) {
                //绑定手机号界面
                new BindMobileDialog(PublishPayActivity.this, this, msg.arg1, msg.arg2, data.getString("mobile", ""), data.getInt("behaveType")).show();
            } else if (msg.what == 18) {
                //短信验证码验证界面
                new VerifyCodeDialog(PublishPayActivity.this, this, msg.arg1, msg.arg2, data.getInt("verifyType"),
                        data.getString("mobile", ""), data.getInt("behaveType")).show();
            }
        }
    };

    /**
     * 支付订单：检查充值流程与可充值金额，通过后交给支付渠道
     */
    private void handlePay() {
        // Without a signed-in user there is no openId to check, so the pay is refused and the game
        // gets onError.
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (authInfo == null) {
            refusePay(getString(RViewHelper.getStringIdByName("gp_pay_tips_need_login")));
            return;
        }
        final String openId = authInfo.getOpenId();
        // The check runs asynchronously; its outcome is read back from DialogHelper by openId once
        // onFinish runs.
        DialogHelper.checkInfullNextStep(openId, new CommonListener() {
            @Override
            public void onFinish() {
                // 等待期间玩家已关闭页面
                if (isFinishing()) {
                    return;
                }
                // A dialog type other than 0 means the player must first fill in information
                // before the order can be paid.
                DialogInfo nextStep = DialogHelper.getInfullNextStep(openId, 10);
                if (nextStep.getDialogType() != 0) {
                    // 需先补充信息
                    Bundle data = new Bundle();
                    data.putInt("behaveType", 3);
                    // The request carries origin 10 and behaveType 3, and the order is not paid in
                    // this run; getTargetDialogType maps the step to one of the pages handled
                    // above.
                    sendDialogMessage(10, DialogHelper.getTargetDialogType(nextStep.getDialogType()), nextStep.getDialogRate(), data);
                    return;
                }
                OrderInfo orderInfo = GaiaPayInfoHelper.getOrderInfo();
                // -1：没有限额（或未取到）
                int allowInfullAmount = DialogHelper.getAllowInfullAmount(openId);
                // A negative limit skips the check. Example: a limit of 600 and an order of 1000
                // is refused with 6.00 shown; a limit of 0 refuses any positive amount.
                if (allowInfullAmount >= 0 && orderInfo.getAmount() > allowInfullAmount) {
                    refusePay(String.format(getString(RViewHelper.getStringIdByName("gp_pay_tips_amount_limit")), toYuan(allowInfullAmount)));
                    return;
                }
                IPayAdapter payAdapter = GaiaPublishManager.getPayAdapter();
                // Without a loaded adapter there is no channel to pay through, so the game gets
                // onError rather than no answer.
                if (payAdapter == null) {
                    refusePay(getString(RViewHelper.getStringIdByName("gp_pay_tips_no_service")));
                    return;
                }
                // Each outcome goes through endPay first, which reads the game's listener, resets
                // the pay info and closes the page before the result is passed on.
                payAdapter.pay(PublishPayActivity.this, orderInfo, new PublishPayListener() {
                    @Override
                    public void onSuccess() {
                        PublishPayListener listener = endPay();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        PublishPayListener listener = endPay();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        PublishPayListener listener = endPay();
                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 不予支付：提示玩家并告知游戏
     */
    private void refusePay(String errorMsg) {
        // The toast and the onError text are the same string.
        PublishLog.error("PublishPayActivity pay refused : " + errorMsg);
        showShortToast(errorMsg);
        PublishPayListener listener = endPay();
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }

    /**
     * 结束本次支付：取出游戏的回调、清空支付信息并关闭页面
     */
    private PublishPayListener endPay() {
        // The listener is read before resetPayInfo; finish's cancel branch fires only if
        // getPayListener still returns a listener after that reset. Returns null when none was
        // saved, so callers check it.
        PublishPayListener listener = GaiaPayInfoHelper.getPayListener();
        GaiaPayInfoHelper.resetPayInfo();
        finish();
        return listener;
    }

    /**
     * Amounts are in fen: 1999 becomes 19.99 and 5 becomes 0.05. The default locale can make the
     * decimal separator a comma.
     */
    private static String toYuan(int amount) {
        return String.format(Locale.getDefault(), "%.2f", amount / 100.0);
    }

    /**
     * Every way out of the page ends here, so this is where a request left unanswered becomes
     * onCancel.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(RViewHelper.getAnimIdByName("gp_anim_fade_in"), RViewHelper.getAnimIdByName("gp_anim_fade_out"));
        // 没有给出结果就关闭：告知游戏已取消
        if (targetDialog == 19) {
            PublishSelectPayListener listener = PayInfoHelper.takeSelectPayListener();
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            PublishPayListener listener = GaiaPayInfoHelper.getPayListener();
            if (listener != null) {
                // The info is reset before onCancel runs, so a new payment started from inside
                // onCancel is not wiped afterwards.
                GaiaPayInfoHelper.resetPayInfo();
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued page requests, such as one posted by handlePay while the page was closing,
        // so no dialog is built for a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 支付页：商品名称、描述、金额与支付方式
     */
    private class PayPageDialog extends GaiaBaseDialog implements View.OnClickListener {
        private Button mBtnAlipay;
        private Button mBtnWechat;

        PayPageDialog(Activity activity, Handler handler, int fromDialog) {
            super(activity, handler, fromDialog, 19);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Views are looked up by resource name, so the layout must define the gp_pay_* ids
            // used below.
            setContentView(RViewHelper.getLayoutIdByName("gp_pay_page_dialog"));
            ((TextView) findViewByName("gp_pay_tv_goods_name")).setText(PayInfoHelper.getGoodsName());
            ((TextView) findViewByName("gp_pay_tv_goods_desc")).setText(PayInfoHelper.getGoodsDesc());
            // The format string takes the yuan text, e.g. 1999 fen is shown as 19.99.
            String amount = mActivity.getString(RViewHelper.getStringIdByName("gp_pay_goods_amount"));
            ((TextView) findViewByName("gp_pay_tv_goods_amount")).setText(String.format(amount, toYuan(PayInfoHelper.getGoodsAmount())));
            mIvClose = findViewByName("gp_pay_iv_close");
            mBtnAlipay = findViewByName("gp_pay_btn_alipay");
            mBtnWechat = findViewByName("gp_pay_btn_wechat");
            mIvClose.setOnClickListener(this);
            mBtnAlipay.setOnClickListener(this);
            mBtnWechat.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed first, whichever view was clicked.
            closeDialog(0);
            if (v == mIvClose) {
                // 关闭支付页，finish 中回调 onCancel
                mActivity.finish();
                return;
            }
            // The listener is taken before finish so finish's cancel branch finds nothing and only
            // onSelect reaches the game; mBtnAlipay gives PAY_TYPE_ALIPAY and any other button
            // PAY_TYPE_WECHAT.
            PublishSelectPayListener listener = PayInfoHelper.takeSelectPayListener();
            mActivity.finish();
            if (listener != null) {
                listener.onSelect(v == mBtnAlipay ? OrderInfo.PAY_TYPE_ALIPAY : OrderInfo.PAY_TYPE_WECHAT);
            }
        }
    }
}
