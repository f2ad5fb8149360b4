package bio301.goutil.gobu.plugins.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bio301.graphics.ChromosomeID;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Genome View, run from the host stand-in on the sample trees. Under GO Root the
 * Human genes A and B lie on chr1 and C on chr2; under Experiment 2, D lies on chr3 and E on chr2.
 */
public class GenomeViewTest extends HostTestSupport {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  Window control;
  GenomeView view;
  GenomeViewDrawingPanel panel;

  @Before
  public void openView() throws Exception {
    startHost();
    plugin(GenomeViewPlugin.class).menuLaunch();
    control = window(GenomeViewControlWindow.class);
    // Index 0 is the Human configuration, so every test starts on the Human view.
    openFromList(control, 0);
    view = (GenomeView) window(GenomeView.class);
    panel = find(view, GenomeViewDrawingPanel.class, null);
  }

  /** Right click on the node, then "Genome Drawing". */
  void draw(String node) {
    select(node);
    plugin(GenomeViewPlugin.class).userPopupMenuLaunch();
  }

  static int markers(GenomeViewDrawingPanel panel, int chromosome) {
    // chromosome is a zero-based index into chrList, and each interval in a chromosome's set
    // counts as one drawn marker.
    return ((ChromosomeID) panel.chrList.get(chromosome)).getIntervalSet().size();
  }

  int markers(int chromosome) {
    return markers(panel, chromosome);
  }

  void click(String button) {
    // Takes the first button under the view whose text matches, so a second button with the same
    // text needs second() instead.
    find(view, AbstractButton.class, button).doClick();
  }

  /** The number of separate stretches of row y whose tooltip contains the text. */
  static int runs(GenomeViewDrawingPanel panel, int y, String text) {
    int runs = 0;
    boolean in = false;
    for (int x = 0; x < panel.getWidth(); x++) {
      String tip = tip(panel, x, y);
      boolean hit = tip != null && tip.contains(text);
      // A run is counted only when a hit follows a miss. For example, hits at x = 3..5 and at x =
      // 9 give 2.
      if (hit && !in) runs++;
      in = hit;
    }
    return runs;
  }

  /** The row of base pair bp counted up from the baseline. */
  int row(int bp) {
    // The preferred height minus a fixed 25-point offset and the zoom's point offset for bp gives
    // the y coordinate, so larger bp values map to smaller y, higher on the panel.
    return panel.getPreferredSize().height - (5 + 10 + 10) - panel.zoom.bp2pt(bp);
  }

  @Test
  public void menuListsEveryGenomeConfigurationByName() {
    JList list = find(control, JList.class, null);
    assertEquals(2, list.getModel().getSize());
    assertEquals("Human", list.getModel().getElementAt(0).toString());
    assertEquals("Mouse", list.getModel().getElementAt(1).toString());
  }

  @Test
  public void doubleClickOpensTheViewOnceWithUprightChromosomesOnOneBaseline() {
    assertEquals("GenomeView - Human", view.getTitle());
    assertEquals("chr3", ((ChromosomeID) panel.chrList.get(2)).chrName);
    // Because the chromosomes share a baseline and stand upright, all three reach 1 Mb, two reach
    // 35 Mb and only one reaches 50 Mb.
    assertEquals(3, runs(panel, row(1000000), "double click to enlarge"));
    assertEquals(2, runs(panel, row(35000000), "double click to enlarge"));
    assertEquals(1, runs(panel, row(50000000), "double click to enlarge"));
    view.setVisible(false);
    openFromList(control, 0);
    // Reopening the same configuration reuses and reshows the existing window instead of building
    // a new one.
    assertSame(view, window(GenomeView.class));
    assertTrue(view.isShowing());
  }

