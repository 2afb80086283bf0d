/*
 * Tracks one mutant's study state and its countdown. start schedules an alarm for the remaining
 * milliseconds, and stop cancels it and subtracts the elapsed time, so a paused mutant can resume
 * later with what was left. When the alarm fires, it marks the mutant timed out, logs it to CSV,
 * shows a dialog and publishes setUpNextMutant. compareTo puts NOT_DETECTED mutants ahead of the
 * rest, then orders by id.
 */
package major.study.services;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.Alarm;

import java.time.LocalDateTime;
import java.util.Objects;

import major.study.LogEntry;
import major.study.SampleDialogWrapper;
import major.study.notifiers.CurrentMutantNotifier;

import org.jetbrains.annotations.NotNull;

public class MutantTerminationTimer implements Comparable<MutantTerminationTimer> {

    public int mutant;
    final Project myProject;
    /**
     * Milliseconds left; Long.MAX_VALUE means no limit, and then both start and stop do nothing.
     */
    long timeLeft;
    private final Alarm alarm;
    /**
     * Set by start; -1 means the timer has never been started.
     */
    private long lastStartTime;
    boolean presented;
    public boolean detectedLast;
    public boolean newlyDetected;
    public boolean detectedNotAnyMore;
    public CurrentMutantService.Status status;

    public MutantTerminationTimer(int mutant, Project myProject, long totalSolveTimeMillis, CurrentMutantService.Status status, boolean presented, boolean detectedLast, boolean detectedNotAnyMore) {

        this.mutant = mutant;
        this.myProject = myProject;
        this.timeLeft = totalSolveTimeMillis;
        this.lastStartTime = -1;
        this.alarm = new Alarm();
        this.status = status;
        this.presented = presented;
        this.detectedLast = detectedLast;
        this.detectedNotAnyMore = detectedNotAnyMore;
    }

    public long getTimeLeft() {

        return this.timeLeft;
    }

    public void start() {

        if (this.timeLeft == Long.MAX_VALUE) {

            ShellUtilsService.majorLogger.warn("MutantTerminationTimer delay is Long.MAX_VALUE; not scheduling");

            return;
        }

        // Each start expects no pending request, so a running timer must be stopped before it is
        // started again.
        assert this.alarm.getActiveRequestCount() == 0;
        this.lastStartTime = System.currentTimeMillis();

        // Runs once after timeLeft milliseconds, unless stop cancels it first.
        this.alarm.addRequest(() -> {

            this.timeLeft = 0;

            ShellUtilsService.majorLogger.info("Mutant {} timed out", this.mutant);

            final String message = "You ran out of time to detect mutant " + this.mutant;

            CurrentMutantService currentMutantService = this.myProject.getService(CurrentMutantService.class);

            currentMutantService.declareMutantTimedOut(this.mutant);

            CSVService logService = this.myProject.getService(CSVService.class);

            logService.write(new LogEntry(this.mutant, LocalDateTime.now(), "Mutant Time Out", "Completed", "Mutant timed out so the next mutant is going to be introduced."));

            // The dialog is queued on the application's event thread, so it does not hold up the
            // steps below.
            ApplicationManager.getApplication().invokeLater(() -> SampleDialogWrapper.showMutationDetectionResults(this.myProject, CurrentMutantService.Status.TIMED_OUT, "Time Out", message));

            CurrentMutantNotifier publisher = this.myProject.getMessageBus().syncPublisher(CurrentMutantNotifier.CURRENT_MUTANT_NOTIFIER_TOPIC);

            // Passing false tells the service not to stop the current timer, since this alarm has
            // already run out.
            publisher.setUpNextMutant(myProject, false);

        }, this.timeLeft);
    }

    public void stop() {

        if (this.timeLeft == Long.MAX_VALUE) {

            return;
        }

        // Needs a prior start, because lastStartTime is -1 before one. Example: with 60000 ms left
        // and a stop 15000 ms after start, 45000 ms remain for the next start.
        assert this.lastStartTime >= 0;
        // The time spent since start comes off the time left.
        this.timeLeft -= System.currentTimeMillis() - this.lastStartTime;

        // Drops the pending alarm so it cannot fire after the pause.
        this.alarm.cancelAllRequests();
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof MutantTerminationTimer)) {

            return false;
        }

        if (this == o) {

            return true;
        }

        MutantTerminationTimer other = (MutantTerminationTimer) o;

        // Detection flags are not compared, so two timers that differ only in those flags are
        // equal.
        return other.presented == this.presented && other.mutant == this.mutant && other.status.equals(this.status) && other.timeLeft == this.timeLeft && other.myProject.equals(this.myProject);
    }

    @Override
    public int hashCode() {

        // The fields that equals compares.
        return Objects.hash(this.presented, this.mutant, this.status, this.timeLeft, this.myProject);
    }

    @Override
    public int compareTo(@NotNull MutantTerminationTimer o) {

        // Only a NOT_DETECTED status changes the order; any other difference in status falls
        // through to the id.
        if (!this.status.equals(o.status)) {

            if (this.status.equals(CurrentMutantService.Status.NOT_DETECTED)) {

                return -1;
            }

            if (o.status.equals(CurrentMutantService.Status.NOT_DETECTED)) {

                return 1;
            }
        }

        // Example: NOT_DETECTED 5 comes before SKIPPED 2, and SKIPPED 2 comes before SKIPPED 7.
        return Integer.compare(this.mutant, o.mutant);
    }
}
