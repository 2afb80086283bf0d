// Stands in for the IntelliJ Platform: com.intellij.openapi.actionSystem.AnAction.
package com.intellij.openapi.actionSystem;

/**
 * An action of plugin.xml: the host calls update, then actionPerformed when the presentation is
 * enabled.
 */
public abstract class AnAction {

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {
    }
}
