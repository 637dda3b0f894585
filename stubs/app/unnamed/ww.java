// Stand-in for AdMob's MobileAds entry point (ads are not rebuilt): a(Context) gives the rewarded-video ad.
package unnamed;

import android.content.Context;

public final class ww {
    public static aen a(Context context) {
        return new aen(context);
    }
}
