// Stands in for the IntelliJ Platform: com.intellij.openapi.components.PersistentStateComponent.
package com.intellij.openapi.components;

/**
 * A service whose state the project loads from its @State storage when it makes the service.
 */
public interface PersistentStateComponent<T> {

    T getState();

    void loadState(T state);
}
