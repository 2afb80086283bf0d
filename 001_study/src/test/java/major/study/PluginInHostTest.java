/*
 * Writes a settings file into a temporary project, opens that project in Host with the plugins
 * from target/plugins, and checks what the settings service read from the file. It also checks
 * which actions are enabled before and after enableActions is published on the plugin's topic. The
 * host is closed only after both checks.
 */
package major.study;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import major.study.notifiers.MajorActionNotifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Host;

/**
 * The host opens a project on the installed plugin (target/plugins, laid out before the tests).
 */
public class PluginInHostTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void actionsAreEnabledByMajorActionServiceVisibility() throws Exception {
        // newFolder creates .idea inside the temporary root, and getParent turns that root into
        // the project folder.
        Path project = folder.newFolder(".idea").toPath().getParent();
        // Project_ is not written here, yet the assertion below expects "Cli". The string "7" must
        // come back as the Integer 7 for the list equality to hold.
        Files.writeString(project.resolve(".idea/MajorSettings.xml"), "<project version=\"4\">"
                + "<component name=\"org.intellij.sdk.settings.ProjectSettingsStates\">"
                + "<option name=\"Mode_\" value=\"TCAP2MAJOR\"/><option name=\"Bug_\" value=\"7\"/>"
                + "<option name=\"enableTimer\" value=\"true\"/></component></project>");
        Host host = new Host(Path.of("target", "plugins"), project);

        ProjectSettingsState settings = host.project.getService(ProjectSettingsState.class);
        assertEquals(List.of("TCAP2MAJOR", 7, true, "Cli"), List.of(settings.Mode_, settings.Bug_, settings.enableTimer, settings.Project_));
        assertEquals(List.of("Start"), enabledActions(host));

        // A sync publisher calls the listeners before returning, so the next enabledActions
        // already sees their effect.
        host.project.getMessageBus().syncPublisher(MajorActionNotifier.MAJOR_ACTION_NOTIFIER_TOPIC).enableActions(host.project);
        assertEquals(List.of("Show Diff", "Run Tests", "Skip", "Declare Equivalent", "Declare Problematic", "Show Stats"), enabledActions(host));
        host.close();
    }

    /**
     * Runs update for each action text in host.actions key order and keeps the enabled ones, so
     * the expected lists follow that order.
     */
    private static List<String> enabledActions(Host host) {
        return host.actions.keySet().stream().filter(text -> host.update(text).getPresentation().isEnabled()).toList();
    }
}
