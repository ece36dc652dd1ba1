/*
 * Checks what normalize() and the record methods leave in MiningStatistics' public counters and
 * maps.
 */
package pl.normevia.koksminer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MiningStatisticsTest {

    @Test
    void normalizeRepairsLoadedCountersAndRaisesTotalsToTheirSums() {
        MiningStatistics statistics = new MiningStatistics();
        // blocksMined -4 must clamp to 0, and the total 3 must rise to the sum of the kept
        // entries, 7.
        statistics.blocksMined = -4L;
        statistics.itemsPickedUp = 3L;
        statistics.pickedUpItems = new LinkedHashMap<>();
        statistics.pickedUpItems.put("minecraft:stone", 2L);
        // The padded key joins minecraft:stone (2 + 5 = 7), while the capitalised dirt key and the
        // negative dirt count both drop out of the map.
        statistics.pickedUpItems.put(" minecraft:stone", 5L);
        statistics.pickedUpItems.put("Minecraft:Dirt", 9L);
        statistics.pickedUpItems.put("minecraft:dirt", -1L);
        statistics.eatenItems = null;
        statistics.normalize();
        assertEquals(0L, statistics.blocksMined);
        assertEquals(Map.of("minecraft:stone", 7L), statistics.pickedUpItems);
        assertEquals(7L, statistics.itemsPickedUp);
        assertEquals(Map.of(), statistics.eatenItems);
    }

    @Test
    void recordingSaturatesAndCountsRejectedIdsInTheTotalOnly() {
        MiningStatistics statistics = new MiningStatistics();
        statistics.recordDropped("minecraft:stone", Long.MAX_VALUE - 1L);
        // MAX_VALUE - 1 + 5 would overflow, so the total and the entry stop at MAX_VALUE, and the
        // later -3 leaves both there.
        statistics.recordDropped("minecraft:stone", 5L);
        statistics.recordDropped("not an id", 2L);
        statistics.recordDropped("minecraft:stone", -3L);
        assertEquals(Long.MAX_VALUE, statistics.itemsDropped);
        assertEquals(Map.of("minecraft:stone", Long.MAX_VALUE), statistics.droppedItems);
        // bread has no namespace, so it counts in the total but gets no map entry.
        statistics.recordFoodEaten("bread", 2L);
        assertEquals(2L, statistics.foodItemsEaten);
        assertEquals(Map.of(), statistics.eatenItems);
    }
}
