/*
 * Records covered ids in one shared sorted set, locking on it; COVERED adds ranges, reset empties
 * it, getCoverageList returns a sorted copy.
 */
package major.mutation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Config {
	public static int      __M_NO = -1;
	public static Set<Integer> covSet = new TreeSet<Integer>();
	
	/**
	 * Adds each id from through to inclusive, so (3,5) adds 3, 4 and 5; an empty range adds
	 * nothing, and it always returns false.
	 */
	public static boolean COVERED(int from, int to) {
		synchronized (covSet) {
			for (int i=from; i<=to; i++) {
				covSet.add(i);
			}
		}
		return false;
	}
	
	public static void reset() {
		synchronized (covSet) {
			covSet.clear();
		}
	}
	
	public static List<Integer> getCoverageList() {
		synchronized (covSet) {
			return new ArrayList<Integer>(covSet);
		}
	}
}
