/*
 * Draws a vertical stack of conserved segments, each shown as an upper band for chr[0] and a lower
 * band for chr[1], with a bp ruler above, colored marker outlines, link lines between related
 * intervals, and dashed frames for numbered enlarged windows. csList holds every segment, and
 * resetCsList copies all or only the marked ones into displayedCsList, which every draw and
 * hit-test method walks. computeDimension sets leftSpace and the row height space that all y and x
 * formulas use, so updateView runs resetCsList, computeDimension and then repaints in that order.
 * insertMarker fills the per-segment interval sets and the per-color sets, and remember,
 * clearMarkers and rememberClear back these up and restore them.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ColorListCellRenderer;
import bio301.graphics.ConservedSegmentID;
import bio301.graphics.GraphicsMisc;
import bio301.graphics.IntegerInterval;
import bio301.graphics.Zoom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Row i occupies y from roof+i*space to roof+(i+1)*space, and every drawing and mouse method
 * rebuilds its y positions from that same sum of margins, color rows, band widths and link gap.
 */
class ConservedSegmentViewDrawingPanel extends JPanel
{

  // parent
  private ConservedSegmentView owner;

  // global drawing parameters
  static int roof=10; 
  /**
   * roof and floor are the top and bottom margins added around the rows in drawingPanelHeight.
   */
  static int floor=10;
  static int coordinateWidth=10;              /* physical chromosome cartoon line width */
  static int bandWidth=10; 
  static int fontSize=10;
  static int scaleRequirement=50;
  /**
   * Five pixels per unit give the vertical gap between the two bands in which link lines are
   * drawn; 3 gives 15 px.
   */
  static int interSegmentGapNumber=3;

  /**
   * The constructor removes the background, enlarged-view and black colors from this list, and
   * what remains becomes the marker palette.
   */
  private LinkedList tryColors=new LinkedList(Arrays.asList(GraphicsMisc.feasibleColors));
  private Color feasibleColors[];

  // graphics parameters
  private Color enlargeViewColor=Color.blue;
  private Color backGroundColor=Color.white;
  private Color bandColor=Color.black;
  private Color linkColor=Color.darkGray;
  private Color defaultColor=Color.red;
  /**
   * Its item count sets how many color slots coloredMarkers has and how many pixel rows are
   * reserved above the upper band; its selected index picks the color slot insertMarker fills.
   */
  private JComboBox feasibleColorList=new JComboBox();
  
  /**
   * Set by computeDimension; stays 0 until it runs, which would stack every row at roof.
   */
  private int space; /* y distance between segments */
  /**
   * Width of the widest range label plus 5; labels are centered at leftSpace/2 and bands start at
   * x=leftSpace.
   */
  private int leftSpace; /* x distance between left border and the segment on the right */
  /**
   * Divisor for the "K" ruler labels and the smallest segment length computeDimension allows when
   * sizing the panel.
   */
  private int basicUnit; /* unit length of the scales */
  private Font font;
  /**
   * Converts bp to points with bp2pt and back with pt2bp; the same object is handed to each
   * enlarged view.
   */
  Zoom zoom; /*zoom information*/
  
  private int drawingPanelHeight; /*y size of drawing panel(in pixel)*/
  private int drawingPanelWidth;  /*x size of drawing panel(in pixel)*/

  ArrayList displayedCsList; /*current displayed segment list*/
  ArrayList csList; /*conserved segment list to be displayed*/
  /**
   * Keys are the chromosome objects of segments; values are sets of intervals saved by remember.
   */
  HashMap rememberedMarkers; /*marked genomic intervals hashmap of type <Chromosome,Chromosome interval> */
  /**
   * Index k matches item k of feasibleColorList, so an interval in coloredMarkers[k] is outlined
   * in that color.
   */
  HashSet[] coloredMarkers; /*array of marked intervals for different customized color*/
  HashSet[] rememberedColoredMarkers; /*array of remembered marked intervals for different customized color*/
  /**
   * Keyed by Integer window number; the TreeMap keeps numbers in ascending order for drawing and
   * lets doubleClick find the lowest free one.
   */
  TreeMap numberedEnlargeViewList; /*enlarged window list*/