  @Test
  public void drawingOutlinesThisGenomesGenesInTheChosenColour() {
    // The Human view follows the selection as it opens, so this click turns Live off and leaves
    // the popup launch in draw as the only thing that redraws.
    find(view, JCheckBox.class, "Live").doClick();
    panel.getColorComboBox().setSelectedItem(Color.green);
    int green = panel.getColorComboBox().getSelectedIndex();
    // Counts green pixels before drawing, so later counts are compared against this baseline.
    int outline = pixels(panel, Color.green);
    draw("GO Root");
    assertEquals(2, markers(0));
    assertEquals(1, markers(1));
    // All three Human genes under GO Root fall into the bucket of the chosen colour's index.
    assertEquals(3, panel.coloredMarkers[green].size());
    assertTrue(pixels(panel, Color.green) > outline);
    // With Additive on, the Experiment 2 markers (chr2 and chr3) add to GO Root's (2, 1, 0),
    // giving (2, 2, 1).
    find(view, JCheckBox.class, "Additive").doClick();
    draw("Experiment 2");
    assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(markers(0), markers(1), markers(2)));
    // Turning Additive off makes the next drawing replace the markers rather than add to them.
    find(view, JCheckBox.class, "Additive").doClick();
    draw("UN:unit4");
    assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(markers(0), markers(1), markers(2)));
  }

  @Test
  public void liveViewsFollowTheSelectedNode() {
    openFromList(control, 1);
    GenomeView mouseView =
        ((GenomeViewStub) find(control, JList.class, null).getModel().getElementAt(1)).getGenomeView();
    GenomeViewDrawingPanel mouse = find(mouseView, GenomeViewDrawingPanel.class, null);
    select("UN:unit5");
    assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(markers(0), markers(1), markers(2)));
    assertEquals(Arrays.asList(1, 0), Arrays.asList(markers(mouse, 0), markers(mouse, 1)));
    // This click stops the Mouse view following the selection, so its markers stay at (1, 0).
    find(mouseView, JCheckBox.class, "Live").doClick();
    select("RP:HsGeneA");
    // A node under GO Root makes the live views take the whole data tree.
    assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(markers(0), markers(1), markers(2)));
    assertEquals(Arrays.asList(1, 0), Arrays.asList(markers(mouse, 0), markers(mouse, 1)));
  }

  @Test
  public void scaleClearAndRemember() {
    int height = panel.getPreferredSize().height;
    click("Scale Up");
    assertEquals(100000, panel.zoom.getPtBasePair());
    assertTrue(panel.getPreferredSize().height > height);
    click("Scale Down");
    click("Scale Down");
    // One Scale Up goes from the opening scale to 100000, and two Scale Downs reach 400000, so
    // each step doubles or halves the scale.
    assertEquals(400000, panel.zoom.getPtBasePair());
    find(view, JCheckBox.class, "Live").doClick();
    draw("UN:unit1");
    click("Clear");
    assertEquals(0, markers(0));
    draw("UN:unit1");
    click("Remember");
    draw("UN:unit3");
    assertEquals(Arrays.asList(1, 1), Arrays.asList(markers(0), markers(1)));
    click("Clear");
    // Clear keeps what Remember stored, so the unit1 marker on the first chromosome survives.
    assertEquals(Arrays.asList(1, 0), Arrays.asList(markers(0), markers(1)));
    // The Clear beside Remember drops the stored markers, after which the plain Clear can empty
    // everything.
    second(view, "Clear").doClick();
    click("Clear");
    assertEquals(0, markers(0));
  }

  @Test
  public void saveWritesAJpegAddingItsExtension() throws Exception {
    File file = save(find(view, AbstractButton.class, "Save"), new File(tmp.getRoot(), "genome"));
    // Save appends ".jpg" to the chosen name and writes the panel at its full height.
    assertEquals(panel.getHeight(), ImageIO.read(file).getHeight());
    save(find(view, AbstractButton.class, "Save"), new File(tmp.getRoot(), "missing/genome"));
    // A folder that does not exist makes the save fail with a message that starts with the path.
    assertTrue(saveMessage, saveMessage.startsWith("Cannot save " + tmp.getRoot()));
  }

  @Test
  public void helpShowsTheManualPage() {
    click("Help");
    assertTrue(host.helpFrame.isVisible());
    String page = find(host.helpFrame, JEditorPane.class, null).getPage().toString();
    assertTrue(page, page.endsWith("manual/plugins/pl001/index.html"));
  }

  /** Double clicks chromosome 1 at 10 Mb and returns the enlarge view that opens. */
  GenomeEnlargeView enlarge() {
    Set before = new HashSet(panel.numberedEnlargeViewList.values());
    int y = row(10000000);
    doubleClick(panel, findX(panel, y, "double click to enlarge"), y);
    Set after = new HashSet(panel.numberedEnlargeViewList.values());
    // Only the window that the double click opened remains, and if none opened, next() throws.
    after.removeAll(before);
    return (GenomeEnlargeView) after.iterator().next();
  }

  @Test
  public void enlargeViewsAreNumberedBoxedAndRecalled() throws Exception {
    int boxPixels = pixels(panel, Color.blue);
    GenomeEnlargeView first = enlarge();
    assertEquals("1 - GenomeView - Human", first.getTitle());
    // The start may differ from the clicked 10 Mb by up to 200000 bp.
    assertEquals(10000000, first.getShowingBpStart(), 200000);
    // Each open enlarge view is outlined on the main panel in blue.
    assertTrue(pixels(panel, Color.blue) > boxPixels);
    GenomeEnlargeView second = enlarge();
    assertEquals(new HashSet(Arrays.asList(1, 2)), panel.numberedEnlargeViewList.keySet());
    first.dispose();
    // The enlarge view leaves the map only once windowClosed is handled, so the check must wait
    // for the event queue.
    flush();
    assertEquals(new HashSet(Arrays.asList(2)), panel.numberedEnlargeViewList.keySet());
    // The freed number 1 is handed out again before any higher one.
    assertEquals("1 - GenomeView - Human", enlarge().getTitle());
    view.setVisible(false);
    // Hiding the main view hides its enlarge views, and reopening it shows them again.
    assertFalse(second.isShowing());
    openFromList(control, 0);
    assertTrue(second.isShowing());
  }

  @Test
  public void enlargeViewRescalesRecentresLabelsAndSaves() throws Exception {
    select("GO:0008150 biological_process");
    GenomeEnlargeView ev = enlarge();
    GenomeEnlargeViewDrawingPanel ep = find(ev, GenomeEnlargeViewDrawingPanel.class, null);
    int centre = (ev.getShowingBpStart() + ev.getShowingBpStop()) / 2;
    find(ev, AbstractButton.class, "Scale Up").doClick();
    assertEquals(10000, ep.zoom.getPtBasePair());
    // Scaling keeps the shown centre within 100000 bp.
    assertEquals(centre, (ev.getShowingBpStart() + ev.getShowingBpStop()) / 2, 100000);
    find(ev, AbstractButton.class, "Scale Down").doClick();
    int start = ev.getShowingBpStart();
    doubleClick(ep, ep.getWidth() / 2 + 10, findY(ep, 5, "re-center"));
    // After Scale Down the scale is 20000 bp per point, so a double click 10 points right of
    // centre shifts the start by 200000 bp.
    assertEquals(start + 10 * 20000, ev.getShowingBpStart());
    // The double click 10 points left moves the view back before the labelling checks.
    doubleClick(ep, ep.getWidth() / 2 - 10, findY(ep, 5, "re-center"));

    labelGoToAndRemove(ep, "RP:HsGeneA");

    dragLabel(ep, findXY(ep, "RP:HsGeneA").y);
    // Labelling by drag produces a label that can be removed by a double click.
    assertNotNull(findXY(ep, "double-click to de-label"));
    assertTrue(tip(ep, 5, ep.getHeight() - 1).contains("(de-)labeling"));

    File file = save(find(ev, AbstractButton.class, "Save"), new File(tmp.getRoot(), "enlarged"));
    assertEquals(ep.getWidth(), ImageIO.read(file).getWidth());
    save(find(ev, AbstractButton.class, "Save"), new File(tmp.getRoot(), "missing/enlarged"));
    assertTrue(saveMessage, saveMessage.startsWith("Cannot save " + tmp.getRoot()));
  }
}
