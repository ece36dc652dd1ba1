/*
 * Lists the controller's three states; the client code treats any state other than STOPPED as
 * active.
 */
package pl.normevia.koksminer.client.automation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Runtime states in KoksMiner.
 */
@Environment(EnvType.CLIENT)
public enum AutomationState {
    STOPPED,
    RUNNING,
    PAUSED_SCREEN
}
