/*
 * Drives the media channel end to end under Robolectric. Each test queues server messages on
 * MediaCallbackServer, lets OrionAPI open or use the WebSocket, then idles the main looper until
 * the SDK's outgoing messages and the collector's events show up. As the assertions read them,
 * msgType 1 is the first message after connecting, 2 a per-dataId result, 3 a heartbeat and 4 an
 * acknowledgement listing dataIds. The helpers sent, result, collected, last and fired only read
 * traffic recorded by MediaCallbackServer, OrionCollector and Media, and that traffic builds up
 * across the whole run. Tests therefore use their own dataIds or look only at the newest entries,
 * and EventDatabase is shared in the same way.
 */
package com.lanrelor.orion.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lanrelor.orion.hx.parser.TimeFormatter;
import com.lanrelor.orion.hx.storage.EventDatabase;
import com.lanrelor.orion.hx.websocket.SocketManager;
import com.lanrelor.orion.hx.websocket.WebSocketClient;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.core.utils.SignHelper;
import com.lanrelor.sdk.core.adapter.media.Media;
import com.lanrelor.stubs.server.MediaCallbackServer;
import com.lanrelor.stubs.server.OrionCollector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The media side: the WebSocket channel from OrionAPI.initMediaInfo to the stand-in media SDK and
 * back to the stand-in server, and the direct media reports. The channel, the media SDK's init and
 * the heartbeat live once per run, so the tests run in name order and the channel opens first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrionMediaTest {

    /**
     * The Robolectric application, passed to OrionAPI.initMediaInfo and EventDatabase.getInstance.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs the start-up shared with OrionAPITest before every test; the helpers below depend
        // on the servers it starts.
        OrionAPITest.startOnce();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (advancing its clock by stepMs each round) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition, long stepMs) throws Exception {
        // Polls for up to 400 rounds. Each round advances the paused main looper by stepMs and
        // sleeps 25 ms so the socket threads can deliver, which gives about 10 s of wall time
        // before the final assertTrue fails. A step of 0 only runs work already due, while the
        // reconnect test passes 1000 so delayed retries become due.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /**
     * Keeps arrival order. optInt gives 0 when a message has no msgType, so such a message never
     * matches the positive types the tests ask for.
     */
    private static List<JSONObject> sent(int msgType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject msg : MediaCallbackServer.received()) {
            if (msg.optInt("msgType") == msgType) {
                found.add(msg);
            }
        }
        return found;
    }

    /** The result (msgType 2) the SDK sent for that dataId, or null. */
    private static JSONObject result(int dataId) {
        // Returns the first match, so each test relies on dataIds no other test in the run has
        // used.
        for (JSONObject msg : sent(2)) {
            if (msg.optInt("dataId") == dataId) {
                return msg;
            }
        }
        return null;
    }

    /** Whether the collector holds that event with that property value. */
    /** Whether the Orion collector got that event with that property (also used by the reunion tests). */
    public static boolean collected(String eventName, String key, Object value) {
        // The expected value is compared as a string, so passing 102 matches a property stored
        // either as the number 102 or as the text "102".
        for (JSONObject event : OrionCollector.events()) {
            if (event.optString("eventName").equals(eventName)
                    && String.valueOf(value).equals(event.optJSONObject("properties").optString(key))) {
                return true;
            }
        }
        return false;
    }

    /** The last n calls to that media SDK method. */
    private static String last(String method, int n) {
        // Takes the tail because Media's call log is shared with other test classes. toString
        // renders the list as "[a, b]", which is the form the expected strings use.
        List<String> calls = Media.calls(method);
        return calls.subList(calls.size() - n, calls.size()).toString();
    }

    /**
     * Counts exact matches rather than searching, so a test can prove a callback fired exactly
     * once. Each call is recorded as the event name, a space, then the params JSON.
     */
    private static int fired(String callbackCall) {
        int n = 0;
        for (String call : Media.calls("callbackEventName")) {
            n += call.equals(callbackCall) ? 1 : 0;
        }
        return n;
    }

    /**
     * Calls initMediaInfo with gray flag 1 and waits only for SocketManager to report a
     * connection, so later tests can push to an open socket.
     */
    private void openChannel() throws Exception {
        OrionAPI.initMediaInfo(app, "gaia-dev-1", 1, 0, "gray");
        waitFor(() -> SocketManager.getInstance().isConnected(), 0);
    }

    @Test
    public void channelFiresServerEventsAndReportsResults() throws Exception {
        // Both messages are queued before init, so they go out on the first connection; the single
        // acknowledgement listing [101,102] below depends on that.
        MediaCallbackServer.queue(101, 2, "Register", new JSONObject().put("regType", 1), "test");
        MediaCallbackServer.queue(102, 2, "Custom", new JSONObject().put("eventName", "level5"), "test");
        OrionAPI.initMediaInfo(app, "gaia-dev-1", 1, 0, "gray");
        // Waits for the later dataId's result and for an acknowledgement, not for a fixed time.
        waitFor(() -> result(102) != null && !sent(4).isEmpty(), 0);

        // Index 0 is this run's first handshake because this test sorts first by name.
        JSONObject headers = MediaCallbackServer.handshakes().get(0);
        assertEquals("gaia-dev-1", headers.getString("deviceId"));
        assertEquals("1.0.0", headers.getString("adSdkVersion"));
        // Counted once here; the lifecycle test asserts it is still one after another
        // initMediaInfo call.
        assertEquals(1, Media.calls("onApplicationCreate").size());
        assertEquals(1, MediaCallbackServer.received().get(0).getInt("msgType"));
        assertEquals(1, fired("Register {\"regType\":1}"));
        assertEquals(1, fired("Custom {\"eventName\":\"level5\"}"));
        // The acknowledgement's requestId must come back on each result, which ties the results to
        // that batch.
        String requestId = sent(4).get(0).getString("requestId");
        assertEquals("[101,102]", sent(4).get(0).getJSONArray("dataIds").toString());
        assertEquals(requestId, result(101).getString("requestId"));
        assertEquals("SUCCESS", result(101).getString("eventReportResult"));
        // Both dataIds were acknowledged, so nothing is left pending; the resend test shows that
        // an unacknowledged dataId stays in this list.
        assertTrue(MediaCallbackServer.pending().isEmpty());
        waitFor(() -> collected("#pubEventCallbackSuccess", "pubDataId", 102), 0);

        // One heartbeat goes out after connecting. Advancing the looper clock by 30 s makes the
        // next one due, so a count of 2 shows the heartbeat is timed on the main looper at 30 s or
        // less.
        waitFor(() -> sent(3).size() == 1, 0);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> sent(3).size() == 2, 0);
    }

    @Test
    public void channelIgnoresAResentDataId() throws Exception {
        openChannel();
        MediaCallbackServer.queue(201, 2, "Login", new JSONObject().put("loginType", 1), "test");
        MediaCallbackServer.push();
        waitFor(() -> result(201) != null, 0);
        // The acknowledgement count before the resend, so the later check looks only at the new
        // acknowledgement.
        int acks = sent(4).size();

        // Resends 201 next to a new 202. Only 202 may fire and be acknowledged; 201's callback
        // stays at one call and the resent copy stays pending on the server.
        MediaCallbackServer.queue(201, 2, "Login", new JSONObject().put("loginType", 1), "test");
        MediaCallbackServer.queue(202, 2, "Login", new JSONObject().put("loginType", 2), "test");
        MediaCallbackServer.push();
        waitFor(() -> result(202) != null && sent(4).size() == acks + 1, 0);

        assertEquals(1, fired("Login {\"loginType\":1}"));
        assertEquals("[202]", sent(4).get(acks).getJSONArray("dataIds").toString());
        assertEquals(201, MediaCallbackServer.pending().get(0).getInt("dataId"));
    }

    @Test
    public void channelReconnectsAfterCloseAndFailedAttemptAndReplaysStoredRows() throws Exception {
        openChannel();
        int opens = MediaCallbackServer.handshakes().size();
        // Writes a row for dataId 401 directly with status 0 and requestId r-old. After
        // reconnecting, the SDK must fire it and report it with that stored requestId.
        EventDatabase.getInstance(app).insertEvent(2, 401, "Register", "{\"regType\":4}",
                TimeFormatter.format(System.currentTimeMillis()), 0, "test", "r-old");
        // The server refuses the next connection, then drops the open one, so the SDK has to get
        // past one failed attempt; the 1000 ms waitFor step lets the retry delays pass.
        MediaCallbackServer.refuseNext(1);
        MediaCallbackServer.closeAll();

        waitFor(() -> result(401) != null, 1000);
        // Exactly one new handshake: the refused attempt is not counted, so opens + 1 means one
        // successful reconnect.
        assertEquals(opens + 1, MediaCallbackServer.handshakes().size());
        assertEquals("r-old", result(401).getString("requestId"));
        assertEquals(1, fired("Register {\"regType\":4}"));
    }

    @Test
    public void channelReportsAFailedCallbackAsFail() throws Exception {
        openChannel();
        // failNext makes the next media SDK callback fail with 3001. The SDK must turn that into a
        // FAIL result and a #pubEventHandleFail event carrying the code and the dataId.
        Media.failNext(3001, "no ad account");
        MediaCallbackServer.queue(301, 2, "Login", new JSONObject().put("loginType", 3), "test");
        MediaCallbackServer.push();
        waitFor(() -> result(301) != null, 0);

        assertEquals("FAIL", result(301).getString("eventReportResult"));
        JSONObject fail = OrionAPITest.await("#pubEventHandleFail", 1).getJSONObject("properties");
        assertEquals(3001, fail.getInt("pubErrorCode"));
        assertEquals(301, fail.getInt("pubDataId"));
        // The failed callback leaves no row at status 0, the status that the replayed row in the
        // reconnect test starts with.
        assertTrue(EventDatabase.getInstance(app).queryEventsByStatus(0).isEmpty());
    }

    @Test
    public void channelStoreServesTheMediaSdkThreadAndTheChannelAtOnce() throws Exception {
        // 媒体 SDK 可在自己的线程回调结果（updateStatus），同时通道在主线程存入新批次
        EventDatabase store = EventDatabase.getInstance(app);
        // Filled only by the worker thread and read after join, which orders the worker's writes
        // before the read.
        List<Throwable> errors = new ArrayList<>();
        Thread sdk = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    // The ids start at 900000, far from the other tests' dataIds. The worker
                    // updates and queries the same ids this thread is checking and inserting, so
                    // any exception from using the store from two threads is collected.
                    store.updateStatus(900000 + i, 1);
                    store.queryEventsByStatus(1);
                }
            } catch (Throwable t) {
                errors.add(t);
            }
        });
        sdk.start();
        for (int i = 0; i < 300; i++) {
            store.hasEvent(900000 + i);
            store.insertEvent(2, 900000 + i, "Login", "{}", TimeFormatter.format(System.currentTimeMillis()), 1, "test", "r-t");
        }
        sdk.join();
        assertTrue(String.valueOf(errors), errors.isEmpty());
        // The last insert must be present, showing the main thread finished all 300 rounds.
        assertTrue(store.hasEvent(900299));
    }

    @Test
    public void directReportsReachTheMediaSdkAndTheCollector() throws Exception {
        // 媒体 SDK 替身与收集器在一次运行中共享（其他测试类也会回传），只看本测试的调用与事件
        MediaHelper.reportRegisterEvent(new JSONObject().put("regType", 2));
        MediaHelper.reportLoginEvent(new JSONObject().put("loginType", 3));
        MediaHelper.reportInfullEvent(new JSONObject().put("amount", 600).put("productId", "p1").put("productCount", 2));
        MediaHelper.reportGameAddiction(new JSONObject().put("actionType", "kick"));
        MediaHelper.reportCustomAddiction(new JSONObject().put("tip", "rest"));

        // Register and login both reach the media SDK's reportRegisterEvent, with authType 1 added
        // for register and 0 for login.
        assertEquals("[{\"regType\":2,\"authType\":1}, {\"loginType\":3,\"authType\":0}]", last("reportRegisterEvent", 2));
        assertTrue(last("reportInfullEvent", 1).contains("\"productId\":\"p1\""));
        assertEquals("[{\"actionType\":\"kick\"}]", last("reportGameAddiction", 1));
        // reportCustomAddiction arrives at the media SDK as reportCustomEvent with the params
        // unchanged.
        assertEquals("[{\"tip\":\"rest\"}]", last("reportCustomEvent", 1));
        waitFor(() -> collected("#pubMediaCallbackRegister", "pubRegType", 2), 0);
        waitFor(() -> collected("#pubMediaCallbackLogin", "pubLoginType", 3), 0);
        waitFor(() -> collected("#pubMediaCallbackInfullSuccess", "pubAmount", 600), 0);
        waitFor(() -> collected("#pubMediaCallbackInfullSuccess", "pubProductId", "p1"), 0);
        waitFor(() -> collected("#pubMediaCallbackGameAddiction", "pubActionType", "kick"), 0);
        // The custom addiction's params travel as one JSON string in pubAddictionMsg.
        waitFor(() -> collected("#pubMediaCallbackCustomAddiction", "pubAddictionMsg", "{\"tip\":\"rest\"}"), 0);
    }

    @Test
    public void lifecycleMediaIdAndTheNonChannelInitReachTheMediaSdk() throws Exception {
        // A bare Activity is enough; the recorded call renders as [Activity].
        Activity activity = new Activity();
        OrionAPI.onPause(activity);
        OrionAPI.onResume(activity);
        assertEquals("[Activity]", Media.calls("onPause").toString());
        assertEquals("[Activity]", Media.calls("onResume").toString());
        assertTrue(OrionAPI.hasMediaSDK());
        assertEquals(2, OrionAPI.getMediaId());

        // Gray flag 0 takes the path without the channel. It still reports the message as a
        // gray-check event, and onApplicationCreate stays at the single call made by the first
        // test.
        OrionAPI.initMediaInfo(app, "gaia-dev-2", 0, 0, "not gray");
        waitFor(() -> collected("#pubQueryGrayCheckResult", "pubMessage", "not gray"), 0);
        assertEquals(1, Media.calls("onApplicationCreate").size());
    }

    @Test
    public void signSkipsEmptyHeadersWithoutALeadingAmpersand() {
        Map<String, String> headers = new HashMap<>();
        headers.put("adSdkVersion", "");
        headers.put("appId", "100001");
        headers.put("sign", "old");
        // The empty adSdkVersion is skipped and the old sign value is not signed, so the signed
        // text begins with appId and has no leading ampersand. The second argument is appended
        // last as secretKey.
        assertEquals(SignHelper.sign("appId=100001&secretKey="), WebSocketClient.sign(headers, ""));
    }
}
