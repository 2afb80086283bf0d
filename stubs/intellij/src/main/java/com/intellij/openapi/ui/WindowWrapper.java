// Stands in for the IntelliJ Platform: com.intellij.openapi.ui.WindowWrapper.
package com.intellij.openapi.ui;

public interface WindowWrapper {

    /**
     * Only FRAME; IntelliJ also has MODAL and NON_MODAL.
     */
    enum Mode { FRAME }
}
