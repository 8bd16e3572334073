/*
 * Wraps the consent library in two steps: checkConsent refreshes the consent status and decides
 * whether the user must be asked, and requestConsent loads and shows the form. Both write their
 * findings to a private preferences file, the EEA-or-unknown flag and whether ads may be
 * personalized, which the static getters read back at any time. Every path ends in a callback,
 * failures included, falling back to stored values or to -1.
 */
package com.melvitro.consentsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Asks for the user's ad consent through Google's consent library and keeps the answer: whether
 * the user is in the EEA (or unknown) and whether the ads may be personalized.
 */
public class ConsentSDK {

    /**
     * Told whether the user counts as in the EEA or unknown, on success, after the form, and on
     * failure alike.
     */
    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    /** userPrefs: 1 = personalized, 0 = non-personalized, -1 = error */
    public interface ConsentStatusCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown, int userPrefs);
    }

    /**
     * A preferences file apart from the library's stored status; both keys read false until
     * written.
     */
    private static final String PREFERENCES = "consent_sdk";
    private static final String USER_IN_EEA = "user_in_eea";
    private static final String PERSONALIZED = "personalized";

    private final Context context;
    private final String testDeviceId;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;
    /**
     * Kept in a field because the load listener calls show on it; it is assigned before load is
     * called, so callbacks from that load find it set.
     */
    private ConsentForm form;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        testDeviceId = builder.testDeviceId;
        logTag = builder.logTag;
        privacyUrl = builder.privacyUrl;
        publisherId = builder.publisherId;
    }

    public static class Builder {
        private final Context context;
        private String testDeviceId;
        private String logTag = "ConsentSDK";
        private String privacyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addTestDeviceId(String testDeviceId) {
            this.testDeviceId = testDeviceId;
            return this;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * False until a successful checkConsent stores a value, so an unchecked user counts as outside
     * the EEA.
     */
    public static boolean isUserLocationWithinEea(Context context) {
        return preferences(context).getBoolean(USER_IN_EEA, false);
    }

    public static boolean isConsentPersonalized(Context context) {
        return preferences(context).getBoolean(PERSONALIZED, false);
    }

    /**
     * Registers the test device on the library's instance on every call, when one was given.
     */
    private ConsentInformation consentInformation() {
        ConsentInformation information = ConsentInformation.getInstance(context);
        if (testDeviceId != null) {
            information.addTestDevice(testDeviceId);
        }
        return information;
    }

    /**
     * Updates the consent info and calls back once it is known. Inside the EEA with no consent yet,
     * the consent form is shown first. A failed update calls back with what was stored before.
     */
    public void checkConsent(final ConsentCallback callback) {
        final ConsentInformation information = consentInformation();
        information.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean inEea = information.isRequestLocationInEeaOrUnknown();
                // Stored before any form is shown, because requestConsent reads the EEA flag from
                // preferences.
                preferences(context).edit().putBoolean(USER_IN_EEA, inEea).apply();
                // Only an EEA-or-unknown user with no stored choice is asked; a stored choice or a
                // user outside the EEA takes the else branch.
                if (inEea && consentStatus == ConsentStatus.UNKNOWN) {
                    requestConsent(new ConsentStatusCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown, int userPrefs) {
                            // userPrefs is dropped; requestConsent has already stored the choice.
                            callback.onResult(isRequestLocationInEeaOrUnknown);
                        }
                    });
                } else {
                    // Anything but NON_PERSONALIZED counts as personalized: a US user with status
                    // UNKNOWN is stored as true.
                    preferences(context).edit()
                            .putBoolean(PERSONALIZED, consentStatus != ConsentStatus.NON_PERSONALIZED).apply();
                    callback.onResult(inEea);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                Log.e(logTag, "Failed to update consent info: " + reason);
                // Falls back to the last stored EEA flag, false if none; the personalized flag
                // stays as it was.
                callback.onResult(isUserLocationWithinEea(context));
            }
        });
    }

    /** Shows the consent form, keeps the choice and calls back with it, or with -1 on an error. */
    public void requestConsent(final ConsentStatusCallback callback) {
        // Reflects the last successful checkConsent, not a new lookup.
        final boolean inEea = isUserLocationWithinEea(context);
        URL privacyPolicy;
        try {
            // A null privacyUrl also ends here, since java.net.URL reports it as malformed.
            privacyPolicy = new URL(privacyUrl);
        } catch (MalformedURLException e) {
            Log.e(logTag, "Bad privacy policy URL: " + privacyUrl, e);
            callback.onResult(inEea, -1);
            return;
        }
        form = new ConsentForm.Builder(context, privacyPolicy).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                form.show();
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Giving the choice back to the library lets the next checkConsent see a known
                // status and skip the form.
                consentInformation().setConsentStatus(consentStatus);
                // Only PERSONALIZED maps to 1; every other status maps to 0 and stores false.
                boolean personalized = consentStatus == ConsentStatus.PERSONALIZED;
                preferences(context).edit().putBoolean(PERSONALIZED, personalized).apply();
                callback.onResult(inEea, personalized ? 1 : 0);
            }

            @Override
            public void onConsentFormError(String reason) {
                Log.e(logTag, "Consent form error: " + reason);
                // Nothing is stored on a form error.
                callback.onResult(inEea, -1);
            }
        }).build();
        form.load();
    }
}
