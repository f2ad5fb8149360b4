/*
 * Drives the Genome View through its launch menu, list and popup action, and checks the rules
 * under its drawing. These cover which chromosome takes a gene, how Remember and Clear restore
 * colours, how the ruler step is chosen, and how labels stack in an enlarged view. open builds the
 * view for one list entry and reaches it through that entry's stub, so Human (0) and Mouse (1) can
 * be checked in turn. Marker counts come from the shared helper in GenomeViewTest.
 */
package bio301.goutil.gobu.plugins.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.Test;

/**
 * The rules the Genome View's jobs rest on. The sample's Human genome has chr1 (60M), chr2 (45M)
 * and chr3 (30M); the Mouse genome chr1 (50M) and chr7 (40M).
 */
public class GenomeRulesTest extends HostTestSupport {
  GenomeView view;
  GenomeViewDrawingPanel panel;

  void open(int genome) {
    plugin(GenomeViewPlugin.class).menuLaunch();
    openFromList(window(GenomeViewControlWindow.class), genome);
    view = ((GenomeViewStub) find(window(GenomeViewControlWindow.class), JList.class, null)
        .getModel().getElementAt(genome)).getGenomeView();
    panel = find(view, GenomeViewDrawingPanel.class, null);
  }

  void draw(String node) {
    select(node);
    plugin(GenomeViewPlugin.class).userPopupMenuLaunch();
  }

  int markers(int chromosome) {
    return GenomeViewTest.markers(panel, chromosome);
  }

  @Test
  public void onlyTheNamedChromosomeOfThisGenomeTakesAnInterval() throws Exception {
    startHost(new StringReader("Data\n  UN:u\n"
        + "    RP:onChr2\n      LOC:100(200)@chr2,Human\n"
        + "    RP:mouseChr1\n      LOC:100(200)@chr1,Mouse\n"
        + "    RP:beyondChr3\n      LOC:30000001(30000100)@chr3,Human\n"
        + "    RP:noSuchChromosome\n      LOC:100(200)@chr9,Human\n"
        + "    RP:nonNumeric\n      LOC:abc(200)@chr2,Human\n"
        + "    RP:tooFewParts\n      LOC:100(200)\n"));
    open(0);
    draw("UN:u");
    // Human gets only onChr2. beyondChr3 starts one base past chr3's 30,000,000 end, chr9 does not
    // exist, and the malformed entries are skipped. In the Mouse view only mouseChr1 lands, on its
    // first chromosome.
    assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(markers(0), markers(1), markers(2)));
    open(1);
    draw("UN:u");
    assertEquals(Arrays.asList(1, 0), Arrays.asList(markers(0), markers(1)));
  }

  @Test
  public void rememberAddsUpAndClearRestoresTheRememberedColours() throws Exception {
    startHost();
    open(0);
    find(view, JCheckBox.class, "Live").doClick();
    draw("UN:unit1");
    find(view, AbstractButton.class, "Remember").doClick();
    panel.getColorComboBox().setSelectedItem(Color.green);
    draw("UN:unit3");
    find(view, AbstractButton.class, "Remember").doClick();
    // unit4 is drawn after the last Remember, so Clear removes it and leaves unit1 on chr1 and
    // unit3 on chr2, one marker of them green.
    draw("UN:unit4");
    find(view, AbstractButton.class, "Clear").doClick();
    assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(markers(0), markers(1), markers(2)));
    assertEquals(1, panel.coloredMarkers[panel.getColorComboBox().getSelectedIndex()].size());
  }

  @Test
  public void theScaleStepIsAMillionTimesAPowerOfTenThenOfTwo() throws Exception {
    startHost();
    open(0);
    // The private step finder is reached by reflection and given a height in pixels.
    Method getScaleBp = GenomeViewDrawingPanel.class.getDeclaredMethod("getScaleBp",
        FontMetrics.class, int.class);
    getScaleBp.setAccessible(true);
    FontMetrics metrics = panel.getFontMetrics(panel.getFont());
    // 200,000 bp a pixel: steps stay under 50 pixels, or under the height when it is lower.
    assertEquals(8000000, getScaleBp.invoke(panel, metrics, 300));
    assertEquals(2000000, getScaleBp.invoke(panel, metrics, 20));
    assertEquals(1000000, getScaleBp.invoke(panel, metrics, 5));
    // Zoomed out to 400,000 bp a pixel, 10,000,000 takes 25 pixels, while the next step of
    // 20,000,000 would reach 50.
    panel.zoom.zoomOut(2);
    assertEquals(10000000, getScaleBp.invoke(panel, metrics, 300));
  }

  @Test
  public void overlappingLabelsTakeTheNextLevel() throws Exception {
    startHost();
    open(0);
    select("GO Root");
    // The height lies 10 Mb up from a point 25 pixels above the panel's preferred bottom edge.
    int y = panel.getPreferredSize().height - 25 - panel.zoom.bp2pt(10000000);
    doubleClick(panel, findX(panel, y, "double click to enlarge"), y);
    GenomeEnlargeViewDrawingPanel ep = find((GenomeEnlargeView) panel.numberedEnlargeViewList
        .get(1), GenomeEnlargeViewDrawingPanel.class, null);
    assertOverlappingLabelsStack(ep, "RP:HsGeneA", "RP:HsGeneB");
  }
}
