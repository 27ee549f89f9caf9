/*
 * Decides whether the user is in the EEA from the application's country code, keeps the ad-consent
 * choice as an int in the default SharedPreferences, and asks through a dialog when nothing is
 * stored. checkConsentStatus completes at once when a choice is stored and otherwise shows the
 * form. The listener hears onConsentStart, then onConsentComplete once a button stores a choice,
 * or onConsentError.
 */
package in.live.radiofm.remote.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Ad consent for users in the European Economic Area: where the user is, the stored choice, and
 * the form that asks for it.
 */
public class EEAConsentHelper {

    /**
     * Zero also doubles as the default when nothing is stored, so "unknown" means no choice was
     * made.
     */
    private static final int CONSENT_UNKNOWN = 0;
    private static final int CONSENT_NON_PERSONALIZED = 1;
    private static final int CONSENT_PERSONALIZED = 2;

    private static final String KEY_CONSENT_TYPE = "pref_eea_consent_type";
    // EU member states plus Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private static EEAConsentHelper ourInstance;

    public static synchronized EEAConsentHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new EEAConsentHelper();
        }
        return ourInstance;
    }

    public boolean isUserFromEEALocation(Context context) {
        // Matching is exact and upper-case: a lower-case or null country code gives false.
        return EEA_COUNTRIES.contains(AppApplication.getCountryCode());
    }

    public boolean isUserConsentTaken(Context context) {
        return getEEAConsentAdType(context) != CONSENT_UNKNOWN;
    }

    /**
     * 0 unknown, 1 non-personalized, 2 personalized.
     */
    public int getEEAConsentAdType(Context context) {
        // A missing key reads as 0, which is unknown.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CONSENT_TYPE, CONSENT_UNKNOWN);
    }

    /**
     * Completes at once when a choice is stored, otherwise asks with the consent form.
     */
    public void checkConsentStatus(Activity activity, OnEEAConsentListener listener) {
        // Only the stored choice is checked here, not the user's location.
        if (isUserConsentTaken(activity)) {
            listener.onConsentComplete();
        } else {
            showEEAConsentForm(activity, listener);
        }
    }

    /**
     * Asks for personalized or non-personalized ads; the choice is stored before
     * onConsentComplete. The dialog cannot be dismissed without a choice.
     */
    public void showEEAConsentForm(final Activity activity, final OnEEAConsentListener listener) {
        // onConsentError is called here without a preceding onConsentStart.
        if (activity == null || activity.isFinishing()) {
            listener.onConsentError("No activity to show the consent form");
            return;
        }
        try {
            // If show throws after this, the listener hears onConsentError after onConsentStart.
            listener.onConsentStart();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.consent_dialog_title)
                    .setMessage(R.string.consent_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.consent_dialog_personalized, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeConsent(activity, CONSENT_PERSONALIZED, listener);
                        }
                    })
                    .setNegativeButton(R.string.consent_dialog_non_personalized, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            storeConsent(activity, CONSENT_NON_PERSONALIZED, listener);
                        }
                    })
                    .show();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            listener.onConsentError(String.valueOf(e.getMessage()));
        }
    }

    private void storeConsent(Context context, int consentType, OnEEAConsentListener listener) {
        // apply writes to disk later, but the in-memory preferences change at once, so
        // isUserConsentTaken sees the choice immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_CONSENT_TYPE, consentType).apply();
        listener.onConsentComplete();
    }

    public interface OnEEAConsentListener {
        void onConsentStart();

        void onConsentComplete();

        void onConsentError(String error);
    }
}
