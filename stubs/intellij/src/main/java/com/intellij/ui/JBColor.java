// Stands in for the IntelliJ Platform: com.intellij.ui.JBColor.
package com.intellij.ui;

import java.awt.Color;

/**
 * A colour for the light and the dark theme; the console host has the light one.
 */
public class JBColor extends Color {

    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
    }
}
