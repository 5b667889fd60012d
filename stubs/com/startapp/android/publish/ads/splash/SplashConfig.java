package com.startapp.android.publish.ads.splash;

/**
 * Stand-in for StartApp's splash settings: it holds the chosen theme and nothing else.
 */
public class SplashConfig {

    public enum Theme {
        ASHEN_SKY
    }

    public Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }
}
