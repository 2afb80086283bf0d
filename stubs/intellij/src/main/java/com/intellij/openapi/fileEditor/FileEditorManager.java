// Stands in for the IntelliJ Platform: com.intellij.openapi.fileEditor.FileEditorManager.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;

public final class FileEditorManager {

    private static final FileEditorManager INSTANCE = new FileEditorManager();

    public static FileEditorManager getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Prints the file an editor tab would show.
     */
    public void openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        System.out.println("Editor: " + descriptor.getFile().getPath());
    }
}
