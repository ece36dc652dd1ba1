/*
 * Drives every page of KoksMinerScreen as a player would, through clicks, key presses and typed
 * characters, after opening it with the gui command and one tick. A widget is found by its exact
 * label, and a click is a press and release at its center on the current screen. saved() reads the
 * config file back from disk, so each check sees what Save or an instant action wrote, not the
 * screen's unsaved edits. Each test starts with the automation stopped and the screen freshly
 * opened.
 */
package pl.normevia.koksminer.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pl.normevia.koksminer.TestGame;
import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.config.CommandTriggerType;
import pl.normevia.koksminer.config.DropMode;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.KoksMinerConfigFile;
import pl.normevia.koksminer.config.KoksMinerProfile;

/** Each page of the settings screen, driven by clicks, keys and typed text as `/koksminer gui` opens it. */
class ScreenJobsTest {
    private class_310 client;

    @BeforeEach
    void openScreen() {
        client = TestGame.start();
        TestGame.join("play.example.test");
        KoksMinerClient.getController().stop(client, null, false);
        client.method_1507(null);
        open();
    }

    @Test
    void dashboardStartsStopsAndSavesTheMiningToggle() {
        // Only "not STOPPED" is asserted after Start, since the state right after a start may be
        // other than RUNNING.
        click("Start");
        assertNotEquals(AutomationState.STOPPED, KoksMinerClient.getController().getState());
        click("Stop");
        assertEquals(AutomationState.STOPPED, KoksMinerClient.getController().getState());

        // The test reads the saved value first and expects it inverted, so it holds whichever
        // default the file starts with.
        boolean mining = saved().miningEnabled;
        click("Mining");
        click("Save");
        assertEquals(!mining, saved().miningEnabled);
        assertEquals(!mining, KoksMinerClient.getConfigManager().get().miningEnabled);
    }

    @Test
    void profilesAreCreatedRenamedActivatedAssignedAndDeletedButNeverTheLast() {
        click("Profiles");
        // New shows the new profile, whose name is the first text field; Activate and This server
        // then make it active and assign it to the joined address.
        click("New");
        type(fields().get(0), true, "Nether run");
        click("Activate");
        click("This server");
        click("Save");
        KoksMinerConfig config = saved();
        KoksMinerProfile nether = config.profiles.values().stream()
                .filter(profile -> profile.name.equals("Nether run")).findFirst().orElseThrow();
        assertEquals(nether.id, config.activeProfileId);
        assertEquals(nether.id, config.serverProfileAssignments.get("play.example.test"));

        // Deleting the shown profile also drops its server assignment, and the active id moves to
        // a profile that still exists.
        click("Delete");
        click("Save");
        config = saved();
        assertFalse(config.profiles.containsKey(nether.id));
        assertFalse(config.serverProfileAssignments.containsValue(nether.id));
        assertTrue(config.profiles.containsKey(config.activeProfileId));

        // Deletes while the button's field_22763 is true; one more click on the then inactive
        // button must still leave exactly one profile.
        while (find("Delete").field_22763) {
            click("Delete");
        }
        click("Delete");
        click("Save");
        assertEquals(1, saved().profiles.size());
    }

    @Test
    void profileExportWritesAFileThatImportAddsBack() throws IOException {
        Path profiles = KoksMinerClient.getConfigManager().getProfileDirectory();
        click("Profiles");
        // Export writes a file under the export folder that holds the active profile's name.
        click("Export");
        Path exported;
        try (Stream<Path> files = Files.list(profiles.resolve("export"))) {
            exported = files.findFirst().orElseThrow();
        }
        String name = saved().profiles.get(saved().activeProfileId).name;
        assertTrue(Files.readString(exported).contains(name));

        // The import folder is created before the copy, since it may not exist yet.
        Files.createDirectories(profiles.resolve("import"));
        Files.copy(exported, profiles.resolve("import").resolve("shared.json"));
        // Counted before Import, so the check after Close proves exactly one profile was added.
        int before = saved().profiles.size();
        click("Import");
        assertTrue(find(name + " (import)").field_22763);
        // The file has moved to processed, so the profile is stored at once, kept without Save.
        click("Close");
        assertEquals(before + 1, saved().profiles.size());
        assertTrue(saved().profiles.values().stream().anyMatch(profile -> profile.name.equals(name + " (import)")));
    }

