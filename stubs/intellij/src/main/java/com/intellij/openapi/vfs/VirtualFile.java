// Stands in for the IntelliJ Platform: com.intellij.openapi.vfs.VirtualFile.
package com.intellij.openapi.vfs;

import java.nio.file.Path;

/**
 * A file on disk.
 */
public class VirtualFile {

    private final Path path;

    VirtualFile(Path path) {
        this.path = path;
    }

    public String getPath() {
        return path.toString();
    }
}
