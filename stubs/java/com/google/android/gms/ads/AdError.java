// Stand-in for Google Mobile Ads (not served by any registry here): initializes at once, and every load reports that no ad was filled.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}
