/* Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {}

    /** No network: the request is dropped and the listener is never called back. */
    public void loadAd(AdRequest request) {}

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {}
}
