package com.melvitro.HappyBloodyWheelsWorld;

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

public class PlayActivity extends AppCompatActivity {

    Button btnPlay;
    int id;
    AdView adView;
    RelativeLayout layout;
    ProgressBar progressBar;
    TextView textView;
    TextView loadingTextView;
    Handler handler=new Handler();
    int progress=0;
    Thread counter;
    int secondaryProgress=0;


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
        if (counter!=null) counter.interrupt();
        handler.removeCallbacksAndMessages(null);
    }

    public void init(){

        btnPlay=findViewById(R.id.btn_play);
        adView=findViewById(R.id.play_banner_ads);
        layout=findViewById(R.id.play_layout);
        progressBar=findViewById(R.id.play_progress_bar);
        textView=findViewById(R.id.play_text_view);
        loadingTextView=findViewById(R.id.lodaing_textView);

    }

    public void setProgressBarColor(){
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    public void loadAds(){

        AdRequest request=new AdRequest.Builder().build();
        adView.loadAd(request);

    }

    public void btnListener(){

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress=0;
                progressBar.setProgress(progress);
                textView.setVisibility(View.VISIBLE);
                loadingTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar();

            }
        });


    }

    public void progressBar() {

        progress=0;
        if (counter!=null) counter.interrupt();
        counter=new Thread(new Runnable() {
            @Override
            public void run() {

                while (progress <= 100) {
                    progress++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                if (progressBar.getProgress()==97){
                                    alertDialog();
                                }

                                if (progressBar.getProgress()!=100){
                                    progressBar.setProgress(progress);
                                    textView.setText(progress + "%");

                                }else{
                                    progressBar.setVisibility(View.GONE);
                                    textView.setVisibility(View.GONE);
                                    loadingTextView.setVisibility(View.GONE);
                                }



                        }
                    });
                }
            }
        });
        counter.start();

    }

    public void alertDialog(){

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setMessage("Connection lost please rate us 5 stars and click to continue!");
        alertDialog.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                prepareAd();
            }
        });
        alertDialog.setNegativeButton("RATE US", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                startActivity(intent);
                dialogInterface.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void prepareAd() {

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
                Log.d(Constants.TAG, "onAdFailedToLoad: InterstitialAd : "+Constants.errorMessage(i));
                Toast.makeText(getApplicationContext(),Constants.errorMessage(i),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClosed() {
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });
    }

    public void hideStatusBar(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
