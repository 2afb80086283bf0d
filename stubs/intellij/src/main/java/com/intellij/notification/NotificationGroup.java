// Stands in for the IntelliJ Platform: com.intellij.notification.NotificationGroup.
package com.intellij.notification;

public final class NotificationGroup {

    private final String id;

    NotificationGroup(String id) {
        this.id = id;
    }

    public Notification createNotification(String content, NotificationType type) {
        return new Notification(id, content, type);
    }
}
