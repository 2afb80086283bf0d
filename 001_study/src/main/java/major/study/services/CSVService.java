/*
 * Writes study log entries as CSV rows to a file in the project's base directory. init must run
 * first to open the printer; write then appends one row per LogEntry, and dispose flushes and
 * closes the file when the service is disposed.
 */
package major.study.services;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Objects;

import major.study.LogEntry;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

@Service
public final class CSVService implements Disposable {

    String fileName;
    CSVPrinter printer;

    public enum CSVHeader {MUTANT, TIME, ACTION, STATUS, NOTES}

    public void init(Project project) throws IOException {

        // The file name is the current time in milliseconds, so each init starts a new file; a
        // project with no base path fails here.
        this.fileName = Paths.get(Objects.requireNonNull(project.getBasePath()), System.currentTimeMillis() + ".csv").toString();

        try {

            FileWriter out = new FileWriter(this.fileName);
            // The header row comes from the CSVHeader constants, in their declared order.
            this.printer = CSVFormat.Builder.create().setHeader(CSVHeader.class).setAutoFlush(true).build().print(out);

        } catch (IOException e) {

            ShellUtilsService.majorLogger.error("Threw IOException {} inside CSV Service.", e);
            // The new exception carries no cause, so only the log keeps the original error.
            throw new IOException("Threw IOException {} inside CSV Service.");
        }
    }

    public void write(LogEntry le) {

        ShellUtilsService.majorLogger.info("Writing log to CSV.");

        try {

            // Values are written in the same order as the header columns.
            this.printer.printRecord(le.getMutant(),
                    le.getTime(),
                    le.getAction(),
                    le.getStatus(),
                    le.getNotes());

            this.printer.flush();

        } catch (Exception e) {

            // Failures here, including a printer still null because init never ran, are logged and
            // not rethrown.
            ShellUtilsService.majorLogger.error("Throwing exception {} inside the CSV service.", e.toString());
        }
    }

    @Override
    public void dispose() {

        ShellUtilsService.majorLogger.info("Disposing CSV printer.");

        try {

            this.printer.flush();
            this.printer.close();

        } catch (IOException e) {

            ShellUtilsService.majorLogger.error(e);
        }
    }
}
