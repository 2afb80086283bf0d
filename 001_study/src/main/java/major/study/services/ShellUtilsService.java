package major.study.services;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import major.study.Mapper;
import major.study.ProjectSettingsState;
import major.study.listeners.CurrentMutantListener;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShellUtilsService {

    // The Project instance tells us where the project lives, and with it the mutation files.
    Project project;
    /**
     * Null until init runs; getNumberOfMutants and the FILTERED parsing depend on it.
     */
    private static Map<Integer, Integer> customToMajor;
    private static Map<Integer, Integer> majorToCustom;


    public static final String MAJOR_FLAGS = "mutation.test";
    public static final String MAJOR_FLAGS_INIT = "mutation.inittest";

    public enum MappingMode {
        INITIAL, FILTERED,
    }

    public static final String pluginPath = Path.of(PathManager.getPluginsPath(), "major_plugin", "lib").toString();
    public static final Path ant = Path.of(pluginPath, "unzipped", "major", "bin", "ant");
    public static final Path antLauncher = Path.of(pluginPath, "unzipped", "major", "lib", "ant-launcher.jar");
    public static final Path configJar = Path.of(pluginPath, "unzipped", "major", "config", "config.jar");
    public static String className;

    public static final Logger majorLogger = LogManager.getRootLogger();

    public void init(Project project) throws IOException {
        this.project = project;
        var projectSettingsState = project.getService(ProjectSettingsState.class);
        className = projectSettingsState.Class_;

        unzipPlugin();

        Path testClassPath = Path.of(getInitTestClass(project));
        File testFile = testClassPath.toFile();
        // The test file is made read-only before the mutants are set up.
        testFile.setReadable(true); testFile.setExecutable(true); testFile.setWritable(false);

        Path originalClassPath = Path.of(getOriginalClass(project));
        File originalFile = originalClassPath.toFile();
        // The original class is made read-only in the same way.
        originalFile.setReadable(true); originalFile.setExecutable(true); originalFile.setWritable(false);

        Files.createDirectories(getExtractionDest());

        // Map 1 is custom -> Major and map 2 is Major -> custom. Both are static, so the last init
        // call sets them for every instance.
        var mapOfMaps = Mapper.mapIt(projectSettingsState.Class_, Mapper.Modes.valueOf(projectSettingsState.Mode_),
                project.getBasePath() + "/.idea/predictions.csv", project.getBasePath() + "/.idea/dmsgs.csv", true, project);
        customToMajor = mapOfMaps.get(1);
        majorToCustom = mapOfMaps.get(2);



    }

    public void unzipPlugin() throws IOException {
        var version = PluginManager.getPlugin(PluginId.getId("major.study")).getVersion();
        // The jar name is built from the installed plugin version; version "1.2" gives
        // "major_plugin-1.2.jar".
        String jarPath = Path.of(pluginPath, "major_plugin-" + version + ".jar").toString();
        String unjarFolder = Path.of(pluginPath, "unzipped").toString();
        try (ZipFile zp = new ZipFile(jarPath)) {
            // Contents are extracted into lib/unzipped, which the ant, antLauncher and configJar
            // paths point into.
            zp.extractAll(unjarFolder);
        }
    }

    private String getProjectBaseSafely() {
        // Fails fast with NullPointerException when the project has no base path.
        return Objects.requireNonNull(project.getBasePath());
    }

    private Path getExtractionDest() {
        return Path.of(getProjectBaseSafely(), "ant", "mutants");
    }


    public void setupMutants() throws IOException {
        String projectBasePath = getProjectBaseSafely();
        Path extractionDest = getExtractionDest();
        File mutantsZipFile = Path.of(projectBasePath, "ant", "mutants.zip").toFile();

        // These checks run only when assertions are enabled with -ea.
        assert mutantsZipFile.isFile();
        assert this.getExtractionDest().toFile().isDirectory();


        try (var walkStream = Files.walk(extractionDest)) {
            // Reverse order visits children before their parent, so every directory is empty when
            // it is deleted. The root extractionDest is deleted as well, and any failed delete
            // aborts the whole reset.
            walkStream.sorted(Comparator.reverseOrder()).forEach(path -> {
                var wasDeleted = path.toFile().delete();
                if (!wasDeleted)
                    throw new RuntimeException("Failed to delete: " + path);
            });
        }

        try (var zp = new ZipFile(mutantsZipFile)) {
            zp.extractAll(extractionDest.toAbsolutePath().toString());
        }

        // The mutants are extracted as `original_1`, `original_2`, etc.
        // Rename them to match the numbering of the predictions.
        for (var entry: majorToCustom.entrySet()) {
            var original = extractionDest.resolve("original_" + entry.getKey()).toFile();
            var renamed = extractionDest.resolve(entry.getValue().toString()).toFile();
            // Files.move throws if the source is missing or the target already exists. For
            // example, entry 3 -> 7 renames "original_3" to "7".
            Files.move(original.toPath(), renamed.toPath());
        }

        // Now let's clean up the mutants folder
        try (var walkStream = Files.walk(extractionDest)) {
            // After the renames, only the mutants with no key in majorToCustom still carry
            // "original_". The match is against the whole path string, so any path component
            // containing it is deleted.
            walkStream.sorted(Comparator.reverseOrder())
                    .filter(i -> i.toString().contains("original_"))
                    .map(Path::toFile)
                    .forEach(file -> {
                        var wasDeleted = file.delete();
                        if (!wasDeleted)
                            throw new RuntimeException("Failed to delete: " + file.getPath());
                    });
        }
    }


    /**
     * Wrapper class for ant's exit code and output stdout and stderr.
     * Makes it easier to return it as a value.
     */
    public static class ExecutionResult {
        final int exitCode;
        public final String output;
        private ExecutionResult(String output, int exitCode) {
            majorLogger.debug("Creating instance of ExecutionResult");
            this.output = output;
            this.exitCode = exitCode;
        }
        int getExitCode() {return exitCode;}
        String getOutput() {return output;}
        @Override public String toString() {
            return "output: " + output + "exit code: " + exitCode;
        }
    }

    /**
     * Calls ant and waits for ant to finish.
     *
     * @param project               The current {@link Project} instance, from JetBrains.
     * @param mappingMode       Indicate whether the results found applies to an initial run of all tests,
     *                              or only for a filtered run.
     * @return An instance of an {@link ExecutionResult} with ant's exit code and output.
     */
    @SuppressWarnings("SameParameterValue")
    private static ExecutionResult runAnt(Project project, MappingMode mappingMode) {

        // FILTERED runs the mutation.test target; every other mode runs mutation.inittest.
        String flag = mappingMode.equals(MappingMode.FILTERED) ? MAJOR_FLAGS : MAJOR_FLAGS_INIT;

        // Ant runs the targets in the listed order: clean, compile, compile.tests, then the chosen
        // mutation target.
        final List<String> args = Arrays.asList("java", "-XX:ReservedCodeCacheSize=128M", "-Xbootclasspath/a:" + configJar.toString(),
                "-jar", antLauncher.toString(), "-f", getBuildXml(),
                "clean", "compile", "compile.tests", flag);

        // The working directory is <base>/ant, so the relative "build.xml" and the
        // mutation_results output resolve there.
        // Stderr is merged into stdout, so the joined text keeps the order in which ant wrote it.
        ProcessBuilder pb = new ProcessBuilder(args)
                .directory(new File(getMutationFilesRootPath(project))).redirectErrorStream(true);


        Process process;
        String concatenatedOutput;
        try {
            process = pb.start();
            // The output is read to its end before the wait, so ant never blocks on a full pipe.
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                concatenatedOutput = output.lines().collect(Collectors.joining("\n"));
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException("Unexpected error while running ant.", e);
        }

        return new ExecutionResult(concatenatedOutput, process.exitValue());
    }

    public static String getMutationFilesRootPath(Project project) {
         // The base path is not checked here, so a null base path yields "null/ant".
         String result = project.getBasePath() + "/ant";
         majorLogger.debug("getMutationFilesRootPath() returning {}", result);
         return result;
    }

    public static String getMutationDataFilesRootPath(Project project) {
        String result = project.getBasePath() + "/ant";
        majorLogger.debug("getMutationFilesRootPath() returning {}", result);
        return result;
    }

    private static String getBuildXml() {
        return "build.xml";
    }


    /**
     * Wrapper around other methods to (1) call ant, (2) check results and (3) return parsed results.
     * @param project   Current project.
     * @param mappingMode Indicate whether the results found applies to an initial run of all tests,
     *                       or only for a filtered run.
     * @return The detection status and mutants found in a {@code MutationAnalysisResult} instance.
     */
    public static MutationAnalysisResult runTests(Project project, MappingMode mappingMode) {
        majorLogger.info("Calling major to run mutation analysis from {}", "mutationAnalysisResult()");
        ExecutionResult result = runAnt(project, mappingMode);

        // Any nonzero exit is fatal. The full output is logged before throwing, because the
        // exception carries only the code.
        if (result.getExitCode() != 0) {
            String message = "ant exit code was unexpectedly " + result.getExitCode() + ".";
            majorLogger.error(message);
            majorLogger.error("ant's concatenated stdout and stderr were:\n" + result.output);
            throw new RuntimeException(message);
        }

        return new MutationAnalysisResult(project, mappingMode);
    }


    /**
     * Stores and parses the result of the mutation analysis.
     * A wrapper for information found in the <tt>killed.csv</tt> file. (the complement represents alive mutants)
     */
    public static class MutationAnalysisResult {
        public SortedSet<Integer> mutantsFound; // Major-numbered, or custom-numbered in FILTERED mode
        private final boolean mutantDetected;

        private MutationAnalysisResult(Project project, MappingMode mappingMode) {
            majorLogger.debug("Creating instance of MutationAnalysisResult");
            // In INITIAL mode -1 stands in for the current mutant, so mutantDetected is true only
            // if killed.csv lists a mutant numbered -1.
            var mutant = mappingMode.equals(MappingMode.FILTERED) ? getCurrentMutant(project) : -1;
            String rootPath = getMutationFilesRootPath(project);
            Path detailsCsvPath = Path.of(rootPath, "mutation_results", "killed.csv");
            // The first row is the header, and columns are looked up by its names, so the header
            // text must match MUTANT_NUM_COL and MUTANT_STATE_COL exactly.
            CSVFormat csvFormat = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).build();
            try (CSVParser parser = new CSVParser(Files.newBufferedReader(detailsCsvPath), csvFormat)) {
                var mutantIds = parser.stream()
                        .filter(r -> FAIL_CONDS.contains(r.get(MUTANT_STATE_COL)))
                        .map(r -> Integer.valueOf(r.get(MUTANT_NUM_COL)));
                // the rows with status "live" or "uncov" are discarded (i.e., the mutants that were alive).
                if (mappingMode.equals(MappingMode.FILTERED)) {
                    // In FILTERED mode, Major numbers with no entry in majorToCustom are dropped.
                    // The rest are renumbered to custom ids, so mutantsFound and the current
                    // mutant are compared in custom numbering.
                    mutantIds = mutantIds.filter(majorToCustom::containsKey).map(majorToCustom::get);
                }
                mutantsFound = mutantIds.collect(Collectors.toCollection(TreeSet::new));
                // TreeSet.contains throws NullPointerException if getCurrentMutant returned null.
                mutantDetected = mutantsFound.contains(mutant);
            } catch (IOException e) {
                var message = String.format("Error while opening killed.csv at %s.", detailsCsvPath);
                throw new RuntimeException(message, e);
            }
        }

        public SortedSet<Integer> getMutantsFound() {
            return mutantsFound;
        }

        public boolean isMutantDetected() {
            return mutantDetected;
        }

        /**
         * Only these states count as found; LIVE and UNCOV rows are skipped.
         */
        static final List<String> FAIL_CONDS = List.of("FAIL", "TIME", "EXC");
        static final String MUTANT_NUM_COL = "MutantNo";
        /**
         * This is the literal header text of the state column, brackets and spaces included.
         */
        static final String MUTANT_STATE_COL = "[FAIL | TIME | EXC | LIVE | UNCOV]";
    }

    public static String getMutantsPath(Project project) {
        String result = project.getBasePath() + "/ant/mutants/";
        majorLogger.debug("getMutantsPath() returning {}", result);
        return result;
    }

    private static Integer getCurrentMutant(Project project) {
        return CurrentMutantListener.getCurrentMutant(project);
    }


    /**
     * Path to the test class TestSuiteInit.
     */
    public String getInitTestClass(Project project) {
        var result = project.getBasePath() + "/testing/src/triangle/test/TestSuiteInit.java";
        majorLogger.debug("Returning the testing class path as {}", result);
        return result;
    }

    /**
     * Path to the mutated class.
     */
    public String getMutatedClass(Project project) {
        // The result is <base>/mutated/src/main/java/ followed by the prefix and class name.
        String result = project.getBasePath() + "/mutated/src/main/java/" + getProjectPackageAndClass();
        majorLogger.debug("Returning the mutated class path as {}", result);
        return result;
    }

    private String getOriginalClass(Project project) {
        String result = project.getBasePath() + "/original/src/main/java"+ getProjectPackageAndClass();
        majorLogger.debug("Returning the original class path as {}", result);
        return result;
    }

    private String getProjectPackageAndClass() {
        var sourceFilePrefix = project.getService(ProjectSettingsState.class).sourceFilePrefix;
        // The prefix and class name are joined with no separator, so a prefix that is a directory
        // must end with "/".
        var result = sourceFilePrefix + className;
        majorLogger.debug("getProjectPackageAndClass() is returning {}.", result);
        return result;
    }

    public enum MutantOrOriginal { MUTANT,ORIGINAL }

    public String getPath(MutantOrOriginal kind, Project project) {
        majorLogger.debug("inside getPath()");
        return switch (kind) {
            case MUTANT -> getMutatedClass(project);
            case ORIGINAL -> getOriginalClass(project);
        };
    }

    public static int getNumberOfUnfilteredMutants(Project project) throws IOException {
        try (var lines = Files.lines(Path.of(getMutationFilesRootPath(project), "mutation_results", "mutants.log"))) {
            // Every line in mutants.log counts, blank ones included.
            return (int) lines.count();
        }
    }

    public VirtualFile getVfs(MutantOrOriginal mutantOrOriginal) {
        // Returns whatever the VirtualFileManager finds at the path, which is null if no file is
        // registered there.
        return VirtualFileManager.getInstance().findFileByNioPath(Paths.get(getPath(mutantOrOriginal, project)));
    }

    public static int getNumberOfMutants() {
        return customToMajor.size();
    }

}
