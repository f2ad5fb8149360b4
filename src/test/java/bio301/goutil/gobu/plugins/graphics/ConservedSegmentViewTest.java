/*
 * Exercises each user-facing job of the Conserved Segment View on the sample trees. These jobs are
 * listing configurations, opening and reopening the view, drawing in colours, following the live
 * selection, scaling, clearing, remembering, Marked only, saving, help, and enlarged views. Before
 * each test the host starts, the plugin's menu action opens the control window, and its first
 * entry is opened. Every test therefore begins with the view showing and Live selected. Fields
 * hold the control window, the view and its drawing panel, and the helpers read marker counts from
 * the panel's segment list and colour lists.
 */
package bio301.goutil.gobu.plugins.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bio301.graphics.ConservedSegmentID;

import java.awt.Color;
import java.awt.Point;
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
 * The jobs of the Conserved Segment View, run from the host stand-in on the sample trees. The
 * sample's segment 1 (forward) holds the genes of units 1 and 2, segment 2 (reverse) those of
 * units 3 and 5; unit 4 lies on no segment.
 */
public class ConservedSegmentViewTest extends HostTestSupport {
  /**
   * Gives the save tests a fresh directory that JUnit removes after each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  Window control;
  ConservedSegmentView view;
  ConservedSegmentViewDrawingPanel panel;

  @Before
  public void openView() throws Exception {
    startHost();
    plugin(ConservedSegmentViewPlugin.class).menuLaunch();
    control = window(ConservedSegmentViewControlWindow.class);
    openFromList(control, 0);
    view = (ConservedSegmentView) window(ConservedSegmentView.class);
    panel = find(view, ConservedSegmentViewDrawingPanel.class, null);
  }

  /** Right click on the node, then "Conserved Segment Drawing". */
  void draw(String node) {
    select(node);
    plugin(ConservedSegmentViewPlugin.class).userPopupMenuLaunch();
  }

  /**
   * Counts both species sides of one segment together.
   */
  int markers(int segment) {
    ConservedSegmentID cs = (ConservedSegmentID) panel.csList.get(segment);
    return cs.chr[0].getIntervalSet().size() + cs.chr[1].getIntervalSet().size();
  }

  int colored(int colorIndex) {
    return panel.coloredMarkers[colorIndex].size();
  }

  void click(String button) {
    find(view, AbstractButton.class, button).doClick();
  }

  @Test
  public void menuListsEverySyntenyConfigurationByName() {
    // The sample holds one synteny configuration, shown in the list by its name.
    JList list = find(control, JList.class, null);
    assertEquals(1, list.getModel().getSize());
    assertEquals("Human-Mouse", list.getModel().getElementAt(0).toString());
  }

  @Test
  public void doubleClickOpensTheViewOnceWithOneRowPerSegment() {
    assertEquals("ConservedSegmentView - Human-Mouse", view.getTitle());
    assertTrue(view.isShowing());
    assertEquals(2, panel.displayedCsList.size());
    // Segment 2 is the reverse one; its lower side is Mouse chr1 starting at 30,000,000.
    ConservedSegmentID reverse = (ConservedSegmentID) panel.csList.get(1);
    assertFalse(reverse.forward);
    assertEquals("chr1", reverse.chr[1].chrName);
    assertEquals("Mouse", reverse.chr[1].genomeName);
    assertEquals(30000000, reverse.chr[1].getStart());
    // Hiding the view and opening it again from the list brings back the same window, so the view
    // is built only once.
    view.setVisible(false);
    openFromList(control, 0);
    assertSame(view, window(ConservedSegmentView.class));
    assertTrue(view.isShowing());
  }

