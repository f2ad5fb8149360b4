// Stand-in for the maker's bio301.graphics library: a set of intervals over a range.
package bio301.graphics;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A sorted set of IntegerIntervals over the range [start, stop]. Made with rangeOnly set, it takes
 * only intervals that overlap the range; otherwise it takes every interval it is given.
 */
public class RangedIntegerIntervalSet {
  private int start;
  private int stop;
  private boolean rangeOnly;
  private Set intervalSet = new TreeSet();

  public RangedIntegerIntervalSet(int start, int stop) {
    this(start, stop, false);
  }

  public RangedIntegerIntervalSet(int start, int stop, boolean rangeOnly) {
    this.start = start;
    this.stop = stop;
    this.rangeOnly = rangeOnly;
  }

  public int getStart() {
    return start;
  }

  public int getStop() {
    return stop;
  }

  public int getLength() {
    return stop - start + 1;
  }

  /** Returns true when the interval was taken. */
  public boolean addInterval(IntegerInterval ii) {
    if (rangeOnly && !ii.intersect(start, stop)) return false;
    return intervalSet.add(ii);
  }

  public Set getIntervalSet() {
    return intervalSet;
  }

  public void setIntervalSet(Set intervalSet) {
    this.intervalSet = intervalSet;
  }

  public void clearIntervals() {
    intervalSet.clear();
  }

  /** The intervals that share a position with [a, b], in order. */
  public Set intersectedIntervals(int a, int b) {
    Set set = new TreeSet();
    for (Iterator iterator = intervalSet.iterator(); iterator.hasNext(); ) {
      IntegerInterval ii = (IntegerInterval) iterator.next();
      if (ii.intersect(a, b)) set.add(ii);
    }
    return set;
  }
}
