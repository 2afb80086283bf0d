// Stands in for the IntelliJ Platform: com.intellij.openapi.project.ProjectManager.
package com.intellij.openapi.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    /**
     * The host adds a project here when it opens one and removes it when it closes it.
     */
    public final List<Project> openProjects = new CopyOnWriteArrayList<>();
    /**
     * Set by the host: the template project that has no folder.
     */
    public Project defaultProject;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    /**
     * Null until the host sets it; IntelliJ's default project is never null.
     */
    public Project getDefaultProject() {
        return defaultProject;
    }
}
