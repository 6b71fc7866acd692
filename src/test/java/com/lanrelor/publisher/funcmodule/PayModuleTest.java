/*
 * Drives PayModule as a game would, from a plain Robolectric Activity. Each call is expected to
 * start PublishPayActivity with a targetDialog extra; startPayActivity checks that extra and then
 * builds the page so its dialog shows. Every listener callback is appended to heard as "kind
 * message;", so a single string comparison checks which callbacks ran and in what order. Paying
 * tests first log in a guest and verify its ID card. PayAdapter records billed orders and marks
 * one paid only when the test calls setPaid.
 */
package com.lanrelor.publisher.funcmodule;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static com.lanrelor.publisher.SdkTestSupport.initSdk;
import static com.lanrelor.publisher.SdkTestSupport.startStandIns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishPayListener;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.publisher.thirdparty.adapter.PayAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

    private Activity game;
    /**
     * JUnit creates a new instance for each test, so heard starts empty each time.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        startStandIns();
        UserAuthHelper.removeCurrent(0);
        initSdk(500);
        // The started Activity stands in for the game and receives the startActivity calls the
        // module makes.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payPageShowsTheGoodsAndHandsTheChoiceToTheGame() {
        new PayModule().openPayPage(game, "钻石礼包", "60 颗钻石", 600, selectListener());
        // openPayPage asks for dialog 19, while pay asks for dialog 10.
        Activity page = startPayActivity(19);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("钻石礼包", text(dialog, "gp_pay_tv_goods_name"));
        assertEquals("60 颗钻石", text(dialog, "gp_pay_tv_goods_desc"));
        // An amount of 600 is shown as ￥6.00, i.e. 600 / 100 with two decimals.
        assertEquals("￥6.00", text(dialog, "gp_pay_tv_goods_amount"));
        assertEquals("微信支付", text(dialog, "gp_pay_btn_wechat"));

        // Choosing WeChat reports the pay type to the game and closes the page in one step.
        dialog.findViewById(RViewHelper.getViewIdByName("gp_pay_btn_wechat")).performClick();
        assertEquals("select " + OrderInfo.PAY_TYPE_WECHAT + ";", heard.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePayPageTellsTheGameOnce() {
        new PayModule().openPayPage(game, "钻石礼包", "60 颗钻石", 600, selectListener());
        Activity page = startPayActivity(19);
        ShadowDialog.getLatestDialog().findViewById(RViewHelper.getViewIdByName("gp_pay_iv_close")).performClick();
        // Closing the dialog and then finishing the page must still yield a single "cancel;".
        page.finish();
        assertEquals("cancel;", heard.toString());
    }

    @Test
    public void missingArgumentsEndInTheCodesMessages() {
        PayModule payModule = new PayModule();
        // Of the five bad calls, the two with a null listener report nothing, so only three
        // messages appear.
        payModule.openPayPage(null, "钻石礼包", "", 600, selectListener());
        payModule.openPayPage(game, "钻石礼包", "", 600, null);
        payModule.pay(null, new OrderInfo("n1", 600, 1), payListener());
        payModule.pay(game, null, payListener());
        payModule.pay(game, new OrderInfo("n1", 600, 1), null);
        assertEquals("failed 打开支付页面异常，参数为空！;error 支付异常，参数为空！;error 支付异常，订单参数为空！;", heard.toString());
        // None of the bad calls starts the pay page.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payWithoutLoginIsRefused() {
        new PayModule().pay(game, new OrderInfo("n2", 600, 1), payListener());
        // Even without a login the page is started, and it is the page that reports the refusal.
        startPayActivity(10);
        assertEquals("error 请先登录后再支付;", heard.toString());
    }

    @Test
    public void unpaidAnswerOfTheBillingServiceReachesTheGame() throws Exception {
        loginWithRealName("110101199001011237");
        // nanoTime keeps order numbers unique across tests and runs.
        String orderNo = "adult-" + System.nanoTime();
        new PayModule().pay(game, new OrderInfo(orderNo, 600, OrderInfo.PAY_TYPE_ALIPAY), payListener());
        Activity page = startPayActivity(10);
        // The billing answer arrives asynchronously, so the test waits until some callback has
        // been heard.
        idleUntilHeard();
        assertEquals("error 订单未支付;", heard.toString());
        assertTrue(page.isFinishing());
        // The pending order is cleared once the payment ends in an error.
        assertNull(GaiaPayInfoHelper.getOrderInfo());
        // The order billed last must carry this order number and the chosen pay type.
        OrderInfo billed = last(PayAdapter.getOrders());
        assertEquals(orderNo, billed.getOrderNo());
        assertEquals(OrderInfo.PAY_TYPE_ALIPAY, billed.getPayType());

        // 只有测试自己的调用能让订单付款成功
        heard.setLength(0);
        // The same order number, marked paid, succeeds on the second try.
        PayAdapter.setPaid(orderNo);
        new PayModule().pay(game, new OrderInfo(orderNo, 600, OrderInfo.PAY_TYPE_ALIPAY), payListener());
        startPayActivity(10);
        idleUntilHeard();
        assertEquals("success;", heard.toString());
    }

    @Test
    public void minorOverTheAllowedAmountIsStoppedBeforePaying() throws Exception {
        loginWithRealName("110101201501011234");
        // The billed-order count is taken before paying; an unchanged count afterwards shows the
        // refusal came before billing.
        int billed = PayAdapter.getOrders().size();
        // 6000 is 60.00 yuan, over the 50.00 limit named in the expected message.
        new PayModule().pay(game, new OrderInfo("minor-" + System.nanoTime(), 6000, 1), payListener());
        startPayActivity(10);
        idleUntilHeard();
        assertEquals("error 根据未成年人防沉迷规定，您本次最多可充值50.00元;", heard.toString());
        assertEquals(billed, PayAdapter.getOrders().size());
    }

    /** A guest account verified with this ID card becomes the current user. */
    private void loginWithRealName(final String idCard) throws Exception {
        final boolean[] done = new boolean[1];
        // Verification starts only after the guest login succeeds. Both failure callbacks are
        // empty, so any failure ends as the done assertion after the wait.
        LoginHelper.randomLogin(new CommonRequestListener() {
            @Override
            public void onSuccess() {
                VerifiedIdCardHelper.realNameVerify("张三", idCard, new PublishVerifyIdListener() {
                    @Override
                    public void onSuccess(JSONObject identityInfo) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        // The lambda returns null until done is set, the form that await takes for a result not
        // yet ready.
        await(500, () -> done[0] ? true : null);
        assertTrue(done[0]);
    }

    private Activity startPayActivity(int targetDialog) {
        // Robolectric only records the started intent, so the test checks it and builds the
        // activity itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PublishPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(targetDialog, intent.getIntExtra("targetDialog", 0));
        Activity page = Robolectric.buildActivity(PublishPayActivity.class, intent).setup().get();
        // Lets the page's queued work run so its dialog is showing before assertions.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static String text(Dialog dialog, String viewName) {
        return ((TextView) dialog.findViewById(RViewHelper.getViewIdByName(viewName))).getText().toString();
    }

    private static <T> T last(java.util.List<T> list) {
        // The list must be non-empty.
        return list.get(list.size() - 1);
    }

    private void idleUntilHeard() throws Exception {
        await(500, () -> heard.length() > 0 ? true : null);
    }

    private PublishSelectPayListener selectListener() {
        return new PublishSelectPayListener() {
            @Override
            public void onSelect(int payType) {
                heard.append("select ").append(payType).append(';');
            }

            @Override
            public void onCancel() {
                heard.append("cancel;");
            }

            @Override
            public void onFailed(String errorMsg) {
                heard.append("failed ").append(errorMsg).append(';');
            }
        };
    }

    private PublishPayListener payListener() {
        return new PublishPayListener() {
            @Override
            public void onSuccess() {
                heard.append("success;");
            }

            @Override
            public void onCancel() {
                heard.append("cancel;");
            }

            @Override
            public void onError(String errorMsg) {
                heard.append("error ").append(errorMsg).append(';');
            }
        };
    }
}
