/*
 * Defines the message-bus topic and the two calls that switch the study's actions on or off for a
 * project.
 */
package major.study.notifiers;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface MajorActionNotifier {

    Topic<MajorActionNotifier> MAJOR_ACTION_NOTIFIER_TOPIC = new Topic<>(
            MajorActionNotifier.class,
            Topic.BroadcastDirection.TO_CHILDREN,
            true
    );

    void disableActions(Project project);

    void enableActions(Project project);
}
