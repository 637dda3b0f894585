// Stand-in for AdMob's AdSize (ads are not rebuilt): a banner height in dp.
package unnamed;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
