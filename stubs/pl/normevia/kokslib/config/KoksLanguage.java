package pl.normevia.kokslib.config;

import java.util.Locale;

/** Stand-in for the shared library's language choice: AUTO (the game's language) or a fixed one. */
public enum KoksLanguage {
    AUTO(null),
    PL_PL("pl_pl"),
    EN_US("en_us");

    private final String code;

    KoksLanguage(String code) {
        this.code = code;
    }

    /** The game's language code, e.g. "en_us"; null for AUTO. */
    public String code() {
        return code;
    }

    /** The constant of this name in any case; null or an unknown name gives AUTO. */
    public static KoksLanguage fromName(String name) {
        if (name == null) {
            return AUTO;
        }
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return AUTO;
        }
    }
}
