package org.calrania.major.mutation.operator;

import java.util.Collection;
import java.util.List;

/**
 * This interface provides the list of mutation operators
 * as well as the mutation operator type and the literal
 * type
 *
 */
public interface IMutationProvider {

	/**
	 * The mutation operator type
	 * 
	 *
	 */
	public enum MutationOperatorType {
		/** binary operator */
		BIN,
		/** unary operator */
		UNR,
		/** delete operator */
		DEL,
		/** literal operator */
		LIT
	}
	
	/**
	 * The mutation operator
	 * 
	 *
	 */
	public enum MutationOperator {
		/** arithmetic operator */
		AOR,
		/** logical operator */
		LOR,
		/** shift operator */
		SOR,
		/** conditional operator */
		COR,
		/** relational operator */
		ROR,
		/** Unary operator */
		ORU,
		LVR,
		EVR,
		/** statement deletion */
		STD;
		
		/**
		 * For AOR and LOR alone this would give "ALL,AOR,LOR,-AOR,-LOR": names and negations in
		 * declaration order, comma separated.
		 */
		public static String getOperatorList() {
			StringBuffer buf    = new StringBuffer(64);
			StringBuffer bufNeg = new StringBuffer(32);
			
			buf.append("ALL,");
			
			for (MutationOperator op:MutationOperator.values()) {
				buf.append(op.name());
				buf.append(',');
				
				bufNeg.append("-" + op.name());
				bufNeg.append(',');
			}
			
			// remove the trailing comma from the negated list.
			bufNeg.deleteCharAt(bufNeg.length() -1);
			// The positive list keeps its trailing comma, which separates it from the negated
			// list.
			buf.append(bufNeg);
			
			return buf.toString();
		}
	}
	
	/** The command option to enable or disable specific operator */
	public static final String OPTION_NAME_MUTATOR = "-XMutator";

	/**
	 * This method returns collection of mutation operators given the options
	 * 
	 * @param options
	 * @param type
	 * @param dbFile
	 */
	public Collection<String> getMutationOperators(List<String> options, MutationOperatorType type, String dbFile);

	/**
	 * This method checks whether {@link MutationOperator} is enabled or not
	 * 
	 * @param options
	 * @param operator
	 */
	public boolean isOperatorEnabled(List<String> options, MutationOperator operator);

	/** the type of literal */
	public enum LIT_TYPE {
		NUMBER,
		BOOLEAN,
		STRING
	}

	/** standard statement deletion type */
	public enum STD_TYPE {
		CALL,
		INC,
		DEC,
		ASSIGN,
		CONT,
		BREAK,
		RETURN
	}
}
