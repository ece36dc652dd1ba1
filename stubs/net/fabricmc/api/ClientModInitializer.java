package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint type: the host calls it as the loader would. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
