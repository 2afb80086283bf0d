package org.calrania.major.mutation.context;

import com.sun.source.tree.Tree;
import com.sun.tools.javac.tree.JCTree;

// SKELETON: to be written
public class NodeContext {
	public Tree.Kind getKind() { return null; }
	public boolean hasLiteralChild() { return false; }
	public boolean hasVariableChild() { return false; }
	public boolean hasOperatorChild() { return false; }
	public boolean isStmtNode() { return false; }
	public boolean isBlockNode() { return false; }
	public JCTree getNode() { return null; }
}
