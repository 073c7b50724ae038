/*
 * Ad listener whose callbacks only write a log line under the tag "Find it", and only when the
 * debug flag is set; MainActivity and MainMenu subclass it for their interstitials, and
 * AdIDManager attaches it to the shared banner.
 */
package com.jalritix.antinosyalarm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdIDListener extends AdListener {

	private Context mContext;
	/**
	 * Copied from BuildConfig.DEBUG, which is true here, so every callback logs.
	 */
	private boolean isDebug = BuildConfig.DEBUG;

	public AdIDListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onAdLoaded() {
		if (isDebug) {
			Log.e("Find it", "onAdLoaded()");
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Stays empty for any error code outside the four cases, which then logs as
		// onAdFailedToLoad().
		String message = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			message = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			message = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			message = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			message = "No fill";
			break;
		}

		if (isDebug) {
			Log.e("Find it", String.format("onAdFailedToLoad(%s)", message));
		}
	}

	@Override
	public void onAdOpened() {
		if (isDebug) {
			Log.e("Find it", "onAdOpened");
		}
	}

	@Override
	public void onAdClosed() {
		if (isDebug) {
			Log.e("Find it", "onAdClosed");
		}
	}

	@Override
	public void onAdLeftApplication() {
		if (isDebug) {
			Log.e("Find it", "onAdLeftApplication");
		}
	}

}
