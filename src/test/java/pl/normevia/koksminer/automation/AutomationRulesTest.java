/*
 * Unit checks on the automation's pure helpers: the pausable interval timer, the row-by-row route
 * planner and its looping cursor, the command trigger evaluator, the rust rock break detector, the
 * rock placement planner, and the food and drop amount planners. Each test builds its inputs
 * directly and asserts exact outputs, so no game instance or tick loop is involved. The private
 * helpers at the end turn a plan into a compact string of key labels and cell counts, build a bare
 * ScheduledCommand, and shorten the six-flag trigger context.
 */
package pl.normevia.koksminer.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import pl.normevia.koksminer.config.CommandTriggerType;
import pl.normevia.koksminer.config.DropMode;
import pl.normevia.koksminer.config.MovementPatternType;
import pl.normevia.koksminer.config.ScheduledCommand;

/** The rules the automation rests on, where a job run would not show a fault. */
class AutomationRulesTest {
    @Test
    void intervalTimerKeepsItsRemainingTimeWhilePaused() {
        // A 10 000 ms interval whose last run is at 0 ms, so without a pause it would next be due
        // at 10 000 ms.
        IntervalTimer timer = new IntervalTimer(10_000L, 0L);
        // Pausing at 7 000 ms freezes 3 000 ms left; while paused, a clock of 20 000 ms neither
        // makes it due nor eats into that remainder.
        timer.pause(7_000L);
        assertFalse(timer.isDue(20_000L));
        assertEquals(3_000L, timer.remainingMs(20_000L));
        // Resuming at 20 000 ms restarts the countdown from the frozen 3 000 ms, so the due time
        // is 23 000 ms, checked one millisecond either side.
        timer.resume(20_000L);
        assertFalse(timer.isDue(22_999L));
        assertTrue(timer.isDue(23_000L));
        // Shortening the interval to 1 000 ms leaves the pending due time of 23 000 ms as it is,
        // so 3 000 ms are still reported left at 20 000 ms.
        timer.setInterval(1_000L);
        assertEquals(3_000L, timer.remainingMs(20_000L));
        // Only after a run at 23 000 ms does the new 1 000 ms interval apply, making 24 000 ms
        // due.
        timer.markExecuted(23_000L);
        assertTrue(timer.isDue(24_000L));
        // A reset 10 ms below Long.MAX_VALUE plus the 1 000 ms interval would overflow; the timer
        // is expected not to be due, so the sum must not wrap into a negative due time.
        timer.reset(Long.MAX_VALUE - 10L);
        assertFalse(timer.isDue(Long.MAX_VALUE - 1L));
    }

    @Test
    void serpentineEndsWhereItStartedAndVerticalCellsTakeATickMore() {
        // With one row the route goes out one cell and straight back, ending where it started.
        assertEquals("D1 A1", route(1, 1));
        // Two rows of 4: out along the first row, one cell across with S, back along the second
        // row, then W1 undoes the row step.
        assertEquals("D4 S1 A4 W1", route(2, 4));
        // An odd row count leaves the player at the far end, so an extra A5 leg comes back along
        // the last row before W2 undoes both row steps.
        assertEquals("D5 S1 A5 S1 D5 A5 W2", route(3, 5));
        // In the 3-row plan D5 S1 A5 S1 D5 A5 W2, index 5 is the closing A5 leg; in the 2-row plan
        // D5 S1 A5 W1, index 3 is W1, so the reset starts at the first leg of the way home.
        assertEquals(5, MovementPatternPlanner.resetStartIndex(MovementPatternType.SERPENTINE, 3, 5));
        assertEquals(3, MovementPatternPlanner.resetStartIndex(MovementPatternType.SERPENTINE, 2, 5));
        assertEquals(List.of(), MovementPatternPlanner.plan(MovementPatternType.STATIC, 3, 5));
        // At 120 ms per cell a sideways cell takes 3 ticks (5 cells give 15) and a FORWARD cell 4,
        // one tick more.
        assertEquals(15, MovementPatternPlanner.ticksForSegment(new PatternSegment(MovementDirection.LEFT, 5), 120));
        assertEquals(4, MovementPatternPlanner.ticksForSegment(new PatternSegment(MovementDirection.FORWARD, 1), 120));
        // A zero cell duration still gives one tick, not zero, for a one-cell segment.
        assertEquals(1, MovementPatternPlanner.ticksForSegment(new PatternSegment(MovementDirection.RIGHT, 1), 0));
    }

