package org.calrania.major.mutation.comp;

import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;

// SKELETON: to be written
public class ValidMutationFlow {
	public static int checkFlowViolations(Context context, Env<AttrContext> env, TreeMaker make, int mutantNo) { return 0; }
}
