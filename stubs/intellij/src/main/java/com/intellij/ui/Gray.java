// Stands in for the IntelliJ Platform: com.intellij.ui.Gray.
package com.intellij.ui;

import java.awt.Color;

public final class Gray extends Color {

    public static final Gray _255 = new Gray(255);

    private Gray(int level) {
        super(level, level, level);
    }
}
