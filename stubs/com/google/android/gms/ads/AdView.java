/* Stand-in for the Google Mobile Ads SDK, which is not served here: there is no ad network, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view: no banner is ever fetched or drawn. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) {}

    /** No network: the request is dropped and the listener is never called back. */
    public void loadAd(AdRequest request) {}

    public void destroy() {}
}
