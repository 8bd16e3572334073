/*
 * Runs an intermediate full-screen step. It binds its views, loads a banner ad and waits for the
 * next button. Each tap requests an interstitial that is shown once loaded, and closing that
 * interstitial opens PlayActivity.
 */
package com.melvitro.HappyBloodyWheelsWorld;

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

public class Next2Activity extends AppCompatActivity  {

    Button btnNext;
    int id;
    AdView adView;
    RelativeLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next2);
        hideStatusBar();

        // init has to run before loadAds and btnListener, since both dereference the views it
        // looks up.
        init();
        loadAds();
        btnListener();
    }

    public void init(){

        btnNext=findViewById(R.id.btn_next2);
        adView=findViewById(R.id.next2_banner_ads);
        layout=findViewById(R.id.next2_layout);
    }

    public void loadAds(){



        AdRequest request=new AdRequest.Builder().build();
        // No listener is attached here, so a failed banner load is neither logged nor shown.
        adView.loadAd(request);

    }


    public void btnListener(){

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap goes through prepareAd; navigation waits for the ad to close.
                prepareAd();
            }
        });
    }

    public void prepareAd() {

        // A fresh interstitial is built and requested on every tap. It is final so the listener
        // can call show on this same instance.
        final InterstitialAd mInterstitialAd=new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);
        AdRequest interstitialAdRequest=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the error text from Constants.errorMessage is logged and toasted, and
                // no screen change follows.
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : "+Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(),Constants.errorMessage(i),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClosed() {
                // Only closing a shown interstitial moves the user on to PlayActivity.
                Intent intent=new Intent(getApplicationContext(),PlayActivity.class);
                startActivity(intent);
            }
        });
    }

    public void hideStatusBar(){
        // The force-not-fullscreen flag is cleared first so that adding the fullscreen flag hides
        // the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
