/* Stand-in for Google's Mobile Ads SDK: only the members the apps call. No ad is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load later on the main thread, to the listener set by then: loaded when the device
     * has a connected network, else a network error. An invalid request fails as such.
     */
    static void answer(final Context context, final boolean valid, final Supplier<AdListener> source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.get();
            if (listener == null) {
                return;
            }
            NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            // Only invalid-request and network errors arise here; the real SDK can also report
            // internal error and no fill.
            if (!valid) {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else if (network == null || !network.isConnected()) {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            } else {
                listener.onAdLoaded();
            }
        });
    }
}
