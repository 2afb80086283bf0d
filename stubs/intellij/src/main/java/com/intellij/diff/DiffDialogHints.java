// Stands in for the IntelliJ Platform: com.intellij.diff.DiffDialogHints.
package com.intellij.diff;

import com.intellij.openapi.ui.WindowWrapper;

/**
 * How a diff window opens; the console has one kind of window.
 */
public class DiffDialogHints {

    /**
     * Ignores the mode, which IntelliJ keeps for the window.
     */
    public DiffDialogHints(WindowWrapper.Mode mode) {
    }
}
