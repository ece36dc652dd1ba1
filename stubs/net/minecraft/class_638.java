package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's ClientWorld (class_638): block states by position (air elsewhere) and entities. */
public class class_638 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    /** Host side: the entities in the world (block displays, ...). */
    public final List<class_1297> entities = new ArrayList<>();
    /** Host side: lowest and highest block y. */
    public int bottomY = -64;
    public int topYInclusive = 319;

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** setBlockState. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state == class_2246.field_10124.method_9564()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** getEntities. */
    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31600() {
        return topYInclusive;
    }
}