    @Test
    void movementIsSavedAndANumberFieldThatDoesNotParseKeepsItsLastValue() {
        click("Movement");
        // The pattern button shown as Serpentine is expected to leave STATIC saved, so a click
        // moves the pattern on from the one shown.
        click("Serpentine");
        click("Rust rock placement");
        type(fields().get(0), true, "5");
        // The field shows 5x, but rows is saved as 5: text that does not parse keeps the field's
        // last valid number.
        type(fields().get(0), false, "x");
        assertEquals("5x", fields().get(0).method_1882());
        // 999 is saved as 256, and after Save the field shows 256, so an out-of-range length is
        // clamped and written back to the field.
        type(fields().get(1), true, "999");
        type(fields().get(2), true, "350");
        click("Save");
        var movement = saved().movement;
        assertEquals("STATIC", movement.pattern.name());
        assertTrue(movement.rustRockPlacementEnabled);
        assertEquals(5, movement.rows);
        assertEquals(256, movement.length);
        assertEquals(350, movement.cellDurationMs);
        assertEquals("256", fields().get(1).method_1882());
    }

    @Test
    void toolProtectionAndFoodSettingsAreSaved() {
        // Both flags are read before the clicks, since each click toggles rather than sets.
        boolean protect = saved().toolProtection.enabled;
        boolean eat = saved().autoEat.enabled;
        click("Tool protection");
        click("Stop at durability limit");
        // Each page shows only its own fields, so index 0 is the first field of the page just
        // opened.
        type(fields().get(0), true, "25");
        click("Food");
        click("Auto-eat");
        type(fields().get(0), true, "9");
        click("Save");
        KoksMinerConfig config = saved();
        assertEquals(!protect, config.toolProtection.enabled);
        assertEquals(25, config.toolProtection.remainingDurability);
        assertEquals(!eat, config.autoEat.enabled);
        assertEquals(9, config.autoEat.hungerThreshold);
    }

    @Test
    void commandsAreAddedEditedCycledAndRemoved() {
        click("Commands");
        // After two Adds the fields run command 1 text, command 1 value, command 2 text, command 2
        // value.
        click("Commands enabled");
        click("Add");
        click("Add");
        type(fields().get(0), true, "/repair all");
        // The interval is typed in seconds and saved in milliseconds, so 30 becomes 30 000.
        type(fields().get(1), true, "30");
        type(fields().get(2), true, "sell");
        // The trigger button cycles Every (s), Durability ≤, Blocks mined and then a type without
        // a value; two clicks on command 2 reach Blocks mined.
        click(all("Every (s)").get(1));
        click("Durability ≤");
        type(fields().get(3), true, "50");
        click("Save");
        KoksMinerConfig config = saved();
        assertTrue(config.commandsEnabled);
        assertEquals(2, config.commands.size());
        assertEquals("/repair all", config.commands.get(0).command);
        assertEquals(30_000L, config.commands.get(0).triggerValue);
        assertEquals(CommandTriggerType.BLOCKS_MINED, config.commands.get(1).triggerType);
        assertEquals(50L, config.commands.get(1).triggerValue);

        // Removing command 1 makes command 2's text the first field.
        click(all("×").get(0));
        type(fields().get(0), true, "sell all");
        click("Blocks mined");
        // Inventory full takes no value, so only the command field is left.
        assertEquals(1, fields().size());
        click("Save");
        config = saved();
        assertEquals(1, config.commands.size());
        assertEquals("sell all", config.commands.get(0).command);
        assertEquals(CommandTriggerType.INVENTORY_FULL, config.commands.get(0).triggerType);
    }

    @Test
    void dropRulesCycleAndTestRunsOneCycleThenReturnsToTheScreen() {
        click("Drops");
        click("Drops enabled");
        // The interval is typed in seconds, so 90 is saved as 90 000 ms.
        type(fields().get(0), true, "90");
        // Slot buttons cycle ·, All, One and back to ·, so one, two and three clicks on slots 9,
        // 10 and 11 give All, One and ·.
        click(slots().get(9));
        click(slots().get(10));
        click(slots().get(10));
        for (int i = 0; i < 3; i++) click(slots().get(11));
        assertEquals(List.of("All", "One", "·"), slots().subList(9, 12).stream().map(ScreenJobsTest::text).toList());

        // The screen is kept to check that Test returns to this same instance, not a new one.
        class_437 screen = client.field_1755;
        var inventory = client.field_1724.method_31548();
        inventory.method_5447(9, new class_1799(TestGame.STONE_ITEM, 64));
        inventory.method_5447(10, new class_1799(TestGame.STONE_ITEM, 20));
        // Test leaves the screen, runs one drop cycle over the following ticks, then comes back;
        // up to 40 ticks are allowed for that.
        click("Test");
        assertFalse(client.field_1755 instanceof KoksMinerScreen);
        for (int i = 0; i < 40 && client.field_1755 != screen; i++) TestGame.tick(1, false);
        assertSame(screen, client.field_1755);
        // All 64 items in slot 9 are dropped, while slot 10 keeps one of its 20.
        assertTrue(inventory.method_5438(9).method_7960());
        assertEquals(1, inventory.method_5438(10).method_7947());

        click("Save");
        KoksMinerConfig config = saved();
        assertTrue(config.dropsEnabled);
        assertEquals(90_000L, config.dropIntervalMs);
        // Slot 11, cycled back to ·, stores no rule, leaving two.
        assertEquals(2, config.dropRules.size());
        assertEquals(DropMode.STACK, config.dropRules.get(9).mode);
        assertEquals(DropMode.ONE, config.dropRules.get(10).mode);
    }

