package in.live.radiofm.remote.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Static get/set pairs on the app's default SharedPreferences.
 */
public class PreferenceHelper {

    private static final String KEY_THEME_MODE = "themePref";
    private static final String KEY_SESSION_COUNT = "pref_session_count";
    private static final String KEY_LAST_STATION_ID = "pref_last_station_id";
    private static final String KEY_LAST_STATION_NAME = "pref_last_station_name";
    private static final String KEY_LAST_STATION_IMAGE = "pref_last_station_image";
    private static final String KEY_LAST_STATION_GENRE = "pref_last_station_genre";
    private static final String KEY_LAST_STATION_STREAM = "pref_last_station_stream";
    private static final String KEY_RATE_APP = "pref_rate_app";
    private static final String KEY_FCM_ID = "pref_fcm_id";
    private static final String KEY_ANONYMOUS_ID = "pref_anonymous_id";
    private static final String KEY_SPLASH_OPEN_AD_ENABLED = "pref_splash_open_ad_enabled";
    private static final String KEY_QUREKA_BANNER_HOME_ENABLED = "pref_qureka_banner_home_enabled";
    private static final String KEY_SPLASH_INTERSTITIAL_ENABLED = "pref_splash_interstitial_enabled";
    private static final String KEY_HOME_SCREEN_TYPE = "pref_home_screen_type";
    private static final String KEY_SPLASH_AD_COUNT = "pref_remote_config_splash_ad_count";
    private static final String KEY_PLAYER_SCREEN_AD_TYPE = "pref_player_screen_ad_type";
    private static final String KEY_COUNTRY_SORT = "pref_country_sort";
    private static final String KEY_COUNTRY_STATION_SORT = "pref_country_station_sort";

    /**
     * "default" follows the system; the other values of the theme list are "light" and "dark".
     */
    public static final String DEFAULT_THEME_MODE = "default";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreAppThemeMode(Context context) {
        return prefs(context).getString(KEY_THEME_MODE, DEFAULT_THEME_MODE);
    }

    public static void setPreAppThemeMode(String themeMode, Context context) {
        prefs(context).edit().putString(KEY_THEME_MODE, themeMode).apply();
    }

    public static int getPrefSessionCount(Context context) {
        return prefs(context).getInt(KEY_SESSION_COUNT, 0);
    }

    public static void setPrefSessionCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_SESSION_COUNT, count).apply();
    }

    public static String getPrefLastPlayStationId(Context context) {
        return prefs(context).getString(KEY_LAST_STATION_ID, "");
    }

    public static void setPrefLastPlayStationId(Context context, String value) {
        prefs(context).edit().putString(KEY_LAST_STATION_ID, value).apply();
    }

    public static String getPrefLastPlayStationName(Context context) {
        return prefs(context).getString(KEY_LAST_STATION_NAME, "");
    }

    public static void setPrefLastPlayStationName(Context context, String value) {
        prefs(context).edit().putString(KEY_LAST_STATION_NAME, value).apply();
    }

    public static String getPrefLastPlayStationImage(Context context) {
        return prefs(context).getString(KEY_LAST_STATION_IMAGE, "");
    }

    public static void setPrefLastPlayStationImage(Context context, String value) {
        prefs(context).edit().putString(KEY_LAST_STATION_IMAGE, value).apply();
    }

    public static String getPrefLastPlayStationGenre(Context context) {
        return prefs(context).getString(KEY_LAST_STATION_GENRE, "");
    }

    public static void setPrefLastPlayStationGenre(Context context, String value) {
        prefs(context).edit().putString(KEY_LAST_STATION_GENRE, value).apply();
    }

    public static String getPrefLastPlayStationStream(Context context) {
        return prefs(context).getString(KEY_LAST_STATION_STREAM, "");
    }

    public static void setPrefLastPlayStationStream(Context context, String value) {
        prefs(context).edit().putString(KEY_LAST_STATION_STREAM, value).apply();
    }

    /**
     * 1 once the user has rated the app, 0 before.
     */
    public static int getRateAppPref(Context context) {
        return prefs(context).getInt(KEY_RATE_APP, 0);
    }

    public static void setRateAppPref(Context context, int value) {
        prefs(context).edit().putInt(KEY_RATE_APP, value).apply();
    }

    public static String getUserFCMId(Context context) {
        return prefs(context).getString(KEY_FCM_ID, "");
    }

    public static String getAnonymousId(Context context) {
        return prefs(context).getString(KEY_ANONYMOUS_ID, "");
    }

    public static void setAnonymousId(Context context, String anonymousId) {
        prefs(context).edit().putString(KEY_ANONYMOUS_ID, anonymousId).apply();
    }

    public static void setKeyPrefSplashOpenADEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SPLASH_OPEN_AD_ENABLED, enabled).apply();
    }

    public static void setKeyPrefQurekaBannerHomeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_QUREKA_BANNER_HOME_ENABLED, enabled).apply();
    }

    public static void setKeyPrefSplashInterstitialEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SPLASH_INTERSTITIAL_ENABLED, enabled).apply();
    }

    public static void setHomeScreenType(Context context, int type) {
        prefs(context).edit().putInt(KEY_HOME_SCREEN_TYPE, type).apply();
    }

    public static void setPrefRemoteConfigSplashAdCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_SPLASH_AD_COUNT, count).apply();
    }

    public static void setPrefPlayerScreenAdType(Context context, int type) {
        prefs(context).edit().putInt(KEY_PLAYER_SCREEN_AD_TYPE, type).apply();
    }

    /**
     * The sort type is the row index in the sort dialog's options; 0 (the first option) by default.
     */
    public static int getCountrySortPref(Context context) {
        return prefs(context).getInt(KEY_COUNTRY_SORT, 0);
    }

    public static void setCountrySortPref(Context context, int sortType) {
        prefs(context).edit().putInt(KEY_COUNTRY_SORT, sortType).apply();
    }

    public static int getCountryStationSortPref(Context context) {
        return prefs(context).getInt(KEY_COUNTRY_STATION_SORT, 0);
    }

    public static void setCountryStationSortPref(Context context, int sortType) {
        prefs(context).edit().putInt(KEY_COUNTRY_STATION_SORT, sortType).apply();
    }
}
