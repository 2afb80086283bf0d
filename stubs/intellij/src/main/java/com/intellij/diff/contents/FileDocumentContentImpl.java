// Stands in for the IntelliJ Platform: com.intellij.diff.contents.FileDocumentContentImpl.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A document shown for a file.
 */
public class FileDocumentContentImpl implements DiffContent {

    private final DocumentImpl document;

    /**
     * Project and file are ignored here; IntelliJ keeps the file.
     */
    public FileDocumentContentImpl(Project project, DocumentImpl document, VirtualFile file) {
        this.document = document;
    }

    @Override
    public DocumentImpl getDocument() {
        return document;
    }
}
