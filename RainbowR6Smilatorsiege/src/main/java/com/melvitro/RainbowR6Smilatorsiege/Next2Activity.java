/*
 * Third screen in the chain: on creation it goes fullscreen, finds its views, loads the banner and
 * sets up the next button, in that order, because loadAds and btnListener use the fields that init
 * fills. Tapping next runs prepareAd, and closing the interstitial opens PlayActivity, while a
 * failed load leaves the user here. The banner has no listener, so its failures are not logged.
 */
package com.melvitro.RainbowR6Smilatorsiege;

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

public class Next2Activity extends AppCompatActivity {

    Button btnNext;
    AdView adView;
    int id;
    RelativeLayout layout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next2);

        hideStatusBar();
        init();
        loadAds();
        btnListener();

    }

    /**
     * Binds the activity_next2 views that loadAds and btnListener rely on.
     */
    public void init(){
        btnNext = findViewById(R.id.btn_next2);
        adView = findViewById(R.id.next2_banner_ads);
        layout = findViewById(R.id.next2_layout);

    }

    public void loadAds(){
        AdRequest adRequest =  new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    public void btnListener(){
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareAd();
            }
        });
    }

    /**
     * Every tap creates a fresh interstitial that shows itself once loaded. A failed load logs and
     * toasts the error, and the user stays on this screen.
     */
    public void prepareAd(){
        final InterstitialAd mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                mInterstitialAd.show();
            }


            @Override
            public void onAdClosed() {
                // The move to PlayActivity happens only here, after the user closes an ad that was
                // shown.
                Intent intent = new Intent(getApplicationContext() , PlayActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Logs under the shared tag with the mapped text; no navigation follows.
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : " + Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(), Constants.errorMessage(i), Toast.LENGTH_LONG).show();
            }

            // Left empty, so leaving the app or opening the ad changes nothing on this screen.
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }
        });



    }

    /**
     * Uses the same flag order as MainActivity: the force flag is cleared before FLAG_FULLSCREEN
     * is added, so it cannot win.
     */
    public void hideStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
