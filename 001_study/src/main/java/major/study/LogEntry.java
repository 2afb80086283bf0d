/*
 * Holds one user action on a mutant as an immutable row: mutant number, time, action label, status
 * and free-text notes. MajorAction builds these and passes them to CSVService for writing.
 */
package major.study;

import java.time.LocalDateTime;

public class LogEntry {

    /**
     * MajorAction passes -1 for the survey-start row, which is written before any mutant is
     * loaded.
     */
    private final int mutant;
    private final LocalDateTime time;
    private final String action;
    private final String status;
    private final String notes;

    public int getMutant() {
        return mutant;
    }

    public LocalDateTime getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }

    public String getStatus() {
        return status;
    }

    public String getNotes() {
        return notes;
    }

    public LogEntry(int mutant, LocalDateTime time, String action, String status, String notes) {
        this.mutant = mutant;
        this.time = time;
        this.action = action;
        this.status = status;
        this.notes = notes;
    }

}
