/*
 * Sends TapTap V4 login through the adapter registered with GaiaPublishManager. When no adapter is
 * registered it fails at once instead.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.core.listener.taptap.TapTapV4LoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.ITapTapAdapter;

/**
 * TapTap SDK V4 登录，经 TapTap 适配器完成
 */
public class TapTapV4Helper {

    public static boolean hasTapTapAdapter() {
        return GaiaPublishManager.getTapTapAdapter() != null;
    }

    public static void login(TapTapV4LoginListener listener) {
        ITapTapAdapter adapter = GaiaPublishManager.getTapTapAdapter();
        // Without an adapter the listener gets onError synchronously, on the caller's thread, and
        // no login is started.
        if (adapter == null) {
            listener.onError("TapTap 未接入");
            return;
        }
        adapter.v4Login(listener);
    }
}
