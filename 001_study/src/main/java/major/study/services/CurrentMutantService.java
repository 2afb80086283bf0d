package major.study.services;

import com.intellij.notification.NotificationType;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import major.study.MajorAction;
import major.study.ProjectSettingsState;
import major.study.SampleDialogWrapper;
import major.study.listeners.CurrentMutantListener;

/**
 * Holds the queue of mutants for one project, keyed 1..N, and tracks which mutant is current along
 * with its timer.
 */
@Service
public final class CurrentMutantService {

    /**
     * Mapping of all mutants
     */
    private Map<Integer, MutantTerminationTimer> mutantsMapping;
    /**
     * time left to stop tracking the current mutant
     */
    private static final long MUTANT_DETECTION_TIME_LIMIT = Long.MAX_VALUE;
    /**
     * The current mutant object
     */
    private MutantTerminationTimer currentMutant;
    private long mutantStartTime;

    public enum Status {DETECTED, NOT_DETECTED, SKIPPED, TIMED_OUT, PROBLEMATIC, END, STATS, EQUIVALENT}

    public Map<Integer, MutantTerminationTimer> getMutantsMapping() {

        return this.mutantsMapping;
    }

    /**
     * Initialize the class
     *
     * @param project of user
     */
    public void init(Project project) {

        mutantsMapping = new HashMap<>();

        int numberOfMutants = ShellUtilsService.getNumberOfMutants();

        // Mutant ids start at 1, matching the numbering used by
        // ShellUtilsService.getNumberOfMutants.
        for (int i = 1; i <= numberOfMutants; i++) {

            mutantsMapping.put(
                    i,
                    new MutantTerminationTimer(
                            i,
                            project,
                            MUTANT_DETECTION_TIME_LIMIT,
                            Status.NOT_DETECTED,
                            false,
                            false,
                            false)
            );
        }

        initQueue(project, new TreeSet<>());
    }

    /**
     * Rebuild the queue of pending mutants
     * 1. reset every mutant that is not equivalent, problematic, timed out, skipped or in mutantsList to not detected,
     * keeping its presented and detection flags
     * 2. re-add the skipped mutants that were not detected last time
     *
     * @param project is user's project
     */
    private void initQueue(Project project, SortedSet<Integer> mutantsList) {

        int numberOfMutants = ShellUtilsService.getNumberOfMutants();

        for (int i = 1; i <= numberOfMutants; i++) {

            MutantTerminationTimer tempMutant = mutantsMapping.get(i);

            Status tempMutantStatus = tempMutant.status;

            // EQUIVALENT, PROBLEMATIC, TIMED_OUT and SKIPPED are final or deferred states, so
            // their entries are left as they are here.
            if (!(tempMutantStatus.equals(Status.EQUIVALENT) || tempMutantStatus.equals(Status.PROBLEMATIC) || tempMutantStatus.equals(Status.TIMED_OUT) || tempMutantStatus.equals(Status.SKIPPED) || mutantsList.contains(i))) {

                // The flags are read before the entry is replaced so that the presented and
                // detection history carries over into the new timer.
                boolean presentedStatus = tempMutant.presented;
                boolean detectedStatus = tempMutant.detectedLast;
                boolean detectedNotAnyMoreStatus = tempMutant.detectedNotAnyMore;

                mutantsMapping.put(
                        i,
                        new MutantTerminationTimer(
                                i,
                                project,
                                MUTANT_DETECTION_TIME_LIMIT,
                                Status.NOT_DETECTED,
                                presentedStatus,
                                detectedStatus,
                                detectedNotAnyMoreStatus)
                );
            }
        }

        // Re-add the skipped mutants that were not detected last time

        List<MutantTerminationTimer> skippedMutants = mutantsMapping.values().stream().filter(mutantTerminationTimer -> mutantTerminationTimer.status.equals(Status.SKIPPED)).sorted().toList();

        // Put replaces each skipped entry with itself, so the map keeps its contents; the sort
        // only fixes the order of those puts.
        for (MutantTerminationTimer skipped : skippedMutants) {

            if (!getMutantsDetectedLastTime().contains(skipped.mutant)) {

                mutantsMapping.put(skipped.mutant, skipped);
            }
        }
    }

