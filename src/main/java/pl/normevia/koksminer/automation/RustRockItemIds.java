/*
 * Maps an item id string to a rock type, ignoring surrounding whitespace and letter case; null,
 * blank or unrecognised ids give an empty result.
 */
package pl.normevia.koksminer.automation;

import java.util.Locale;
import java.util.Optional;

public final class RustRockItemIds {
    private RustRockItemIds() {
    }
    public static Optional<RustRockType> typeOf(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return Optional.empty();
        }
        // Locale.ROOT keeps upper-casing independent of the default locale, so " rock_large " maps
        // to LARGE.
        return switch (itemId.strip().toUpperCase(Locale.ROOT)) {
            case "ROCK_SMALL" -> Optional.of(RustRockType.SMALL);
            case "ROCK_LARGE" -> Optional.of(RustRockType.LARGE);
            default -> Optional.empty();
        };
    }
}
