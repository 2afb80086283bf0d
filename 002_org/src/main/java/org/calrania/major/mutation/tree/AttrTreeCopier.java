package org.calrania.major.mutation.tree;

import com.sun.tools.javac.tree.TreeCopier;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;

// SKELETON: to be written
public class AttrTreeCopier<P> extends TreeCopier<P> {
	public AttrTreeCopier(Context context) { super(TreeMaker.instance(context)); }
}