    @Test
    void statisticsResetAndLogClearActAtOnce() {
        // A mined block is recorded first so that Reset has a non-zero count to clear.
        KoksMinerClient.getRuntimeData().recordBlockMined();
        click("Statistics");
        // Reset and Clear are written at once, without Save, since saved() reads the file
        // directly.
        click("Reset");
        assertEquals(0L, saved().statistics.blocksMined);
        assertTrue(saved().statistics.lastResetEpochMs > 0L);

        click("Logs");
        click("Clear");
        var entries = saved().eventLog.entries;
        // Clearing leaves a single entry recording the clear itself.
        assertEquals(1, entries.size());
        assertEquals("Event log cleared", entries.get(0).message);
    }

    @Test
    void closingWithoutSaveDropsTheEdits() {
        // Close drops the unsaved Auto-eat toggle and threshold, so saving after reopening writes
        // the earlier values back.
        KoksMinerConfig before = saved();
        click("Food");
        click("Auto-eat");
        type(fields().get(0), true, "17");
        click("Close");
        assertNull(client.field_1755);
        open();
        click("Save");
        assertEquals(before.autoEat.enabled, saved().autoEat.enabled);
        assertEquals(before.autoEat.hungerThreshold, saved().autoEat.hungerThreshold);
    }

    private void open() {
        TestGame.command("koksminer gui");
        TestGame.tick(1, false);
        assertInstanceOf(KoksMinerScreen.class, client.field_1755);
    }

    private static KoksMinerConfig saved() {
        // Reads the file afresh on each call, so every check sees what is on disk at that moment.
        return new KoksMinerConfigFile(TestGame.configFile()).load().config();
    }

    private List<class_339> all(String message) {
        // Matches the widget label exactly, so a longer label containing the text is not found.
        return client.field_1755.method_25396().stream().filter(widget -> text(widget).equals(message)).toList();
    }

    private class_339 find(String message) {
        List<class_339> found = all(message);
        // Exactly one match is required, and the label is given as the failure message.
        assertEquals(1, found.size(), message);
        return found.get(0);
    }

    private List<class_342> fields() {
        // Text fields in the screen's widget order, which the index-based lookups above rely on.
        return client.field_1755.method_25396().stream().filter(class_342.class::isInstance).map(class_342.class::cast).toList();
    }

    /** The drop page's 36 slot buttons, in slot order. */
    private List<class_339> slots() {
        // Any other widget labelled ·, All or One would shift these indexes.
        return client.field_1755.method_25396().stream()
                .filter(widget -> List.of("·", "All", "One").contains(text(widget))).toList();
    }

    private static String text(class_339 widget) {
        return widget.method_25369().getString();
    }

    private void click(String message) {
        click(find(message));
    }

    /** Presses and releases the left button over the widget's middle. */
    private void click(class_339 widget) {
        class_11909 at = new class_11909(widget.method_46426() + widget.method_25368() / 2.0,
                widget.method_46427() + widget.method_25364() / 2.0, new class_11910(0, 0));
        // Press and release both go to the screen read before the press, so a click that leaves
        // the screen, as Test does, still gets its release.
        class_437 screen = client.field_1755;
        screen.method_25402(at, false);
        screen.method_25406(at);
    }

    /** Focuses the field by a click, moves to the end (End), erases it first when asked (Backspace), then types. */
    private void type(class_342 field, boolean replace, String text) {
        click(field);
        class_437 screen = client.field_1755;
        screen.method_25404(new class_11908(GLFW.GLFW_KEY_END, 0, 0));
        // After END the caret is at the end, so as many Backspaces as the text is long erase it
        // all; with replace false the loop runs zero times and the text is appended, as the 5x
        // case relies on.
        for (int i = replace ? field.method_1882().length() : 0; i > 0; i--) {
            screen.method_25404(new class_11908(GLFW.GLFW_KEY_BACKSPACE, 0, 0));
        }
        // Each code point is sent as its own character event, so characters outside the basic
        // plane arrive whole.
        text.codePoints().forEach(cp -> screen.method_25400(new class_11905(cp, 0)));
    }
}
