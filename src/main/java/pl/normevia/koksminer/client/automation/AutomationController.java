package pl.normevia.koksminer.client.automation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_10124;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_4174;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

import pl.normevia.koksminer.client.notification.NotificationCenter;
import pl.normevia.koksminer.client.notification.NotificationType;
import pl.normevia.koksminer.automation.CommandTriggerEvaluator;
import pl.normevia.koksminer.automation.DropAmountPlanner;
import pl.normevia.koksminer.automation.FoodSourcePlanner;
import pl.normevia.koksminer.automation.IntervalTimer;
import pl.normevia.koksminer.automation.InventorySlotMapper;
import pl.normevia.koksminer.automation.MovementDirection;
import pl.normevia.koksminer.automation.MovementPatternCursor;
import pl.normevia.koksminer.automation.MovementPatternPlanner;
import pl.normevia.koksminer.automation.PatternSegment;
import pl.normevia.koksminer.automation.ToolDurabilityEstimator;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.client.mixin.MouseAccessor;
import pl.normevia.koksminer.client.stats.RuntimeDataTracker;
import pl.normevia.koksminer.config.CommandTriggerType;
import pl.normevia.koksminer.config.DropMode;
import pl.normevia.koksminer.config.DropRule;
import pl.normevia.koksminer.config.EventLogLevel;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.MovementPatternType;
import pl.normevia.koksminer.config.ScheduledCommand;

@Environment(EnvType.CLIENT)
public final class AutomationController {
    /**
     * tickEating gives up on a session after this many ticks without reaching the hunger
     * threshold, and warns that food timed out.
     */
    private static final int EATING_TIMEOUT_TICKS = 200;
    /**
     * Backstop for a drop cycle: tickManagedDropCycle cancels once its tick counter exceeds this,
     * so a click that never takes effect cannot hold the screen open forever.
     */
    private static final int DROP_CYCLE_TIMEOUT_TICKS = 600;
    /**
     * After a command displayed as /repair is sent, the held tool's damage has this many ticks to
     * fall below its value at send time before automation stops with a repair timeout.
     */
    private static final int REPAIR_GRACE_TICKS = 40;
    /**
     * Minimum gap, in monotonic milliseconds, between two warnings from pushFoodWarning.
     */
    private static final long FOOD_WARNING_COOLDOWN_MS = 10000L;
    /**
     * Items that isSafeFood rejects whatever their components say, so neither findBestFoodSlot nor
     * the off-hand check ever picks them.
     */
    private static final Set<class_1792> UNSAFE_OR_SPECIAL_FOODS = Set.of(
            class_1802.field_8511, class_1802.field_8680, class_1802.field_8635, class_1802.field_8323,
            class_1802.field_8726, class_1802.field_8233, class_1802.field_8766, class_1802.field_8463,
            class_1802.field_8367
    );

    private final NotificationCenter notifications;
    private final RuntimeDataTracker runtimeData;
    /**
     * Holds a timer only for enabled, valid commands whose trigger is INTERVAL; the LinkedHashMap
     * keeps config order, and the map is rebuilt by resetTimers.
     */
    private final Map<ScheduledCommand, IntervalTimer> commandTimers = new LinkedHashMap<>();
    /**
     * For each enabled, valid command, the sessionBlocksMined value at the last reset or
     * BLOCKS_MINED send; the difference from the current count is the blocks mined since.
     */
    private final Map<ScheduledCommand, Long> commandBlockBaselines = new LinkedHashMap<>();
    /**
     * True once an INVENTORY_FULL command has fired, and set back to false only when the main
     * inventory stops being full, so one full inventory sends the command once.
     */
    private final Map<ScheduledCommand, Boolean> commandInventoryFullLatches = new LinkedHashMap<>();
    /**
     * True once a DURABILITY_USED command has fired; tickCommands re-arms it when the tool is
     * above the threshold or no damageable tool is held outside eating.
     */
    private final Map<ScheduledCommand, Boolean> commandDurabilityLatches = new LinkedHashMap<>();
    /**
     * Filled by collectPendingDrops and walked in order through pendingDropIndex during one drop
     * cycle.
     */
    private final List<PendingDrop> pendingDrops = new ArrayList<>();
    private final ToolDurabilityEstimator toolDurabilityEstimator = new ToolDurabilityEstimator();
    private final RustRockPlacementRuntime rustRockPlacement = new RustRockPlacementRuntime();
    /**
     * Recreated by every resetTimers call, which the constructor reaches through applyConfig, so
     * it is set from construction on.
     */
    private IntervalTimer dropTimer;

    /**
     * A normalized private copy; only applyConfig replaces it, so edits to the caller's object do
     * not reach a running session.
     */
    private KoksMinerConfig config;
    /**
     * Null when the planner returns no segments; the getters and applyMiningAndMovement treat null
     * as standing still.
     */
    private MovementPatternCursor movementCursor;
    private AutomationState state = AutomationState.STOPPED;

    /**
     * The world and player automation is bound to; onBlockBroken ignores other instances and tick
     * suspends when the client's pair changes by identity.
     */
    private class_638 runtimeWorld;
    private class_746 runtimePlayer;
    /**
     * Set by suspendForUnavailableContext; the next tick that sees a world and player rebinds to
     * them instead of suspending again.
     */
    private boolean contextUnavailable;
    /**
     * Makes the resume log after a suspension use the context variant of the message instead of
     * the plain one.
     */
    private boolean contextResumeLogPending;

    /**
     * Counts ticks in which automation acted; getActiveDurationMs multiplies it by
     * TICK_DURATION_MS.
     */
    private long activeTicks;
    /**
     * Blocks counted by onBlockBroken since start; saturatingIncrement keeps it at Long.MAX_VALUE
     * instead of wrapping.
     */
    private long sessionBlocksMined;
    /**
     * Item and hotbar slot of the tool being sampled; a change of either restarts the durability
     * estimate from the new damage.
     */
    private class_1792 trackedToolItem;
    private int trackedToolSlot = -1;
    private int trackedToolDamage = -1;
    /**
     * Set when closing the drop screen forced the mouse cursor lock while client.method_1569() was
     * false; synchronizeBackgroundCursorLock keeps or releases it each tick.
     */
    private boolean forcedBackgroundCursorLock;
    /**
     * Countdown of REPAIR_GRACE_TICKS started by beginRepairWait; while above zero mining and
     * movement are held off.
     */
    private int repairWaitTicks;
    /**
     * Damage of the held tool when the repair command was sent, or -1 when no wait is active; a
     * lower damage ends the wait as repaired.
     */
    private int repairDamageBefore = -1;

    private boolean eating;
    /**
     * Hotbar slot to restore after eating, or -1 when eating from the off hand, where the
     * selection is never changed.
     */
    private int originalHotbarSlot = -1;
    private int eatingHotbarSlot = -1;
    private class_1268 eatingHand;
    private int eatingTicks;
    /**
     * Count of the food stack when eating began; consumedFoodAmount and tickEating compare the
     * current count with it.
     */
    private int foodCountAtStart;
    private class_2561 eatingFoodName = class_2561.method_43473();
    /**
     * Copy of the food stack at the start, used both to match the stack later and to record what
     * was eaten.
     */
    private class_1799 eatingFoodStack = class_1799.field_8037;
    /**
     * Starts one cooldown in the past so the first warning passes: with now at 0, 0 - (-10000) =
     * 10000 is not below the cooldown.
     */
    private long lastFoodWarningMs = -FOOD_WARNING_COOLDOWN_MS;

    /**
     * Non-null exactly while a drop cycle runs; it is the screen this controller opened, and a
     * different current screen means the cycle was interrupted.
     */
    private class_490 internalDropScreen;
    /**
     * Screen to reopen after a manual test cycle ends; null for cycles started by the drop timer.
     */
    private class_437 dropReturnScreen;
    /**
     * True for cycles started by testDropCycle, which run even while stopped and leave the drop
     * timer alone when they end.
     */
    private boolean manualDropCycle;
    private int pendingDropIndex;
    private int dropWarmupTicks;
    private int dropSettleTicks;
    private int dropCycleTicks;
    /**
     * Stage of the keep-one sequence for the current pending slot; STACK mode never leaves READY.
     */
    private DropOperationStage dropOperationStage = DropOperationStage.READY;

    public AutomationController(
            KoksMinerConfig initialConfig,
            NotificationCenter notifications,
            RuntimeDataTracker runtimeData
    ) {
        this.notifications = notifications;
        this.runtimeData = runtimeData;
        // state is still STOPPED here, so applyConfig builds fresh timers and does not pause them.
        applyConfig(initialConfig);
    }

    public void applyConfig(KoksMinerConfig replacement) {
        // Any rust rock placement in progress is cancelled before the config changes under it,
        // using the static client instance since no client is passed in.
        rustRockPlacement.cancel(class_310.method_1551(), true);
        this.config = replacement.copy();
        this.config.normalize();
        configureMovementCursor();
        // Drop cycle state is forgotten and the tool estimate restarts, because rules and tool
        // settings may differ in the new config.
        clearDropCycleState();
        clearToolDurabilityEstimate();
        repairWaitTicks = 0;
        repairDamageBefore = -1;
        final long now = NotificationCenter.monotonicMs();
        // Timers restart from now; if automation is paused on a screen they are frozen at once so
        // no countdown runs while the screen stays open.
        resetTimers(now);
        if (state == AutomationState.PAUSED_SCREEN) {
            pauseTimers(now);
        }
    }

