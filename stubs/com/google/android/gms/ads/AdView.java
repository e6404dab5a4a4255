// Stand-in for the Google Mobile Ads SDK (see MobileAds): a banner view that layouts can hold and
// that never loads an ad, so it stays as the layout left it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
