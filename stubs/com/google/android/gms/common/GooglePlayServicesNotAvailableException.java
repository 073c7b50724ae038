/* Stand-in for Google Play services, which this machine does not have. */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
