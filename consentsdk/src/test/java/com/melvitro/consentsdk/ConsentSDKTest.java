/*
 * Covers ConsentSDK's failure paths with a German locale, so the user counts as inside the EEA,
 * and records each callback result as text in a list.
 */
package com.melvitro.consentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The error paths; the apps' tests take the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ConsentSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * No test device is added and the privacy URL is well formed, so the form can fail only for
     * lack of a network.
     */
    private final ConsentSDK consentSDK = new ConsentSDK.Builder(app)
            .addCustomLogTag("TEST_TAG")
            .addPrivacyPolicy("https://privacy.example/")
            .addPublisherId("pub-0")
            .build();
    private final List<String> results = new ArrayList<>();

    private void goOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private void checkConsent() {
        // Records each callback as text, then runs the posted answer at once.
        consentSDK.checkConsent(inEea -> results.add("inEea=" + inEea));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedUpdateCallsBackWithWhatWasStored() {
        // A stored non-personalized choice lets the first check, still online, pass without a
        // form, storing inEea true and personalized false.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        checkConsent();
        goOffline();
        // This offline check fails and reports the stored true, leaving both flags as the first
        // check set them; its log line is the first under the tag.
        checkConsent();
        assertEquals(List.of("inEea=true", "inEea=true"), results);
        assertTrue(ConsentSDK.isUserLocationWithinEea(app));
        assertFalse(ConsentSDK.isConsentPersonalized(app));
        assertEquals("Failed to update consent info: No connected network",
                ShadowLog.getLogsForTag("TEST_TAG").get(0).msg);
    }

    @Test
    public void failedFormCallsBackWithError() {
        // Offline, the form load fails, so the callback gets -1 and exactly one error line is
        // logged.
        goOffline();
        consentSDK.requestConsent((inEea, userPrefs) -> results.add("userPrefs=" + userPrefs));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("userPrefs=-1"), results);
        assertEquals(1, ShadowLog.getLogsForTag("TEST_TAG").size());
    }
}
