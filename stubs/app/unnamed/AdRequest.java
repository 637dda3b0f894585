// Stand-in for AdMob's AdRequest (ads are not rebuilt): an empty request.
package unnamed;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
