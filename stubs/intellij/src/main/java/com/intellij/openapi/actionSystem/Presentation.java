// Stands in for the IntelliJ Platform: com.intellij.openapi.actionSystem.Presentation.
package com.intellij.openapi.actionSystem;

/**
 * An action's text (from plugin.xml) and whether it is enabled, as update leaves it.
 */
public class Presentation {

    private final String text;
    private boolean enabled = true;

    public Presentation(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
