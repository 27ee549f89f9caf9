/*
 * Shows a splash screen while startup work runs, then opens BottomNavigationActivity and finishes
 * itself. onCreate starts a Remote Config fetch whose values are copied into PreferenceHelper,
 * picks the theme from the night mode before super.onCreate, and then either runs the EEA consent
 * flow or goes straight to getStartUpData. getStartUpData sends the startup request through
 * PostFirebaseMessagingIdTask, stores the anonymous id and an optional startup station on
 * AppApplication, and navigates to home. The app-open ad path keeps the loaded ad in the static
 * AppApplication.appOpenAd and navigates when the ad is dismissed, fails to load or fails to show.
 */
package in.live.radiofm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.asynctask.PostFirebaseMessagingIdTask;
import in.live.radiofm.remote.helper.EEAConsentHelper;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.remote.model.StationModel;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Ad load callback, created in showOpenAd and passed to AppOpenAd.load.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Kept as a field because the fetch completion listener reads the fetched values back from it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate. The fetch is asynchronous and its listener is scoped to
        // this activity, which removes it when the activity stops, so if the splash moves on
        // first, nothing is written to the preferences on this launch.
        getRemoteConfigData();

        // setTheme has to come before super.onCreate and setContentView so the layout inflates
        // with the chosen style. Only MODE_NIGHT_YES selects darkTheme; any other mode, including
        // follow-system, selects AppTheme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.darkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().reset(); // reset for every launch
        setContentView(R.layout.activity_splash);

        // Requests the messaging token; the listener returns on failure and does nothing else with
        // the result here.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                    }
                });

        // Users outside the EEA skip the consent check and go straight to the startup request,
        // which then opens home.
        if (EEAConsentHelper.getInstance().isUserFromEEALocation(getApplicationContext())) {
            checkConsentInfo();
        } else {
            getStartUpData(true);
        }

    }

    /**
     * If consent is already stored, startup continues at once. Otherwise the consent flow runs
     * when a network is available; offline, startup goes on without it. Exceptions thrown here
     * are only logged.
     */
    private void checkConsentInfo() {
        try {
            if (EEAConsentHelper.getInstance().isUserConsentTaken(getApplicationContext())) {
                getStartUpData(true);
            } else {
                if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    EEAConsentHelper.getInstance().checkConsentStatus(this, new EEAConsentHelper.OnEEAConsentListener() {
                        @Override
                        public void onConsentStart() {

                        }

                        @Override
                        public void onConsentComplete() {
                            getStartUpData(true);
                        }

                        @Override
                        public void onConsentError(String error) {
                            // A consent error does not stop startup: consentTryAgain shows a
                            // message and continues.
                            consentTryAgain();
                        }
                    });
                } else {
                    getStartUpData(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The toast is shown only to EEA users, but startup continues in every case, so a failed
     * consent never leaves the user on the splash.
     */
    private void consentTryAgain() {
        if (EEAConsentHelper.getInstance().isUserFromEEALocation(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.consent_dialog_error), Toast.LENGTH_LONG).show();
        }
        getStartUpData(true);
    }

    /**
     * When loadHomeOnComplete is true, a successful response moves on to the home screen. When it
     * is false, navigation is left to the caller, as in showOpenAd(). onError and onCancel always
     * navigate, whatever the flag.
     */
    private void getStartUpData(final boolean loadHomeOnComplete) {
        // The outcome arrives through the CallBack; onStart does nothing.
        new PostFirebaseMessagingIdTask(new PostFirebaseMessagingIdTask.CallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String result) {
                try {
                    // An empty result, or a response whose "success" is not 1, stores nothing but
                    // still reaches the navigation step below. For example, {"success":0} saves no
                    // id and no station, then opens home when loadHomeOnComplete is true.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws if "success" is missing or not a number. The catch only
                        // logs, and control falls through to the navigation step.
                        int status = jsonObject.getInt("success");
                        if (status == 1) {
                            String anonymousId = jsonObject.getString("a_id");
                            // An empty a_id leaves the stored anonymous id unchanged.
                            if (!TextUtils.isEmpty(anonymousId)) {
                                PreferenceHelper.setAnonymousId(AppApplication.getInstance(), anonymousId);
                            }
                            // splash_data is optional. When it is present, each listed key must
                            // exist, because getString throws on a missing key and the partly
                            // filled model is then never set.
                            if (jsonObject.has("splash_data")) {
                                JSONObject object = jsonObject.getJSONObject("splash_data");
                                StationModel model = new StationModel();
                                model.setStationId(object.getString("id"));
                                model.setStationName(object.getString("name"));
                                model.setStationImage(object.getString("image"));
                                model.setStationGenre(object.getString("genre"));
                                model.setStationRegion(object.getString("region"));
                                model.setStationStreamLink(object.getString("st_link"));
                                model.setStationCountryName(object.getString("country_name"));
                                model.setPaidStation(object.getString("paid_station"));
                                model.setSubscriptionType(object.getString("subscribe_type"));
                                AppApplication.getInstance().setCurrentModel(model);

                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try/catch so that a parse failure still navigates when the flag
                // is true.
                if (loadHomeOnComplete) {
                    loadHome();
                }
            }

            @Override
            public void onError() {
                loadHome();
            }

            @Override
            public void onCancel() {
                loadHome();
            }
        });

    }

    private void getRemoteConfigData() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 12 hours is 43200 seconds; within that window fetchAndActivate serves cached values
        // instead of fetching again.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12)).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults supply values for keys the server has not returned.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // On a failed fetch nothing is written to the preferences.
                if (task.isSuccessful()) {

                    long homeScreenType = mFirebaseRemoteConfig.getLong("home_screen_experiment");
                    long splashScreenAdCounter = mFirebaseRemoteConfig.getLong("splash_screen_ad_enable_counter");
                    long playerPageAdType = mFirebaseRemoteConfig.getLong("player_screen_ad_type");

                    PreferenceHelper.setKeyPrefSplashOpenADEnabled(getApplicationContext(), mFirebaseRemoteConfig.getBoolean("splash_open_ad_enable"));
                    PreferenceHelper.setKeyPrefQurekaBannerHomeEnabled(getApplicationContext(), mFirebaseRemoteConfig.getBoolean("qureka_banner_home_enable"));
                    PreferenceHelper.setKeyPrefSplashInterstitialEnabled(getApplicationContext(), mFirebaseRemoteConfig.getBoolean("splash_interstitial_enable"));

                    // The long is turned into an int through its decimal string, so 3 becomes "3"
                    // and then 3. A value outside the int range makes parseInt throw
                    // NumberFormatException inside this listener.
                    PreferenceHelper.setHomeScreenType(getApplicationContext(), Integer.parseInt(String.valueOf(homeScreenType)));
                    PreferenceHelper.setPrefRemoteConfigSplashAdCount(getApplicationContext(), Integer.parseInt(String.valueOf(splashScreenAdCounter)));
                    PreferenceHelper.setPrefPlayerScreenAdType(getApplicationContext(), Integer.parseInt(String.valueOf(playerPageAdType)));

                }
            }
        });
    }


    /**
     * finish() takes the splash off the back stack, so Back from home does not return here.
     */
    private void loadHome() {
        Intent intent = new Intent(getApplicationContext(), BottomNavigationActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Startup data is requested with navigation off, so the ad callbacks decide when to open home.
     * The ad is loaded in portrait using the splash ad unit id from resources.
     */
    private void showOpenAd() {

        getStartUpData(false);
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // The ad goes into a static field with the availability flag set to true, and
                // loadOpenAd reads it from there.
                AppApplication.appOpenAd = appOpenAd;
                AppApplication.getInstance().setOpenAdAvailable(true);
                loadOpenAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppApplication.getInstance().setOpenAdAvailable(false);
                AppApplication.appOpenAd = null;
                // A load failure clears both pieces of shared ad state and then goes straight to
                // home.
                loadHome();
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this, getString(R.string.ad_key_splash_open_ad), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * Precondition: AppApplication.appOpenAd is non-null. onAdLoaded sets it just before it calls
     * this method.
     */
    private void loadOpenAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal clears the availability flag and the ad reference, then opens home.
                AppApplication.getInstance().setOpenAdAvailable(false);
                AppApplication.appOpenAd = null;
                loadHome();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppApplication.appOpenAd = null;
                AppApplication.getInstance().setOpenAdAvailable(false);
                loadHome();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Drop the reference once the ad has been shown.
                AppApplication.appOpenAd = null;
            }
        };
        // The callback must be registered before show() so that dismissal and show failures are
        // delivered to it.
        AppApplication.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        AppApplication.appOpenAd.show(this);
    }


}
