package pl.normevia.koksminer.config;

/** Zawsze odwołuje się do stałego głównego slotu ekwipunku (0-35), nigdy do nazwy itemu. */
public final class DropRule {
    public boolean enabled = true;
    public DropMode mode = DropMode.STACK;

    public DropRule copy() {
        DropRule copy = new DropRule();
        copy.enabled = enabled;
        copy.mode = mode;
        return copy;
    }

    public void normalize() {
        if (mode == null) mode = DropMode.STACK;
    }
}