  public ConservedSegmentViewDrawingPanel(ConservedSegmentView owner)
  {
    tryColors.remove(backGroundColor); tryColors.remove(enlargeViewColor); tryColors.remove(Color.black);
    feasibleColors=(Color[])tryColors.toArray(new Color[tryColors.size()]);
    for(int i=0; i<feasibleColors.length; i++)
    {
      feasibleColorList.addItem(feasibleColors[i]);
    }
    // Red becomes the color that insertMarker uses until the user picks another in the combobox.
    feasibleColorList.setSelectedItem(defaultColor);
    basicUnit=1000;
    font=new Font("Arial",Font.PLAIN,fontSize);
    zoom=new Zoom(200000,1000,20000000);
    displayedCsList=new ArrayList();
    csList=new ArrayList();
    rememberedMarkers=new HashMap();
    // Both arrays are sized after the combobox is filled, so every palette index has its own set.
    coloredMarkers=new HashSet[feasibleColorList.getItemCount()];
    rememberedColoredMarkers=new HashSet[feasibleColorList.getItemCount()];
    numberedEnlargeViewList=new TreeMap();
    for(int i=0; i<feasibleColorList.getItemCount(); i++)
    {
      coloredMarkers[i]=new HashSet();
      rememberedColoredMarkers[i]=new HashSet();
    }
    
    this.owner=owner;
    // set mouse and mouse motion listener
    ConservedSegmentViewDrawingPanel_MouseInputAdapter mia=new ConservedSegmentViewDrawingPanel_MouseInputAdapter(this);
    
    this.addMouseMotionListener(mia);
    this.addMouseListener(mia);
    // set customized color combobox
    ColorListCellRenderer renderer=new ColorListCellRenderer();
    renderer.setPreferredSize(new Dimension(20,15));
    feasibleColorList.setRenderer(renderer);
  }

  protected void paintComponent(Graphics g)
  {
    // The background is filled only when the panel is opaque; a transparent panel leaves what lies
    // behind it.
    if (isOpaque())
    { //paint background
      g.setColor(Color.white);
      g.fillRect(0,0,getWidth(),getHeight());
    }
    // A copy of the Graphics is used so the dashed stroke set in drawEnlargeViews does not leak to
    // the caller; it is released by dispose at the end.
    Graphics2D g2d=(Graphics2D)g.create();
    
    // get the visible rectangle
    Rectangle rect=g2d.getClipBounds();
    
    // draw scale for each segment
    drawScale(g2d);
    
    // draw chromosome shape
    drawChromosomeShape(g2d);
    
    // draw colored markers
    drawMarkers(g2d,rect.y,rect.y+rect.height);
    
    // draw guided links
    drawLinks(g2d,rect.y,rect.y+rect.height);
    
    // draw enlarged view
    drawEnlargeViews(g2d);

    g2d.dispose();
  }
  
