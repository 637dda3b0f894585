// Stand-in for Facebook Audience Network's AdError (the real SDK is not served): the one error it reports, no fill.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
