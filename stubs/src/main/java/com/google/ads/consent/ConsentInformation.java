/*
 * Stand-in for Google's consent library: only the members ConsentSDK calls. No consent server is
 * asked: the EEA comes from the device's configured country, and the status is kept on the device.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT",
            "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");
    private static final String STATUS = "consent_status";

    private final Context context;
    private final SharedPreferences preferences;
    private final List<String> testDevices = new ArrayList<>();

    private ConsentInformation(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.google.ads.consent", Context.MODE_PRIVATE);
    }

    /**
     * Each call here builds a new instance, so added test devices are not kept; the library's
     * getInstance returns one shared instance.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /** Answers later on the main thread with the stored status; fails with no connected network. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isOnline(context)) {
                listener.onFailedToUpdateConsentInfo("No connected network");
            } else {
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                        preferences.getString(STATUS, ConsentStatus.UNKNOWN.name())));
            }
        });
    }

    /** In an EEA member state, or no country configured. */
    public boolean isRequestLocationInEeaOrUnknown() {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return country.isEmpty() || EEA.contains(country);
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    static boolean isOnline(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