    /**
     * Starts when stopped; any other state, including a paused one, counts as running and is
     * stopped with the manual reason.
     */
    public void toggle(class_310 client) {
        if (state == AutomationState.STOPPED) {
            start(client);
        } else {
            stop(client, KoksMinerTexts.text("notification.koksminer.stopped.manual"), true);
        }
    }

    /**
     * Requires a world, a player, a connection from method_1562 and method_5805 on the player;
     * otherwise it logs, notifies and returns false with all state untouched.
     */
    public boolean start(class_310 client) {
        if (client.field_1687 == null
                || client.field_1724 == null
                || client.method_1562() == null
                || !client.field_1724.method_5805()) {
            runtimeData.log(
                    EventLogLevel.ERROR,
                    KoksMinerTexts.text("log.koksminer.start_failed")
            );
            notifications.push(
                    NotificationType.ERROR,
                    KoksMinerTexts.text("notification.koksminer.error.title"),
                    KoksMinerTexts.text("notification.koksminer.error.no_world")
            );
            return false;
        }

        // Clears any leftover eating session without counting food or notifying, and drops any
        // placement left from before.
        finishEating(client, false, false);
        rustRockPlacement.cancel(client, true);
        runtimeWorld = client.field_1687;
        runtimePlayer = client.field_1724;
        contextUnavailable = false;
        contextResumeLogPending = false;
        // If a screen is open at start, automation begins paused; the first tick without a screen
        // resumes it and starts the timers.
        state = client.field_1755 == null ? AutomationState.RUNNING : AutomationState.PAUSED_SCREEN;
        activeTicks = 0L;
        sessionBlocksMined = 0L;
        repairWaitTicks = 0;
        repairDamageBefore = -1;
        clearToolDurabilityEstimate();
        final long now = NotificationCenter.monotonicMs();
        // Rebuilds the movement cursor and all timers from now, then freezes them at once when
        // starting paused.
        resetRuntime(now);
        if (state == AutomationState.PAUSED_SCREEN) {
            pauseTimers(now);
        }
        runtimeData.recordSessionStarted();
        runtimeData.log(
                EventLogLevel.SUCCESS, KoksMinerTexts.text("log.koksminer.started")
        );
        if (state == AutomationState.PAUSED_SCREEN) {
            runtimeData.log(
                    EventLogLevel.INFO, KoksMinerTexts.text("log.koksminer.paused")
            );
        }
        notifications.push(
                NotificationType.SUCCESS,
                KoksMinerTexts.text("notification.koksminer.started.title"),
                KoksMinerTexts.text("notification.koksminer.started.message")
        );
        return true;
    }

    /**
     * Teardown runs even when already stopped, so a stray drop screen or eating session is still
     * cleaned up; only the log and notification depend on wasActive.
     */
    public void stop(
            class_310 client,
            class_2561 reason,
            boolean notify
    ) {
        final boolean wasActive = state != AutomationState.STOPPED;
        finishEating(client, false, false);
        rustRockPlacement.cancel(client, true);
        // Passing true closes the owned drop screen; a manual cycle may then reopen its return
        // screen, an automatic one resets the drop timer.
        cancelDropCycle(client, NotificationCenter.monotonicMs(), true);
        if (client.field_1761 != null) {
            client.field_1761.method_2925();
        }
        releaseSyntheticInputs(client);
        state = AutomationState.STOPPED;
        runtimeWorld = null;
        runtimePlayer = null;
        contextUnavailable = false;
        contextResumeLogPending = false;
        clearToolDurabilityEstimate();
        repairWaitTicks = 0;
        repairDamageBefore = -1;
        // Cursor and timers are rebuilt so a later start does not inherit old countdowns.
        resetRuntime(NotificationCenter.monotonicMs());
        if (wasActive) {
            runtimeData.log(
                    EventLogLevel.INFO,
                    KoksMinerTexts.text("log.koksminer.stopped", reason)
            );
        }
        if (notify && wasActive) {
            notifications.push(
                    NotificationType.INFO,
                    KoksMinerTexts.text("notification.koksminer.stopped.title"),
                    reason
            );
        }
    }

    /**
     * Suspends instead of stopping: state stays PAUSED_SCREEN with contextUnavailable set, so
     * automation resumes once a world and player are back.
     */
    public void onDisconnected(class_310 client) {
        suspendForUnavailableContext(client);
    }

    /**
     * Counts a block only while RUNNING, not eating, with mining enabled, and only for the bound
     * world and player, compared by identity.
     */
    public void onBlockBroken(
            class_638 world,
            class_746 player,
            class_2338 pos,
            class_2680 previousState
    ) {
        if (state != AutomationState.RUNNING
                || eating
                || !config.miningEnabled
                || world != runtimeWorld
                || player != runtimePlayer) {
            return;
        }
        runtimeData.recordBlockMined();
        sessionBlocksMined = saturatingIncrement(sessionBlocksMined);
        // Rust rock placement sees every counted break together with the current enable flag,
        // which it may ignore when disabled.
        rustRockPlacement.onBlockBroken(
                world,
                pos,
                previousState,
                isRustRockPlacementEnabled()
        );
    }

    /**
     * Steps run in priority order and each return hands the tick to that step alone, so moving one
     * changes which features can run at the same time.
     */
    public void tick(class_310 client) {
        // Runs before the stopped check so a forced cursor lock can still be released after
        // automation has stopped.
        synchronizeBackgroundCursorLock(client);
        // When stopped, only a running drop screen, which can only be a manual test cycle, keeps
        // the tick going.
        if (state == AutomationState.STOPPED && internalDropScreen == null) {
            return;
        }
        // Without a world, player or connection, a manual test cycle is cancelled without closing
        // its screen, and a running session suspends; suspend does nothing when stopped.
        if (client.field_1687 == null || client.field_1724 == null || client.method_1562() == null) {
            if (manualDropCycle) {
                cancelDropCycle(client, NotificationCenter.monotonicMs(), false);
            }
            suspendForUnavailableContext(client);
            return;
        }
        // A manual test cycle takes the whole tick and bypasses every automation step, even while
        // automation is running.
        if (manualDropCycle) {
            tickManualDropCycle(client);
            return;
        }
        if (state == AutomationState.STOPPED) {
            return;
        }
        // Player failing method_5805 or with method_6032 at or below zero suspends the session,
        // the same path as a disconnect.
        if (!client.field_1724.method_5805() || client.field_1724.method_6032() <= 0.0F) {
            suspendForUnavailableContext(client);
            return;
        }
        // After a suspension the current pair is adopted; otherwise a different world or player
        // instance means the bound context is gone and the session suspends.
        if (contextUnavailable) {
            bindAvailableContext(client);
        } else if (client.field_1687 != runtimeWorld || client.field_1724 != runtimePlayer) {
            suspendForUnavailableContext(client);
            return;
        }

        // An automatic drop cycle owns the tick while its screen is current; a physical movement
        // key still stops everything, and a replaced screen cancels the cycle without closing
        // anything.
        if (internalDropScreen != null) {
            if (isPhysicalMovementPressed(client)) {
                stop(
                        client,
                        KoksMinerTexts.text("notification.koksminer.stopped.movement_key"),
                        true
                );
                return;
            }
            if (client.field_1755 == internalDropScreen) {
                activeTicks++;
                runtimeData.recordActiveTick();
                // Inventory clicks happen with no movement or attack held, and the tick still
                // counts as active time.
                clearMovementAndAttack(client.field_1690);
                tickManagedDropCycle(client, NotificationCenter.monotonicMs());
                return;
            }
            cancelDropCycle(client, NotificationCenter.monotonicMs(), false);
        }

        // Any other open screen pauses once; enterScreenPause returns early on later ticks while
        // already paused.
        if (client.field_1755 != null) {
            enterScreenPause(client);
            return;
        }
        // First tick without a screen after a pause; the resume log names the context variant when
        // the pause came from suspendForUnavailableContext.
        if (state == AutomationState.PAUSED_SCREEN) {
            state = AutomationState.RUNNING;
            resumeTimers(NotificationCenter.monotonicMs());
            final String logKey = contextResumeLogPending
                    ? "log.koksminer.resumed.context" : "log.koksminer.resumed";
            contextResumeLogPending = false;
            runtimeData.log(EventLogLevel.INFO, KoksMinerTexts.text(logKey));
        }
        // A movement key pressed on the real keyboard or mouse stops automation, checked after
        // resuming so it also applies on the first tick back.
        if (isPhysicalMovementPressed(client)) {
            stop(
                    client,
                    KoksMinerTexts.text("notification.koksminer.stopped.movement_key"),
                    true
            );
            return;
        }

        activeTicks++;
        runtimeData.recordActiveTick();
        final long now = NotificationCenter.monotonicMs();
        // Placement is allowed to act only when not eating and no repair wait runs; its result
        // decides whether the rest of the tick is skipped.
        final RustRockPlacementRuntime.TickResult rustPlacementResult =
                rustRockPlacement.tick(
                        client,
                        isRustRockPlacementEnabled(),
                        !eating && repairWaitTicks <= 0
                );
        if (handleRustPlacementResult(rustPlacementResult)) {
            return;
        }
        // Sampling comes before the repair wait so a repaired tool restarts the durability
        // estimate on the same tick.
        sampleToolDurability(client.field_1724);
        if (tickRepairWait(client)) {
            return;
        }
        // A command sent here may start a repair wait, in which case the player is held still for
        // the rest of this tick.
        tickCommands(client, now);
        if (repairWaitTicks > 0) {
            clearMovementAndAttack(client.field_1690);
            return;
        }
        // Example: a held tool with maximum 1561 and damage 1551 has 10 remaining; with a limit of
        // 10 automation stops and the message names the tool and the 10.
        if (config.miningEnabled && isToolAtDurabilityLimit(client.field_1724)) {
            final class_1799 heldStack = client.field_1724.method_6047();
            final int remaining = heldStack.method_7936() - heldStack.method_7919();
            stop(
                    client,
                    KoksMinerTexts.text(
                            "notification.koksminer.stopped.tool_durability",
                            heldStack.method_7964(),
                            remaining
                    ),
                    true
            );
            return;
        }

        // An ongoing eating session owns the tick until finishEating ends it.
        if (eating) {
            tickEating(client, now);
            return;
        }
        // If no safe food is found startEating returns false, so drops and mining continue this
        // tick.
        if (shouldStartEating(client.field_1724) && startEating(client, now)) {
            return;
        }
        if (tickDrops(client, now)) {
            return;
        }

        applyMiningAndMovement(client);
    }

