/*
 * Each test compiles an MML script with MmlCompiler.compileMML, reads the resulting bytes back as
 * a serialized TreeMutationProvider, and queries it by scope path. The helpers run in that order:
 * stream turns script text into UTF-8 bytes, compile deserializes, path builds the flatname list,
 * and ops renders a lookup as a string. The expected strings depend on setMutationOperators
 * storing each set as a TreeSet, so replacements print in sorted character order ('%' < '*' < '-'
 * < '/' < 'L'). Unknown operators and faulty scripts must make the compiler throw.
 */
package org.calrania.major.mml;

import static org.calrania.major.mutation.operator.MutationProvider.MutationOperator.AOR;
import static org.calrania.major.mutation.operator.MutationProvider.MutationOperator.LVR;
import static org.calrania.major.mutation.operator.MutationProvider.MutationOperator.ROR;
import static org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType.BIN;
import static org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType.DEL;
import static org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType.UNR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.calrania.major.mutation.operator.MutationProvider.MutationOperatorType;
import org.calrania.major.mutation.operator.TreeMutationProvider;
import org.junit.Test;

public class MmlCompilerTest {

	private static InputStream stream(String script) {
		return new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The compiled form is a single serialized object, so the provider and every TreeNode it holds
	 * must stay Serializable for this cast to work.
	 */
	private static TreeMutationProvider compile(InputStream in) throws Exception {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(MmlCompiler.compileMML(in)))) {
			return (TreeMutationProvider) ois.readObject();
		}
	}

	private static List<String> path(String... parts) {
		return Arrays.asList(parts);
	}

	private static String ops(TreeMutationProvider tmp, List<String> scope, MutationOperatorType kind, String sym) {
		return tmp.getMutationOperators(scope, kind, sym).toString();
	}

	@Test
	public void compilesTheExampleScript() throws Exception {
		TreeMutationProvider tmp;
		try (InputStream in = new FileInputStream("example/example.mml")) {
			tmp = compile(in);
		}
		// An empty path makes getPath stop at the root, so only root entries answer; the method
		// path walks package, class, method name and signature.
		List<String> root = path();
		List<String> method = path("triangle", "Triangle", "classify", "(int,int,int)");
		assertEquals("[%(int,int), *(int,int), -(int,int), /(int,int)]", ops(tmp, root, BIN, "+(int,int)"));
		assertEquals("[%(int,int), *(int,int), -(int,int), /(int,int), LHS(int,int)]", ops(tmp, method, BIN, "+(int,int)"));
		// rel, called on triangle.Triangle only
		assertEquals("[]", ops(tmp, root, BIN, "<=(int,int)"));
		assertEquals("[<(int,int), ==(int,int), TRUE(int,int)]", ops(tmp, method, BIN, "<=(int,int)"));
		// isOperatorEnabled takes the deepest flag on the path and defaults to false, so ROR
		// enabled inside triangle.Triangle is off at the root, and LVR switched off there is still
		// on at the root.
		assertTrue(tmp.isOperatorEnabled(method, ROR) && !tmp.isOperatorEnabled(root, ROR));
		assertTrue(tmp.isOperatorEnabled(root, LVR) && !tmp.isOperatorEnabled(method, LVR));
		assertEquals("[NO-OP]", ops(tmp, method, DEL, "CALL"));
	}

	@Test
	public void scopedStatementsReplaceOrAppendAndCallsSwitchOperators() throws Exception {
		// In order: BIN(+) at the root, replaced by {*} for a.B, extended by +BIN for a.C (set in
		// force {-} plus {*}), then a group aor that is called for scope a, and AOR disabled for
		// a.B@mm.
		TreeMutationProvider tmp = compile(stream("BIN(+) -> {-}; BIN(+)<\"a.B\"> -> {*}; +BIN(+)<\"a.C\"> -> {*};\n"
				+ "aor { AOR; BIN(-) -> {+}; }\n"
				+ "aor<\"a\">; -AOR<\"a.B@mm\">;"));
		// No child "x" exists, so getPath stops at the root and the root's {-} applies.
		assertEquals("[-(int,int)]", ops(tmp, path("x"), BIN, "+(int,int)"));
		assertEquals("[*(int,int)]", ops(tmp, path("a", "B", "mm"), BIN, "+(int,int)"));
		assertEquals("[*(int,int), -(int,int)]", ops(tmp, path("a", "C"), BIN, "+(int,int)"));
		assertEquals("[+(int,int)]", ops(tmp, path("a", "C"), BIN, "-(int,int)"));
		// aor was called only for "a", so its BIN(-) entry is not visible at the root.
		assertEquals("[]", ops(tmp, path(), BIN, "-(int,int)"));
		assertTrue(tmp.isOperatorEnabled(path("a", "C"), AOR));
		// No "()" node exists under mm, so the walk stops at mm, where -AOR stored false.
		assertFalse(tmp.isOperatorEnabled(path("a", "B", "mm", "()"), AOR));
		assertFalse(tmp.isOperatorEnabled(path(), AOR));
	}

	@Test
	public void attributionTypesOperatorNames() throws Exception {
		// Attribution replaces each bare name with one typed key per javac operator symbol, and
		// keeps only replacements whose return and parameter types match that symbol.
		TreeMutationProvider tmp = compile(stream("BIN(==) -> {LHS, FALSE}; UNR(++_) -> {_--};"));
		assertEquals("[FALSE(boolean,boolean), LHS(boolean,boolean)]", ops(tmp, path(), BIN, "==(boolean,boolean)"));
		// LHS of two ints is an int, not a boolean
		assertEquals("[FALSE(int,int)]", ops(tmp, path(), BIN, "==(int,int)"));
		assertEquals("[_--(int)]", ops(tmp, path(), UNR, "++_(int)"));
		// The bare key "==" is rewritten to typed keys, so looking it up finds nothing.
		assertEquals("[]", ops(tmp, path(), BIN, "=="));
	}

	@Test
	public void faultyScriptsAreRefused() {
		for (String script : new String[] {
				"BIN(+) -> ops;",           // undefined variable
				"x = {-}; x = \"a.B\";",    // redefined name
				"BIN(+) -> {-, *, -};",     // redundant operator
				"BIN(+)<\"a..B\"> -> {-};", // invalid scope
				"BIN(+) -> {!};",           // no binary operator symbol !
				"BIN(+) -> {-}\nAOR;",      // syntax error
		}) {
			// fail throws an AssertionError, which this catch of RuntimeException does not catch,
			// so a script that compiles makes the test fail and names that script.
			try {
				MmlCompiler.compileMML(stream(script));
				fail(script);
			} catch (RuntimeException expected) {
			}
		}
	}
}
