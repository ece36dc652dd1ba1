/*
 * Lists the language choices with their locale codes; AUTO has a null code, and next cycles AUTO,
 * PL_PL, EN_US, then back to AUTO.
 */
package pl.normevia.koksminer.config;

public enum KoksMinerLanguage {
    AUTO(null), PL_PL("pl_pl"), EN_US("en_us");

    private final String code;
    KoksMinerLanguage(String code) { this.code = code; }
    public String code() { return code; }
    public KoksMinerLanguage next() { KoksMinerLanguage[] v = values(); return v[(ordinal() + 1) % v.length]; }
}
