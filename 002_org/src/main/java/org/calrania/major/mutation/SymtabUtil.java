/*
 * Registers operator symbols in javac's predef class scope so they can later be found by name.
 * updateSymtabForMutation builds a SymtabUpdater from a compiler Context; its constructor caches
 * the Symtab, Names, Operators and common types, and enterIntoSymtab then does all the work. It
 * first reads javac's private binary and unary operator tables by reflection and enters every
 * operator symbol they hold. It then enters extra operators: some with negative opcodes, plus
 * increment and decrement forms whose opcodes are bytecode add and subtract instructions.
 */
package org.calrania.major.mutation;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.comp.Operators;
import com.sun.tools.javac.jvm.ByteCodes;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Names;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.calrania.major.providers.ReflectionProvider;

public class SymtabUtil {

	/**
	 * Each call builds a new updater and enters the full set of symbols again into the same predef
	 * scope.
	 */
	public static void updateSymtabForMutation(Context ctx) {
		new SymtabUpdater(ctx).enterIntoSymtab();
	}

	private static class SymtabUpdater {
		/**
		 * Holds the predef class whose member scope receives every symbol, and the methodClass
		 * used as the tsym of each operator's method type.
		 */
		private final Symtab tab;
		private final Names names;
		private final Operators ops;

		// Commonly used types defined in Symtab
		private final Type objectType;
		private final Type stringType;
		private final Type byteType;
		private final Type charType;
		private final Type shortType;
		private final Type intType;
		private final Type longType;
		private final Type floatType;
		private final Type doubleType;
		private final Type booleanType;
		private final Type botType;

		// synthetic operators
		public final int synt_true = -2;
		/**
		 * These opcodes are negative, so they stay apart from the ByteCodes add and subtract
		 * opcodes used for the increment and decrement entries below.
		 */
		public final int synt_false = -3;
		public final int synt_lhs = -4;
		public final int synt_rhs = -5;
		public final int synt_null = -6;

		// unary operators
		public final int synt_inv = -11;
		public final int synt_pos1 = -12;
		public final int synt_neg1 = -13;
		public final int synt_zero = -14;
		public final int synt_ident = -15;

		/**
		 * Each instance(ctx) call returns the instance bound to this context, so the symbols go
		 * into the symbol table that the same compilation uses.
		 */
		private SymtabUpdater(Context ctx) {
			// Define default compiler objects
			tab = Symtab.instance(ctx);
			names = Names.instance(ctx);
			ops = Operators.instance(ctx);

			objectType = tab.objectType;
			stringType = tab.stringType;
			byteType = tab.byteType;
			charType = tab.charType;
			shortType = tab.shortType;
			intType = tab.intType;
			longType = tab.longType;
			floatType = tab.floatType;
			doubleType = tab.doubleType;
			booleanType = tab.booleanType;
			botType = tab.botType;
		}