  @Test
  public void drawingOutlinesGenesInTheChosenColourAndLinksUnits() {
    // Live is turned off so that only the draw calls add markers.
    find(view, JCheckBox.class, "Live").doClick();
    panel.getColorComboBox().setSelectedItem(Color.green);
    int green = panel.getColorComboBox().getSelectedIndex();
    // A lone gene gives one green marker and no dark gray pixels. unit1's two genes then give a
    // second marker, and dark gray pixels appear.
    draw("RP:HsGeneA");
    assertEquals(1, colored(green));
    assertEquals(0, pixels(panel, Color.darkGray));
    draw("UN:unit1");
    assertEquals(2, markers(0));
    assertEquals(2, colored(green));
    assertTrue(pixels(panel, Color.darkGray) > 0);
    // With Additive on, unit3 lands on segment 2 while unit1's markers stay; turning Additive off
    // makes the unit5 drawing clear segment 1 first.
    find(view, JCheckBox.class, "Additive").doClick();
    draw("UN:unit3");
    assertEquals(2, markers(0));
    assertEquals(2, markers(1));
    find(view, JCheckBox.class, "Additive").doClick();
    draw("UN:unit5");
    assertEquals(0, markers(0));
    assertEquals(2, markers(1));
  }

  @Test
  public void liveViewsFollowTheSelectedNode() {
    // Live is on from the start, so selecting a node redraws without the popup action: first one
    // gene, then Experiment 2's two markers on segment 2.
    select("RP:HsGeneE");
    assertEquals(1, markers(1));
    select("Experiment 2");
    assertEquals(0, markers(0));
    assertEquals(2, markers(1));
    // With Live off, selecting unit3 leaves the markers as they were.
    find(view, JCheckBox.class, "Live").doClick();
    select("UN:unit3");
    assertEquals(0, markers(0));
    assertEquals(2, markers(1));
    find(view, JCheckBox.class, "Live").doClick();
    select("RP:MmGeneC");
    // A node under GO Root makes the views take the whole data tree.
    assertEquals(4, markers(0));
    assertEquals(4, markers(1));
  }

  @Test
  public void scaleClearRememberAndMarkedOnly() {
    // The panel starts at 200,000 bp a pixel. One Scale Up halves that to 100,000 and widens the
    // preferred width, and two Scale Downs double it twice to 400,000.
    int width = panel.getPreferredSize().width;
    click("Scale Up");
    assertEquals(100000, panel.zoom.getPtBasePair());
    assertTrue(panel.getPreferredSize().width > width);
    click("Scale Down");
    click("Scale Down");
    assertEquals(400000, panel.zoom.getPtBasePair());
    draw("UN:unit1");
    click("Clear");
    assertEquals(0, markers(0));
    draw("UN:unit1");
    click("Remember");
    draw("UN:unit3");
    // Remember kept unit1's two markers, so the unit3 drawing brings the total to four; Clear then
    // returns to unit1 alone.
    assertEquals(2, markers(0) + markers(1) - 2);
    click("Clear");
    assertEquals(2, markers(0));
    assertEquals(0, markers(1));
    // The second Clear button drops what was remembered, so the next Clear empties segment 1.
    second(view, "Clear").doClick();
    click("Clear");
    assertEquals(0, markers(0));
    draw("UN:unit3");
    // Only segment 2 holds unit3's markers, so Marked only shows just that row.
    find(view, JCheckBox.class, "Marked only").doClick();
    assertEquals(Arrays.asList(panel.csList.get(1)), panel.displayedCsList);
  }

  @Test
  public void saveWritesAJpegAddingItsExtension() throws Exception {
    // The file is chosen without an extension, and the written image is read back and must match
    // the panel's width. A target inside a missing folder fails, and the error message names the
    // path.
    File file = save(find(view, AbstractButton.class, "Save"), new File(tmp.getRoot(), "segments"));
    assertEquals(panel.getWidth(), ImageIO.read(file).getWidth());
    save(find(view, AbstractButton.class, "Save"), new File(tmp.getRoot(), "missing/segments"));
    assertTrue(saveMessage, saveMessage.startsWith("Cannot save " + tmp.getRoot()));
  }

  @Test
  public void helpShowsTheManualPage() {
    click("Help");
    assertTrue(host.helpFrame.isVisible());
    String page = find(host.helpFrame, JEditorPane.class, null).getPage().toString();
    // The Genome View opens pl001; this view's page lives under pl002.
    assertTrue(page, page.endsWith("manual/plugins/pl002/index.html"));
  }

  /** Double clicks segment row 0 and returns the enlarge view that opens. */
  ConservedSegmentEnlargeView enlarge(int dx) {
    // The new view is the one value in the numbered map that was not there before the double
    // click; dx shifts the click along the row.
    Set before = new HashSet(panel.numberedEnlargeViewList.values());
    int y = findY(panel, 1, "segment 1") + 3;
    doubleClick(panel, findX(panel, y, "double click to enlarge") + dx, y);
    Set after = new HashSet(panel.numberedEnlargeViewList.values());
    after.removeAll(before);
    return (ConservedSegmentEnlargeView) after.iterator().next();
  }

