package pl.normevia.kokslib.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;

import pl.normevia.kokslib.config.KoksLanguage;

/**
 * Stand-in for the shared library's texts: keys of registered namespaces looked up in
 * assets/&lt;namespace&gt;/lang/&lt;code&gt;.json on the classpath, in the previewed or chosen language
 * (AUTO is en_us here), then en_us, then the key itself.
 */
public final class KoksTexts {
    private static final String FALLBACK = "en_us";

    private final KoksPreferences preferences;
    private final Set<String> namespaces = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> tables = new HashMap<>();
    private KoksLanguage preview;

    KoksTexts(KoksPreferences preferences) {
        this.preferences = preferences;
    }

    public void registerNamespace(String namespace) {
        namespaces.add(namespace);
        tables.clear();
    }

    /** Shows texts in this language until {@link #clearPreview()}, without changing the preference. */
    public void preview(KoksLanguage language) {
        preview = language;
    }

    public void clearPreview() {
        preview = null;
    }

    /** A translatable text; it is resolved through {@link #resolve} whenever its string is read. */
    public class_2561 text(String key, Object... arguments) {
        return class_2561.method_43469(key, arguments);
    }

    /** The translation of the key with %s/%d (and %1$s) filled from the arguments, Text arguments by their string. */
    public String resolve(String key, Object... arguments) {
        KoksLanguage language = preview != null ? preview : preferences.language();
        String code = language == null || language.code() == null ? FALLBACK : language.code();
        String pattern = table(code).get(key);
        if (pattern == null) {
            pattern = table(FALLBACK).getOrDefault(key, key);
        }
        if (arguments == null || arguments.length == 0) {
            return pattern;
        }
        Object[] values = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            values[i] = arguments[i] instanceof class_2561 text ? text.getString() : arguments[i];
        }
        try {
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException badPattern) {
            return pattern;
        }
    }

    private Map<String, String> table(String code) {
        return tables.computeIfAbsent(code, this::load);
    }

    private Map<String, String> load(String code) {
        Map<String, String> table = new HashMap<>();
        for (String namespace : namespaces) {
            String resource = "assets/" + namespace + "/lang/" + code + ".json";
            try (InputStream in = KoksTexts.class.getClassLoader().getResourceAsStream(resource)) {
                if (in == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    if (entries != null) {
                        table.putAll(entries);
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not read " + resource, exception);
            }
        }
        return table;
    }
}
