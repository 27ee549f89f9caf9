// Stand-in for the Google Mobile Ads SDK (not served with this API): a banner view; no ad is served, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** No ad is found, so the banner stays empty (no AdListener is taken here to be told). */
    public void loadAd(AdRequest request) {
    }
}
