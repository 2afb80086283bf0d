// Stands in for the IntelliJ Platform: com.intellij.openapi.ui.DialogWrapper.
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A dialog on the console: init() builds the center panel and the buttons as IntelliJ's does;
 * show() prints the title, the texts of the panel's labels and the buttons, and, when the system
 * property standin.png.dir names a folder, paints the panel into a PNG there.
 */
public abstract class DialogWrapper {

    private static int dialogsPainted;

    protected final Action myHelpAction = button("Help");
    private final Action okAction = button("OK");
    private final Action cancelAction = button("Cancel");
    private String title;
    private JComponent centerPanel;
    private Action[] actions;

    protected DialogWrapper(boolean canBeParent) {
    }

    protected void init() {
        centerPanel = createCenterPanel();
        actions = createActions();
    }

    protected abstract JComponent createCenterPanel();

    protected Action[] createActions() {
        return new Action[] {okAction, cancelAction};
    }

    protected Action getHelpAction() {
        return myHelpAction;
    }

    protected String getHelpId() {
        return null;
    }

    protected Action getOKAction() {
        return okAction;
    }

    protected Action getCancelAction() {
        return cancelAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The panel is printed and painted at its preferred size.
     */
    public void setSize(int width, int height) {
    }

    /**
     * Returns as soon as it has printed; IntelliJ's modal show blocks until the dialog closes.
     */
    public void show() {
        System.out.println("=== " + title + " ===");
        printLabels(centerPanel);
        System.out.println(Arrays.stream(actions).map(action -> "[" + action.getValue(Action.NAME) + "]").collect(Collectors.joining(" ")));
        String pngDir = System.getProperty("standin.png.dir");
        if (pngDir != null) {
            paint(new File(pngDir, String.format("dialog-%03d.png", ++dialogsPainted)));
        }
    }

    private static void printLabels(Component component) {
        if (component instanceof JLabel label && label.getText() != null && !label.getText().isEmpty()) {
            System.out.println(label.getText().replaceAll("<br/?>", "\n").replaceAll("<[^>]*>", ""));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                printLabels(child);
            }
        }
    }

    private void paint(File file) {
        Dimension size = centerPanel.getPreferredSize();
        centerPanel.setSize(size);
        layOut(centerPanel);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        centerPanel.printAll(graphics);
        graphics.dispose();
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("(painted into " + file + ")");
    }

    /**
     * Lays out the panel's tree as a shown window would (a panel in no window is never validated).
     */
    private static void layOut(Component component) {
        if (component instanceof Container container) {
            container.doLayout();
            for (Component child : container.getComponents()) {
                layOut(child);
            }
        }
    }

    private static Action button(String name) {
        return new AbstractAction(name) {
            // Pressing a button does nothing here; IntelliJ's OK and Cancel close the dialog.
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
    }
}
