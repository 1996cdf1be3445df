// Stand-in for Google Mobile Ads (not served): a plain stand-in that lets the app's code run.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
