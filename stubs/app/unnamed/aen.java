// Stand-in for AdMob's rewarded-video ad (ads are not rebuilt): a load never fills, so a_3() (loaded?)
// stays false, a() (show) shows nothing, and the listener hears a(3), no fill.
package unnamed;

import android.content.Context;

public class aen {
    static final int ERROR_NO_FILL = 3;

    private aeo listener;

    aen(Context context) {
    }

    public void a(aeo listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        if (listener != null) {
            listener.a(ERROR_NO_FILL);
        }
    }

    public boolean a_3() {
        return false;
    }

    public void a() {
    }

    public void a(Context context) {
    }
}
