/*
 * Turns user actions into Firebase Analytics events that each carry one string parameter. Every
 * public send method picks the event and parameter names and hands off to logEvent. The instance
 * comes from AppApplication, and the FirebaseAnalytics client is fetched on the first logged
 * event.
 */
package in.live.radiofm.utils.datalogs;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.live.radiofm.app.AppApplication;

/**
 * Logs the app's user actions as Firebase Analytics events. AppApplication creates the one
 * instance; getInstance() returns it.
 */
public class FirebaseAnalyticsHelper {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Creates nothing; it returns whatever instance AppApplication holds.
     */
    public static FirebaseAnalyticsHelper getInstance() {
        return AppApplication.getInstance().getFireBaseAnalytics();
    }

    /**
     * @param source the screen the station was played from, e.g. "Home"
     */
    public void sendPlayEvent(String source) {
        logEvent("play_station", "source", source);
    }

    public void sendSearchEvent(String searchText) {
        // Uses Firebase's predefined search event and search-term parameter, unlike the custom
        // names of the other methods.
        logEvent(FirebaseAnalytics.Event.SEARCH, FirebaseAnalytics.Param.SEARCH_TERM, searchText);
    }

    public void sendShareAppEvent(String countryCode) {
        logEvent("share_app", "country_code", countryCode);
    }

    public void sendShareStationEvent(String stationId) {
        logEvent("share_station", "station_id", stationId);
    }

    /**
     * @param network e.g. "Rate" or "Facebook"
     */
    public void sendSocialEvent(String network) {
        logEvent("social", "network", network);
    }

    public void sendSortEvent(String listType) {
        logEvent("sort_list", "list_type", listType);
    }

    public void sendThemeEvent(String themeMode) {
        logEvent("change_theme", "theme_mode", themeMode);
    }

    public void sendRatingEvent(String rating) {
        logEvent("rate_app", "rating", rating);
    }

    private void logEvent(String eventName, String paramName, String value) {
        // The client is looked up on first use rather than at construction, with the application
        // as its context.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppApplication.getInstance());
        }
        Bundle bundle = new Bundle();
        bundle.putString(paramName, value);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
