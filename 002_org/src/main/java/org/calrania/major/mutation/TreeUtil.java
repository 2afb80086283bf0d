package org.calrania.major.mutation;

import com.sun.source.tree.Tree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

import java.util.HashSet;
import java.util.NavigableMap;
import java.util.TreeMap;

import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

/**
 * Helpers for hashing javac trees, printing names and tracking value ranges per symbol.
 */
public class TreeUtil {
	public static int hashTree(Tree tree) {
		// A null tree hashes to 0.
		if (tree == null) {
			return 0;
		}
		// javac trees are hashed by their source positions instead of
		// tree.hashCode()
		if (tree instanceof JCTree) {
			return hashTree((JCTree) tree);
		}
		return tree.hashCode();
	}

	public static int hashTree(JCTree tree) {
		// The hash depends only on positions, e.g. start 10 and pos 14 give 10 ^ 14 = 4, so trees
		// at the same positions hash alike.
		return tree.getStartPosition() ^ tree.pos;
	}

	/* *************************************************************************
	 * Pretty print class/method names when needed.
	 **************************************************************************/

	public static String prettifyFlatname(String flatname) {
		// Every "::" is dropped, e.g. "a::b" becomes "ab".
		return flatname.replace("::", "");
	}

	/* *************************************************************************
	 * Ranges
	 **************************************************************************/

	public interface Range {
		/**
		 * Implementations change and return this. addRange ignores a range of another kind, and
		 * intersect and intersectsWith throw IllegalArgumentException when the symbols differ or
		 * the kinds differ.
		 */
		Range copy();
		Range addRange(Range range);
		Range intersect(Range other);
		boolean intersectsWith(Range other);
		boolean isCompatible(Range other);
		Symbol getSym();
	}

	/**
	 * The map sends each start to its inclusive end, one entry per separate interval.
	 */
	public static class LongRange implements Range {
		private TreeMap<Long, Long> map;
		private Symbol sym;

		/**
		 * Creates a new Range of the length of [start, end]
                 *
                 * @param start start of the range, end range is included
                 * @param end   end of the range, end range is included
		 */
		public LongRange(Symbol sym, long start, long end) {
			this.sym = sym;
			map = new TreeMap<>();
			addRange(start, end);
		}

		private LongRange() {
			map = new TreeMap<>();
		}

		public Symbol getSym() {
			return this.sym;
		}

		/**
		 * The copy gets its own map, so later changes to either side don't affect the other.
		 */
		public LongRange copy() {
			LongRange copy = new LongRange();
			copy.sym = this.sym;
			for (Long start: map.keySet()) {
				copy.addRange(start.longValue(), map.get(start).longValue());
			}
			return copy;
		}

		public LongRange addRange(Range range) {
			if (!(range instanceof LongRange)) {
				return this;
			}
			LongRange longRange = (LongRange) range;
			for (Long start: longRange.map.keySet()) {
				this.addRange(start.longValue(), longRange.map.get(start).longValue());
			}
			return this;
		}

		/**
		 * Adds range [start, end] to the range map.
		 */
		public LongRange addRange(long start, long end) {
			Long floorStart = map.floorKey(start); //find the largest lower element <= start, O(log n)
			Long floorEnd = floorStart == null ? null : map.get(floorStart);

			Long ceilingStart = map.ceilingKey(start); //find the smallest higher element >= start, O(log n)
			Long ceilingEnd = ceilingStart == null ? null : map.get(ceilingStart);

			// Example: with {1->10}, adding [3,8] changes nothing.
			if (floorStart != null && floorStart <= start && floorEnd >= end) {
				//found a range which includes this range, so return;
				return this;
			}

			if ((floorStart != null && floorEnd >= start) || (ceilingStart != null && ceilingStart <= end)) {
				//found a range where the end is inside some range or the start is inside some range

				if ((floorStart != null && floorEnd >= start) || (ceilingStart == null || ceilingStart > end)) {
					// Example: with {1->5}, adding [3,8] gives {1->8}.
					if ((floorStart != null && floorStart < start) && (ceilingStart == null || ceilingStart > end)) {
						//extend the lower range
						map.remove(floorStart);
						map.put(floorStart, Math.max(floorEnd, end));
					} else {
						//merge with lower bound
						map.remove(ceilingStart);

						Long key = floorStart;
						// Entries whose end lies at or below the new end are swallowed; the scan
						// stops at the first one that reaches beyond it, which is merged if it
						// starts inside the new range.
						while ((key = map.higherKey(key)) != null) { //do this in O(m log n), as the range can contain many elements
							if (map.get(key) <= end) {
								map.remove(key);
							} else {
								if (key <= end) end = map.remove(key);
								break;
							}
						}
						map.put(floorStart, Math.max(end, ceilingEnd));
					}

				} else {
					//merge with higher bound
					map.remove(ceilingStart);
					// Example: with {10->12}, adding [5,11] gives {5->12}. The new range is
					// added again to merge the intervals after the ceiling.
					map.put(start, ceilingEnd);
					return addRange(start, end);
				}
			} else {
				// Touching but not overlapping intervals stay separate, e.g. {1->5} plus [6,8]
				// gives {1->5, 6->8}.
				map.put(start, end);
			}
			return this;
		}