    /**
     * Get the mutant ID of the currently fixed mutant
     *
     * @return the mutant number
     */
    public Integer getCurrentMutant() {

        ShellUtilsService.majorLogger.info("{} returned {}.", "getCurrentMutant()", this.currentMutant.mutant);

        return this.currentMutant.mutant;
    }

    /**
     * Get the mutant object corresponding to the currently fixed mutant
     *
     * @return the mutant object
     */
    public MutantTerminationTimer getCurrentMutantAsObject() {

        ShellUtilsService.majorLogger.info("{} returned {}.", "getCurrentMutantAsObject()", this.currentMutant.mutant);

        return this.mutantsMapping.get(this.currentMutant.mutant);
    }

    /**
     * setup the new mutant for the next iteration
     */
    public void setUpNextMutant(Project project, boolean interruptTimer) {

        // check if there are mutants left to fix
        if (mutantsAreLeft()) {

            // IF toggle deactivate timer from the settings DO NOT DO THE BELOW CODE
            ProjectSettingsState projectSettingsState = project.getService(ProjectSettingsState.class);

            // Stops the old timer before swapInNewMutant replaces currentMutant, so its alarm
            // cannot fire for a mutant that is no longer current.
            if (projectSettingsState.enableTimer && interruptTimer) {

                assert currentMutant != null;

                currentMutant.stop();
            }

            try {

                swapInNewMutant(project);

            } catch (IOException e) {

                throw new RuntimeException("Could not swap in new mutant.", e);
            }

            MajorAction.notifyUser("Now the current mutant is " + this.getCurrentMutant(), NotificationType.INFORMATION, project);

            if (projectSettingsState.enableTimer) {

                // The time left comes from the new mutant's entry, which swapInNewMutant has made
                // currentMutant: unlimited for a fresh mutant, the time left when skipped for a
                // skipped one.
                long currentMutantTimeRemaining = currentMutant.getTimeLeft();
                MutantTerminationTimer tempMutant = project.getService(CurrentMutantService.class).getCurrentMutantAsObject();
                // The running timer is a new object and is not put into mutantsMapping, so the map
                // entry and currentMutant are different objects from here on.
                this.currentMutant = new MutantTerminationTimer(CurrentMutantListener.getCurrentMutant(project), project, currentMutantTimeRemaining, Status.NOT_DETECTED, true, tempMutant.detectedLast, tempMutant.detectedNotAnyMore);
                this.currentMutant.start();

            } else {

                ShellUtilsService.majorLogger.info("Did not start the timer.");
            }

        } else {

            // end surveys
            endSurvey(project);
        }
    }

