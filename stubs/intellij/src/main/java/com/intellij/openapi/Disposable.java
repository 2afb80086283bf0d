// Stands in for the IntelliJ Platform: com.intellij.openapi.Disposable.
package com.intellij.openapi;

/**
 * A project service that implements this is disposed when its project closes.
 */
public interface Disposable {

    void dispose();
}
