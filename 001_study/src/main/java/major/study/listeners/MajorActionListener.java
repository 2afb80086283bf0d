/*
 * Turns enable and disable messages into changes to the project's MajorActionService visibility
 * flag, keeping no state of its own.
 */
package major.study.listeners;

import com.intellij.openapi.project.Project;

import major.study.notifiers.MajorActionNotifier;
import major.study.services.MajorActionService;

public class MajorActionListener implements MajorActionNotifier {

    @Override
    public void disableActions(Project project) {

        this.getMajorActionService(project).disableActions();
    }

    @Override
    public void enableActions(Project project) {

        this.getMajorActionService(project).enableActions();
    }

    private MajorActionService getMajorActionService(Project project) {

        // Looked up on each call, so the flag that getVisibility later reads belongs to that same
        // project.
        return project.getService(MajorActionService.class);
    }
}
