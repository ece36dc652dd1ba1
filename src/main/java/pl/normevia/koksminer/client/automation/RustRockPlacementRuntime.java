package pl.normevia.koksminer.client.automation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8113;

import pl.normevia.koksminer.automation.RustBlockPosition;
import pl.normevia.koksminer.automation.RustRockBlockIds;
import pl.normevia.koksminer.automation.RustRockBreakDetector;
import pl.normevia.koksminer.automation.RustRockPlacementPlanner;
import pl.normevia.koksminer.automation.RustRockType;

@Environment(EnvType.CLIENT)
final class RustRockPlacementRuntime {
    private static final int SNAPSHOT_HORIZONTAL_RADIUS = 9;
    private static final int SNAPSHOT_VERTICAL_RADIUS = 8;
    private static final int SLOT_SETTLE_TICKS = 6;
    private static final int PREVIEW_WAIT_TICKS = 18;
    private static final int INVALID_PREVIEW_TICKS = 4;
    private static final int VALID_PREVIEW_TICKS = 2;
    private static final int CONFIRMATION_TICKS = 20;
    private static final int WORLD_SETTLE_TICKS = 4;
    private static final int PREVIEW_GONE_SUCCESS_TICKS = 3;
    private static final int MIN_NEW_ROCK_BLOCKS = 3;
    private static final float CAMERA_MAX_YAW_SPEED = 8.2F;
    private static final float CAMERA_MAX_PITCH_SPEED = 6.2F;
    private static final float CAMERA_YAW_ACCELERATION = 1.35F;
    private static final float CAMERA_PITCH_ACCELERATION = 1.0F;
    private static final float CAMERA_EPSILON = 1.4F;
    private static final int GROUND_SCAN_UP = 4;
    private static final int GROUND_SCAN_DOWN = 12;

    private static final Set<String> ALLOWED_GROUND = Set.of(
            "minecraft:stone", "minecraft:grass_block", "minecraft:dirt", "minecraft:coarse_dirt",
            "minecraft:packed_mud", "minecraft:gravel", "minecraft:sand", "minecraft:andesite",
            "minecraft:diorite", "minecraft:granite", "minecraft:moss_block", "minecraft:dirt_path",
            "minecraft:red_sand", "minecraft:cyan_terracotta", "minecraft:snow_block", "minecraft:podzol",
            "minecraft:calcite", "minecraft:sandstone", "minecraft:red_sandstone", "minecraft:gray_concrete",
            "minecraft:orange_terracotta", "minecraft:orange_concrete", "minecraft:green_terracotta",
            "minecraft:brown_terracotta", "minecraft:gray_terracotta", "minecraft:black_terracotta",
            "minecraft:rooted_dirt", "minecraft:deepslate"
    );

    private final RustRockBreakDetector breakDetector = new RustRockBreakDetector();
    private RustRockBreakDetector.DestroyedRock queuedRock;

    private PlacementStage stage = PlacementStage.IDLE;
    private List<PlacementTarget> targets = List.of();
    private int targetIndex;
    private int attempts;
    private int stageTicks;
    private int stablePreviewTicks;
    private int missingPreviewTicks;
    private int rockSlot = -1;
    private int originalSlot = -1;
    private int rockCountBefore;
    private class_1799 rockStackBefore = class_1799.field_8037;
    private RustRockType rockType;
    private float originalYaw;
    private float originalPitch;
    private float aimYawVelocity;
    private float aimPitchVelocity;
    private long aimNoiseState = System.nanoTime() ^ 0x9E3779B97F4A7C15L;
    private PlacementTarget activeTarget;
    private boolean currentViewAttempt;
    private boolean sawInvalidPreview;
    private Set<RustBlockPosition> placementProbe = Set.of();

    void onBlockBroken(class_638 world, class_2338 pos, class_2680 state, boolean enabled) {
        if (!enabled || world == null || pos == null || state == null) {
            breakDetector.reset();
            return;
        }
        if (!isRockBlock(state)) {
            if (!breakDetector.isTargetLocked()) {
                breakDetector.reset();
            }
            return;
        }

        Set<RustBlockPosition> snapshot = snapshotRockBlocks(world, pos);
        RustBlockPosition target = fromBlockPos(pos);
        if (!isRemoved(state)) {
            snapshot.add(target);
        }
        breakDetector.onBlockBroken(target, snapshot);
    }

