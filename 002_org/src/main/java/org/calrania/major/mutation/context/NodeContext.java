package org.calrania.major.mutation.context;

import com.sun.source.tree.Tree;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.JCBlock;
import com.sun.tools.javac.tree.JCTree.JCStatement;

/**
 * The context of one node on the path from a mutated node up to its compilation unit, as
 * NodeContextVisitor builds it.
 */
public class NodeContext {
	private final JCTree node;
	private final String description;
	/**
	 * Whether any direct child is a literal, a variable reference or an operator expression.
	 */
	private final boolean literalChild, variableChild, operatorChild;

	/**
	 * Package-private, so only classes in this package construct it.
	 */
	NodeContext(JCTree node, String description, boolean literalChild, boolean variableChild, boolean operatorChild) {
		this.node = node;
		this.description = description;
		this.literalChild = literalChild;
		this.variableChild = variableChild;
		this.operatorChild = operatorChild;
	}

	public Tree.Kind getKind() { return node.getKind(); }
	public boolean hasLiteralChild() { return literalChild; }
	public boolean hasVariableChild() { return variableChild; }
	public boolean hasOperatorChild() { return operatorChild; }
	/**
	 * JCBlock is a JCStatement too, so a block node counts as a statement node as well.
	 */
	public boolean isStmtNode() { return node instanceof JCStatement; }
	public boolean isBlockNode() { return node instanceof JCBlock; }
	public JCTree getNode() { return node; }

	/**
	 * For the mutated node its kind and its children's kinds, e.g. "PLUS(IDENTIFIER INT_LITERAL)";
	 * for an ancestor its kind and the part of it that holds the path, e.g. "IF:CONDITION". It
	 * never holds a comma or a semicolon, which separate the context file's columns and path
	 * entries.
	 */
	@Override
	public String toString() { return description; }
}
