/*
 * Opens an IDE diff window comparing the original and mutated source of the current mutant. Before
 * opening it, the action is recorded as a log entry through CSVService. For each side,
 * getDiffContent asks ShellUtilsService for a file path, reads the file from disk with readText,
 * and wraps the text in a document paired with that side's virtual file.
 */
package major.study;

import com.intellij.diff.DiffDialogHints;
import com.intellij.diff.chains.DiffRequestChain;
import com.intellij.diff.chains.SimpleDiffRequestChain;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.FileDocumentContentImpl;
import com.intellij.diff.impl.DiffWindow;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.WindowWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDateTime;

import major.study.services.CSVService;
import major.study.services.CurrentMutantService;
import major.study.services.ShellUtilsService;

import org.jetbrains.annotations.NotNull;

public class ShowDiff {

    /**
     * Package-private and empty, since every member is static.
     */
    ShowDiff() {
    }

    public static void showDiff(@NotNull Project project, boolean justSwitched) {
        // The lookup is logged before any diff content is read, so it is recorded even when
        // reading a file later fails.
        project.getService(CSVService.class).write(new LogEntry(project.getService(CurrentMutantService.class).getCurrentMutant(), LocalDateTime.now(), "Looked up Diff", "", "-"));
        ShellUtilsService.majorLogger.debug("at the top of showDiff()");
        // The original goes on the left and the mutant on the right. justSwitched only changes the
        // window title.
        SimpleDiffRequest request = new SimpleDiffRequest(justSwitched ? "Switched to New Mutant" : "Mutant Differences", getDiffContent(ShellUtilsService.MutantOrOriginal.ORIGINAL, project), getDiffContent(ShellUtilsService.MutantOrOriginal.MUTANT, project), "Original", "Mutated");
        DiffRequestChain diffRequestChain = new SimpleDiffRequestChain(request);
        // FRAME mode opens the diff in its own frame rather than a dialog.
        DiffDialogHints diffDialogHints = new DiffDialogHints(WindowWrapper.Mode.FRAME);
        DiffWindow diffWindow = new DiffWindow(project, diffRequestChain, diffDialogHints);
        diffWindow.show();
        ShellUtilsService.majorLogger.debug("at the end of showDiff()");

    }

    /**
     * Reads the current Text from a given file and returns it as a String.
     *
     * @param filePath contains the path to the file the text is shown from
     * @return a String containing the current Text from the file
     */
    private static String readText(String filePath) {
        ShellUtilsService.majorLogger.info("reading text from {} within {}.", filePath, "readText()");
        StringBuilder builder = new StringBuilder();
        try (BufferedReader buffer = new BufferedReader(new FileReader(filePath))) {
            String str;

            // readLine strips line terminators and each line gets a "\n". CRLF files therefore
            // come back with LF endings and always end with a newline, while an empty file yields
            // "".
            while ((str = buffer.readLine()) != null) {
                builder.append(str).append("\n");
            }
        } catch (IOException e) {
            // The error is logged rather than thrown, so the text read so far, possibly empty, is
            // returned and the diff shows it.
            ShellUtilsService.majorLogger.error("threw {} reading text from {} within {}.", e, filePath, "readText()");
        }
        return builder.toString();
    }

    private static DiffContent getDiffContent(ShellUtilsService.MutantOrOriginal mutantOrOriginal, Project project) {
        ShellUtilsService service = project.getService(ShellUtilsService.class);
        // The document holds the text as read from disk, not the editor's live document, so
        // unsaved edits do not appear.
        return new FileDocumentContentImpl(project, new DocumentImpl(readText(service.getPath(mutantOrOriginal, project))), service.getVfs(mutantOrOriginal));
    }

}
