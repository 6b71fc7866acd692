/*
 * Starts the publisher layer. init stores the application context, sets up the helpers that read
 * bundled settings and preferences, loads the optional adapters by reflection, then requests the
 * package config from the server. Only after that asynchronous request succeeds is the config
 * stored, MSA initialised and the caller told to proceed; on failure only onFailed runs. Other
 * modules, such as TapTapHelper, read the static adapter getters, and any of those getters may
 * return null.
 */
package com.lanrelor.publisher;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.message.ApcIdMsg;
import com.lanrelor.publisher.message.ApcIdResponse;
import com.lanrelor.publisher.thirdparty.apiadapter.IAliPayAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IDouyinAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IPayAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IQqAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.ITapTapAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.IWxAdapter;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.reunion.ReunionSDK;

/**
 * 发行 SDK 启动：游戏最先调用 init，之后使用 AccountModule / PayModule
 */
@Keep
public class GaiaPublishManager {

    /** 第三方登录/授权/支付适配器的类名，未随包接入时对应 getter 返回 null */
    private static final String ADAPTER_PACKAGE = "com.lanrelor.publisher.thirdparty.adapter.";

    /**
     * Created lazily under the class lock. The constructor is private, so getInstance is the only
     * way to obtain the manager.
     */
    private static GaiaPublishManager instance;

    /**
     * Static fields, reassigned on every init call. Each is null when its adapter class is absent
     * or could not be instantiated.
     */
    private static IWxAdapter wxAdapter;
    private static IQqAdapter qqAdapter;
    private static IDouyinAdapter douyinAdapter;
    private static IAliPayAdapter aliPayAdapter;
    private static ITapTapAdapter tapTapAdapter;
    private static IPayAdapter payAdapter;

    /**
     * Null until init runs.
     */
    private Context mContext;

    private GaiaPublishManager() {
    }

    public static synchronized GaiaPublishManager getInstance() {
        if (instance == null) {
            instance = new GaiaPublishManager();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public static IWxAdapter getWxAdapter() {
        return wxAdapter;
    }

    public static IQqAdapter getQqAdapter() {
        return qqAdapter;
    }

    public static IDouyinAdapter getDouyinAdapter() {
        return douyinAdapter;
    }

    public static IAliPayAdapter getAliPayAdapter() {
        return aliPayAdapter;
    }

    public static ITapTapAdapter getTapTapAdapter() {
        return tapTapAdapter;
    }

    public static IPayAdapter getPayAdapter() {
        return payAdapter;
    }

    /**
     * 初始化：读取随包配置、加载第三方适配器，再向服务器获取发行包配置（ApcIdMsg 304），取得后以证书初始化 MSA；
     * 获取成功后 listener.onSuccess，SDK 即可使用，失败则 listener.onFailed
     */
    public void init(Context context, final CommonRequestListener listener) {
        // Uses the application context, so the manager does not keep an Activity alive.
        mContext = context.getApplicationContext();
        RViewHelper.init(mContext);
        SPUtil.init(mContext);
        AppInfoHelper.init(mContext);
        // optInt yields 0 when a setting is missing.
        ReunionSDK.auditMode = AppInfoHelper.getSettings().optInt("auditMode");
        ReunionSDK.mediaCallbackControlV2 = AppInfoHelper.getSettings().optInt("mediaCallbackControlV2");

        // Adapters are loaded before the config request, so they are already in place when the
        // listener fires.
        wxAdapter = loadAdapter("WxAdapter");
        qqAdapter = loadAdapter("QqAdapter");
        douyinAdapter = loadAdapter("DouyinAdapter");
        aliPayAdapter = loadAdapter("AliPayAdapter");
        tapTapAdapter = loadAdapter("TapTapAdapter");
        payAdapter = loadAdapter("PayAdapter");

        RequestMsg msg = new RequestMsg();
        msg.setFuncMsg(new ApcIdMsg(AppInfoHelper.getApcId()));
        LogicHelper.handle(msg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                // The config is saved before MSA init and before the listener runs, so code run
                // from onSuccess already sees it.
                AppInfoHelper.setAppPckConfig(((ApcIdResponse) response).getAppPckConfig());
                ReunionSDK.initMsaCert(mContext);
                PublishLog.i("gaia sdk init success, apcId : " + AppInfoHelper.getApcId());
                listener.onSuccess();
            }

            @Override
            public void onFail(int ret, String msg) {
                PublishLog.error(String.format("gaia sdk init fail, ret : %d, msg : %s", ret, msg));
                listener.onFailed(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T loadAdapter(String simpleName) {
        try {
            // The class needs a public no-argument constructor. The cast is unchecked, so the type
            // comes only from the field the result is assigned to.
            return (T) Class.forName(ADAPTER_PACKAGE + simpleName).newInstance();
        } catch (ClassNotFoundException e) {
            // A missing class is expected and only logged at info level. Any other failure prints
            // the stack trace. Both cases return null.
            PublishLog.i(simpleName + " is not bundled.");
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
        return null;
    }
}
