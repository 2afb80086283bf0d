package org.calrania.major.mutation.comp;

import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.util.Context;

// SKELETON: to be written
public class ConstFoldWrapper {
	public static Type fold1(Context context, int opcode, Type operand) { return null; }
	public static Type fold2(Context context, int opcode, Type left, Type right) { return null; }
}
