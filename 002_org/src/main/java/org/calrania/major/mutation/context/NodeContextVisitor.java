/*
 * getContext gathers a node's direct children with a one-level TreeScanner and notes whether any
 * child is a literal, names a variable or is an operator expression. It then builds the
 * description. For the mutated node (child null) that is the kind followed by the children's kinds
 * in parentheses. For an ancestor it is the kind plus the part name, got by dispatching this
 * visitor with the child as parameter. Kinds without an override return SimpleTreeVisitor's
 * default, which is null with the no-argument constructor, so their description is the bare kind.
 */
package org.calrania.major.mutation.context;

import com.sun.source.tree.ArrayAccessTree;
import com.sun.source.tree.AssertTree;
import com.sun.source.tree.AssignmentTree;
import com.sun.source.tree.BinaryTree;
import com.sun.source.tree.CaseTree;
import com.sun.source.tree.CompoundAssignmentTree;
import com.sun.source.tree.ConditionalExpressionTree;
import com.sun.source.tree.DoWhileLoopTree;
import com.sun.source.tree.EnhancedForLoopTree;
import com.sun.source.tree.ForLoopTree;
import com.sun.source.tree.IfTree;
import com.sun.source.tree.MethodInvocationTree;
import com.sun.source.tree.NewArrayTree;
import com.sun.source.tree.SwitchTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.TryTree;
import com.sun.source.tree.VariableTree;
import com.sun.source.tree.WhileLoopTree;
import com.sun.source.util.SimpleTreeVisitor;
import com.sun.source.util.TreeScanner;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.VarSymbol;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCFieldAccess;
import com.sun.tools.javac.tree.JCTree.JCIdent;
import com.sun.tools.javac.tree.JCTree.JCLiteral;
import com.sun.tools.javac.tree.JCTree.JCOperatorExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds the NodeContext of a node. As a visitor it names the part of a node that holds a given
 * child, after the javac tree getter that returns it (CONDITION, LEFT_OPERAND, ARGUMENTS, ...);
 * kinds whose children need no naming give null.
 */
public class NodeContextVisitor extends SimpleTreeVisitor<String, Tree> {

	/**
	 * The context of node; child is the node below it on the path to the mutated node, or null
	 * for the mutated node itself.
	 */
	public NodeContext getContext(JCTree node, JCTree child) {
		// List-valued children such as arguments reach scan one element at a time, so each element
		// is recorded in the scanner's visiting order.
		List<Tree> children = new ArrayList<>();
		node.accept(new TreeScanner<Void, Void>() {
			// Records the direct children without descending into them.
			@Override
			public Void scan(Tree tree, Void p) {
				// Absent children, such as a missing else branch, are skipped. Returning without
				// calling super stops the descent below this level.
				if (tree != null) children.add(tree);
				return null;
			}
		}, null);
		boolean literal = false, variable = false, operator = false;
		for (Tree c : children) {
			// Only identifiers and field accesses are checked for a symbol. A method name carries
			// a method symbol rather than a VarSymbol, so it does not set variable.
			Symbol sym = c instanceof JCIdent ? ((JCIdent) c).sym : c instanceof JCFieldAccess ? ((JCFieldAccess) c).sym : null;
			// The flags are ORed, so a single matching child suffices; a node with no children
			// leaves all three false.
			literal |= c instanceof JCLiteral;
			variable |= sym instanceof VarSymbol;
			operator |= c instanceof JCOperatorExpression;
		}
		String description = node.getKind().toString();
		if (child == null) {
			// For example, a + 1 gives "PLUS(IDENTIFIER INT_LITERAL)". With no children the joiner
			// still emits the prefix and suffix, giving e.g. "IDENTIFIER()".
			description += children.stream().map(c -> c.getKind().toString()).collect(Collectors.joining(" ", "(", ")"));
		} else {
			// accept picks the visit method for the node's kind. A null part leaves the bare kind
			// with no colon.
			String part = node.accept(this, child);
			if (part != null) description += ":" + part;
		}
		return new NodeContext(node, description, literal, variable, operator);
	}

