/*
 * Drives the Conserved Segment View through its launch menu, its list and its popup action, and
 * checks the rules under its drawing. These cover which genes land on which side of a segment, and
 * how colours, Additive, Remember and Marked only combine. They also cover how an enlarged view
 * places its lower band and stacks its labels. Each test starts the host, opens the first synteny
 * configuration, and keeps the view and its drawing panel in fields for the small helpers below.
 * Marker counts are read from each segment's interval sets, one per species side, and colour
 * counts from the panel's per-colour marker lists.
 */
package bio301.goutil.gobu.plugins.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bio301.graphics.ConservedSegmentID;

import java.awt.Color;
import java.awt.Point;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * The rules the Conserved Segment View's jobs rest on. The sample's segment 1 maps Human chr1
 * 10M-12M forward onto Mouse chr7 20M-22M; segment 2 maps Human chr2 5M-6.5M in reverse onto
 * Mouse chr1 30M-31.5M.
 */
public class ConservedSegmentRulesTest extends HostTestSupport {
  ConservedSegmentView view;
  ConservedSegmentViewDrawingPanel panel;

  void open() {
    plugin(ConservedSegmentViewPlugin.class).menuLaunch();
    openFromList(window(ConservedSegmentViewControlWindow.class), 0);
    view = (ConservedSegmentView) window(ConservedSegmentView.class);
    panel = find(view, ConservedSegmentViewDrawingPanel.class, null);
  }

  void draw(String node) {
    select(node);
    plugin(ConservedSegmentViewPlugin.class).userPopupMenuLaunch();
  }

  /**
   * Side 0 is the upper species (Human in the sample) and side 1 the lower one (Mouse); segment
   * indexes follow csList order.
   */
  int markers(int segment, int side) {
    return ((ConservedSegmentID) panel.csList.get(segment)).chr[side].getIntervalSet().size();
  }

  /**
   * Selects the colour for the next drawing and returns its combo index, which is also the index
   * into coloredMarkers.
   */
  int colour(Color color) {
    panel.getColorComboBox().setSelectedItem(color);
    return panel.getColorComboBox().getSelectedIndex();
  }

  @Test
  public void aSegmentTakesTheGenesOfItsGenomesThatOverlapItsRanges() throws Exception {
    // Of the eight genes, inside and acrossStart land on segment 1's Human side; acrossStart
    // starts before 10M but ends inside it. lowerBand lands on the Mouse side. beyondStop starts
    // one base past 12M, and otherGenome and otherChromosome match neither segment's genome and
    // chromosome pair. The two malformed locations are skipped without stopping the drawing.
    startHost(new StringReader("Data\n  UN:u\n"
        + "    RP:inside\n      LOC:10500000(10510000)@chr1,Human\n"
        + "    RP:acrossStart\n      LOC:9990000(10010000)@chr1,Human\n"
        + "    RP:beyondStop\n      LOC:12000001(12010000)@chr1,Human\n"
        + "    RP:otherGenome\n      LOC:10500000(10510000)@chr1,Mouse\n"
        + "    RP:lowerBand\n      LOC:21000000(21010000)@chr7,Mouse\n"
        + "    RP:otherChromosome\n      LOC:21000000(21010000)@chr7,Human\n"
        + "    RP:nonNumeric\n      LOC:abc(10510000)@chr1,Human\n"
        + "    RP:tooFewParts\n      LOC:10500000(10510000)\n"));
    open();
    draw("UN:u");
    assertEquals(2, markers(0, 0));
    assertEquals(1, markers(0, 1));
    assertEquals(0, markers(1, 0) + markers(1, 1));
    // All three markers take the colour selected in the combo box.
    assertEquals(3, panel.coloredMarkers[panel.getColorComboBox().getSelectedIndex()].size());
  }

  @Test
  public void additiveDrawingsKeepTheirOwnColours() throws Exception {
    startHost();
    open();
    // Live starts selected, so it is turned off and only the explicit draws add markers.
    find(view, JCheckBox.class, "Live").doClick();
    find(view, JCheckBox.class, "Additive").doClick();
    int red = colour(Color.red);
    draw("UN:unit1");
    int green = colour(Color.green);
    draw("UN:unit1");
    // Drawing the same unit twice under Additive adds its two genes again instead of merging them,
    // so segment 1 holds four intervals, two per colour.
    assertEquals(4, markers(0, 0) + markers(0, 1));
    assertEquals(2, panel.coloredMarkers[red].size());
    assertEquals(2, panel.coloredMarkers[green].size());
  }

  @Test
  public void rememberAddsUpAndClearRestoresTheRememberedColours() throws Exception {
    startHost();
    open();
    find(view, JCheckBox.class, "Live").doClick();
    int red = colour(Color.red);
    draw("UN:unit1");
    // Remember keeps unit1's red markers, and the second Remember keeps unit3's green ones.
    // Drawing unit5 without Additive still leaves the remembered markers, so green counts unit3's
    // two plus unit5's two.
    find(view, AbstractButton.class, "Remember").doClick();
    int green = colour(Color.green);
    draw("UN:unit3");
    find(view, AbstractButton.class, "Remember").doClick();
    draw("UN:unit5");
    assertEquals(4, panel.coloredMarkers[green].size());
    // Clear drops unit5's markers and returns to the remembered state: unit1 on segment 1, unit3
    // on segment 2, and two markers in each colour.
    find(view, AbstractButton.class, "Clear").doClick();
    assertEquals(Arrays.asList(2, 2), Arrays.asList(markers(0, 0) + markers(0, 1), markers(1, 0) + markers(1, 1)));
    assertEquals(2, panel.coloredMarkers[red].size());
    assertEquals(2, panel.coloredMarkers[green].size());
  }

