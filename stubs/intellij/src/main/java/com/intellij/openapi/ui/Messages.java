// Stands in for the IntelliJ Platform: com.intellij.openapi.ui.Messages.
package com.intellij.openapi.ui;

import javax.swing.Icon;

import standin.Host;

/**
 * Message boxes on the console: a question is answered on the next line of standard input.
 */
public final class Messages {

    public static final int OK = 0;
    private static final int CANCEL = 2;

    private Messages() {
    }

    /**
     * OK when the answer line is the OK text (any case), CANCEL otherwise.
     */
    public static int showOkCancelDialog(String message, String title, String okText, String cancelText, Icon icon) {
        System.out.println(title + ": " + message + " [" + okText + "/" + cancelText + "]");
        String answer = Host.readLine();
        return answer != null && answer.trim().equalsIgnoreCase(okText) ? OK : CANCEL;
    }

    public static void showInfoMessage(String message, String title) {
        System.out.println(title + ": " + message);
    }
}
