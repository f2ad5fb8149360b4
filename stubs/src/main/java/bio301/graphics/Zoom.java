// Stand-in for the maker's bio301.graphics library: the scale of a drawing.
package bio301.graphics;

/**
 * Counts base pairs per pixel, kept within [min, max].
 */
public class Zoom {
  private int ptBasePair;
  private int min;
  private int max;

  public Zoom(int ptBasePair, int min, int max) {
    this.ptBasePair = ptBasePair;
    this.min = min;
    this.max = max;
  }

  public int getPtBasePair() {
    return ptBasePair;
  }

  public int bp2pt(int bp) {
    return bp / ptBasePair;
  }

  public int pt2bp(int pt) {
    return (int) ((long) pt * ptBasePair);
  }

  /** Fewer base pairs per pixel: the drawing grows by the factor. */
  public void zoomIn(int factor) {
    ptBasePair = Math.max(min, ptBasePair / factor);
  }

  /** More base pairs per pixel: the drawing shrinks by the factor. */
  public void zoomOut(int factor) {
    ptBasePair = (int) Math.min(max, (long) ptBasePair * factor);
  }
}