    TickResult tick(class_310 client, boolean enabled, boolean canStart) {
        if (client.field_1687 == null || client.field_1724 == null || client.field_1761 == null || !enabled) {
            if (!enabled) {
                cancel(client, true);
            }
            return TickResult.NONE;
        }

        Optional<RustRockBreakDetector.DestroyedRock> destroyed = breakDetector.tick(
                position -> isRemoved(client.field_1687, position));
        destroyed.ifPresent(rock -> queuedRock = rock);
        if (stage == PlacementStage.IDLE && queuedRock == null
                && breakDetector.isConfirmingRemoval(position -> isRemoved(client.field_1687, position))) {
            clearInputs(client);
            return TickResult.RUNNING;
        }

        if (stage == PlacementStage.IDLE && queuedRock != null && canStart) {
            RustRockBreakDetector.DestroyedRock rock = queuedRock;
            queuedRock = null;
            TickResult startResult = begin(client, rock);
            if (startResult != TickResult.RUNNING) {
                return startResult;
            }
        }

        if (stage == PlacementStage.IDLE) {
            return TickResult.NONE;
        }

        clearInputs(client);
        return switch (stage) {
            case IDLE -> TickResult.NONE;
            case SLOT_SETTLE -> tickSlotSettle(client);
            case FIND_PREVIEW -> tickFindPreview(client);
            case WAIT_CONFIRMATION -> tickConfirmation(client);
            case WORLD_SETTLE -> tickWorldSettle(client);
        };
    }

    boolean isBusy() {
        return stage != PlacementStage.IDLE || queuedRock != null;
    }

    void resetDetection() {
        breakDetector.reset();
        queuedRock = null;
    }

    void cancel(class_310 client, boolean restoreView) {
        if (stage != PlacementStage.IDLE && client != null && client.field_1724 != null) {
            restoreSlot(client.field_1724);
            if (restoreView) {
                setRotation(client.field_1724, originalYaw, originalPitch);
            }
        }
        resetPlacement();
        resetDetection();
    }

    private TickResult begin(class_310 client, RustRockBreakDetector.DestroyedRock destroyed) {
        class_746 player = client.field_1724;
        RockChoice choice = findRock(player);
        if (choice == null) {
            return TickResult.NO_ITEM;
        }

        List<RustRockPlacementPlanner.HorizontalCandidate> horizontalCandidates = RustRockPlacementPlanner.plan(
                destroyed.center().x(),
                destroyed.center().z(),
                player.method_23317(),
                player.method_23321(),
                player.method_36454(),
                choice.type()
        );
        List<PlacementTarget> resolvedTargets = new ArrayList<>();
        for (RustRockPlacementPlanner.HorizontalCandidate candidate : horizontalCandidates) {
            resolveTarget(client.field_1687, player, candidate, choice.type()).ifPresent(resolvedTargets::add);
        }

        rockSlot = choice.slot();
        rockType = choice.type();
        rockStackBefore = player.method_31548().method_5438(rockSlot).method_7972();
        rockCountBefore = rockStackBefore.method_7947();
        originalSlot = getSelectedHotbarSlot(player);
        originalYaw = player.method_36454();
        originalPitch = player.method_36455();
        targets = List.copyOf(resolvedTargets.subList(0, Math.min(resolvedTargets.size(), RustRockPlacementPlanner.MAX_ATTEMPTS)));
        targetIndex = -1;
        attempts = 0;
        stageTicks = 0;
        stablePreviewTicks = 0;
        missingPreviewTicks = 0;
        activeTarget = null;
        currentViewAttempt = false;
        sawInvalidPreview = false;
        resetAimMotion();
        setSelectedHotbarSlot(player, rockSlot);
        stage = PlacementStage.SLOT_SETTLE;
        return TickResult.RUNNING;
    }

