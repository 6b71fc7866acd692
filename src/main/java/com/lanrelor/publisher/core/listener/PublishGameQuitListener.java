/*
 * Given to the game through onSwitch; the game calls onQuit with its Activity.
 */
package com.lanrelor.publisher.core.listener;

import android.app.Activity;

public interface PublishGameQuitListener {
    void onQuit(Activity activity);
}
