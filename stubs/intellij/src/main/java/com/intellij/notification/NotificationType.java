// Stands in for the IntelliJ Platform: com.intellij.notification.NotificationType.
package com.intellij.notification;

/**
 * Only INFORMATION; IntelliJ also has WARNING and ERROR.
 */
public enum NotificationType { INFORMATION }