    private TickResult tickSlotSettle(class_310 client) {
        keepRockSelected(client.field_1724);
        PreviewObservation currentPreview = previewAroundPlayer(client.field_1687, client.field_1724);
        if (currentPreview.state() == PreviewState.INVALID) {
            sawInvalidPreview = true;
        }
        if (currentPreview.state() == PreviewState.VALID) {
            PlacementTarget currentTarget = targetFromPreview(currentPreview);
            Set<RustBlockPosition> probe = currentPreview.positions().stream()
                    .filter(position -> !isRockBlock(client.field_1687.method_8320(toBlockPos(position))))
                    .collect(Collectors.toUnmodifiableSet());
            return clickRock(client, currentTarget, probe, true);
        }
        stageTicks++;
        if (stageTicks >= SLOT_SETTLE_TICKS) {
            if (targets.isEmpty()) {
                return failAndRestore(client, sawInvalidPreview ? TickResult.INVALID_PREVIEW : TickResult.NO_LOCATION);
            }
            stageTicks = 0;
            targetIndex = 0;
            resetAimMotion();
            stage = PlacementStage.FIND_PREVIEW;
        }
        return TickResult.RUNNING;
    }

    private TickResult tickFindPreview(class_310 client) {
        keepRockSelected(client.field_1724);
        PreviewObservation currentPreview = previewAroundPlayer(client.field_1687, client.field_1724);
        if (currentPreview.state() == PreviewState.INVALID) {
            sawInvalidPreview = true;
        }
        if (currentPreview.state() == PreviewState.VALID) {
            PlacementTarget currentTarget = targetFromPreview(currentPreview);
            Set<RustBlockPosition> probe = currentPreview.positions().stream()
                    .filter(position -> !isRockBlock(client.field_1687.method_8320(toBlockPos(position))))
                    .collect(Collectors.toUnmodifiableSet());
            return clickRock(client, currentTarget, probe, true);
        }
        PlacementTarget target = targets.get(targetIndex);
        boolean cameraReady = smoothAimAt(client.field_1724, target.groundTop());
        if (!cameraReady) {
            stageTicks = 0;
            stablePreviewTicks = 0;
            return TickResult.RUNNING;
        }

        PreviewState preview = previewState(client.field_1687, target, rockType);
        if (preview == PreviewState.INVALID) {
            sawInvalidPreview = true;
        }
        if (preview == PreviewState.VALID) {
            stablePreviewTicks++;
        } else {
            stablePreviewTicks = 0;
        }
        if (stablePreviewTicks >= VALID_PREVIEW_TICKS) {
            return clickRock(client, target, capturePlacementProbe(client.field_1687, target, rockType), false);
        }

        stageTicks++;
        int deadline = preview == PreviewState.INVALID ? INVALID_PREVIEW_TICKS : PREVIEW_WAIT_TICKS;
        if (stageTicks >= deadline) {
            return advanceTargetOrFail(client);
        }
        return TickResult.RUNNING;
    }

    private TickResult tickConfirmation(class_310 client) {
        keepRockSelected(client.field_1724);
        PlacementTarget target = activeTarget;
        if (!currentViewAttempt) {
            smoothAimAt(client.field_1724, target.groundTop());
        }
        PreviewState preview = previewState(client.field_1687, target, rockType);
        if (preview == PreviewState.NONE) {
            missingPreviewTicks++;
        } else {
            missingPreviewTicks = 0;
        }

        if (rockWasConsumed(client.field_1724) || placedRockAppeared(client.field_1687)
                || missingPreviewTicks >= PREVIEW_GONE_SUCCESS_TICKS) {
            return completePlacement(client);
        }

        stageTicks++;
        if (stageTicks >= CONFIRMATION_TICKS) {
            return advanceTargetOrFail(client);
        }
        return TickResult.RUNNING;
    }

    private TickResult clickRock(class_310 client, PlacementTarget target, Set<RustBlockPosition> probe,
            boolean fromCurrentView) {
        activeTarget = target;
        currentViewAttempt = fromCurrentView;
        placementProbe = probe;
        // Simulates a single press of the use key
        class_304.method_1420(KeyBindingHelper.getBoundKeyOf(client.field_1690.field_1904));
        attempts++;
        stageTicks = 0;
        stablePreviewTicks = 0;
        missingPreviewTicks = 0;
        stage = PlacementStage.WAIT_CONFIRMATION;
        return TickResult.RUNNING;
    }

    private TickResult tickWorldSettle(class_310 client) {
        stageTicks++;
        if (stageTicks < WORLD_SETTLE_TICKS) {
            return TickResult.RUNNING;
        }
        resetPlacement();
        return TickResult.SUCCESS;
    }

    private boolean rockWasConsumed(class_746 player) {
        class_1799 current = player.method_31548().method_5438(rockSlot);
        return current.method_7960() || !class_1799.method_31577(rockStackBefore, current)
                || current.method_7947() < rockCountBefore;
    }

