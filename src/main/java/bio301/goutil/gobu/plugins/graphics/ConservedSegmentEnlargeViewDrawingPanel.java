/*
 * Draws an enlarged two-track view of a conserved segment. The view shows species1's chromosome
 * band under its ruler and stacked labels, species2's band above its own ruler and labels, colored
 * marker outlines, and lines joining species1 and species2 intervals that sit under the same
 * ancestor tree node. The window is kept as startBp plus the zoom and panel width, and species2's
 * window is derived from it through the segment's chromosome ends, its orientation and a drag-set
 * shift. Painting, tooltips, double-clicks and drag handling each rebuild the same stacked y
 * layout from roof downward, so a change to one strip's height has to be repeated in all of them.
 * After the label sets or the window change, computeHeight rebuilds the label level maps that
 * drawLabels and the hit tests read, and updateUI repaints.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ConservedSegmentID;
import bio301.graphics.IntegerInterval;
import bio301.graphics.RangedIntegerIntervalSet;
import bio301.graphics.Zoom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>title: ConservedSegmentEnlargeViewDrawingPanel class</p>
 * <p>description: the real drawing panel</p>
 */
class ConservedSegmentEnlargeViewDrawingPanel extends JPanel {
  //owner
  private ConservedSegmentEnlargeView owner;

  //configuration
  static int roof            = 10;
  /**
   * The vertical layout is a running sum from roof downward: upper label space, ruler text and
   * ticks, one pixel row per feasible color, band1, the link gap, band2, color rows again, the
   * lower ruler and its text, lower label space, and floor as the bottom margin.
   */
  static int floor           = 10;
  /**
   * Height in pixels of each ruler tick; the horizontal ruler line runs through the middle of the
   * ticks.
   */
  static int coordinateWidth = 10;
  /**
   * Height in pixels of each chromosome band outline.
   */
  static int bandWidth       = 10;
  static int fontSize        = 10;
  static int scaleRequirement = 50 ;
  /**
   * The gap between the bands is 2 + 5 * interSegmentGapNumber + 2 pixels, and link lines span
   * exactly the middle 5 * interSegmentGapNumber part.
   */
  static int interSegmentGapNumber = 5 ;  //for gap between 2 segments
  /**
   * Both label spaces stay 0 until computeHeight sets them to (2 + fontSize) times (deepest level
   * + 1); every y coordinate below the upper labels moves with upperLabelSpace.
   */
  int upperLabelSpace = 0 ;
  int lowerLabelSpace = 0 ;
  private Color backGroundColor = Color.white;
  private Color bandColor = Color.black;
  private Color labelColor = Color.black;
  private Color indicatorColor = Color.lightGray;
  private Color dragRectColor = Color.blue;
  private Color linkColor = Color.darkGray;
  /**
   * Divisor that turns base pairs into the "K" ruler text; ticks on whole millions print "M"
   * instead.
   */
  private static int basicUnit = 1000 ;  //for scale
  private Font font = new Font("Arial", Font.PLAIN, fontSize);

  //information
  private int startBp;  //left of the panel corresponds to startBp
  /**
   * Subtracted from species2's window in forward orientation and added in reverse; dragEnd changes
   * it by the dragged width in bp, which slides band2 against band1.
   */
  private int shiftOffsetBp = 0 ; //for dragging and shifting
  /**
   * This panel's own zoom, built from the owner's zoom value divided by ten and changed here only
   * by zoomIn and zoomOut.
   */
  Zoom zoom;
  private  ConservedSegmentID csID;  //used for retrieving chromosome links
  /**
   * Entry j holds the intervals colored with item j of feasibleColorList, so the array and the
   * combo box are indexed in parallel; membership drives marker outlines and the color boxes after
   * labels.
   */
  private HashSet[] coloredMarkers;
  /**
   * Its item count sets how many pixel rows are reserved above band1 and below band2 for nested
   * color outlines, and each item is cast to Color when drawn.
   */
  private JComboBox feasibleColorList;

  //activator
  private ConservedSegmentEnlargeViewDrawingPanel_MouseInputAdapter mia =  new ConservedSegmentEnlargeViewDrawingPanel_MouseInputAdapter(this);

  //help widget
  private JPopupMenu dragPopup;

  //label
  private Set upperLabelSet = new HashSet(); //for species1
  /**
   * Both label sets hold bp-scale intervals from chr[0] or chr[1] whose user object is non-null,
   * because every path that adds to them checks that first.
   */
  private Set lowerLabelSet = new HashSet(); //for species2
  /**
   * Each key is a pixel-scale interval whose user object is the labelled bp interval, whose own
   * user object supplies the label text; the value is the stacking level, 0 being closest to the
   * band.
   */
  private Map upperLabelIndicatorLengths; //k=adjIntervalPt, v=indicatorLength; k=null holds the maximum
  private Map lowerLabelIndicatorLengths;


