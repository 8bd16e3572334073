/*
 * Holds the shared ad settings and turns an AdMob load error code into a readable sentence. The
 * activities read AD_UNIT_ID for interstitials, PUBLISHER_ID for the consent builder and TAG for
 * every log line, and they call errorMessage from their failure listeners.
 */
package com.melvitro.RainbowR6Smilatorsiege;

import com.google.android.gms.ads.AdRequest;

public class Constants {
    public static String AD_UNIT_ID =  "ca-app-pub-0000000000000000/0000000000";

    public static String IMAGE_NAME = "id";
    public static String TAG = "theH";

    public static String PUBLISHER_ID = "pub-0000000000000000";
    /**
     * Maps the int given to onAdFailedToLoad onto one of four AdRequest codes. Any other value
     * falls through to the bare word "error", so the result is never null.
     */
    public static String errorMessage(int errorCode) {
       String error;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "Something happened internally; for instance, an invalid response was received from the ad server.";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "The ad request was unsuccessful due to network connectivity.";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                break;
            default:
                error = "error";
        }
        return error;
    }

    public static int[] imagesArray = {R.drawable.img0,
            R.drawable.img,
            R.drawable.img5,
            R.drawable.img8};
}
