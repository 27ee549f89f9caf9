package in.live.radiofm.utils.adshelper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import in.live.radiofm.R;

/**
 * Loads a Google interstitial and shows it as soon as it has loaded. A failed load shows nothing.
 */
public class InterstitialAdLoader {

    private static InterstitialAdLoader ourInstance;

    public static synchronized InterstitialAdLoader getInstance() {
        if (ourInstance == null) {
            ourInstance = new InterstitialAdLoader();
        }
        return ourInstance;
    }

    public void loadInterstitialAd(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.ad_key_interstitial_ad),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The user may have left the screen while the ad loaded.
                        if (!activity.isFinishing()) {
                            interstitialAd.show(activity);
                        }
                    }
                });
    }
}
