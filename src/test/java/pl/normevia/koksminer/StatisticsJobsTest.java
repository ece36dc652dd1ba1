/*
 * Checks mining statistics and the event log as block-break events and inventory changes come in.
 * Two ordered tests share one JVM: the first starts the client, and the second reuses it and the
 * config file left behind. Statistics go to the file only when five seconds of real time have
 * passed while they are changed, or when the client stops. The event log is checked for its cap of
 * the newest entries.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.config.EventLog;
import pl.normevia.koksminer.config.MiningStatistics;

/** Statistics and the event log as the automation runs, in the config file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StatisticsJobsTest {
    /**
     * Each break places this block first, so the listener sees a stone state at the broken
     * position.
     */
    private static final class_2248 STONE = new class_2248("minecraft:stone");

    @Test
    @Order(1)
    void statisticsGrowAndAreWrittenEveryFiveSecondsWhileChangedAndAtClientStop() throws IOException {
        class_310 client = TestGame.start();
        class_746 player = TestGame.join(null);
        TestGame.command("koksminer start");
        // Using the tick as the x coordinate gives each break its own position.
        for (int tick = 1; tick <= 10; tick++) {
            breakBlock(client, player, tick);
            if (tick == 3) {
                // Putting 4 cobblestone into slot 5 at tick 3 is counted as items picked up:
                // minecraft:cobblestone maps to 4.
                player.method_31548().method_5447(5, new class_1799(TestGame.STONE_ITEM, 4));
            }
            TestGame.tick(1, false);
        }
        MiningStatistics live = KoksMinerClient.getConfigManager().get().statistics;
        assertEquals(10L, live.blocksMined);
        assertEquals(Map.of("minecraft:cobblestone", 4L), live.pickedUpItems);
        // Ten unpaced ticks at 50 ms each give 500 ms. Active time counts ticks, not the wall
        // clock.
        assertEquals(500L, live.totalActiveTimeMs);
        assertEquals(1L, live.sessionsStarted);
        // The file still holds the defaults written at the first start.
        assertEquals(0L, fileStatistics().get("blocksMined").getAsLong(), "not written before 5 s");

        // The real 5 s sleep lets the next tick write. That tick adds 50 ms more, so the file
        // shows 550.
        TestGame.sleep(5_000L);
        TestGame.tick(1, false);
        JsonObject written = fileStatistics();
        assertEquals(10L, written.get("blocksMined").getAsLong());
        assertEquals(4L, written.getAsJsonObject("pickedUpItems").get("minecraft:cobblestone").getAsLong());
        assertEquals(550L, written.get("totalActiveTimeMs").getAsLong());

        // The 11th break stays in memory until CLIENT_STOPPING forces a write.
        breakBlock(client, player, 11);
        assertEquals(10L, fileStatistics().get("blocksMined").getAsLong());
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        assertEquals(11L, fileStatistics().get("blocksMined").getAsLong());

        TestGame.command("koksminer stop");
    }

    @Test
    @Order(2)
    void eventLogKeepsTheNewest500Entries() throws IOException {
        TestGame.join(null);
        // 260 start and stop pairs give at least 520 entries. A full log of 500 whose last entry
        // (index 499) is a stop shows the oldest were dropped.
        for (int i = 0; i < 260; i++) {
            TestGame.command("koksminer start");
            TestGame.command("koksminer stop");
        }
        JsonArray entries = eventLog();
        assertEquals(EventLog.MAX_ENTRIES, entries.size());
        assertEquals("Stopped: Stopped by the player", entries.get(499).getAsJsonObject().get("message").getAsString());
    }

    private static void breakBlock(class_310 client, class_746 player, int x) {
        class_2338 pos = new class_2338(x, 64, 0);
        client.field_1687.method_8501(pos, STONE.method_9564());
        // The world is passed with a state already set, matching what the listener would see after
        // a real break.
        ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(client.field_1687, player, pos, STONE.method_9564());
    }

    private static JsonObject fileStatistics() throws IOException {
        return ConfigJobsTest.read(TestGame.configFile()).getAsJsonObject("statistics");
    }

    private static JsonArray eventLog() throws IOException {
        return ConfigJobsTest.read(TestGame.configFile()).getAsJsonObject("eventLog").getAsJsonArray("entries");
    }
}