	@Override
	public String visitIf(IfTree t, Tree c) {
		// Comparisons use identity, so the child must be the exact object the getter returns. Any
		// child that is neither the condition nor the then branch is named ELSE_STATEMENT.
		return c == t.getCondition() ? "CONDITION" : c == t.getThenStatement() ? "THEN_STATEMENT" : "ELSE_STATEMENT";
	}

	@Override
	public String visitWhileLoop(WhileLoopTree t, Tree c) {
		return c == t.getCondition() ? "CONDITION" : "STATEMENT";
	}

	@Override
	public String visitDoWhileLoop(DoWhileLoopTree t, Tree c) {
		return c == t.getCondition() ? "CONDITION" : "STATEMENT";
	}

	@Override
	public String visitForLoop(ForLoopTree t, Tree c) {
		// Initializer and update are lists and are tested with contains. The initializer is
		// checked first, and the body is whatever matches none of the three.
		return t.getInitializer().contains(c) ? "INITIALIZER" : c == t.getCondition() ? "CONDITION"
				: t.getUpdate().contains(c) ? "UPDATE" : "STATEMENT";
	}

	@Override
	public String visitEnhancedForLoop(EnhancedForLoopTree t, Tree c) {
		// The loop variable is the case left after the expression and the body are ruled out.
		return c == t.getExpression() ? "EXPRESSION" : c == t.getStatement() ? "STATEMENT" : "VARIABLE";
	}

	@Override
	public String visitBinary(BinaryTree t, Tree c) {
		return c == t.getLeftOperand() ? "LEFT_OPERAND" : "RIGHT_OPERAND";
	}

	@Override
	public String visitAssignment(AssignmentTree t, Tree c) {
		return c == t.getVariable() ? "VARIABLE" : "EXPRESSION";
	}

	@Override
	public String visitCompoundAssignment(CompoundAssignmentTree t, Tree c) {
		return c == t.getVariable() ? "VARIABLE" : "EXPRESSION";
	}

	@Override
	public String visitConditionalExpression(ConditionalExpressionTree t, Tree c) {
		return c == t.getCondition() ? "CONDITION" : c == t.getTrueExpression() ? "TRUE_EXPRESSION" : "FALSE_EXPRESSION";
	}

	@Override
	public String visitMethodInvocation(MethodInvocationTree t, Tree c) {
		return t.getArguments().contains(c) ? "ARGUMENTS" : "METHOD_SELECT";
	}

	@Override
	public String visitNewArray(NewArrayTree t, Tree c) {
		return t.getDimensions().contains(c) ? "DIMENSIONS" : "INITIALIZERS";
	}

	@Override
	public String visitArrayAccess(ArrayAccessTree t, Tree c) {
		return c == t.getIndex() ? "INDEX" : "EXPRESSION";
	}

	@Override
	public String visitVariable(VariableTree t, Tree c) {
		// A variable's type or modifiers give null, so such an ancestor is described just by its
		// kind.
		return c == t.getInitializer() ? "INITIALIZER" : null;
	}

	@Override
	public String visitSwitch(SwitchTree t, Tree c) {
		return c == t.getExpression() ? "EXPRESSION" : "CASES";
	}

	@Override
	public String visitCase(CaseTree t, Tree c) {
		return t.getExpressions().contains(c) ? "EXPRESSIONS" : "STATEMENTS";
	}

	@Override
	public String visitAssert(AssertTree t, Tree c) {
		return c == t.getCondition() ? "CONDITION" : "DETAIL";
	}

	@Override
	public String visitTry(TryTree t, Tree c) {
		// Resources are named only after the block, the finally block and the catch list have all
		// failed to match.
		return c == t.getBlock() ? "BLOCK" : c == t.getFinallyBlock() ? "FINALLY_BLOCK" : t.getCatches().contains(c) ? "CATCHES" : "RESOURCES";
	}
}
