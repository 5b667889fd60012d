/*
 * Wraps the private SharedPreferences file "Screen Lock" with typed getters and setters for lock
 * settings: four integer slots, the lock type, sound, vibrate, gallery and check flags, an image
 * string, an image resource id and arbitrary boolean flags. One instance is created lazily from
 * the first Context passed in and reused afterwards. Every setter writes one key and commits
 * synchronously, and every getter reads the file with a fixed default.
 */
package com.selnedex.screenlock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnedex.screenlock.R;

public class SettingsPreferences {
    private static SettingsPreferences instance;

    /**
     * Captured by the first getInstance call; contexts passed on later calls are ignored.
     */
    protected Context context;
    /**
     * Public and non-final, so getImageRes and setImageRes read whatever key it holds at call
     * time.
     */
    public static String imageResKey = "img_res";

    private SettingsPreferences(Context context) {
        this.context = context;
    }

    public static SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreferences(context);
        }

        return instance;
    }

    public void setNo1(int n) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt("no1", n);
        edit.commit();
    }

    public void setNo2(int n) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt("no2", n);
        edit.commit();
    }

    public void setNo3(int n) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt("no3", n);
        edit.commit();
    }

    public int getNo1() {
        // Slots no1 to no4 read as 0 until their setters have stored a value.
        return getPrefs().getInt("no1", 0);
    }

    public int getNo2() {
        return getPrefs().getInt("no2", 0);
    }

    public int getNo3() {
        return getPrefs().getInt("no3", 0);
    }

    public int getNo4() {
        return getPrefs().getInt("no4", 0);
    }

    public String getLockType() {
        // Falls back to "pin" when no lock type has been saved.
        return getPrefs().getString("Lock Type", "pin");
    }

    protected SharedPreferences getPrefs() {
        // The preferences are looked up on every call rather than cached; Android hands back the
        // same instance for the same name within a process.
        return context.getSharedPreferences("Screen Lock", Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public boolean isSoundEnabled() {
        // Sound, vibrate and gallery default to true, so on a fresh install they read as on, while
        // check defaults to false.
        return getPrefs().getBoolean("sound", true);
    }

    public boolean isVibrateEnabled() {
        return getPrefs().getBoolean("vibrate", true);
    }

    public void setNo4(int n) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt("no4", n);
        edit.commit();
    }

    public void setLockType(String type) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString("Lock Type", type);
        edit.commit();
    }

    public boolean isGalleryEnabled() {
        return getPrefs().getBoolean("gallery", true);
    }

    public void setImage(String image) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString("image", image);
        edit.commit();
    }

    public void setSoundEnabled(boolean b) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("sound", b);
        edit.commit();
    }

    public void setCheck(boolean b) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("Check", b);
        edit.commit();
    }

    public void setVibrateEnabled(boolean b) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("vibrate", b);
        edit.commit();
    }

    public boolean isCheck() {
        return getPrefs().getBoolean("Check", false);
    }

    public String getImage() {
        // Reads as the empty string until an image has been stored.
        return getPrefs().getString("image", "");
    }

    public int getImageRes() {
        // Falls back to the R.drawable.bg_1 resource id until setImageRes stores another one.
        return getPrefs().getInt(imageResKey, R.drawable.bg_1);
    }

    /**
     * No typed getter reads "ISLOCK"; getBooleanFlag("ISLOCK") returns it, giving false when
     * unset.
     */
    public void setLocked(boolean b) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("ISLOCK", b);
        edit.commit();
    }

    /**
     * Any key that has not been stored reads as false.
     */
    public boolean getBooleanFlag(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void setGalleryEnabled(boolean b) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("gallery", b);
        edit.commit();
    }

    public void setImageRes(int value) {
        // Chains put and commit into one expression, with the same effect as the other setters.
        getEditor().putInt(imageResKey, value).commit();
    }

    public void setBooleanFlag(String key, boolean status) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(key, status);
        edit.commit();
    }
}
