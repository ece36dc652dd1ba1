/*
 * Works out how many items of a stack to drop. ONE mode keeps a single item, so 5 drops 4, and 0
 * or negative counts drop 0.
 */
package pl.normevia.koksminer.automation;

import pl.normevia.koksminer.config.DropMode;

public final class DropAmountPlanner {
    private DropAmountPlanner() {}

    public static int amountToDrop(DropMode mode, int stackCount) {
        int count = Math.max(0, stackCount);
        return mode == DropMode.ONE ? Math.max(0, count - 1) : count;
    }
}
