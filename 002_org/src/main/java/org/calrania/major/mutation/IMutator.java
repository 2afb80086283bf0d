package org.calrania.major.mutation;

import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Env;

/**
 * interface for the compile-time mutator that
 * could generate the mutant
 * 
 * 
 */
public interface IMutator {

	/**
	 * this method generate the mutants
	 * 
	 * @param env
	 */
	void mutateTree(Env<AttrContext> env);

	/**
	 * To get the number of mutants generated
	 * 
	 * @return the number of mutants generated
	 */
	public int getMutationCounter();
}
