package com.lanrelor.publisher.account;

import static com.lanrelor.publisher.SdkTestSupport.await;
import static com.lanrelor.publisher.SdkTestSupport.clearAccounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.publisher.SdkTestSupport;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.BindMobileMsg;
import com.lanrelor.publisher.account.logic.func.LoginAccountMsg;
import com.lanrelor.publisher.account.logic.func.RegisterAccountMsg;
import com.lanrelor.publisher.account.logic.func.SendLoginVCodeMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishBindCpUserListener;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.core.listener.PublishResetPwdListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.funcmodule.AccountModule;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.stubs.server.PublisherHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What the account job tests share: the stand-ins and the SDK started for a game activity, the
 * package config (no real name and no next step at login unless a test says so) put back after
 * each test, the game's listener, and the steps that drive the login activity and its dialogs.
 */
public abstract class AccountJobsTestBase {

    /** The served package config keys the tests change. */
    private static final String[] TWEAKED = {"verifyIdAtLogin", "nextSteps", "regAbilityControl", "secondaryChannelId",
            "minorOnlineMinute", "authTypeList", "mobileOneKeyAuthSecret", "tapSdkVersion", "bindCpUserFlag", "screenOrientation"};

    protected Application app;
    protected Activity game;
    protected ActivityController<PublishLoginActivity> hostController;
    protected PublishLoginActivity host;
    protected final AccountModule module = new AccountModule();
    protected final List<String> events = new ArrayList<>();
    /**
     * Filled in setup before any key is changed; restore() copies it back, so edits from both
     * configure() and the test are undone.
     */
    protected final JSONObject saved = new JSONObject();
    protected JSONObject config;
    /** The last thing the game heard, and all of it in order. */
    protected String outcome;
    protected final List<String> heard = new ArrayList<>();
    protected String authCode;
    /** The user handed to the game at login or by binding its user. */
    protected UserAuthInfo user;
    protected final GameListener listener = new GameListener();
    /**
     * Static because JUnit makes a new instance per test, so the double-click guard in click()
     * also covers the first tap of the next test.
     */
    private static int lastClicked;

    /** What the game hears from each of its listeners. */
    protected final class GameListener implements PublishLoginListener, PublishResetPwdListener,
            PublishBindMobileListener, PublishBindCpUserListener {
        /**
         * One object serves all four listener types, and the onSuccess overloads differ only by
         * their parameters; each records a distinct word, so heard shows which flow answered.
         */
        public void onSuccess(String code, UserAuthInfo info) { authCode = code; user = info; hear("login"); }
        public void onSuccess() { hear("reset"); }
        public void onSuccess(String mobile) { hear("bind " + mobile); }
        public void onSuccess(UserAuthInfo info) { user = info; hear("cp"); }
        public void onCancel() { hear("cancel"); }
        public void onAddictLimit(AddictLimitType limitType) { hear("limit"); }
        public void onFailed(String errorMsg) { hear("failed: " + errorMsg); }

        /**
         * outcome is overwritten on each call while heard keeps the full order, e.g. "cancel" then
         * "login" leaves outcome at "login".
         */
        private void hear(String what) {
            outcome = what;
            heard.add(what);
        }
    }

    @Before
    public void startSdkForGame() throws Exception {
        app = SdkTestSupport.startStandIns();
        clearAccounts();
        config = PublisherHandler.getPackageConfigs().getJSONObject("10001");
        // config.get throws if a key is missing, so setup fails early rather than restoring a
        // partial snapshot.
        for (String key : TWEAKED) {
            saved.put(key, config.get(key));
        }
        // Set before configure(), so a subclass override of these keys wins.
        config.put("verifyIdAtLogin", 0).put("nextSteps", new JSONArray());
        configure();
        // init() runs after the config edits, so the SDK starts with the changed values.
        init();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each event is kept as the string form of msg.obj; hasEvent() searches these strings.
        module.setEventCallback(msg -> events.add(String.valueOf(msg.obj)));
    }

    /** Further package config a class needs before the SDK starts. */
    protected void configure() throws Exception {
    }

    @After
    public void restore() throws Exception {
        for (String key : TWEAKED) {
            config.put(key, saved.get(key));
        }
        module.setSwitchAccountListener(null);
        module.setEventCallback(null);
        clearAccounts();
    }

    /** Starts the SDK again, as after a package config change. */
    protected void init() throws Exception {
        // The test fails here unless initialisation reports "ready".
        assertEquals("ready", SdkTestSupport.initSdk(800));
    }

