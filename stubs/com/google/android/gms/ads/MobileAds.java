// Stand-in for the Google Mobile Ads SDK (pre-20 API), which is not served in a form that fits
// this code. Ads are not rebuilt: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
