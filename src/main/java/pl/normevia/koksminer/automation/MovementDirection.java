/*
 * Lists the four route directions, each with the key letter returned by keyLabel.
 */
package pl.normevia.koksminer.automation;

public enum MovementDirection {
    RIGHT("D"),
    BACKWARD("S"),
    LEFT("A"),
    FORWARD("W");

    private final String keyLabel;

    MovementDirection(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public String keyLabel() {
        return keyLabel;
    }
}
