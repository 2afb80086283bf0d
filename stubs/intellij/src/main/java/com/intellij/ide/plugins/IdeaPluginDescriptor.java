// Stands in for the IntelliJ Platform: com.intellij.ide.plugins.IdeaPluginDescriptor.
package com.intellij.ide.plugins;

/**
 * A loaded plugin, as its plugin.xml describes it.
 */
public interface IdeaPluginDescriptor {

    String getVersion();
}