    @Test
    void cursorWrapsToTheFirstSegment() {
        // plan(1, 2) gives two two-cell legs, out and back, at 100 ms per cell.
        MovementPatternCursor cursor = new MovementPatternCursor(MovementPatternPlanner.plan(1, 2), 100);
        cursor.advanceTick();
        // A quarter after one tick means the first two-cell leg lasts four ticks.
        assertEquals(0.25, cursor.progress());
        for (int i = 0; i < 3; i++) {
            cursor.advanceTick();
        }
        // Four ticks in all finish the first leg, so the cursor is on the return leg.
        assertEquals(MovementDirection.LEFT, cursor.currentDirection());
        for (int i = 0; i < 4; i++) {
            cursor.advanceTick();
        }
        // Eight ticks finish both four-tick legs and the cursor wraps to index 0 rather than
        // stopping at the end.
        assertEquals(0, cursor.segmentIndex());
        assertEquals(MovementDirection.RIGHT, cursor.currentDirection());
    }

    @Test
    void commandTriggersHonourTheirLatchesAndMinimums() {
        // The flags after due are inventory full, its latch, blocks mined, remaining durability
        // and the durability latch; a full inventory is ready only while its latch is not set.
        ScheduledCommand full = command(CommandTriggerType.INVENTORY_FULL, 1L);
        assertTrue(CommandTriggerEvaluator.isReady(full, context(false, true, false, 0L, -1L, false)));
        assertFalse(CommandTriggerEvaluator.isReady(full, context(false, true, true, 0L, -1L, false)));
        // A trigger value of 0 still needs at least one mined block, so zero blocks is not ready
        // and one is.
        ScheduledCommand blocks = command(CommandTriggerType.BLOCKS_MINED, 0L);
        assertFalse(CommandTriggerEvaluator.isReady(blocks, context(false, false, false, 0L, -1L, false)));
        assertTrue(CommandTriggerEvaluator.isReady(blocks, context(false, false, false, 1L, -1L, false)));
        // Ready when remaining durability is at or below 10, not at 11, not while the durability
        // latch is set, and not for a negative remaining count.
        ScheduledCommand durability = command(CommandTriggerType.DURABILITY_USED, 10L);
        assertTrue(CommandTriggerEvaluator.isReady(durability, context(false, false, false, 0L, 10L, false)));
        assertFalse(CommandTriggerEvaluator.isReady(durability, context(false, false, false, 0L, 11L, false)));
        assertFalse(CommandTriggerEvaluator.isReady(durability, context(false, false, false, 0L, 10L, true)));
        assertFalse(CommandTriggerEvaluator.isReady(durability, context(false, false, false, 0L, -5L, false)));
        // A command with no trigger type is expected to be ready from the due flag alone.
        ScheduledCommand untyped = command(null, 0L);
        assertTrue(CommandTriggerEvaluator.isReady(untyped, context(true, false, false, 0L, -1L, false)));
    }

