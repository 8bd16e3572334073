/* Stand-in for Google's Mobile Ads SDK: an interstitial that displays nothing and is closed at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A missing unit ID fails as an invalid request here; the real SDK throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(context, adUnitId != null && !adUnitId.isEmpty(), () -> listener);
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
