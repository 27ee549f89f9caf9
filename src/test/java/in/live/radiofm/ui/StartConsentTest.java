/*
 * Robolectric tests for consent at start-up, where the SIM country is set to "de" as an EEA user.
 * SplashActivity for that user either shows a consent form, goes on without one when offline, or
 * toasts that the form could not load. In each test it ends by starting BottomNavigationActivity.
 * startedScreen peeks rather than takes the next started intent, so the intent stays queued after
 * the check.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import androidx.preference.Preference;

import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.helper.EEAConsentHelper;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.activities.SplashActivity;
import in.live.radiofm.ui.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {

    @Before
    public void startServer() {
        AppHost.startServer();
    }

    /**
     * The SIM country ISO is the only thing set; the tests treat "de" as an EEA country.
     */
    private static void eeaUser() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("de");
    }

    private static String startedScreen(Activity splash) {
        // The splash starts the next screen asynchronously, so the check waits until an intent is
        // queued.
        AppHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eeaUserAnswersTheConsentFormThenTheAppStartsAndSettingsShowsTheChoice() {
        AppHost.launch(); // binds the playback service for the home screen opened below
        eeaUser();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.settle();
        // The form is showing and nothing has started yet: start-up waits for the user's answer.
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // The negative button picks non-personalized ads, which is stored as ad type 1, and
        // start-up then continues to home.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(BottomNavigationActivity.class.getName(), startedScreen(splash));
        assertEquals(1, EEAConsentHelper.getInstance().getEEAConsentAdType(splash));

        // The home screen's settings shows the consent category for this user, and the summary
        // follows the stored choice.
        BottomNavigationActivity home = (BottomNavigationActivity) AppHost.open(splash);
        SettingsFragment settings = Tabs.open(home, 4, SettingsFragment.class);
        Preference consent = settings.findPreference("pref_consent_settings");
        assertTrue(settings.findPreference("pref_consent_category").isVisible());
        assertEquals("Non-personalized ads", consent.getSummary());
        consent.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // After the positive button on the form opened from settings, the summary switches to
        // personalized.
        assertEquals("Personalized ads", consent.getSummary());
    }

    @Test
    public void eeaUserWithoutConsentStartsOffline() {
        eeaUser();
        // With no active network, start-up goes straight on to the home screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(BottomNavigationActivity.class.getName(), startedScreen(splash));
    }

    @Test
    public void consentErrorStillStarts() {
        eeaUser();
        // The splash is already closing when the form is due: the form cannot show.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        controller.get().finish();
        controller.setup();
        // The failure is reported by toast, and start-up still continues to the home screen.
        assertEquals("Could not load the consent form", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomNavigationActivity.class.getName(), startedScreen(controller.get()));
    }
}
