package major.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start, Show Diff and Run Tests typed into the host on a copy of example/triangle, with the
 * installed plugin (target/plugins): its Ant build mutates Triangle and runs the analysis.
 */
public class StudyRunTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowDiffAndRunTests() throws Exception {
        Path project = StudyHost.copyExample(folder.getRoot().toPath().resolve("triangle"));
        // The participant's test: it detects mutant 1 (`a <= 1`), but not mutant 2 (`a <= -1`).
        Files.writeString(project.resolve("testing/src/triangle/test/TestSuite.java"), "package triangle.test;\n"
                + "public class TestSuite {\n"
                + "    @org.junit.Test public void equilateral() {\n"
                + "        org.junit.Assert.assertEquals(triangle.Triangle.Type.EQUILATERAL, triangle.Triangle.classify(1, 1, 1));\n"
                + "    }\n"
                + "}\n");

        // The first Run Tests detects mutant 1 and moves on. The second runs on mutant 2, which
        // the test does not detect.
        String output = StudyHost.run(project, "Start\nShow Diff\nRun Tests\nRun Tests\n", null);

        assertTrue(output, output.contains("Editor: " + project.resolve("mutated/src/main/java/triangle/Triangle.java")));
        // Show Diff prints mutant 1's changed line.
        assertTrue(output, output.contains("11 Mutated: \t\tif (a <= 1 || b <= 0 || c <= 0) {"));
        assertTrue(output, output.contains("Detected Mutant: 1."));
        assertTrue(output, output.contains("The test goal (mutant) was not detected."));
        // After the detection, the mutated file already holds mutant 2.
        assertTrue(Files.readString(project.resolve("mutated/src/main/java/triangle/Triangle.java")).contains("if (a <= (-1) ||"));

        assertEquals(List.of("-1 Start Starting the survey.", "1 Looked up Diff ", "1 Run Tests DETECTED",
                "2 Looked up Diff ", "2 Run Tests NOT_DETECTED"), StudyHost.logRows(project));
    }

    /**
     * The participant's test prints a line for each of 1000 triangles, more than a pipe holds
     * over the mutants' runs: Run Tests still ends.
     */
    @Test(timeout = 120_000)
    public void runTestsWhoseTestPrintsMuch() throws Exception {
        // The timeout turns a host stuck on a full pipe into a failure instead of a hang.
        Path project = StudyHost.copyExample(folder.getRoot().toPath().resolve("triangle"));
        Path tests = project.resolve("testing/src/triangle/test/TestSuite.java");
        // The loop goes before the first assertEquals, so the test still checks 3, 4, 5 after
        // printing.
        Files.writeString(tests, Files.readString(tests).replace("\t\tassertEquals(",
                "\t\tfor (int i = 1; i <= 1000; i++) System.out.println(\"side \" + i + \": \" + Triangle.classify(i, 4, 5));\n\t\tassertEquals("));

        StudyHost.run(project, "Start\nRun Tests\n", null);

        // The test does not detect mutant 1, so the study stays on it and nothing more is logged.
        assertEquals(List.of("-1 Start Starting the survey.", "1 Run Tests NOT_DETECTED"), StudyHost.logRows(project));
    }
}
