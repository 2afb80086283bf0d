// Stands in for the IntelliJ Platform: com.intellij.openapi.application.PathManager.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {

    private PathManager() {
    }

    /**
     * The folder of the installed plugins, given to the host as -Didea.plugins.path, made absolute
     * as IntelliJ does.
     */
    public static String getPluginsPath() {
        // Throws when idea.plugins.path is unset; IntelliJ falls back to a default folder.
        return Path.of(System.getProperty("idea.plugins.path")).toAbsolutePath().toString();
    }
}
