/*
 * Thin client-side wrapper that forwards text lookups and language previews to the shared KoksLib
 * text service, converting this mod's language enum into the library's global one for previews.
 */
package pl.normevia.koksminer.client.i18n;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import pl.normevia.kokslib.client.KoksLibClient;
import pl.normevia.kokslib.config.KoksLanguage;
import pl.normevia.koksminer.config.KoksMinerLanguage;

@Environment(EnvType.CLIENT)
public final class KoksMinerTexts {
    private KoksMinerTexts() {}

    /** @deprecated Language is global in KoksLib. */
    @Deprecated
    public static void configure(Supplier<KoksMinerLanguage> ignored) {
    }

    public static void preview(KoksMinerLanguage language) {
        KoksLibClient.texts().preview(toGlobal(language));
    }

    public static void clearPreview() {
        KoksLibClient.texts().clearPreview();
    }

    public static class_2561 text(String key, Object... arguments) {
        return KoksLibClient.texts().text(key, arguments);
    }

    private static KoksLanguage toGlobal(KoksMinerLanguage language) {
        // A null language maps to AUTO; otherwise the constant's name is passed to
        // KoksLanguage.fromName for the lookup.
        return language == null ? KoksLanguage.AUTO : KoksLanguage.fromName(language.name());
    }
}
