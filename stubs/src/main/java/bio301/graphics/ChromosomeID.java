// Stand-in for the maker's bio301.graphics library: one chromosome range of a genome.
package bio301.graphics;

/**
 * The range [start, stop] of chromosome chrName in genome genomeName, holding the marked
 * intervals that fall on it.
 */
public class ChromosomeID extends RangedIntegerIntervalSet {
  public String chrName;
  public String genomeName;

  public ChromosomeID(String genomeName, String chrName, int start, int stop) {
    super(start, stop, true);
    this.genomeName = genomeName;
    this.chrName = chrName;
  }

  /** Takes the interval when it lies on this chromosome and overlaps its range. */
  public boolean insertMarker(String chrName, IntegerInterval ii) {
    return this.chrName.equals(chrName) && addInterval(ii);
  }
}
