/*
 * Runs the start screen: it goes full screen, then asks ConsentSDK to check consent, and does all
 * further setup only inside that callback. The callback binds the views, loads the banner, wires
 * the start button and rebuilds the consent helper on the application context. If the user's
 * location is within the EEA, it logs the stored personalization choice and makes R.id.button
 * re-request consent. Otherwise it removes that button from the layout. Each tap on the start
 * button loads an interstitial, shows it once loaded, and opens NextActivity when it is closed; a
 * failed load is logged and toasted and leaves the user here.
 */
package com.melvitro.HappyBloodyWheelsWorld;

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

public class MainActivity extends AppCompatActivity  {

 /**
  * Built in onCreate, then replaced in initConsentSDK; the R.id.button click handler reads the
  * field at click time, so it uses whichever instance was stored last.
  */
 private ConsentSDK consentSDK = null;

    Button btnStart;
    AdView adView;
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideStatusBar();

         consentSDK = new ConsentSDK.Builder(this)
                .addTestDeviceId("your device id from logcat") // Add your test device id
                .addCustomLogTag("CUSTOM_TAG")  // Custom_tag would be added on logcat
                .addPrivacyPolicy("https://your.privacy.url/") // Add your privacy policy url
                .addPublisherId(Constants.PUBLISHER_ID)  // Add your admob publisher id
                .build();

        // btnStart, adView and layout are looked up only in this callback, so they stay null until
        // checkConsent reports back; nothing that runs earlier may use them.
        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {

                // init must come first because showAdViewAds and btnListener dereference the
                // fields it fills.
                init();
                showAdViewAds();
                btnListener();

                // Overwrites the instance built above with one built on the application context;
                // later requestConsent calls go to this new one.
                initConsentSDK(getApplicationContext());

                if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {

                    String value = "";
                    // The stored personalization flag picks the label appended to the EEA log
                    // message, for example the message string followed by "Personalize".
                    if (ConsentSDK.isConsentPersonalized(getApplicationContext())) {
                        value = "Personalize";
                    } else {
                        value = "Non-Personalize";
                    }

                    Log.d(Constants.TAG, getString(R.string.user_within_eea_msg) + value);
                    MainActivity.this.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            consentSDK.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                                @Override
                                public void onResult(boolean isRequestLocationInEeaOrUnknown, int userPrefs) {
                                    String str = "";
                                    // userPrefs maps -1 to the error text, 0 to non-personalized
                                    // and 1 to personalized; any other value leaves str empty, so
                                    // only the message prefix is logged.
                                    if (userPrefs != -1) {
                                        switch (userPrefs) {
                                            case 0:
                                                str = "Non-Personalize";
                                                break;
                                            case 1:
                                                str = "Personalized";
                                                break;
                                        }

                                    } else {
                                        str = "Error accrued";
                                    }
                                    Log.d(Constants.TAG, MainActivity.this.getString(R.string.user_within_eea_msg) + str);
                                }
                            });
                        }
                    });
                } else {
                    Log.d(Constants.TAG, MainActivity.this.getString(R.string.user_not_within_eea_msg));
                    // Relies on layout having been set by init at the top of this callback.
                    layout.removeView(findViewById(R.id.button));
                }


            }
        });
    }

    /**
     * Builds a fresh ConsentSDK and stores it in the shared field, replacing any earlier instance.
     */
    private void initConsentSDK(Context context){
        consentSDK = new ConsentSDK.Builder(context)
                .addTestDeviceId("your device id from logcat") // Add your test device id
                .addCustomLogTag("CUSTOM_TAG")  // Custom_tag would be added on logcat
                .addPrivacyPolicy("http://privacy.example/2018/06/privacy-policy.html") // Add your privacy policy url
                .addPublisherId(Constants.PUBLISHER_ID)  // Add your admob publisher id
                .build();
    }

    public void init(){

        btnStart=findViewById(R.id.btn_start);
        adView=findViewById(R.id.main_banner_ads);
        layout=findViewById(R.id.main_layout);
    }

    public void btnListener(){

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAds();
            }
        });

    }

    public void showAdViewAds(){

        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On a failed banner load, the error code is turned into text by Constants.errorMessage,
        // then logged and shown as a long toast.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(Constants.TAG, "onAdFailedToLoad: AdView: "+Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(),Constants.errorMessage(i),Toast.LENGTH_LONG).show();
            }
        });


    }

    public void showInterstitialAds() {

        // A new interstitial is created and requested on every tap, so two quick taps start two
        // loads. It is final so the anonymous listener below can call show on it.
        final InterstitialAd mInterstitialAd=new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);

        AdRequest interstitialAdRequest=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
              // The ad is shown as soon as it loads, so it appears only after the network request
              // finishes.
              mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // No navigation happens on failure; the user stays on this screen and can tap
                // again.
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : "+Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(),Constants.errorMessage(i),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClosed() {
                // Only closing a shown ad leads to NextActivity.
                Intent intent=new Intent(getApplicationContext(),NextActivity.class);
                startActivity(intent);
            }
        });

    }


    public void hideStatusBar(){
        // The force-not-fullscreen flag is cleared before the fullscreen flag is added so the two
        // do not conflict; hideStatusBar is called from onCreate after setContentView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
