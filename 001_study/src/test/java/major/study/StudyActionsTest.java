package major.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Skip, the verdicts, Show Stats, the end of the study, the timer and TCAP2MAJOR, typed into the
 * host after Start on copies of example/triangle, whose initial tests leave 61 of 84 mutants.
 */
public class StudyActionsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Path study;
    private static String output;

    /**
     * One study to its end: No and Yes to each verdict on mutants 1 to 3, Show Stats, the others
     * equivalent until skipped mutant 1 comes round last, then every action once more.
     */
    @BeforeClass
    public static void studyToTheEnd() throws Exception {
        study = StudyHost.copyExample(folder.getRoot().toPath().resolve("study"));
        // Skip, Declare Equivalent and Declare Problematic each get No and then Yes. Mutants 4 to
        // 61 take 58 declarations. The 59th declares skipped mutant 1, which ends the study, so
        // the last line of actions runs after the end.
        output = StudyHost.run(study, "Start\nSkip\nNo\nSkip\nYes\nDeclare Equivalent\nNo\nDeclare Equivalent\nYes\n"
                + "Declare Problematic\nNo\nDeclare Problematic\nYes\nShow Stats\n" + "Declare Equivalent\nYes\n".repeat(59)
                + "Show Diff\nRun Tests\nSkip\nDeclare Equivalent\nDeclare Problematic\nShow Stats\nStart\n", null);
    }

    @Test
    public void verdictsMoveOnWithYesAndKeepTheMutantWithNo() throws Exception {
        // Each No answer prints one Continue Debugging line, and three verdicts were answered No.
        assertEquals(output, 3, output.split("Continue Debugging: You may continue debugging the current mutant.").length - 1);
        // Moving to the next mutant logs its Looked up Diff row before the Completed row of the
        // verdict that caused the move.
        assertEquals(List.of("-1 Start Starting the survey.", "1 SKIPPED Completed", "2 Looked up Diff ", "3 Looked up Diff ",
                "2 EQUIVALENT Completed", "4 Looked up Diff ", "3 PROBLEMATIC Completed", "4 Show Stats Completed"),
                StudyHost.logRows(study).subList(0, 8));
    }

    @Test
    public void showStatsHasATileForEveryMutant() {
        // The stats run from their header to the next [OK]. The tiles are the lines that hold only
        // a number.
        String stats = output.substring(output.indexOf("=== Stats ==="), output.indexOf("[OK]", output.indexOf("=== Stats ===")));
        // There are 61 live mutants, numbered 1 to 61, each appearing once and in order.
        assertEquals(IntStream.rangeClosed(1, 61).mapToObj(String::valueOf).toList(),
                stats.lines().filter(line -> line.matches("\\d+")).toList());
    }

    @Test
    public void theEndLeavesOnlyStartEnabled() throws Exception {
        List<String> rows = StudyHost.logRows(study);
        // Mutant 61 is declared before skipped mutant 1, which comes round last and ends the
        // study.
        assertEquals(List.of("61 EQUIVALENT Completed", "1 EQUIVALENT Completed"), rows.subList(rows.size() - 2, rows.size()));
        assertTrue(output, output.contains("=== The Study Is Over! ===\nThe current mutant: 1\nYou have considered all the mutants in this study!"));
        // After the end, every action but Start reports disabled. The trailing Start then computes
        // live mutants again.
        assertTrue(output, output.contains("Show Diff is disabled\nRun Tests is disabled\nSkip is disabled\nDeclare Equivalent is disabled\n"
                + "Declare Problematic is disabled\nShow Stats is disabled\n[Custom Notification Group, INFORMATION] Computing live mutants."));
    }

    /**
     * Mutants 1 and 2 skipped, the others equivalent: each skipped one comes round with the time it
     * had left, unlimited here, so it does not time out while the participant thinks it over, and
     * the study ends with both declared equivalent.
     */
    @Test(timeout = 120_000)
    public void skippedMutantsComeRoundWithTheirTimeLeft() throws Exception {
        Path project = StudyHost.copyExample(folder.getRoot().toPath().resolve("timer"));
        Path settings = project.resolve(".idea/MajorSettings.xml");
        // The example has the timer off, and this test needs it on.
        Files.writeString(settings, Files.readString(settings).replace("\"enableTimer\" value=\"false\"", "\"enableTimer\" value=\"true\""));

        // Mutants 1 and 2 are skipped and 3 to 61 are declared. The two declarations for the
        // skipped ones are typed only 3000 ms after mutant 61's, so they wait out that pause.
        String output = StudyHost.run(project, "Start\nSkip\nYes\nSkip\nYes\n" + "Declare Equivalent\nYes\n".repeat(59),
                "You declared mutant 61 equivalent", 3000, "Declare Equivalent\nYes\n".repeat(2));

        // A skipped mutant keeps its unlimited time left, so the pause must not time it out.
        assertFalse(output, output.contains("Time Out"));
        List<String> rows = StudyHost.logRows(project);
        assertEquals(List.of("1 Looked up Diff ", "61 EQUIVALENT Completed", "2 Looked up Diff ", "1 EQUIVALENT Completed", "2 EQUIVALENT Completed"),
                rows.subList(rows.size() - 5, rows.size()));
    }

    /**
     * The example's .idea/predictions.csv ranks mutant 5 first, which the initial tests kill and
     * so is left out, then 84 and 61: they become mutants 1 and 2.
     */
    @Test
    public void tcapNumbersLiveMutantsByDescendingPrediction() throws Exception {
        Path project = StudyHost.copyExample(folder.getRoot().toPath().resolve("tcap"));
        Path settings = project.resolve(".idea/MajorSettings.xml");
        // TCAP2MAJOR numbers the live mutants by descending prediction instead of as MAJOR2MAJOR
        // does.
        Files.writeString(settings, Files.readString(settings).replace("MAJOR2MAJOR", "TCAP2MAJOR"));

        String output = StudyHost.run(project, "Start\nShow Diff\nSkip\nYes\n", null);

        // Show Diff on mutant 1 shows the example's mutant 84. After Skip, the switch shows mutant
        // 2, the example's 61.
        assertTrue(output, output.contains("=== Diff: Mutant Differences ===\n24 Original: \t\treturn Type.SCALENE;\n24 Mutated: \t\treturn null;"));
        assertTrue(output, output.contains("=== Diff: Switched to New Mutant ===\n18 Original: \t\tif (a == b && b == c) {\n18 Mutated: \t\tif (a == b == (b == c)) {"));
    }
}
