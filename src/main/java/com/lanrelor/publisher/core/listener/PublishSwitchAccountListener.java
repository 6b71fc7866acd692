/*
 * Registered once through IAccountModule.setSwitchAccountListener rather than passed with each
 * call.
 */
package com.lanrelor.publisher.core.listener;

public interface PublishSwitchAccountListener {
    /**
     * 需要切换账号时通知游戏，游戏处理后调用 gameQuitListener.onQuit
     */
    void onSwitch(PublishGameQuitListener gameQuitListener);
}
