// Stands in for the IntelliJ Platform: com.intellij.openapi.editor.impl.DocumentImpl.
package com.intellij.openapi.editor.impl;

/**
 * An in-memory text.
 */
public class DocumentImpl {

    private final String text;

    public DocumentImpl(CharSequence text) {
        this.text = text.toString();
    }

    public String getText() {
        return text;
    }
}
