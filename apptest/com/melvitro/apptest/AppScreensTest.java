/*
 * Robolectric tests that drive one app's screens as a user would: launch and consent, the start
 * button, the chain of next buttons to play, the play counter with its end dialog, and ad errors
 * shown as toasts. Each subclass passes its activity classes and log tag to the constructor and
 * supplies the two app hooks. Views and strings are looked up by resource name in the app's own
 * package, so one body serves both apps. The ad and consent classes post their answers to the main
 * looper, so every step that waits on them calls idle before asserting.
 */
package com.melvitro.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The screens of both apps, each started as the app starts it. Each app's AppTest names its
 * own screens; views and strings are found by the names its code uses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreensTest {
    /**
     * Robolectric gives each test a new application and resets its shadows, so toast counts, logs,
     * dialogs and stored consent start empty in every test, which the exact counts below rely on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Class<? extends Activity> main;
    private final Class<? extends Activity> next;
    private final Class<? extends Activity> next2;
    private final Class<? extends Activity> play;
    private final String tag;

    protected AppScreensTest(Class<? extends Activity> main, Class<? extends Activity> next,
                          Class<? extends Activity> next2, Class<? extends Activity> play, String tag) {
        this.main = main;
        this.next = next;
        this.next2 = next2;
        this.play = play;
        this.tag = tag;
    }

    /** The app's Constants.errorMessage */
    protected abstract String errorMessage(int errorCode);

    /** The app's PlayActivity.alertDialog */
    protected abstract void alertDialog(Activity play);

    /**
     * Resolves a view id by name in the app's package; getIdentifier gives 0 when no such name
     * exists.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Looks up a string by name; an unknown name gives id 0, and getString then throws
     * Resources.NotFoundException.
     */
    private String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * Runs every task waiting on the paused main looper, such as the posted consent and ad
     * answers; without it their callbacks never fire during the test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when nothing was logged under the tag, which the consent tests use to show that no
     * outcome has been reached yet.
     */
    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static Activity start(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        // Runs after setup has taken the screen through create, start and resume; the message
        // describes the failure, a missing flag meaning the status bar would show.
        assertTrue(screen + " shows the status bar", (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return activity;
    }

    /**
     * Clicks, lets posted ad callbacks run, then reads the next started intent;
     * getNextStartedActivity also removes it, so every call sees a fresh one.
     */
    private void assertLeadsTo(Activity from, String button, Class<?> to) {
        from.findViewById(id(button)).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(to.getName(), next.getComponent().getClassName());
    }

    private static AlertDialog consentForm() {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no consent form", form);
        assertTrue(form.isShowing());
        return form;
    }

    /** Also the README's start command: the launcher activity from the manifest, set going. */
    @Test
    public void launchOutsideEeaRemovesConsentButton() throws Exception {
        // Reads the launcher from the manifest instead of assuming it, and starts it with that
        // same launch intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(main, launcher);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        // Robolectric's default locale is en-US, and US is outside the EEA list, so no form
        // appears, the not-in-EEA message is logged and the consent button is removed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(string("user_not_within_eea_msg"), lastLog());
        assertNull(main.findViewById(id("button")));
        assertTrue(main.findViewById(id("btn_start")).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void launchInsideEeaShowsConsentFormFirst() {
        Activity main = start(this.main);
        idle();
        AlertDialog form = consentForm();
        assertNull(lastLog());
        // Start stays without a listener until the form is answered.
        assertFalse(main.findViewById(id("btn_start")).hasOnClickListeners());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Choosing personalized appends Personalize to the in-EEA message, and the consent button
        // stays.
        assertEquals(string("user_within_eea_msg") + "Personalize", lastLog());
        assertNotNull(main.findViewById(id("button")));
        assertTrue(main.findViewById(id("btn_start")).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentButtonReopensFormWhenConsentIsStored() {
        // A stored PERSONALIZED status means no form at launch; the consent button must still
        // reopen it.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        Activity main = start(this.main);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(string("user_within_eea_msg") + "Personalize", lastLog());
        main.findViewById(id("button")).performClick();
        idle();
        // The negative button picks non-personalized ads, so the logged text switches to
        // Non-Personalize.
        consentForm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(string("user_within_eea_msg") + "Non-Personalize", lastLog());
    }

    @Test
    public void startLeadsThroughInterstitialToNext() {
        Activity main = start(this.main);
        idle();
        assertLeadsTo(main, "btn_start", next);
    }

    @Test
    public void offlineBannerAndInterstitialsToastTheErrorAndStay() {
        // No active network, so every banner and interstitial load is answered with
        // ERROR_CODE_NETWORK_ERROR, whose text the app toasts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity main = start(this.main);
        idle();
        String error = errorMessage(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // One toast after launch; the start click adds a second and starts no screen.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        main.findViewById(id("btn_start")).performClick();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The next three taps get no idle of their own, so their failed answers all run at the
        // idle below: 2 + 3 = 5 toasts, none starting a screen.
        Activity next = start(this.next);
        next.findViewById(id("btn_next")).performClick();
        Activity next2 = start(this.next2);
        next2.findViewById(id("btn_next2")).performClick();
        Activity play = start(this.play);
        alertDialog(play);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(next).getNextStartedActivity());
        assertNull(shadowOf(next2).getNextStartedActivity());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void nextScreensLeadToPlay() {
        assertLeadsTo(start(next), "btn_next", next2);
        assertLeadsTo(start(next2), "btn_next2", play);
    }

    /** Waits for the real counter, about 100 s. */
    @Test
    public void playCountsShowsDialogAtTheEndAndHides() throws InterruptedException {
        Activity play = start(this.play);
        ProgressBar bar = play.findViewById(id("play_progress_bar"));
        TextView text = play.findViewById(id("play_text_view"));
        TextView loading = play.findViewById(id("lodaing_textView"));
        play.findViewById(id("btn_play")).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        AlertDialog dialog = null;
        // At most 1300 steps of 100 ms, 130 s against the roughly 100 s run, ending as soon as the
        // bar hides.
        for (int i = 0; i < 1300 && bar.getVisibility() == View.VISIBLE; i++) {
            // Sleeping lets real time pass for the counter; idle then runs the main-thread work
            // that became due.
            Thread.sleep(100);
            idle();
            if (bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0) {
                assertEquals(bar.getProgress() + "%", text.getText().toString());
            }
            // The first dialog seen must come near the end, at 98 or more, must not be cancelable,
            // and its negative button opens the Play Store.
            if (dialog == null && ShadowAlertDialog.getLatestAlertDialog() != null) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue("dialog at " + bar.getProgress(), bar.getProgress() >= 98);
                assertFalse(shadowOf(dialog).isCancelable());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
                assertFalse(dialog.isShowing());
                Intent store = shadowOf(play).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("https://play.google.com/store", store.getDataString());
            }
        }
        // After the loop the dialog must have been seen, the counter must stand at 100, and bar,
        // text and loading label must all be hidden.
        assertNotNull(dialog);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** A second tap restarts the one counter; leaving the screen stops it. */
    @Test
    public void playSecondTapRestartsAndDestroyStopsTheCounter() throws InterruptedException {
        // Built through a controller instead of start, so the screen can later be paused, stopped
        // and destroyed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(play).setup();
        ProgressBar bar = controller.get().findViewById(id("play_progress_bar"));
        View btnPlay = controller.get().findViewById(id("btn_play"));
        btnPlay.performClick();
        btnPlay.performClick();
        Thread.sleep(3500);
        idle();
        // About 100 s for 100 % is about 1 % a second, so 3.5 s gives about 3; the range 2 to 5
        // leaves room for timing.
        assertTrue("bar at " + bar.getProgress(), bar.getProgress() >= 2 && bar.getProgress() <= 5);
        controller.pause().stop().destroy();
        // Progress at destruction; 2.5 s later it must not have moved, so no counter outlives the
        // screen.
        int stopped = bar.getProgress();
        Thread.sleep(2500);
        idle();
        assertEquals(stopped, bar.getProgress());
    }

    @Test
    public void dialogContinueLeadsBackToMain() {
        Activity play = start(this.play);
        alertDialog(play);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorMessageNamesEachCode() {
        // Codes 0 to 3 each have their own text; any other code, here 99, falls back to the word
        // error.
        assertEquals("Something happened internally; for instance, an invalid response was received from the ad server.",
                errorMessage(AdRequest.ERROR_CODE_INTERNAL_ERROR));
        assertEquals("The ad request was invalid; for instance, the ad unit ID was incorrect.",
                errorMessage(AdRequest.ERROR_CODE_INVALID_REQUEST));
        assertEquals("The ad request was unsuccessful due to network connectivity.",
                errorMessage(AdRequest.ERROR_CODE_NETWORK_ERROR));
        assertEquals("The ad request was successful, but no ad was returned due to lack of ad inventory.",
                errorMessage(AdRequest.ERROR_CODE_NO_FILL));
        assertEquals("error", errorMessage(99));
    }
}
