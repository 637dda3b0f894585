// Stand-in for AdMob's reward item (ads are not rebuilt): a_3() the reward type, a() its amount.
package unnamed;

public interface aem {
    String a_3();

    int a();
}
