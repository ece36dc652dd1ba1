/*
 * Two drop amounts a rule can choose between; DropRule defaults to STACK and normalizes null to
 * it.
 */
package pl.normevia.koksminer.config;

public enum DropMode {
    ONE,
    STACK
}
