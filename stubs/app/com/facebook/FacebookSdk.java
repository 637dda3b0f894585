// Stand-in for the Facebook SDK entry point (the real SDK is not served): it only records that it was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