    @Test
    void breakDetectorReportsARockOnlyAfterTwoHitsAndFortyTicksGone() {
        // The rock is the 4 by 2 patch x -3..0, z 0..1 at y 64, and the hit block is one of its
        // corners.
        RustBlockPosition target = new RustBlockPosition(-3, 64, 0);
        Set<RustBlockPosition> rock = new HashSet<>();
        for (int x = -3; x <= 0; x++) {
            for (int z = 0; z <= 1; z++) {
                rock.add(new RustBlockPosition(x, 64, z));
            }
        }
        RustRockBreakDetector detector = new RustRockBreakDetector();
        // One hit alone is never reported even with every block gone for the whole confirmation
        // window, after which tracking ends.
        detector.onBlockBroken(target, rock);
        for (int i = 0; i < RustRockBreakDetector.CONFIRMATION_TICKS; i++) {
            assertEquals(Optional.empty(), detector.tick(position -> true));
        }
        assertFalse(detector.isTracking());

        // Two hits start tracking; a hit elsewhere with an empty block set is expected not to
        // disturb it, as the report below still names this rock.
        detector.onBlockBroken(target, rock);
        detector.onBlockBroken(target, rock);
        detector.onBlockBroken(new RustBlockPosition(9, 64, 9), Set.of());
        Set<RustBlockPosition> gone = new HashSet<>(rock);
        for (int i = 0; i < 39; i++) {
            assertEquals(Optional.empty(), detector.tick(gone::contains));
        }
        // One tick with the blocks present, followed by a report only after 40 more gone ticks,
        // shows the wait starts over when blocks reappear.
        assertEquals(Optional.empty(), detector.tick(position -> false));
        for (int i = 0; i < 39; i++) {
            detector.tick(gone::contains);
        }
        RustRockBreakDetector.DestroyedRock destroyed = detector.tick(gone::contains).orElseThrow();
        // x spans -3..0 and z 0..1, so the expected center -2, 0 matches the midpoint -1.5, 0.5
        // taken down to whole blocks.
        assertEquals(new RustBlockPosition(-2, 64, 0), destroyed.center());
        assertEquals(rock, destroyed.removedBlocks());

        // With the single block at 0, 64, 1 back in place, 40 ticks give no report: every block of
        // the rock must be gone.
        gone.remove(new RustBlockPosition(0, 64, 1));
        detector.onBlockBroken(target, rock);
        detector.onBlockBroken(target, rock);
        for (int i = 0; i < 39; i++) {
            detector.tick(gone::contains);
        }
        assertEquals(Optional.empty(), detector.tick(gone::contains));
    }

    @Test
    void placementCandidatesAreInRangeAndNearestFirst() {
        // At yaw 0 the nearest small-rock candidate is expected at 0, 3, out of 15 candidates.
        List<RustRockPlacementPlanner.HorizontalCandidate> small =
                RustRockPlacementPlanner.plan(40, 40, 0.5, 0.5, 0.0F, RustRockType.SMALL);
        assertEquals(new RustRockPlacementPlanner.HorizontalCandidate(0, 3), small.get(0));
        assertEquals(15, small.size());
        List<RustRockPlacementPlanner.HorizontalCandidate> large =
                RustRockPlacementPlanner.plan(0, 1, 0.5, 0.5, 90.0F, RustRockType.LARGE);
        // With yaw 90 and a large rock the order opens with 0, 1 and then -5, 0.
        assertEquals(new RustRockPlacementPlanner.HorizontalCandidate(0, 1), large.get(0));
        assertEquals(new RustRockPlacementPlanner.HorizontalCandidate(-5, 0), large.get(1));
    }

    @Test
    void foodAndDropAmountsFollowTheirSources() {
        // Food in the off hand wins over any hotbar slot and carries slot -1; hotbar slot 8 is
        // accepted, while 9 lies past the hotbar's 0..8 and gives no food.
        assertEquals(new FoodSourcePlanner.Choice(FoodSourcePlanner.Source.OFF_HAND, -1), FoodSourcePlanner.choose(true, 3));
        assertEquals(new FoodSourcePlanner.Choice(FoodSourcePlanner.Source.HOTBAR, 8), FoodSourcePlanner.choose(false, 8));
        assertFalse(FoodSourcePlanner.choose(false, 9).available());
        // ONE keeps a single item, so 5 drops 4 and 1 drops nothing; STACK drops the whole 5, and
        // a negative count drops 0.
        assertEquals(4, DropAmountPlanner.amountToDrop(DropMode.ONE, 5));
        assertEquals(0, DropAmountPlanner.amountToDrop(DropMode.ONE, 1));
        assertEquals(5, DropAmountPlanner.amountToDrop(DropMode.STACK, 5));
        assertEquals(0, DropAmountPlanner.amountToDrop(DropMode.STACK, -2));
    }

    private static String route(int rows, int length) {
        // Writes each segment as its key label followed by its cell count, for example D5 for five
        // cells.
        return String.join(" ", MovementPatternPlanner.plan(rows, length).stream()
                .map(segment -> segment.direction().keyLabel() + segment.cells()).toList());
    }

    private static ScheduledCommand command(CommandTriggerType type, long value) {
        ScheduledCommand command = new ScheduledCommand();
        command.command = "/x";
        command.triggerType = type;
        command.triggerValue = value;
        return command;
    }

    private static CommandTriggerEvaluator.Context context(boolean due, boolean full, boolean fullLatched,
            long blocks, long remaining, boolean durabilityLatched) {
        return new CommandTriggerEvaluator.Context(due, full, fullLatched, blocks, remaining, durabilityLatched);
    }
}