		public LongRange intersect(Range other) {
			if (!isCompatible(other) || !(other instanceof LongRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			LongRange longOther = (LongRange) other;
			// With no overlap this range is emptied in place.
			if (!this.intersectsWith(other)) {
				this.map.clear();
				return this;
			}

			LongRange result = new LongRange();
			for (Long startOther: longOther.map.keySet()) {
				Long endOther = longOther.map.get(startOther);
				// The interval starting at or before startOther can cover all of the other
				// interval or only its head.
				Long floorStart = this.map.floorKey(startOther); //find the largest lower element <= startOther, O(log n)
				Long floorEnd = floorStart == null ? null : this.map.get(floorStart);

				if (floorEnd != null) {
					if (floorEnd >= endOther) { // found an entire residing range containing other range
						result.addRange(startOther, endOther);
						continue;
					} else if (floorEnd >= startOther) { // partial overlap
						result.addRange(startOther, floorEnd);
					}
				}

				// Intervals starting inside the other interval are clipped at endOther. Example:
				// {1->5, 8->12} intersected with [4,9] gives {4->5, 8->9}.
				NavigableMap<Long, Long> candidates = this.map.subMap(startOther, true, endOther, true);
				for (Long startCand: candidates.keySet()) {
					Long endCand = candidates.get(startCand);
					if (endCand >= endOther) {
						result.addRange(startCand, endOther);
						break;
					} else {
						result.addRange(startCand, endCand);
					}
				}
			}

			// The result is collected apart from this map and copied in only once every interval
			// is done, so lookups above see the map unchanged.
			this.map.clear();
			this.addRange(result);
			return this;
		}

		public boolean isCompatible(Range other) {
			return this.sym.equals(other.getSym());
		}

		public boolean intersectsWith(Range other) {
			if (!isCompatible(other) || !(other instanceof LongRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			LongRange longOther = (LongRange) other;
			// An endpoint of this inside other covers partial overlap and this lying within other;
			// the second loop covers other lying within this.
			for (Long start: this.map.keySet()) {
				// check whether either boundary lies in the other range
				if (longOther.isPresent(start.longValue()) || longOther.isPresent(this.map.get(start).longValue())) return true;
			}

			for (Long start: longOther.map.keySet()) {
				if (this.isPresent(start.longValue())) return true;
			}

			return false;
		}

		/**
		 * Whether the intervals hold every long value.
		 */
		public boolean isFull() {
			return map.size() == 1 && map.firstKey() == Long.MIN_VALUE && map.firstEntry().getValue() == Long.MAX_VALUE;
		}

		/**
		 * A linear scan over all intervals, bounds inclusive.
		 */
		public boolean isPresent(long point) {
			for (Long start: this.map.keySet()) {
				long end = this.map.get(start).longValue();
				if (point >= start && point <= end) return true;
			}
			return false;
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			for (Long start: this.map.keySet()) {
				builder.append("Range[").append(start).append(", ").append(this.map.get(start)).append("] ");
			}
			return builder.toString();
		}
	}

	/**
	 * Intervals of doubles held in a TreeRangeSet, which joins connected intervals as they are
	 * added.
	 */
	public static class DoubleRange implements Range {
		private RangeSet<Double> rangeSet;
		private Symbol sym;

		/**
		 * Creates a new empty Range of the type of the given sym
		 */
		public DoubleRange(Symbol sym) {
			this.sym = sym;
			this.rangeSet = TreeRangeSet.create();
		}

		private DoubleRange() {
			this.rangeSet = TreeRangeSet.create();
		}

		public DoubleRange copy() {
			DoubleRange copy = new DoubleRange();
			copy.sym = this.sym;
			copy.rangeSet.addAll(this.rangeSet);
			return copy;
		}

		public Symbol getSym() {
			return this.sym;
		}

		/**
		 * Adds passed range to the current one
		 */
		public DoubleRange addRange(Range range) {
			if (!(range instanceof DoubleRange)) {
				return this;
			}
			DoubleRange doubleRange = (DoubleRange) range;
			this.rangeSet.addAll(doubleRange.rangeSet);
			return this;
		}

		/**
		 * Adds interval to the current one
		 */
		public DoubleRange add(com.google.common.collect.Range<Double> range) {
			this.rangeSet.add(range);
			return this;
		}

		/**
		 * The result is the union of the parts of this set inside each interval of other, and it
		 * replaces this set in place.
		 */
		public DoubleRange intersect(Range other) {
			if (!(isCompatible(other)) || !(other instanceof DoubleRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			DoubleRange doubleOther = (DoubleRange) other;
			RangeSet<Double> result = TreeRangeSet.create();
			for (com.google.common.collect.Range<Double> range: doubleOther.rangeSet.asRanges()) {
				result.addAll(this.rangeSet.subRangeSet(range));
			}

			this.rangeSet = result;
			return this;
		}

		public boolean isCompatible(Range other) {
			return this.sym.equals(other.getSym());
		}

		public boolean intersectsWith(Range other) {
			if (!isCompatible(other) || !(other instanceof DoubleRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			DoubleRange doubleOther = (DoubleRange) other;
			for (com.google.common.collect.Range<Double> r: doubleOther.rangeSet.asRanges()) {
				if (this.rangeSet.intersects(r)) {
					return true;
				}
			}

			return false;
		}

		public boolean isPresent(Double val) {
			return rangeSet.contains(val);
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			for (com.google.common.collect.Range<Double> r: this.rangeSet.asRanges()) {
				builder.append("Range[").append(r.toString()).append("] ");
			}

			return builder.toString();
		}
	}

	/**
	 * A finite set of exact string values; adding the same value twice keeps one copy.
	 */
	public static class StringRange implements Range {
		private HashSet<String> valSet;
		private Symbol sym;

		/**
		 * Creates a new Range containing the given value
		 */
		public StringRange(Symbol sym, String val) {
			this.sym = sym;
			this.valSet = new HashSet<>();
			addRange(val);
		}

		private StringRange() {
			this.valSet = new HashSet<>();
		}

		public StringRange copy() {
			StringRange copy = new StringRange();
			copy.sym = this.sym;
			for (String val: this.valSet) {
				copy.addRange(val);
			}
			return copy;
		}

		public Symbol getSym() {
			return this.sym;
		}

		public StringRange addRange(Range range) {
			if (!(range instanceof StringRange)) {
				return this;
			}
			StringRange strRange = (StringRange) range;
			for (String val: strRange.valSet) {
				this.addRange(val);
			}
			return this;
		}

		public StringRange addRange(String val) {
			this.valSet.add(val);
			return this;
		}

		public StringRange intersect(Range other) {
			if (!(isCompatible(other)) || !(other instanceof StringRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			StringRange strOther = (StringRange) other;
			// Only values present in both sets survive; an empty set means no overlap.
			this.valSet.retainAll(strOther.valSet);
			return this;
		}

		public boolean isCompatible(Range other) {
			return this.sym.equals(other.getSym());
		}

		public boolean intersectsWith(Range other) {
			if (!isCompatible(other) || !(other instanceof StringRange)) {
				throw new IllegalArgumentException("Incompatible ranges: " + this + " -- " + other);
			}

			StringRange strOther = (StringRange) other;
			for (String val: this.valSet) {
				if (strOther.isPresent(val))  {
					return true;
				}
			}

			return false;
		}

		public boolean isPresent(String val) {
			return valSet.contains(val);
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			// HashSet order is unspecified, so the order of the text can vary.
			for (String val: this.valSet) {
				builder.append("Range[").append(val).append("] ");
			}
			return builder.toString();
		}
	}
}
