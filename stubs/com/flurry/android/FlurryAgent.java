/* Stand-in for the Flurry analytics SDK, which is not served here: every call records nothing. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {}

    public static void init(Context context, String apiKey) {}

    public static void setContinueSessionMillis(long millis) {}

    public static void onStartSession(Context context) {}

    public static void onEndSession(Context context) {}
}
