// Stand-in for AdMob's MobileAds entry point (ads are not rebuilt): it gives the rewarded-video ad.
package unnamed;

import android.content.Context;

public final class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
