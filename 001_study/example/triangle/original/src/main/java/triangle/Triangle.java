package triangle;

/**
 * Classifies a triangle by the lengths of its three sides.
 */
public class Triangle {

	public enum Type { INVALID, SCALENE, ISOSCELES, EQUILATERAL }

	public static Type classify(int a, int b, int c) {
		if (a <= 0 || b <= 0 || c <= 0) {
			return Type.INVALID;
		}
		// The two shorter sides must together be longer than the third.
		if (a + b <= c || a + c <= b || b + c <= a) {
			return Type.INVALID;
		}
		// Equilateral is tested before isosceles, since three equal sides would also pass the
		// pairwise test below.
		if (a == b && b == c) {
			return Type.EQUILATERAL;
		}
		if (a == b || b == c || a == c) {
			return Type.ISOSCELES;
		}
		return Type.SCALENE;
	}
}
