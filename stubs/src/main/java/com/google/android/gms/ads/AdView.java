/* Stand-in for Google's Mobile Ads SDK: a banner that shows nothing and only reports its loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always valid here; the real AdView throws when ad size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(getContext(), true, () -> listener);
    }
}
