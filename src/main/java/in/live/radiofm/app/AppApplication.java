/*
 * Starts the ad SDKs, Firebase and the shared helpers at launch, then serves as a process-wide hub
 * reached through getInstance(). It tracks the current station (mirrored to preferences), playing
 * state, last player state, audio session id and a sleep timer. Favorites and recents database
 * work opens and closes a DataSource around each call. Counts of successful plays and launches
 * decide when the rate dialog and interstitial ads appear, and ads are skipped in car UI mode.
 * Lifecycle callbacks keep a weak reference to the resumed activity, which ad loaders receive only
 * while one is resumed.
 */
package in.live.radiofm.app;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

import in.live.radiofm.R;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.remote.helper.ApiDataHelper;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.sleeptimer.SleepTimerCountdown;
import in.live.radiofm.utils.EventBusMessageType;
import in.live.radiofm.utils.ThemeHelper;
import in.live.radiofm.utils.adshelper.InterstitialAdLoader;
import in.live.radiofm.utils.adshelper.NativeAdLoader;
import in.live.radiofm.utils.datalogs.FirebaseAnalyticsHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Cached value from the database; -1 means not loaded yet, and -3 means loading failed.
     */
    private int appCounter = -1;
    /**
     * Raised by setSuccessPlayCount and cleared by reset; the rate dialog and interstitial checks
     * test specific values of it.
     */
    private int successPlayCount = 0;
    /**
     * Set once the rate dialog has been offered, so it is offered at most once until reset()
     * clears it.
     */
    private boolean isRateNowShowed = false;
    /**
     * Set in onCreate; static helpers such as getAppVersion and getCountryCode dereference it, so
     * they work only after onCreate has run.
     */
    private static AppApplication ourInstance;
    /**
     * A weak reference, so tracking the resumed activity does not keep it from being garbage
     * collected; it is null while no activity is resumed.
     */
    private static WeakReference<Activity> currentActivityReference;
    /**
     * Static override for getCountryCode; when it is non-empty, the SIM and network lookup is
     * skipped.
     */
    private static String countryCode;
    /**
     * Created in onCreate; the favorites and recents methods open it before each query and close
     * it afterwards.
     */
    private DataSource dataSource;
    /**
     * In-memory current station; when it is null, getCurrentModel rebuilds it from the last-played
     * values stored in preferences.
     */
    private StationModel currentModel;
    public static final String RECENT_ADDED = "ADDED_TO_RECENT";
    private boolean isPlaying, isThemeChanged;
    private FirebaseAnalyticsHelper mFireBaseAnalyticsHelper;
    private PlaybackStateCompat lastPlayerState;
    private SleepTimerCountdown sleepCountdown;
    private ApiDataHelper apiDataHelper;
    /**
     * Sleep timer length in minutes, reported by getSleepTimeInMinutes; it is 0 when no timer is
     * set.
     */
    private int mSleepTime = 0;

    /**
     * Audio session id passed to the audio effects panel intent; it stays 0 until
     * setAudioSessionId is called.
     */
    private int mAudioSessionId = 0;
    public static AppOpenAd appOpenAd = null;
    /**
     * Only stored and returned here; other code sets and reads it.
     */
    private boolean isOpenAdAvailable;

    @Override
    public void onCreate() {
        super.onCreate();

        // The saved theme is applied before anything else runs, so the first activity already uses
        // the user's day or night choice.
        ThemeHelper.applyTheme(PreferenceHelper.getPreAppThemeMode(getApplicationContext()));

        // Each process start increments the stored session count by one; a stored 4 becomes 5.
        int appCount = PreferenceHelper.getPrefSessionCount(getApplicationContext());
        PreferenceHelper.setPrefSessionCount(getApplicationContext(), appCount + 1);

        AudienceNetworkAds.initialize(this);
        FirebaseApp.initializeApp(this);
        ourInstance = this;
        apiDataHelper = new ApiDataHelper();
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
        mFireBaseAnalyticsHelper = new FirebaseAnalyticsHelper();
        // The callback may run later. The banner is requested only if an activity is resumed when
        // initialization completes; otherwise no banner is loaded from here.
        MobileAds.initialize(this,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if(getCurrentActivity()!=null){
                    NativeAdLoader.getInstance().loadHomeBannerAd(getCurrentActivity());
                }
            }
        });

        // After registration, onActivityResumed and onActivityPaused keep currentActivityReference
        // up to date for getCurrentActivity.
        registerActivityLifecycleCallbacks(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before any application code touches classes that may live
        // in them, which platforms without built-in multidex support need.
        MultiDex.install(base);
    }

    public static AppApplication getInstance() {
        return ourInstance;
    }

    public ApiDataHelper getApiDataHelper() {
        return apiDataHelper;
    }

    public FirebaseAnalyticsHelper getFireBaseAnalytics() {
        return mFireBaseAnalyticsHelper;
    }

    public static String getAppVersion() {
        try {
            // Returns the integer versionCode as text, for example "31"; any failure, including a
            // null instance, yields "NA".
            return Integer.toString((getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA)).versionCode);
        } catch (Exception e) {
            return "NA";
        }
    }

    public static String getDeviceLanguageISO3() {
        String deviceLang = "";
        try {
            // Returns the three-letter code of the default locale's language, for example "eng"
            // for English; if the locale has no such code, the exception is swallowed and the
            // empty string is returned.
            deviceLang = Locale.getDefault().getISO3Language();
        } catch (Exception e) {
        }

        return deviceLang;
    }

    public static String getMobileModel() {
        String mobileModel = Build.MODEL;
        // Empty models become "NA"; the value is then trimmed and URL-encoded, so "Pixel 7"
        // becomes "Pixel+7".
        return getEncodedString((TextUtils.isEmpty(mobileModel))
                ? "NA" : mobileModel);
    }

    public static String getCountryCode() {
        // A code set by setCountryCode comes first.
        if (!TextUtils.isEmpty(AppApplication.countryCode)) {
            return AppApplication.countryCode;
        }
        String countryCode = "";
        try {
            String DEFAULT_COUNTRY_CODE = "US";
            // Lookup order is SIM country, then network country, then "US". An exception clears
            // the code, and the final check then turns that empty value into "US" as well, so the
            // result is never empty.
            TelephonyManager manager = (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = manager.getNetworkCountryIso().toUpperCase();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = DEFAULT_COUNTRY_CODE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = "";
        }

        return (countryCode.length() != 0) ? countryCode : "US";
    }

    /**
     * A non-empty value here makes every later getCountryCode call return it unchanged, bypassing
     * the telephony lookup.
     */
    public void setCountryCode(String countryCode) {
        AppApplication.countryCode = countryCode;
    }

    public void shareApp() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The activity is started from the application context, which has no task of its own, so a
        // new-task flag is required.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));
        if (getCurrentModel() != null) {
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.fp_share_intent_app));
            // The chooser intent is started from the application context, so it also needs the
            // new-task flag.
            startActivity(Intent.createChooser(share,
                    getString(R.string.fp_share_intent_header))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            FirebaseAnalyticsHelper.getInstance().sendShareAppEvent(getCountryCode());
        }
    }

    /**
     * This function will redirect user to Google Play Store
     *
     * @throws Exception
     */
    public void rateApp() throws Exception {
        // First tries the Play Store app URI; if no activity handles it, the catch block opens the
        // web details page. The analytics event is sent on either path, but not when the web
        // fallback also fails, because that exception propagates.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
            getFireBaseAnalytics().sendSocialEvent("Rate");
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            getFireBaseAnalytics().sendSocialEvent("Rate");
        }
    }

    public StationModel getCurrentModel() {
        // Lazily rebuilds the station from the five last-played preference values, so a station
        // played in an earlier session is available after a restart.
        if (currentModel == null) {
            currentModel = new StationModel();
            currentModel.setStationId(PreferenceHelper.getPrefLastPlayStationId(getApplicationContext()));
            currentModel.setStationName(PreferenceHelper.getPrefLastPlayStationName(getApplicationContext()));
            currentModel.setStationImage(PreferenceHelper.getPrefLastPlayStationImage(getApplicationContext()));
            currentModel.setStationGenre(PreferenceHelper.getPrefLastPlayStationGenre(getApplicationContext()));
            currentModel.setStationStreamLink(PreferenceHelper.getPrefLastPlayStationStream(getApplicationContext()));
        }
        return currentModel;
    }

    public void setCurrentModel(StationModel currentModel) {

        // Passing null clears only the in-memory station; the stored preferences stay, so the next
        // getCurrentModel call restores the last saved station.
        this.currentModel = currentModel;
        if (currentModel != null) {
            PreferenceHelper.setPrefLastPlayStationId(getApplicationContext(), currentModel.getStationId());
            PreferenceHelper.setPrefLastPlayStationName(getApplicationContext(), currentModel.getStationName());
            PreferenceHelper.setPrefLastPlayStationGenre(getApplicationContext(), currentModel.getStationGenre());
            PreferenceHelper.setPrefLastPlayStationStream(getApplicationContext(), currentModel.getStationStreamLink());
            PreferenceHelper.setPrefLastPlayStationImage(getApplicationContext(), currentModel.getStationImage());
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        // Subscribers on the default EventBus receive type 2200 on every call, even when the value
        // has not changed.
        EventBus.getDefault().post(new EventBusMessageType(2200));
    }

    public int getAppCounter() {
        try {
            // Reads the database once and caches the result; reset() sets the value back to -1 so
            // the next call reads again.
            if (appCounter == -1) {
                appCounter = new DataSource(getApplicationContext()).getAppCounter(true);
            }
        } catch (Exception e) {
            // A failed read is cached as -3. Later calls return -3 without retrying, which fails
            // the ">= 2" and "> 2" checks in the rate dialog and ad methods.
            appCounter = -3;
        }
        return appCounter;
    }

    public boolean shouldShowRateNowDialog() {
        // True only on exactly the second successful play, when the stored rate preference is not
        // 1, the dialog has not been offered since reset, and the app counter is at least 2. For
        // example, a play count of 2 with counter 3 returns true once; a play count of 3 never
        // does.
        if (successPlayCount == 2 &&
                PreferenceHelper.getRateAppPref(getApplicationContext()) != 1 &&
                !isRateNowShowed &&
                getAppCounter() >= 2) {
            // Marks the dialog as offered before returning, so a repeat call with the same count
            // returns false.
            isRateNowShowed = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the current UI mode type is car; loadAd and loadFavoriteAd then
     * return without requesting any ads.
     */
    public static boolean isCarUiMode(@NonNull Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        int currentModeType = uiModeManager.getCurrentModeType();
        return currentModeType == Configuration.UI_MODE_TYPE_CAR;
    }

    //reset play count, app counter and rate dialog state
    public void reset() {
        // The app counter is set back to the not-loaded sentinel rather than zero, so
        // getAppCounter reads the database again.
        successPlayCount = 0;
        appCounter = -1;
        isRateNowShowed = false;
    }

    /**
     * method is used for removing station from favourites
     *
     * @param stationModel station to remove
     * @return if station is removed from database
     */
    public boolean removeStationFromFavorite(StationModel stationModel) {
        boolean isRemoved = false;
        if (stationModel != null) {
            // Relies on dataSource having been created in onCreate, because unlike the other
            // favorites methods this one does not create it when it is missing.
            dataSource.open();
            if (dataSource.removeFavorite(stationModel.getStationId())) {
                // The 2100 event and the toast happen only when a row was actually removed; a
                // station that is not a favorite returns false silently.
                EventBus.getDefault().post(new EventBusMessageType(2100));
                String message = stationModel.getStationName() + " " + getString(R.string.favorite_success_deleted);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                isRemoved = true;
            }
            // The close runs only when stationModel is non-null, matching the open above it; a
            // null station never touches the database.
            dataSource.close();
        }
        return isRemoved;
    }

    /**
     * method is used for checking weather station is already present in Favorites or not
     *
     * @return if station present in favorites or not
     */
    public boolean isStationInFavorite(StationModel stationModel) {
        boolean isAvailableStation = false;
        if (stationModel != null) {
            if (dataSource == null) {
                dataSource = new DataSource(getApplicationContext());
            }
            dataSource.open();
            if (dataSource.isAlreadyInFavorites(stationModel.getStationId())) {
                isAvailableStation = true;
            }
            dataSource.close();
        }
        return isAvailableStation;
    }

    /**
     * method is used for adding station to favorites
     *
     * @return if station is added to Favorites
     */
    public boolean addToFavorite(StationModel stationModel) {
        // stationModel must be non-null, because its name is read below on both outcomes.
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
        dataSource.open();
        // False means the database did not add the station, and the user is then shown the
        // "already exist" message; only a successful add posts event 2100.
        boolean isAdded = dataSource.addToFavorite(stationModel);
        dataSource.close();

        if (isAdded) {
            String message = stationModel.getStationName() + " " + getString(R.string.favorite_success_added);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new EventBusMessageType(2100));
        } else {
            String message = stationModel.getStationName() + " " + getString(R.string.favorite_already_exist);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        return isAdded;
    }

    /**
     * getter functions
     */
    public int getSuccessPlayCount() {
        return successPlayCount;
    }

    /**
     * setter functions
     */
    public void setSuccessPlayCount() {
        // Each call adds one; the count returns to 0 only through reset().
        successPlayCount += 1;
    }

    public void addToRecent() throws Exception {
        // add in app database

        if (currentModel != null) {
            // Uses the field directly, not getCurrentModel, so nothing is recorded when no station
            // has been set in this process.
            dataSource.open();
            StationModel updatedModel = dataSource.addToRecent(currentModel);
            if (updatedModel != null) {
                // The database's returned copy replaces the current station, and the RECENT_ADDED
                // broadcast goes out only when the database returned a model.
                currentModel = updatedModel;
                try {
                    sendBroadcast(new Intent(RECENT_ADDED));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            dataSource.close();
        }
    }

    public void shareStation(StationModel stationModel) throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));
        // A null station or an empty station name shares nothing and sends no analytics event.
        if (stationModel != null && !TextUtils.isEmpty(stationModel.getStationName())) {
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.fp_share_intent, stationModel.getStationName()));
            startActivity(Intent.createChooser(share,
                    getString(R.string.fp_share_intent_header))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            FirebaseAnalyticsHelper.getInstance().sendShareStationEvent(stationModel.getStationId());
        }
    }

    /**
     * URL-encodes the trimmed string
     *
     * @param actual text to encode
     * @return the encoded text, or an empty string on failure
     */
    public static final String getEncodedString(String actual) {
        String encodedString = "";
        try {
            // The input is trimmed before encoding, so " Samsung " becomes "Samsung". A null input
            // throws inside the try, and the method then returns the empty string.
            encodedString = URLEncoder.encode(actual.trim(), "utf-8");
        } catch (Exception e) {
        }

        return encodedString;
    }

    public static String getMobileMake() {
        String make = Build.MANUFACTURER;
        return getEncodedString((TextUtils.isEmpty(make))
                ? "NA" : make);
    }

    public int getLastPlayerState() {
        // Returns STATE_NONE until setLastPlayerState has received a non-null state.
        if (lastPlayerState != null) {
            return lastPlayerState.getState();
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    public void setLastPlayerState(PlaybackStateCompat lastPlayerState) {
        this.lastPlayerState = lastPlayerState;
    }

    public int getLastPlayerStateErrorCode() {
        if (lastPlayerState != null) {
            return lastPlayerState.getErrorCode();
        }
        // -1 means no player state has been recorded.
        return -1;
    }

    public void setSleepTimer(int sleepTime, SleepTimerCountdown.OnCountdownListener listener) {
        // Any running countdown is cancelled before it is replaced; otherwise the old timer would
        // keep ticking and calling its listener. The minutes must be small enough that minutes
        // times 60000 fits in an int.
        if (sleepCountdown == null) {
            //convert minute to millisecond
            sleepTime = sleepTime * 60 * 1000;
            //initialize new value and start timer
            sleepCountdown = new SleepTimerCountdown(sleepTime, 1000);
        } else {
            sleepCountdown.cancel();
            sleepTime = sleepTime * 60 * 1000;
            //Re-initialize new value and start timer
            sleepCountdown = new SleepTimerCountdown(sleepTime, 1000);
        }
        //pass value to getter method
        mSleepTime = sleepTime / (60 * 1000);
        setCountdownListener(listener);
        sleepCountdown.start();
    }

    public int getSleepTimeInMinutes() {
        return mSleepTime;
    }

    /**
     * Does nothing while no countdown exists, so a listener passed before setSleepTimer is not
     * kept.
     */
    public void setCountdownListener(SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepCountdown != null)
            sleepCountdown.setCountdownListener(listener);
    }

    public boolean isCountdownTicking() {
        if (sleepCountdown != null)
            return sleepCountdown.isClockTicking();
        return false;
    }

    public void cancelCountdown() {
        if (sleepCountdown != null) {
            sleepCountdown.cancel();
            // Clearing the reference makes isCountdownTicking return false and lets setSleepTimer
            // take its fresh branch next time.
            sleepCountdown = null;
            mSleepTime = 0;
        }
    }

    public void loadAd() {
        if (isCarUiMode(getApplicationContext())) {
            return;
        }
        // An interstitial is requested on the first successful play, or on any later odd-numbered
        // play once the app counter exceeds 2. Play 1 always qualifies; play 3 needs a counter of
        // 3 or more; play 2 never qualifies.
        if (getSuccessPlayCount() == 1 || (getSuccessPlayCount() % 2 != 0 && getAppCounter() > 2)) {
            if(getCurrentActivity()!=null){
                InterstitialAdLoader.getInstance().loadInterstitialAd(getCurrentActivity());
            }
        }
    }

    public void loadFavoriteAd() {
        if (isCarUiMode(getApplicationContext())) {
            return;
        }
        // The interstitial is created, loaded and shown at once when loading succeeds; it is
        // destroyed when dismissed, and load errors are ignored.
        if (getAppCounter() > 2) {
            final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext(),
                    getString(R.string.random_interstitial_ad));

            InterstitialAdListener fbInterstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    ad.destroy();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(fbInterstitialAdListener)
                            .build());
        }
    }

    public int getAudioSessionId() {
        return mAudioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.mAudioSessionId = audioSessionId;
    }


    public static boolean hasEffectsPanel(final Activity activity) {
        // True only if some activity can handle the effects-panel intent with default matching, so
        // callers can hide the equalizer option when none exists.
        return activity.getPackageManager().resolveActivity(createEffectsIntent(),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static Intent createEffectsIntent() {
        Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // Carries the stored session id so the effects panel acts on this app's audio session; it
        // is 0 until setAudioSessionId is called.
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, AppApplication.getInstance().getAudioSessionId());
        return i;
    }

    public boolean isThemeChanged() {
        return isThemeChanged;
    }

    public void setThemeChanged(boolean themeChanged) {
        isThemeChanged = themeChanged;
    }

    public String getDeviceToken() {
        return PreferenceHelper.getUserFCMId(getApplicationContext());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Each resume replaces the reference, so it always points to the most recently resumed
        // activity.
        currentActivityReference = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Cleared on every pause, so getCurrentActivity returns null between a pause and the next
        // resume.
        currentActivityReference = null;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public Activity getCurrentActivity() {
        // Returns null when no activity is resumed, or when the referenced activity has been
        // garbage collected.
        if(currentActivityReference!=null){
            return currentActivityReference.get();
        }else {
            return null;
        }

    }

    public boolean isOpenAdAvailable() {
        return isOpenAdAvailable;
    }

    public void setOpenAdAvailable(boolean openAdAvailable) {
        isOpenAdAvailable = openAdAvailable;
    }
}
