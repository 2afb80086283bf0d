/*
 * Persists the plugin's per-project study settings in MajorSettings.xml through IntelliJ's
 * PersistentStateComponent. getState hands this object to the serializer, and loadState copies
 * saved values over the defaults below.
 */
package major.study;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
    name = "org.intellij.sdk.settings.ProjectSettingsStates",
    storages = @Storage("MajorSettings.xml")
)
public final class ProjectSettingsState implements PersistentStateComponent<ProjectSettingsState> {

  // Default values.
  public String Mode_ = "MAJOR2MAJOR";
  public String Class_ = "HelpFormatter.java";
  public String Project_ = "Cli";
  public Integer Bug_ = 32;
  public boolean enableTimer = false;
  /**
   * Built with Path.of so the separator matches the platform, e.g. src/main/java/triangle on Unix.
   */
  public String sourceFilePrefix = Path.of("src", "main", "java", "triangle").toString();

  public ProjectSettingsState() {
  }

  /**
   * Uses the first open project rather than a given one; with no project open, the [0] index
   * throws.
   */
  public static ProjectSettingsState getInstance() {
    return ProjectManager.getInstance().getOpenProjects()[0].getService(ProjectSettingsState.class);
  }

  @Override
  public @Nullable ProjectSettingsState getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull ProjectSettingsState state) {
    XmlSerializerUtil.copyBean(state, this);
  }
}
