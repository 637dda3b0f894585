// Stand-in for AdMob's reward item (ads are not rebuilt): the reward's type and amount.
package unnamed;

public interface RewardItem {
    String getType();

    int getAmount();
}
