/*
 * Opens the payment screen in one of two modes. openPayPage stores goods details, pay stores a
 * full order, and both then launch PublishPayActivity with a fade transition. Each method checks
 * its listener first, because without one no failure can be reported, and then reports any other
 * missing argument through that listener. The stored data is kept in static helpers outside this
 * class.
 */
package com.lanrelor.publisher.funcmodule;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishPayListener;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.pay.core.helper.PayInfoHelper;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.publisher.utils.PublishLog;

@Keep
public class PayModule implements IPayModule {


    @Override
    public void openPayPage(Activity activity, String goodsName, String goodsDesc, int goodsAmount, PublishSelectPayListener publishSelectPayListener) {
        // A null listener can only be logged; every later failure is sent through it.
        if (publishSelectPayListener == null) {
            PublishLog.error("[PayModuleProvider->openPayPage fail, publishSelectPayListener is null]");
            return;
        }
        if (activity == null) {
            PublishLog.error("[PayModuleProvider->openPayPage fail, activity is null]");
            publishSelectPayListener.onFailed("打开支付页面异常，参数为空！");
            return;
        }
        // Details are stored before the activity is started, and goodsAmount is passed on as given
        // with no range check.
        PayInfoHelper.savePayInfo(goodsName, goodsDesc, goodsAmount, publishSelectPayListener);
        //打开支付页面
        Intent intent = new Intent(activity, PublishPayActivity.class);
        intent.putExtra("fromDialog", 0);
        // The two entry points differ in the intent only by targetDialog, 19 here and 10 in pay;
        // fromDialog is 0 in both.
        intent.putExtra("targetDialog", 19);
        startActivity(activity, intent);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PublishPayListener publishPayListener) {
        if (publishPayListener == null) {
            PublishLog.error("[PayModuleProvider->pay fail, publishPayListener is null]");
            return;
        }
        if (activity == null) {
            PublishLog.error("[PayModuleProvider->pay fail, activity is null]");
            publishPayListener.onError("支付异常，参数为空！");
            return;
        }
        if (orderInfo == null) {
            PublishLog.error("[PayModuleProvider->pay fail, orderInfo is null]");
            publishPayListener.onError("支付异常，订单参数为空！");
            return;
        }
        // Reset is called before init, so the helper is reset on every call before this order and
        // listener are stored.
        GaiaPayInfoHelper.resetPayInfo();
        GaiaPayInfoHelper.initPayInfo(orderInfo, publishPayListener);
        //打开支付页面
        Intent intent = new Intent(activity, PublishPayActivity.class);
        intent.putExtra("fromDialog", 0);
        intent.putExtra("targetDialog", 10);
        startActivity(activity, intent);
    }

    private void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply to this launch.
        // The fade animation ids are looked up by name at runtime through RViewHelper.
        activity.overridePendingTransition(RViewHelper.getAnimIdByName("gp_anim_fade_in"), RViewHelper.getAnimIdByName("gp_anim_fade_out"));
    }
}
