package org.calrania.major.mutation.operator;

import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.util.Options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds the default operator tree at the root path, attributes it against the symbol table, then
 * enables every operator that no -XMutator:-OP option disables.
 */
public class DefaultMutationProvider implements MutationProvider {

	/** String that represents root in tree structure */
	private static final String ROOT = "";
	
	/** Tree structure to contain the information of mutation operators */
	private TreeMutationProvider pathTree;
	
	/** Path of the root node in the tree structure */
	private List<String> flatnameRoot;
	
	/** Constant array which represents all arithmetical operators */
	private static final String[] OP_AOR = new String[] {"+", "-", "*", "/", "%"};
	
	/** Constant array which represents all bitwise operators (non-shift) */
	private static final String[] OP_LOR = new String[] {"&", "|", "^"};
	
	/** Constant array which represents all bitwise shift operators */
	private static final String[] OP_SOR = new String[] {"<<", ">>", ">>>"};
	
	/** Constant array which represents all unary operators */
	private static final String[] OP_ORU = new String[] {"+", "-", "~"};
	
	public DefaultMutationProvider(Symtab syms, Options options, Map<String, String> registeredMutators) {
		
		// The root node is keyed by the empty string; flatnameRoot is an empty path, so every
		// default lands on that root node.
		pathTree = new TreeMutationProvider(new TreeMutationProvider.TreeNode(ROOT));
		flatnameRoot = new ArrayList<String>();
		
		// enabling desired Mutation operators
		setMutationOperators(MutationOperatorType.BIN, OP_AOR, true);
		setMutationOperators(MutationOperatorType.BIN, OP_LOR, true);
		setMutationOperators(MutationOperatorType.BIN, OP_SOR, true);		
		setMutationOperators(MutationOperatorType.UNR, OP_ORU, true);
		// For conditional operators, LHS and RHS stand for keeping only one operand, and TRUE or
		// FALSE for a constant result.
		setMutationOperators(MutationOperatorType.BIN, "&&", new String[] {"==", "LHS", "RHS", "FALSE"}, true);
		setMutationOperators(MutationOperatorType.BIN, "||", new String[] {"!=", "LHS", "RHS", "TRUE"}, true);
		setMutationOperators(MutationOperatorType.BIN, ">", new String[] {">=", "!=", "FALSE"}, true);
		setMutationOperators(MutationOperatorType.BIN, "<", new String[] {"<=", "!=", "FALSE"}, true);
		setMutationOperators(MutationOperatorType.BIN, ">=", new String[] {">", "==", "TRUE"}, true);
		setMutationOperators(MutationOperatorType.BIN, "<=", new String[] {"<", "==", "TRUE"}, true);
		setMutationOperators(MutationOperatorType.BIN, "==", new String[] {"<=", ">=", "FALSE", "LHS", "RHS"}, true);
		setMutationOperators(MutationOperatorType.BIN, "!=", new String[] {"<", ">", "TRUE", "LHS", "RHS"}, true);
		
		// The same set is reused for the DEL and LIT entries and cleared in between; the DEL
		// entries run first because they hold only NO-OP.
		Set<String> setOp = new TreeSet<String>();
		
		// loading standard operation default Mutation operators 
		setOp.add("NO-OP");
		for (STD_TYPE type : STD_TYPE.values()) {
			// Every STD_TYPE gets the single replacement NO-OP, so each statement kind can only be
			// deleted.
			pathTree.setMutationOperators(flatnameRoot, MutationOperatorType.DEL, type.toString(), setOp, true);	
		}
		
		// loading literal default Mutation operators
		setOp.clear();
		// LIT uses ALL instead of an explicit list; STRING literals get no default entry.
		setOp.add("ALL");
		pathTree.setMutationOperators(flatnameRoot, MutationOperatorType.LIT, LIT_TYPE.NUMBER.toString(), setOp, true);
		pathTree.setMutationOperators(flatnameRoot, MutationOperatorType.LIT, LIT_TYPE.BOOLEAN.toString(), setOp, true);
								
		// attributes the whole tree against the symbol table
		if (!TreeMutationProvider.attributeNode(pathTree.getRootNode(), syms)) 
			throw new RuntimeException("Error while building default mutation provider");
		
		/* after insertion process, enable every operator for which no
		 * -XMutator:-OP option was given (enableOperator's last argument disables) */
		for (MutationOperator op : MutationOperator.values()) 
			if (options.get(OPTION_NAME_MUTATOR+":-"+op.name()) == null) 
				pathTree.enableOperator(flatnameRoot, op, false);		
	}
	
	/**
	 * Looks up the replacement set for sym of the given kind at the given path.
	 */
	public Collection<String> getMutationOperators(List<String> flatname, MutationOperatorType kind, String sym) {
		return pathTree.getMutationOperators(flatname, kind, sym);
	}

	@Override
	public boolean isOperatorEnabled(List<String> flatname, MutationOperator op) {
		return pathTree.isOperatorEnabled(flatname, op); 
	}

	@Override
	public String toString() {
		return pathTree.toString();
	}

	/**
	 * Defines mutation operators according to it corresponding String representation for binary and unary 
	 * mutation operators in a given path.
	 * @param opType Type of the operator of filled mutation operators
	 * @param ops String array represents operators to be inserted in path
	 * @param replace true if it should replace existing operators
	 */
	private void setMutationOperators(MutationOperatorType opType, String[] ops, boolean replace) {
		// The set holds the whole group, the operator itself included; e.g. "+" maps to {"%", "*",
		// "+", "-", "/"}.
		Set<String> opSet = new TreeSet<String>();	
		Collections.addAll(opSet, ops);
		
		// Tree Mutation Provider insertion with replacement of key
		for (String operator : ops)	
			pathTree.setMutationOperators(flatnameRoot, opType, operator, opSet, replace);	
		
		// The set is cleared only after every operator of the group has been inserted.
		opSet.clear();
	}
	
	/**
	 * Defines mutation operators according it's String representation in a given path only for a single operator.
	 * @param opType Type of the operator of filled mutation operators
	 * @param sym Operator target to be filled
	 * @param ops String array represents operators to be inserted in path pointed for sym
	 * @param replace true if it should replace existing sym key
	 */
	private void setMutationOperators(MutationOperatorType opType, String sym, String[] ops, boolean replace) {
		Set<String> opSet = new TreeSet<String>();
		Collections.addAll(opSet, ops);	
		pathTree.setMutationOperators(flatnameRoot, opType, sym, opSet, replace);
		opSet.clear();
	}
	
	
}
