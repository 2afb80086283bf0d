/*
 * Compiles a small source with MajorPlugin and chosen options in a temporary folder, then checks
 * three options: the mutant context CSV, declaration and method refactoring (by loading and
 * running the refactored class with different mutants selected), and the plugin's logging file,
 * format and level. compile writes the source, runs javac in this JVM and returns the lines of
 * mutants.log; run loads the class through a fresh loader that shares Config with the test.
 */
package org.calrania.major.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.logging.FileHandler;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mutation.Mutator;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import major.mutation.Config;

/** Plugin options export.context, enable.decl.refactor/enable.method.refactor and logging, through javac. */
public class PluginOptionsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File dir;

	@BeforeClass
	public static void keepLogsInTmp() throws Exception {
		dir = tmp.getRoot();
		// keep major.log (opened before logging: is read) and suppression.log (no option) out of the module folder
		LogUtil.plugin_fh = new FileHandler(new File(dir, "major.log").getPath());
		Mutator.SUPPRESSION_LOG = new File(dir, "suppression.log").getPath();
	}

	/** Compiles class name from source with the plugin and its options; returns the mutants.log lines. */
	private List<String> compile(String name, String source, String... options) throws Exception {
		File src = new File(dir, name + ".java");
		Files.writeString(src.toPath(), source);
		File log = new File(dir, "mutants.log");
		// Every option goes into the single -Xplugin argument, separated by spaces after the log
		// path.
		List<String> args = Arrays.asList("-d", dir.getPath(), "-cp", "target/classes",
				"-Xplugin:MajorPlugin mutants.log:" + log + " " + String.join(" ", options));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
			assertTrue(javac.getTask(null, fm, null, args, null, fm.getJavaFileObjects(src)).call());
		}
		return Files.readAllLines(log.toPath());
	}

	private static final String X = "public class X {\n"
			+ "	static int f(int a, int b) {\n"
			+ "		if (a > b) return a - b;\n"
			+ "		return b + 1;\n"
			+ "	}\n"
			+ "}\n";

	@Test
	public void exportsTheContextOfEachMutant() throws Exception {
		File context = new File(dir, "ctx.csv");
		List<String> mutants = compile("X", X, "export.context", "context.file:" + context);
		List<String> rows = Files.readAllLines(context.toPath());
		// The CSV has one header row plus one row per mutant; split with limit -1 keeps trailing
		// empty fields, so each row must have exactly 15 columns.
		assertEquals(mutants.size() + 1, rows.size());
		for (String row : rows) {
			assertEquals(row, 15, row.split(",", -1).length);
		}
		assertTrue(mutants.get(0).endsWith("a > b |==> a != b"));
		assertEquals("1,ROR,GREATER_THAN:NOT_EQUAL_TO,BOOLEAN,(int;int)boolean,GREATER_THAN(IDENTIFIER IDENTIFIER),"
				+ "PARENTHESIZED;IF;BLOCK;METHOD;CLASS,PARENTHESIZED;IF:CONDITION;BLOCK;METHOD;CLASS,"
				+ "IF,IF:CONDITION,IF,IF:CONDITION,0,1,0", rows.get(1));
	}

	@Test
	public void refactoredClassRunsItsMutants() throws Exception {
		String source = "public class R {\n"
				+ "	static int[] A = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};\n"
				+ "	public static int g(int x) { return x * 1 + x * 2 + x * 3; }\n"
				+ "	public static int sum() { int s = 0; for (int e : A) s += e; return s; }\n"
				+ "}\n";
		List<String> mutants = compile("R", source, "enable.decl.refactor", "decl.refactor.params:10,5",
				"enable.method.refactor", "method.refactor.params:4,2");
		assertEquals("1:LVR:POS:0:R:2:36:1 |==> 0", mutants.get(0));
		// indexOf is 0-based while mutant numbers start at 1, hence the + 1.
		int aor = mutants.indexOf(mutants.stream().filter(l -> l.endsWith("|==> x * 1 - x * 2")).findFirst().get()) + 1;
		// Unmutated: 1 + ... + 12 = 78 and g(3) = 3 + 6 + 9 = 18. Mutant 1 turns the element 1
		// into 0, so the sum is 77. The AOR mutant computes (3 - 6) + 9 = 6.
		assertEquals(Arrays.asList(78, 18), run(0));
		assertEquals(Arrays.asList(77, 18), run(1));
		assertEquals(Arrays.asList(78, 6), run(aor));
	}

	/** Loads R afresh with mutant n enabled and returns sum() and g(3); checks R was refactored. */
	private List<Integer> run(int n) throws Exception {
		Config.__M_NO = n;
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader())) {
			Class<?> r = loader.loadClass("R");
			// getDeclaredMethod throws when a method is absent, so these two calls fail the test
			// unless both refactorings produced their methods.
			r.getDeclaredMethod("$A$init1");
			r.getDeclaredMethod("$g$noMutants", int.class);
			return Arrays.asList((Integer) r.getMethod("sum").invoke(null), (Integer) r.getMethod("g", int.class).invoke(null, 3));
		} finally {
			Config.__M_NO = 0;
		}
	}

	@Test
	public void loggingOptionsSetTheFileLevelAndFormat() throws Exception {
		File log = new File(dir, "plugin.log");
		compile("X", X, "logging:file:" + log + ",ff:xml,file-level:info");
		String text = Files.readString(log.toPath());
		// With the xml format each record is written as a message element; with file level info no
		// FINE record may appear.
		assertTrue(text.contains("<message>Created MajorPluginTaskListener with options"));
		assertFalse(text.contains("<level>FINE"));
	}
}
