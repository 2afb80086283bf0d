package triangle.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import triangle.Triangle;
import triangle.Triangle.Type;

/**
 * The tests the study starts from: the mutants they detect are left out of the study.
 */
public class TestSuiteInit {

	@Test
	public void equilateral() {
		assertEquals(Type.EQUILATERAL, Triangle.classify(3, 3, 3));
	}

	@Test
	public void negativeSide() {
		// A non-positive side is rejected before the sum test, so -1 alone makes the triangle
		// INVALID.
		assertEquals(Type.INVALID, Triangle.classify(-1, 2, 2));
	}
}
