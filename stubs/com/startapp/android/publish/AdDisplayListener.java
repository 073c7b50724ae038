/* Stand-in for the StartApp ad SDK, which is not served here: there is no ad network, so no ad is ever shown. */
package com.startapp.android.publish;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