  /**
   * For each row, draws a horizontal ruler whose tick step in bp is chosen so that neighboring
   * ticks are at least as far apart as the widest label needs.
   */
  private void drawScale(Graphics2D g2d)
  {
    g2d.setColor(bandColor);
    g2d.setFont(font);
    FontMetrics metrics=g2d.getFontMetrics();
    ConservedSegmentID csID;
    for(int i=0; i < displayedCsList.size(); i++)
    {
      csID=(ConservedSegmentID)displayedCsList.get(i);
      int scaleBp;
      int scaleX;
      int length=csID.getLength();
      int minScaleRequirement;
      /* the length of string "K" at the end of scale string should be taken into 
       consideration */
      minScaleRequirement=5+metrics.stringWidth(length/basicUnit+"K");// the scale number of the number string
      // Start at 1000 bp and grow by tenfold until a step is wide enough, then try 1/5, 2/5 and
      // 1/2 of it. With 4 pt per 1000 bp and a need of 30 pt: 1000 gives 4 pt and 10000 gives 40
      // pt; 2000, 4000 and 5000 give 8, 16 and 20 pt, so the step stays 10000.
      scaleBp=1000;
      while(zoom.bp2pt(scaleBp) < minScaleRequirement)  scaleBp=scaleBp*10; //# of marked nucleotides
      if(zoom.bp2pt(scaleBp/5) > minScaleRequirement)   scaleBp=scaleBp/5;
      else if(zoom.bp2pt(2*scaleBp/5) > minScaleRequirement)  scaleBp=2*scaleBp/5;
      else if(zoom.bp2pt(scaleBp/2) > minScaleRequirement)    scaleBp=scaleBp/2;
      // Rounds the ruler end up to a whole number of steps; length 23000 with step 5000 gives
      // 25000, while 20000 stays 20000.
      if(csID.getLength()%scaleBp==0)
      {
        scaleX=csID.getLength();
      }
      else
      {		  
        scaleX=(csID.getLength()/scaleBp+1)*scaleBp;
      }	
      // The baseline runs through the middle of the ticks, which start just below the label text.
      g2d.drawLine(leftSpace,roof+(i)*space+5+fontSize+coordinateWidth/2,leftSpace+zoom.bp2pt(scaleX),roof+(i)*space+5+fontSize+coordinateWidth/2);
      // Ticks are drawn at 0 and every step up to and including scaleX.
      for(int j=0; scaleBp*j<=scaleX; j++)
      {        
        g2d.drawLine(leftSpace+zoom.bp2pt(scaleBp*j),roof+(i)*space+5+fontSize,leftSpace+zoom.bp2pt(scaleBp*j),roof+(i)*space+5+fontSize+coordinateWidth);
        // Whole millions are labeled in M and the rest in K; 2000000 shows "2M" and 1500000 shows
        // "1500K".
        if((scaleBp*j)%1000000==0) g2d.drawString((scaleBp*j)/1000000+"M",leftSpace+zoom.bp2pt(scaleBp*j),roof+(i)*space+5+fontSize);  // draw string
        else g2d.drawString((scaleBp*j)/basicUnit+"K",leftSpace+zoom.bp2pt(scaleBp*j),roof+(i)*space+5+fontSize);
      }	  		  
    }
  }

  /**
   * Draws the two band outlines per row, with the lower band shifted down by
   * bandWidth+2+5*interSegmentGapNumber+2, and centers a range label beside each band.
   */
  private void drawChromosomeShape(Graphics2D g2d)
  {
    g2d.setColor(bandColor);
    g2d.setFont(font);
    FontMetrics metrics=g2d.getFontMetrics();
    ConservedSegmentID cs;
    for(int i=0; i<displayedCsList.size(); i++)
    {
      cs=(ConservedSegmentID)displayedCsList.get(i);
      for(int j=0; j<2; j++)
      {
        g2d.drawRect(leftSpace,
            roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+(bandWidth+2+5*interSegmentGapNumber+2)*j,
            zoom.bp2pt(cs.chr[j].getLength()),bandWidth);
        // draw number of nuleotide at each side
        String str;
        // For a reversed segment the lower label shows stop before start, so it reads in the
        // direction the band is drawn.
        if(cs.forward==false && j==1) str="("+cs.chr[j].getStop()+","+cs.chr[j].getStart()+")@"+cs.chr[j].chrName+"@"+cs.chr[j].genomeName;
        else str="("+cs.chr[j].getStart()+","+cs.chr[j].getStop()+")@"+cs.chr[j].chrName+"@"+cs.chr[j].genomeName;
        g2d.drawString(str,leftSpace/2-metrics.stringWidth(str)/2,
            roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+(bandWidth+2+5*interSegmentGapNumber+2)*j+fontSize);
        // draw a flag for reverend segment
        if(cs.forward==false)
        {
          // The "reverse" flag is placed halfway between the two bands in the label column.
          g2d.drawString("reverse",
              leftSpace/2-metrics.stringWidth("reverse")/2,
              roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+
              (bandWidth+2+5*interSegmentGapNumber+2)/2+fontSize);
        }
      }
    }
  }

