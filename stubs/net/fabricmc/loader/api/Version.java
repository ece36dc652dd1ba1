package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's Version: the version text as fabric.mod.json gives it. */
public final class Version {
    private final String friendlyString;

    public Version(String friendlyString) {
        this.friendlyString = friendlyString;
    }

    public String getFriendlyString() {
        return friendlyString;
    }
}
