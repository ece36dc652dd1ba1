/*
 * Root settings object holding the live settings, named profiles that snapshot them, and a map
 * from normalized server keys to profile ids. normalize repairs a loaded config in place. It fills
 * nulls with defaults, clamps ranges, drops invalid rules and profiles, and keeps at least one
 * profile. It also makes the active id and the server assignments point only at existing profiles.
 * captureActiveProfile and activateProfile normalize first, then copy settings into or out of a
 * profile.
 */
package pl.normevia.koksminer.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Pełny schemat konfiguracji KoksMiner. */
public final class KoksMinerConfig {
    /**
     * normalize overwrites schemaVersion with this value, so any other number is replaced once a
     * config passes through it.
     */
    public static final int CURRENT_SCHEMA_VERSION = 10;
    /**
     * During normalize, profiles are kept in map order until 64 distinct ids are held; the rest
     * are dropped.
     */
    public static final int MAX_PROFILES = 64;
    public static final String DEFAULT_PROFILE_ID = "00000000-0000-0000-0000-000000000001";

    public int schemaVersion = CURRENT_SCHEMA_VERSION;
    public boolean miningEnabled = true;
    public KoksMinerLanguage language = KoksMinerLanguage.AUTO;
    public MovementConfig movement = new MovementConfig();
    public boolean commandsEnabled = false;
    public List<ScheduledCommand> commands = new ArrayList<>();
    public boolean dropsEnabled = false;
    public long dropIntervalMs = 60_000L;
    /**
     * Keyed by main-inventory slot index; normalize keeps only keys 0 to 35.
     */
    public Map<Integer, DropRule> dropRules = new LinkedHashMap<>();
    public AutoEatConfig autoEat = new AutoEatConfig();
    public ToolProtectionConfig toolProtection = new ToolProtectionConfig();
    public HudLayout hud = new HudLayout();
    public NotificationLayout notifications = new NotificationLayout();
    public MiningStatistics statistics = new MiningStatistics();
    public EventLog eventLog = new EventLog();
    public String activeProfileId = DEFAULT_PROFILE_ID;
    public Map<String, KoksMinerProfile> profiles = new LinkedHashMap<>();
    public Map<String, String> serverProfileAssignments = new LinkedHashMap<>();

    public KoksMinerConfig copy() {
        KoksMinerConfig copy = new KoksMinerConfig();
        copy.schemaVersion = schemaVersion;
        copy.miningEnabled = miningEnabled;
        copy.language = language;
        copy.movement = movement.copy();
        copy.commandsEnabled = commandsEnabled;
        // Lists and maps are rebuilt and each element copied, so editing the copy's commands,
        // rules or profiles leaves this config unchanged.
        copy.commands = commands.stream().map(ScheduledCommand::copy).collect(Collectors.toCollection(ArrayList::new));
        copy.dropsEnabled = dropsEnabled;
        copy.dropIntervalMs = dropIntervalMs;
        copy.dropRules = new LinkedHashMap<>();
        dropRules.forEach((slot, rule) -> copy.dropRules.put(slot, rule.copy()));
        copy.autoEat = autoEat.copy();
        copy.toolProtection = toolProtection.copy();
        copy.hud = hud.copy();
        copy.notifications = notifications.copy();
        copy.statistics = statistics.copy();
        copy.eventLog = eventLog.copy();
        copy.activeProfileId = activeProfileId;
        copy.profiles = new LinkedHashMap<>();
        profiles.forEach((id, profile) -> copy.profiles.put(id, profile.copy()));
        copy.serverProfileAssignments = new LinkedHashMap<>(serverProfileAssignments);
        return copy;
    }

