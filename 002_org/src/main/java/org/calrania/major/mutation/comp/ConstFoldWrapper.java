package org.calrania.major.mutation.comp;

import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.util.Context;

import java.lang.reflect.Method;

import org.calrania.major.providers.ReflectionProvider;

/**
 * Folds constant operands with javac's own ConstFold, which is package-private in javac.
 */
public class ConstFoldWrapper {

	/**
	 * The reflective handles are resolved once, when the class initializes.
	 */
	private static final Class<?> CONST_FOLD = ReflectionProvider.getClass("com.sun.tools.javac.comp", "ConstFold");
	private static final Method INSTANCE = ReflectionProvider.getAccessibleMethod(CONST_FOLD, "instance", Context.class);
	private static final Method FOLD1 = ReflectionProvider.getAccessibleMethod(CONST_FOLD, "fold1", int.class, Type.class);
	private static final Method FOLD2 = ReflectionProvider.getAccessibleMethod(CONST_FOLD, "fold2", int.class, Type.class, Type.class);
	private static final Method COERCE = ReflectionProvider.getAccessibleMethod(CONST_FOLD, "coerce", Type.class, Type.class);

	/**
	 * The constant type that applying the unary opcode to operand folds to, or null when operand is
	 * not a constant or javac cannot fold the operation.
	 */
	public static Type fold1(Context context, int opcode, Type operand) {
		if (!isConst(operand)) {
			return null;
		}
		return (Type) ReflectionProvider.invoke(constFold(context), FOLD1, opcode, operand);
	}

	/**
	 * The constant type that applying the binary opcode to left and right folds to, or null when an
	 * operand is not a constant or javac cannot fold the operation (e.g. a division by zero).
	 */
	public static Type fold2(Context context, int opcode, Type left, Type right) {
		if (!isConst(left) || !isConst(right)) {
			return null;
		}
		return (Type) ReflectionProvider.invoke(constFold(context), FOLD2, opcode, left, right);
	}

	/**
	 * The constant type that casting the constant type operand to target folds to.
	 */
	public static Type coerce(Context context, Type operand, Type target) {
		// Unlike fold1 and fold2, this does not check that operand is constant, so callers must
		// pass a constant type.
		return (Type) ReflectionProvider.invoke(constFold(context), COERCE, operand, target);
	}

	private static boolean isConst(Type t) {
		// A type is constant only when it carries a constValue, and null counts as not constant.
		return t != null && t.constValue() != null;
	}

	private static Object constFold(Context context) {
		// A static method, so there is no receiver. It returns the ConstFold registered in
		// context.
		return ReflectionProvider.invoke(null, INSTANCE, context);
	}
}
