/*
 * Builds the app's settings screen from an XML preference resource and wires each keyed entry to
 * an action: theme switching, a star-rating dialog, web pages for terms, contact and privacy, a
 * Facebook link, an app share sheet, and ad-consent settings. All wiring happens once in
 * onCreatePreferences, which looks up each preference by key and skips any that the resource does
 * not contain. Chosen values go to PreferenceHelper for storage and to FirebaseAnalyticsHelper for
 * event logging. The consent entry relies on EEAConsentHelper both to decide whether it is shown
 * and to run the consent form. openRatingDialog is the only helper method and is reached only
 * through the rate entry.
 */
package in.live.radiofm.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.helper.EEAConsentHelper;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.utils.ThemeHelper;
import in.live.radiofm.utils.datalogs.FirebaseAnalyticsHelper;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run before any findPreference call, since the lookups below search the
        // hierarchy inflated here. A missing key makes findPreference return null, which is why
        // every block checks for null first.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        ListPreference themePref = findPreference("themePref");
        if(themePref!=null) {
            // Seeds the list with the stored mode so the dialog shows the saved choice rather than
            // the XML default.
            themePref.setValue(PreferenceHelper.getPreAppThemeMode(getActivity()));
            themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A ListPreference passes the selected entry value as a String, so the cast
                    // holds.
                    String themeMode = (String) newValue;
                    // Stores the mode, logs it, flags the change on the application object, then
                    // applies it. Returning true also lets the ListPreference persist the new
                    // value itself.
                    PreferenceHelper.setPreAppThemeMode(themeMode, getActivity());
                    FirebaseAnalyticsHelper.getInstance().sendThemeEvent(themeMode);
                    AppApplication.getInstance().setThemeChanged(true);
                    ThemeHelper.applyTheme(themeMode);
                    return true;
                }
            });
        }


        Preference rateNowPref=findPreference("ratePref");
        if(rateNowPref!=null)
         rateNowPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
             @Override
             public boolean onPreferenceClick(Preference preference) {
                 openRatingDialog();
                 return true;
             }
         });

        Preference termPref=findPreference("terms");
        if(termPref!=null) {
            termPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // If the viewer cannot start, for example because no app handles the URI, the
                    // failure is only logged and the click is still reported as handled.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/terms-and-conditions/"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        Preference contactPref=findPreference("contact");
        if(contactPref!=null) {
            contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same pattern as the terms entry, opening the contact page instead.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/contact/"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        Preference privacyPref=findPreference("policy");
        if(privacyPref!=null) {
            privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same pattern again, opening the privacy policy page.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/privacy-policy/"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }


        Preference facebookPref=findPreference("facebook");
        if(facebookPref!=null) {
            facebookPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the Facebook app when installed, otherwise falls back to the web page
                    try {
                        // getPackageInfo throws when the Facebook app is not installed, which
                        // jumps to the catch block and opens the web page instead; a failure to
                        // launch the app link lands there too. With no attached activity, nothing
                        // opens and no event is sent.
                        if(getActivity()!=null) {
                            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                            FirebaseAnalyticsHelper.getInstance().sendSocialEvent("Facebook");
                        }
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-000000000000000")));
                        // Both paths log the same social event, so the analytics do not tell an
                        // app open from a web open.
                        FirebaseAnalyticsHelper.getInstance().sendSocialEvent("Facebook");
                    }
                    return true;
                }
            });
        }


        Preference sharePref=findPreference("share");
        if(sharePref!=null) {
            sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The chooser built below wraps this intent, and both carry
                    // FLAG_ACTIVITY_NEW_TASK.
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.fp_share_intent_app));
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.fp_share_intent_header)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // The event is tagged with the country code from AppApplication. It is sent as
                    // soon as the chooser starts, whether or not the user picks a target.
                    FirebaseAnalyticsHelper.getInstance().sendShareAppEvent(AppApplication.getCountryCode());
                    return true;
                }
            });
        }


        PreferenceCategory consentPreferenceCategory=findPreference("pref_consent_category");
        Preference consentSettingPreference=findPreference("pref_consent_settings");
        // All three preferences must exist. If any is missing, the consent section is left as the
        // XML defines it and gets no click handler.
        if((consentPreferenceCategory!=null)&&(termPref!=null)&&(consentSettingPreference!=null)) {
            // Consent settings are only shown to users in the EEA
            if (EEAConsentHelper.getInstance().isUserFromEEALocation(getActivity())) {
                consentPreferenceCategory.addPreference(consentSettingPreference);
                // The numeric state picks the summary: 0 gives the unknown text, 2 the
                // personalized text and 1 the non-personalized text. Any other value keeps the XML
                // summary.
                int adConsentState = EEAConsentHelper.getInstance().getEEAConsentAdType(getActivity());
                if (adConsentState == 0) {
                    consentSettingPreference.setSummary(getString(R.string.settings_consent_unknown_summary));
                } else if (adConsentState == 2) {
                    consentSettingPreference.setSummary(getString(R.string.settings_consent_personalized_summary));
                } else if (adConsentState == 1) {
                    consentSettingPreference.setSummary(getString(R.string.settings_consent_non_personalized_summary));
                }
            } else {
                // Outside the EEA the terms entry is detached from the consent category and the
                // category is hidden, but the click handler below is still attached.
                consentPreferenceCategory.removePreference(termPref);
                consentPreferenceCategory.setVisible(false);
            }

            consentSettingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The form is requested only when NetworkAPIHandler reports connectivity.
                    // Otherwise the click does nothing visible.
                    if (NetworkAPIHandler.isNetworkAvailable(getActivity()))
                        EEAConsentHelper.getInstance().showEEAConsentForm(getActivity(), new EEAConsentHelper.OnEEAConsentListener() {
                            @Override
                            public void onConsentStart() {
                            }

                            @Override
                            public void onConsentComplete() {
                                // Re-reads the state after the form closes. State 0 has no branch
                                // here, so an unknown result keeps whatever summary was shown
                                // before.
                                int adConsentState = EEAConsentHelper.getInstance().getEEAConsentAdType(getActivity());
                                if (adConsentState == 2) {
                                    consentSettingPreference.setSummary(getString(R.string.settings_consent_personalized_summary));
                                } else if (adConsentState == 1) {
                                    consentSettingPreference.setSummary(getString(R.string.settings_consent_non_personalized_summary));
                                }
                            }

                            @Override
                            public void onConsentError(String errorStr) {
                                // Every form error shows the same generic toast, and errorStr
                                // itself is not shown.
                                Toast.makeText(getActivity(), getString(R.string.consent_dialog_settings_error), Toast.LENGTH_LONG).show();
                            }
                        });
                    // Returning false reports the click as not consumed, leaving any default
                    // handling of the preference to run.
                    return false;
                }
            });
        }

    }


    /**
     * Shows a dialog holding a RatingBar; picking a rating closes it after a short delay and
     * records the result. It does nothing when the fragment has no activity or the activity is
     * finishing, and any exception while building or showing the dialog is only logged.
     */
    private void openRatingDialog() {
        try {
            if((getActivity()!=null)&&(!getActivity().isFinishing())) {
                // Inflated with a null parent because the AlertDialog supplies the container
                // through setView.
                View view = getActivity().getLayoutInflater().inflate(R.layout.layout_rate_us_dialog_layout, null, false);
                RatingBar ratingBar = view.findViewById(R.id.id_rate_now_rating_bar);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.rate_now_msg)
                        .setView(view)
                        .create();
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
                        try {
                            // The no-argument Handler binds to the calling thread's looper, here
                            // the UI thread running the rating callback. The dismissal and
                            // launches therefore run there 400 ms later, keeping the chosen stars
                            // visible briefly.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    // Ratings of three stars or more are sent on to the Play Store
                                    if (rating >= 3.0f) {
                                        try {
                                            // The store URL is built from this app's own package
                                            // name taken from the activity.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            Toast.makeText(getActivity(), R.string.rate_now_toast_message, Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // The rating event and the stored flag are written for every
                                    // rating, high or low, whether or not the store page opened.
                                    // For example, 2.9 stays in the app, while 3.0 opens the
                                    // store; both are logged.
                                    FirebaseAnalyticsHelper.getInstance().sendRatingEvent(String.valueOf(rating));
                                    // Stores 1 through PreferenceHelper to record that the user
                                    // has rated.
                                    PreferenceHelper.setRateAppPref(getActivity(), 1);
                                }
                            }, 400);
                        } catch (Exception e) {
                        }
                    }
                });
                // Touches outside the dialog do not close it. The back key still can, since
                // setCancelable is left at its default.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

}
