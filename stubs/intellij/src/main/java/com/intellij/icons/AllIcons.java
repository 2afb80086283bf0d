// Stands in for the IntelliJ Platform: com.intellij.icons.AllIcons (blank icons).
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {

    /**
     * Every icon here is this blank 16×16 image, not IntelliJ's artwork.
     */
    private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private AllIcons() {
    }

    public static final class Actions {
        public static final Icon IntentionBulb = BLANK;
    }

    public static final class General {
        public static final Icon NotificationWarning = BLANK;
    }

    public static final class Icons {
        public static final class Ide {
            public static final Icon NextStepInverted = BLANK;
        }
    }

    public static final class Vcs {
        public static final Icon Equal = BLANK;
    }
}