		/**
		 * The reflective copy of javac's operators runs before the extra entries are added, and
		 * each group goes through the same enterBinop or enterUnop path.
		 */
		private void enterIntoSymtab() {
			// Enter all binary and unary operators known to javac into the predef scope

			Map binaryOperators = (Map) ReflectionProvider.getField(ops,
				"binaryOperators");

			for (Object key : binaryOperators.keySet()) {

				// Each map value is cast to a javac List of OperatorHelper objects, which are read
				// only through reflection.
				List binOps = (List) binaryOperators.get(key);

				for (Object op : binOps) {
					Class c = ReflectionProvider.getClass("com.sun.tools.javac.comp.Operators$OperatorHelper");
					Method m = ReflectionProvider.getAccessibleMethod(c, "doLookup", Predicate.class);
					// doLookup is called with a predicate that accepts every symbol before
					// alternatives is read; the next line calls get() on that Optional, which
					// throws if it is still empty.
					ReflectionProvider.invoke(op, m, new Object[]{(Predicate<Symbol.OperatorSymbol>) (sym)->( true)});
					Symbol.OperatorSymbol[] alternatives = ((Optional<Symbol.OperatorSymbol[]>) ReflectionProvider.getField(op, c, "alternatives")).get();
					for (Symbol.OperatorSymbol sym : alternatives) {
						// Every alternative goes into the predef scope, not just the one the
						// lookup matched.
						tab.predefClass.members().enter(sym);
					}
				}
			}

			Map unaryOperators = (Map) ReflectionProvider.getField(ops,
				"unaryOperators");

			for (Object key : unaryOperators.keySet()) {

				// The unary table is handled exactly like the binary one: same helper class, same
				// forced lookup, same read of alternatives.
				List unrOps = (List) unaryOperators.get(key);

				for (Object op : unrOps) {
					Class c = ReflectionProvider.getClass("com.sun.tools.javac.comp.Operators$OperatorHelper");
					Method m = ReflectionProvider.getAccessibleMethod(c, "doLookup", Predicate.class);
					ReflectionProvider.invoke(op, m, new Object[]{(Predicate<Symbol.OperatorSymbol>) (sym)->( true)});
					Symbol.OperatorSymbol[] alternatives = ((Optional<Symbol.OperatorSymbol[]>) ReflectionProvider.getField(op, c, "alternatives")).get();
					for (Symbol.OperatorSymbol sym : alternatives) {
						tab.predefClass.members().enter(sym);
					}
				}
			}

			// Additional operators
			// Synthesized binary operators
			enterBinop("TRUE", objectType, objectType, booleanType, synt_true);
			// TRUE and FALSE get one entry per operand type; both operands share that type and the
			// result is always boolean.
			enterBinop("TRUE", booleanType, booleanType, booleanType, synt_true);
			enterBinop("TRUE", intType, intType, booleanType, synt_true);
			enterBinop("TRUE", longType, longType, booleanType, synt_true);
			enterBinop("TRUE", floatType, floatType, booleanType, synt_true);
			enterBinop("TRUE", doubleType, doubleType, booleanType, synt_true);

			enterBinop("FALSE", objectType, objectType, booleanType, synt_false);
			enterBinop("FALSE", booleanType, booleanType, booleanType, synt_false);
			enterBinop("FALSE", intType, intType, booleanType, synt_false);
			enterBinop("FALSE", longType, longType, booleanType, synt_false);
			enterBinop("FALSE", floatType, floatType, booleanType, synt_false);
			enterBinop("FALSE", doubleType, doubleType, booleanType, synt_false);

			// Unlike TRUE and FALSE, LHS and RHS return their operand type and have no Object
			// overload.
			enterBinop("LHS", booleanType, booleanType, booleanType, synt_lhs);
			enterBinop("LHS", intType, intType, intType, synt_lhs);
			enterBinop("LHS", longType, longType, longType, synt_lhs);
			enterBinop("LHS", floatType, floatType, floatType, synt_lhs);
			enterBinop("LHS", doubleType, doubleType, doubleType, synt_lhs);

			enterBinop("RHS", booleanType, booleanType, booleanType, synt_rhs);
			enterBinop("RHS", intType, intType, intType, synt_rhs);
			enterBinop("RHS", longType, longType, longType, synt_rhs);
			enterBinop("RHS", floatType, floatType, floatType, synt_rhs);
			enterBinop("RHS", doubleType, doubleType, doubleType, synt_rhs);

			// Synthesized unary operators
			enterUnop("NULL", objectType, objectType, synt_null);
			// NULL is entered only for Object and String operands.
			enterUnop("NULL", stringType, stringType, synt_null);

			// Additional numeric unary operators
			enterUnop("INV", doubleType, doubleType, synt_inv);
			enterUnop("INV", floatType, floatType, synt_inv);
			enterUnop("INV", longType, longType, synt_inv);
			enterUnop("INV", intType, intType, synt_inv);

			// INV, POS1, NEG1 and ZERO cover double, float, long and int only; there are no
			// entries for short, char or byte.
			enterUnop("POS1", doubleType, doubleType, synt_pos1);
			enterUnop("POS1", floatType, floatType, synt_pos1);
			enterUnop("POS1", longType, longType, synt_pos1);
			enterUnop("POS1", intType, intType, synt_pos1);

			enterUnop("NEG1", doubleType, doubleType, synt_neg1);
			enterUnop("NEG1", floatType, floatType, synt_neg1);
			enterUnop("NEG1", longType, longType, synt_neg1);
			enterUnop("NEG1", intType, intType, synt_neg1);

			enterUnop("ZERO", doubleType, doubleType, synt_zero);
			enterUnop("ZERO", floatType, floatType, synt_zero);
			enterUnop("ZERO", longType, longType, synt_zero);
			enterUnop("ZERO", intType, intType, synt_zero);

			enterUnop("IDENT", booleanType, booleanType, synt_ident);
			// IDENT is the widest group: boolean, String, Object and seven numeric types, each
			// mapping a type to itself.
			enterUnop("IDENT", stringType, stringType, synt_ident);
			enterUnop("IDENT", objectType, objectType, synt_ident);

			enterUnop("IDENT", doubleType, doubleType, synt_ident);
			enterUnop("IDENT", floatType, floatType, synt_ident);
			enterUnop("IDENT", longType, longType, synt_ident);
			enterUnop("IDENT", intType, intType, synt_ident);
			enterUnop("IDENT", shortType, shortType, synt_ident);
			enterUnop("IDENT", charType, charType, synt_ident);
			enterUnop("IDENT", byteType, byteType, synt_ident);

			// Pre- and post-increment and decrement operators
			for (String op : new String[]{"_++","++_"}) {
				// Both names in the loop get the same entries. The opcode is the add instruction
				// for the type, and char, short and byte share iadd with int.
				enterUnop(op, doubleType, doubleType, ByteCodes.dadd);
				enterUnop(op, floatType, floatType, ByteCodes.fadd);
				enterUnop(op, longType, longType, ByteCodes.ladd);
				enterUnop(op, intType, intType, ByteCodes.iadd);
				enterUnop(op, charType, charType, ByteCodes.iadd);
				enterUnop(op, shortType, shortType, ByteCodes.iadd);
				enterUnop(op, byteType, byteType, ByteCodes.iadd);
			}

			for (String op : new String[]{"_--","--_"}) {
				// The decrement forms mirror the increments above, using the matching subtract
				// instruction for each type.
				enterUnop(op, doubleType, doubleType, ByteCodes.dsub);
				enterUnop(op, floatType, floatType, ByteCodes.fsub);
				enterUnop(op, longType, longType, ByteCodes.lsub);
				enterUnop(op, intType, intType, ByteCodes.isub);
				enterUnop(op, charType, charType, ByteCodes.isub);
				enterUnop(op, shortType, shortType, ByteCodes.isub);
				enterUnop(op, byteType, byteType, ByteCodes.isub);
			}
		}

		/* *************************************************************************
		 *  Enter additional built-in operators to predef scope
		 **************************************************************************/

		private void enterBinop(String name, Type left, Type right, Type res, int opcode) {
			// The operator's type is a MethodType taking (left, right) and returning res, with no
			// thrown types; the symbol is owned by predefClass and entered at once without being
			// returned.
			tab.predefClass.members().enter(new Symbol.OperatorSymbol(names.fromString(name),
				new Type.MethodType(
					List.of(left, right), res, List.<Type>nil(), tab.methodClass),
				opcode, tab.predefClass));
		}

		/**
		 * Builds the same kind of symbol as enterBinop but with one parameter, and returns the
		 * symbol after entering it in the scope.
		 */
		private Symbol.OperatorSymbol enterUnop(String name, Type arg, Type res, int opcode) {
			Symbol.OperatorSymbol sym =
				new Symbol.OperatorSymbol(names.fromString(name),
					new Type.MethodType(List.of(arg), res, List.<Type>nil(), tab.methodClass),
					opcode, tab.predefClass);
			tab.predefClass.members().enter(sym);
			return sym;
		}
	}
}