    public void normalize() {
        schemaVersion = CURRENT_SCHEMA_VERSION;
        if (language == null) language = KoksMinerLanguage.AUTO;
        if (movement == null) movement = new MovementConfig();
        movement.normalize();
        if (commands == null) commands = new ArrayList<>();
        // Null commands are removed first so the per-command normalize below never receives null.
        commands.removeIf(command -> command == null);
        commands.forEach(ScheduledCommand::normalize);
        if (dropRules == null) dropRules = new LinkedHashMap<>();
        // Clamps to between one second and 30 days (2,592,000,000 ms), e.g. 500 becomes 1,000.
        dropIntervalMs = Math.clamp(dropIntervalMs, 1_000L, 30L * 24L * 60L * 60_000L);
        Map<Integer, DropRule> normalizedRules = new LinkedHashMap<>();
        dropRules.forEach((slot, rule) -> {
            // Rules with a null or out-of-range slot, or a null rule, are dropped; the surviving
            // rules keep their insertion order.
            if (slot != null && slot >= 0 && slot < 36 && rule != null) {
                rule.normalize();
                normalizedRules.put(slot, rule);
            }
        });
        dropRules = normalizedRules;
        if (autoEat == null) autoEat = new AutoEatConfig();
        autoEat.normalize();
        if (toolProtection == null) toolProtection = new ToolProtectionConfig();
        toolProtection.normalize();
        if (hud == null) hud = new HudLayout();
        hud.normalize();
        if (notifications == null) notifications = new NotificationLayout();
        notifications.normalize();
        if (statistics == null) statistics = new MiningStatistics();
        statistics.normalize();
        if (eventLog == null) eventLog = new EventLog();
        eventLog.normalize();
        if (profiles == null) profiles = new LinkedHashMap<>();
        Map<String, KoksMinerProfile> normalizedProfiles = new LinkedHashMap<>();
        for (KoksMinerProfile profile : profiles.values()) {
            // Profiles are re-keyed by their own id after normalizing, so a map key that disagrees
            // with profile.id is replaced, and a later profile with the same id is discarded by
            // putIfAbsent.
            if (profile != null && normalizedProfiles.size() < MAX_PROFILES) {
                profile.normalize();
                normalizedProfiles.putIfAbsent(profile.id, profile);
            }
        }
        profiles = normalizedProfiles;
        // An empty result gets a default profile built from the current live settings and stored
        // under DEFAULT_PROFILE_ID.
        if (profiles.isEmpty()) {
            KoksMinerProfile defaultProfile = KoksMinerProfile.fromConfig(this, KoksMinerProfile.DEFAULT_NAME);
            defaultProfile.id = DEFAULT_PROFILE_ID;
            profiles.put(DEFAULT_PROFILE_ID, defaultProfile);
        }
        // A missing or dangling active id falls back to the default profile if present, otherwise
        // to the first profile in insertion order; profiles is non-empty here, so next() always
        // has an element.
        if (activeProfileId == null || !profiles.containsKey(activeProfileId)) activeProfileId = profiles.containsKey(DEFAULT_PROFILE_ID) ? DEFAULT_PROFILE_ID : profiles.keySet().iterator().next();
        if (serverProfileAssignments == null) serverProfileAssignments = new LinkedHashMap<>();
        Map<String, String> normalizedAssignments = new LinkedHashMap<>();
        serverProfileAssignments.forEach((server, profileId) -> {
            // Keys are stripped and lower-cased, so " Lobby " and "lobby" merge into one entry and
            // the later one wins; blank keys and assignments to unknown profiles are dropped.
            String key = normalizeServerKey(server);
            if (key != null && profiles.containsKey(profileId)) normalizedAssignments.put(key, profileId);
        });
        serverProfileAssignments = normalizedAssignments;
    }

    public void captureActiveProfile() {
        normalize();
        // normalize has just made activeProfileId name an existing profile, and the live settings
        // are then captured into that profile.
        KoksMinerProfile profile = profiles.get(activeProfileId);
        if (profile != null) profile.capture(this);
    }

    /**
     * Returns false and changes nothing for an unknown id; otherwise it applies the profile's
     * settings to this config and makes it active. Because normalize runs before the lookup, a
     * profile that normalization drops cannot be activated.
     */
    public boolean activateProfile(String profileId) {
        normalize();
        KoksMinerProfile profile = profiles.get(profileId);
        if (profile == null) return false;
        profile.applyTo(this);
        activeProfileId = profile.id;
        return true;
    }

    /**
     * Returns null for null or blank input, and normalize drops any assignment whose key comes
     * back null.
     */
    public static String normalizeServerKey(String value) {
        if (value == null) return null;
        String normalized = value.strip().toLowerCase(Locale.ROOT);
        return normalized.isBlank() ? null : normalized;
    }
}
