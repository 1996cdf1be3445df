// Stand-in for Google Mobile Ads (not served): a plain stand-in that lets the app's code run.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
