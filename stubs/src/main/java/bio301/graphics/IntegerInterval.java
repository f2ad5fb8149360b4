// Stand-in for the maker's bio301.graphics library: a closed interval of integers.
package bio301.graphics;

/**
 * The interval [start, stop], both ends included, with an optional user object. Intervals sort by
 * start, then stop; distinct intervals at the same place stay distinct in a sorted set.
 */
public class IntegerInterval implements Comparable {
  private int start;
  private int stop;
  private Object userObject;

  public IntegerInterval(int start, int stop) {
    this(start, stop, null);
  }

  public IntegerInterval(int start, int stop, Object userObject) {
    this.start = start;
    this.stop = stop;
    this.userObject = userObject;
  }

  public int getStart() {
    return start;
  }

  public int getStop() {
    return stop;
  }

  public int length() {
    return stop - start + 1;
  }

  public Object getUserObject() {
    return userObject;
  }

  /** True when [a, b] shares at least one position with this interval. */
  public boolean intersect(int a, int b) {
    return a <= stop && start <= b;
  }

  public int compareTo(Object o) {
    IntegerInterval ii = (IntegerInterval) o;
    if (start != ii.start) return Integer.compare(start, ii.start);
    if (stop != ii.stop) return Integer.compare(stop, ii.stop);
    return Integer.compare(System.identityHashCode(this), System.identityHashCode(ii));
  }
}
