/*
 * Receives current-mutant messages and hands each one, unchanged, to the project's
 * CurrentMutantService, which holds the mutant queue and timers; the listener keeps no state of
 * its own.
 */
package major.study.listeners;

import com.intellij.openapi.project.Project;

import java.util.SortedSet;

import major.study.notifiers.CurrentMutantNotifier;
import major.study.services.CurrentMutantService;

public class CurrentMutantListener implements CurrentMutantNotifier {

    @Override
    public void setUpNextMutant(Project project, boolean interruptTimer) {

        this.getCurrentMutantService(project).setUpNextMutant(project, interruptTimer);
    }

    @Override
    public void updateMutantsDetectedThisTime(Project project, SortedSet<Integer> mutantsList) {


        this.getCurrentMutantService(project).updateListsWithDetectedMutants(project, mutantsList);
    }

    @Override
    public void prepareForSkippingMutant(Project project) {

        this.getCurrentMutantService(project).prepareForSkippingMutant(project);
    }

    /**
     * Getter function for currently selected mutant
     *
     * @return the currently selected mutant ID
     */
    public static Integer getCurrentMutant(Project project) {

        // Reads the id from the service's current mutant, so setUpNextMutant must have picked a
        // mutant first.
        return getCurrentMutantService(project).getCurrentMutant();
    }

    private static CurrentMutantService getCurrentMutantService(Project project) {

        // Each project has its own service instance, so mutant state is kept per project.
        return project.getService(CurrentMutantService.class);
    }
}
