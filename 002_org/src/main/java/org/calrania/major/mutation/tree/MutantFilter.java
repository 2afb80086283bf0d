package org.calrania.major.mutation.tree;

import com.sun.source.tree.Tree;
import com.sun.source.tree.Tree.Kind;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.TypeSymbol;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCBinary;
import com.sun.tools.javac.tree.JCTree.JCConditional;
import com.sun.tools.javac.tree.JCTree.JCFieldAccess;
import com.sun.tools.javac.tree.JCTree.JCIdent;
import com.sun.tools.javac.tree.JCTree.JCIf;
import com.sun.tools.javac.tree.JCTree.JCLiteral;
import com.sun.tools.javac.tree.JCTree.JCMethodInvocation;
import com.sun.tools.javac.tree.JCTree.JCUnary;
import com.sun.tools.javac.tree.TreeTranslator;

/**
 * Removes or keeps mutant branches in an instrumented tree, either by a mutant-number range or
 * down to coverage calls only.
 */
public class MutantFilter extends TreeTranslator {
    /**
     * Symbol class
     */
    private TypeSymbol symIdentClass;

    /**
     * Symbol identifier of IDENT class's field
     */
    private Symbol symIdent;

    /**
     * Symbol of the coverage method of the IDENT class
     */
    private Symbol symCover;

    private int lower, upper;
    private boolean coverage;

    public MutantFilter(TypeSymbol symIdentClass, Symbol symIdent, Symbol symCover) {
	super();
	this.symIdentClass = symIdentClass;
	this.symIdent = symIdent;
	this.symCover = symCover;
    }

    /**
     * Keeps mutants whose number n meets lowerBound <= n < upperBound; e.g. a range of 3 to 5
     * keeps mutants 3 and 4.
     */
    public void filterMutantRange(JCTree tree, int lowerBound, int upperBound) {
	lower = lowerBound;
	upper = upperBound;
	coverage = false;
	translate(tree);
    }

    /**
     * Leaves lower and upper unchanged, since the coverage branches never read them.
     */
    public void filterCoverageOnly(JCTree tree) {
	coverage = true;
	translate(tree);
    }

    /**
     * Modifies conditional expressions in the forms:
     *
     *    (expr && Ident.coverage(...)) ? thenpart : falsepart
     *
     *    (Ident.X == n) ? thenpart : falsepart
     */
    @Override
    public void visitConditional(JCConditional tree) {
	// Children are translated first, so nested conditionals are already filtered when this one is
	// checked.
	super.visitConditional(tree);

	if (tree.cond.getKind() == Kind.CONDITIONAL_AND) {
	    JCBinary and = (JCBinary) tree.cond;
	    if (isSymCover(and.rhs)) {
		if (coverage) {
		    // keep only the coverage call as condition
		    tree.cond = and.rhs;
		} else {
		    // replace the whole conditional by its false part
		    result = tree.falsepart;
		}
	    }
	} else if (tree.cond.getKind() == Kind.EQUAL_TO) {
	    JCBinary eq = (JCBinary) tree.cond;
	    if (isSymIdent(eq.lhs)) {
		if (coverage) {
		    // Ident.X == n ? thenpart : falsepart   --->   falsepart
		    result = tree.falsepart;
		} else {
		    // The rhs must be an int literal, or this cast throws.
		    int m_no = (int) ((JCLiteral) eq.rhs).value;
		    // drop mutants outside the selected range
		    if (m_no < lower || m_no >= upper) {
			// Setting result replaces this node in the parent with the unmutated false part.
			result = tree.falsepart;
		    }
		}
	    }
	}
    }

    /**
     * Modifies if statements whose condition has the form
     * `Ident.X != n && !(...)`.
     */
    @Override
    public void visitIf(JCIf tree) {
	// The branches already translated in the children are inspected after this call.
	super.visitIf(tree);

	if (tree.cond.getKind() == Tree.Kind.CONDITIONAL_AND) {
	    JCBinary and = (JCBinary) tree.cond;
	    if (and.lhs.getKind() == Kind.NOT_EQUAL_TO) {
		JCBinary neq = (JCBinary) and.lhs;
		if (isSymIdent(neq.lhs)) {

		    if (coverage) {
			// keep only the negated right operand of the nested binary
			JCUnary neg = (JCUnary) and.rhs;
			JCBinary negInner = (JCBinary) neg.arg;
			neg.arg = negInner.rhs;
			tree.cond = neg;
		    } else {
			// The upper bound is exclusive, matching visitConditional.
			int m_no = (int) ((JCLiteral) neq.rhs).value;

			if (m_no >= lower && m_no < upper) {
			    // mutant in range: keep only the identifier check
			    tree.cond = neq;
			} else {
			    // Out of range, the whole if becomes its then part.
			    result = tree.thenpart;
			}
		    }

		}
	    }
	}
    }

    /**
     * Returns true if the tree matches `Ident.X`, where X is the appropriate
     * field of Ident.
     */
    private boolean isSymIdent(JCTree tree) {
	if (tree.getKind() == Kind.MEMBER_SELECT) {
	    JCFieldAccess select = (JCFieldAccess) tree;

	    // The match is by name only, on a plain identifier qualifier, so a qualified or imported
	    // form does not match.
	    if (select.name.equals(symIdent.name)
		    && select.selected.getKind() == Kind.IDENTIFIER) {

		JCIdent ident = (JCIdent) select.selected;

		if (ident.sym.name.equals(symIdentClass.name)) {
		    return true;
		}
	    }
	}

	return false;
    }

    /**
     * Returns true if the tree matches a call of the coverage method of Ident.
     */
    private boolean isSymCover(JCTree tree) {
	if (tree.getKind() == Kind.METHOD_INVOCATION) {
	    JCMethodInvocation inv = (JCMethodInvocation) tree;

	    if (inv.meth.getKind() == Kind.MEMBER_SELECT) {
		JCFieldAccess select = (JCFieldAccess) inv.meth;

		// As in isSymIdent, the match compares names only.
		if (select.name.equals(symCover.name)
			&& select.selected.getKind() == Kind.IDENTIFIER) {

		    JCIdent ident = (JCIdent) select.selected;

		    if (ident.sym.name.equals(symIdentClass.name)) {
			return true;
		    }
		}
	    }
	}
	return false;
    }
}
