/*
 * Drives OrionAPI as a game would and checks what reaches OrionCollector, the collector started by
 * StandInServer. All tests share one Orion instance and one collector, so received counts events
 * from the whole run, and each test uses its own event names to stay independent of order. Uploads
 * run off the test thread; await idles the main looper and sleeps until events show up, and
 * minuteTask triggers the resend pass on demand.
 */
package com.lanrelor.orion.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.lanrelor.orion.hx.filestore.FileStore;
import com.lanrelor.orion.hx.handler.MinuteTaskHandler;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.stubs.server.OrionCollector;
import com.lanrelor.stubs.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game's calls into OrionAPI, checked at the stand-in collector. Orion starts once per run
 * (a second init is refused), so the first test to run starts it, after leaving a cached event
 * from "a previous run".
 */
@RunWith(RobolectricTestRunner.class)
public class OrionAPITest {

    /**
     * Working base URL; reports go to its /report path, and the failover test pairs it with an
     * unreachable one and restores it afterwards.
     */
    private static final String SERVER = "http://127.0.0.1:18080/orion";
    /**
     * Non-null once startOnce has run; it also holds the EventData returned by the first init,
     * whose logId the #appStart check compares.
     */
    private static EventData startEvent;
    /**
     * logId of the event written to the cache before init, used to confirm it is uploaded after
     * startup.
     */
    private static String leftoverLogId;

    @Before
    public void setUp() throws Exception {
        // Every test calls it, so the run works whichever test comes first.
        startOnce();
    }