    /**
     * helper method determining whether there are mutants left in pending state
     *
     * @return boolean true if there are pending mutants
     */
    private boolean mutantsAreLeft() {

        for (Map.Entry<Integer, MutantTerminationTimer> entry : this.mutantsMapping.entrySet()) {

            if (entry.getValue().status.equals(Status.NOT_DETECTED) || entry.getValue().status.equals(Status.SKIPPED)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Declares the end of the study
     */
    private void endSurvey(Project project) {

        // The timer is stopped only when timing is enabled, which matches setUpNextMutant, the
        // only place that starts one.
        if (project.getService(ProjectSettingsState.class).enableTimer) {

            currentMutant.stop();
        }

        showEndStudyMessageIfAllMutantsAreExplored(project);

        // disable options
        project.getService(MajorActionService.class).disableActions();
    }

    /**
     * Shows the end study message
     *
     * @param project is user's project
     */
    public void showEndStudyMessageIfAllMutantsAreExplored(Project project) {

        // assemble the message
        final String message = "You have considered all the mutants in this study!";
        final String title = "The Study Is Over!";

        // display the message
        SampleDialogWrapper.showMutationDetectionResults(project, Status.END, title, message);
    }

    /**
     * Marks the current mutant as skipped so that it is revisited later
     *
     * @param project is the user's project
     */
    public void prepareForSkippingMutant(Project project) {

        ShellUtilsService.majorLogger.info("adding the current mutant to the end of the queue");

        // currentMutant holds the time the mutant had left when it came, whether it is the
        // running timer or the map entry.
        long timeRemaining = currentMutant.getTimeLeft() - (System.currentTimeMillis() - mutantStartTime);

        // The detection flags are reset to false here, and SKIPPED keeps this entry out of the
        // reset in initQueue.
        mutantsMapping.put(getCurrentMutant(), new MutantTerminationTimer(getCurrentMutant(), project, timeRemaining, Status.SKIPPED, true, false, false));
    }

    /**
     * Updates list for mutants detected this iteration
     *
     * @param project is the user's project
     */
    public void updateListsWithDetectedMutants(Project project, SortedSet<Integer> mutantsList) {

        // create a set with mutants that were detected last time but not this time
        TreeSet<Integer> mutantsNotDetectedAnymore = getMutantsDetectedLastTime().stream().filter(i -> !mutantsList.contains(i)).collect(Collectors.toCollection(TreeSet::new));

        mutantsMapping.forEach((key, value) -> value.detectedLast = false);
        mutantsMapping.forEach((key, value) -> value.detectedNotAnyMore = false);

        for (Integer entry : mutantsList) {

            // Throws a NullPointerException for an id outside 1..N, because there is no entry to
            // update.
            MutantTerminationTimer temp = mutantsMapping.get(entry);

            // newlyDetected is true only when the mutant moves into DETECTED in this run.
            if (!temp.status.equals(Status.DETECTED)) {

                temp.newlyDetected = true;

            } else {

                temp.newlyDetected = false;
            }

            temp.detectedLast = true;
            temp.status = Status.DETECTED;

            mutantsMapping.put(entry, temp);
        }

        // A mutant that was detected earlier but not in this run goes back to NOT_DETECTED so that
        // it is queued again.
        for (Integer entry : mutantsNotDetectedAnymore) {

            MutantTerminationTimer temp = mutantsMapping.get(entry);
            temp.detectedNotAnyMore = true;
            temp.status = Status.NOT_DETECTED;
            mutantsMapping.put(entry, temp);
        }

        // Rebuild last, so that the statuses set above decide which entries get reset.
        initQueue(project, mutantsList);
    }

    /**
     * Getter function for detected mutants
     *
     * @return the list of detect mutants
     */
    public TreeSet<Integer> getMutantsDetectedLastTime() {

        return mutantsMapping.values().stream().filter(i -> i.detectedLast).map(i -> i.mutant).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Getter function for not detected mutants anymore
     *
     * @return the list of mutants that are not detected anymore
     */
    public TreeSet<Integer> getMutantsNotDetectedAnymore() {

        return mutantsMapping.values().stream().filter(mutantTerminationTimer -> mutantTerminationTimer.detectedNotAnyMore).map(mutantTerminationTimer -> mutantTerminationTimer.mutant).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Declares a specific mutant equivalent
     *
     * @param mutant is the mutant the user has declared equivalent
     */
    public void declareMutantEquivalent(int mutant) {

        MutantTerminationTimer temp = mutantsMapping.get(mutant);
        temp.status = Status.EQUIVALENT;
        mutantsMapping.put(mutant, temp);
    }

    /**
     * Declares a specific mutant problematic
     *
     * @param mutant is the mutant the user has declared problematic
     */
    public void declareMutantProblematic(int mutant) {

        MutantTerminationTimer temp = mutantsMapping.get(mutant);
        temp.status = Status.PROBLEMATIC;
        mutantsMapping.put(mutant, temp);
    }

    /**
     * Declares a specific mutant as timed out
     *
     * @param mutant is a specific mutant
     */
    public void declareMutantTimedOut(int mutant) {

        MutantTerminationTimer temp = mutantsMapping.get(mutant);
        temp.status = Status.TIMED_OUT;
        mutantsMapping.put(mutant, temp);
    }

    /**
     * Remove mutants built by the mutation tool and replace them with the next one in the queue
     *
     * @param project is the user's project
     */
    private void swapInNewMutant(Project project) throws IOException {

        ShellUtilsService.majorLogger.info("Removing old builds");

        removeOldBuildsIfPresent(project);

        ShellUtilsService.majorLogger.info("invoking updateCurrentMutant()");

        updateCurrentMutant();

        ShellUtilsService.majorLogger.info("invoking copyNextMutant()");

        copyNextMutant(project);
    }

    /**
     * Copies the next mutant to the build directory
     *
     * @param project The current IntelliJ IDEA project
     * @throws IOException on failure
     */
    private void copyNextMutant(Project project) throws IOException {

        ShellUtilsService shellService = project.getService(ShellUtilsService.class);

        // removing the old mutant class using command Java's Files.delete
        ShellUtilsService.majorLogger.info("removing the old mutant class using command Java's Files.delete");

        try {

            // Files.delete throws if the file is missing, so the previous mutant class must
            // already exist, or this step fails on the very first swap.
            Files.delete(Paths.get(shellService.getMutatedClass(project)));

        } catch (IOException e) {

            ShellUtilsService.majorLogger.error("Failed! removing the old mutant class using command Java's Files.delete");

            throw new RuntimeException("Failed to remove the old mutant class using command Java's Files.delete", e);
        }

        Path mutatedClassPath = Path.of(shellService.getMutatedClass(project));

        // Recreates the parent folders, because removeOldBuildsIfPresent may have deleted them.
        Files.createDirectories(mutatedClassPath.getParent());

        File newMutant = mutatedClassPath.toFile();

        Files.copy(Path.of(getNextMutantPath(project)), mutatedClassPath);

        // The copied class is made read-only.
        newMutant.setReadable(true);
        newMutant.setExecutable(true);
        newMutant.setWritable(false);

        ShellUtilsService.majorLogger.info("File permission set to read current status is {}", newMutant.setReadable(true));
        ShellUtilsService.majorLogger.info("File permission set to read {}, write {}, execute {}.", newMutant.canRead(), newMutant.canWrite(), newMutant.canExecute());
    }

    /**
     * Remove the mutant builds if they are present
     *
     * @param project The current IntelliJ IDEA project
     * @throws IOException on failure
     */
    private void removeOldBuildsIfPresent(Project project) throws IOException {

        Path directory = Path.of(getMutantBuildDir(project.getBasePath()));

        // Nothing to remove if there is no directory
        if (!directory.toFile().exists()) {

            return;
        }

        try (Stream<Path> walkStream = Files.walk(directory)) {

            // Sorted in reverse so that children come before their parents. Only paths containing
            // "original_" are deleted, and one failure stops the walk.
            walkStream.sorted(Comparator.reverseOrder()).map(Path::toFile).filter(i -> i.toString().contains("original_")).forEach(file -> {

                boolean wasSuccessfullyDeleted = file.delete();

                if (!wasSuccessfullyDeleted) {

                    throw new RuntimeException("Failed to delete: " + file);
                }
            });
        }
    }

    /**
     * Selects the first pending mutant as the current one and marks it as presented
     */
    private void updateCurrentMutant() {

        // Skipped and not detected mutants, not detected ones first
        List<MutantTerminationTimer> pendingMutants = mutantsMapping.values().stream().filter(i -> i.status.equals(Status.SKIPPED) || i.status.equals(Status.NOT_DETECTED)).sorted().toList();

        // Throws if the list is empty, so callers must check mutantsAreLeft first.
        currentMutant = pendingMutants.get(0);

        assert currentMutant != null;

        currentMutant.presented = true;

        mutantsMapping.put(
                currentMutant.mutant,
                currentMutant
        );

        this.mutantStartTime = System.currentTimeMillis();

        ShellUtilsService.majorLogger.info("{} updated the current mutant to {}", "updateCurrentMutant()", currentMutant);
    }

    /**
     * Get the directory where the mutated builds are stored.
     *
     * @return The path to the mutated build directory.
     */
    private String getMutantBuildDir(String projectBase) {

        String result = projectBase + "/out/mutated";

        ShellUtilsService.majorLogger.debug("getMutantBuildDir() returning {}", result);

        return result;
    }

    /**
     * Get the path of the next mutant to use in the mutation testing study.
     *
     * @param project is the project that the user is currently working on
     * @return The path of the next mutant to inject into the build directory.
     */
    private String getNextMutantPath(Project project) {

        // Layout is mutantsPath/<id><sourceFilePrefix>/<className>. For example, id 3 with prefix
        // "_x" gives .../3_x/<className>.
        String result = ShellUtilsService.getMutantsPath(project) + "/" + getCurrentMutant() + project.getService(ProjectSettingsState.class).sourceFilePrefix + "/" + ShellUtilsService.className;

        ShellUtilsService.majorLogger.debug("getNextMutantPath() returning {}", result);

        return result;
    }
}
