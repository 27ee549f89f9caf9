// Stand-in for the Google Mobile Ads SDK (not served with this API): the request a load is made with.
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
