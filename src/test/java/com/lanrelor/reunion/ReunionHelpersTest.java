/*
 * Calls the reunion helpers directly: account deletion, media ad-event callbacks, Douyin
 * transfer-user events and MSA certificate loading. It then checks what reached ReunionHandler and
 * PublisherHandler and what Media recorded. Results sent through CallbackManager.resultCallback
 * are collected as "code" or "code result". Handlers and Media keep their records across tests, so
 * tests count entries before acting and look only at the ones added afterwards. tearDown puts
 * channelId back to 1 and sceneType to 0, resets audit and callback-control switches, drops
 * injected failures and clears accounts.
 */
package com.lanrelor.reunion;

import static com.lanrelor.orion.sdk.main.OrionMediaTest.collected;
import static com.lanrelor.publisher.SdkTestSupport.await;
import static com.lanrelor.publisher.SdkTestSupport.clearAccounts;
import static com.lanrelor.publisher.SdkTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lanrelor.orion.sdk.main.OrionAPITest;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.reunion.core.callback.CallbackManager;
import com.lanrelor.reunion.core.constant.AdConstant.AdEvent;
import com.lanrelor.reunion.core.helper.DeleteUserHelper;
import com.lanrelor.reunion.core.helper.MediaCallbackHelper;
import com.lanrelor.reunion.core.helper.MsaCertHelper;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.view.dialog.DeleteUserSuccessDialog;
import com.lanrelor.sdk.core.adapter.media.Media;
import com.lanrelor.stubs.server.PublisherHandler;
import com.lanrelor.stubs.server.ReunionHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The union layer's helpers driven as a game would, on the stand-in servers (publisher, reunion,
 * Orion) and the stand-in media SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ReunionHelpersTest {

    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        OrionAPITest.startOnce();
        app = RuntimeEnvironment.getApplication();
        // initSdk answers "ready" when initialisation succeeded.
        assertEquals("ready", initSdk(400));
        // A new callback is installed for each test, so results holds only this test's reports.
        CallbackManager.resultCallback = new CallbackManager.ResultCallback() {
            @Override
            public void onComplete(int code) {
                results.add(String.valueOf(code));
            }

            @Override
            public void onComplete(int code, String result) {
                results.add(code + " " + result);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        AppInfoHelper.getSettings().put("channelId", 1).put("sceneType", 0);
        ReunionSDK.auditMode = 0;
        ReunionSDK.mediaCallbackControlV2 = 0;
        // failNext(0) drops any failure that a test injected but did not use.
        ReunionHandler.failNext(0);
        clearAccounts();
    }

    @Test
    public void deleteUserOnAnotherChannelDeletesLogsOutAndShowsTheDialog() throws Exception {
        login("{\"userId\":7,\"openId\":\"open-del-1\",\"openToken\":\"t1\"}");
        // With channelId 2 deletion goes through; the next test shows it refused without a request
        // under channelId 1.
        AppInfoHelper.getSettings().put("channelId", 2);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("success", deleteUser(game));
        // A successful deletion reports a bare 301.
        assertEquals("[301]", results.toString());
        JSONObject request = last("deleteUser");
        assertEquals("open-del-1", request.getString("openId"));
        // The request carries the apcId of the package configuration served under "10001".
        assertEquals(10001, request.getJSONObject("params").getInt("apcId"));
        assertNull(UserAuthHelper.getCurrent());
        DeleteUserSuccessDialog dialog = (DeleteUserSuccessDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(RViewHelper.getViewIdByName("gpa_dus_tv_tips"));
        // The dialog text quotes the user ID that DeleteUserHelper cached before the account was
        // logged out.
        assertTrue(tips.getText().toString().contains("用户ID：" + DeleteUserHelper.getCachedUserId() + "）"));
    }

    @Test
    public void deleteUserIsRefusedOnGaiaWithoutLoginAndForAGoneUser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        login("{\"userId\":8,\"openId\":\"open-del-2\",\"openToken\":\"t2\"}");
        // The handler's request count is taken first, so the refusal can be shown to send nothing.
        int sent = ReunionHandler.received().size();
        assertEquals("该账号不支持注销,请打开个人中心进行操作！", deleteUser(game));
        assertEquals(sent, ReunionHandler.received().size());

        AppInfoHelper.getSettings().put("channelId", 2);
        assertEquals("success", deleteUser(game));
        // Logging back in as the deleted user makes the server answer 404, and the message ends
        // with that code in brackets.
        login("{\"userId\":8,\"openId\":\"open-del-2\",\"openToken\":\"t3\"}");
        assertEquals("用户不存在或已注销[404]", deleteUser(game));
        UserAuthHelper.removeCurrent(0);
        // Without a current user the refusal is local.
        assertEquals("请先登录账号！", deleteUser(game));
        assertEquals("302 {\"errorMsg\":\"请先登录账号！\"}", results.get(results.size() - 1));
        // Every failure is also reported as 302 with the message wrapped in {"errorMsg":...}, in
        // the order the deletions happened.
        assertEquals("[302 {\"errorMsg\":\"该账号不支持注销,请打开个人中心进行操作！\"}, 301, "
                + "302 {\"errorMsg\":\"用户不存在或已注销[404]\"}]", results.subList(0, 3).toString());
    }

    @Test
    public void controlV1FiresTheEventsTheServerNames() throws Exception {
        // Rules are keyed by api and event name. For infull_success the server names two events,
        // the second with purchaseAmount 300 in place of the caller's 600; for login it tells the
        // client not to call back.
        ReunionHandler.setRule("queryMediaCallback", "infull_success", new JSONObject().put("isCallback", true)
                .put("callbackEvents", new JSONArray("[{\"eventName\":\"register\"},{\"eventName\":\"infull_success\",\"purchaseAmount\":300}]")));
        ReunionHandler.setRule("queryMediaCallback", "login", new JSONObject().put("isCallback", false));
        try {
            // Counts are taken before the report, and are final so the lambdas below can capture
            // them.
            final int infulls = Media.calls("reportInfullEvent").size();
            int registers = Media.calls("reportRegisterEvent").size();
            MediaCallbackHelper.reportAdEvent(AdEvent.INFULL_SUCCESS, "", 0, 600, "toutiao", 2, "头条");
            waitFor(() -> Media.calls("reportInfullEvent").size() == infulls + 1);
            // The server's amount wins, and the product name is derived from it: 300 / 100 gives
            // "3.0元礼包".
            assertTrue(Media.calls("reportInfullEvent").get(infulls).contains("\"amount\":300,\"productName\":\"3.0元礼包\""));
            assertEquals("{\"regType\":1,\"authType\":1}", Media.calls("reportRegisterEvent").get(registers));
            // The query sent to the server carries the event type, the app's package name and
            // adMediaId 1.
            JSONObject query = last("queryMediaCallback").getJSONObject("params");
            assertEquals(600, query.getInt("adEventType"));
            assertEquals(app.getPackageName(), query.getString("packageName"));
            assertEquals(1, query.getInt("adMediaId"));
            // collected checks the event recorded for Orion, here with IfCallback 1.
            waitFor(() -> collected("QueryMediaCallbackSuccess", "IfCallback", 1));

            // With the login rule set to isCallback false, nothing new reaches reportRegisterEvent
            // and IfCallback is recorded as 0.
            MediaCallbackHelper.reportAdEvent(AdEvent.LOGIN, "", 0, 0, "toutiao", 2, "头条");
            waitFor(() -> collected("QueryMediaCallbackSuccess", "IfCallback", 0));
            assertEquals(registers + 1, Media.calls("reportRegisterEvent").size());
        } finally {
            // Clearing the rules in finally keeps them from leaking into later tests even when an
            // assertion fails.
            ReunionHandler.setRule("queryMediaCallback", "infull_success", null);
            ReunionHandler.setRule("queryMediaCallback", "login", null);
        }
    }

    @Test
    public void aFailedQueryFallsBackToTheCallersEvent() throws Exception {
        final int infulls = Media.calls("reportInfullEvent").size();
        // The next request fails, so the helper reports the caller's own amount instead: 1200 /
        // 100 gives "12.0元礼包".
        ReunionHandler.failNext(1);
        MediaCallbackHelper.reportAdEvent(AdEvent.INFULL_SUCCESS_V2, "", 0, 1200, "toutiao", 2, "头条");
        waitFor(() -> Media.calls("reportInfullEvent").size() == infulls + 1);
        assertTrue(Media.calls("reportInfullEvent").get(infulls).contains("\"amount\":1200,\"productName\":\"12.0元礼包\""));
        // The failure reason recorded for Orion combines the server's error code and message.
        waitFor(() -> collected("QueryMediaCallbackFail", "FailReason", "errorCode : 500, errorMsg : 服务繁忙，请稍后重试"));
    }

    @Test
    public void directModeReportsAtOnceAndV2LeavesItToTheChannel() throws Exception {
        int sent = ReunionHandler.received().size();
        int ads = Media.calls("reportGameAddiction").size();
        int registers = Media.calls("reportRegisterEvent").size();
        // GAME_AD_ADDITION is reported straight away with the default actionType, without querying
        // the server.
        MediaCallbackHelper.reportAdEvent(AdEvent.GAME_AD_ADDITION, "", 0, 0, "toutiao", 2, "头条");
        // With auditMode 1 the LOGIN event is reported directly as {"loginType":1,"authType":0}.
        ReunionSDK.auditMode = 1;
        MediaCallbackHelper.reportAdEvent(AdEvent.LOGIN, "", 0, 0, "toutiao", 2, "头条");
        ReunionSDK.auditMode = 0;
        // With mediaCallbackControlV2 on, REGISTER triggers no media report, so only the LOGIN
        // report is new.
        ReunionSDK.mediaCallbackControlV2 = 1;
        MediaCallbackHelper.reportAdEvent(AdEvent.REGISTER, "", 0, 0, "toutiao", 2, "头条");

        assertEquals("{\"actionType\":\"actionType_default\"}", Media.calls("reportGameAddiction").get(ads));
        assertEquals("[{\"loginType\":1,\"authType\":0}]", Media.calls("reportRegisterEvent").subList(registers, Media.calls("reportRegisterEvent").size()).toString());
        // None of the three reports sent a request to the server.
        assertEquals(sent, ReunionHandler.received().size());
    }

    @Test
    public void douyinTransferUserReportsAppStartLoginAndAuth() throws Exception {
        AppInfoHelper.getSettings().put("sceneType", 1);
        // The saved user carries the transfer fields that the login and auth events echo back.
        login("{\"userId\":9,\"openId\":\"open-dy\",\"openToken\":\"t\",\"cpUserId\":88,\"regType\":11,\"firstIdentity\":1,"
                + "\"transferAppId\":\"tt-mini-1\",\"transferChannelOpenId\":\"dy-open-1\",\"channelUnionId\":\"dy-union-1\"}");
        final int customs = Media.calls("reportCustomEvent").size();
        MediaCallbackHelper.handleAppStartAddiction(null);
        MediaCallbackHelper.reportCustomAdAddiction("level5", new JSONObject().put("level", 5));
        MediaCallbackHelper.handleDyZhuanDuanAddiction();
        // Four events are expected: launch, the custom level event, login and auth.
        waitFor(() -> Media.calls("reportCustomEvent").size() == customs + 4);

        List<String> fired = Media.calls("reportCustomEvent").subList(customs, customs + 4);
        assertEquals("{\"eventName\":\"microgame_app_launch\"}", fired.get(0));
        assertEquals("{\"level\":5}", fired.get(1));
        String user = "\"cpUserId\":88,\"transSourceAppId\":\"tt-mini-1\",\"dyOpenId\":\"dy-open-1\",\"dyUnionId\":\"dy-union-1\"";
        // Login and auth may arrive in either order, so they are looked up with contains rather
        // than by position.
        assertTrue(fired.contains("{" + user + ",\"eventName\":\"microgame_app_login\"}"));
        assertTrue(fired.contains("{" + user + ",\"eventName\":\"microgame_app_auth\"}"));
        // The transfer query repeats the user's dyOpenId and the event name that was sent.
        JSONObject query = last("queryTransCallback").getJSONObject("params");
        assertEquals("dy-open-1", query.getJSONObject("transUserInfo").getString("dyOpenId"));
        assertTrue(query.getJSONObject("eventData").getString("eventName").startsWith("microgame_app_"));
    }

    @Test
    public void msaCertComesFromTheSavedValueTheAssetOrTheServerAndReachesTheMsaService() throws Exception {
        // read appends a final newline if the asset lacks one, so the text can be compared with
        // what MsaCertHelper returns.
        String asset = read("gaia_msa_cert.pem");
        String server = PublisherHandler.getPackageConfigs().getJSONObject("10001").getString("msaCertInfo");
        // initSdk in setUp has already stored the server's certificate and logged that MSA
        // accepted it.
        assertEquals(server, SPUtil.getString("msaCertInfo", ""));
        assertTrue(msaLog().contains("initMsaCert success : true"));

        SPUtil.remove("msaCertInfo");
        // With nothing saved, the bundled asset is used and saved as well.
        assertEquals(asset, MsaCertHelper.getMsaCertInfo(app));
        assertEquals(asset, SPUtil.getString("msaCertInfo", ""));
        // getLatestMsaCertInfo returns the server's certificate when it differs from the argument
        // and saves it; it returns "" when they match.
        assertEquals(server, MsaCertHelper.getLatestMsaCertInfo(asset));
        assertEquals(server, MsaCertHelper.getMsaCertInfo(app));
        assertEquals("", MsaCertHelper.getLatestMsaCertInfo(server));

        JSONObject config = PublisherHandler.getPackageConfigs().getJSONObject("10001");
        // Without msaCertFileName in the package configuration, a fresh init with nothing saved
        // must take the certificate from the server.
        Object fileName = config.remove("msaCertFileName");
        try {
            assertEquals("ready", initSdk(400));
            SPUtil.remove("msaCertInfo");
            assertEquals(server, MsaCertHelper.getMsaCertInfo(app));
        } finally {
            // The removed entry is put back so that the shared configuration stays intact for
            // other tests.
            config.put("msaCertFileName", fileName);
        }
    }

    private static void login(String json) {
        // The user parsed from JSON becomes current with loginType 1.
        UserAuthHelper.save(UserAuthInfo.jsonToObject(json), 1);
    }

    /** Deletes the user as the game would; "success" or the failure message. */
    private static String deleteUser(Activity game) throws Exception {
        // A one-element array lets the anonymous listener hand back whichever callback ran.
        final String[] heard = new String[1];
        DeleteUserHelper.deleteUser(game, new ReunionListener() {
            @Override
            public void onSuccess() {
                heard[0] = "success";
            }

            @Override
            public void onFailed(String errorMsg) {
                heard[0] = errorMsg;
            }
        });
        waitFor(() -> heard[0] != null);
        return heard[0];
    }

    private static JSONObject last(String api) {
        JSONObject found = null;
        for (JSONObject request : ReunionHandler.received()) {
            // Keeps the last matching request, or null when none matched.
            found = api.equals(request.optString("api")) ? request : found;
        }
        return found;
    }

    private String read(String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            // The "\A" delimiter makes the whole stream a single token.
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return text.endsWith("\n") ? text : text + "\n";
        }
    }

    private static String msaLog() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reunion")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Turns a false result into null, which await treats as not yet ready.
        await(400, () -> condition.call() ? true : null);
    }
}
