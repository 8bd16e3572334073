/*
 * Stand-in for Google's consent library: only the members ConsentSDK calls. The form is a plain
 * dialog naming the privacy policy, with one button for each choice.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /** Answers later on the main thread; fails with no connected network. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ConsentInformation.isOnline(context)) {
                listener.onConsentFormLoaded();
            } else {
                listener.onConsentFormError("No connected network");
            }
        });
    }

    public void show() {
        // The stub always reports userPrefersAdFree as false; the real form can report true when
        // an ad-free option is offered and chosen.
        new AlertDialog.Builder(context)
                .setMessage("Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalized ads",
                        (dialog, which) -> listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false))
                .setNegativeButton("Non-personalized ads",
                        (dialog, which) -> listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false))
                .setCancelable(false)
                .show();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