    /** Starts the stand-ins and Orion once per run (OrionMediaTest and ReunionHelpersTest share it). */
    public static synchronized void startOnce() throws Exception {
        // synchronized plus this check keep a second caller from starting the server or Orion
        // again.
        if (startEvent != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start(app);
        // The file name logId plus .oedat and the generated message follow Orion's cache naming,
        // so init treats the event as left over from an earlier run.
        EventData leftover = new EventData("leftover", now(), new JSONObject(), new JSONObject(), new JSONObject());
        leftoverLogId = leftover.getLogId();
        FileStore.write(leftoverLogId + ".oedat", leftover.generateEventMsg(), app);
        // onApplicationCreate comes before init, in the order a game's Application would call
        // them.
        OrionAPI.onApplicationCreate(app);
        // The fifth argument reappears as controlActivateCallback 7 in the #appStart properties.
        startEvent = OrionAPI.initOrionWithResult(app, "100001", "orion-app-key", 1, 7, "", "");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Filters everything the collector has received in this run, so counts include events from
     * earlier tests.
     */
    private static List<JSONObject> received(String eventName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : OrionCollector.events()) {
            if (event.getString("eventName").equals(eventName)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Idles until the collector holds count events of that name; returns the last. */
    static JSONObject await(String eventName, int count) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds, each idling the main looper so queued
        // callbacks run.
        for (int i = 0; i < 400 && received(eventName).size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        List<JSONObject> found = received(eventName);
        // An exact count, so an extra upload of the same name also fails the test.
        assertEquals(eventName, count, found.size());
        // Index count - 1 is the newest match; for example await("#login", 2) returns the second
        // login event.
        return found.get(count - 1);
    }

    /** One run of the minute task (the SDK's own runs every 60 s). */
    private static void minuteTask() throws Exception {
        // The message value selects the minute task in MinuteTaskHandler; the sleep gives upload
        // threads time to finish.
        new MinuteTaskHandler(Looper.getMainLooper()).sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
    }

    private static String decrypt(String base64) throws Exception {
        // Decodes encrypted event fields: AES in ECB mode keyed with the UTF-8 bytes of
        // OrionConfig's key, over NO_WRAP Base64 text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(OrionConfig.getEncryptKey().getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void initReportsAppStartOnceAndRefusesASecondInit() throws Exception {
        JSONObject start = await("#appStart", 1);
        // The EventData returned by init is the #appStart event that was sent, matched by logId.
        assertEquals(startEvent.getLogId(), start.getString("logId"));
        assertEquals(7, start.getJSONObject("properties").getInt("controlActivateCallback"));
        assertTrue(start.getJSONObject("event").has("openTime"));
        assertEquals("100001", start.getJSONObject("query").getString("appId"));

        Application app = RuntimeEnvironment.getApplication();
        // Every later init overload is refused: the null result, the appId still 100001 in later
        // contexts and a single #appStart show the first settings remain in force.
        assertNull(OrionAPI.initOrionWithResult(app, "other", "k", 2, 0, "", ""));
        OrionAPI.initOrion(app, "other", "k", 2);
        OrionAPI.initOrion(app, "other", "k", 2, 0, "code", "key");
        // A null params object is accepted.
        OrionAPI.reportCustomEvent("afterSecondInit", now(), null);
        assertEquals("100001", await("afterSecondInit", 1).getJSONObject("context").getString("appId"));
        assertEquals(1, received("#appStart").size());
    }

    @Test
    public void everyReportCallReachesTheCollector() throws Exception {
        long t = now();
        JSONObject p = new JSONObject().put("k", "v");
        // Game properties set here are merged into every event reported with time t, which the
        // loop at the end checks.
        OrionAPI.setGameProperties(new JSONObject().put("zone", "z2"));
        OrionAPI.reportCustomEvent("custom", t, p);
        EventData byResult = OrionAPI.reportCustomEventByResult("customByResult", t, p);
        OrionAPI.reportUserSetEvent(new JSONObject().put("level", 3));
        OrionAPI.reportRoleSetEvent(new JSONObject().put("roleId", "r9"));
        OrionAPI.reportCreateRoleEvent("r1", "Hero", p);
        OrionAPI.reportRoleLoginEvent("r1", "Hero", p);
        OrionAPI.reportRoleLogoutEvent(p);
        OrionAPI.reportInfullRequestEvent("o1", t, "p1", "Gem", 1, 1, 2, 600, p);
        OrionAPI.reportInfullCancelEvent("o2", t, "p1", "Gem", 1, 1, 2, 600, p);
        OrionAPI.reportInfullSuccessEvent("o3", t, "p1", "Gem", 1, 1, 2, 600, p);
        OrionAPI.reportInfullSuccessV2Event("o4", t, "p1", "Gem", 1, 1, 2, 600, p);
        OrionAPI.reportIdentityEvent(" 11010519491231002x ", t, p);
        OrionAPI.reportMobileBindEvent("13800138000", t, p);
        OrionAPI.reportGameLoginEvent(5, "player", 1, t, true, true, 20, 0, 0, p);
        OrionAPI.reportGameRegisterEvent(5, "player", 1, t, p);
        OrionAPI.reportGaiaLoginEvent(5, "uid-5", 3, "player", 2, t, true, false, 15, 0, 0, p);
        OrionAPI.reportGaiaRegisterEvent(5, "uid-5", 3, "player", 4, t, p);
        OrionAPI.reportAppExitEvent(t, p);
        OrionAPI.reportLogoutEvent(t, p);

        assertEquals("v", await("custom", 1).getJSONObject("properties").getString("k"));
        assertEquals(byResult.getLogId(), await("customByResult", 1).getString("logId"));
        assertEquals(3, await("#userSet", 1).getJSONObject("properties").getInt("level"));
        assertEquals("r9", await("#roleSet", 1).getJSONObject("properties").getString("roleId"));
        assertEquals("Hero", await("#createRole", 1).getJSONObject("event").getString("roleName"));
        assertEquals("Hero", await("#roleLogin", 1).getJSONObject("event").getString("roleName"));
        assertEquals("-500", await("#roleLogout", 1).getJSONObject("event").getString("sessionKey"));
        assertEquals("o1", await("#infullRequest", 1).getJSONObject("event").getString("cpOrderNo"));
        assertEquals(t, await("#infullCancel", 1).getJSONObject("event").getLong("cancelTime"));
        assertEquals(600, await("#infullSuccess", 1).getJSONObject("event").getInt("amount"));
        assertEquals("o4", await("#infullSuccessV2", 1).getJSONObject("event").getString("cpOrderNo"));
        JSONObject identity = await("#identityAuth", 1).getJSONObject("event");
        // The identity number is sent encrypted and comes back trimmed with its trailing letter
        // upper-cased; idb holds digits taken from it.
        assertEquals("11010519491231002X", decrypt(identity.getString("idCard")));
        assertEquals("19491231", identity.getString("idb"));
        assertEquals("13800138000", decrypt(await("#bindPhone", 1).getJSONObject("event").getString("mobile")));
        // Count 2 because reportGameLoginEvent and reportGaiaLoginEvent both send #login; the
        // newer one carries loginType 2.
        assertEquals(2, await("#login", 2).getJSONObject("event").getInt("loginType"));
        // Likewise both register calls send #register, and the second gives regType 4.
        assertEquals(4, await("#register", 2).getJSONObject("event").getInt("regType"));
        assertEquals(t, await("#appExit", 1).getJSONObject("event").getLong("exitTime"));
        // reportLogoutEvent takes no login type, yet the event carries 2, the loginType given to
        // reportGaiaLoginEvent.
        assertEquals(2, await("#logout", 1).getJSONObject("event").getInt("loginType"));
        for (JSONObject event : OrionCollector.events()) {
            // Only events stamped with t are checked, since events from other tests may lack the
            // zone property.
            if (event.getLong("time") == t) {
                assertEquals(event.getString("eventName"), "z2", event.getJSONObject("properties").getString("zone"));
            }
        }
    }

    @Test
    public void identityAndGamePropertiesShowInLaterEvents() throws Exception {
        OrionAPI.setCpUserId(42);
        OrionAPI.setUserName("neo");
        // Player, name and publish identity set here appear in the context of every later event.
        OrionAPI.setPublishPlatformUserInfo("uid-7", 3);
        OrionAPI.initPublishData(3, "uid-7", "pk", "1700000000", "aes");
        OrionAPI.clearGameProperties();
        OrionAPI.setGameProperties(new JSONObject().put("a", 1).put("b", 2));
        // unsetGameProperties removes one key, leaving {"b":2}.
        OrionAPI.unsetGameProperties("a");
        assertEquals("{\"b\":2}", OrionAPI.getGameProperties().toString());
        assertEquals("android", OrionAPI.getDefaultProperties().getString("os"));

        OrionAPI.reportCustomEvent("afterIdentity", now(), new JSONObject().put("c", 3));
        JSONObject event = await("afterIdentity", 1);
        JSONObject context = event.getJSONObject("context");
        assertEquals(42, context.getInt("cpUserId"));
        assertEquals("neo", context.getString("userName"));
        assertEquals("uid-7", context.getJSONObject("publish").getString("sdkUid"));
        assertEquals("pk", context.getJSONObject("publish").getString("publishKey"));
        assertEquals("android", context.getJSONObject("defaultProperties").getString("os"));
        // Event properties are the game properties merged with the call's own params.
        assertEquals("{\"b\":2,\"c\":3}", event.getJSONObject("properties").toString());

        OrionAPI.clearGameProperties();
        OrionAPI.reportCustomEvent("afterClear", now(), null);
        // After clearing, an event with null params has empty properties.
        assertEquals(0, await("afterClear", 1).getJSONObject("properties").length());
    }

    @Test
    public void failedUploadIsResentByTheMinuteTaskAndLeftoversAfterInit() throws Exception {
        // The cached leftover written by startOnce is uploaded after init.
        assertEquals(leftoverLogId, await("leftover", 1).getString("logId"));

        // The collector rejects the next upload, so retryOnce stays cached and has to be resent by
        // the minute task.
        OrionCollector.failNext(1);
        OrionAPI.reportCustomEvent("retryOnce", now(), null);
        for (int i = 0; i < 50 && received("retryOnce").isEmpty(); i++) {
            minuteTask();
        }
        JSONObject resent = await("retryOnce", 1);
        // The resend counts one earlier failure and flags weakNetwork.
        assertEquals(1, resent.getInt("failTimes"));
        assertTrue(resent.getBoolean("weakNetwork"));
    }

    @Test
    public void retryStopsAfterSevenSends() throws Exception {
        // 100 forced failures exceed the retry limit, so the event must be dropped before they run
        // out.
        OrionCollector.failNext(100);
        EventData event = OrionAPI.reportCustomEventByResult("retryDrop", now(), null);
        // Each pending event is cached as orion_events/<logId>.oedat under the app's files
        // directory; deleting that file marks the drop.
        File cache = new File(new File(ContextHolder.getContext().getFilesDir(), "orion_events"), event.getLogId() + ".oedat");
        assertTrue(cache.exists());
        for (int i = 0; i < 100 && cache.exists(); i++) {
            minuteTask();
        }
        assertFalse(cache.exists());
        // 100 - 93 = 7 failed sends were spent on this event before it was deleted.
        assertEquals(93, OrionCollector.failuresLeft());
        // Clearing the failures and running one more pass lets the marker event show uploads work
        // again while retryDrop stays absent.
        OrionCollector.failNext(0);
        minuteTask();
        OrionAPI.reportCustomEvent("afterDrop", now(), null);
        await("afterDrop", 1);
        assertTrue(received("retryDrop").isEmpty());
    }

    @Test
    public void networkErrorFailsOverToTheBackupUrl() throws Exception {
        // The port 1 address is unreachable in the test, so the first send fails and the SDK
        // switches to the backup URL.
        OrionAPI.setServerUrls("http://127.0.0.1:1/orion", SERVER);
        try {
            OrionAPI.reportCustomEvent("failOver", now(), null);
            for (int i = 0; i < 50 && received("failOver").isEmpty(); i++) {
                minuteTask();
            }
            assertEquals(1, await("failOver", 1).getInt("failTimes"));
            // After the switch the backup becomes the report URL, with /report appended.
            assertEquals(SERVER + "/report", OrionConfig.getReportUrl());
        } finally {
            // Restores the single working URL so later tests are unaffected.
            OrionAPI.setServerUrls(SERVER);
        }
    }

    @Test
    public void badInputIsLoggedAndNothingSent() throws Exception {
        // phase=bad tags every event sent while the invalid calls run; the loop below allows it
        // only on badMarker.
        OrionAPI.setGameProperties(new JSONObject().put("phase", "bad"));
        long t = now();
        // Each call below breaks one input rule: a time of 1234, a blank name, empty or null
        // properties, -1 where a non-negative value is expected, a time in seconds, a truncated
        // identity number and an empty phone.
        OrionAPI.reportCustomEvent("badTime", 1234, null);
        OrionAPI.reportCustomEvent(" ", t, null);
        OrionAPI.reportUserSetEvent(new JSONObject());
        OrionAPI.reportRoleSetEvent(t, null);
        OrionAPI.reportGameRegisterEvent(5, "player", -1, t, null);
        OrionAPI.reportGameLoginEvent(5, "player", 1, t / 1000, true, true, 20, null);
        OrionAPI.reportIdentityEvent("1101051949", t, null);
        OrionAPI.reportMobileBindEvent("", t, null);
        OrionAPI.reportInfullRequestEvent("o5", t, "p1", "Gem", -1, 1, 2, 600, null);
        // Reported last, so awaiting it gives any accepted invalid call time to reach the
        // collector first.
        OrionAPI.reportCustomEvent("badMarker", t, null);
        await("badMarker", 1);
        // Cleared so phase=bad does not reach events in later tests.
        OrionAPI.clearGameProperties();
        for (JSONObject event : OrionCollector.events()) {
            if ("bad".equals(event.getJSONObject("properties").optString("phase"))) {
                assertEquals("badMarker", event.getString("eventName"));
            }
        }
    }

    @Test
    public void msaCertificateGivesTheOaidUsedInEvents() throws Exception {
        final String[] result = new String[2];
        Application app = RuntimeEnvironment.getApplication();
        // A malformed certificate must make the callback report failure with no OAID.
        OrionAPI.initMsaByCertInfo(app, 9, "notACert", (ok, oaid) -> result[0] = ok + oaid);
        assertEquals("false", result[0]);
        OrionAPI.initMsaByCertInfo(app, 9, "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n",
                (ok, oaid) -> result[1] = ok ? oaid : null);
        // A PEM-framed certificate succeeds and yields a 36-character OAID.
        assertEquals(36, result[1].length());

        OrionAPI.reportCustomEvent("afterMsa", now(), null);
        JSONObject context = await("afterMsa", 1).getJSONObject("context");
        // The OAID joins the default properties of later events, and the first argument, 9,
        // becomes mediaChannelId.
        assertEquals(result[1], context.getJSONObject("defaultProperties").getString("oaid"));
        assertEquals(9, context.getInt("mediaChannelId"));
    }
}