  /**
   * Only rows whose y span intersects the clip's y range y1..y2 are drawn, so repainting a strip
   * skips rows outside it.
   */
  private void drawMarkers(Graphics2D g2d, int y1, int y2)
  {
    IntegerInterval yInterval=new IntegerInterval(y1,y2); // the drawing range along y axis
    Iterator iterator;
    for(int i=0; i<displayedCsList.size(); i++)
    {
      if(yInterval.intersect(roof+(i)*space,roof+(i+1)*space)==true)
      {
        ConservedSegmentID cs=(ConservedSegmentID)displayedCsList.get(i);
        for(int j=0; j<2; j++)
        {
          // Colors are visited from the last index down; each color k outline is k+1 pixels taller
          // than the band, so outlines of several colors on one interval nest instead of
          // overlapping.
          for(int k=feasibleColorList.getItemCount()-1; k>=0; k--)
          {
            iterator=cs.chr[j].getIntervalSet().iterator();
            while(iterator.hasNext())
            {
              IntegerInterval ii=(IntegerInterval)(iterator.next());
              // An interval is outlined only in the colors whose set holds it, so an interval with
              // no color is not drawn.
              if(coloredMarkers[k].contains(ii)==false) continue;
              g2d.setColor((Color)feasibleColorList.getItemAt(k));
              if(j==0)
              {
                // On the upper band the outline grows upward into the color rows reserved above
                // it, by k+1 pixels.
                g2d.drawRect(leftSpace+zoom.bp2pt(ii.getStart()-cs.chr[j].getStart()),
                    roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()-(k+1),
                    zoom.bp2pt(ii.length()),
                    k+1+bandWidth+1);
              }
              else if(j==1)
              {
                // On the lower band the outline starts one pixel above the band and grows
                // downward.
                if(cs.forward==true)
                {
                  g2d.drawRect(leftSpace+zoom.bp2pt(ii.getStart()-cs.chr[j].getStart()),
                      roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+(bandWidth+2+5*interSegmentGapNumber+2)*j-1,
                      zoom.bp2pt(ii.length()),1+bandWidth+k+1);
                }
                else
                {
                  // Reversed segments are mirrored: with band start 100, length 1000 and interval
                  // stop 400, the outline starts 1000-(400-100)=700 bp from the left.
                  g2d.drawRect(leftSpace+zoom.bp2pt(cs.chr[j].getLength()-(ii.getStop()-cs.chr[j].getStart())),
                      roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+(bandWidth+2+5*interSegmentGapNumber+2)*j-1,
                      zoom.bp2pt(ii.length()),1+bandWidth+k+1);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * For each interval on the upper band, finds its tree ancestor that searchAncestorForSameType
   * matches to a probe UserNode built with "UN", gathers the nodes under it matched to a probe
   * built with "RP", and links every lower-band interval whose user object is in that set.
   */
  private void drawLinks(Graphics2D g2d, int y1, int y2)
  {
    IntegerInterval yInterval=new IntegerInterval(y1,y2); // the drawing range along y axis
    Iterator iterator;
    Iterator iteratorJ;
    g2d.setColor(linkColor);
    for(int i=0; i<displayedCsList.size(); i++)
    {
      if(yInterval.intersect(roof+(i)*space,roof+(i+1)*space)==true)
      {
        ConservedSegmentID cs=(ConservedSegmentID)displayedCsList.get(i);
        iterator=cs.chr[0].getIntervalSet().iterator();
        while(iterator.hasNext())
        {
          IntegerInterval ii=(IntegerInterval)(iterator.next());
          UserNode thisUserNode = (UserNode)ii.getUserObject();
          
          DefaultMutableTreeNode unitTreeNode;
          unitTreeNode = (DefaultMutableTreeNode)GobuTreeUtility
          .searchAncestorForSameType((DefaultMutableTreeNode)thisUserNode.getHostObject(),
          new UserNode("UN","dummy"),true);
          // Intervals without such an ancestor get no links.
          if(unitTreeNode==null) 
          {
            continue; /* Ancestor of unit type is not found */
          }
          Set userNodeSet = GobuTreeUtility.searchSubUserTreeForSameType(
          unitTreeNode,new UserNode("RP","dummy"),0);
          
          iteratorJ=cs.chr[1].getIntervalSet().iterator();
          while(iteratorJ.hasNext())
          {
            IntegerInterval ii2=(IntegerInterval)(iteratorJ.next());
            if(userNodeSet.contains(ii2.getUserObject()))
            {														
              // Lines run from just below the upper band to the top of the link gap; on reversed
              // segments the lower end is measured back from chr[1]'s stop.
              if(cs.forward==true)
              {
                g2d.drawLine(leftSpace+zoom.bp2pt(ii.getStart()-cs.chr[0].getStart()),
                    roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2,
                    leftSpace+zoom.bp2pt(ii2.getStart()-cs.chr[1].getStart()),
                    roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2+5*interSegmentGapNumber);
              }
              else
              {
                g2d.drawLine(leftSpace+zoom.bp2pt(ii.getStart()-cs.chr[0].getStart()),
                    roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2,
                    leftSpace+zoom.bp2pt(cs.chr[1].getStop()-ii2.getStop()),
                    roof+(i)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2+5*interSegmentGapNumber);
              }
            }
          }
        }
      }
    }		
  }
  
  /**
   * Draws each open enlarged window as a dashed frame on the upper band, a second frame on the
   * lower band shifted by the window's bp offset, a line joining them and the window number to the
   * left.
   */
  private void drawEnlargeViews(Graphics2D g2d)
  {
    g2d.setFont(font);
    FontMetrics metrics=g2d.getFontMetrics();
    
    BasicStroke defaultStroke=new BasicStroke(); 
    // Dash pattern of 10 px on, 4 off, 4 on, 4 off, in the panel's enlarged-view color.
    float dashPattern[]=new float[]{10f,4f,4f,4f};
    g2d.setColor(enlargeViewColor);
    g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth(),defaultStroke.getEndCap(),
        defaultStroke.getLineJoin(),defaultStroke.getMiterLimit(),dashPattern,0.0f));
    Iterator iterator=numberedEnlargeViewList.keySet().iterator();
    while(iterator.hasNext())
    {
      Integer idx=(Integer)iterator.next();
      Object item=numberedEnlargeViewList.get(idx);
      if(item instanceof ConservedSegmentEnlargeView) //for enlarged window
      {
        ConservedSegmentEnlargeView csev=(ConservedSegmentEnlargeView)item;
        // Windows whose segment is hidden by the current filter are not drawn, but they stay in
        // the list.
        if(displayedCsList.contains(csev.csID)==false) continue;
        // draw selected marker window at the top
        g2d.drawRect(leftSpace+zoom.bp2pt(csev.getShowingBpStart()-csev.csID.chr[0].getStart()),
            roof+(displayedCsList.indexOf(csev.csID))*space+5+fontSize+coordinateWidth+5,
            zoom.bp2pt(csev.getShowingBpLength()),1+feasibleColorList.getItemCount()+bandWidth+2);
        // draw a marker window at the lower place
        g2d.drawRect(leftSpace+zoom.bp2pt(csev.getShowingBpStart()-csev.csID.chr[0].getStart()-csev.getShowingBpOffset()),
            roof+(displayedCsList.indexOf(csev.csID))*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2+5*interSegmentGapNumber,
            zoom.bp2pt(csev.getShowingBpLength()),
            1+feasibleColorList.getItemCount()+bandWidth+2);
        // draw line between windows
        g2d.drawLine(leftSpace+zoom.bp2pt(csev.getShowingBpStart()-csev.csID.chr[0].getStart()),
            roof+(displayedCsList.indexOf(csev.csID))*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2,
            leftSpace+zoom.bp2pt(csev.getShowingBpStart()-csev.csID.chr[0].getStart()-csev.getShowingBpOffset()),
            roof+(displayedCsList.indexOf(csev.csID))*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount()+bandWidth+2+5*interSegmentGapNumber);
        g2d.drawString(idx.toString(),
            leftSpace+zoom.bp2pt(csev.getShowingBpStart()-csev.csID.chr[0].getStart())-metrics.stringWidth(idx.toString()),
            roof+(displayedCsList.indexOf(csev.csID))*space+5+fontSize+coordinateWidth+5+1);
      }
    }
  }

  /**
   * Must run before painting or hit testing after displayedCsList changes, since it fixes
   * leftSpace, space and the preferred size.
   */
  public void computeDimension()
  {
    int segMaxWidth=0; // chromosome segment with the maximum length
    int strMaxWidth=0; // text string represent the chromosome name with the longest length
    // find the longest string to show the segment location
    ConservedSegmentID cs;
    FontMetrics metrics=getFontMetrics(font);
    for(int i=0; i<displayedCsList.size(); i++)
    {
      cs=(ConservedSegmentID)displayedCsList.get(i);
      for(int j=0; j<2; j++)
      {
        // The label is always built as start then stop, and it has the same characters as the
        // reversed label that drawChromosomeShape draws, so the width matches.
        String rangeStr="("+cs.chr[j].getStart()+","+cs.chr[j].getStop()+")@"+
        cs.chr[j].chrName+"@"+
        cs.chr[j].genomeName;
        if(metrics.stringWidth(rangeStr) > strMaxWidth)  strMaxWidth=metrics.stringWidth(rangeStr);
      }
    }
    leftSpace=5+strMaxWidth;

    // find the longest segment length
    for(int i=0; i<displayedCsList.size(); i++)
    {
      cs=(ConservedSegmentID)displayedCsList.get(i);
      for(int j=0;j<2;j++)
      {
        if(cs.chr[j].getLength() > segMaxWidth) segMaxWidth=cs.chr[j].getLength();
      }
    }

    // Panels with no rows or only short segments still reserve at least basicUnit bp of width.
    segMaxWidth=(segMaxWidth>basicUnit)?segMaxWidth:basicUnit;
    // With the default sizes and N palette colors, this sums to 71+2N; for N=8 that is 87 px per
    // row, and three rows give a height of 10+261+10=281.
    space=5+fontSize + coordinateWidth+5+1+feasibleColorList.getItemCount()+                /* size of upper chromosome segment*/
        bandWidth+2+                                          /* the space between two chromosome */
        5*interSegmentGapNumber+2+                            /* place to draw link line */
        bandWidth+
        feasibleColorList.getItemCount()+1;
    drawingPanelHeight=roof+displayedCsList.size()*space+floor;
    drawingPanelWidth=leftSpace+zoom.bp2pt(segMaxWidth)+5;
    setPreferredSize(new Dimension(drawingPanelWidth,drawingPanelHeight));
  }

  /**
   * A chromosome with a remembered entry gets back exactly its saved intervals, and one without an
   * entry is emptied; each color set is reset to its saved copy.
   */
  public void clearMarkers()/*clear markers and make the remembered markers to be markers*/
  {
    int i;
    ConservedSegmentID csID;
    for(i=0; i<csList.size(); i++)
    {
      csID=(ConservedSegmentID)csList.get(i);
      for(int j=0; j<2; j++)
      {
        if(rememberedMarkers.containsKey(csID.chr[j])==true)
        {
          Set set=(Set)rememberedMarkers.get(csID.chr[j]);
          csID.chr[j].clearIntervals();
          csID.chr[j].getIntervalSet().addAll(set);
        }
        else
        {
          csID.chr[j].getIntervalSet().clear();
        }
      }
    }
    for(i=0; i<coloredMarkers.length; i++)
    {
      coloredMarkers[i].clear();
      coloredMarkers[i].addAll(rememberedColoredMarkers[i]);
    }
  }

  /**
   * Adds the current intervals into the saved sets rather than replacing them, so repeated calls
   * only grow the backup; chromosomes with no intervals get no entry.
   */
  public void remember()/*backup the current markers*/
  {
    int i;
    for(i=0; i<csList.size(); i++)
    {
      for(int j=0; j<2; j++)
      {
        if(((ConservedSegmentID)csList.get(i)).chr[j].getIntervalSet().size()==0) continue;
        Set set=new HashSet();
        if(rememberedMarkers.containsKey(((ConservedSegmentID)csList.get(i)).chr[j])==true)
        {
          set=(Set)rememberedMarkers.get(((ConservedSegmentID)csList.get(i)).chr[j]);
        }
        else
        {
          rememberedMarkers.put(((ConservedSegmentID)csList.get(i)).chr[j],set);
        }
        set.addAll(((ConservedSegmentID)csList.get(i)).chr[j].getIntervalSet());
      }
    }
    for(i=0; i<rememberedColoredMarkers.length; i++)
    {
      rememberedColoredMarkers[i].addAll(coloredMarkers[i]);
    }
  }

  /**
   * Empties the saved sets but keeps their map keys, so a later clearMarkers empties those
   * chromosomes.
   */
  public void rememberClear()
  {
    Iterator iterator=rememberedMarkers.values().iterator();///clear rememberedMarkers
    while(iterator.hasNext())
    {
      ((Set)iterator.next()).clear();
    }
    for(int i=0; i<rememberedColoredMarkers.length; i++)////clear rememberedColoredMarkers
    {
      rememberedColoredMarkers[i].clear();
    }
  }

  public void insertMarker(Object key,Set userNodeSet)
  {
    EscapeStringTokenizer est=new EscapeStringTokenizer();
    int inStart=0, inStop=0; String inName, inChr;
    ConservedSegmentID csID;
    UserNode userNode;
    Iterator iterator=userNodeSet.iterator();
    while(iterator.hasNext())
    {
      userNode=(UserNode)iterator.next();
      // obtain a IntegerInterval
      StringTokenizer st;
      est.parseSeparate(userNode.getNodeName());
      st=new StringTokenizer(est.getPostStr(),"()@,");
      try
      {
        inStart=Integer.parseInt(st.nextToken());
        inStop=Integer.parseInt(st.nextToken());
        inChr=st.nextToken(); inName=st.nextToken();
      }
      catch(NumberFormatException | NoSuchElementException ex)
      {
        // A name that is not numeric or has too few tokens is reported on stderr and skipped.
        System.err.println(getClass().getName()+":"+userNode.getNodeString());
        continue;
      }
      // key becomes the interval's user object, which drawLinks later reads back as a UserNode.
      IntegerInterval ii=new IntegerInterval(inStart,inStop,key);
      // scan csList to find which chromosome can contain this intervals
      for(int i=0; i<csList.size(); i++)
      {
        csID=(ConservedSegmentID)csList.get(i);
        // The same interval object may be accepted by several segments; the color set keeps it
        // once.
        if(csID.insertMarker(inName,inChr,ii)==true)
        {
          coloredMarkers[feasibleColorList.getSelectedIndex()].add(ii);
        }
      }
    }
  }

  /**
   * Rows are hit from the top of the color rows above the upper band down to the row's end; the
   * band area asks for a double click, while the label column shows the segment's name.
   */
  public void mouseMoved(MouseEvent e)
  {
    int x=e.getX(); int y=e.getY();
    int csIdx=0; ConservedSegmentID csID;
    int x1=0, y1=0, x2=0, y2=0;
    for(csIdx=0; csIdx<displayedCsList.size(); csIdx++)
    {
      csID=(ConservedSegmentID)displayedCsList.get(csIdx);
      x1=leftSpace;
      x2=x1+zoom.bp2pt(csID.getLength());
      y1=roof+(csIdx)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount();      
      y2=roof+(csIdx+1)*space;
      // On a hit the loop stops with csIdx, x1 and x2 still holding that row's values for the
      // checks below.
      if((x1<=x && x<=x2 && y1<=y && y<=y2) || (0<=x && x<=leftSpace && y1<=y && y<=y2)) break;
    }
    // found a conserved segment under the pointer
    if(csIdx<displayedCsList.size())
    {
      if(x1<=x && x<=x2 && y1<=y && y<=y2) setToolTipText("double click to enlarge");
      if(0<=x && x<=leftSpace && y1<=y && y<=y2) setToolTipText(((ConservedSegmentID)displayedCsList.get(csIdx)).csName);
    }
    else
    {
      setToolTipText(null);
    }
  }


  /**
   * Only the band area of a row opens a window; the label column is ignored.
   */
  public void doubleClick(MouseEvent e)
  {
    int x=e.getX(); int y=e.getY();
    int csIdx, x1, y1, x2, y2;
    ConservedSegmentID csID;
    for(csIdx=0; csIdx<displayedCsList.size(); csIdx++)
    {
      csID=(ConservedSegmentID)displayedCsList.get(csIdx);
      x1=leftSpace;
      x2=x1+zoom.bp2pt(csID.getLength());
      y1=roof+(csIdx)*space+5+fontSize+coordinateWidth+5+1+feasibleColorList.getItemCount();      
      y2=roof+(csIdx+1)*space;
      if(x1<=x && x<=x2 && y1<=y && y<=y2) break;
    }
    // found a double clicked conserved segment
    if(csIdx<displayedCsList.size())
    {
      int idx;
      // Picks the smallest positive number not in use, so with windows 1, 2 and 4 open the new one
      // is 3.
      for(idx=1; numberedEnlargeViewList.containsKey(new Integer(idx)); idx++);
      // The clicked x is turned into a bp position on chr[0], and the panel's coloredMarkers
      // array, combobox and zoom are passed to the window.
      numberedEnlargeViewList.put(new Integer(idx),
          new ConservedSegmentEnlargeView(owner,
          idx,
          owner.getTitle(), 
          x,y,
          this,
          zoom.pt2bp(x-leftSpace)+
          ((ConservedSegmentID)displayedCsList.get(csIdx)).chr[0].getStart(),
          (ConservedSegmentID)displayedCsList.get(csIdx),
          coloredMarkers,
          feasibleColorList,zoom));
      updateUI();
    }
  }

  /**
   * Removing a number frees it for reuse by the next double click.
   */
  public void removeEnlargeView(int idx)
  {
    numberedEnlargeViewList.remove(new Integer(idx));
    updateUI();
  }

  public void recallEnlargeViews()
  {
    Iterator iterator=numberedEnlargeViewList.values().iterator();
    Object item;
    while(iterator.hasNext())
    {
      item=iterator.next();
      // Only ConservedSegmentEnlargeView entries are shown again; other values are skipped.
      if(item instanceof ConservedSegmentEnlargeView)
      {
        ((ConservedSegmentEnlargeView)item).setVisible(true);
      }
    }
  }

  /**
   * Enlarged windows are refreshed after the panel is resized, so their frames follow the new
   * layout.
   */
  public void updateView(boolean markedOnly)
  {
    resetCsList(markedOnly);
    computeDimension();
    updateUI();
    Iterator iterator=numberedEnlargeViewList.values().iterator();
    Object item;
    while(iterator.hasNext())
    {
      item=iterator.next();
      if(item instanceof ConservedSegmentEnlargeView)
      {
        ((ConservedSegmentEnlargeView)item).updateView();
      }
    }
  }

  public JComboBox getColorComboBox()
  {
    return feasibleColorList;
  }
  
  /**
   * With markedOnly, only segments whose isMarked is true are kept, in csList order; otherwise
   * every segment is shown.
   */
  public void resetCsList(boolean markedOnly)
  {
    displayedCsList.clear();
    if(markedOnly==true)
    {
      for(int i=0; i<csList.size(); i++)
      {
        if(((ConservedSegmentID)csList.get(i)).isMarked()==true)
        {
          displayedCsList.add(displayedCsList.size(),csList.get(i));
        }
      }
    }
    else
    {
      for(int i=0; i<csList.size(); i++)
      {
        displayedCsList.add(csList.get(i));
      }
    }
  }
}
