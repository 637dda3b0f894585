// Stand-in for AdMob's rewarded-video ad (ads are not rebuilt): a load never fills, so isLoaded() stays
// false, show() shows nothing, and the listener hears onRewardedVideoAdFailedToLoad(3), no fill.
package unnamed;

import android.content.Context;

public class RewardedVideoAd {
    static final int ERROR_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(ERROR_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume(Context context) {
    }
}