    /** A new guest account from the stand-in, saved to history and current, as the SDK does. */
    protected UserAuthInfo guest() throws Exception {
        // A one-slot array lets the anonymous listener hand back its result. await() waits until
        // the slot is set, and an error message there makes the assertion show it.
        final String[] result = new String[1];
        LoginHelper.randomLogin(new CommonRequestListener() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailed(String errorMsg) { result[0] = errorMsg; }
        });
        assertEquals("ok", await(() -> result[0]));
        return UserAuthHelper.getCurrent();
    }

    /** Sends a func message as the current user and waits for its answer, which must be a success. */
    protected IResponse request(FuncMsg funcMsg) throws Exception {
        // Holds either the response or the failure message, so one await covers both outcomes.
        final Object[] result = new Object[1];
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setFuncMsg(funcMsg);
        LogicHelper.handle(requestMsg, new RequestListener() {
            public void onSuccess(IResponse response) { result[0] = response; }
            public void onFail(int ret, String message) { result[0] = message; }
            public void onFinish() { }
        });
        Object answer = await(() -> result[0]);
        // On failure the assertion text is the server's message, since a String is not an
        // IResponse.
        assertTrue(String.valueOf(answer), answer instanceof IResponse);
        return (IResponse) answer;
    }

    /** Registers the user name with the password abc12345 at the stand-in. */
    protected LoginAccountResponse registerAccount(String name) throws Exception {
        // The password is hashed with Md5Util before sending, as login() does, so login(name,
        // "abc12345") matches an account made here.
        return (LoginAccountResponse) request(new RegisterAccountMsg(name, Md5Util.encrypt("abc12345"), AppInfoHelper.getApcId(), 0, null, null));
    }

    protected LoginAccountResponse login(String name, String password) throws Exception {
        return (LoginAccountResponse) request(new LoginAccountMsg(name, Md5Util.encrypt(password), AppInfoHelper.getApcId(), 0, null, null));
    }

    /** Binds mobile to the current account at the stand-in, as the bind page does. */
    protected void bindMobile(String mobile) throws Exception {
        request(new SendLoginVCodeMsg(3, mobile, AppInfoHelper.getApcId()));
        request(new BindMobileMsg(AppInfoHelper.getApcId(), mobile, PublisherHandler.getSmsCode(mobile, 3), null));
        // Also records the mobile on the locally saved current user.
        UserAuthHelper.updateMobile(mobile);
    }

    protected static String newMobile() {
        // "139" plus eight zero-padded digits, e.g. nextInt 4521 gives "13900004521". Being
        // random, numbers rarely repeat across runs, but they can.
        return String.format("139%08d", new Random().nextInt(100000000));
    }

    /** Starts the login activity the game was sent to; returns that intent. */
    protected Intent open() throws Exception {
        // Waits until the game has started an activity, then builds the login activity from that
        // same intent so it sees the extras the SDK set.
        Intent intent = await(() -> shadowOf(game).getNextStartedActivity());
        hostController = Robolectric.buildActivity(PublishLoginActivity.class, intent).setup();
        host = hostController.get();
        return intent;
    }

    /**
     * Only the most recent dialog is checked, so an older dialog of this type under a newer one
     * does not match and await keeps waiting.
     */
    protected <T extends Dialog> T shown(final Class<T> type) throws Exception {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
        });
    }

    /** The game heard the login with its auth code, and the quick auth screen closed the activity. */
    protected void awaitLogin() throws Exception {
        // Both conditions must hold before the asserts run: a "cancel" or "failed" outcome without
        // the activity finishing keeps await waiting.
        await(() -> outcome != null && host.isFinishing() ? true : null);
        assertEquals("login", outcome);
        assertNotNull(authCode);
    }

    protected void awaitToast(final String text) throws Exception {
        // Matches any toast shown so far with exactly this text, not only the latest.
        await(() -> ShadowToast.showedToast(text) ? true : null);
    }

    /** An account event of that name, holding part where given. */
    protected boolean hasEvent(String name, String part) {
        for (String event : events) {
            // The name is matched with its quotes, e.g. "login" matches "\"login\"" but not
            // "\"loginFail\""; part is a plain substring check.
            if (event.contains("\"" + name + "\"") && (part == null || event.contains(part))) {
                return true;
            }
        }
        return false;
    }

    /** The named view in an activity, a dialog or a view. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Object parent, String name) {
        // The id is looked up by resource name. An unknown name or wrong parent gives null, so the
        // caller's use of the view fails there.
        int id = RViewHelper.getViewIdByName(name);
        // Any parent that is not an Activity or Dialog is cast to View, so other types throw
        // ClassCastException.
        return (T) (parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id));
    }

    protected String text(Object parent, String name) {
        return this.<TextView>view(parent, name).getText().toString();
    }

    protected void type(Object parent, String name, String value) {
        this.<EditText>view(parent, name).setText(value);
    }

    /** A tap; the same view again (also across tests) waits out ButtonUtils' double-click guard. */
    protected void click(Object parent, String name) throws Exception {
        View v = view(parent, name);
        // Thread.sleep lets real time pass, unlike idling the looper, before the same view is
        // tapped again.
        if (v.getId() == lastClicked) {
            Thread.sleep(850);
        }
        lastClicked = v.getId();
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // listener fails the test.
        assertTrue(v.performClick());
        // Runs the work the click posted to the main looper before the test continues.
        ShadowLooper.idleMainLooper();
    }

    protected void back(Dialog dialog) {
        // Both key down and key up are sent, since a dialog acts on back only when the up follows
        // a tracked down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    protected static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs tasks due in that span, such as delayed
        // timers, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
