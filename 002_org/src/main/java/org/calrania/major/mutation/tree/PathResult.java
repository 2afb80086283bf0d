/*
 * Error thrown to unwind a recursive tree scan at once, carrying the node path found so far.
 */
package org.calrania.major.mutation.tree;

import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.util.List;

class PathResult extends Error {
	private static final long serialVersionUID = 1L;
	/**
	 * The matched node comes first and the scan's root comes last, because nodes are prepended
	 * while descending.
	 */
	List<JCTree> path;
	
	PathResult(List<JCTree> path) {
		this.path = path;
	}
}
