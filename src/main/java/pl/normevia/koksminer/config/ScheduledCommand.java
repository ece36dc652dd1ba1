package pl.normevia.koksminer.config;

/**
 * One command sent by the automation when its trigger fires. The trigger value is read by trigger
 * type: milliseconds for INTERVAL, a block count for BLOCKS_MINED, a remaining tool durability for
 * DURABILITY_USED; INVENTORY_FULL does not use it.
 */
public final class ScheduledCommand {
    public static final long MIN_INTERVAL_MS = 1_000L;
    public static final long MAX_INTERVAL_MS = 30L * 24L * 60L * 60_000L;

    public boolean enabled = true;
    public String command = "";
    public CommandTriggerType triggerType = CommandTriggerType.INTERVAL;
    public long triggerValue = 60_000L;

    public ScheduledCommand copy() {
        ScheduledCommand copy = new ScheduledCommand();
        copy.enabled = enabled;
        copy.command = command;
        copy.triggerType = triggerType;
        copy.triggerValue = triggerValue;
        return copy;
    }

    /**
     * A null text becomes empty and a null trigger INTERVAL. An interval is clamped to 1 s to 30
     * days; the other trigger values to at least 1.
     */
    public void normalize() {
        if (command == null) command = "";
        if (triggerType == null) triggerType = CommandTriggerType.INTERVAL;
        triggerValue = triggerType == CommandTriggerType.INTERVAL
                ? Math.clamp(triggerValue, MIN_INTERVAL_MS, MAX_INTERVAL_MS)
                : Math.max(1L, triggerValue);
    }

    /**
     * A command is valid when it has text besides the slash and a trigger; an INTERVAL also needs
     * a positive interval.
     */
    public boolean isValid() {
        return !normalizedCommand().isBlank() && triggerType != null
                && (triggerType != CommandTriggerType.INTERVAL || triggerValue > 0L);
    }

    /**
     * The command text without surrounding blanks and without its leading '/', as the network
     * handler's chat command takes it: " /repair all" gives "repair all".
     */
    public String normalizedCommand() {
        String text = command == null ? "" : command.strip();
        return text.startsWith("/") ? text.substring(1) : text;
    }
}
