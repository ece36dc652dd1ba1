package pl.normevia.kokslib.api;

import java.util.function.BooleanSupplier;

/** Stand-in for the shared library's module action: a button shown while available() holds, running run. */
public record KoksModuleAction(String id, String labelKey, BooleanSupplier available, Runnable run) {
}