    private boolean placedRockAppeared(class_638 world) {
        int newRockBlocks = 0;
        for (RustBlockPosition position : placementProbe) {
            if (isRockBlock(world.method_8320(toBlockPos(position)))
                    && ++newRockBlocks >= MIN_NEW_ROCK_BLOCKS) {
                return true;
            }
        }
        return false;
    }

    private TickResult completePlacement(class_310 client) {
        restoreSlot(client.field_1724);
        stageTicks = 0;
        resetAimMotion();
        stage = PlacementStage.WORLD_SETTLE;
        return TickResult.RUNNING;
    }

    private TickResult advanceTargetOrFail(class_310 client) {
        targetIndex++;
        stageTicks = 0;
        stablePreviewTicks = 0;
        missingPreviewTicks = 0;
        activeTarget = null;
        currentViewAttempt = false;
        placementProbe = Set.of();
        if (attempts >= RustRockPlacementPlanner.MAX_ATTEMPTS || targetIndex >= targets.size()) {
            return failAndRestore(client, failureResult());
        }
        resetAimMotion();
        stage = PlacementStage.FIND_PREVIEW;
        return TickResult.RUNNING;
    }

    private TickResult failureResult() {
        if (attempts > 0) {
            return TickResult.NO_CONFIRMATION;
        }
        if (sawInvalidPreview) {
            return TickResult.INVALID_PREVIEW;
        }
        if (targets.isEmpty()) {
            return TickResult.NO_LOCATION;
        }
        return TickResult.NO_PREVIEW;
    }

    private TickResult failAndRestore(class_310 client, TickResult result) {
        restoreSlot(client.field_1724);
        setRotation(client.field_1724, originalYaw, originalPitch);
        resetPlacement();
        return result;
    }

    // Prefers a small rock anywhere in the hotbar, otherwise the first large one
    private static RockChoice findRock(class_746 player) {
        RockChoice large = null;
        for (int slot = 0; slot < 9; slot++) {
            Optional<RustRockType> type = RustRockItemMatcher.rockType(player.method_31548().method_5438(slot));
            if (type.orElse(null) == RustRockType.SMALL) {
                return new RockChoice(slot, RustRockType.SMALL);
            }
            if (type.orElse(null) == RustRockType.LARGE && large == null) {
                large = new RockChoice(slot, RustRockType.LARGE);
            }
        }
        return large;
    }

    private static Optional<PlacementTarget> resolveTarget(class_638 world, class_746 player,
            RustRockPlacementPlanner.HorizontalCandidate candidate, RustRockType type) {
        int playerY = (int) Math.floor(player.method_23318());
        int startY = Math.min(topYExclusive(world) - 1, playerY + GROUND_SCAN_UP);
        int endY = Math.max(world.method_31607(), playerY - GROUND_SCAN_DOWN);

        for (int y = startY; y >= endY; y--) {
            class_2338 ground = new class_2338(candidate.x(), y, candidate.z());
            if (!isAllowedGround(world.method_8320(ground))) {
                continue;
            }
            class_2338 anchor = ground.method_10084();
            double dx = anchor.method_10263() + 0.5D - player.method_23317();
            double dy = anchor.method_10264() - player.method_23318();
            double dz = anchor.method_10260() + 0.5D - player.method_23321();
            if (dx * dx + dy * dy + dz * dz > 64.0D) {
                continue;
            }
            if (!obviouslyBlocked(world, player, anchor, type)) {
                return Optional.of(new PlacementTarget(anchor,
                        new class_243(ground.method_10263() + 0.5D, ground.method_10264() + 1.0D,
                                ground.method_10260() + 0.5D)));
            }
        }
        return Optional.empty();
    }

