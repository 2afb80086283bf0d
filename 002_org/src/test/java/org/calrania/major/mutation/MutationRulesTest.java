/*
 * Attributes one small class with the system compiler, then checks javac-level behaviour the
 * mutator relies on: constant folding through ConstFoldWrapper, merging of LongRange intervals,
 * AttrTreeCopier keeping types, symbols, operators and break targets, and ValidMutationFlow
 * counting a definite-assignment violation. The static context, class tree and environment are set
 * once in the @BeforeClass method and then shared by every test.
 */
package org.calrania.major.mutation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.source.util.JavacTask;
import com.sun.tools.javac.api.BasicJavacTask;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Enter;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.jvm.ByteCodes;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.*;
import com.sun.tools.javac.tree.TreeInfo;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.calrania.major.mutation.comp.ConstFoldWrapper;
import org.calrania.major.mutation.comp.ValidMutationFlow;
import org.calrania.major.mutation.tree.AttrTreeCopier;
import org.junit.BeforeClass;
import org.junit.Test;

/** The javac rules the Mutator rests on: constant folding, flow analysis of mutants, attributed copies. */
public class MutationRulesTest {

	private static Context context;
	private static JCClassDecl clazz;
	private static Env<AttrContext> env;

	@BeforeClass
	public static void attribute() throws Exception {
		// y is definitely assigned only because both if branches assign it, the loop holds a
		// break, and the operators x < 0, y += ..., -x and y + ... give copyKeepsTheAttribution
		// its four operator nodes.
		String source = "class A {\n"
				+ "	int f(boolean b, int[] xs) {\n"
				+ "		int y;\n"
				+ "		if (b) y = 1; else y = 2;\n"
				+ "		for (int x : xs) { if (x < 0) break; y += -x; }\n"
				+ "		return y + new Object().hashCode();\n"
				+ "	}\n"
				+ "}\n";
		SimpleJavaFileObject file = new SimpleJavaFileObject(URI.create("string:///A.java"), SimpleJavaFileObject.Kind.SOURCE) {
			@Override
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source;
			}
		};
		JavacTask task = (JavacTask) ToolProvider.getSystemJavaCompiler().getTask(null, null, null, null, null, List.of(file));
		JCCompilationUnit unit = (JCCompilationUnit) task.parse().iterator().next();
		// analyze runs attribution and flow, so the trees carry types, symbols, operator symbols
		// and break targets before any test copies them.
		task.analyze();
		context = ((BasicJavacTask) task).getContext();
		clazz = (JCClassDecl) unit.defs.head;
		env = Enter.instance(context).getEnv(clazz.sym);
	}

	/** All nodes of tree in preorder */
	private static List<JCTree> nodes(JCTree tree) {
		// Overriding scan adds every non-null node before its children, so two trees of the same
		// shape pair up node by node at equal indexes.
		List<JCTree> nodes = new ArrayList<>();
		new TreeScanner() {
			@Override
			public void scan(JCTree t) {
				if (t != null) {
					nodes.add(t);
				}
				super.scan(t);
			}
		}.scan(tree);
		return nodes;
	}

	@Test
	public void foldsConstantsAsJavacDoes() {
		Symtab syms = Symtab.instance(context);
		Type two = syms.intType.constType(2);
		// 2 + 3 folds to 5 and negating 2 folds to -2; the next three cases expect null for
		// division by zero, for an operand that is not constant, and for a null operand.
		assertEquals(5, ConstFoldWrapper.fold2(context, ByteCodes.iadd, two, syms.intType.constType(3)).constValue());
		assertEquals(-2, ConstFoldWrapper.fold1(context, ByteCodes.ineg, two).constValue());
		assertNull(ConstFoldWrapper.fold2(context, ByteCodes.idiv, two, syms.intType.constType(0)));
		assertNull(ConstFoldWrapper.fold2(context, ByteCodes.iadd, two, syms.intType));
		assertNull(ConstFoldWrapper.fold1(context, ByteCodes.ineg, null));
	}

	@Test
	public void rangesMergeEveryIntervalTheyOverlap() {
		// [5,6] and [8,9] both lie inside [1,10], and in the second case [2,9] overlaps [1,3],
		// [5,6] and [8,10], so each case collapses to one interval; the expected text includes the
		// trailing space.
		assertEquals("Range[1, 10] ", new TreeUtil.LongRange(null, 5, 6).addRange(8, 9).addRange(1, 10).toString());
		assertEquals("Range[1, 10] ", new TreeUtil.LongRange(null, 1, 3).addRange(5, 6).addRange(8, 10).addRange(2, 9).toString());
	}

	@Test
	public void copyKeepsTheAttribution() {
		List<JCTree> orig = nodes(clazz);
		List<JCTree> copy = nodes(new AttrTreeCopier<JCTree>(context).copy(clazz));
		assertEquals(orig.size(), copy.size());
		int checked = 0;
		for (int i = 0; i < orig.size(); i++) {
			JCTree o = orig.get(i), c = copy.get(i);
			assertNotSame(o, c);
			// The copier sets res.type = tree.type, so the very same Type object is expected.
			assertSame(o.type, c.type);
			assertSame(o.toString(), TreeInfo.symbolFor(o), TreeInfo.symbolFor(c));
			if (o instanceof JCOperatorExpression) {
				assertSame(((JCOperatorExpression) o).operator, ((JCOperatorExpression) c).operator);
				checked++;
			} else if (o instanceof JCBreak) {
				// The original target's preorder index locates its copy; retarget must have
				// pointed the copied break there and not at the node in the source tree.
				assertSame(copy.get(orig.indexOf(((JCBreak) o).target)), ((JCBreak) c).target);
				checked++;
			}
		}
		// Four operator expressions (x < 0, y += -x, -x and y + ...) plus one break give 5.
		assertEquals(5, checked);
	}

	@Test
	public void flowAnalysisRejectsAMutantThatLeavesAVariableUnassigned() {
		AttrTreeCopier<JCTree> copier = new AttrTreeCopier<>(context);
		TreeMaker make = TreeMaker.instance(context).forToplevel(env.toplevel);
		Log log = Log.instance(context);
		assertEquals(0, ValidMutationFlow.checkFlowViolations(context, env.dup(copier.copy(clazz)), make, 0));

		JCClassDecl mutant = copier.copy(clazz);
		// Dropping every else leaves y unassigned when b is false, so return y reads a variable
		// that may be unassigned.
		nodes(mutant).stream().filter(t -> t instanceof JCIf && ((JCIf) t).elsepart != null)
				.forEach(t -> ((JCIf) t).elsepart = null);
		int errors = log.nerrors;
		// The test expects exactly one violation to be counted while the compiler log's error
		// count stays unchanged.
		assertEquals(1, ValidMutationFlow.checkFlowViolations(context, env.dup(mutant), make, 1));
		assertEquals(errors, log.nerrors);
	}
}
