// Stands in for the IntelliJ Platform: com.intellij.notification.Notification.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {

    private final String groupId;
    private final String content;
    private final NotificationType type;

    public Notification(String groupId, String content, NotificationType type) {
        this.groupId = groupId;
        this.content = content;
        this.type = type;
    }

    /**
     * Prints the balloon the notification would show.
     */
    public void notify(Project project) {
        System.out.println("[" + groupId + ", " + type + "] " + content);
    }
}