    private static boolean obviouslyBlocked(class_638 world, class_746 player, class_2338 anchor,
            RustRockType type) {
        int radius = type.horizontalRadius();
        if (Math.abs(player.method_23317() - (anchor.method_10263() + 0.5D)) <= radius + 0.5D
                && Math.abs(player.method_23321() - (anchor.method_10260() + 0.5D)) <= radius + 0.5D
                && player.method_23318() < anchor.method_10264() + type.height()
                && player.method_23318() + player.method_17682() > anchor.method_10264()) {
            return true;
        }
        for (int y = 0; y < type.height(); y++) {
            class_2680 state = world.method_8320(anchor.method_10086(y));
            if (!state.method_26215() && !state.method_45474()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAllowedGround(class_2680 state) {
        return ALLOWED_GROUND.contains(class_7923.field_41175.method_10221(state.method_26204()).toString());
    }

    private static Set<RustBlockPosition> snapshotRockBlocks(class_638 world, class_2338 center) {
        Set<RustBlockPosition> positions = new HashSet<>();
        int minY = Math.max(world.method_31607(), center.method_10264() - SNAPSHOT_VERTICAL_RADIUS);
        int maxY = Math.min(topYExclusive(world) - 1, center.method_10264() + SNAPSHOT_VERTICAL_RADIUS);
        for (int x = center.method_10263() - SNAPSHOT_HORIZONTAL_RADIUS;
                x <= center.method_10263() + SNAPSHOT_HORIZONTAL_RADIUS; x++) {
            for (int z = center.method_10260() - SNAPSHOT_HORIZONTAL_RADIUS;
                    z <= center.method_10260() + SNAPSHOT_HORIZONTAL_RADIUS; z++) {
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    if (isRockBlock(state) && !isRemoved(state)) {
                        positions.add(fromBlockPos(pos));
                    }
                }
            }
        }
        return positions;
    }

    private static boolean isRemoved(class_638 world, RustBlockPosition position) {
        return isRemoved(world.method_8320(toBlockPos(position)));
    }

    private static boolean isRemoved(class_2680 state) {
        String id = class_7923.field_41175.method_10221(state.method_26204()).toString();
        return state.method_26215() || "minecraft:water".equals(id);
    }

    private static boolean isRockBlock(class_2680 state) {
        return state != null && !state.method_26215()
                && RustRockBlockIds.contains(class_7923.field_41175.method_10221(state.method_26204()).toString());
    }

    private static class_2338 toBlockPos(RustBlockPosition position) {
        return new class_2338(position.x(), position.y(), position.z());
    }

    private static Set<RustBlockPosition> capturePlacementProbe(class_638 world, PlacementTarget target,
            RustRockType type) {
        Set<RustBlockPosition> probe = new HashSet<>();
        class_2338 anchor = target.anchor();
        int radius = type.horizontalRadius() + 1;
        for (int x = anchor.method_10263() - radius; x <= anchor.method_10263() + radius; x++) {
            for (int z = anchor.method_10260() - radius; z <= anchor.method_10260() + radius; z++) {
                for (int y = anchor.method_10264() - 2; y <= anchor.method_10264() + type.height() + 1; y++) {
                    class_2338 position = new class_2338(x, y, z);
                    if (!isRockBlock(world.method_8320(position))) {
                        probe.add(fromBlockPos(position));
                    }
                }
            }
        }
        return Set.copyOf(probe);
    }

    // The placement preview is drawn with block displays: light blue glass when valid, red glass when invalid
    private static PreviewState previewState(class_638 world, PlacementTarget target, RustRockType type) {
        int valid = 0;
        int invalid = 0;
        class_2338 anchor = target.anchor();
        double radius = type.horizontalRadius() + 2.0D;
        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof class_8113.class_8115 display)) {
                continue;
            }
            if (Math.abs(entity.method_23317() - anchor.method_10263()) > radius
                    || Math.abs(entity.method_23321() - anchor.method_10260()) > radius
                    || entity.method_23318() < anchor.method_10264() - 2.0D
                    || entity.method_23318() > anchor.method_10264() + type.height() + 2.0D) {
                continue;
            }
            String id = class_7923.field_41175.method_10221(previewBlockState(display).method_26204()).toString();
            if ("minecraft:light_blue_stained_glass".equals(id)) {
                valid++;
            } else if ("minecraft:red_stained_glass".equals(id)) {
                invalid++;
            }
        }
        if (valid >= MIN_NEW_ROCK_BLOCKS && invalid == 0) {
            return PreviewState.VALID;
        }
        if (invalid >= MIN_NEW_ROCK_BLOCKS) {
            return PreviewState.INVALID;
        }
        return PreviewState.NONE;
    }

    private static PreviewObservation previewAroundPlayer(class_638 world, class_746 player) {
        Set<RustBlockPosition> validPositions = new HashSet<>();
        int invalid = 0;
        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof class_8113.class_8115 display)) {
                continue;
            }
            double dx = entity.method_23317() - player.method_23317();
            double dy = entity.method_23318() - player.method_23318();
            double dz = entity.method_23321() - player.method_23321();
            if (dx * dx + dy * dy + dz * dz > 12.0D * 12.0D) {
                continue;
            }
            String id = class_7923.field_41175.method_10221(previewBlockState(display).method_26204()).toString();
            if ("minecraft:light_blue_stained_glass".equals(id)) {
                validPositions.add(new RustBlockPosition(
                        (int) Math.floor(entity.method_23317()),
                        (int) Math.floor(entity.method_23318()),
                        (int) Math.floor(entity.method_23321())
                ));
            } else if ("minecraft:red_stained_glass".equals(id)) {
                invalid++;
            }
        }
        if (validPositions.size() >= MIN_NEW_ROCK_BLOCKS && invalid == 0) {
            return new PreviewObservation(PreviewState.VALID, Set.copyOf(validPositions));
        }
        if (invalid >= MIN_NEW_ROCK_BLOCKS) {
            return new PreviewObservation(PreviewState.INVALID, Set.of());
        }
        return new PreviewObservation(PreviewState.NONE, Set.of());
    }

    private static PlacementTarget targetFromPreview(PreviewObservation preview) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (RustBlockPosition position : preview.positions()) {
            minX = Math.min(minX, position.x());
            minY = Math.min(minY, position.y());
            minZ = Math.min(minZ, position.z());
            maxX = Math.max(maxX, position.x());
            maxZ = Math.max(maxZ, position.z());
        }

        int centerX = Math.floorDiv(minX + maxX, 2);
        int centerZ = Math.floorDiv(minZ + maxZ, 2);
        class_2338 anchor = new class_2338(centerX, minY, centerZ);
        return new PlacementTarget(anchor, new class_243(centerX + 0.5D, minY, centerZ + 0.5D));
    }

    private static class_2680 previewBlockState(class_8113.class_8115 display) {
        return display.method_48884();
    }

    private static int topYExclusive(class_638 world) {
        return world.method_31600() + 1;
    }

    private static RustBlockPosition fromBlockPos(class_2338 position) {
        return new RustBlockPosition(position.method_10263(), position.method_10264(), position.method_10260());
    }

    // Moves the camera one step toward the target; returns true once it is within CAMERA_EPSILON
    private boolean smoothAimAt(class_746 player, class_243 target) {
        Rotation targetRotation = rotationTo(player, target);
        float yawDelta = class_3532.method_15393(targetRotation.yaw() - player.method_36454());
        float pitchDelta = targetRotation.pitch() - player.method_36455();
        if (Math.abs(yawDelta) <= CAMERA_EPSILON && Math.abs(pitchDelta) <= CAMERA_EPSILON) {
            aimYawVelocity *= 0.35F;
            aimPitchVelocity *= 0.35F;
            return true;
        }
        float distance = Math.max(Math.abs(yawDelta), Math.abs(pitchDelta));
        float microScale = Math.min(0.22F, distance * 0.008F);
        yawDelta += nextAimNoise() * microScale;
        pitchDelta += nextAimNoise() * microScale * 0.75F;

        float desiredYawVelocity = Math.clamp(yawDelta * 0.30F, -CAMERA_MAX_YAW_SPEED, CAMERA_MAX_YAW_SPEED);
        float desiredPitchVelocity = Math.clamp(pitchDelta * 0.27F, -CAMERA_MAX_PITCH_SPEED,
                CAMERA_MAX_PITCH_SPEED);
        float yawAcceleration = CAMERA_YAW_ACCELERATION * (0.78F + (nextAimNoise() + 1.0F) * 0.16F);
        float pitchAcceleration = CAMERA_PITCH_ACCELERATION * (0.78F + (nextAimNoise() + 1.0F) * 0.16F);
        aimYawVelocity = approach(aimYawVelocity, desiredYawVelocity, yawAcceleration);
        aimPitchVelocity = approach(aimPitchVelocity, desiredPitchVelocity, pitchAcceleration);

        float movementFactor = Math.min(1.0F, distance / 8.0F);
        float yawStep = aimYawVelocity + nextAimNoise() * 0.20F * movementFactor;
        float pitchStep = aimPitchVelocity + nextAimNoise() * 0.16F * movementFactor;
        yawStep = constrainToDelta(yawStep, yawDelta);
        pitchStep = constrainToDelta(pitchStep, pitchDelta);
        setRotation(player, player.method_36454() + yawStep, player.method_36455() + pitchStep);
        return false;
    }

    private static float approach(float value, float target, float maximumDelta) {
        return value < target ? Math.min(value + maximumDelta, target) : Math.max(value - maximumDelta, target);
    }

    // Keeps a step pointing toward the target and never overshooting it
    private static float constrainToDelta(float proposed, float delta) {
        if (Math.signum(proposed) != Math.signum(delta)) {
            proposed = delta * 0.08F;
        }
        return Math.copySign(Math.min(Math.abs(proposed), Math.abs(delta)), delta);
    }

    // Xorshift step mapped to the range [-1, 1)
    private float nextAimNoise() {
        aimNoiseState ^= aimNoiseState << 13;
        aimNoiseState ^= aimNoiseState >>> 7;
        aimNoiseState ^= aimNoiseState << 17;
        return (aimNoiseState >>> 40) / 16_777_216.0F * 2.0F - 1.0F;
    }

    private void resetAimMotion() {
        aimYawVelocity = 0.0F;
        aimPitchVelocity = 0.0F;
    }

    private static Rotation rotationTo(class_746 player, class_243 target) {
        class_243 eye = player.method_33571();
        double dx = target.field_1352 - eye.field_1352;
        double dy = target.field_1351 - eye.field_1351;
        double dz = target.field_1350 - eye.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        return new Rotation(yaw, Math.clamp(pitch, -90.0F, 90.0F));
    }

    private static void setRotation(class_746 player, float yaw, float pitch) {
        player.method_36456(yaw);
        player.method_36457(Math.clamp(pitch, -90.0F, 90.0F));
    }

    private void keepRockSelected(class_746 player) {
        if (getSelectedHotbarSlot(player) != rockSlot) {
            setSelectedHotbarSlot(player, rockSlot);
        }
    }

    private void restoreSlot(class_746 player) {
        if (originalSlot >= 0 && originalSlot < 9) {
            setSelectedHotbarSlot(player, originalSlot);
        }
    }

    private static int getSelectedHotbarSlot(class_746 player) {
        return player.method_31548().method_67532();
    }

    private static void setSelectedHotbarSlot(class_746 player, int slot) {
        player.method_31548().method_61496(slot);
    }

    private static void clearInputs(class_310 client) {
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(false);
        client.field_1690.field_1894.method_23481(false);
        client.field_1690.field_1881.method_23481(false);
        client.field_1690.field_1913.method_23481(false);
        client.field_1690.field_1849.method_23481(false);
    }

    private void resetPlacement() {
        stage = PlacementStage.IDLE;
        targets = List.of();
        targetIndex = 0;
        attempts = 0;
        stageTicks = 0;
        stablePreviewTicks = 0;
        missingPreviewTicks = 0;
        rockSlot = -1;
        originalSlot = -1;
        rockCountBefore = 0;
        rockStackBefore = class_1799.field_8037;
        rockType = null;
        activeTarget = null;
        currentViewAttempt = false;
        sawInvalidPreview = false;
        placementProbe = Set.of();
        resetAimMotion();
    }

    @Environment(EnvType.CLIENT)
    enum TickResult {
        NONE,
        RUNNING,
        SUCCESS,
        NO_ITEM,
        NO_LOCATION,
        NO_PREVIEW,
        INVALID_PREVIEW,
        NO_CONFIRMATION
    }

    @Environment(EnvType.CLIENT)
    private enum PlacementStage {
        IDLE,
        SLOT_SETTLE,
        FIND_PREVIEW,
        WAIT_CONFIRMATION,
        WORLD_SETTLE
    }

    @Environment(EnvType.CLIENT)
    private enum PreviewState {
        NONE,
        VALID,
        INVALID
    }

    @Environment(EnvType.CLIENT)
    private record RockChoice(int slot, RustRockType type) {
    }

    @Environment(EnvType.CLIENT)
    private record PlacementTarget(class_2338 anchor, class_243 groundTop) {
    }

    @Environment(EnvType.CLIENT)
    private record Rotation(float yaw, float pitch) {
    }

    @Environment(EnvType.CLIENT)
    private record PreviewObservation(PreviewState state, Set<RustBlockPosition> positions) {
    }
}
