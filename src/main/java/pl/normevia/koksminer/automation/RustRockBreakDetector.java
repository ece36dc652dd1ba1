/*
 * Detects when a block that was broken twice in a row has stayed removed long enough, and reports
 * the removed blocks connected to it. Each onBlockBroken call sets or repeats the target and
 * stores a snapshot of solid positions as the baseline. Each tick call counts one tick and asks a
 * predicate whether a position is now removed. An unlocked target expires after CONFIRMATION_TICKS
 * ticks. A locked target must read removed for CONFIRMATION_TICKS consecutive ticks, after which
 * the removed baseline blocks around it are flood-filled. The detector resets whether or not a
 * rock is returned.
 */
package pl.normevia.koksminer.automation;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public final class RustRockBreakDetector {

    public static final int MIN_REMOVED_BLOCKS = 8;
    public static final int CONFIRMATION_TICKS = 40;

    private RustBlockPosition target;
    private Set<RustBlockPosition> baseline = Set.of();
    private int repeatedBreaks;
    private int ticksSinceBreak;
    private int missingTicks;

    /**
     * A null position or snapshot drops all tracking instead of keeping a stale target.
     */
    public void onBlockBroken(RustBlockPosition position, Set<RustBlockPosition> solidSnapshot) { if (position == null || solidSnapshot == null) { reset(); return; }
        // Once the same block has been hit twice, breaks elsewhere are ignored
        if (!position.equals(target) && isTargetLocked()) return;
        // A new position replaces an unlocked target and starts its count at one, and the same
        // position increments the count, so two consecutive hits on one block lock it.
        if (!position.equals(target)) { target = position; repeatedBreaks = 1; }
        else repeatedBreaks++;
        // The broken position is added so the baseline always contains the target, and every
        // accepted break restarts both tick counters.
        var snapshot = new HashSet<>(solidSnapshot); snapshot.add(position); baseline = Set.copyOf(snapshot); ticksSinceBreak = 0; missingTicks = 0; }

    public Optional<DestroyedRock> tick(Predicate<RustBlockPosition> isRemoved) { if (target == null || isRemoved == null) return Optional.empty();
        ticksSinceBreak++;
        // With only one hit, the target is dropped after 40 ticks without a second break.
        if (!isTargetLocked()) { if (ticksSinceBreak >= CONFIRMATION_TICKS) reset(); return Optional.empty(); }
        // Any tick on which the target reads present restarts the removal streak from zero.
        if (!isRemoved.test(target)) { missingTicks = 0; return Optional.empty(); }
        missingTicks++;
        if (missingTicks < CONFIRMATION_TICKS) return Optional.empty();
        Optional<DestroyedRock> result = Optional.empty();
        var removed = new HashSet<RustBlockPosition>();
        // Only positions solid at the last break are considered, so blocks that were already
        // missing then are never counted.
        for (var pos : baseline) if (isRemoved.test(pos)) removed.add(pos);
        var connected = connectedToTarget(removed);
        if (connected.size() >= MIN_REMOVED_BLOCKS) {
            int minX = Integer.MAX_VALUE, minY = minX, minZ = minX, maxX = Integer.MIN_VALUE, maxY = maxX, maxZ = maxX;
            for (var pos : connected) { minX = Math.min(minX, pos.x()); minY = Math.min(minY, pos.y()); minZ = Math.min(minZ, pos.z()); maxX = Math.max(maxX, pos.x()); maxY = Math.max(maxY, pos.y()); maxZ = Math.max(maxZ, pos.z()); }
            // The center is the floored midpoint of the bounding box; for example, x from -3 to 0
            // gives floorDiv(-3, 2) = -2.
            var center = new RustBlockPosition(Math.floorDiv(minX + maxX, 2), Math.floorDiv(minY + maxY, 2), Math.floorDiv(minZ + maxZ, 2));
            result = Optional.of(new DestroyedRock(center, Set.copyOf(connected)));
        }
        // Fewer than MIN_REMOVED_BLOCKS connected blocks still end tracking, so an unconfirmed
        // rock is not retried.
        reset();
        return result; }

    public void reset() { target = null; baseline = Set.of(); repeatedBreaks = 0; ticksSinceBreak = 0; missingTicks = 0; }
    public boolean isTracking() { return target != null; }
    public boolean isTargetLocked() { return target != null && repeatedBreaks >= 2; }
    public boolean isConfirmingRemoval(Predicate<RustBlockPosition> isRemoved) {
        return isTargetLocked() && isRemoved != null && isRemoved.test(target);
    }

    // Flood fill over face-adjacent removed blocks, starting at the target
    private Set<RustBlockPosition> connectedToTarget(Set<RustBlockPosition> removed) {
        // Returns empty when the target itself is not among the removed positions.
        if (!removed.contains(target)) return Set.of();
        var connected = new HashSet<RustBlockPosition>();
        var queue = new ArrayDeque<RustBlockPosition>();
        connected.add(target); queue.add(target);
        while (!queue.isEmpty()) {
            var pos = queue.removeFirst();
            visit(pos.offset(1, 0, 0), removed, connected, queue);
            visit(pos.offset(-1, 0, 0), removed, connected, queue);
            visit(pos.offset(0, 1, 0), removed, connected, queue);
            visit(pos.offset(0, -1, 0), removed, connected, queue);
            visit(pos.offset(0, 0, 1), removed, connected, queue);
            visit(pos.offset(0, 0, -1), removed, connected, queue);
        }
        return connected;
    }

    private static void visit(RustBlockPosition position, Set<RustBlockPosition> removed,
                              Set<RustBlockPosition> connected, ArrayDeque<RustBlockPosition> queue) {
        // connected.add returns false for positions already reached, so each position is queued at
        // most once.
        if (removed.contains(position) && connected.add(position)) queue.addLast(position);
    }

    public record DestroyedRock(RustBlockPosition center, Set<RustBlockPosition> removedBlocks) {}
}
