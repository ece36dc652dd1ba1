/*
 * Runs each automation job from a fresh start through TestGame: a test saves a config, sends
 * koksminer chat commands, advances client ticks, changes the world, inventory, tool damage or
 * open screen, then checks the keys held, the controller state, the chat commands sent, the saved
 * statistics and event log, and the visible notifications. joinStopped runs before every test and
 * resets the session, screen, held keys, player, config and notifications, so tests do not lean on
 * each other's leftovers. Helpers reach the shared config manager, controller and notification
 * center through KoksMinerClient statics, and a config change reaches the controller only through
 * apply.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.minecraft.class_10124;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_4174;
import net.minecraft.class_490;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8113;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pl.normevia.kokslib.api.KoksModsRegistry;
import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.client.automation.AutomationController;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.client.notification.NotificationCenter;
import pl.normevia.koksminer.config.CommandTriggerType;
import pl.normevia.koksminer.config.DropMode;
import pl.normevia.koksminer.config.DropRule;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.MiningStatistics;
import pl.normevia.koksminer.config.MovementPatternType;
import pl.normevia.koksminer.config.ScheduledCommand;

/** Each automation job run from the start on the stand-in game: commands, ticks, and what the game shows. */
class AutomationJobsTest {
    private static final class_1792 DIRT = item("minecraft:dirt", "Dirt");
    private static final class_1792 BEEF = item("minecraft:cooked_beef", "Cooked Beef");
    private static final class_2680 ANDESITE = new class_2248("minecraft:andesite").method_9564();
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    /**
     * The block mine() breaks; it lies inside the two-by-two-by-two cube setRock fills (x -1..0, y
     * 64..65, z 3..4).
     */
    private static final class_2338 ROCK_HIT = new class_2338(0, 64, 3);

    /**
     * Reassigned before each test; player and inventory belong to the player joined there.
     */
    private class_310 client;
    private class_746 player;
    private class_1661 inventory;

    @BeforeEach
    void joinStopped() {
        client = TestGame.start();
        // Ends any session a previous test left running before the player is replaced.
        TestGame.command("koksminer stop");
        client.method_1507(null);
        // Held keys must be empty, because a held key counts as the player moving and stops a
        // running session (see key 87 below).
        client.method_22683().heldKeys.clear();
        player = TestGame.join(null);
        inventory = player.method_31548();
        // An empty edit saves a default config and hands it to the controller, wiping settings
        // from the previous test.
        apply(config -> { });
        // Cleared so notified() only sees messages raised by this test.
        KoksMinerClient.getNotifications().clear();
    }

