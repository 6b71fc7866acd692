/*
 * Checks the event model classes directly: setters reject out-of-range values with
 * SdkRuntimeException, time fields accept only millisecond values, and toJson(JSONObject) either
 * fills the given object or returns a different one.
 */
package com.lanrelor.orion.hx.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventModelTest {

    @Test
    public void orderEventRejectsNegativeCountAndCurrencyType() throws Exception {
        CreateOrderEvent event = new CreateOrderEvent().setCount(2).setCurrencyType(1);
        try {
            event.setCurrencyType(-1);
            fail("negative currency type accepted");
        } catch (SdkRuntimeException expected) {
        }
        try {
            event.setCount(0);
            fail("zero count accepted");
        } catch (SdkRuntimeException expected) {
        }
        // The rejected calls must leave the earlier values 1 and 2 in place, so a failed setter
        // does not change state.
        JSONObject json = event.toJson();
        assertEquals(1, json.getInt("currencyType"));
        assertEquals(2, json.getInt("count"));
    }

    @Test
    public void timeChecksRefuseZeroAndSeconds() throws Exception {
        try {
            new ExitEvent().setExitTime(0);
            fail("zero time accepted");
        } catch (SdkRuntimeException expected) {
        }
        try {
            // Dividing by 1000 gives a ten-digit seconds value, which the millisecond check
            // refuses.
            LogoutEvent.checkLogoutTime(System.currentTimeMillis() / 1000);
            fail("a time in seconds accepted");
        } catch (SdkRuntimeException expected) {
        }
        long now = System.currentTimeMillis();
        // A valid millisecond time comes back unchanged as exitTime.
        assertEquals(now, new ExitEvent().setExitTime(now).toJson().getLong("exitTime"));
    }

    @Test
    public void toJsonFillsTheCallersObjectOnlyWhenItHoldsKeys() throws Exception {
        JSONObject given = new JSONObject().put("k", "v");
        JSONObject filled = new RoleLogoutEvent("key", "token").toJson(given);
        assertSame(given, filled);
        assertEquals("key", filled.getString("sessionKey"));
        assertEquals("token", filled.getString("sessionToken"));

        JSONObject empty = new JSONObject();
        // With nothing set, RoleSetEvent returns an object other than the one passed in, and
        // UserSetEvent yields an object with no keys.
        assertFalse(new RoleSetEvent().toJson(empty) == empty);
        assertTrue(new UserSetEvent().toJson().length() == 0);
    }
}
