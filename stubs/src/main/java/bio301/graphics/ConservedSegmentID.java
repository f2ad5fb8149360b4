// Stand-in for the maker's bio301.graphics library: a pair of conserved chromosome ranges.
package bio301.graphics;

/**
 * A conserved segment: chr[0] of genome name0 maps onto chr[1] of genome name1, forward or
 * reverse.
 */
public class ConservedSegmentID {
  public String csName;
  public ChromosomeID[] chr = new ChromosomeID[2];
  public boolean forward;

  public ConservedSegmentID(String csName, String name0, String chr0, int start0, int stop0,
                            String name1, String chr1, int start1, int stop1, boolean forward) {
    this.csName = csName;
    chr[0] = new ChromosomeID(name0, chr0, start0, stop0);
    chr[1] = new ChromosomeID(name1, chr1, start1, stop1);
    this.forward = forward;
  }

  /** The length of the longer side. */
  public int getLength() {
    return Math.max(chr[0].getLength(), chr[1].getLength());
  }

  /** Offers the interval to each side of that genome; true when a side took it. */
  public boolean insertMarker(String genomeName, String chrName, IntegerInterval ii) {
    boolean taken = false;
    for (int i = 0; i < 2; i++) {
      if (chr[i].genomeName.equals(genomeName) && chr[i].insertMarker(chrName, ii)) taken = true;
    }
    return taken;
  }

  public boolean isMarked() {
    return chr[0].getIntervalSet().size() > 0 || chr[1].getIntervalSet().size() > 0;
  }
}
