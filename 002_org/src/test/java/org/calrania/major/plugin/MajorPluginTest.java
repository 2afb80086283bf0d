/*
 * Runs the system javac in this JVM with -Xplugin:MajorPlugin on small sources in a temporary
 * folder, then checks what the plugin printed, the lines of mutants.log, the exported sources and
 * the suppression log. Compiled classes are loaded through a fresh class loader, and a mutant is
 * chosen by setting Config.__M_NO before calling into them. The folder, the redirected log files
 * and Max.java are set up once in @BeforeClass and shared by all tests. Each test reads
 * mutants.log only after its own compile call.
 */
package org.calrania.major.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.FileHandler;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mml.MmlCompiler;
import org.calrania.major.mutation.Mutator;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import major.mutation.Config;

/** Jobs 4 and 5: javac with -Xplugin:MajorPlugin compiles conditional mutants and logs them. */
public class MajorPluginTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File dir;

	private static final String MAX = "package p;\n"
			+ "public class Max {\n"
			+ "	public static int max(int a, int b) {\n"
			+ "		if (a > b) return a;\n"
			+ "		return b;\n"
			+ "	}\n"
			+ "	public static int sum(int[] xs) {\n"
			+ "		int s = 0;\n"
			+ "		for (int i = 0; i < xs.length; i++) s += xs[i];\n"
			+ "		return s;\n"
			+ "	}\n"
			+ "	public static int add(int x) {\n"
			+ "		int k = 2;\n"
			+ "		return x + k;\n"
			+ "	}\n"
			+ "}\n";

	@BeforeClass
	public static void keepLogsInTmp() throws Exception {
		dir = tmp.getRoot();
		// The plugin log handler and the suppression log are pointed into the temporary folder
		// before any compile, so runs do not write into the working directory.
		LogUtil.plugin_fh = new FileHandler(new File(dir, "major.log").getPath());
		Mutator.SUPPRESSION_LOG = new File(dir, "suppression.log").getPath();
		Files.writeString(new File(dir, "Max.java").toPath(), MAX);
	}

	/** Compiles Max.java into dir with the plugin and options; returns what javac printed. */
	private static String compile(String... options) throws Exception {
		return compile(new File(dir, "Max.java"), options);
	}

	private static String compile(File source, String... options) throws Exception {
		// All plugin options go into the single -Xplugin argument after the plugin name, separated
		// by spaces; target/classes is on the class path so javac can find the plugin and its
		// classes.
		List<String> args = Arrays.asList("-d", dir.getPath(), "-cp", "target/classes",
				"-Xplugin:MajorPlugin mutants.log:" + new File(dir, "mutants.log") + " " + String.join(" ", options));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
			// System.out is captured because the test matches the plugin's "Generated N mutants"
			// line on it; the finally block restores it even when the assertion fails.
			System.setOut(new PrintStream(printed, true));
			assertTrue(javac.getTask(null, fm, null, args, null, fm.getJavaFileObjects(source)).call());
		} finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	private static List<String> mutantsLog() throws Exception {
		return Files.readAllLines(new File(dir, "mutants.log").toPath());
	}

	/** max(a, b) of the compiled Max with mutant n enabled */
	private static int max(int n, int a, int b) throws Exception {
		// The loader's parent is the test's own loader, so major.mutation.Config is shared and the
		// value set here is the one the mutated code reads; resetting it to 0 in finally keeps
		// later calls on the unmutated path.
		Config.__M_NO = n;
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, MajorPluginTest.class.getClassLoader())) {
			Method max = loader.loadClass("p.Max").getMethod("max", int.class, int.class);
			return (Integer) max.invoke(null, a, b);
		} finally {
			Config.__M_NO = 0;
		}
	}

	@Test
	public void compilesTheDefaultMutantsAndExportsTheirSources() throws Exception {
		File exported = new File(dir, "exported");
		String printed = compile("export.mutants", "mutants.directory:" + exported);
		List<String> log = mutantsLog();
		// The output must be that single line, and its count must equal the number of logged
		// mutants.
		assertTrue(printed, printed.matches("Generated " + log.size() + " mutants \\(\\d+ ms\\)\\s*"));
		for (String line : log) {
			// Each line holds the number, a three-letter operator, the replaced and replacing
			// forms, the scope, the line, the position and the "code |==> mutant" text.
			assertTrue(line, line.matches("\\d+:[A-Z]{3}:[^:]+:[^:]+:p\\.Max@\\w+\\([\\w,\\[\\]]*\\):\\d+:\\d+:.+ \\|==> .+"));
		}
		assertEquals("1:ROR:>(int,int):!=(int,int):p.Max@max(int,int):4:75:a > b |==> a != b", log.get(0));
		assertEquals("4:STD:<RETURN>:<NO-OP>:p.Max@max(int,int):4:82:return a; |==> <NO-OP>", log.get(3));
		assertEquals("5:EVR:<IDENTIFIER(int)>:<DEFAULT>:p.Max@max(int,int):5:101:b |==> 0", log.get(4));
		// javac inlines the effectively final k = 2 at its use, so its initializer has no mutants
		assertFalse(log.stream().anyMatch(l -> l.contains(":p.Max@add(int):13:")));

		// Config.reset() runs just before the call whose coverage list is checked next.
		Config.reset();
		assertEquals(5, max(0, 3, 5));
		// With a = 3 and b = 5, a > b is false and return a; never runs, so mutant 4 on that
		// statement is not covered.
		assertEquals(Arrays.asList(1, 2, 3, 5), Config.getCoverageList());
		// Mutant 1: 3 != 5 is true, so a = 3 is returned. Mutant 4 deletes return a;, so max(5, 3)
		// falls through to b = 3. Mutant 5 reads b as 0: 3 > 0 is true, so max returns a = 3? No:
		// a > b becomes 3 > 5 for the condition, and only the returned b becomes 0, giving 0.
		assertEquals(3, max(1, 3, 5));
		assertEquals(3, max(4, 5, 3));
		assertEquals(0, max(5, 3, 5));

		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// Every exported mutant source, at exported/n/p/Max.java, must compile on its own, with
		// javac.run returning 0.
		for (int n = 1; n <= log.size(); n++) {
			File source = new File(exported, n + "/p/Max.java");
			assertEquals(source.getPath(), 0, javac.run(null, null, null, "-d", new File(dir, "exported-classes").getPath(), source.getPath()));
		}
		assertTrue(Files.readString(new File(exported, "1/p/Max.java").toPath()).contains("if (a != b) return a;"));
	}

	@Test
	public void compilesTheMutantsOfAnMmlScript() throws Exception {
		// Only max contains a > operator, so with ROR enabled this script yields exactly two
		// mutants, both on a > b.
		String script = "BIN(>) -> {<, ==};\nROR;\n";
		File bin = new File(dir, "ror.mml.bin");
		Files.write(bin.toPath(), MmlCompiler.compileMML(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))));
		String printed = compile("mml:" + bin);
		List<String> log = mutantsLog();
		assertTrue(printed, printed.startsWith("Generated 2 mutants"));
		assertEquals(Arrays.asList("1:ROR:>(int,int):<(int,int):p.Max@max(int,int):4:75:a > b |==> a < b",
				"2:ROR:>(int,int):==(int,int):p.Max@max(int,int):4:75:a > b |==> a == b"), log);
		assertEquals(5, max(0, 3, 5));
		// Mutant 1 (a < b): 3 < 5 is true, so 3 is returned. Mutant 2 (a == b): 5 == 3 is false,
		// so b = 3 is returned.
		assertEquals(3, max(1, 3, 5));
		assertEquals(3, max(2, 5, 3));
	}

	/** The loop bound i < xs.length keeps its != mutant only with disable.suppression. */
	@Test
	public void suppressesLoopBoundMutantsUnlessDisabled() throws Exception {
		String loopBound = ":p.Max@sum(int[]):9:";
		compile();
		List<String> suppressed = new ArrayList<>(mutantsLog());
		String record = Files.readAllLines(new File(Mutator.SUPPRESSION_LOG).toPath()).get(0);
		assertTrue(record, record.matches("\\d+\\|SUPPRESSION\\|LOOP_BOUNDS\\|.*\\|p\\.Max@sum\\(int\\[\\]\\)\\|9\\|\\d+\\|!=\\(int,int\\)"));
		compile("disable.suppression");
		List<String> all = mutantsLog();
		// Turning suppression off must add exactly one mutant, i != xs.length, which was absent
		// before.
		assertEquals(suppressed.size() + 1, all.size());
		assertTrue(all.stream().anyMatch(l -> l.contains(loopBound) && l.endsWith("|==> i != xs.length")));
		assertFalse(suppressed.stream().anyMatch(l -> l.endsWith("|==> i != xs.length")));
	}

	/** In mutants-only mode (no coverage calls) the same mutants are compiled and logged. */
	@Test
	public void mutantsOnlyModeLogsTheSameMutants() throws Exception {
		compile();
		List<String> all = mutantsLog();
		// The property is set only around the second compile and cleared in finally; since javac
		// runs in this JVM the plugin sees it, and the logged mutants and the results of running
		// them must not change.
		System.setProperty("major.mutants.only", "true");
		try {
			compile();
		} finally {
			System.clearProperty("major.mutants.only");
		}
		assertEquals(all, mutantsLog());
		assertEquals(5, max(0, 3, 5));
		assertEquals(3, max(4, 5, 3));
		assertEquals(0, max(5, 3, 5));
	}

	/** Suppression drops the mutants equivalent to the original and keeps those that differ from it. */
	@Test
	public void suppressesOnlyEquivalentMutants() throws Exception {
		File rules = new File(dir, "Rules.java");
		Files.writeString(rules.toPath(), "package p;\n"
				+ "public class Rules {\n"
				+ "	static int calls;\n"
				+ "	static int inc() { return ++calls; }\n"
				+ "	static void touch() { int r = 0; r = inc(); }\n"
				+ "	static boolean both(int x) { return x > 0 && x > 5; }\n"
				+ "	static boolean inside(int x) { return x > 0 && x < 10; }\n"
				+ "	static boolean notBoth(Class<?> c) { return c != String.class || c != Integer.class; }\n"
				+ "	static boolean either(Class<?> c) { return c == String.class || c == Integer.class; }\n"
				+ "	static int steps(int n) { int s = 0; for (int i = 0; i < 10; i++) { if (i == n) i = i + 2; s++; } return s; }\n"
				+ "}\n");
		compile(rules);
		List<String> log = mutantsLog();
		// These mutants differ from the unmutated code: deleting r = inc() skips the increment of
		// calls; at x = -1, x > 0 == x > 5 is true where the && form is false; at c ==
		// String.class, false != true is true where... the || form is also true, but for any other
		// class true != true gives false against true; with n = 9, i jumps from 9 to 12, so i !=
		// 10 never stops the loop.
		for (String kept : Arrays.asList("r = inc(); |==> <NO-OP>", "x > 0 && x > 5 |==> x > 0 == x > 5", "i < 10 |==> i != 10",
				"c != String.class || c != Integer.class |==> c != String.class != (c != Integer.class)")) {
			assertTrue(kept, log.stream().anyMatch(l -> l.endsWith(kept)));
		}
		// These two match the unmutated code for every input: x > 0 and x < 10 are never both
		// false, and c cannot equal both classes, so == or != of the two parts gives the same
		// result as && or ||.
		for (String equivalent : Arrays.asList("x > 0 && x < 10 |==> x > 0 == x < 10",
				"c == String.class || c == Integer.class |==> c == String.class != (c == Integer.class)")) {
			assertFalse(equivalent, log.stream().anyMatch(l -> l.endsWith(equivalent)));
		}
	}

	@Test
	public void refusesAnUnknownOption() throws Exception {
		try {
			// The test expects the IllegalArgumentException for the unknown option to reach the
			// caller of compile, carrying exactly this message.
			compile("no.such.option");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown plugin option: no.such.option", e.getMessage());
		}
	}
}
