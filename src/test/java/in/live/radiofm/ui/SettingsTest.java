/*
 * Robolectric tests for the settings tab (tab 4) of the home screen, with the AppHost server
 * started before each test. The click helper taps a preference by key, settles, and returns the
 * next activity the home screen started, or null, so tests can check both an intent and its
 * absence. Theme, rating, links, share and the consent category are checked through stored
 * preferences, AppCompatDelegate, dialogs and toasts.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BottomNavigationActivity mHome;
    private SettingsFragment mSettings;

    @Before
    public void openSettings() {
        AppHost.startServer();
        mHome = AppHost.launch();
        mSettings = Tabs.open(mHome, 4, SettingsFragment.class);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each click sees only the start it
     * caused.
     */
    private Intent click(String key) {
        Preference preference = mSettings.findPreference(key);
        preference.performClick();
        AppHost.settle();
        return shadowOf(mHome).getNextStartedActivity();
    }

    /**
     * Resolves isLightTheme through the screen's theme; non-zero data means the theme is light.
     */
    private static boolean isLightTheme(Activity screen) {
        TypedValue light = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        return light.data != 0;
    }

    @Test
    @Config(qualifiers = "night") // a phone in night mode
    public void themeIsStoredAndApplied() {
        // "System default" follows the phone.
        assertFalse(isLightTheme(mHome));
        // callChangeListener runs the listener set on the preference and returns whether it
        // accepts the change. The test then checks that "dark" was stored, night mode is YES and
        // the app is marked as theme-changed.
        ListPreference theme = mSettings.findPreference("themePref");
        assertTrue(theme.callChangeListener("dark"));
        assertEquals("dark", PreferenceHelper.getPreAppThemeMode(RuntimeEnvironment.getApplication()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(AppApplication.getInstance().isThemeChanged());
    }

    /**
     * Opening the rate dialog starts no activity. Setting stars on its bar must dismiss the dialog
     * and store 1 as the rated flag.
     */
    private void rate(float stars) {
        assertNull(click("ratePref"));
        RatingBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.id_rate_now_rating_bar);
        bar.setRating(stars);
        AppHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, PreferenceHelper.getRateAppPref(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anyRatingMarksTheAppRatedAndThreeStarsOpenTheStore() {
        // Two stars start nothing. Four stars open the store page and show the thanks toast. Both
        // set the rated flag checked inside rate.
        rate(2);
        assertNull(shadowOf(mHome).getNextStartedActivity());

        rate(4);
        Intent store = shadowOf(mHome).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.liveradio.fm", store.getDataString());
        assertEquals("Thanks for rating us!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAndShareOpenTheirIntentsAndConsentIsHiddenOutsideTheEea() {
        // Each link click returns its own view intent, whose data is the configured address.
        assertEquals("http://app-site.example/contact/", click("contact").getDataString());
        // No Facebook app here: its web page opens.
        assertEquals("https://www.facebook.com/example-page-000000000000000", click("facebook").getDataString());
        Intent share = click("share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to live radio stations with Radio FM", share.getStringExtra(Intent.EXTRA_TEXT));

        // This test sets up no EEA user, and the consent category is hidden.
        assertFalse(mSettings.findPreference("pref_consent_category").isVisible());
    }
}
