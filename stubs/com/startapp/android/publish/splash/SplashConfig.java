/* Stand-in for the StartApp ad SDK, which is not served here: there is no ad network, so no ad is ever shown. */
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme { ASHEN_SKY }

    public enum Orientation { PORTRAIT }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setLogo(int resId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
