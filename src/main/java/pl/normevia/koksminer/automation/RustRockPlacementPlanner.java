/*
 * Produces horizontal block positions within MAX_DISTANCE of the player, ordered nearest first.
 * The list holds the destroyed rock's center plus a grid of points ahead of the player along the
 * direction derived from yaw. A LinkedHashSet removes duplicate points while keeping the order in
 * which they were generated.
 */
package pl.normevia.koksminer.automation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class RustRockPlacementPlanner {

    public static final double MAX_DISTANCE = 8.0D;
    public static final int MAX_ATTEMPTS = 8;

    private RustRockPlacementPlanner() {
    }

    public static List<HorizontalCandidate> plan(
            int destroyedCenterX,
            int destroyedCenterZ,
            double playerX,
            double playerZ,
            float yaw,
            RustRockType type
    ) {
        // A null type is planned as SMALL.
        var effectiveType = type == null ? RustRockType.SMALL : type;
        var candidates = new LinkedHashSet<HorizontalCandidate>();

        addIfInRange(candidates, new HorizontalCandidate(destroyedCenterX, destroyedCenterZ), playerX, playerZ);

        double yawRadians = Math.toRadians(yaw);
        // The forward vector from yaw is (-sin, cos) and the side vector is (cos, sin), so yaw 0
        // faces +Z with sides along X.
        double forwardX = -Math.sin(yawRadians);
        double forwardZ = Math.cos(yawRadians);
        double rightX = Math.cos(yawRadians);
        double rightZ = Math.sin(yawRadians);
        // SMALL starts 3 ahead with side offsets of 2, giving 5 rows of 3 points, while LARGE
        // starts 5 ahead with offsets of 1, giving 3 rows of 3, all before range filtering.
        int minimumDistance = effectiveType == RustRockType.SMALL ? 3 : 5;
        int sideOffset = effectiveType == RustRockType.SMALL ? 2 : 1;
        int[] sideOffsets = {0, -sideOffset, sideOffset};

        for (int distance = minimumDistance; distance <= 7; distance++) {
            for (int side : sideOffsets) {
                // Flooring gives block coordinates; for example, a player at x 10.3 with yaw 0,
                // distance 3 and side 2 gives floor(12.3) = 12.
                int x = (int) Math.floor(playerX + forwardX * distance + rightX * side);
                int z = (int) Math.floor(playerZ + forwardZ * distance + rightZ * side);
                addIfInRange(candidates, new HorizontalCandidate(x, z), playerX, playerZ);
            }
        }

        var ordered = new ArrayList<>(candidates);
        // List.sort is stable, so ties keep generation order and the destroyed center comes first
        // among equals.
        ordered.sort(Comparator.comparingDouble(candidate -> distanceSquared(candidate, playerX, playerZ)));
        return List.copyOf(ordered);
    }

    private static void addIfInRange(
            Set<HorizontalCandidate> candidates,
            HorizontalCandidate candidate,
            double playerX,
            double playerZ
    ) {
        // Distance is measured to the block's center, hence the 0.5 offset.
        double dx = candidate.x() + 0.5D - playerX;
        double dz = candidate.z() + 0.5D - playerZ;
        if (dx * dx + dz * dz <= MAX_DISTANCE * MAX_DISTANCE) {
            candidates.add(candidate);
        }
    }

    private static double distanceSquared(HorizontalCandidate candidate, double playerX, double playerZ) {
        double dx = candidate.x() + 0.5D - playerX;
        double dz = candidate.z() + 0.5D - playerZ;
        return dx * dx + dz * dz;
    }

    public record HorizontalCandidate(int x, int z) {
    }
}
