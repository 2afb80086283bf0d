// Stands in for the IntelliJ Platform: com.intellij.openapi.fileEditor.OpenFileDescriptor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {

    private final VirtualFile file;

    /**
     * The project is dropped; IntelliJ keeps it.
     */
    public OpenFileDescriptor(Project project, VirtualFile file) {
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }
}
