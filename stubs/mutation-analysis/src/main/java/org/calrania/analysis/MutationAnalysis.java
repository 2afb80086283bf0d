/*
 * Stand-in: replaces the mutation-analysis step that the study's Ant build calls (outside code
 * that can't be had). It runs the JUnit 4 tests once on the original for coverage, then once per
 * covered mutant, and writes killed.csv.
 */
package org.calrania.analysis;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import major.mutation.Config;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.TestTimedOutException;

/**
 * {@code MutationAnalysis <mutation_results dir> <test class>...}: reads mutants.log in that
 * folder and writes killed.csv next to it, with one row a mutant: FAIL (a test failed on an
 * assertion), EXC (a test threw), TIME (timed out), LIVE (all tests passed) or UNCOV (not reached).
 * The classes under test, compiled with mutants, and the tests are on the class path.
 */
public class MutationAnalysis {

	public static void main(String[] args) throws Exception {
		Path results = Path.of(args[0]);
		Class<?>[] tests = new Class<?>[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			tests[i - 1] = Class.forName(args[i]);
		}

		// Mutant 0 is the original; its run records which mutants the tests reach.
		Config.__M_NO = 0;
		long start = System.currentTimeMillis();
		Result original = run(tests, 0);
		if (!original.wasSuccessful()) {
			for (Failure failure : original.getFailures()) {
				System.err.println("Test fails on the original: " + failure);
			}
			System.exit(1);
		}
		long timeout = 10 * (System.currentTimeMillis() - start) + 1000;
		List<Integer> covered = Config.getCoverageList();

		List<String> rows = new ArrayList<>();
		rows.add("MutantNo,[FAIL | TIME | EXC | LIVE | UNCOV]");
		int killed = 0;
		// mutants.log: one line a mutant, starting with its number and a colon
		for (String line : Files.readAllLines(results.resolve("mutants.log"))) {
			int mutant = Integer.parseInt(line.substring(0, line.indexOf(':')));
			String state = "UNCOV";
			if (covered.contains(mutant)) {
				Config.__M_NO = mutant;
				state = state(run(tests, timeout));
			}
			killed += state.equals("FAIL") || state.equals("EXC") || state.equals("TIME") ? 1 : 0;
			rows.add(mutant + "," + state);
		}
		Files.write(results.resolve("killed.csv"), rows);
		System.out.printf("Mutation analysis: %d mutants, %d covered, %d killed%n", rows.size() - 1, covered.size(), killed);
	}

	/**
	 * Runs the tests in a thread of their own and waits at most timeout ms (0: no limit); null
	 * when they outlast it. The thread is a daemon, so a mutant that loops cannot hold the JVM.
	 */
	private static Result run(Class<?>[] tests, long timeout) throws InterruptedException {
		Result[] result = new Result[1];
		Thread thread = new Thread(() -> result[0] = JUnitCore.runClasses(tests));
		thread.setDaemon(true);
		thread.start();
		thread.join(timeout);
		return thread.isAlive() ? null : result[0];
	}

	/** The first failure decides between an assertion (FAIL), a JUnit timeout and a throw (EXC). */
	private static String state(Result result) {
		if (result == null) {
			return "TIME";
		}
		if (result.wasSuccessful()) {
			return "LIVE";
		}
		Throwable thrown = result.getFailures().get(0).getException();
		if (thrown instanceof TestTimedOutException) {
			return "TIME";
		}
		return thrown instanceof AssertionError ? "FAIL" : "EXC";
	}
}
