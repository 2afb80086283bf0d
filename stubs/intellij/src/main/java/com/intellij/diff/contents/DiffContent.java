// Stands in for the IntelliJ Platform: com.intellij.diff.contents.DiffContent.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.impl.DocumentImpl;

/**
 * One side of a diff.
 */
public interface DiffContent {

    DocumentImpl getDocument();
}
