// Stands in for the IntelliJ Platform: com.intellij.notification.NotificationGroupManager.
package com.intellij.notification;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationGroupManager {

    private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

    /**
     * The notificationGroup ids of the loaded plugin.xml files, added by the host.
     */
    public final Set<String> groupIds = ConcurrentHashMap.newKeySet();

    public static NotificationGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no plugin.xml registers the id, as in IntelliJ.
     */
    public NotificationGroup getNotificationGroup(String groupId) {
        return groupIds.contains(groupId) ? new NotificationGroup(groupId) : null;
    }
}
