package unnamed;

import java.util.Random;

/**
 * Random view ids for the stickers and texts added at run time.
 */
public class IdGenerator {

    private static final Random random = new Random();

    // A random int in [min, max].
    public static int nextId(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