    public AutomationState getState() {
        return state;
    }

    public boolean isEating() {
        return eating;
    }

    public boolean isDropCycleActive() {
        return internalDropScreen != null;
    }

    /**
     * Only ticks that acted count, so paused time is excluded.
     */
    public long getActiveDurationMs() {
        return activeTicks * MovementPatternPlanner.TICK_DURATION_MS;
    }

    /**
     * Defaults for when no cursor exists, for example with an empty movement plan.
     */
    public MovementDirection getCurrentDirection() {
        return movementCursor == null
                ? MovementDirection.RIGHT : movementCursor.currentDirection();
    }

    public double getMovementProgress() {
        return movementCursor == null ? 0.0 : movementCursor.progress();
    }

    public int getCurrentSegmentIndex() {
        return movementCursor == null ? 0 : movementCursor.segmentIndex();
    }

    public int getSegmentCount() {
        return movementCursor == null ? 0 : movementCursor.segmentCount();
    }

    /**
     * Only INTERVAL timers count, so -1 is returned while stopped, with commands disabled, or when
     * no interval command exists even if other triggers are configured.
     */
    public long getNextCommandRemainingMs() {
        return state == AutomationState.STOPPED || !config.commandsEnabled
                ? -1L : minimumRemaining(commandTimers);
    }

    /**
     * One entry per enabled, valid command in config order; remaining shows -1 while stopped, and
     * ready is reported only while RUNNING, not while paused.
     */
    public List<CommandCountdown> getCommandCountdowns() {
        if (!config.commandsEnabled) {
            return List.of();
        }
        final long now = NotificationCenter.monotonicMs();
        final List<CommandCountdown> countdowns = new ArrayList<>();
        for (ScheduledCommand command : config.commands) {
            if (!command.enabled || !command.isValid()) {
                continue;
            }
            // Reads the player from the static client instance, which may be null; commandProgress
            // handles a null player.
            final CommandProgress progress = commandProgress(
                    command, class_310.method_1551().field_1724, now
            );
            countdowns.add(
                    new CommandCountdown(
                            commandDisplayName(command),
                            command.triggerType,
                            state == AutomationState.STOPPED ? -1L : progress.remaining(),
                            progress.target(),
                            state == AutomationState.RUNNING && progress.ready()
                    )
            );
        }
        return List.copyOf(countdowns);
    }

    /**
     * -1 hides the countdown while stopped, with drops disabled, while eating, or when no drop
     * rule is enabled.
     */
    public long getNextDropRemainingMs() {
        return state == AutomationState.STOPPED
                || !config.dropsEnabled
                || eating
                || dropTimer == null
                || !hasEnabledDropRules()
                ? -1L : dropTimer.remainingMs(NotificationCenter.monotonicMs());
    }

    /**
     * Example: with a 60000 ms interval and 15000 ms remaining, progress is 1 - 15000 / 60000 =
     * 0.75.
     */
    public double getDropProgress() {
        final long remaining = getNextDropRemainingMs();
        return intervalProgress(remaining, config.dropIntervalMs);
    }

