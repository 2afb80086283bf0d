// Stands in for the IntelliJ Platform: com.intellij.openapi.project.Project.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

/**
 * An open project folder; the host implements it.
 */
public interface Project {

    /**
     * The project's one instance of a plugin.xml projectService or @Service class, made on the
     * first request; null for any other class.
     */
    <T> T getService(Class<T> serviceClass);

    MessageBus getMessageBus();

    /**
     * The project folder; null for the default project.
     */
    String getBasePath();
}
