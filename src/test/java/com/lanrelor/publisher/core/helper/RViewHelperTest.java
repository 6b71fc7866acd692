/*
 * Checks that RViewHelper, once initialised with a context, resolves layout and style IDs by
 * resource name.
 */
package com.lanrelor.publisher.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RViewHelperTest {

    @Test
    public void findsResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        // init must run before any lookup.
        RViewHelper.init(context);
        int layout = RViewHelper.getLayoutIdByName("gpa_login_activity");
        assertNotEquals(0, layout);
        // The returned ID must point to the resource with that entry name.
        assertEquals("gpa_login_activity", context.getResources().getResourceEntryName(layout));
        assertNotEquals(0, RViewHelper.getStyleIdByName("gpa_style_custom_dialog"));
        // An unknown name yields 0 rather than an exception.
        assertEquals(0, RViewHelper.getLayoutIdByName("no_such_layout"));
    }
}
