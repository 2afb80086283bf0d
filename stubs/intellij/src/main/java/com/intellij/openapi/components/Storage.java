// Stands in for the IntelliJ Platform: com.intellij.openapi.components.Storage.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The file under the project's .idea folder.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {

    String value();
}
