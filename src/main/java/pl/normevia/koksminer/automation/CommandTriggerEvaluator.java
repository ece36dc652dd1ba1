/*
 * Decides whether a scheduled command should run now by checking its trigger type against a
 * Context snapshot built by the caller. The evaluator keeps no state of its own, so interval
 * timing, block counts and latch flags must already be set in the Context.
 */
package pl.normevia.koksminer.automation;

import pl.normevia.koksminer.config.CommandTriggerType;
import pl.normevia.koksminer.config.ScheduledCommand;

public final class CommandTriggerEvaluator {
    private CommandTriggerEvaluator() {}

    public static boolean isReady(ScheduledCommand command, Context context) {
        if (command == null || context == null) return false;
        // A command with no trigger type set behaves as INTERVAL.
        CommandTriggerType trigger = command.triggerType == null ? CommandTriggerType.INTERVAL : command.triggerType;
        return switch (trigger) {
            case INTERVAL -> context.intervalDue();
            // The latch flag keeps a full inventory from firing the command again on every check
            // while it stays full.
            case INVENTORY_FULL -> context.inventoryFull() && !context.inventoryFullLatched();
            // A triggerValue below 1 counts as 1, so a value of 0 fires after the first mined
            // block.
            case BLOCKS_MINED -> context.blocksSinceLastExecution() >= Math.max(1L, command.triggerValue);
            // The command fires once durability falls to the threshold; e.g. with triggerValue 10,
            // durability 8 fires but 11 does not. An unknown durability, clamped to -1, never
            // fires.
            case DURABILITY_USED ->
                    context.remainingToolDurability() >= 0
                            && context.remainingToolDurability() <= Math.max(1L, command.triggerValue)
                            && !context.durabilityThresholdLatched();
        };
    }

    public record Context(
            boolean intervalDue,
            boolean inventoryFull,
            boolean inventoryFullLatched,
            long blocksSinceLastExecution,
            long remainingToolDurability,
            boolean durabilityThresholdLatched
    ) {
        /**
         * Negative counts become 0, and any negative durability becomes -1, the only negative
         * value that isReady sees.
         */
        public Context {
            blocksSinceLastExecution = Math.max(0L, blocksSinceLastExecution);
            remainingToolDurability = Math.max(-1L, remainingToolDurability);
        }
    }
}
