// Stand-in for AdMob's banner AdView (ads are not rebuilt): a load fills it at once with a plain grey
// placeholder that shows the word "Ad".
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.facebook.ads.NativeAdView;

public class AdView extends TextView {
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        NativeAdView.fill(this, adSize.heightDp);
    }
}
