// Stands in for the IntelliJ Platform: com.intellij.openapi.components.State.
package com.intellij.openapi.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the component element of a PersistentStateComponent and the .idea file that holds it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface State {

    String name();

    Storage[] storages();
}
