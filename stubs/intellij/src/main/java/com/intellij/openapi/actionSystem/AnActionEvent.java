// Stands in for the IntelliJ Platform: com.intellij.openapi.actionSystem.AnActionEvent.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {

    private final Project project;
    private final Presentation presentation;

    public AnActionEvent(Project project, Presentation presentation) {
        this.project = project;
        this.presentation = presentation;
    }

    /**
     * IntelliJ reads the project from the data context; here it is fixed.
     */
    public Project getProject() {
        return project;
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
