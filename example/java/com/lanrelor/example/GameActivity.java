/*
 * Shows one full-screen label, starts the local StandInServer, then initializes the publisher SDK,
 * and asks AccountModule to log in only after init reports success. Every outcome of init and
 * login is printed to standard output. Login depends on init having finished, which is why the
 * login call sits inside the init success callback rather than after the init call. The login
 * listener is an instance field, so it exists before onCreate runs and is the same object for
 * every login started from this activity.
 */
package com.lanrelor.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.funcmodule.AccountModule;
import com.lanrelor.stubs.server.StandInServer;

/**
 * The game's part: start the SDK, then ask for login, and print what comes back.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("游戏画面");
        screen.setTextSize(28);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        screen.setPadding(0, 0, 0, 80);
        screen.setBackgroundColor(Color.rgb(40, 90, 60));
        setContentView(screen);

        // If the server cannot start, the activity fails at once with an IllegalStateException
        // wrapping the cause, instead of going on to SDK init.
        try {
            StandInServer.start(this);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        GaiaPublishManager.getInstance().init(this, new CommonRequestListener() {
            @Override
            public void onSuccess() {
                System.out.println("[game] SDK ready, calling login");
                // GameActivity.this is needed because a plain this here would be the anonymous
                // init listener, not the Activity.
                new AccountModule().login(GameActivity.this, loginListener);
            }

            @Override
            public void onFailed(String errorMsg) {
                System.out.println("[game] SDK init failed: " + errorMsg);
            }
        });
    }

    private final PublishLoginListener loginListener = new PublishLoginListener() {
        @Override
        public void onSuccess(String authCode, UserAuthInfo userAuthInfo) {
            System.out.println("[game] login success, authCode " + authCode + ", user " + userAuthInfo.getShowName());
        }

        @Override
        public void onCancel() {
            System.out.println("[game] login cancelled");
        }

        @Override
        public void onAddictLimit(AddictLimitType limitType) {
            System.out.println("[game] login stopped by anti-addiction: " + limitType);
        }

        @Override
        public void onFailed(String errorMsg) {
            System.out.println("[game] login failed: " + errorMsg);
        }
    };
}
