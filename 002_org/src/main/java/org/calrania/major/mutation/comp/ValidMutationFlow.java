package org.calrania.major.mutation.comp;

import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.comp.Flow;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.JCDiagnostic;
import com.sun.tools.javac.util.Log;

/**
 * Checks a mutated copy of a tree with javac's flow analysis (reachability, definite assignment,
 * exceptions, captured variables) without reporting to the compilation's log.
 */
public class ValidMutationFlow {

	/**
	 * Runs flow analysis over env.tree, collecting its diagnostics aside.
	 *
	 * @param mutantNo the mutant being checked (-1 for none); the analysis does not depend on it
	 * @return bit 1 when the analysis reports an error, bit 2 when it reports a warning, 0 when
	 *         it reports nothing
	 */
	public static int checkFlowViolations(Context context, Env<AttrContext> env, TreeMaker make, int mutantNo) {
		Log log = Log.instance(context);
		// Constructing the handler installs it on log, so flow diagnostics are collected instead
		// of reported.
		Log.DeferredDiagnosticHandler handler = new Log.DeferredDiagnosticHandler(log);
		try {
			Flow.instance(context).analyzeTree(env, make);
		} finally {
			// Popped in finally, so log gets its previous handler back even when the analysis
			// throws.
			log.popDiagnosticHandler(handler);
		}
		// Any number of errors sets only bit 1. Errors together with warnings give 3.
		int problems = 0;
		for (JCDiagnostic diag : handler.getDiagnostics()) {
			switch (diag.getKind()) {
				case ERROR:
					problems |= 1;
					break;
				case WARNING:
				case MANDATORY_WARNING:
					problems |= 2;
					break;
				// Notes and other kinds set no bit.
				default:
					break;
			}
		}
		return problems;
	}
}
