// Stand-in for the Google Mobile Ads SDK (not served with this API): the state of the SDK after start-up.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
