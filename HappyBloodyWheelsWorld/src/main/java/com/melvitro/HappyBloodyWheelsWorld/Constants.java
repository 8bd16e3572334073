/*
 * Holds shared static values (a list of drawable resource ids, a key string, ad identifiers and a
 * log tag) and turns AdRequest error codes into readable messages.
 */
package com.melvitro.HappyBloodyWheelsWorld;

import com.google.android.gms.ads.AdRequest;

public class Constants {

    /**
     * Each entry is a drawable resource id, so valid indexes run from 0 to 3.
     */
    public static int[] imagesArray ={R.drawable.img0,R.drawable.img,R.drawable.img5,R.drawable.img8};
    public static String IMAGE_NAME="id";
    public static String AD_UNIT_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String PUBLISHER_ID = "pub-XXXXXXXXXXXXXXXX";
    public static String TAG="theH";

    public static  String errorMessage(int errCode)
    {
        // Any code not matched by the switch keeps this default, so the method never returns null.
        String message="error";
        switch (errCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message= "Something happened internally; for instance, an invalid response was received from the ad server."; break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message="The ad request was invalid; for instance, the ad unit ID was incorrect."; break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message="The ad request was unsuccessful due to network connectivity."; break;

            case AdRequest.ERROR_CODE_NO_FILL:
                message="The ad request was successful, but no ad was returned due to lack of ad inventory."; break;


        }

        return message;
    }
}
