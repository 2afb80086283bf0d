package org.calrania.major.mutation.context;

import com.sun.tools.javac.tree.JCTree;

// SKELETON: to be written
public class NodeContextVisitor {
	public NodeContext getContext(JCTree node, JCTree child) { return new NodeContext(); }
}
