/*
 * Checks the values settings returns before anything is saved: sound, vibration and gallery on,
 * the check and ISLOCK off, lock type "pin", image resource bg_1, an empty image string and four
 * PIN digits summing to 0.
 */
package com.selnedex.screenlock.util;

import static org.junit.Assert.*;

import com.selnedex.screenlock.AppTestBase;
import com.selnedex.screenlock.R;

import org.junit.Test;

public class SettingsPreferencesTest extends AppTestBase {

    @Test
    public void defaultsBeforeAnythingIsSaved() {
        assertTrue(settings.isSoundEnabled());
        assertTrue(settings.isVibrateEnabled());
        assertTrue(settings.isGalleryEnabled());
        assertFalse(settings.isCheck());
        assertFalse(settings.getBooleanFlag("ISLOCK"));
        assertEquals("pin", settings.getLockType());
        assertEquals(R.drawable.bg_1, settings.getImageRes());
        assertEquals("", settings.getImage());
        assertEquals(0, settings.getNo1() + settings.getNo2() + settings.getNo3() + settings.getNo4());
    }
}
