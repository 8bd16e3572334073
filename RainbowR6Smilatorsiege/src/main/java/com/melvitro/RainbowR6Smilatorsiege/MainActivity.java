/*
 * Opening screen that runs the consent check first and sets up the screen only when the check
 * reports back, so the views, the banner and the start button all wait on that callback. Inside
 * the callback, users in the EEA get a button that asks for consent again and logs the choice,
 * while other users have that button removed from the layout. Tapping start loads a new
 * interstitial, shows it once it loads, and opens NextActivity when it is closed. Every ad failure
 * is logged under Constants.TAG and shown as a toast, using the text from Constants.errorMessage.
 */
package com.melvitro.RainbowR6Smilatorsiege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melvitro.consentsdk.ConsentSDK;

public class MainActivity extends AppCompatActivity {

    Button btnStart;
    AdView adView;
    RelativeLayout layout;
    /**
     * Built in onCreate, then replaced inside the consent callback by initConsentSDK. The consent
     * button's listener reads this field when tapped, so it uses the replacement.
     */
    private ConsentSDK consentSDK = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the consent check, so the screen is fullscreen even while the callback is
        // pending.
        hideStatusBar();

        // Initialize ConsentSDK.Builder before ConsentCallback
        consentSDK = new ConsentSDK.Builder(this)
                .addTestDeviceId("your device id from logcat")  // Add your test device id Remove this or set this to private in production
                .addCustomLogTag("CUSTOM_TAG")  // Default ConsentSDK
                .addPrivacyPolicy("https://your.privacy.url/")  // Add your privacy policy url
                .addPublisherId(Constants.PUBLISHER_ID)  // Add your admob publisher id
                .build();

        // Everything below waits for this callback; until it fires, btnStart, adView and layout
        // are still null and no click listener is attached.
        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                // init must come first, because showAdViewAds, btnListener and the removeView call
                // below all use the fields it fills.
                init();
                showAdViewAds();
                btnListener();
                initConsentSDK(getApplicationContext());

                // Reads the stored location and consent state through static helpers, not through
                // the callback's own flag.
                if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
                    String consent = "Non-Personalize";
                    if (ConsentSDK.isConsentPersonalized(getApplicationContext())) {
                        consent = "Personalize";
                    }
                    Log.d(Constants.TAG, getString(R.string.user_within_eea_msg) + consent);

                    findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for consent again; the user's answer arrives as userPrefs.
                            consentSDK.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                                @Override
                                public void onResult(boolean isRequestLocationInEeaOrUnknown, int userPrefs) {
                                    // Starts empty, so a userPrefs value other than 1, 0 or -1
                                    // logs the EEA message with nothing added; for example, 0 adds
                                    // "Non-Personalize".
                                    String consent = "";
                                    // 1 = personalized, 0 = non-personalized, -1 = error
                                    switch (userPrefs) {
                                        case 1:
                                            consent = "Personalized";
                                            break;
                                        case 0:
                                            consent = "Non-Personalize";
                                            break;
                                        case -1:
                                            consent = "Error accrued";
                                            break;
                                    }
                                    Log.d(Constants.TAG, getString(R.string.user_within_eea_msg) + consent);
                                }
                            });
                        }
                    });

                } else {
                    Log.d(Constants.TAG, getString(R.string.user_not_within_eea_msg));
                    // Outside the EEA the consent button is taken out of the layout; this depends
                    // on init having set layout a few lines earlier.
                    layout.removeView(findViewById(R.id.button));
                }
            }
        });


    }

    /**
     * Builds a second ConsentSDK on the application context and stores it in consentSDK;
     * checkConsent is not called on this instance.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(context)
                .addTestDeviceId("your device id from logcat")  // Add your test device id Remove this or set this to private in production
                .addCustomLogTag("CUSTOM_TAG")  // Default ConsentSDK
                .addPrivacyPolicy("http://privacy-policy.example/privacy-policy.html")  // Add your privacy policy url
                .addPublisherId(Constants.PUBLISHER_ID)  // Add your admob publisher id
                .build();

    }

    public void init() {
        btnStart = findViewById(R.id.btn_start);
        adView = findViewById(R.id.main_banner_ads);
        layout = findViewById(R.id.main_layout);

    }

    public void btnListener() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAds();
            }
        });
    }

    /**
     * Loads the banner once for each consent callback; a failure is logged and shown as a toast
     * with the mapped text, and the load is not retried.
     */
    public void showAdViewAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(Constants.TAG, "onAdFailedToLoad: AdView: " + Constants.errorMessage(errorCode));
                Toast.makeText(getApplicationContext(), Constants.errorMessage(errorCode), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates a new interstitial on every tap, so nothing is kept between taps.
     */
    public void showInterstitialAds() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as loading finishes, with no separate readiness check.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failure the user stays on this screen; only onAdClosed moves on to
                // NextActivity.
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : " + Constants.errorMessage(errorCode));
                Toast.makeText(getApplicationContext(), Constants.errorMessage(errorCode), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), NextActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Clears FLAG_FORCE_NOT_FULLSCREEN before adding FLAG_FULLSCREEN, because the force flag would
     * otherwise keep the status bar visible.
     */
    public void hideStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


}
