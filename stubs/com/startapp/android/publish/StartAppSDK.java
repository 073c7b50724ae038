/* Stand-in for the StartApp ad SDK, which is not served here: there is no ad network, so no ad is ever shown. */
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {}

    public static void init(Context context, String developerId, String appId, boolean returnAds) {}
}
