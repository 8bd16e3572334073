package com.melvitro.RainbowR6Smilatorsiege;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Play screen. A bar counts from 0 to 100 at one step per second and shows a dialog near the end.
 * Continuing from the dialog goes through an interstitial back to MainActivity.
 */
public class PlayActivity extends AppCompatActivity {

    Button btnPlay;
    AdView adView;
    int id;
    RelativeLayout layout;

    ProgressBar progressBar;
    TextView textView;
    TextView loadingTextView;



    Handler handler = new Handler();
    /**
     * Written by the background counter thread and read by the runnables posted to the UI thread.
     */
    int progress = 0;
    /**
     * The one running counter thread; a new click or onDestroy interrupts it.
     */
    Thread counter;
    int secondaryProgress = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        hideStatusBar();

        init();
        setProgressBarColor();
        loadAds();
        btnListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null) counter.interrupt();
        handler.removeCallbacksAndMessages(null);
    }

    public void init(){
        btnPlay = findViewById(R.id.btn_play);
        adView = findViewById(R.id.play_banner_ads);
        layout = findViewById(R.id.play_layout);

        progressBar = findViewById(R.id.play_progress_bar);
        textView = findViewById(R.id.play_text_view);
        loadingTextView = findViewById(R.id.lodaing_textView);

    }

    public void setProgressBarColor(){
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    public void loadAds(){
        AdRequest adRequest =  new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    public void btnListener(){
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click stops the previous counter thread and starts counting again from 0.
                progress = 0;
                progressBar.setProgress(progress);
                textView.setVisibility(View.VISIBLE);// when button is clicked show the progress views again after a previous run hid them
                loadingTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar();



            }
        });
    }

    /**
     * Counts progress up to 100 in 1% steps, one step per second, and posts one step more, past
     * 100, so that the bar is seen at 100 and hidden; a full run takes about 101 seconds. Each value
     * is posted through handler so the views are touched only on the main thread.
     */
    public void progressBar(){
        progress = 0;
        if (counter != null) counter.interrupt();
        counter = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 100) {
                    progress += 1;// 1% increment
                    // Sleep the thread for 1 second
                    try {
                        // An interrupt, from a new click or onDestroy, ends this run.
                        Thread.sleep(1000); // slow progress by 1 sec
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Update the progress bar
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the value the bar shows, which trails progress by one posted
                            // update. The dialog therefore appears when the bar reads 97, about 97
                            // seconds in.
                            if(progressBar.getProgress() == 97){
                                alertDialog();
                            }
                            // Once the bar already reads 100, a further posted update hides the
                            // progress views instead of setting a value.
                            if(progressBar.getProgress() != 100) {// lock bar at 100%
                                progressBar.setProgress(progress);
                                textView.setText(progress + "%");
                            } else {
                                progressBar.setVisibility(View.GONE); // hide the progress views when finished
                                textView.setVisibility(View.GONE);
                                loadingTextView.setVisibility(View.GONE);
                            }

                        }
                    });  // UI updates run on the main thread through the handler
                }
            }
        });
        counter.start();
    }



    /**
     * Because the dialog is not cancelable, back and outside taps do nothing and the user must
     * choose one of the two buttons.
     */
    public void alertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Connection lost please rate us 5 stars and click to continue!");
        //Add a button
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prepareAd();

            }
        });

        builder.setNegativeButton("RATE US", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page in whichever app handles ACTION_VIEW for this URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store")));

                dialog.cancel();
            }
        });

        builder.setCancelable(false);

        //Show the dialog
        builder.show();

    }

    /**
     * Closing the interstitial returns to MainActivity. A failed load logs and toasts the error, and
     * the user stays on this screen.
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
                Intent intent = new Intent(getApplicationContext() , MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : " + Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(), Constants.errorMessage(i), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }
        });



    }

    /**
     * Clearing FORCE_NOT_FULLSCREEN first lets FLAG_FULLSCREEN take effect and hide the status
     * bar.
     */
    public void hideStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
