/* Stand-in for the StartApp ad SDK, which is not served here: there is no ad network, so no ad is ever shown. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    public StartAppAd(Context context) {}

    /** No splash is shown. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {}

    public void onResume() {}

    public void onPause() {}

    /** No exit ad is shown. */
    public void onBackPressed() {}

    /** No ad is shown and the listener is never called back. */
    public boolean showAd(AdDisplayListener listener) {
        return false;
    }
}
