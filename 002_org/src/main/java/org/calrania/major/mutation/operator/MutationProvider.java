package org.calrania.major.mutation.operator;

import java.util.Collection;
import java.util.List;

/**
 * Looks up operator replacements and enabled flags by package path, as a list of name parts.
 */
public interface MutationProvider {
	
	/**
	 * Available types of mutation operators
	 */
	public static enum MutationOperatorType {
		/**
		 * DEL and LIT mirror the STD and literal entries; BIN and UNR cover operator symbols.
		 */
		BIN, UNR, DEL, LIT
	}
	
	/**
	 * Known mutation operators
	 */
	public static enum MutationOperator {
		// Binary
		AOR,
		LOR,
		SOR,
		COR,
		ROR,
		// Unary
		ORU,
		LVR,
		EVR,
		STD;
	
		/**
		 * Returns a list of the known operators
		 * @return comma-separated list of all operators, followed by their negated forms
		 */
		public static String getOperatorList() {
			// Builds e.g. "ALL,AOR,...,STD,-AOR,...,-STD": all names, then all negated names, with
			// one trailing comma removed.
			StringBuffer buf = new StringBuffer(64);
			StringBuffer bufNeg = new StringBuffer(32);

			buf.append("ALL,");
			
			for (MutationOperator op : MutationOperator.values()) {
				buf.append(op.name());
				buf.append(',');	
				
				bufNeg.append("-"+op.name());
				bufNeg.append(',');
			}

			// Get rid of trailing comma
			bufNeg.deleteCharAt(bufNeg.length() - 1);
			
			buf.append(bufNeg);
			return buf.toString();
		}
	}
	
	/**
	 * Types for STD operator
	 */
	public static enum STD_TYPE {
		/**
		 * Each value's toString() is the key under which DEL operators are stored.
		 */
		CALL,
		INC,
		DEC,
		ASSIGN,
		CONT,
		BREAK,
		RETURN
	}
	
	/**
	 * Types for LIT operator
	 */
	public static enum LIT_TYPE {
		/**
		 * Only NUMBER and BOOLEAN get default LIT operators.
		 */
		NUMBER,
		BOOLEAN,
		STRING
	}
	
	/** Javac Option used by Major tool to define which type of mutation operator options are being used */
	public static final String OPTION_NAME_MUTATOR = "-XMutator";
	
	
	/**
	 * Returns a collection of Mutation operators (might be a leaf of intern node)
	 */
		public Collection<String> getMutationOperators(List<String> flatname, MutationOperatorType kind, String sym);
		
		public boolean isOperatorEnabled(List<String> flatname, MutationOperator op);

}
