// Stands in for the IntelliJ Platform: com.intellij.openapi.fileEditor.FileDocumentManager.
package com.intellij.openapi.fileEditor;

public final class FileDocumentManager {

    private static final FileDocumentManager INSTANCE = new FileDocumentManager();

    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The console host holds no unsaved documents: files are edited on disk.
     */
    public void saveAllDocuments() {
    }
}
