package major.study;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;

import standin.Host;

/**
 * The host started on a copy of example/triangle with the installed plugin (target/plugins), its
 * input typed in, and the study's CSV log read back.
 */
final class StudyHost {

    private StudyHost() {
    }

    /**
     * Copies example/triangle, relative to the working directory, into project. Files.walk yields
     * a folder before its contents, so each parent exists before its files are copied. The first
     * entry is the example folder itself, which is copied to project, so project must not exist
     * yet.
     */
    static Path copyExample(Path project) throws IOException {
        Path example = Path.of("example", "triangle");
        try (Stream<Path> files = Files.walk(example)) {
            files.forEach(file -> {
                try {
                    Files.copy(file, project.resolve(example.relativize(file)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return project;
    }

    /**
     * Types the input into the host and returns what it prints; the input ends once a printed line
     * holds endAfter (at once when it is null), and the host must then exit with 0.
     */
    static String run(Path project, String input, String endAfter) throws Exception {
        return run(project, input, endAfter, 0, "");
    }

    /**
     * As above, but once a printed line holds endAfter, waits pauseMillis and types more before the
     * input ends.
     */
    static String run(Path project, String input, String endAfter, long pauseMillis, String more) throws Exception {
        // A separate JVM runs standin.Host from the classpath entry that holds Host, with
        // target/plugins as idea.plugins.path. Its error output is merged into the output read
        // below.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Didea.plugins.path=" + Path.of("target", "plugins").toAbsolutePath(),
                "-cp", new File(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                "standin.Host", project.toString()).redirectErrorStream(true).start();
        OutputStream in = host.getOutputStream();
        in.write(input.getBytes(StandardCharsets.UTF_8));
        in.flush();
        // With no endAfter, stdin is closed at once so the host reaches end of input after the
        // typed lines.
        if (endAfter == null) {
            in.close();
        }
        StringBuilder output = new StringBuilder();
        // Output is read while the host runs, so the host never blocks on a full pipe.
        try (BufferedReader out = host.inputReader(StandardCharsets.UTF_8)) {
            for (String line; (line = out.readLine()) != null; ) {
                output.append(line).append('\n');
                // Once endAfter appears, the pause and the extra input both come before stdin is
                // closed.
                if (endAfter != null && line.contains(endAfter)) {
                    Thread.sleep(pauseMillis);
                    in.write(more.getBytes(StandardCharsets.UTF_8));
                    in.close();
                }
            }
        }
        // The output is the assertion message, so a non-zero exit shows everything the host
        // printed.
        assertEquals(output.toString(), 0, host.waitFor());
        return output.toString();
    }

    /**
     * "MUTANT ACTION STATUS" of each row of the study's first CSV log in the project folder.
     */
    static List<String> logRows(Path project) throws IOException {
        Path log;
        try (Stream<Path> files = Files.list(project)) {
            // Paths are sorted and the first .csv in the project's top folder is taken. If there
            // is none, orElseThrow throws NoSuchElementException.
            log = files.filter(file -> file.toString().endsWith(".csv")).sorted().findFirst().orElseThrow();
        }
        // setHeader() with no names takes the first row as the header, so columns can be read by
        // name.
        try (CSVParser parser = CSVParser.parse(log, StandardCharsets.UTF_8, CSVFormat.DEFAULT.builder().setHeader().build())) {
            return parser.stream().map(row -> row.get("MUTANT") + " " + row.get("ACTION") + " " + row.get("STATUS")).toList();
        }
    }
}