  @Test
  public void enlargeViewsAreNumberedBoxedAndRecalled() throws Exception {
    // Blue pixels grow once an enlarged view exists, as its region is boxed on the main panel.
    int boxPixels = pixels(panel, Color.blue);
    ConservedSegmentEnlargeView first = enlarge(2);
    assertEquals("1 - ConservedSegmentView - Human-Mouse", first.getTitle());
    assertTrue(pixels(panel, Color.blue) > boxPixels);
    ConservedSegmentEnlargeView second = enlarge(4);
    assertEquals(new HashSet(Arrays.asList(1, 2)), panel.numberedEnlargeViewList.keySet());
    // Disposing view 1 frees its number: the next enlarged view takes 1 again while 2 stays with
    // the second view.
    first.dispose();
    flush();
    assertEquals(new HashSet(Arrays.asList(2)), panel.numberedEnlargeViewList.keySet());
    assertEquals("1 - ConservedSegmentView - Human-Mouse", enlarge(2).getTitle());
    // Hiding the main view hides its enlarged views, and reopening it from the list shows them
    // again.
    view.setVisible(false);
    assertFalse(second.isShowing());
    openFromList(control, 0);
    assertTrue(second.isShowing());
  }

  @Test
  public void enlargeViewRescalesRecentresLabelsShiftsAndSaves() throws Exception {
    select("GO:0008150 biological_process");
    ConservedSegmentEnlargeView ev = enlarge(1);
    ConservedSegmentEnlargeViewDrawingPanel ep =
        find(ev, ConservedSegmentEnlargeViewDrawingPanel.class, null);
    // The centre of the shown range must stay within 100 kb when scaling up from 20,000 to 10,000
    // bp a pixel.
    int centre = (ev.getShowingBpStart() + ev.getShowingBpStop()) / 2;
    find(ev, AbstractButton.class, "Scale Up").doClick();
    assertEquals(10000, ep.zoom.getPtBasePair());
    assertEquals(centre, (ev.getShowingBpStart() + ev.getShowingBpStop()) / 2, 100000);
    find(ev, AbstractButton.class, "Scale Down").doClick();
    int start = ev.getShowingBpStart();
    // A double click 10 pixels right of centre on the re-center ruler moves the start by 10 ×
    // 20,000 = 200,000 bp; the next double click moves it back.
    doubleClick(ep, ep.getWidth() / 2 + 10, findY(ep, 5, "re-center"));
    assertEquals(start + 10 * 20000, ev.getShowingBpStart());
    doubleClick(ep, ep.getWidth() / 2 - 10, findY(ep, 5, "re-center"));

    labelGoToAndRemove(ep, "RP:HsGeneA");

    Point lower = findXY(ep, "RP:MmGeneA");
    // After the drag at the lower gene's label height, its tooltip offers to de-label it.
    dragLabel(ep, lower.y);
    assertTrue(tip(ep, lower.x + 2, findY(ep, lower.x + 2, "de-label")).contains("de-label"));

    // A drag along the lower ruler shifts the second species.
    int ruler = findY(ep, 5, "shift");
    // From x 40 to 90 is 50 pixels, so at 20,000 bp a pixel the offset becomes 1,000,000 bp.
    drag(ep, 40, ruler, 90, ruler);
    assertEquals(50 * 20000, ev.getShowingBpOffset());
    assertTrue(tip(ep, 5, 0).contains("(de-)labeling"));

    // The enlarged view saves the same way as the main one: the extension is added, the width is
    // kept and a failure is reported.
    File file = save(find(ev, AbstractButton.class, "Save"), new File(tmp.getRoot(), "enlarged"));
    assertEquals(ep.getWidth(), ImageIO.read(file).getWidth());
    save(find(ev, AbstractButton.class, "Save"), new File(tmp.getRoot(), "missing/enlarged"));
    assertTrue(saveMessage, saveMessage.startsWith("Cannot save " + tmp.getRoot()));
  }
}
