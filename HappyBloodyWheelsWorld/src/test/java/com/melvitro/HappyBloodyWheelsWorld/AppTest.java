package com.melvitro.HappyBloodyWheelsWorld;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The jobs of the app, each screen started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Constants.TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.setupActivity(screen);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue(screen + " shows the status bar", (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return activity;
    }

    private static void assertLeadsTo(Activity from, int buttonId, Class<?> to) {
        from.findViewById(buttonId).performClick();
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
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.user_not_within_eea_msg), lastLog());
        assertNull(main.findViewById(R.id.button));
        assertTrue(main.findViewById(R.id.btn_start).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void launchInsideEeaShowsConsentFormFirst() {
        MainActivity main = start(MainActivity.class);
        idle();
        AlertDialog form = consentForm();
        assertNull(lastLog());
        assertFalse(main.findViewById(R.id.btn_start).hasOnClickListeners());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.user_within_eea_msg) + "Personalize", lastLog());
        assertNotNull(main.findViewById(R.id.button));
        assertTrue(main.findViewById(R.id.btn_start).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentButtonReopensFormWhenConsentIsStored() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity main = start(MainActivity.class);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.user_within_eea_msg) + "Personalize", lastLog());
        main.findViewById(R.id.button).performClick();
        idle();
        consentForm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.user_within_eea_msg) + "Non-Personalize", lastLog());
    }

    @Test
    public void startLeadsThroughInterstitialToNext() {
        MainActivity main = start(MainActivity.class);
        idle();
        assertLeadsTo(main, R.id.btn_start, NextActivity.class);
    }

    @Test
    public void offlineBannerAndStartToastTheErrorAndStay() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        idle();
        String error = Constants.errorMessage(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_start).performClick();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nextScreensLeadToPlay() {
        assertLeadsTo(start(NextActivity.class), R.id.btn_next, Next2Activity.class);
        assertLeadsTo(start(Next2Activity.class), R.id.btn_next2, PlayActivity.class);
    }

    /** Waits for the real counter, about 100 s. */
    @Test
    public void playCountsShowsDialogAtTheEndAndHides() throws InterruptedException {
        PlayActivity play = start(PlayActivity.class);
        ProgressBar bar = play.findViewById(R.id.play_progress_bar);
        TextView text = play.findViewById(R.id.play_text_view);
        TextView loading = play.findViewById(R.id.lodaing_textView);
        play.findViewById(R.id.btn_play).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        AlertDialog dialog = null;
        for (int i = 0; i < 1300 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
            if (bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0) {
                assertEquals(bar.getProgress() + "%", text.getText().toString());
            }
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
        assertNotNull(dialog);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void dialogContinueLeadsBackToMain() {
        PlayActivity play = start(PlayActivity.class);
        play.alertDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorMessageNamesEachCode() {
        assertEquals("Something happened internally; for instance, an invalid response was received from the ad server.",
                Constants.errorMessage(AdRequest.ERROR_CODE_INTERNAL_ERROR));
        assertEquals("The ad request was invalid; for instance, the ad unit ID was incorrect.",
                Constants.errorMessage(AdRequest.ERROR_CODE_INVALID_REQUEST));
        assertEquals("The ad request was unsuccessful due to network connectivity.",
                Constants.errorMessage(AdRequest.ERROR_CODE_NETWORK_ERROR));
        assertEquals("The ad request was successful, but no ad was returned due to lack of ad inventory.",
                Constants.errorMessage(AdRequest.ERROR_CODE_NO_FILL));
        assertEquals("error", Constants.errorMessage(99));
    }
}
