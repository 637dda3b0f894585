// Stand-in for Facebook Audience Network's Ad (the real SDK is not served).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
