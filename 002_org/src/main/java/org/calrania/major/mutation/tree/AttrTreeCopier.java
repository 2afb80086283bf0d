package org.calrania.major.mutation.tree;

import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.*;
import com.sun.tools.javac.tree.TreeCopier;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.util.Context;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A TreeCopier whose copies keep the attribution of the original: every node's type, the symbols
 * of identifiers, selects, declarations and constructor calls, operator symbols, and the
 * attributes that flow analysis and code generation read. Break, continue and yield targets point
 * to the copy of their target when it lies inside the copied tree.
 */
public class AttrTreeCopier<P> extends TreeCopier<P> {

	/* originals mapped to their copies, during one outermost copy */
	private Map<JCTree, JCTree> copies;

	public AttrTreeCopier(Context context) {
		super(TreeMaker.instance(context));
	}

	/**
	 * TreeCopier copies children through this method, so it is re-entered for every node of the
	 * tree.
	 */
	@Override
	public <T extends JCTree> T copy(T tree, P p) {
		if (tree == null) {
			return null;
		}
		// Only the outermost call owns the map and retargets.
		boolean outermost = copies == null;
		if (outermost) {
			copies = new IdentityHashMap<>();
		}
		try {
			// Children are copied, and entered in copies, before their parent.
			T res = super.copy(tree, p);
			res.type = tree.type;
			attribute(tree, res);
			// A loop or switch enters the map only after its body is copied, so jumps inside it
			// cannot be retargeted until the outermost copy ends.
			copies.put(tree, res);
			if (outermost) {
				retarget(res);
			}
			return res;
		} finally {
			// The map is cleared even if copying throws, so the next call starts afresh.
			if (outermost) {
				copies = null;
			}
		}
	}

	/** Copies the attribution of tree, beyond its type, to its copy res */
	private static void attribute(JCTree tree, JCTree res) {
		if (tree instanceof JCIdent t) {
			((JCIdent) res).sym = t.sym;
		} else if (tree instanceof JCFieldAccess t) {
			((JCFieldAccess) res).sym = t.sym;
		} else if (tree instanceof JCVariableDecl t) {
			((JCVariableDecl) res).sym = t.sym;
		} else if (tree instanceof JCMethodDecl t) {
			((JCMethodDecl) res).sym = t.sym;
			((JCMethodDecl) res).completesNormally = t.completesNormally;
		} else if (tree instanceof JCClassDecl t) {
			((JCClassDecl) res).sym = t.sym;
		} else if (tree instanceof JCOperatorExpression t) {
			((JCOperatorExpression) res).operator = t.operator;
		} else if (tree instanceof JCBreak t) {
			((JCBreak) res).target = t.target;
		} else if (tree instanceof JCContinue t) {
			((JCContinue) res).target = t.target;
		} else if (tree instanceof JCYield t) {
			((JCYield) res).target = t.target;
		} else if (tree instanceof JCTry t) {
			((JCTry) res).finallyCanCompleteNormally = t.finallyCanCompleteNormally;
		} else if (tree instanceof JCCase t) {
			((JCCase) res).completesNormally = t.completesNormally;
		} else if (tree instanceof JCSwitch t) {
			((JCSwitch) res).hasTotalPattern = t.hasTotalPattern;
			((JCSwitch) res).patternSwitch = t.patternSwitch;
		}
		// These are separate checks, not part of the chain above, because a node of a subclass
		// matched there can also be a poly or functional expression.
		if (tree instanceof JCPolyExpression t) {
			((JCPolyExpression) res).polyKind = t.polyKind;
		}
		if (tree instanceof JCFunctionalExpression t) {
			((JCFunctionalExpression) res).target = t.target;
		}
		if (tree instanceof JCNewClass t) {
			JCNewClass r = (JCNewClass) res;
			r.constructor = t.constructor;
			r.constructorType = t.constructorType;
			r.varargsElement = t.varargsElement;
		} else if (tree instanceof JCMethodInvocation t) {
			((JCMethodInvocation) res).varargsElement = t.varargsElement;
		} else if (tree instanceof JCLambda t) {
			((JCLambda) res).paramKind = t.paramKind;
			((JCLambda) res).canCompleteNormally = t.canCompleteNormally;
		} else if (tree instanceof JCMemberReference t) {
			JCMemberReference r = (JCMemberReference) res;
			r.sym = t.sym;
			r.kind = t.kind;
			r.varargsElement = t.varargsElement;
			r.refPolyKind = t.refPolyKind;
			r.ownerAccessible = t.ownerAccessible;
			r.referentType = t.referentType;
		} else if (tree instanceof JCSwitchExpression t) {
			((JCSwitchExpression) res).hasTotalPattern = t.hasTotalPattern;
			((JCSwitchExpression) res).patternSwitch = t.patternSwitch;
		}
	}

	/** Points the jumps in the copy res at the copies of their targets */
	private void retarget(JCTree res) {
		new TreeScanner() {
			@Override
			public void visitBreak(JCBreak tree) {
				// A target outside the copied tree has no copy and stays as it was.
				tree.target = copies.getOrDefault(tree.target, tree.target);
			}

			@Override
			public void visitContinue(JCContinue tree) {
				tree.target = copies.getOrDefault(tree.target, tree.target);
			}

			@Override
			public void visitYield(JCYield tree) {
				// A yield's value is scanned too, as it may hold a switch expression with yields
				// of its own.
				super.visitYield(tree);
				tree.target = copies.getOrDefault(tree.target, tree.target);
			}
		}.scan(res);
	}
}
