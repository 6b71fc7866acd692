/*
 * Feeds reply strings to ServerResponseParser and checks the fields it exposes, including that bad
 * input yields null rather than an exception.
 */
package com.lanrelor.orion.hx.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrelor.orion.hx.model.DataItem;
import com.lanrelor.orion.hx.model.ServerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseParserTest {

    @Test
    public void parsesAPullReply() {
        ServerResponse response = ServerResponseParser.parse("{\"code\":0,\"msgType\":1,\"requestId\":\"r1\","
                + "\"data\":[{\"dataId\":7,\"callbackEventName\":\"register\",\"mediaId\":3,"
                + "\"callbackContext\":\"ctx\",\"callbackChannel\":\"ch\"}]}");
        assertEquals(1, response.getMsgType());
        assertEquals("r1", response.getRequestId());
        // The single data entry becomes the first DataItem, carrying its id, event name, media id
        // and channel.
        DataItem item = response.getData().getItems().get(0);
        assertEquals(7, item.getDataId());
        assertEquals("register", item.getCallbackEventName());
        assertEquals(3, item.getMediaId());
        assertEquals("ch", item.getCallbackChannel());
    }

    @Test
    public void malformedReplyGivesNull() {
        // Truncated JSON fails, and so does a data array whose entry is not an object; the whole
        // reply is rejected, not just that entry.
        assertNull(ServerResponseParser.parse("{\"code\":0,"));
        assertNull(ServerResponseParser.parse("{\"code\":0,\"data\":[1]}"));
    }
}