  @Test
  public void markedOnlyFollowsEachNewDrawing() throws Exception {
    startHost();
    open();
    find(view, JCheckBox.class, "Live").doClick();
    // Turning Marked only on before any drawing leaves no rows displayed; each later draw
    // recomputes the shown rows and the panel's preferred height.
    find(view, JCheckBox.class, "Marked only").doClick();
    assertEquals(0, panel.displayedCsList.size());
    int empty = panel.getPreferredSize().height;
    draw("UN:unit3");
    assertEquals(Arrays.asList(panel.csList.get(1)), panel.displayedCsList);
    assertTrue(panel.getPreferredSize().height > empty);
    // The Data root covers every unit, so both segments are marked and shown again.
    draw("Data");
    assertEquals(2, panel.displayedCsList.size());
  }

  /** Opens an enlarge view at the start of the segment's row. */
  ConservedSegmentEnlargeViewDrawingPanel enlarge(String segment) {
    // Three pixels below the y found for the segment's label at x 1 is used as the click height
    // within that row.
    int y = findY(panel, 1, segment) + 3;
    doubleClick(panel, findX(panel, y, "double click to enlarge"), y);
    // numberedEnlargeViewList is read with lastKey, so the view with the highest number is taken;
    // in these tests that is the one just opened.
    ConservedSegmentEnlargeView ev = (ConservedSegmentEnlargeView) panel.numberedEnlargeViewList
        .get(panel.numberedEnlargeViewList.lastKey());
    return find(ev, ConservedSegmentEnlargeViewDrawingPanel.class, null);
  }

  @Test
  public void theLowerBandRunsWithTheUpperOnForwardSegmentsAndAgainstItOnReverseOnes()
      throws Exception {
    startHost();
    open();
    // Selecting GO Root with Live on marks genes from the whole data tree, so the enlarged views
    // have gene labels to find.
    select("GO Root");
    ConservedSegmentEnlargeViewDrawingPanel forward = enlarge("segment 1");
    // On the forward segment the lower band starts as far into Mouse chr7 as the enlarged window
    // starts into Human chr1; a window starting at 10,300,000 gives 20,300,000.
    assertEquals(20000000 + forward.getStartBp() - 10000000, forward.getSpecies2StartBp());
    Point gene = findXY(forward, "RP:MmGeneA");
    assertEquals(forward.zoom.bp2pt(20400000 - forward.getSpecies2StartBp()), gene.x, 1);
    ConservedSegmentEnlargeViewDrawingPanel reverse = enlarge("segment 2");
    // On the reverse segment the offset is counted back from the Mouse stop, so a window starting
    // at 5,200,000 gives a lower stop of 31,300,000. Positions are measured from that stop, so
    // MmGeneC's x comes from stop minus 31,120,000.
    assertEquals(31500000 - (reverse.getStartBp() - 5000000), reverse.getSpecies2StopBp());
    gene = findXY(reverse, "RP:MmGeneC");
    assertEquals(reverse.zoom.bp2pt(reverse.getSpecies2StopBp() - 31120000), gene.x, 1);
    // Scaled down, the 20 kb gene is narrower than a pixel of the reverse lower band.
    find(reverse.getRootPane(), AbstractButton.class, "Scale Down").doClick();
    // The x is aimed 10 kb in from the 31,120,000 mark, and the gene's height is found there. A
    // double click at that point labels the gene, whose tooltip then offers to go to it.
    int x = reverse.zoom.bp2pt(reverse.getSpecies2StopBp() - 31110000);
    int y = findY(reverse, x, "RP:MmGeneC");
    assertTrue(y >= 0);
    doubleClick(reverse, x, y);
    assertNotNull(findXY(reverse, "RP:MmGeneC<br>double-click to goto"));
  }

  @Test
  public void overlappingLabelsTakeTheNextLevel() throws Exception {
    startHost();
    open();
    select("GO Root");
    // HsGeneA and HsGeneB are the pair checked for labels that collide and must take separate
    // levels.
    ConservedSegmentEnlargeViewDrawingPanel ep = enlarge("segment 1");
    assertOverlappingLabelsStack(ep, "RP:HsGeneA", "RP:HsGeneB");
  }

  @Test
  public void labelLevelsOfOneEnlargeViewLeaveAnothersLayoutAlone() throws Exception {
    startHost();
    open();
    select("GO Root");
    ConservedSegmentEnlargeViewDrawingPanel other = enlarge("segment 2");
    flush();
    // The y of the segment 2 view's re-center ruler at x 5 is recorded before any label is placed
    // in the other view.
    int ruler = findY(other, 5, "re-center");
    ConservedSegmentEnlargeViewDrawingPanel ep = enlarge("segment 1");
    Point a = findXY(ep, "RP:HsGeneA");
    // Labelling both genes in segment 1's view pushes one label to the next level; the other
    // view's ruler must stay at the recorded y.
    doubleClick(ep, a.x, a.y);
    Point b = findXY(ep, "RP:HsGeneB");
    doubleClick(ep, b.x, b.y);
    assertEquals(ruler, findY(other, 5, "re-center"));
  }
}
