/*
 * Places Google Mobile Ads on the home screen through one lazily created shared instance.
 * loadHomeBannerAd builds a standard banner AdView inside the activity's banner container.
 * loadHomeNativeAd requests a native ad and passes it to the caller's listener. Both return early
 * for a null or finishing activity.
 */
package in.live.radiofm.utils.adshelper;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import in.live.radiofm.R;

/**
 * Loads the home screen's Google ads: the banner and the native ad. A failed load shows nothing.
 */
public class NativeAdLoader {

    private static NativeAdLoader ourInstance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized NativeAdLoader getInstance() {
        if (ourInstance == null) {
            ourInstance = new NativeAdLoader();
        }
        return ourInstance;
    }

    /**
     * Loads a banner into the activity's home_banner_container; activities without one get none.
     */
    public void loadHomeBannerAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup container = activity.findViewById(R.id.home_banner_container);
        if (container == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.ad_key_home_banner_ad));
        // Clearing the container first means a repeat call replaces the earlier banner instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(adView);
        // The ad size and unit id are set before loadAd, which needs both.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadHomeNativeAd(Activity activity, final OnNativeAdListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.ad_key_home_native_ad))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The listener is called for each loaded ad and is not checked for null,
                        // so callers must pass one.
                        listener.onNativeAdLoaded(nativeAd);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public interface OnNativeAdListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
