// Stand-in for Facebook's app-events logger (the real SDK is not served): activation is logged locally, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
