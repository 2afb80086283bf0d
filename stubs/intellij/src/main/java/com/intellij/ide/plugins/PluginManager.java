// Stands in for the IntelliJ Platform: com.intellij.ide.plugins.PluginManager.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginManager {

    /**
     * The loaded plugins by their plugin.xml id, added by the host.
     */
    public static final Map<String, IdeaPluginDescriptor> plugins = new ConcurrentHashMap<>();

    private PluginManager() {
    }

    /**
     * Null when no plugin with that id is loaded.
     */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        return plugins.get(id.getIdString());
    }
}
