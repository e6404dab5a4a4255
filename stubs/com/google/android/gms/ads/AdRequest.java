// Stand-in for the Google Mobile Ads SDK (see MobileAds): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