    /**
     * Reads the held stack of the static client's player; remaining is clamped at zero and the
     * break estimate comes from samples taken during mining.
     */
    public ToolDurabilitySnapshot getToolDurabilitySnapshot() {
        final class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return ToolDurabilitySnapshot.EMPTY;
        }
        final class_1799 stack = player.method_6047();
        if (stack.method_7960() || !stack.method_7963()) {
            return ToolDurabilitySnapshot.EMPTY;
        }
        final int maximum = stack.method_7936();
        final int remaining = Math.max(0, maximum - stack.method_7919());
        return new ToolDurabilitySnapshot(
                remaining,
                maximum,
                toolDurabilityEstimator.estimateRemainingMs(remaining)
        );
    }

    /**
     * Feeds the estimator one sample per tick of TICK_DURATION_MS with the current damage, so its
     * estimate follows the damage rate while mining.
     */
    private void sampleToolDurability(class_746 player) {
        final class_1799 stack = player.method_6047();
        final int selectedSlot = getSelectedHotbarSlot(player);
        if (!config.miningEnabled) {
            clearToolDurabilityEstimate();
            return;
        }
        // Skipped rather than cleared while eating or waiting for repair, so food in the hand or a
        // paused wait does not throw away the tracked tool.
        if (eating || repairWaitTicks > 0) {
            return;
        }
        if (stack.method_7960() || !stack.method_7963()) {
            clearToolDurabilityEstimate();
            return;
        }
        // A different item or hotbar slot is a new tool; the estimate restarts from its current
        // damage without taking a sample.
        if (trackedToolItem != stack.method_7909() || trackedToolSlot != selectedSlot) {
            trackedToolItem = stack.method_7909();
            trackedToolSlot = selectedSlot;
            trackedToolDamage = stack.method_7919();
            toolDurabilityEstimator.reset(stack.method_7919());
            return;
        }
        // Lower damage than last seen means the tool was repaired, so the estimate restarts from
        // the new damage instead of taking a negative sample.
        if (stack.method_7919() < trackedToolDamage) {
            trackedToolDamage = stack.method_7919();
            toolDurabilityEstimator.reset(stack.method_7919());
            repairWaitTicks = 0;
            repairDamageBefore = -1;
            return;
        }
        toolDurabilityEstimator.sample(
                MovementPatternPlanner.TICK_DURATION_MS,
                stack.method_7919()
        );
        trackedToolDamage = stack.method_7919();
    }

    private void clearToolDurabilityEstimate() {
        trackedToolItem = null;
        trackedToolSlot = -1;
        trackedToolDamage = -1;
        toolDurabilityEstimator.clear();
    }

    /**
     * Runs the drop rules of a draft config once, even while automation is stopped; preconditions
     * match tickDrops plus a running check, and failures only notify.
     */
    public boolean testDropCycle(
            class_310 client,
            KoksMinerConfig draft,
            class_437 returnScreen
    ) {
        final class_746 player = client.field_1724;
        if (internalDropScreen != null
                || player == null
                || client.field_1687 == null
                || client.method_1562() == null
                || client.field_1761 == null
                || !player.method_5805()
                || player.method_56992()
                || player.field_7512 != player.field_7498
                || !player.field_7498.method_34255().method_7960()) {
            notifications.push(
                    NotificationType.WARNING,
                    KoksMinerTexts.text("notification.koksminer.drop.title"),
                    KoksMinerTexts.text("notification.koksminer.drop.test_unavailable")
            );
            return false;
        }
        // collectPendingDrops fills the shared pendingDrops list from the draft rules, not the
        // active config.
        if (!collectPendingDrops(player, draft.dropRules)) {
            notifications.push(
                    NotificationType.INFO,
                    KoksMinerTexts.text("notification.koksminer.drop.title"),
                    KoksMinerTexts.text("notification.koksminer.drop.test_empty")
            );
            return false;
        }
        // Set before opening the screen so the next tick routes to tickManualDropCycle.
        manualDropCycle = true;
        dropReturnScreen = returnScreen;
        openDropScreen(client, player);
        return true;
    }

    /**
     * Ends the test when the player is gone or fails method_5805; when the screen was closed with
     * nothing opened in its place, the return screen is reopened, while a screen that replaced it
     * is left alone.
     */
    private void tickManualDropCycle(class_310 client) {
        if (client.field_1724 == null || !client.field_1724.method_5805()) {
            cancelDropCycle(client, NotificationCenter.monotonicMs(), false);
            return;
        }
        if (client.field_1755 != internalDropScreen) {
            final boolean restore = client.field_1755 == null;
            final class_437 returnScreen = dropReturnScreen;
            cancelDropCycle(client, NotificationCenter.monotonicMs(), false);
            if (restore && returnScreen != null) {
                client.method_1507(returnScreen);
            }
            return;
        }
        clearMovementAndAttack(client.field_1690);
        tickManagedDropCycle(client, NotificationCenter.monotonicMs());
    }

    /**
     * Idempotent while paused; eating ends without resetting the drop countdown, so pauseTimers
     * freezes the drop timer with its current remaining time.
     */
    private void enterScreenPause(class_310 client) {
        if (state == AutomationState.PAUSED_SCREEN) {
            return;
        }
        finishEating(client, false, false, false);
        rustRockPlacement.cancel(client, true);
        releaseSyntheticInputs(client);
        state = AutomationState.PAUSED_SCREEN;
        pauseTimers(NotificationCenter.monotonicMs());
        runtimeData.log(
                EventLogLevel.INFO, KoksMinerTexts.text("log.koksminer.paused")
        );
    }

    /**
     * Tears down like stop but keeps state PAUSED_SCREEN with contextUnavailable set, so timers
     * are frozen instead of reset and tick rebinds and resumes later; repeated calls do nothing.
     */
    private void suspendForUnavailableContext(class_310 client) {
        if (state == AutomationState.STOPPED || contextUnavailable) {
            return;
        }
        final long now = NotificationCenter.monotonicMs();
        finishEating(client, false, false, false);
        rustRockPlacement.cancel(client, true);
        // For an automatic cycle this resets the drop timer first, and pauseTimers below then
        // freezes that fresh interval.
        cancelDropCycle(client, now, true);
        if (client.field_1761 != null) {
            client.field_1761.method_2925();
        }
        releaseSyntheticInputs(client);
        clearToolDurabilityEstimate();
        repairWaitTicks = 0;
        repairDamageBefore = -1;
        runtimeWorld = null;
        runtimePlayer = null;
        contextUnavailable = true;
        contextResumeLogPending = true;
        state = AutomationState.PAUSED_SCREEN;
        pauseTimers(now);
        runtimeData.log(
                EventLogLevel.INFO,
                KoksMinerTexts.text("log.koksminer.paused.context")
        );
    }

    /**
     * Adopts the client's current world and player and rebuilds the movement cursor from the
     * config.
     */
    private void bindAvailableContext(class_310 client) {
        runtimeWorld = client.field_1687;
        runtimePlayer = client.field_1724;
        contextUnavailable = false;
        configureMovementCursor();
    }

    private void resetRuntime(long now) {
        configureMovementCursor();
        resetTimers(now);
    }

    /**
     * An empty plan clears the cursor; an existing cursor is reconfigured in place rather than
     * replaced.
     */
    private void configureMovementCursor() {
        final List<PatternSegment> segments = MovementPatternPlanner.plan(
                config.movement.pattern,
                config.movement.rows,
                config.movement.length
        );
        if (segments.isEmpty()) {
            movementCursor = null;
        } else if (movementCursor == null) {
            movementCursor = new MovementPatternCursor(segments, config.movement.cellDurationMs);
        } else {
            movementCursor.configure(segments, config.movement.cellDurationMs);
        }
    }

    /**
     * Only enabled, valid commands get entries, and only INTERVAL ones get a timer; every entry
     * starts with the current block count as baseline and both latches open.
     */
    private void resetTimers(long now) {
        commandTimers.clear();
        commandBlockBaselines.clear();
        commandInventoryFullLatches.clear();
        commandDurabilityLatches.clear();
        for (ScheduledCommand command : config.commands) {
            if (command.enabled && command.isValid()) {
                if (command.triggerType == CommandTriggerType.INTERVAL) {
                    commandTimers.put(command, new IntervalTimer(command.triggerValue, now));
                }
                commandBlockBaselines.put(command, sessionBlocksMined);
                commandInventoryFullLatches.put(command, false);
                commandDurabilityLatches.put(command, false);
            }
        }
        // The drop timer is rebuilt from the config interval on every reset, independent of
        // commands.
        dropTimer = new IntervalTimer(config.dropIntervalMs, now);
    }

    /**
     * Pausing and resuming shift all timers together, so time spent paused does not count toward
     * any interval.
     */
    private void pauseTimers(long now) {
        commandTimers.values().forEach(timer -> timer.pause(now));
        if (dropTimer != null) {
            dropTimer.pause(now);
        }
    }

    private void resumeTimers(long now) {
        commandTimers.values().forEach(timer -> timer.resume(now));
        if (dropTimer != null) {
            dropTimer.resume(now);
        }
    }

    /**
     * Picks up the current configured interval and restarts the countdown from now, so the next
     * drop waits a full interval.
     */
    private void resetDropTimer(long now) {
        if (dropTimer == null) {
            dropTimer = new IntervalTimer(config.dropIntervalMs, now);
        } else {
            dropTimer.setInterval(config.dropIntervalMs);
            dropTimer.reset(now);
        }
    }

    /**
     * Sends at most one command per tick: the loop returns after the first ready command whether
     * sending succeeded or failed, so earlier commands in config order take priority.
     */
    private void tickCommands(class_310 client, long now) {
        if (!config.commandsEnabled || client.method_1562() == null) {
            return;
        }
        for (ScheduledCommand command : config.commands) {
            if (!command.enabled || !command.isValid()) {
                continue;
            }
            // An INVENTORY_FULL latch re-arms as soon as the inventory is no longer full, before
            // readiness is evaluated.
            if (command.triggerType == CommandTriggerType.INVENTORY_FULL
                    && !isMainInventoryFull(client.field_1724)) {
                commandInventoryFullLatches.put(command, false);
            }
            if (command.triggerType == CommandTriggerType.DURABILITY_USED) {
                final long remaining = remainingToolDurability(client.field_1724);
                // A durability trigger re-arms once the tool is above the threshold or no
                // damageable tool is held, for example after a repair or a tool swap; the food
                // held while eating is no swap.
                if ((remaining < 0L && !eating) || remaining > command.triggerValue) {
                    commandDurabilityLatches.put(command, false);
                }
            }
            if (!CommandTriggerEvaluator.isReady(
                    command,
                    commandTriggerContext(command, client.field_1724, now)
            )) {
                continue;
            }
            // The trigger is consumed only after the send returns, so a send that throws leaves it
            // ready and it is tried again next tick.
            try {
                client.method_1562().method_45730(commandPayload(command));
                consumeCommandTrigger(command, now);
                // The repair wait is keyed on the first word of the command, case-insensitive, and
                // starts only if beginRepairWait finds a damaged tool.
                if ("/repair".equalsIgnoreCase(commandDisplayName(command))) {
                    beginRepairWait(client.field_1724);
                }
                runtimeData.recordCommandSent(commandDisplayName(command));
                notifications.push(
                        NotificationType.SUCCESS,
                        KoksMinerTexts.text("notification.koksminer.command.title"),
                        KoksMinerTexts.text(
                                "notification.koksminer.command.sent",
                                commandDisplayName(command)
                        )
                );
            } catch (RuntimeException exception) {
                runtimeData.log(
                        EventLogLevel.ERROR,
                        KoksMinerTexts.text(
                                "log.koksminer.command_failed",
                                commandDisplayName(command)
                        )
                );
                notifications.push(
                        NotificationType.ERROR,
                        KoksMinerTexts.text("notification.koksminer.error.title"),
                        KoksMinerTexts.text(
                                "notification.koksminer.command.failed",
                                commandDisplayName(command)
                        )
                );
            }
            return;
        }
    }

    /**
     * Builds the evaluator's view of one command: interval due, inventory full, latch states,
     * blocks since baseline clamped at zero, and remaining durability, which is -1 without a tool.
     */
    private CommandTriggerEvaluator.Context commandTriggerContext(
            ScheduledCommand command,
            class_746 player,
            long now
    ) {
        final IntervalTimer timer = commandTimers.get(command);
        // A command without a baseline entry uses the current count, so it sees zero blocks mined.
        final long baseline = commandBlockBaselines.getOrDefault(command, sessionBlocksMined);
        return new CommandTriggerEvaluator.Context(
                timer != null && timer.isDue(now),
                player != null && isMainInventoryFull(player),
                commandInventoryFullLatches.getOrDefault(command, false),
                Math.max(0L, sessionBlocksMined - baseline),
                remainingToolDurability(player),
                commandDurabilityLatches.getOrDefault(command, false)
        );
    }

    /**
     * Each trigger type marks only its own state: the interval restarts, a latch closes, or the
     * block baseline moves to the current count.
     */
    private void consumeCommandTrigger(ScheduledCommand command, long now) {
        switch (command.triggerType) {
            case INTERVAL -> {
                final IntervalTimer timer = commandTimers.get(command);
                if (timer != null) {
                    timer.markExecuted(now);
                }
            }
            case INVENTORY_FULL -> commandInventoryFullLatches.put(command, true);
            case BLOCKS_MINED -> commandBlockBaselines.put(command, sessionBlocksMined);
            case DURABILITY_USED -> commandDurabilityLatches.put(command, true);
        }
    }

    /**
     * Starts the wait only if the held stack is damageable and already damaged; with zero damage a
     * repair could not be detected by a drop in damage.
     */
    private void beginRepairWait(class_746 player) {
        final class_1799 held = player == null ? class_1799.field_8037 : player.method_6047();
        if (held.method_7960() || !held.method_7963() || held.method_7919() <= 0) {
            return;
        }
        repairDamageBefore = held.method_7919();
        repairWaitTicks = REPAIR_GRACE_TICKS;
    }

    /**
     * Returns true when it claimed the tick. Example: damage 300 at send; while damage stays 300
     * the count falls from 40 and at zero automation stops; damage 0 or a non-damageable held
     * stack ends the wait and returns false.
     */
    private boolean tickRepairWait(class_310 client) {
        if (repairWaitTicks <= 0 || client.field_1724 == null) {
            return false;
        }
        final class_1799 held = client.field_1724.method_6047();
        if (held.method_7960() || !held.method_7963() || held.method_7919() < repairDamageBefore) {
            repairWaitTicks = 0;
            repairDamageBefore = -1;
            return false;
        }
        repairWaitTicks--;
        if (repairWaitTicks <= 0) {
            repairDamageBefore = -1;
            stop(
                    client,
                    KoksMinerTexts.text("notification.koksminer.stopped.repair_timeout"),
                    true
            );
            return true;
        }
        clearMovementAndAttack(client.field_1690);
        return true;
    }

    /**
     * Turns a command's trigger state into remaining and target values for getCommandCountdowns;
     * ready uses the same evaluator as tickCommands.
     */
    private CommandProgress commandProgress(
            ScheduledCommand command,
            class_746 player,
            long now
    ) {
        final CommandTriggerEvaluator.Context context =
                commandTriggerContext(command, player, now);
        return switch (command.triggerType) {
            case INTERVAL -> {
                final IntervalTimer timer = commandTimers.get(command);
                final long target = command.triggerValue;
                // remaining ends up clamped to between zero and target. Example: target 60000 with
                // 20000 left gives completed 40000 and remaining 20000; a negative remaining gives
                // completed above target, which is capped, so remaining shows 0.
                final long remaining = timer == null ? target : timer.remainingMs(now);
                final long completed = Math.max(0L, target - remaining);
                yield new CommandProgress(
                        Math.max(0L, target - Math.min(target, completed)),
                        target,
                        CommandTriggerEvaluator.isReady(command, context)
                );
            }
            // Example: with a trigger of 500 blocks and 120 mined since the baseline, 380 remain
            // out of 500.
            case BLOCKS_MINED -> new CommandProgress(
                    Math.max(0L, command.triggerValue - context.blocksSinceLastExecution()),
                    command.triggerValue,
                    CommandTriggerEvaluator.isReady(command, context)
            );
            // Shown as 0 of 1 when the inventory is full and 1 of 1 otherwise.
            case INVENTORY_FULL -> new CommandProgress(
                    context.inventoryFull() ? 0L : 1L,
                    1L,
                    CommandTriggerEvaluator.isReady(command, context)
            );
            // remaining is the tool's durability, or -1 without a damageable tool; the target is
            // the tool maximum, or the trigger value when no tool is held, at least 1 either way.
            case DURABILITY_USED -> {
                final long remaining = context.remainingToolDurability();
                final class_1799 stack = player == null ? class_1799.field_8037 : player.method_6047();
                final long maximum = stack.method_7960() || !stack.method_7963()
                        ? Math.max(1L, command.triggerValue)
                        : Math.max(1L, stack.method_7936());
                yield new CommandProgress(
                        remaining,
                        maximum,
                        CommandTriggerEvaluator.isReady(command, context)
                );
            }
        };
    }

    /**
     * Returns -1 for no player or no damageable held stack, otherwise maximum minus damage clamped
     * at zero.
     */
    private static long remainingToolDurability(class_746 player) {
        if (player == null) {
            return -1L;
        }
        final class_1799 stack = player.method_6047();
        if (stack.method_7960() || !stack.method_7963()) {
            return -1L;
        }
        return Math.max(
                0,
                stack.method_7936() - stack.method_7919()
        );
    }

    /**
     * Full only if each slot from 0 up to INVENTORY_SLOT_COUNT is occupied and its count is at
     * least method_7914; a single empty or short slot returns false.
     */
    private static boolean isMainInventoryFull(class_746 player) {
        for (int slot = 0; slot < InventorySlotMapper.INVENTORY_SLOT_COUNT; slot++) {
            final class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7960() || stack.method_7947() < stack.method_7914()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only when drops are enabled, the player's field_7512 is field_7498, the cursor stack is
     * empty, method_56992 is false and the timer is due.
     */
    private boolean tickDrops(class_310 client, long now) {
        final class_746 player = client.field_1724;
        if (!config.dropsEnabled
                || player == null
                || client.field_1761 == null
                || player.method_56992()
                || player.field_7512 != player.field_7498
                || !player.field_7498.method_34255().method_7960()
                || dropTimer == null
                || !dropTimer.isDue(now)) {
            return false;
        }
        // With nothing matching the rules the timer restarts, so the rules are not re-scanned
        // every tick until something appears.
        if (!collectPendingDrops(player, config.dropRules)) {
            resetDropTimer(now);
            return false;
        }
        manualDropCycle = false;
        dropReturnScreen = null;
        openDropScreen(client, player);
        return true;
    }

    /**
     * Rules are keyed by inventory slot; disabled rules, empty slots and slots for which
     * DropAmountPlanner gives zero are skipped, and each remaining slot is stored with a stack
     * copy and its count so later steps can tell whether it changed.
     */
    private boolean collectPendingDrops(
            class_746 player,
            Map<Integer, DropRule> rules
    ) {
        pendingDrops.clear();
        for (Map.Entry<Integer, DropRule> entry : rules.entrySet()) {
            final int inventorySlot = entry.getKey();
            final DropRule rule = entry.getValue();
            if (!rule.enabled) {
                continue;
            }
            final class_1799 stack = player.method_31548().method_5438(inventorySlot);
            if (stack.method_7960()
                    || DropAmountPlanner.amountToDrop(rule.mode, stack.method_7947()) == 0) {
                continue;
            }
            pendingDrops.add(new PendingDrop(
                    inventorySlot,
                    rule.mode,
                    stack.method_7972(),
                    stack.method_7947()
            ));
        }
        return !pendingDrops.isEmpty();
    }

    /**
     * The one warmup tick means the first click comes two ticks after the screen opens: the next
     * tick only counts it down.
     */
    private void openDropScreen(class_310 client, class_746 player) {
        pendingDropIndex = 0;
        dropWarmupTicks = 1;
        dropSettleTicks = 0;
        dropCycleTicks = 0;

        // Stop held controls before the inventory screen opens.
        clearMovementAndAttack(client.field_1690);
        internalDropScreen = new class_490(player);
        client.method_1507(internalDropScreen);
    }

    /**
     * Performs at most one inventory action per tick so each click can take effect before the next
     * check; any loss of the player, of field_1761 or of field_7498 as field_7512 cancels and
     * closes.
     */
    private void tickManagedDropCycle(class_310 client, long now) {
        final class_746 player = client.field_1724;
        if (player == null
                || client.field_1761 == null
                || player.field_7512 != player.field_7498) {
            cancelDropCycle(client, now, true);
            return;
        }

        dropCycleTicks++;
        if (dropCycleTicks > DROP_CYCLE_TIMEOUT_TICKS) {
            final class_2561 message = KoksMinerTexts.text(
                    "notification.koksminer.drop.timeout"
            );
            runtimeData.log(EventLogLevel.WARNING, message, false);
            notifications.push(
                    NotificationType.WARNING,
                    KoksMinerTexts.text("notification.koksminer.drop.title"),
                    message
            );
            cancelDropCycle(client, now, true);
            return;
        }

        if (dropWarmupTicks > 0) {
            dropWarmupTicks--;
            return;
        }

        if (pendingDropIndex < pendingDrops.size()) {
            final PendingDrop pending = pendingDrops.get(pendingDropIndex);
            final class_1799 current = player.method_31548().method_5438(pending.inventorySlot());
            // STACK mode is a single click with button 1; if the slot no longer matches its
            // snapshot item and count it is skipped, and the cursor must be empty first.
            if (pending.mode() == DropMode.STACK) {
                if (!player.field_7498.method_34255().method_7960()) {
                    cancelDropCycle(client, now, true);
                    return;
                }
                if (!matches(pending.snapshot(), current, pending.beforeCount())) {
                    pendingDropIndex++;
                    return;
                }
                clickInventorySlot(
                        client,
                        player,
                        pending.inventorySlot(),
                        1,
                        class_1713.field_7795
                );
                pendingDropIndex++;
                return;
            }

            tickKeepOneDrop(client, player, pending, current, now);
            return;
        }

        // After the last pending slot, waits two more ticks before recording results: the first
        // sets the counter to 2, the next lowers it to 1, the third reaches 0 and finishes.
        if (dropSettleTicks == 0) {
            dropSettleTicks = 2;
            return;
        }
        dropSettleTicks--;
        if (dropSettleTicks > 0) {
            return;
        }

        // Results are recorded from the actual slot contents before state is cleared, since
        // clearDropCycleState empties pendingDrops.
        recordCompletedDrops(player);
        final boolean wasManual = manualDropCycle;
        final class_437 returnScreen = dropReturnScreen;
        closeOwnedDropScreen(client);
        clearDropCycleState();
        if (wasManual) {
            if (returnScreen != null && client.field_1755 == null) {
                client.method_1507(returnScreen);
            }
            notifications.push(
                    NotificationType.SUCCESS,
                    KoksMinerTexts.text("notification.koksminer.drop.title"),
                    KoksMinerTexts.text("notification.koksminer.drop.test_complete")
            );
        } else {
            // Only automatic cycles restart the drop timer; a manual test does not affect the
            // schedule.
            resetDropTimer(now);
        }
    }

    /**
     * Leaves one item in the slot: picks up the whole stack, places one back with button 1, then
     * clicks slot -999 holding the rest. Example with 64: cursor 64, then slot 1 and cursor 63,
     * then cursor empty and slot 1. Any unexpected state cancels the cycle.
     */
    private void tickKeepOneDrop(
            class_310 client,
            class_746 player,
            PendingDrop pending,
            class_1799 current,
            long now
    ) {
        final class_1799 cursor = player.field_7498.method_34255();
        final int slot = pending.inventorySlot();
        final int beforeCount = pending.beforeCount();

        switch (dropOperationStage) {
            case READY -> {
                if (!cursor.method_7960()) {
                    cancelDropCycle(client, now, true);
                    return;
                }
                // A changed slot or a count of 1 or less is skipped, since nothing is left to
                // drop.
                if (!matches(pending.snapshot(), current, beforeCount) || beforeCount <= 1) {
                    pendingDropIndex++;
                    return;
                }
                clickInventorySlot(client, player, slot, 0, class_1713.field_7790);
                dropOperationStage = DropOperationStage.ONE_STACK_PICKED_UP;
            }
            case ONE_STACK_PICKED_UP -> {
                // The pickup has not shown up yet, so the stage waits; DROP_CYCLE_TIMEOUT_TICKS
                // bounds how long.
                if (cursor.method_7960() && matches(pending.snapshot(), current, beforeCount)) {
                    return;
                }
                if (!current.method_7960()
                        || !matches(pending.snapshot(), cursor, beforeCount)) {
                    cancelDropCycle(client, now, true);
                    return;
                }
                clickInventorySlot(client, player, slot, 1, class_1713.field_7790);
                dropOperationStage = DropOperationStage.ONE_ITEM_PLACED;
            }
            case ONE_ITEM_PLACED -> {
                // The placed item has not shown up yet, so the stage waits for the slot to hold 1
                // and the cursor beforeCount - 1.
                if (current.method_7960() && matches(pending.snapshot(), cursor, beforeCount)) {
                    return;
                }
                if (!matches(pending.snapshot(), current, 1)
                        || !matches(pending.snapshot(), cursor, beforeCount - 1)) {
                    cancelDropCycle(client, now, true);
                    return;
                }
                client.field_1761.method_2906(
                        player.field_7498.field_7763,
                        -999,
                        0,
                        class_1713.field_7790,
                        player
                );
                dropOperationStage = DropOperationStage.ONE_REMAINDER_DROPPED;
            }
            case ONE_REMAINDER_DROPPED -> {
                // Done once the slot holds exactly one and the cursor is empty; the next slot
                // starts again from READY.
                if (matches(pending.snapshot(), current, 1) && cursor.method_7960()) {
                    pendingDropIndex++;
                    dropOperationStage = DropOperationStage.READY;
                    return;
                }
                if (matches(pending.snapshot(), current, 1)
                        && matches(pending.snapshot(), cursor, beforeCount - 1)) {
                    return;
                }
                cancelDropCycle(client, now, true);
            }
        }
    }

    /**
     * A count of zero or less never matches, which also keeps the beforeCount - 1 checks false for
     * single-item stacks.
     */
    private static boolean matches(class_1799 expected, class_1799 actual, int count) {
        return count > 0
                && !actual.method_7960()
                && actual.method_7947() == count
                && class_1799.method_31577(expected, actual);
    }

    /**
     * Inventory indexes from the rules are converted to the slot numbering of field_7498 before
     * clicking with its field_7763.
     */
    private static void clickInventorySlot(
            class_310 client,
            class_746 player,
            int inventorySlot,
            int button,
            class_1713 clickType
    ) {
        client.field_1761.method_2906(
                player.field_7498.field_7763,
                InventorySlotMapper.toPlayerScreenHandlerSlot(inventorySlot),
                button,
                clickType,
                player
        );
    }

    /**
     * Reports per slot what actually left it. Example: 64 before and 1 after gives 63; an emptied
     * or replaced slot counts the whole before count.
     */
    private void recordCompletedDrops(class_746 player) {
        for (PendingDrop pending : pendingDrops) {
            final class_1799 after = player.method_31548().method_5438(pending.inventorySlot());
            final int amount = droppedAmount(
                    pending.snapshot(), after, pending.beforeCount()
            );
            if (amount <= 0) {
                continue;
            }
            runtimeData.recordDropped(pending.snapshot(), amount);
            notifications.push(
                    NotificationType.INFO,
                    KoksMinerTexts.text("notification.koksminer.drop.title"),
                    KoksMinerTexts.text(
                            "notification.koksminer.drop.sent",
                            amount,
                            pending.snapshot().method_7964()
                    )
            );
        }
    }

    /**
     * Does nothing without a running cycle; otherwise it first tries to return a held stack to its
     * slot, then optionally closes the screen, clears state, and either reopens the return screen
     * or resets the drop timer.
     */
    private void cancelDropCycle(
            class_310 client,
            long now,
            boolean closeOwnedScreen
    ) {
        if (internalDropScreen == null) {
            return;
        }
        final boolean wasManual = manualDropCycle;
        final class_437 returnScreen = dropReturnScreen;
        restoreDropCursor(client);
        if (closeOwnedScreen) {
            closeOwnedDropScreen(client);
        }
        clearDropCycleState();
        if (wasManual) {
            // A manual cycle returns to its screen only when this call closed the drop screen and
            // nothing else has opened since.
            if (closeOwnedScreen && returnScreen != null && client.field_1755 == null) {
                client.method_1507(returnScreen);
            }
        } else {
            resetDropTimer(now);
        }
    }

    /**
     * Only the slot at pendingDropIndex is considered: the cursor must hold its item by
     * method_31577, and the slot must be empty or the same item, before one click puts the stack
     * back.
     */
    private void restoreDropCursor(class_310 client) {
        final class_746 player = client.field_1724;
        if (player == null
                || client.field_1761 == null
                || pendingDropIndex < 0
                || pendingDropIndex >= pendingDrops.size()) {
            return;
        }
        final class_1799 cursor = player.field_7498.method_34255();
        final PendingDrop pending = pendingDrops.get(pendingDropIndex);
        final class_1799 current = player.method_31548().method_5438(pending.inventorySlot());
        if (cursor.method_7960()
                || !class_1799.method_31577(cursor, pending.snapshot())) {
            return;
        }
        if (!current.method_7960() && !class_1799.method_31577(cursor, current)) {
            return;
        }
        clickInventorySlot(client, player, pending.inventorySlot(), 0, class_1713.field_7790);
    }

    /**
     * Closes the screen only if it is still the current one, then forces the cursor lock through
     * the mouse accessor.
     */
    private void closeOwnedDropScreen(class_310 client) {
        if (internalDropScreen != null && client.field_1755 == internalDropScreen) {
            internalDropScreen.method_25419();
            forceBackgroundCursorLock(client);
        }
    }

    /**
     * Acts only with no screen, a world present and client.method_1569() false, and records that
     * the lock was forced so it is later released.
     */
    private void forceBackgroundCursorLock(class_310 client) {
        if (client.method_1569()
                || client.field_1755 != null
                || client.field_1687 == null) {
            return;
        }
        ((MouseAccessor) client.field_1729).koksminer$setCursorLocked(true);
        forcedBackgroundCursorLock = true;
    }

    /**
     * While a lock is forced: without a world it is released, with a screen open it is left alone,
     * and while method_1569 stays false it is set again each tick.
     */
    private void synchronizeBackgroundCursorLock(class_310 client) {
        if (!forcedBackgroundCursorLock) {
            return;
        }
        if (client.field_1687 == null) {
            ((MouseAccessor) client.field_1729).koksminer$setCursorLocked(false);
            forcedBackgroundCursorLock = false;
            return;
        }
        if (client.field_1755 != null) {
            return;
        }
        if (!client.method_1569()) {
            ((MouseAccessor) client.field_1729).koksminer$setCursorLocked(true);
            return;
        }

        ((MouseAccessor) client.field_1729).koksminer$setCursorLocked(false);
        client.field_1729.method_1612();
        forcedBackgroundCursorLock = false;
    }

    /**
     * Forgets cycle state only; it does not close the screen, which callers do beforehand when
     * needed.
     */
    private void clearDropCycleState() {
        internalDropScreen = null;
        dropReturnScreen = null;
        manualDropCycle = false;
        pendingDrops.clear();
        pendingDropIndex = 0;
        dropWarmupTicks = 0;
        dropSettleTicks = 0;
        dropCycleTicks = 0;
        dropOperationStage = DropOperationStage.READY;
    }

    private boolean hasEnabledDropRules() {
        return config.dropRules.values().stream().anyMatch(rule -> rule.enabled);
    }

    /**
     * Negative remaining, the hidden value, and non-positive intervals give 0; otherwise the
     * fraction elapsed is clamped to between 0 and 1.
     */
    private static double intervalProgress(long remainingMs, long intervalMs) {
        if (remainingMs < 0L || intervalMs <= 0L) {
            return 0.0;
        }
        return Math.clamp(1.0 - (double) remainingMs / intervalMs, 0.0, 1.0);
    }

    /**
     * Eating starts when method_7586 of method_7344 is strictly below the configured threshold.
     */
    private boolean shouldStartEating(class_746 player) {
        return config.autoEat.enabled
                && player.method_7344().method_7586() < config.autoEat.hungerThreshold;
    }

    /**
     * Stacks that are not damageable never trigger protection; remaining at or below the
     * configured value does.
     */
    private boolean isToolAtDurabilityLimit(class_746 player) {
        if (!config.toolProtection.enabled) {
            return false;
        }
        final class_1799 heldStack = player.method_6047();
        if (!heldStack.method_7963()) {
            return false;
        }
        final int remaining = heldStack.method_7936() - heldStack.method_7919();
        return remaining <= config.toolProtection.remainingDurability;
    }

    /**
     * Returns false when the player is missing or method_6115 is already true; a safe off-hand
     * food wins and the hotbar is then not searched, which is why -1 is passed.
     */
    private boolean startEating(class_310 client, long now) {
        final class_746 player = client.field_1724;
        if (player == null || player.method_6115()) {
            return false;
        }

        final boolean safeOffHandFood = isSafeFood(player.method_6079());
        final FoodSourcePlanner.Choice foodChoice = FoodSourcePlanner.choose(
                safeOffHandFood,
                safeOffHandFood ? -1 : findBestFoodSlot(player)
        );
        if (!foodChoice.available()) {
            // A missing food warning is throttled by pushFoodWarning, since this check can repeat
            // every tick while hunger stays low.
            pushFoodWarning(now, KoksMinerTexts.text("notification.koksminer.food.not_found"));
            return false;
        }

        final boolean useOffHand = foodChoice.source() == FoodSourcePlanner.Source.OFF_HAND;
        final int foodSlot = foodChoice.hotbarSlot();
        final class_1799 food = useOffHand
                ? player.method_6079() : player.method_31548().method_5438(foodSlot);
        eatingHand = useOffHand ? class_1268.field_5810 : class_1268.field_5808;
        // The selected slot is remembered only for hotbar eating, because only then is it changed.
        originalHotbarSlot = useOffHand ? -1 : getSelectedHotbarSlot(player);
        eatingHotbarSlot = foodSlot;
        eatingTicks = 0;
        foodCountAtStart = food.method_7947();
        // Name and stack copy are kept so the notification and eaten record still work after the
        // stack is used up.
        eatingFoodName = food.method_7964().method_27661();
        eatingFoodStack = food.method_7972();
        eating = true;

        if (!useOffHand) {
            setSelectedHotbarSlot(player, foodSlot);
        }
        clearMovementAndAttack(client.field_1690);
        triggerUse(client, eatingHand);
        return true;
    }

    /**
     * Holds field_1904, the binding triggerUse presses, every tick; ends with a notification once
     * the threshold is reached, and without one after the timeout.
     */
    private void tickEating(class_310 client, long now) {
        final class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        clearMovementAndAttack(client.field_1690);
        client.field_1690.field_1904.method_23481(true);
        eatingTicks++;

        if (player.method_7344().method_7586() >= config.autoEat.hungerThreshold) {
            finishEating(client, true, true);
            return;
        }
        if (eatingTicks >= EATING_TIMEOUT_TICKS) {
            finishEating(client, false, false);
            pushFoodWarning(
                    now, KoksMinerTexts.text("notification.koksminer.food.timeout")
            );
            return;
        }

        // An empty or no longer safe food stack ends the session; it counts as eaten only if the
        // stack emptied or its count dropped below the start count.
        final class_1799 currentFood = currentEatingStack(player);
        if (currentFood.method_7960() || !isSafeFood(currentFood)) {
            final boolean consumed = currentFood.method_7960()
                    || currentFood.method_7947() < foodCountAtStart;
            finishEating(client, consumed, consumed);
            return;
        }

        // Re-selects the food slot if something changed the hotbar selection during eating.
        if (eatingHand == class_1268.field_5808
                && getSelectedHotbarSlot(player) != eatingHotbarSlot) {
            setSelectedHotbarSlot(player, eatingHotbarSlot);
        }
        // Re-trigger use every other tick while the item is not being used.
        if (!player.method_6115() && eatingTicks % 2 == 0) {
            triggerUse(client, eatingHand);
        }
    }

    private void finishEating(
            class_310 client,
            boolean consumed,
            boolean notify
    ) {
        finishEating(client, consumed, notify, true);
    }

    /**
     * consumedFoodAmount runs before the session fields are reset, because it reads eatingHand and
     * eatingHotbarSlot to find the food stack.
     */
    private void finishEating(
            class_310 client,
            boolean consumed,
            boolean notify,
            boolean resetDropCountdown
    ) {
        if (!eating) {
            return;
        }

        final int consumedAmount = consumedFoodAmount(client.field_1724);
        final class_2561 finishedFoodName = eatingFoodName;
        if (client.field_1724 != null) {
            // Calls method_2897 when method_6115 is still true, before the original hotbar slot is
            // restored.
            if (client.field_1724.method_6115() && client.field_1761 != null) {
                client.field_1761.method_2897(client.field_1724);
            }
            if (originalHotbarSlot >= 0 && originalHotbarSlot < 9) {
                setSelectedHotbarSlot(client.field_1724, originalHotbarSlot);
            }
        }
        client.field_1690.field_1904.method_23481(false);

        if (consumedAmount > 0) {
            runtimeData.recordFoodEaten(eatingFoodStack, consumedAmount);
        }

        eating = false;
        originalHotbarSlot = -1;
        eatingHotbarSlot = -1;
        eatingHand = null;
        eatingTicks = 0;
        foodCountAtStart = 0;
        eatingFoodName = class_2561.method_43473();
        eatingFoodStack = class_1799.field_8037;
        // Unless the caller asks otherwise, the drop timer restarts so a drop cycle does not open
        // right after eating.
        if (resetDropCountdown) {
            resetDropTimer(NotificationCenter.monotonicMs());
        }

        // A notification is sent only when notify is set and food was counted or the caller says
        // it was consumed.
        if (consumedAmount > 0 || consumed) {
            if (notify) {
                notifications.push(
                        NotificationType.SUCCESS,
                        KoksMinerTexts.text("notification.koksminer.food.title"),
                        KoksMinerTexts.text(
                                "notification.koksminer.food.eaten", finishedFoodName
                        )
                );
            }
        }
    }

    /**
     * Example: start count 10 and now 9 gives 1; an emptied slot gives the full start count, so a
     * single item counts as 1.
     */
    private int consumedFoodAmount(class_746 player) {
        if (player == null
                || eatingHand == null
                || eatingFoodStack.method_7960()) {
            return 0;
        }
        final class_1799 current = currentEatingStack(player);
        if (current.method_7960()) {
            return Math.max(0, foodCountAtStart);
        }
        if (class_1799.method_31577(eatingFoodStack, current)) {
            return Math.max(0, foodCountAtStart - current.method_7947());
        }
        // A different item is now in the eating slot; count at most one eaten item.
        return Math.min(1, Math.max(0, foodCountAtStart));
    }

    /**
     * The off hand when eating from it, otherwise the recorded hotbar slot if it is in 0 to 8,
     * else field_8037.
     */
    private class_1799 currentEatingStack(class_746 player) {
        if (eatingHand == class_1268.field_5810) {
            return player.method_6079();
        }
        if (eatingHotbarSlot >= 0 && eatingHotbarSlot < 9) {
            return player.method_31548().method_5438(eatingHotbarSlot);
        }
        return class_1799.field_8037;
    }

    /**
     * A missing or replaced stack afterwards counts the whole before count as dropped; a higher
     * count afterwards gives zero.
     */
    private static int droppedAmount(
            class_1799 before,
            class_1799 after,
            int beforeCount
    ) {
        if (before.method_7960() || beforeCount <= 0) {
            return 0;
        }
        if (after.method_7960()) {
            return beforeCount;
        }
        if (!class_1799.method_31577(before, after)) {
            return beforeCount;
        }
        return Math.max(0, beforeCount - after.method_7947());
    }

    /**
     * Picks the safe hotbar food with the highest nutrition, then saturation, then the lowest
     * slot, since -slot is larger for smaller slots. Example: equal foods in slots 2 and 5 give
     * slot 2; none gives -1.
     */
    private int findBestFoodSlot(class_746 player) {
        return IntStream.range(0, 9)
                .filter(slot -> isSafeFood(player.method_31548().method_5438(slot)))
                .boxed()
                .max(Comparator
                        .comparingInt((Integer slot) -> nutrition(player.method_31548().method_5438(slot)))
                        .thenComparingDouble(slot -> saturation(player.method_31548().method_5438(slot)))
                        .thenComparingInt(slot -> -slot))
                .orElse(-1);
    }

    /**
     * Besides the listed items, a food needs both the field_50075 and field_53964 components,
     * comp_2493 false, neither field_53965 nor field_53966, and an empty comp_3089 list.
     */
    private static boolean isSafeFood(class_1799 stack) {
        if (stack.method_7960() || UNSAFE_OR_SPECIAL_FOODS.contains(stack.method_7909())) {
            return false;
        }
        final class_4174 food = stack.method_58694(class_9334.field_50075);
        final class_10124 consumable = stack.method_58694(class_9334.field_53964);
        return food != null
                && consumable != null
                && !food.comp_2493()
                && stack.method_58694(class_9334.field_53965) == null
                && stack.method_58694(class_9334.field_53966) == null
                && consumable.comp_3089().isEmpty();
    }

    /**
     * Example: last warning at 5000 and now 12000 gives 7000, below 10000, so it is suppressed; at
     * 15000 it is shown.
     */
    private void pushFoodWarning(long now, class_2561 message) {
        if (now - lastFoodWarningMs < FOOD_WARNING_COOLDOWN_MS) {
            return;
        }
        lastFoodWarningMs = now;
        runtimeData.log(EventLogLevel.WARNING, message, false);
        notifications.push(
                NotificationType.WARNING,
                KoksMinerTexts.text("notification.koksminer.food.title"),
                message
        );
    }

    /**
     * Takes the payload up to the first whitespace and prefixes a slash. Example: "repair hand"
     * becomes "/repair", which tickCommands recognizes as a repair.
     */
    private static String commandDisplayName(ScheduledCommand command) {
        final String normalized = commandPayload(command);
        int end = 0;
        while (end < normalized.length() && !Character.isWhitespace(normalized.charAt(end))) {
            end++;
        }
        return '/' + normalized.substring(0, end);
    }

    /**
     * Leading whitespace is stripped so the text sent and the display name both start at the first
     * word.
     */
    private static String commandPayload(ScheduledCommand command) {
        return command.normalizedCommand().stripLeading();
    }

    /**
     * Zero nutrition and saturation for stacks without the field_50075 component, so they sort
     * last.
     */
    private static int nutrition(class_1799 stack) {
        final class_4174 food = stack.method_58694(class_9334.field_50075);
        return food == null ? 0 : food.comp_2491();
    }

    private static double saturation(class_1799 stack) {
        final class_4174 food = stack.method_58694(class_9334.field_50075);
        return food == null ? 0.0 : food.comp_2492();
    }

    /**
     * Returned by getCommandCountdowns; remaining is -1 while stopped and ready is false unless
     * RUNNING.
     */
    @Environment(EnvType.CLIENT)
    public record CommandCountdown(
            String command,
            CommandTriggerType triggerType,
            long remaining,
            long target,
            boolean ready
    ) {
    }

    @Environment(EnvType.CLIENT)
    private record CommandProgress(long remaining, long target, boolean ready) {
    }

    /**
     * breakEtaMs comes from the durability estimator; EMPTY uses -1 values so available() reports
     * false for it.
     */
    @Environment(EnvType.CLIENT)
    public record ToolDurabilitySnapshot(
            int remaining,
            int maximum,
            long breakEtaMs
    ) {
        private static final ToolDurabilitySnapshot EMPTY =
                new ToolDurabilitySnapshot(-1, -1, -1L);

        public boolean available() {
            return remaining >= 0 && maximum > 0;
        }
    }

    /**
     * snapshot and beforeCount are taken when the cycle is planned, so a slot changed later is
     * skipped and the dropped amount can be computed afterwards.
     */
    @Environment(EnvType.CLIENT)
    private record PendingDrop(
            int inventorySlot,
            DropMode mode,
            class_1799 snapshot,
            int beforeCount
    ) {
    }

    /**
     * Keep-one stages, advanced by at most one step per tick and returned to READY after each slot
     * or when state is cleared.
     */
    @Environment(EnvType.CLIENT)
    private enum DropOperationStage {
        READY,
        ONE_STACK_PICKED_UP,
        ONE_ITEM_PLACED,
        ONE_REMAINDER_DROPPED
    }

    /**
     * Releases field_1904, holds field_1886 only with mining enabled, and presses one movement
     * binding for the cursor's direction before advancing it a tick; STATIC or no cursor only
     * holds attack.
     */
    private void applyMiningAndMovement(class_310 client) {
        final class_315 options = client.field_1690;
        options.field_1904.method_23481(false);
        options.field_1886.method_23481(config.miningEnabled);
        clearMovement(options);
        if (config.movement.pattern == MovementPatternType.STATIC || movementCursor == null) {
            return;
        }

        switch (movementCursor.currentDirection()) {
            case FORWARD -> options.field_1894.method_23481(true);
            case RIGHT -> options.field_1849.method_23481(true);
            case BACKWARD -> options.field_1881.method_23481(true);
            case LEFT -> options.field_1913.method_23481(true);
        }
        movementCursor.advanceTick();
    }

    /**
     * Placement applies only to mining on a STATIC pattern with the placement option on.
     */
    private boolean isRustRockPlacementEnabled() {
        return config.miningEnabled
                && config.movement.pattern == MovementPatternType.STATIC
                && config.movement.rustRockPlacementEnabled;
    }

    /**
     * Only RUNNING claims the tick; success and every failure are reported and then let the rest
     * of the tick run.
     */
    private boolean handleRustPlacementResult(
            RustRockPlacementRuntime.TickResult result
    ) {
        return switch (result) {
            case NONE -> false;
            case RUNNING -> true;
            case SUCCESS -> {
                runtimeData.log(
                        EventLogLevel.SUCCESS,
                        KoksMinerTexts.text("log.koksminer.rust_rock.success")
                );
                notifications.push(
                        NotificationType.SUCCESS,
                        KoksMinerTexts.text("notification.koksminer.rust_rock.title"),
                        KoksMinerTexts.text("notification.koksminer.rust_rock.success")
                );
                yield false;
            }
            case NO_ITEM -> {
                runtimeData.log(
                        EventLogLevel.WARNING,
                        KoksMinerTexts.text("log.koksminer.rust_rock.no_item")
                );
                notifications.push(
                        NotificationType.WARNING,
                        KoksMinerTexts.text("notification.koksminer.rust_rock.title"),
                        KoksMinerTexts.text("notification.koksminer.rust_rock.no_item")
                );
                yield false;
            }
            case NO_LOCATION -> reportRustPlacementFailure("no_location");
            case NO_PREVIEW -> reportRustPlacementFailure("no_preview");
            case INVALID_PREVIEW -> reportRustPlacementFailure("invalid_preview");
            case NO_CONFIRMATION -> reportRustPlacementFailure("no_confirmation");
        };
    }

    /**
     * The reason string selects both the log and notification message keys.
     */
    private boolean reportRustPlacementFailure(String reason) {
        runtimeData.log(
                EventLogLevel.WARNING,
                KoksMinerTexts.text("log.koksminer.rust_rock." + reason)
        );
        notifications.push(
                NotificationType.WARNING,
                KoksMinerTexts.text("notification.koksminer.rust_rock.title"),
                KoksMinerTexts.text("notification.koksminer.rust_rock." + reason)
        );
        return false;
    }

    /**
     * field_1904 is pressed even when the player, field_1761 or the hand is missing; method_2919
     * is called only when all three are present.
     */
    private static void triggerUse(
            class_310 client,
            class_1268 hand
    ) {
        if (client.field_1724 != null && client.field_1761 != null && hand != null) {
            client.field_1761.method_2919(client.field_1724, hand);
        }
        client.field_1690.field_1904.method_23481(true);
    }

    private static void clearMovementAndAttack(class_315 options) {
        options.field_1886.method_23481(false);
        clearMovement(options);
    }

    private static void clearMovement(class_315 options) {
        options.field_1894.method_23481(false);
        options.field_1881.method_23481(false);
        options.field_1913.method_23481(false);
        options.field_1849.method_23481(false);
    }

    /**
     * Releases every binding this controller presses; class_304.method_1424() is called only when
     * client.method_1569() is true.
     */
    private static void releaseSyntheticInputs(class_310 client) {
        final class_315 options = client.field_1690;
        options.field_1886.method_23481(false);
        options.field_1904.method_23481(false);
        clearMovement(options);

        if (client.method_1569()) {
            class_304.method_1424();
        }
    }

    /**
     * Reads the real keyboard and mouse through GLFW rather than binding state, because this
     * controller presses those same bindings itself; returns false while method_1569 is false.
     */
    private static boolean isPhysicalMovementPressed(class_310 client) {
        if (!client.method_1569()) {
            return false;
        }
        final class_315 options = client.field_1690;
        return isPhysicalKeyPressed(client, options.field_1894)
                || isPhysicalKeyPressed(client, options.field_1881)
                || isPhysicalKeyPressed(client, options.field_1913)
                || isPhysicalKeyPressed(client, options.field_1849);
    }

    /**
     * Unbound keys, with a negative code, never count; mouse-type keys go through
     * glfwGetMouseButton and the rest through class_3675.method_15987 on the window.
     */
    private static boolean isPhysicalKeyPressed(
            class_310 client,
            class_304 binding
    ) {
        final class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(binding);
        if (key.method_1444() < 0) {
            return false;
        }
        if (key.method_1442() == class_3675.class_307.field_1672) {
            return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), key.method_1444())
                    == GLFW.GLFW_PRESS;
        }
        return class_3675.method_15987(client.method_22683(), key.method_1444());
    }

    private static int getSelectedHotbarSlot(class_746 player) {
        return player.method_31548().method_67532();
    }

    private static void setSelectedHotbarSlot(class_746 player, int slot) {
        player.method_31548().method_61496(slot);
    }

    /**
     * -1 when there are no timers; otherwise the smallest remaining time across all of them.
     */
    private static long minimumRemaining(Map<?, IntervalTimer> timers) {
        if (timers.isEmpty()) {
            return -1L;
        }
        final long now = NotificationCenter.monotonicMs();
        long minimum = Long.MAX_VALUE;
        for (IntervalTimer timer : timers.values()) {
            minimum = Math.min(minimum, timer.remainingMs(now));
        }
        return minimum == Long.MAX_VALUE ? -1L : minimum;
    }

    /**
     * Keeps the block counter at Long.MAX_VALUE instead of wrapping to a negative value.
     */
    private static long saturatingIncrement(long value) {
        return value == Long.MAX_VALUE ? Long.MAX_VALUE : value + 1L;
    }

    private static long saturatingAdd(long value, long increment) {
        if (increment <= 0L) {
            return value;
        }
        return value > Long.MAX_VALUE - increment ? Long.MAX_VALUE : value + increment;
    }
}
