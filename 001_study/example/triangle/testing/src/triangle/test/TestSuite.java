package triangle.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import triangle.Triangle;
import triangle.Triangle.Type;

/**
 * Write your tests here: Run Tests runs them against the mutants.
 */
public class TestSuite {

	@Test
	public void scalene() {
		// 3, 4, 5 has no two equal sides and 3 + 4 > 5, so it is scalene.
		assertEquals(Type.SCALENE, Triangle.classify(3, 4, 5));
	}
}