  /**
   * constructor
   */
  public ConservedSegmentEnlargeViewDrawingPanel(ConservedSegmentID conservedSegmentID, HashSet[]coloredMarkers, JComboBox feasibleColorList, int startPosition, Zoom ownerZoom, ConservedSegmentEnlargeView owner) {
    //(1) init
    this.zoom = new Zoom(ownerZoom.getPtBasePair()/10, 10, 1000000);

    //(2) update into
    this.csID = conservedSegmentID;
    // startBp is the base pair shown at pixel x = 0 of species1; the stop, species2's window and
    // all marker positions are derived from it.
    this.startBp = startPosition;
    this.owner = owner;
    this.coloredMarkers = coloredMarkers;
    this.feasibleColorList = feasibleColorList;

    //(3) activator
    this.addMouseListener(mia);
    // One adapter receives both clicks and motion, and the drag rectangle and drag direction read
    // later come from it.
    this.addMouseMotionListener(mia);

    //(4) label set
    //indicator and geometry initiation
    upperLabelIndicatorLengths =  getIndicatorLengthsByRange(upperLabelSet, startBp, getStopBp());
    // Built here so drawLabels never meets a null map before computeHeight runs; the label sets
    // are still empty, so each map holds only the null key at level 0.
    lowerLabelIndicatorLengths =  getIndicatorLengthsByRange(lowerLabelSet, getSpecies2StartBp(), getSpecies2StopBp());

    //(5) initiate popup window
    dragPopup = new JPopupMenu();
    // dragEnd shows this menu when the drag rectangle spans a band, and its two items label or
    // de-label the intervals under the rectangle.
    JMenuItem label = new JMenuItem("label");
    JMenuItem delabel = new JMenuItem("de-label");
    dragPopup.add(label);
    dragPopup.add(delabel);
    dragPopup.setInvoker(this);
    dragPopup.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
      }
      public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
        // Ending drag mode here covers both a chosen item and a dismissed menu, and the repaint
        // erases the dashed rectangle.
        mia.setInDrag(false);
        updateUI();
      }
    });
    label.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        dragLabel();
      }
    });
    delabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        dragDeLabel();
      }
    });
  }

  /**
   * paint
   */
  protected void paintComponent(Graphics g) {
    // An opaque panel must fill its whole area, so the background is cleared before anything else
    // is drawn.
    if(isOpaque()) {
      g.setColor(backGroundColor);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    // Drawing on a copy keeps the color, font and dashed stroke set below from leaking into the
    // Graphics passed in; the copy is disposed at the end.
    Graphics2D g2d = (Graphics2D) g.create();
    drawLabels(g2d);
    drawScale(g2d);
    drawChromosomeShape(g2d);
    drawMarkers(g2d);
    drawLinks(g2d);
    // Drawn last so the dashed rectangle sits on top and the stroke it sets affects no other
    // drawing.
    drawDragRect(g2d);
    g2d.dispose();
  }

  /**
   * draw scale
   */
  private void drawScale(Graphics2D g2d) {
    //(1) sequence length
    int stopBp = getStopBp();

    //(2) init graphics
    g2d.setColor(bandColor);
    g2d.setFont(font);
    // The metrics measure the widest tick text, which decides the tick step.
    FontMetrics fm = g2d.getFontMetrics();

    //(3) species2 range
    int species2StartBp = getSpecies2StartBp();
    int species2StopBp = getSpecies2StopBp();

    //get a decent "scaleBp"
    int maxBpEnd = stopBp > species2StopBp ? stopBp : species2StopBp;
    // A tick step must span at least 5 pixels more than that text.
    int minScaleSize = 5 + fm.stringWidth(maxBpEnd/basicUnit + "K");
    // Powers of ten from 1000 bp are tried until one step is wide enough in pixels.
    int scaleBp = 1000;
    while (zoom.bp2pt(scaleBp) < minScaleSize) scaleBp *= 10;
    // Then one fifth, two fifths and one half of that step are tried in this order, and the first
    // whose pixel width exceeds the minimum wins; if scaleBp ended at 100000 the candidates are
    // 20000, 40000 and 50000, and it stays 100000 if none fits.
    if (zoom.bp2pt(scaleBp / 5) > minScaleSize) scaleBp /= 5;
    else if (zoom.bp2pt(2 * scaleBp / 5) > minScaleSize) scaleBp = 2 * scaleBp / 5;
    else if (zoom.bp2pt(scaleBp / 2) > minScaleSize) scaleBp /= 2;


    //(4) ruler for species1
    int firstIndexBp = Math.floorDiv(startBp, scaleBp) * scaleBp;
    // Rounds up to the first tick at or after startBp: with startBp 12345 and scaleBp 5000,
    // floorDiv gives 10000 and the nonzero remainder bumps it to 15000; floorDiv keeps this right
    // for negative starts too, as -12345 gives -10000.
    if (startBp % scaleBp != 0) firstIndexBp += scaleBp;
    // The tick text shares its baseline with the tick tops, so text sits above the ticks on this
    // ruler.
    g2d.drawLine(0, roof + upperLabelSpace +5 + fontSize  + coordinateWidth/2, getWidth(), roof + upperLabelSpace +5 + fontSize  + coordinateWidth/2);
    // Ticks continue while their pixel x stays inside the panel width.
    for (int i = 0; zoom.bp2pt(firstIndexBp +scaleBp*i - startBp) < getWidth(); i++) {
      g2d.drawLine(zoom.bp2pt(firstIndexBp +scaleBp*i - startBp), roof + upperLabelSpace +5 +fontSize, zoom.bp2pt(firstIndexBp +scaleBp*i - startBp), roof + upperLabelSpace +5 +fontSize  + coordinateWidth);
      // A value on a whole million prints as "M" and any other as whole thousands, so 2000000
      // prints "2M" and 1500000 prints "1500K".
      if ((firstIndexBp +scaleBp*i) % 1000000 == 0)  g2d.drawString((firstIndexBp +scaleBp*i)/1000000 + "M", zoom.bp2pt(firstIndexBp +scaleBp*i - startBp) , roof + upperLabelSpace +5 +fontSize);
      else g2d.drawString((firstIndexBp +scaleBp*i)/basicUnit + "K", zoom.bp2pt(firstIndexBp +scaleBp*i - startBp) , roof + upperLabelSpace +5 +fontSize);

    }


    //(5) ruler for species2
    g2d.drawLine(0, roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth/2, getWidth(), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth/2);
    // Species2's ruler sits below band2 and its color rows, with text below its ticks,
    // coordinateWidth + fontSize under the tick tops.
    if (csID.forward) {
      // Forward orientation places each tick at its distance from species2StartBp, the same rule
      // species1 uses.
      firstIndexBp = Math.floorDiv(species2StartBp, scaleBp) * scaleBp;
      if (species2StartBp % scaleBp != 0) firstIndexBp += scaleBp;
      for (int i = 0; zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp) < getWidth(); i++) {
        g2d.drawLine(zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5, zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth);
        if ((firstIndexBp +scaleBp*i) % 1000000 == 0)  g2d.drawString((firstIndexBp +scaleBp*i)/1000000 + "M", zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp) , roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize);
        else g2d.drawString((firstIndexBp +scaleBp*i)/basicUnit + "K", zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp) , roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize);
      }
    } else {
      firstIndexBp = Math.floorDiv(species2StartBp, scaleBp) * scaleBp;
      if (species2StartBp % scaleBp != 0) firstIndexBp += scaleBp;
      // Reverse orientation picks the same tick values from species2StartBp but draws each at its
      // distance back from species2StopBp, so values grow from right to left; the loop still stops
      // by forward pixel distance, which covers the same window width.
      for (int i = 0; zoom.bp2pt(firstIndexBp +scaleBp*i - species2StartBp) < getWidth(); i++) {
        g2d.drawLine(zoom.bp2pt(species2StopBp - (firstIndexBp +scaleBp*i)), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5, zoom.bp2pt(species2StopBp - (firstIndexBp +scaleBp*i)), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth);
        if ((firstIndexBp +scaleBp*i) % 1000000 == 0)  g2d.drawString((firstIndexBp +scaleBp*i)/1000000 + "M", zoom.bp2pt(species2StopBp - (firstIndexBp +scaleBp*i)) , roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize);
        else g2d.drawString((firstIndexBp +scaleBp*i)/basicUnit + "K", zoom.bp2pt(species2StopBp - (firstIndexBp +scaleBp*i)) , roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize);
      }
    }
  }

  /**
   * draw chromosome shapes
   */
  private void drawChromosomeShape(Graphics2D g2d) {
    //(1) init
    g2d.setColor(bandColor);
    // Each band is a single outline as long as the whole chromosome interval, shifted left by how
    // far the window start lies past the chromosome start, so parts outside the panel are clipped.
    g2d.setFont(font);

    //(2) draw two chromosomes
    g2d.drawRect(0-zoom.bp2pt(startBp - csID.chr[0].getStart()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth  + 5 + 1 + feasibleColorList.getItemCount(), zoom.bp2pt(csID.chr[0].getLength()), bandWidth);
    // Reverse orientation measures the shift from the window stop to the chromosome stop instead,
    // matching the mirrored species2 axis.
    if (csID.forward) g2d.drawRect(0-zoom.bp2pt(getSpecies2StartBp() - csID.chr[1].getStart()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2, zoom.bp2pt(csID.chr[1].getLength()), bandWidth);
    else g2d.drawRect(0-zoom.bp2pt(csID.chr[1].getStop() - getSpecies2StopBp()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2, zoom.bp2pt(csID.chr[1].getLength()), bandWidth);
  }


  /**
   * draw markers
   */
  private void drawMarkers(Graphics2D g2d) {
    //(1) sequence length
    int stopBp = getStopBp();

    //(2) draw markers
    for (int j = feasibleColorList.getItemCount() - 1; j >= 0; j--) {
      // Colors run from the last index down to 0, so outlines of lower indices are drawn later and
      // land on top.
      Iterator iterator = csID.chr[0].getIntervalSet().iterator();
      while (iterator.hasNext()) {

        IntegerInterval ii = (IntegerInterval) iterator.next();
        // An interval is drawn when its start or its stop falls inside the window, or when it
        // spans the whole window.
        if (((startBp <= ii.getStart() && ii.getStart() <= stopBp) ||
             (startBp <= ii.getStop() && ii.getStop() <= stopBp) ||
             (ii.getStart() <= startBp && stopBp <= ii.getStop()))) {
          if (coloredMarkers[j].contains(ii)) {
            g2d.setColor((Color) feasibleColorList.getItemAt(j));
            // The outline for color j starts j + 1 pixels above the band and is j + 2 + bandWidth
            // tall, so all colors end one pixel below the band and each higher index reaches one
            // row further up; with bandWidth 10, color 2 starts 3 pixels above and is 14 tall.
            g2d.drawRect(zoom.bp2pt(ii.getStart() - startBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth  + 5 + 1 + feasibleColorList.getItemCount() - (j + 1), zoom.bp2pt(ii.length()), j + 1 + bandWidth + 1);
          }
        }
      }
    }

    int species2StartBp = getSpecies2StartBp();
    int species2StopBp = getSpecies2StopBp();

    // Species2 repeats the color loop against its own window.
    for (int j = feasibleColorList.getItemCount() - 1; j >= 0; j--) {
      Iterator iterator = csID.chr[1].getIntervalSet().iterator();
      while (iterator.hasNext()) {
        IntegerInterval ii = (IntegerInterval) iterator.next();
        if ((species2StartBp <= ii.getStart() && ii.getStart() <= species2StopBp) ||
            (species2StartBp <= ii.getStop() && ii.getStop() <= species2StopBp) ||
            (ii.getStart() <= species2StartBp && species2StopBp <= ii.getStop())) {
          if (coloredMarkers[j].contains(ii)) {
            g2d.setColor((Color) feasibleColorList.getItemAt(j));
            // Species2 outlines start one pixel above band2 and grow downward by j + 1 into the
            // rows reserved below it; in reverse orientation x comes from the interval stop
            // measured back from species2StopBp.
            if (csID.forward) g2d.drawRect(zoom.bp2pt(ii.getStart() - species2StartBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2 - 1, zoom.bp2pt(ii.length()), 1 + bandWidth + (j + 1));
            else g2d.drawRect(zoom.bp2pt(species2StopBp - ii.getStop()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2 - 1, zoom.bp2pt(ii.length()), 1 + bandWidth + (j + 1));
          }

        }
      }
    }
  }


  /**
   * draw links
   */
  private void drawLinks(Graphics2D g2d) {
    g2d.setColor(linkColor);
    // Every species1 interval is tried, not only visible ones; lines that fall off the panel are
    // clipped.
    Iterator iterator = csID.chr[0].getIntervalSet().iterator();
    while (iterator.hasNext()) {
      IntegerInterval ii = (IntegerInterval) iterator.next();

      //get unitNode
      UserNode thisUserNode = (UserNode) ii.getUserObject();
      // Each species1 interval's user object is cast to UserNode, and from its host tree node
      // searchAncestorForSameType looks for a node matching a "UN" probe; intervals without such
      // an ancestor get no links.
      DefaultMutableTreeNode unitTreeNode = (DefaultMutableTreeNode) (GobuTreeUtility.searchAncestorForSameType(
          (DefaultMutableTreeNode) thisUserNode.getHostObject(), new UserNode("UN", "dummy"), true));
      if (unitTreeNode == null) continue;

      //get resultNodeSet
      Set userNodeSet = GobuTreeUtility.searchSubUserTreeForSameType(unitTreeNode, new UserNode("RP", "dummy"), 0);

      //find corresponding coordinates
      Iterator iteratorJ = csID.chr[1].getIntervalSet().iterator();
      // Partners are found by scanning all species2 intervals for user objects in the "RP"-type
      // set under that ancestor, so the work grows with the product of both interval counts.
      while (iteratorJ.hasNext()) {
        IntegerInterval ii2 = (IntegerInterval) iteratorJ.next();
        // Each link runs from 2 pixels below band1 down to 2 pixels above band2; reverse
        // orientation takes the species2 x from the interval stop measured back from
        // species2StopBp.
        if (! userNodeSet.contains(ii2.getUserObject())) continue;

        //draw
        if (csID.forward) g2d.drawLine(zoom.bp2pt(ii.getStart() - startBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2, zoom.bp2pt(ii2.getStart() - getSpecies2StartBp()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber);
        else g2d.drawLine(zoom.bp2pt(ii.getStart() - startBp), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2, zoom.bp2pt(getSpecies2StopBp() - ii2.getStop()), roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber);
      }


    }
  }


  /**
   * draw labels
   */
  private void drawLabels(Graphics2D g2d) {
    //(1) init graphics
    g2d.setFont(font);
    // The metrics measure label text so the color boxes can start right after it.
    FontMetrics fm = g2d.getFontMetrics();

    //(2) indicators for species1
    Iterator iteratorI = upperLabelIndicatorLengths.keySet().iterator();
    // All indicators are drawn in a pass before any text, so no indicator line paints over a
    // label.
    while (iteratorI.hasNext()) {
      IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
      // The null key holds only the maximum level, not a label.
      if (iiPt == null) continue;
      int indicatorLength = ((Integer) upperLabelIndicatorLengths.get(iiPt)).intValue();

      //draw indicator
      g2d.setColor(indicatorColor);
      // The indicator drops from the label's baseline to band1's top; x = iiPt.getStart() + 2
      // undoes the 2-pixel margin added in getIndicatorLengthsByRange and lands on the marker's
      // own pixel.
      g2d.drawLine(iiPt.getStart() + 2, roof + upperLabelSpace - (2 + fontSize)*(indicatorLength + 1) + fontSize, iiPt.getStart() + 2, roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount());
    }

    //(3) labels for species1
    iteratorI = upperLabelIndicatorLengths.keySet().iterator();
    while (iteratorI.hasNext()) {
      IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
      if (iiPt == null) continue;
      // The key's user object is the bp interval, the one the label sets and coloredMarkers hold.
      IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
      int indicatorLength = ((Integer) upperLabelIndicatorLengths.get(iiPt)).intValue();

      //draw label
      g2d.setColor(labelColor);
      // Level L puts the baseline (2 + fontSize) * (L + 1) - fontSize above the bottom of the
      // upper label space; with fontSize 10, level 0 sits 2 pixels above it and level 1 sits 14
      // above.
      g2d.drawString(iiBp.getUserObject().toString(), iiPt.getStart() + 2, roof + upperLabelSpace - (2 + fontSize)*(indicatorLength + 1) + fontSize);

      //draw color boxes
      int colorCnt = 0;
      for (int j = 0; j < coloredMarkers.length; j++) {
        if (coloredMarkers[j].contains(iiBp)) {
          g2d.setColor((Color) feasibleColorList.getItemAt(j));
          // One fontSize square per color set containing the interval, starting 2 pixels after the
          // text and ordered by color index.
          g2d.fillRect(iiPt.getStart() + 2 + fm.stringWidth(iiBp.getUserObject().toString()) + 2 + colorCnt*fontSize, roof + upperLabelSpace - (2 + fontSize)*(indicatorLength + 1), fontSize, fontSize);
          colorCnt++;
        }
      }
    }


    //(4) indicators for species2
    int offset = roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 ;

    // offset is the top of the lower label space, 5 pixels below the lower ruler's text.
    iteratorI = lowerLabelIndicatorLengths.keySet().iterator();
    while (iteratorI.hasNext()) {
      IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
      if (iiPt == null) continue;
      int indicatorLength = ((Integer) lowerLabelIndicatorLengths.get(iiPt)).intValue();


      //draw indicator
      g2d.setColor(indicatorColor);
      // Lower indicators drop from band2's bottom to the label's top; reverse orientation mirrors
      // x as panel width minus the forward position, because levels were assigned on forward pixel
      // positions.
      if (csID.forward) g2d.drawLine(iiPt.getStart() + 2, offset - (feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize +5) , iiPt.getStart() + 2, offset  + (2 + fontSize)*(indicatorLength + 1) - fontSize);
      else g2d.drawLine(getWidth() - (iiPt.getStart() + 2), offset - (feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize +5) , getWidth() - (iiPt.getStart() + 2), offset + (2 + fontSize)*(indicatorLength + 1) - fontSize);
    }

    //(5) labels for species2
    iteratorI = lowerLabelIndicatorLengths.keySet().iterator();
    while (iteratorI.hasNext()) {
      IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
      if (iiPt == null) continue;
      IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
      int indicatorLength = ((Integer) lowerLabelIndicatorLengths.get(iiPt)).intValue();

      //draw label
      g2d.setColor(labelColor);
      // Lower labels grow downward, level L's baseline lying (2 + fontSize) * (L + 1) below
      // offset; in reverse orientation the text starts iiPt.length() - 5 pixels left of the
      // mirrored indicator, so the label sits to its left.
      if (csID.forward) g2d.drawString(iiBp.getUserObject().toString(), iiPt.getStart() + 2, offset + (2 + fontSize)*(indicatorLength + 1) );
      else g2d.drawString(iiBp.getUserObject().toString(), getWidth() - (iiPt.getStart() + 2) - (iiPt.length() - 5), offset + (2 + fontSize)*(indicatorLength + 1) );

      //draw color boxes
      int colorCnt = 0;
      for (int j = 0; j < coloredMarkers.length; j++) {
        if (coloredMarkers[j].contains(iiBp)) {
          g2d.setColor((Color) feasibleColorList.getItemAt(j));
          // Color boxes follow the text exactly as above, using the mirrored text start in reverse
          // orientation.
          if (csID.forward) g2d.fillRect(iiPt.getStart() + 2 + fm.stringWidth(iiBp.getUserObject().toString()) + 2 + colorCnt*fontSize, offset + (2 + fontSize)*(indicatorLength + 1) - fontSize, fontSize, fontSize);
          else g2d.fillRect(getWidth() - (iiPt.getStart() + 2) - (iiPt.length() - 5) + fm.stringWidth(iiBp.getUserObject().toString()) + 2 + colorCnt*fontSize, offset + (2 + fontSize)*(indicatorLength + 1) - fontSize, fontSize, fontSize);

          colorCnt++;
        }
      }
    }
  }


  /**
   *  drawDragRect
   */
  private void drawDragRect(Graphics2D g2d) {
    // Nothing is drawn outside drag mode.
    if (! mia.isInDrag()) return;
    // Dash pattern of 10 pixels on, 4 off, 4 on and 4 off, repeated along the rectangle.
    float dashPattern[] = {10, 4, 4, 4};
    BasicStroke defaultStroke = new BasicStroke();
    g2d.setColor(dragRectColor);
    // Width, caps, joins and miter limit are copied from a default stroke, so only the dashing
    // differs from normal lines.
    g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth(),
                                  defaultStroke.getEndCap(),
                                  defaultStroke.getLineJoin(),
                                  defaultStroke.getMiterLimit(), dashPattern, 0));
    Rectangle dragRect = mia.getDragRect();
    g2d.draw(dragRect);
  }

  /**
   * get/set function
   */
  public int getStartBp() {
    return startBp;
  }

  /**
   * Last bp under the last pixel: the pixels from 0 through getWidth() cover pt2bp(getWidth() + 1)
   * base pairs from startBp, so the final one is that count minus one; if pt2bp(501) were 50100,
   * stop would be startBp + 50099.
   */
  public int getStopBp() {
    return startBp + zoom.pt2bp(getWidth() + 1) - 1;
  }

  public int getShiftOffsetBp() {
    return shiftOffsetBp;
  }


  /**
   * Forward orientation keeps species2 at the same offset from chr[1]'s start as species1 has from
   * chr[0]'s start, minus the shift; chr[0] start 1000, chr[1] start 5000, startBp 1200 and no
   * shift give 5200. Reverse orientation takes species1's stop offset back from chr[1]'s stop,
   * plus the shift; chr[1] stop 9000 and stopBp 1700 give 8300.
   */
  public int getSpecies2StartBp() {
    if (csID.forward) return csID.chr[1].getStart() + (startBp - csID.chr[0].getStart()) -
                                          shiftOffsetBp;
    else return csID.chr[1].getStop() - (getStopBp() - csID.chr[0].getStart()) +
                                          shiftOffsetBp;
  }

  /**
   * Uses the other end of species1's window; in the reverse example, startBp 1200 gives 9000 - 200
   * = 8800, so species2's window runs from 8300 to 8800 and is drawn right to left.
   */
  public int getSpecies2StopBp() {
    if (csID.forward) return csID.chr[1].getStart() + (getStopBp() - csID.chr[0].getStart()) -
                                         shiftOffsetBp;
    else return csID.chr[1].getStop() - (startBp - csID.chr[0].getStart()) +
                                        shiftOffsetBp;

  }

  /**
   * for tooltip display
   */
  public void mouseMoved(MouseEvent e) {
    // The tooltip depends on which horizontal strip y falls in: the upper ruler, band1, band2, the
    // lower ruler, and then the two label areas.
    int x = e.getX();
    int y = e.getY();
    String defaultToolTip = "mouse drag across chromosome for (de-)labeling";
    FontMetrics fm = getFontMetrics(font);

    //indicate feasible dynamic region
    if (roof + fontSize + upperLabelSpace + 5 <= y && y <= roof + fontSize + upperLabelSpace + 5 + coordinateWidth) {
      setToolTipText("double click to re-center");
    } else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth) {
      // The bp range under pixel x alone runs from pt2bp(x) to one bp before pt2bp(x + 1) past
      // startBp, and every interval intersecting it is a candidate.
      Set set = csID.chr[0].intersectedIntervals(startBp + zoom.pt2bp(x), startBp + zoom.pt2bp(x + 1) - 1);
      String toolTipStr = "<html>";
      int cnt = 0; //feasible display
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        IntegerInterval ii = (IntegerInterval) iterator.next();
        // Intervals without a user object are skipped, the same rule that keeps them out of the
        // label sets.
        if (ii.getUserObject() != null) {
          toolTipStr += ii.getUserObject().toString() + "<br>";
          cnt++;
        }
      }
      toolTipStr += "double-click to label</html>";
      // The HTML list is used only when at least one name was added.
      if (cnt > 0) setToolTipText(toolTipStr);
      else setToolTipText(defaultToolTip);
    } else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth) {
      int species2StartBp = getSpecies2StartBp();
      int species2StopBp = getSpecies2StopBp();
      Set set;
      // Reverse orientation reads pixel x backwards from species2StopBp, giving the one-pixel
      // range that ends at species2StopBp - pt2bp(x).
      if (csID.forward) set = csID.chr[1].intersectedIntervals(species2StartBp + zoom.pt2bp(x), species2StartBp + zoom.pt2bp(x + 1) - 1);
      else set = csID.chr[1].intersectedIntervals(species2StopBp - zoom.pt2bp(x + 1) + 1, species2StopBp - zoom.pt2bp(x));


      String toolTipStr = "<html>";
      int cnt = 0; //feasible display
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        IntegerInterval ii = (IntegerInterval) iterator.next();
        if (ii.getUserObject() != null) {
          toolTipStr += ii.getUserObject().toString() + "<br>";
          cnt++;
        }
      }
      toolTipStr += "double-click to label</html>";
      if (cnt > 0) setToolTipText(toolTipStr);
      else setToolTipText(defaultToolTip);
    } else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth) {
      // Dragging inside this strip shifts species2, the case dragEnd tests as inCoordinate2.
      setToolTipText("mouse drag on coordinate for shift");
    } else {
      //check for upperLabelSet
      if (roof <= y && y <= roof + upperLabelSpace) {
        // Each upper label is hit-tested as a rectangle from its indicator x to the end of its
        // color boxes, covering its text row.
        Iterator iteratorI = upperLabelIndicatorLengths.keySet().iterator();
        while (iteratorI.hasNext()) {
          IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
          if (iiPt == null) continue;
          IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
          int indicatorLength = ((Integer) upperLabelIndicatorLengths.get(iiPt)).intValue();

          int x1 = iiPt.getStart() + 2;
          int x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
          int x3 = iiPt.getStop() - 2;
          // y1 is the top of the text row, one fontSize above the baseline drawLabels uses.
          int y1 = roof + upperLabelSpace - (2 + fontSize)*(indicatorLength + 1);
          int y2 = y1 + fontSize;
          // Past x2 the pointer is on the color boxes rather than the text, which offers
          // navigation instead of de-labelling.
          if (y1 <= y && y <= y2 && x1 <= x && x <= x3) {
            //check for toolTips
            if (x > x2) {
              UserNode userNode = (UserNode) iiBp.getUserObject();
              DefaultMutableTreeNode node = (DefaultMutableTreeNode) userNode.getHostObject();
              String toolTipStr = "";
              // Walks from the host node up, prepending each name so the outermost node comes
              // first; the loop stops at the root, so the root's name is left out.
              while (! node.isRoot()) {
                toolTipStr = userNode.getNodeName() + "<br>" + toolTipStr;
                node = (DefaultMutableTreeNode) node.getParent();
                userNode = (UserNode) node.getUserObject();
              }
              toolTipStr = "<html>" + toolTipStr + "double-click to goto</html>";
              setToolTipText(toolTipStr);
            } else {
              setToolTipText("double-click to de-label");
            }

            // The first hit wins; without a hit, control falls through to the default tooltip.
            return;
          }
        }
      }
      //check for lowerLabelSet
      else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 + lowerLabelSpace) {
        // Same offset drawLabels uses for the top of the lower label space.
        int offset = roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 ;
        Iterator iteratorI = lowerLabelIndicatorLengths.keySet().iterator();
        while (iteratorI.hasNext()) {
          IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
          if (iiPt == null) continue;
          IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
          int indicatorLength = ((Integer) lowerLabelIndicatorLengths.get(iiPt)).intValue();

          int x1, x2, x3, y1, y2;
          if (csID.forward) {
            x1 = iiPt.getStart() + 2;
            x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
            x3 = iiPt.getStop() - 2;
            y1 = offset + (2 + fontSize)*(indicatorLength + 1) - fontSize;
            y2 = y1 + fontSize;
          } else {
            // Reverse orientation mirrors the rectangle exactly as drawLabels places the text, so
            // hit test and drawing agree.
            x1 =  getWidth() - (iiPt.getStart() + 2) - (iiPt.length() - 5);
            x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
            x3 = getWidth() - (iiPt.getStart() + 2);
            y1 = offset + (2 + fontSize)*(indicatorLength + 1) - fontSize;
            y2 = y1 + fontSize;
          }

          if (y1 <= y && y <= y2 && x1 <= x && x <= x3) {
            //check for toolTips
            if (x > x2) {
              UserNode userNode = (UserNode) iiBp.getUserObject();
              DefaultMutableTreeNode node = (DefaultMutableTreeNode) userNode.getHostObject();
              String toolTipStr = "";
              while (! node.isRoot()) {
                toolTipStr = userNode.getNodeName() + "<br>" + toolTipStr;
                node = (DefaultMutableTreeNode) node.getParent();
                userNode = (UserNode) node.getUserObject();
              }
              toolTipStr = "<html>" + toolTipStr + "double-click to goto</html>";
              setToolTipText(toolTipStr);
            } else {
              setToolTipText("double-click to de-label");
            }
            return;
          }
        }
      }

      //default
      setToolTipText(defaultToolTip);
    }
  }


  /**
   * Double-clicks use the same strips as mouseMoved: recentre on the upper ruler, label on a band,
   * and go to the tree node or de-label on a label.
   */
  public void doubleClick(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    FontMetrics fm = getFontMetrics(font);

    if (roof + fontSize + upperLabelSpace + 5 <= y && y <= roof + fontSize + upperLabelSpace + 5 + coordinateWidth) {
      // Moves startBp so the clicked pixel lands at the centre; if pt2bp(x) is 30000 and
      // pt2bp(getWidth() / 2) is 25000, startBp grows by 5000.
      startBp = startBp + zoom.pt2bp(x) - zoom.pt2bp(getWidth() / 2);
      updateUI();
      // Label levels are recomputed for the new window, and the owner is asked to refresh as well.
      computeHeight();
      owner.ownerPanelUpdateUI();
    } else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth) {
      // Same one-pixel bp range as the band1 tooltip.
      Set set = csID.chr[0].intersectedIntervals(startBp + zoom.pt2bp(x), startBp + zoom.pt2bp(x + 1) - 1);
      IntegerInterval ii = null;
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        ii = (IntegerInterval) iterator.next();
        // Every named interval under the pixel is labelled, not just one, and the HashSet ignores
        // any that is already labelled.
        if (ii.getUserObject() != null) { //feasible display
          upperLabelSet.add(ii);
        }
      }
      // The indicator maps that painting and the hit tests read are rebuilt only by computeHeight;
      // without it the new label would not appear and the label space would keep its old height.
      computeHeight(); //necessary
      updateUI();
    } else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth) {
      int species2StartBp = getSpecies2StartBp();
      int species2StopBp = getSpecies2StopBp();
      Set set;
      // Same mapping as the band2 tooltip, so the labelled intervals are the ones the tooltip
      // listed.
      if (csID.forward) set = csID.chr[1].intersectedIntervals(species2StartBp + zoom.pt2bp(x), species2StartBp + zoom.pt2bp(x + 1) - 1);
      else set = csID.chr[1].intersectedIntervals(species2StopBp - zoom.pt2bp(x + 1) + 1, species2StopBp - zoom.pt2bp(x));


      IntegerInterval ii = null;
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        ii = (IntegerInterval) iterator.next();
        if (ii.getUserObject() != null) { //feasible display
          lowerLabelSet.add(ii);
        }
      }
      computeHeight(); //necessary
      updateUI();
    } else {
      //check for upperLabelSet
      if (roof <= y && y <= roof + upperLabelSpace) {
        // Same rectangle test as the upper label tooltip, so the tooltip shown predicts the
        // action.
        Iterator iteratorI = upperLabelIndicatorLengths.keySet().iterator();
        while (iteratorI.hasNext()) {
          IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
          if (iiPt == null) continue;
          IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
          int indicatorLength = ((Integer) upperLabelIndicatorLengths.get(iiPt)).intValue();

          int x1 = iiPt.getStart() + 2;
          int x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
          int x3 = iiPt.getStop() - 2;
          int y1 = roof + upperLabelSpace - (2 + fontSize)*(indicatorLength + 1);
          int y2 = y1 + fontSize;
          if (y1 <= y && y <= y2 && x1 <= x && x <= x3) {
            //goto
            if (x > x2) {
              GobuFrame gobuFrame = owner.gobuFrame;
              UserNode userNode = (UserNode) iiBp.getUserObject();
              // The host node's path string is resolved against jTreeMid's root; when that yields
              // a node it is selected, scrolled into view and the frame shown, and otherwise
              // nothing happens.
              DefaultMutableTreeNode node = GobuTreeUtility.getNodeFromPathString((DefaultMutableTreeNode) gobuFrame.jTreeMid.getModel().getRoot(), GobuTreeUtility.getPathString((DefaultMutableTreeNode) userNode.getHostObject()));
              if (node != null) {
                gobuFrame.jTreeMid.setSelectionPath(new TreePath(node.getPath()));
                gobuFrame.jTreeMid.scrollPathToVisible(new TreePath(node.getPath()));
                gobuFrame.setVisible(true);
              }
            }
            //de-label
            else {
              // The bp interval is removed, since that is the object the label set holds.
              upperLabelSet.remove(iiBp);
              computeHeight(); //necessary
              updateUI();
            }
            return;
          }
        }
      }
      //check for lowerLabelSet
      else if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 <= y && y <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 + lowerLabelSpace) {
        // Same lower-label offset and rectangles as drawLabels and mouseMoved.
        int offset = roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 + coordinateWidth + fontSize + 5 ;
        Iterator iteratorI = lowerLabelIndicatorLengths.keySet().iterator();
        while (iteratorI.hasNext()) {
          IntegerInterval iiPt = (IntegerInterval) iteratorI.next();
          if (iiPt == null) continue;
          IntegerInterval iiBp = (IntegerInterval) iiPt.getUserObject();
          int indicatorLength = ((Integer) lowerLabelIndicatorLengths.get(iiPt)).intValue();

          int x1, x2, x3, y1, y2;
          if (csID.forward) {
            x1 = iiPt.getStart() + 2;
            x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
            x3 = iiPt.getStop() - 2;
            y1 = offset + (2 + fontSize)*(indicatorLength + 1) - fontSize;
            y2 = y1 + fontSize;
          } else {
            x1 =  getWidth() - (iiPt.getStart() + 2) - (iiPt.length() - 5);
            x2 = x1 + fm.stringWidth(iiBp.getUserObject().toString()) + 2;
            x3 = getWidth() - (iiPt.getStart() + 2);
            y1 = offset + (2 + fontSize)*(indicatorLength + 1) - fontSize;
            y2 = y1 + fontSize;
          }
          if (y1 <= y && y <= y2 && x1 <= x && x <= x3) {
            //goto
            if (x > x2) {
              GobuFrame gobuFrame = owner.gobuFrame;
              UserNode userNode = (UserNode) iiBp.getUserObject();
              DefaultMutableTreeNode node = GobuTreeUtility.getNodeFromPathString((DefaultMutableTreeNode) gobuFrame.jTreeMid.getModel().getRoot(), GobuTreeUtility.getPathString((DefaultMutableTreeNode) userNode.getHostObject()));
              if (node != null) {
                gobuFrame.jTreeMid.setSelectionPath(new TreePath(node.getPath()));
                gobuFrame.jTreeMid.scrollPathToVisible(new TreePath(node.getPath()));
                gobuFrame.setVisible(true);
              }
            }
            //de-label
            else {
              // Removing the bp interval and rebuilding the maps drops this label and may lower
              // the others' levels.
              lowerLabelSet.remove(iiBp);
              computeHeight(); //necessary
              updateUI();
            }
            return;
          }
        }
      }
    }
  }


  /**
   * compute panel height
   */
  public void computeHeight() {
    //(1) for species1
    int stopBp = startBp + zoom.pt2bp(getWidth() + 1) - 1;
    // Same stop formula as getStopBp.
    upperLabelIndicatorLengths = getIndicatorLengthsByRange(upperLabelSet, startBp, stopBp);
    // The null key always carries the deepest level, 0 when no label is visible.
    int maxUpperIndicatorLength = ((Integer) upperLabelIndicatorLengths.get(null)).intValue();
    // With fontSize 10 and deepest level 2 the space is 12 * 3 = 36 pixels; with no labels it is
    // still 12, one empty row.
    upperLabelSpace = (2 + fontSize)*(maxUpperIndicatorLength + 1);

    //(2) for species2
    int species2StartBp = getSpecies2StartBp();
    int species2StopBp = getSpecies2StopBp();
    // Species2 levels are computed on its forward bp range, and drawLabels and the hit tests
    // mirror them in reverse orientation.
    lowerLabelIndicatorLengths =  getIndicatorLengthsByRange(lowerLabelSet, species2StartBp, species2StopBp);
    int maxLowerIndicatorLength = ((Integer) lowerLabelIndicatorLengths.get(null)).intValue();
    // The preferred height sums every strip of the layout from top to bottom, and the width stays
    // the current width, so only the height follows the labels.
    lowerLabelSpace = (2 + fontSize)*(maxLowerIndicatorLength + 1);

    //(3) set preferred dimension
    setPreferredSize(new Dimension(getWidth(),
                                   roof + upperLabelSpace + 5 + fontSize  + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2  + bandWidth + feasibleColorList.getItemCount() + 1+ 5 + coordinateWidth + fontSize + 5  + lowerLabelSpace + floor));
  }

  /**
   * get label indicator lengths
   */
  private Map getIndicatorLengthsByRange(Set labelSet, int start, int stop) {
    //init
    int maxIndicatorLength = 0;
    // Greedy level assignment: each label takes the lowest level not used by any earlier label
    // whose pixel span overlaps its own, and the result maps pixel spans to levels plus null to
    // the maximum.
    FontMetrics fontMetrics = getFontMetrics(font);
    // The bp holder covers start to stop, and the pixel holder over 0 to getWidth() collects the
    // spans placed so far.
    RangedIntegerIntervalSet visibleLabelHolderBpScale = new RangedIntegerIntervalSet(start, stop, true);
    RangedIntegerIntervalSet visibleLabelHolderPtScale = new RangedIntegerIntervalSet(0, getWidth());
    Map indicatorLengths = new HashMap();

    //collect labels within range
    visibleLabelHolderBpScale.setIntervalSet(new TreeSet());
    // The holder is given a fresh TreeSet, so labels come back in that set's sorted order, which
    // decides who claims the lower levels first.
    Iterator iteratorJ = labelSet.iterator();
    while (iteratorJ.hasNext()) {
      visibleLabelHolderBpScale.addInterval((IntegerInterval) iteratorJ.next());
    }

    //iterate markerLabels
    iteratorJ = visibleLabelHolderBpScale.getIntervalSet().iterator();
    while (iteratorJ.hasNext()) {
      IntegerInterval iiBp = (IntegerInterval) iteratorJ.next();
      //color box count
      int colorCnt = 0;
      // Each color containing the interval widens its span by one fontSize box.
      for (int i = 0; i < coloredMarkers.length; i++) {
        if (coloredMarkers[i].contains(iiBp)) {
          colorCnt++;
        }
      }
      //geometric position
      IntegerInterval iiPt1 = new IntegerInterval(zoom.bp2pt(iiBp.getStart() - start) - 2, zoom.bp2pt(iiBp.getStart() - start) + 2 + fontMetrics.stringWidth(iiBp.getUserObject().toString()) + 2 + fontSize*colorCnt, iiBp);
      // Only spans already placed can overlap, so the first label always gets level 0.
      Set intersectSet = visibleLabelHolderPtScale.intersectedIntervals(iiPt1.getStart(), iiPt1.getStop());
      int indicatorLength = 0;
      boolean levelFree;
      //find the lowest level not used by an overlapping label
      while (true) {
        levelFree = true;
        Iterator iteratorI = intersectSet.iterator();
        while (iteratorI.hasNext()) {
          IntegerInterval iiPt2 = (IntegerInterval) iteratorI.next();
          // Each placed span entered the map when it entered the pixel holder, so this lookup
          // finds a value; if overlapping A sits at 0 and B at 1, a new span overlapping both ends
          // up at 2.
          if (((Integer) indicatorLengths.get(iiPt2)).intValue() == indicatorLength) {
            levelFree = false;
          }
        }
        if (levelFree == true) {
          // Registering the span makes it an obstacle for later labels at this level.
          visibleLabelHolderPtScale.addInterval(iiPt1);
          indicatorLengths.put(iiPt1, new Integer(indicatorLength));
          maxIndicatorLength = maxIndicatorLength > indicatorLength ? maxIndicatorLength : indicatorLength;
          break;
        } else {
          // This ends because the overlapping set is finite, so some level beyond all of theirs is
          // free.
          indicatorLength++;
        }
      }
    }

    // An empty label set yields a map holding only null mapped to 0.
    indicatorLengths.put(null, new Integer(maxIndicatorLength));
    return indicatorLengths;
  }

  /**
   * zoom in/out
   */
  public void zoomIn() {
    // Moving start right by a quarter of the current span keeps the centre fixed when the span
    // halves; a span of 40000 from 100000 becomes 20000 from 110000, centre 120000 both times.
    startBp += zoom.pt2bp(getWidth()) / 4;
    zoom.zoomIn(2);
    updateUI();
  }

  public void zoomOut() {
    // Moving start left by half the span keeps the centre fixed when the span doubles; a span of
    // 40000 from 100000 becomes 80000 from 80000, centre still 120000.
    startBp -= zoom.pt2bp(getWidth() / 2);
    zoom.zoomOut(2);
    updateUI();
  }

  /**
   * clear labels
   */
  public void clearLabels() {
    // Painted labels come from the indicator maps, which change only when computeHeight rebuilds
    // them.
    upperLabelSet.clear();
    lowerLabelSet.clear();
  }

  /**
   *  mouse release in dragging mode, react different by location
   */
  public void dragEnd() {
    //(1) determine working situation
    Rectangle dragRect = mia.getDragRect();
    // The rectangle is turned into left, top, right and bottom pixel coordinates.
    int x1 = dragRect.x;
    int y1 = dragRect.y;
    int x2 = x1 + dragRect.width;
    int y2 = y1 + dragRect.height;

    boolean across1;
    // across1 holds only when the rectangle reaches from at or above band1's top to at or below
    // its bottom; a partial overlap does not count.
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth <= y2) across1 = true;
    else across1 = false;

    boolean across2;
    // across2 applies the same full-span test to band2.
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth <= y2) across2 = true;
    else across2 = false;

    boolean inCoordinate2;
    // inCoordinate2 needs the whole rectangle inside the lower ruler strip.
    if (roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1 + 5 <= y1 && y2 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth + feasibleColorList.getItemCount() + 1+ 5 + coordinateWidth) inCoordinate2 = true;
    else inCoordinate2 = false;

    //(2) dragging label
    if (across1 || across2) {
      // Drag mode stays on while the menu is open, keeping the rectangle visible, and the menu's
      // listener ends it when it closes.
      dragPopup.show(this, x2, y1 + 1);
    }
    //(3)
    else if (inCoordinate2) {
      //shift species2
      if (mia.isForwardDrag()) shiftOffsetBp += zoom.pt2bp(mia.getDragRect().width);
      // The width in pixels becomes bp; a forward drag raises the offset, which moves species2's
      // content right in both orientations, since the forward window subtracts it and the reverse
      // window adds it while drawing from the right.
      if (mia.isBackwardDrag()) shiftOffsetBp -= zoom.pt2bp(mia.getDragRect().width);
      // The shift takes effect at once, so drag mode ends here instead of waiting for a menu.
      mia.setInDrag(false);

      //update labels and display
      computeHeight(); //necessary
      // The species2 window changed, so lower label levels are recomputed before repainting.
      updateUI();
      owner.ownerPanelUpdateUI();
    }
    //(4)
    else {
      // Any other drag is dropped and the rectangle erased.
      mia.setInDrag(false);
      updateUI();
    }
  }


  /**
   * drag label
   * labels the intervals across the dragged region
   */
  private void dragLabel() {
    //(1) determine working situation
    Rectangle dragRect = mia.getDragRect();
    // The rectangle is read again from mia and the band tests repeated, so the choice matches what
    // dragEnd saw as long as upperLabelSpace is unchanged.
    int x1 = dragRect.x;
    int y1 = dragRect.y;
    int x2 = x1 + dragRect.width;
    int y2 = y1 + dragRect.height;

    boolean across1;
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth <= y2) across1 = true;
    else across1 = false;

    boolean across2;
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth <= y2) across2 = true;
    else across2 = false;

    //(2) add labels
    if (across1) {
      // From the bp under x1 to the last bp under x2, using the same pixel-to-bp rule as single
      // clicks.
      int start = startBp + zoom.pt2bp(x1);
      int stop = startBp + zoom.pt2bp(x2 + 1) - 1;
      Set set = csID.chr[0].intersectedIntervals(start, stop);
      for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
        IntegerInterval ii = (IntegerInterval) iterator.next();
        if (ii.getUserObject() != null) upperLabelSet.add(ii); //feasible display
      }
      computeHeight(); //necessary
      updateUI();
    }

    // Not an else branch: a rectangle spanning both bands labels both.
    if (across2) {
      int start, stop;
      if (csID.forward) {
        start = getSpecies2StartBp() + zoom.pt2bp(x1);
        stop = getSpecies2StartBp() + zoom.pt2bp(x2 + 1) - 1;
      } else {
        // In reverse orientation the right edge x2 maps to the lower bp and x1 to the higher one,
        // both measured back from species2StopBp.
        start = getSpecies2StopBp() - (zoom.pt2bp(x2 + 1) - 1);
        stop = getSpecies2StopBp() - zoom.pt2bp(x1);
      }
      Set set = csID.chr[1].intersectedIntervals(start, stop);
      for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
        IntegerInterval ii = (IntegerInterval) iterator.next();
        if (ii.getUserObject() != null) lowerLabelSet.add(ii); //feasible display
      }
      // Rebuilding the maps lets the new lower labels appear and resizes the lower label space.
      computeHeight(); //necessary
      updateUI();
    }
  }

  /**
   * de-label
   */
  private void dragDeLabel() {
    //(1) determine working situation
    Rectangle dragRect = mia.getDragRect();
    int x1 = dragRect.x;
    int y1 = dragRect.y;
    int x2 = x1 + dragRect.width;
    int y2 = y1 + dragRect.height;

    boolean across1;
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth <= y2) across1 = true;
    else across1 = false;

    boolean across2;
    if (y1 <= roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 && roof + upperLabelSpace + 5 + fontSize + coordinateWidth + 5 + 1 + feasibleColorList.getItemCount() + bandWidth  + 2 + 5*interSegmentGapNumber + 2 + bandWidth <= y2) across2 = true;
    else across2 = false;

    //(2) remove labels
    if (across1) {
      int start = startBp + zoom.pt2bp(x1);
      int stop = startBp + zoom.pt2bp(x2 + 1) - 1;
      Set set = csID.chr[0].intersectedIntervals(start, stop);
      // removeAll takes out every intersecting interval; any that was never labelled is simply
      // absent and has no effect.
      upperLabelSet.removeAll(set);
      computeHeight(); //necessary
      updateUI();
    }

    // Same orientation-aware range as dragLabel, so de-labelling undoes exactly what labelling the
    // same rectangle added.
    if (across2) {
      int start, stop;
      if (csID.forward) {
        start = getSpecies2StartBp() + zoom.pt2bp(x1);
        stop = getSpecies2StartBp() + zoom.pt2bp(x2 + 1) - 1;
      } else {
        start = getSpecies2StopBp() - (zoom.pt2bp(x2 + 1) - 1);
        stop = getSpecies2StopBp() - zoom.pt2bp(x1);
      }
      Set set = csID.chr[1].intersectedIntervals(start, stop);
      lowerLabelSet.removeAll(set);
      computeHeight(); //necessary
      updateUI();
    }
  }
}
