// Stands in for the IntelliJ Platform: com.intellij.openapi.vfs.VirtualFileManager.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public final class VirtualFileManager {

    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no file is at the path.
     */
    public VirtualFile findFileByNioPath(Path path) {
        return Files.exists(path) ? new VirtualFile(path) : null;
    }
}
