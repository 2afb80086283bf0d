// Stands in for the IntelliJ Platform: the console host that starts IntelliJ's part for the installed plugins.
package standin;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.ProjectManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * {@code java -Didea.plugins.path=<dir> -jar <host jar> <project folder>}: loads every plugin in
 * {@code <dir>/}*{@code /lib}, opens the project folder, prints the plugins' actions (and which are
 * disabled), then runs the action whose text each line of standard input names, until "exit" or
 * the end of input closes the project.
 */
public final class Host {

    private static final BufferedReader INPUT = new BufferedReader(new InputStreamReader(System.in));

    public final HostProject project;
    /**
     * The actions of every plugin by their text, in plugin.xml order.
     */
    public final Map<String, AnAction> actions = new LinkedHashMap<>();

    public Host(Path pluginsDir, Path projectDir) throws Exception {
        List<Plugin> plugins;
        try (Stream<Path> dirs = Files.list(pluginsDir)) {
            plugins = dirs.sorted().map(Plugin::new).toList();
        }
        for (Plugin plugin : plugins) {
            actions.putAll(plugin.actions);
            PluginManager.plugins.put(plugin.id, plugin);
            NotificationGroupManager.getInstance().groupIds.addAll(plugin.notificationGroups);
        }
        ProjectManager.getInstance().defaultProject = new HostProject(null, plugins);
        project = new HostProject(projectDir.toAbsolutePath().normalize(), plugins);
        ProjectManager.getInstance().openProjects.add(project);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Host host = new Host(Path.of(PathManager.getPluginsPath()), Path.of(args[0]));
        System.out.println("Opened " + host.project.getBasePath() + ". Actions:");
        for (String text : host.actions.keySet()) {
            System.out.println("  " + text + (host.update(text).getPresentation().isEnabled() ? "" : " (disabled)"));
        }
        for (String line; (line = readLine()) != null && !line.equals("exit"); ) {
            if (host.actions.containsKey(line)) {
                host.perform(line);
            } else {
                System.out.println("No action is named " + line);
            }
        }
        host.close();
    }

    /**
     * Lets the action update a fresh presentation of its text, on the dispatch thread.
     */
    public AnActionEvent update(String text) {
        AnActionEvent event = new AnActionEvent(project, new Presentation(text));
        ApplicationManager.getApplication().invokeAndWait(() -> actions.get(text).update(event));
        return event;
    }

    /**
     * Updates the action and performs it when that leaves it enabled.
     */
    public void perform(String text) {
        AnActionEvent event = update(text);
        if (event.getPresentation().isEnabled()) {
            ApplicationManager.getApplication().invokeAndWait(() -> actions.get(text).actionPerformed(event));
        } else {
            System.out.println(text + " is disabled");
        }
    }

    /**
     * Closes the project: its Disposable services are disposed.
     */
    public void close() {
        ProjectManager.getInstance().openProjects.remove(project);
        ApplicationManager.getApplication().invokeAndWait(project::dispose);
    }

    /**
     * The next line of standard input, which the host and the Messages questions share.
     */
    public static String readLine() {
        try {
            return INPUT.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Element parseXml(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).toList();
    }
}