    @Test
    void startWithoutWorldLogsAndNotifiesAndAStopReleasesTheInputs() {
        // With no player the start command fails at once and only logs and notifies.
        client.field_1724 = null;
        TestGame.command("koksminer start");
        assertEquals("Start failed: no world or player", lastLog());
        assertTrue(notified("Join a world before starting"));

        client.field_1724 = player;
        // The End key press is handled on the next tick and starts a session, which holds attack
        // plus D.
        class_304.method_1420(class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_END));
        TestGame.tick(1, false);
        assertEquals("attack D", held());
        assertEquals("Session started", lastLog());
        assertTrue(notified("Automation started"));
        // The second action of the first registered module stops the session: inputs are released
        // and block breaking is cancelled.
        KoksModsRegistry.modules().get(0).actions().get(1).run().run();
        assertEquals(AutomationState.STOPPED, controller().getState());
        assertEquals("", held());
        assertTrue(client.field_1761.calls.contains("cancelBlockBreaking"));
        assertEquals("Stopped: Stopped by the player", lastLog());
        assertTrue(notified("Stopped by the player"));
    }

    @Test
    void serpentinePressesThePlannedKeysAndStaticStandsStill() {
        apply(config -> {
            config.movement.rows = 2;
            config.movement.length = 2;
            // Two rows of two cells, each cell lasting 50 ms.
            config.movement.cellDurationMs = 50;
        });
        TestGame.command("koksminer start");
        StringBuilder keys = new StringBuilder();
        // One recorded direction per tick; the ninth entry being D again shows the path restarts
        // after its eight steps.
        for (int i = 0; i < 9; i++) {
            TestGame.tick(1, false);
            keys.append(held().replace("attack ", "")).append(' ');
        }
        assertEquals("D D S S A A W W D ", keys.toString());
        // Switching to STATIC mid-session keeps attack held and drops every movement key.
        apply(config -> config.movement.pattern = MovementPatternType.STATIC);
        TestGame.tick(3, false);
        assertEquals("attack ", held());
    }

    @Test
    void screenPausesWithTimersHeldAndAMovementKeyStops() {
        apply(config -> {
            config.commandsEnabled = true;
            // A one-second interval command gives a running timer whose freeze can be checked.
            config.commands.add(command("/home", CommandTriggerType.INTERVAL, 1_000L));
        });
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        client.method_1507(new class_490(player));
        TestGame.tick(1, false);
        assertEquals(AutomationState.PAUSED_SCREEN, controller().getState());
        assertEquals("", held());
        assertEquals("Paused while a screen is open", lastLog());
        // The remaining time is read while paused; after 60 ms of real time and another tick it
        // must be unchanged.
        long left = controller().getNextCommandRemainingMs();
        TestGame.sleep(60L);
        TestGame.tick(1, false);
        assertEquals(left, controller().getNextCommandRemainingMs());

        client.method_1507(null);
        TestGame.tick(1, false);
        assertEquals("attack D", held());
        assertEquals("Resumed", lastLog());
        // Key code 87 held by the player ends the session as a movement key press.
        client.method_22683().heldKeys.add(87);
        TestGame.tick(1, false);
        assertEquals(AutomationState.STOPPED, controller().getState());
        assertTrue(notified("A movement key was pressed"));
    }

    @Test
    void disconnectOrAnotherWorldSuspendsAndTheReturnResumes() {
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_3944, client);
        client.field_1687 = null;
        client.field_1724 = null;
        // Two ticks with no world or player: the controller suspends into PAUSED_SCREEN rather
        // than stopping.
        TestGame.tick(2, false);
        assertEquals(AutomationState.PAUSED_SCREEN, controller().getState());
        assertEquals("", held());
        assertEquals("Suspended: the world or player is gone", lastLog());

        // Joining again resumes on the next tick with the same keys.
        TestGame.join(null);
        TestGame.tick(1, false);
        assertEquals("attack D", held());
        assertEquals("Resumed in the new world", lastLog());
        // A new world object while running counts as another world: one tick paused, the following
        // tick running.
        client.field_1687 = new class_638();
        TestGame.tick(1, false);
        assertEquals(AutomationState.PAUSED_SCREEN, controller().getState());
        TestGame.tick(1, false);
        assertEquals(AutomationState.RUNNING, controller().getState());
    }

    @Test
    void scheduledCommandsAreSentOnTheirTriggers() {
        apply(config -> {
            config.commandsEnabled = true;
            config.commands.add(command("/home", CommandTriggerType.INTERVAL, 1_000L));
            // BLOCKS_MINED with 2 fires after two breaks; the slash is stripped before sending.
            config.commands.add(command("/sell all", CommandTriggerType.BLOCKS_MINED, 2L));
            config.commands.add(command("sethome", CommandTriggerType.INVENTORY_FULL, 0L));
            config.commands.add(command("/fix", CommandTriggerType.DURABILITY_USED, 100L));
            config.autoEat.enabled = true;
            config.autoEat.hungerThreshold = 15;
        });
        // Statistics are compared with their value before the start, so earlier sessions' counts
        // do not matter.
        long sentBefore = statistics().commandsSent;
        TestGame.command("koksminer start");
        mine(2);
        TestGame.tick(1, false);
        assertEquals(List.of("sell all"), sent());
        // Full stacks in slots 1 to 35 fill the inventory and trigger the INVENTORY_FULL command
        // once.
        for (int slot = 1; slot < 36; slot++) {
            inventory.method_5447(slot, new class_1799(DIRT, 64));
        }
        TestGame.tick(3, false);
        // Emptying slot 5 and filling it again is a second crossing into full, so sethome is sent
        // a second time.
        inventory.method_5447(5, class_1799.field_8037);
        TestGame.tick(1, false);
        inventory.method_5447(5, new class_1799(DIRT, 64));
        TestGame.tick(2, false);
        assertEquals(List.of("sell all", "sethome", "sethome"), sent());
        // Damage 1461 leaves 100 durability (1541 damage leaves 20 in the protection test, so the
        // maximum is 1561), reaching the DURABILITY_USED value of 100.
        player.method_6047().method_7974(1_461);
        TestGame.tick(2, false);
        assertEquals("fix", sent().get(3));
        // A meal from the hotbar holds food for a while; the same worn tool back is no new crossing.
        inventory.method_5447(8, food(BEEF, 20, false));
        // Food level 4 is below the threshold of 15, so eating begins on the next tick.
        player.method_7344().method_7580(4);
        TestGame.tick(1, false);
        eatItemInUse();
        TestGame.tick(2, false);
        assertFalse(controller().isEating());
        // After the meal the same worn tool is back in hand, and fix is still sent only once.
        assertEquals(1L, sent().stream().filter("fix"::equals).count());
        // Up to 40 ticks with the true argument until the one-second /home interval fires as the
        // fifth command.
        for (int i = 0; i < 40 && sent().size() < 5; i++) {
            TestGame.tick(1, true);
        }
        assertEquals("home", sent().get(4));
        assertEquals(sentBefore + 5, statistics().commandsSent);
        assertEquals("Command sent: /home", lastLog());
        assertTrue(notified("Sent /home"));
    }

    @Test
    void repairWaitEndsOnARepairOrStopsAfterFortyTicks() {
        apply(config -> {
            config.commandsEnabled = true;
            config.commands.add(command("/repair", CommandTriggerType.DURABILITY_USED, 200L));
        });
        // Damage 1400 leaves 161 durability, at or below 200, so /repair is sent on start and the
        // keys are released while waiting.
        player.method_6047().method_7974(1_400);
        TestGame.command("koksminer start");
        TestGame.tick(2, false);
        assertEquals(List.of("repair"), sent());
        assertEquals("", held());
        // Zero damage counts as a repair: mining resumes on the next tick.
        player.method_6047().method_7974(0);
        TestGame.tick(1, false);
        assertEquals("attack D", held());

        // Wearing the tool down again sends a second /repair; the wait then lasts 40 ticks still
        // RUNNING, and the 41st stops with a notice.
        player.method_6047().method_7974(1_400);
        TestGame.tick(40, false);
        assertEquals(2, sent().size());
        assertEquals(AutomationState.RUNNING, controller().getState());
        TestGame.tick(1, false);
        assertEquals(AutomationState.STOPPED, controller().getState());
        assertTrue(notified("The tool was not repaired after /repair"));
    }

    @Test
    void toolProtectionStopsAtTheLimit() {
        apply(config -> config.toolProtection.remainingDurability = 20);
        // 1540 damage leaves 21 durability, above the limit of 20, so the session keeps running.
        player.method_6047().method_7974(1_540);
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        assertEquals(AutomationState.RUNNING, controller().getState());
        // One more damage point leaves exactly 20, which stops the session.
        player.method_6047().method_7974(1_541);
        TestGame.tick(1, false);
        assertEquals(AutomationState.STOPPED, controller().getState());
        assertEquals("Stopped: Diamond Pickaxe has only 20 durability left", lastLog());
        assertTrue(notified("Diamond Pickaxe has only 20 durability left"));
    }

    @Test
    void autoEatUsesTheBestSafeHotbarFoodUntilTheThreshold() {
        apply(config -> {
            config.autoEat.enabled = true;
            config.autoEat.hungerThreshold = 15;
        });
        // Five hotbar foods: a nutrition-20 item, bread 5, beef 8, always-edible kelp and honey
        // that leaves a glass bottle; only the beef in slot 3 is chosen.
        inventory.method_5447(1, food(class_1802.field_8511, 20, false));
        inventory.method_5447(2, food(item("minecraft:bread", "Bread"), 5, false));
        inventory.method_5447(3, food(BEEF, 8, false));
        inventory.method_5447(4, food(item("minecraft:dried_kelp", "Kelp"), 20, true));
        inventory.method_5447(5, food(item("minecraft:honey_bottle", "Honey"), 20, false));
        inventory.method_5438(5).method_57379(class_9334.field_53965, "minecraft:glass_bottle");
        player.method_7344().method_7580(4);
        long eatenBefore = statistics().eatenItems.getOrDefault("minecraft:cooked_beef", 0L);
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        // Eating selects slot 3 and holds use with the main hand, and movement stops.
        assertEquals(3, inventory.method_67532());
        assertEquals("use ", held());
        assertEquals(class_1268.field_5808, player.method_6058());
        // Traced: food 4 plus beef 8 is 12, still below 15, so a second bite follows on the same
        // hand.
        eatItemInUse();
        TestGame.tick(2, false);
        assertEquals(class_1268.field_5808, player.method_6058());
        // 12 plus 8 is 20, at or above 15, so eating ends and selection returns to slot 0 with 3
        // of 5 beef left.
        eatItemInUse();
        TestGame.tick(1, false);
        assertEquals(0, inventory.method_67532());
        assertFalse(controller().isEating());
        assertEquals(3, inventory.method_5438(3).method_7947());
        assertEquals(eatenBefore + 2, statistics().eatenItems.get("minecraft:cooked_beef").longValue());
        assertTrue(notified("Ate Cooked Beef"));
        // Mining resumes on the tick after the meal ends.
        TestGame.tick(1, false);
        assertEquals("attack D", held());
    }

    @Test
    void offHandFoodComesFirstAndMissingFoodWarnsOnce() {
        apply(config -> config.autoEat.enabled = true);
        inventory.method_5447(3, food(BEEF, 8, false));
        // The off-hand apple (4) is taken before the richer hotbar beef (8), and the hotbar
        // selection stays at 0.
        inventory.method_5447(class_1661.OFF_HAND_SLOT, food(item("minecraft:apple", "Apple"), 4, false));
        player.method_7344().method_7580(2);
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        assertEquals(class_1268.field_5810, player.method_6058());
        assertEquals(0, inventory.method_67532());

        TestGame.command("koksminer stop");
        inventory.method_5447(3, class_1799.field_8037);
        inventory.method_5447(class_1661.OFF_HAND_SLOT, class_1799.field_8037);
        KoksMinerClient.getNotifications().clear();
        TestGame.command("koksminer start");
        // With no food anywhere, mining goes on and the warning appears only once over five ticks.
        TestGame.tick(5, false);
        assertEquals("attack D", held());
        assertEquals(1, KoksMinerClient.getNotifications().visible(NotificationCenter.monotonicMs()).stream()
                .filter(note -> note.message().getString().equals("No safe food in the hotbar")).count());
    }

    @Test
    void dropCycleThrowsTheStackKeepsOneAndSkipsAChangedSlot() {
        apply(config -> {
            config.dropsEnabled = true;
            config.dropIntervalMs = 1_000L;
            config.dropRules.put(8, new DropRule());
            // Slot 8 and 11 use the default rule; slot 10 keeps one item.
            config.dropRules.put(10, rule(DropMode.ONE));
            config.dropRules.put(11, new DropRule());
        });
        inventory.method_5447(8, new class_1799(DIRT, 64));
        inventory.method_5447(10, new class_1799(DIRT, 30));
        inventory.method_5447(11, new class_1799(DIRT, 5));
        long droppedBefore = statistics().droppedItems.getOrDefault("minecraft:dirt", 0L);
        TestGame.command("koksminer start");
        // Ticks until the drop cycle opens the inventory screen, at most 40.
        for (int i = 0; i < 40 && client.field_1755 == null; i++) {
            TestGame.tick(1, true);
        }
        assertInstanceOf(class_490.class, client.field_1755);
        assertEquals("", held());
        // Changing slot 11 from 5 to 7 mid-cycle makes the cycle skip that slot.
        inventory.method_5447(11, new class_1799(DIRT, 7));
        for (int i = 0; i < 20 && controller().isDropCycleActive(); i++) {
            TestGame.tick(1, false);
        }
        assertNull(client.field_1755);
        assertTrue(inventory.method_5438(8).method_7960());
        assertEquals(1, inventory.method_5438(10).method_7947());
        assertEquals(7, inventory.method_5438(11).method_7947());
        // Only two throws: 64 from slot 8 and 29 from slot 10 (30 minus the one kept).
        assertEquals(List.of(64, 29), client.field_1761.dropped.stream().map(class_1799::method_7947).toList());
        // 64 plus 29 makes 93 counted as dropped dirt.
        assertEquals(droppedBefore + 93, statistics().droppedItems.get("minecraft:dirt").longValue());
        assertTrue(notified("Dropped 29 x Dirt"));
        TestGame.tick(1, false);
        assertEquals("attack D", held());
    }

    @Test
    void rustRockIsPlacedAgainFromTheHotbar() {
        inventory.method_5447(2, rock());
        destroyRock();
        // After the rock is gone nothing happens for 39 ticks; on the 40th the rock in slot 2 is
        // selected.
        TestGame.tick(39, false);
        assertEquals(0, inventory.method_67532());
        assertEquals("", held());
        TestGame.tick(1, false);
        assertEquals(2, inventory.method_67532());

        class_2680 glass = new class_2248("minecraft:light_blue_stained_glass").method_9564();
        float pitchAtUse = Float.NaN;
        for (int i = 0; i < 80 && !held().startsWith("attack"); i++) {
            TestGame.tick(1, false);
            // Once pitchAtUse is unset, the view is tilted past 20 and the world has no entities,
            // three glass displays are added at the rock spots.
            if (player.method_36455() > 20.0F && client.field_1687.entities.isEmpty() && Float.isNaN(pitchAtUse)) {
                for (int[] at : new int[][] {{0, 64}, {1, 64}, {0, 65}}) {
                    class_8113.class_8115 display = new class_8113.class_8115(glass);
                    display.method_5814(at[0], at[1], 3);
                    client.field_1687.entities.add(display);
                }
            }
            // On the use press the pitch is recorded, one rock is taken (4 to 3) and the displays
            // are removed.
            if (client.field_1690.field_1904.method_1436()) {
                pitchAtUse = player.method_36455();
                inventory.method_5438(2).method_7939(3);
                client.field_1687.entities.clear();
            }
        }
        // The rock must be placed while looking down past 20, after which attack resumes on slot 0
        // with no movement.
        assertTrue(pitchAtUse > 20.0F);
        assertEquals("attack ", held());
        assertEquals(0, inventory.method_67532());
        assertEquals("Rust rock placed", lastLog());
        assertTrue(notified("Rust rock placed"));
    }

    @Test
    void rustRockWithoutARockItemReportsNoItem() {
        destroyRock();
        // The same 40-tick wait, then a log and notification that no rock is in the hotbar.
        TestGame.tick(40, false);
        assertEquals("Rust rock not placed: no rock in the hotbar", lastLog());
        assertTrue(notified("No rust rock in the hotbar"));
        // Mining resumes on the following tick.
        TestGame.tick(1, false);
        assertEquals("attack ", held());
    }

    @Test
    void blocksAndPickupsCountOnlyWhileRunning() {
        long blocks = statistics().blocksMined;
        long items = statistics().itemsPickedUp;
        // Before start a break and three picked-up items are not counted.
        TestGame.tick(1, false);
        mine(1);
        inventory.method_5447(5, new class_1799(TestGame.STONE_ITEM, 3));
        TestGame.tick(1, false);
        assertEquals(blocks, statistics().blocksMined);
        assertEquals(items, statistics().itemsPickedUp);

        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        mine(1);
        // Running: one block and 3 to 7 adds 4 items.
        inventory.method_5438(5).method_7939(7);
        TestGame.tick(1, false);
        // While paused by a screen, the break and the rise from 7 to 9 are ignored.
        client.method_1507(new class_490(player));
        TestGame.tick(1, false);
        mine(1);
        inventory.method_5438(5).method_7939(9);
        TestGame.tick(1, false);
        client.method_1507(null);
        TestGame.tick(1, false);
        // After resuming 9 to 10 adds 1 more, giving one block and 4 plus 1 equals 5 items.
        inventory.method_5438(5).method_7939(10);
        TestGame.tick(1, false);
        assertEquals(blocks + 1, statistics().blocksMined);
        assertEquals(items + 5, statistics().itemsPickedUp);
        assertEquals(1, KoksMinerClient.getRuntimeData().getSessionBlocksMined());
        assertEquals(5, KoksMinerClient.getRuntimeData().getSessionItemsPickedUp());
    }

    /** A STATIC session with rock placement on, the rock of 8 blocks hit twice, then gone. */
    private void destroyRock() {
        apply(config -> {
            config.movement.pattern = MovementPatternType.STATIC;
            config.movement.rustRockPlacementEnabled = true;
        });
        class_2680 sand = new class_2248("minecraft:sand").method_9564();
        // A 13 by 13 sand floor under the player at y 63.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                client.field_1687.method_8501(new class_2338(x, 63, z), sand);
            }
        }
        player.method_5814(0.5, 64.0, 0.5);
        setRock(ANDESITE);
        TestGame.command("koksminer start");
        TestGame.tick(1, false);
        mine(1);
        // mine() leaves air, so the andesite is put back for the second hit.
        client.field_1687.method_8501(ROCK_HIT, ANDESITE);
        mine(1);
        // Clearing the whole cube makes the rock gone, starting the placement wait.
        setRock(AIR);
    }

    private void setRock(class_2680 state) {
        for (int x = -1; x <= 0; x++) {
            for (int y = 64; y <= 65; y++) {
                for (int z = 3; z <= 4; z++) {
                    client.field_1687.method_8501(new class_2338(x, y, z), state);
                }
            }
        }
    }

    /** The player breaks the block at ROCK_HIT (andesite) the given number of times. */
    private void mine(int times) {
        for (int i = 0; i < times; i++) {
            // The block turns to air before the after-break event fires with the andesite state,
            // as the game does.
            client.field_1687.method_8501(ROCK_HIT, AIR);
            ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(client.field_1687, player, ROCK_HIT, ANDESITE);
        }
    }

    /** The game's part of eating: the item in use is eaten, feeding the player. */
    private void eatItemInUse() {
        class_1799 stack = player.method_6047();
        // Food level grows by the stack's nutrition, capped at 20.
        player.method_7344().method_7580(Math.min(20, player.method_7344().method_7586()
                + stack.method_58694(class_9334.field_50075).comp_2491()));
        // One item is eaten, then use stops.
        stack.method_7939(stack.method_7947() - 1);
        player.method_6021();
    }

    private static void apply(Consumer<KoksMinerConfig> edit) {
        // Each call starts from defaults, so settings from an earlier apply are lost; a later
        // STATIC edit also resets rows and length.
        KoksMinerConfig config = new KoksMinerConfig();
        edit.accept(config);
        KoksMinerClient.getConfigManager().save(config);
        // Hands the stored config to the controller, so changes take effect mid-session.
        controller().applyConfig(KoksMinerClient.getConfigManager().get());
    }

    private static AutomationController controller() {
        return KoksMinerClient.getController();
    }

    private static MiningStatistics statistics() {
        return KoksMinerClient.getConfigManager().get().statistics;
    }

    private static String lastLog() {
        var entries = KoksMinerClient.getConfigManager().get().eventLog.entries;
        // The newest event log message; an empty log throws.
        return entries.get(entries.size() - 1).message;
    }

    private static boolean notified(String message) {
        // Only notifications still visible now are matched.
        return KoksMinerClient.getNotifications().visible(NotificationCenter.monotonicMs()).stream()
                .anyMatch(note -> note.message().getString().equals(message));
    }

    private List<String> sent() {
        return player.field_3944.sentCommands();
    }

    /** The keys the automation holds: "attack ", "use ", then W, A, S, D. */
    private String held() {
        class_315 keys = client.field_1690;
        // Keys are always listed in this order, so "attack D" means attack and D only.
        return (keys.field_1886.method_1434() ? "attack " : "") + (keys.field_1904.method_1434() ? "use " : "")
                + (keys.field_1894.method_1434() ? "W" : "") + (keys.field_1913.method_1434() ? "A" : "")
                + (keys.field_1881.method_1434() ? "S" : "") + (keys.field_1849.method_1434() ? "D" : "");
    }

    private static ScheduledCommand command(String text, CommandTriggerType type, long value) {
        ScheduledCommand command = new ScheduledCommand();
        command.command = text;
        command.triggerType = type;
        command.triggerValue = value;
        return command;
    }

    private static DropRule rule(DropMode mode) {
        DropRule rule = new DropRule();
        rule.mode = mode;
        return rule;
    }

    private static class_1792 item(String id, String name) {
        class_1792 item = new class_1792(id);
        item.name = class_2561.method_43470(name);
        return item;
    }

    private static class_1799 food(class_1792 item, int nutrition, boolean alwaysEdible) {
        // Five items with food of the given nutrition, saturation 1.2 times it, and an empty list
        // in another component.
        class_1799 stack = new class_1799(item, 5);
        stack.method_57379(class_9334.field_50075, new class_4174(nutrition, nutrition * 1.2F, alwaysEdible));
        stack.method_57379(class_9334.field_53964, new class_10124(List.of()));
        return stack;
    }

    private static class_1799 rock() {
        class_2487 values = new class_2487();
        // The hotbar item is found as a rock by this custom-data value, not by its item.
        values.method_10582("rust:item_id", "ROCK_SMALL");
        class_2487 root = new class_2487();
        root.method_10566("PublicBukkitValues", values);
        class_1799 stack = new class_1799(item("minecraft:paper", "Small rock"), 4);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
        return stack;
    }
}
