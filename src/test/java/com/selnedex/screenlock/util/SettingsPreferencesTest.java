package com.selnedex.screenlock.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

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

    @Test
    public void valuesLandUnderTheirKeys() {
        settings.setLocked(true);
        settings.setCheck(true);
        settings.setLockType("wheel");
        settings.setImageRes(R.drawable.bg_2);
        settings.setNo4(7);
        SharedPreferences file = app.getSharedPreferences("Screen Lock", Context.MODE_PRIVATE);
        assertTrue(file.getBoolean("ISLOCK", false));
        assertTrue(settings.getBooleanFlag("ISLOCK"));
        assertTrue(file.getBoolean("Check", false));
        assertEquals("wheel", file.getString("Lock Type", null));
        assertEquals(R.drawable.bg_2, file.getInt(SettingsPreferences.imageResKey, 0));
        assertEquals(7, file.getInt("no4", 0));
        assertEquals(0, settings.getNo3());
    }
}
