/*
 * Defines the message-bus topic and the calls that publishers, such as the mutant timer, use to
 * advance, update or skip the current mutant.
 */
package major.study.notifiers;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.SortedSet;

public interface CurrentMutantNotifier {

    /**
     * Messages are broadcast from a bus down to its child buses.
     */
    Topic<CurrentMutantNotifier> CURRENT_MUTANT_NOTIFIER_TOPIC = new Topic<>(
            CurrentMutantNotifier.class,
            Topic.BroadcastDirection.TO_CHILDREN,
            true
    );

    void setUpNextMutant(Project project, boolean interruptTimer);

    void updateMutantsDetectedThisTime(Project project, SortedSet<Integer> mutantsList);

    void prepareForSkippingMutant(Project project);
}
