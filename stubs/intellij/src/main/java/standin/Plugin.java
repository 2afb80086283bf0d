// Stands in for the IntelliJ Platform: an installed plugin as the console host loads it.
package standin;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.actionSystem.AnAction;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A plugin folder: one class loader over the jars in its lib folder, and what its
 * META-INF/plugin.xml declares.
 */
final class Plugin implements IdeaPluginDescriptor {

    final String id;
    private final String version;
    final ClassLoader loader;
    /**
     * Action instances by their text.
     */
    final Map<String, AnAction> actions = new LinkedHashMap<>();
    final Set<String> projectServices = new HashSet<>();
    /**
     * Each project listener's class name, to its topic's (the listener interface's) name.
     */
    final Map<String, String> projectListeners = new LinkedHashMap<>();
    final List<String> notificationGroups = new ArrayList<>();

    Plugin(Path dir) {
        try {
            List<URL> jars = new ArrayList<>();
            try (DirectoryStream<Path> lib = Files.newDirectoryStream(dir.resolve("lib"), "*.jar")) {
                for (Path jar : lib) {
                    jars.add(jar.toUri().toURL());
                }
            }
            URLClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), Plugin.class.getClassLoader());
            this.loader = loader;
            Element root;
            try (InputStream in = loader.findResource("META-INF/plugin.xml").openStream()) {
                root = Host.parseXml(in);
            }
            id = Host.elements(root, "id").get(0).getTextContent().trim();
            version = Host.elements(root, "version").get(0).getTextContent().trim();
            for (Element action : Host.elements(root, "action")) {
                // Actions are keyed by their text attribute, so a later action with the same text
                // replaces an earlier one; IntelliJ instead registers actions by their id
                // attribute.
                actions.put(action.getAttribute("text"), (AnAction) loader.loadClass(action.getAttribute("class")).getDeclaredConstructor().newInstance());
            }
            for (Element service : Host.elements(root, "projectService")) {
                projectServices.add(service.getAttribute("serviceImplementation"));
            }
            for (Element listeners : Host.elements(root, "projectListeners")) {
                for (Element listener : Host.elements(listeners, "listener")) {
                    projectListeners.put(listener.getAttribute("class"), listener.getAttribute("topic"));
                }
            }
            for (Element group : Host.elements(root, "notificationGroup")) {
                notificationGroups.add(group.getAttribute("id"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the plugin in " + dir, e);
        }
    }

    @Override
    public String getVersion() {
        return version;
    }
}
