/*
 * Draws a zoomed strip of one chromosome starting at startBp: a tick scale in K or M units, an
 * outline of the whole chromosome band, one colored outline per marker color slot, and stacked
 * text labels for intervals the user picked. A GenomeEnlargeViewDrawingPanel_MouseInputAdapter
 * forwards moves, double clicks and drag ends back into the panel. A drag across the band opens a
 * popup that adds or removes labels for that range. labelSet holds the chosen base-pair intervals.
 * labelIndicatorLength holds their pixel layout, which computeHeight rebuilds after labels,
 * position or zoom change; painting and hit tests read that layout.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ChromosomeID;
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
 * Vertical layout is a fixed stack from the top: roof, a font-high tick label row, ticks of height
 * coordinateWidth, a 7 px gap, the band, one pixel per color slot, 5 px, then label rows of
 * 2+fontSize each, and floor at the bottom.
 */
class GenomeEnlargeViewDrawingPanel extends JPanel
{
    private GenomeEnlargeView owner;

    /**
     * Pixel sizes shared by all drawing and hit-test code; changing one moves every row below it
     * consistently, because each y position is rebuilt from these same sums.
     */
    static int roof=10;
    static int floor=10;
    static int coordinateWidth=10;
    static int bandWidth=10;
    static int fontSize=10;
    static int scaleRequirement=50;

    private Color backGroundColor=Color.white;
    private Color bandColor= Color.black;
    private Color labelColor=Color.black;
    private Color indicatorColor=Color.lightGray;
    private Color dragRectColor=Color.blue;

    /**
     * Divisor that turns base pairs into the "K" figures shown on the scale.
     */
    private static int basicUnit=1000;
    private Font font=new Font("Arial",Font.PLAIN, fontSize);
    /**
     * Base pair shown at x=0; every bp-to-pixel conversion first subtracts it.
     */
    private int startBp;
    Zoom zoom;

    private ChromosomeID chr;
    /**
     * One set per color slot, where index j matches item j of feasibleColorList; drawing indexes
     * it up to the list's item count, so it needs at least that many entries.
     */
    private HashSet[] coloredMarkers;
    private JComboBox feasibleColorList;
    private GenomeEnlargeViewDrawingPanel_MouseInputAdapter mouseAdapter=new GenomeEnlargeViewDrawingPanel_MouseInputAdapter(this);
    private JPopupMenu dragPopup;

    /**
     * Base-pair intervals the user asked to label; only intervals with a non-null user object are
     * added.
     */
    private Set labelSet=new HashSet();
    /**
     * Maps each visible label's pixel footprint, whose user object is the bp interval, to its
     * stacking row; the null key holds the highest row used, so every loop over the keys skips
     * null.
     */
    private Map labelIndicatorLength;

    /**
     *
     * @param chromosomeID ChromosomeID
     * @param coloredMarkers HashSet[]
     * @param feasibleColorList JComboBox
     * @param startPosition int
     * @param owner GenomeEnlargeView
     */
    public GenomeEnlargeViewDrawingPanel(ChromosomeID chromosomeID, HashSet[] coloredMarkers,
                                         JComboBox feasibleColorList,int startPosition,Zoom ownerZoom,
                                         GenomeEnlargeView owner)
    {
        // Builds a separate Zoom from the owner's getPtBasePair value divided by ten, so zooming
        // this panel never changes the owner's Zoom object.
        zoom=new Zoom(ownerZoom.getPtBasePair()/10,10, 1000000);
        chr=chromosomeID;
        startBp=startPosition;
        this.owner=owner;
        this.coloredMarkers=coloredMarkers;
        this.feasibleColorList=feasibleColorList;
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);

        // Fills the layout map once at construction, so painting and mouse handlers find the null
        // entry and a map before computeHeight first runs.
        labelIndicatorLength=getIndicatorLengthsByRange(startBp,getStopBp());

        //build the drag popup
        dragPopup=new JPopupMenu();
        JMenuItem label=new JMenuItem("label");
        JMenuItem delabel=new JMenuItem("de-label");
        dragPopup.add(label);
        dragPopup.add(delabel);
        // The popup is shown against this panel, so its coordinates in dragEnd are panel pixels.
        dragPopup.setInvoker(this);
        dragPopup.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
            {
            }

            // Closing the popup, by choosing an item or by dismissing it, leaves drag mode so the
            // dashed rectangle stops being painted.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
            {
                mouseAdapter.setInDrag(false);
                updateUI();
            }

            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
            {
            }
        });
        label.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                dragLabel();
            }
        });

        delabel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                dragDeLabel();
            }
        });

    }

    protected void paintComponent(Graphics g)
    {
        if(isOpaque())
        {
            g.setColor(backGroundColor);
            g.fillRect(0,0,getWidth(),getHeight());
        }
        // Works on a copy so the dashed stroke set in drawDragRect does not leak into the caller's
        // Graphics; the drag rectangle is drawn last so it lies over the rest.
        Graphics2D g2d=(Graphics2D)g.create();

        drawScale(g2d);
        drawChromosomeShape(g2d);
        drawMarkers(g2d);
        drawLabels(g2d);
        drawDragRect(g2d);

        g2d.dispose();
    }
    private void drawScale(Graphics2D g2d)
    {
        int stopBp=getStopBp();
        g2d.setColor(bandColor);
        g2d.setFont(font);
        FontMetrics metrics=g2d.getFontMetrics();
        // The minimum tick spacing is the width of the widest K label, taken from the last visible
        // bp, plus 5 px, so neighbouring labels do not touch.
        int minScaleSize=5+metrics.stringWidth(stopBp/basicUnit+"K");
        int scaleBp=1000;
        // Grows the step by factors of ten from 1000 bp until one step spans at least minScaleSize
        // pixels, then tries the finer steps of one fifth, two fifths and one half. For example,
        // with minScaleSize 30, if 10000 bp maps to 20 pt the loop stops at 100000; if 20000 bp
        // then maps to 40 pt, which exceeds 30, the step becomes 20000.
        while(zoom.bp2pt(scaleBp)<minScaleSize)
            scaleBp*=10;
        if(zoom.bp2pt(scaleBp/5)>minScaleSize)
            scaleBp/=5;
        else if(zoom.bp2pt(2*scaleBp/5)>minScaleSize)
            scaleBp=2*scaleBp/5;
        else if(zoom.bp2pt(scaleBp/2)>minScaleSize)
            scaleBp/=2;

        // First tick is the smallest multiple of scaleBp at or after startBp. floorDiv keeps this
        // right for negative starts: startBp -5000 with step 20000 gives -20000, then +20000 gives
        // 0. A start of 25000 gives 40000, and a start of exactly 40000 stays 40000.
        int firstIndexBp=Math.floorDiv(startBp,scaleBp)*scaleBp;
        if((startBp%scaleBp)!=0)
            firstIndexBp+=scaleBp;

        // Axis line runs through the middle of the tick marks.
        g2d.drawLine(0,roof+fontSize+coordinateWidth/2,getWidth(),roof+fontSize+coordinateWidth/2);

        for(int i=0;zoom.bp2pt(firstIndexBp+scaleBp*i-startBp)<getWidth();i++)
        {
            g2d.drawLine(zoom.bp2pt(firstIndexBp+scaleBp*i-startBp),roof+fontSize,
                                                       zoom.bp2pt(firstIndexBp+scaleBp*i-startBp),roof+fontSize+coordinateWidth);
            // Exact millions print as M and everything else as truncated thousands, so 1500000
            // prints as 1500K.
            if((firstIndexBp+scaleBp*i)%1000000==0)
                g2d.drawString((firstIndexBp+scaleBp*i)/1000000+"M",zoom.bp2pt(firstIndexBp+scaleBp*i-startBp),roof+fontSize);
            else
                g2d.drawString((firstIndexBp+scaleBp*i)/basicUnit+"K",zoom.bp2pt(firstIndexBp+scaleBp*i-startBp),roof+fontSize);

        }

    }

    private void drawChromosomeShape(Graphics2D g2d)
    {
        g2d.setColor(bandColor);
        g2d.setFont(font);

        // Outlines the whole chromosome, shifted left by startBp in pixels so it lines up with the
        // scale; the parts outside the panel are clipped by Graphics.
        g2d.drawRect(0-zoom.bp2pt(startBp),roof+fontSize+coordinateWidth+5+2,
                     zoom.bp2pt(chr.getLength()),bandWidth);

    }

    private void drawMarkers(Graphics2D g2d)
    {
        int stopBp=getStopBp();
        // Colors are drawn from the last slot to the first. Each outline starts one pixel above
        // the band and is j pixels taller, so every color's bottom edge sits one row lower than
        // the previous one. Lower-index colors are painted later and end up on top.
        for(int j=feasibleColorList.getItemCount()-1;j>=0;j--)
        {
            for(Iterator iterator=chr.getIntervalSet().iterator();iterator.hasNext();)
            {
                IntegerInterval ii=(IntegerInterval)iterator.next();
                // Overlaps the view if the start lies inside it, the stop lies inside it, or the
                // interval covers the whole view.
                if(((startBp<=ii.getStart() && ii.getStart()<=stopBp) ||
                    (startBp<=ii.getStop() && ii.getStop()<=stopBp) ||
                    (ii.getStart()<=startBp && stopBp<=ii.getStop()) ) &&
                   coloredMarkers[j].contains(ii))
                {
                    g2d.setColor((Color)feasibleColorList.getItemAt(j));
                    g2d.drawRect(zoom.bp2pt(ii.getStart()-startBp),roof+fontSize+coordinateWidth+5+2-1,zoom.bp2pt(ii.length()),1+bandWidth+j+1);
                }
            }
        }
    }
    private void drawLabels(Graphics2D g2d)
    {
        g2d.setFont(font);
        FontMetrics metrics=g2d.getFontMetrics();

        for(Iterator iteratorI=labelIndicatorLength.keySet().iterator();iteratorI.hasNext();)
        {
            IntegerInterval iiPt=(IntegerInterval)iteratorI.next();
            if(iiPt==null)
                continue;
            IntegerInterval iiBp=(IntegerInterval)iiPt.getUserObject();
            int indicatorLength=((Integer)labelIndicatorLength.get(iiPt)).intValue();
            int j;
            // Finds the highest color slot containing the interval, so the indicator begins under
            // that color's bottom edge; with no color j ends at -1.
            for(j=feasibleColorList.getItemCount()-1;j>=0;j--)
            {
                if(coloredMarkers[j].contains(iiBp))
                    break;
            }

            g2d.setColor(indicatorColor);
            // Indicator runs from the band down to just above its label's row. With fontSize 10, a
            // label on row 0 has its baseline 12 px below the marker area and row 2 has it 36 px
            // below.
            g2d.drawLine(iiPt.getStart()+2,roof+fontSize+coordinateWidth+5+2+bandWidth+j+1,
                                    iiPt.getStart()+2,roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                                    (2+fontSize)*(indicatorLength+1)-fontSize);
        }

        //draw labels

        for(Iterator iteratorI=labelIndicatorLength.keySet().iterator();iteratorI.hasNext();)
        {
            IntegerInterval iiPt=(IntegerInterval)iteratorI.next();
            if(iiPt==null)
                continue;
            IntegerInterval iiBp=(IntegerInterval)iiPt.getUserObject();
            int indicatorLength=((Integer)labelIndicatorLength.get(iiPt)).intValue();
            g2d.setColor(labelColor);
            g2d.drawString(iiBp.getUserObject().toString(),iiPt.getStart()+2,
                                        roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                                        (2+fontSize)*(indicatorLength+1));

            // After the text and a 2 px gap, adds one fontSize square per color containing the
            // interval, in slot order. getIndicatorLengthsByRange reserved room for these squares
            // when it sized the footprint.
            int colorCnt=0;
            for(int j=0;j<coloredMarkers.length;j++)
                if(coloredMarkers[j].contains(iiBp))
                {
                    g2d.setColor((Color)feasibleColorList.getItemAt(j));
                    g2d.fillRect(iiPt.getStart()+2+metrics.stringWidth(iiBp.getUserObject().toString())+2+colorCnt*fontSize,
                                 roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                                 (2+fontSize)*(indicatorLength+1)-fontSize,
                                 fontSize,fontSize);
                    colorCnt++;
                }
        }

    }
    private void drawDragRect(Graphics2D g2d)
    {
        if(!mouseAdapter.isInDrag())
            return;

        // Dashed pattern of a 10 px dash, 4 px gap, 4 px dash and 4 px gap, keeping the default
        // stroke's width, caps, joins and miter limit.
        float[] dashPattern={10,4,4,4};
        BasicStroke defaultStroke=new BasicStroke();
        g2d.setColor(dragRectColor);
        g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth(),defaultStroke.getEndCap(),
                defaultStroke.getLineJoin(),defaultStroke.getMiterLimit(),dashPattern,0));

        Rectangle dragRect=mouseAdapter.getDragRect();
        g2d.draw(dragRect);
    }

    public int getStartBp()
    {
        return startBp;
    }
    public int getStopBp()
    {
        // Last visible bp: the bp reached one pixel past the right edge, minus one.
        return startBp+zoom.pt2bp(getWidth()+1)-1;
    }

    public void mouseMoved(MouseEvent e)
    {
        int x=e.getX();
        int y=e.getY();

        String defaultToolTip="mouse drag across chromosome for (de-)labeling";
        FontMetrics metrics=this.getFontMetrics(font);

        // Three vertical zones: the tick row, the band, and everything below, which is searched
        // for a label box.
        if(roof+fontSize<=y && y<=roof+fontSize+coordinateWidth)
            setToolTipText("double click to re-center");
        else if(roof+fontSize+coordinateWidth+5+2<=y &&
           y<=roof+fontSize+coordinateWidth+5+2+bandWidth)
        {
            // Base-pair range covered by the single pixel column under the cursor; only intervals
            // with a user object are listed in the tooltip.
            Set set=chr.intersectedIntervals(startBp+zoom.pt2bp(x),startBp+zoom.pt2bp(x+1)-1);
            String toolTipStr="<html>";
            int cnt=0;
            for(Iterator iterator=set.iterator();iterator.hasNext();)
            {
                IntegerInterval ii=(IntegerInterval)iterator.next();
                if(ii.getUserObject()!=null)
                {
                    toolTipStr+=ii.getUserObject().toString()+"<br>";
                    cnt++;
                }
            }
            toolTipStr+="double-click to label</html>";
            if(cnt>0)
                setToolTipText(toolTipStr);
            else
                setToolTipText(defaultToolTip);
        }
        else
        {
            for(Iterator iteratorI=labelIndicatorLength.keySet().iterator();iteratorI.hasNext();)
            {
                IntegerInterval iiPt=(IntegerInterval)iteratorI.next();
                if(iiPt==null)
                    continue;
                IntegerInterval iiBp=(IntegerInterval)iiPt.getUserObject();
                int indicatorLength=((Integer)labelIndicatorLength.get(iiPt)).intValue();
                // A label box spans from x1 to x3, 2 px inside each end of the footprint. Up to x2
                // is the text, which de-labels on double click; beyond x2 are the color squares,
                // which show the tree path.
                int x1=iiPt.getStart()+2;
                int x2=x1+metrics.stringWidth(iiBp.getUserObject().toString())+2;
                int x3=iiPt.getStop()-2;
                int y1=roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                  (2+fontSize)*(indicatorLength+1)-fontSize;
                int y2=y1+fontSize;
                if(y1<=y && y<=y2 && x1<=x && x<=x3)
                {
                    if(x>x2)
                    {
                        UserNode userNode=(UserNode)iiBp.getUserObject();
                        DefaultMutableTreeNode node=(DefaultMutableTreeNode)userNode.getHostObject();
                        String toolTipStr="";
                        // Walks parent nodes up to the root, prepending each UserNode name, so the
                        // tooltip lists the path from the top down with the root itself left out.
                        while(!node.isRoot())
                        {
                            toolTipStr=userNode.getNodeName()+"<br>"+toolTipStr;
                            node=(DefaultMutableTreeNode)node.getParent();
                            userNode=(UserNode)node.getUserObject();
                        }
                        toolTipStr="<html>"+toolTipStr+"double-click to goto</html>";
                        setToolTipText(toolTipStr);
                    }
                    else setToolTipText("double-click to de-label");
                    // Stops at the first label box hit, so overlapping boxes resolve in map
                    // iteration order.
                    return;
                }
            }

            setToolTipText(defaultToolTip);

        }
    }
    public void doubleClick(MouseEvent e)
    {
        int x=e.getX();
        int y=e.getY();

        FontMetrics metrics=this.getFontMetrics(font);
        if(roof+fontSize<=y && y<=roof+fontSize+coordinateWidth)
        {
            // Recenters on the clicked bp: the start moves by the bp distance between the click
            // and the panel's middle. With 100 bp per pixel, a width of 800 and a click at x=600,
            // the start grows by 60000-40000=20000.
            startBp=startBp+zoom.pt2bp(x)-zoom.pt2bp(getWidth()/2);
            updateUI();
            computeHeight();
            owner.ownerPanelUpdateUI();
        }
        else if(roof+fontSize+coordinateWidth+5+2<=y &&
           y<=roof+fontSize+coordinateWidth+5+2+bandWidth)
        {
            // Labels every named interval under the clicked pixel column, the same set the band
            // tooltip lists.
            Set set=chr.intersectedIntervals(startBp+zoom.pt2bp(x),startBp+zoom.pt2bp(x+1)-1);
            IntegerInterval ii=null;
            for(Iterator iterator=set.iterator();iterator.hasNext();)
            {
                ii=(IntegerInterval)iterator.next();
                if(ii.getUserObject()!=null)
                    labelSet.add(ii);
            }
            computeHeight();
            updateUI();
        }
        else
        {
            for(Iterator iteratorI=labelIndicatorLength.keySet().iterator();iteratorI.hasNext();)
            {
                IntegerInterval iiPt=(IntegerInterval)iteratorI.next();
                if(iiPt==null)
                    continue;
                IntegerInterval iiBp=(IntegerInterval)iiPt.getUserObject();
                int indicatorLength=((Integer)labelIndicatorLength.get(iiPt)).intValue();
                int x1=iiPt.getStart()+2;
                int x2=x1+metrics.stringWidth(iiBp.getUserObject().toString())+2;
                int x3=iiPt.getStop()-2;
                int y1=roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                  (2+fontSize)*(indicatorLength+1)-fontSize;
                int y2=y1+fontSize;
                if(y1<=y && y<=y2 && x1<=x && x<=x3)
                {
                    if(x>x2)
                    {
                        GobuFrame gobuFrame=owner.gobuFrame;
                        UserNode userNode=(UserNode)iiBp.getUserObject();
                        // Looks up the node with the same path string in the frame's jTreeMid; if
                        // none is found, nothing happens. Otherwise it is selected, scrolled into
                        // view and the frame is shown.
                        DefaultMutableTreeNode node=GobuTreeUtility.getNodeFromPathString((DefaultMutableTreeNode)gobuFrame.jTreeMid.getModel().getRoot(),
                                                         GobuTreeUtility.getPathString((DefaultMutableTreeNode)userNode.getHostObject()));
                        if(node!=null)
                        {
                            gobuFrame.jTreeMid.setSelectionPath(new TreePath(node.getPath()));
                            gobuFrame.jTreeMid.scrollPathToVisible(new TreePath(node.getPath()));
                            gobuFrame.setVisible(true);
                        }
                    }
                    else
                    {
                        // Removes the label; the layout must be rebuilt before the next paint, or
                        // the stale box would still be drawn.
                        labelSet.remove(iiBp);
                        computeHeight();
                        updateUI();
                    }
                    return;
                }
            }
        }
    }
    public void computeHeight()
    {
        // Same bound as getStopBp, rebuilt from the current width so that a resize, recenter or
        // zoom takes effect.
        int stopBp=startBp+zoom.pt2bp(getWidth()+1)-1;
        labelIndicatorLength=getIndicatorLengthsByRange(startBp,stopBp);
        int maxIndicatorLength=((Integer)labelIndicatorLength.get(null)).intValue();

        // Preferred height grows with the deepest label row, keeping the current width, so an
        // enclosing container can make room for every row.
        setPreferredSize(new Dimension(getWidth(),
                         roof+fontSize+coordinateWidth+5+2+bandWidth+feasibleColorList.getItemCount()+5+
                         (2+fontSize)*(maxIndicatorLength+1)+floor));
    }

    private Map getIndicatorLengthsByRange(int start,int stop)
    {
        int maxIndicatorLength=0;

        FontMetrics metrics=this.getFontMetrics(font);

        // Labeled intervals are gathered into a set bounded by start and stop, and the kept ones
        // are visited in the TreeSet's order. Pixel footprints go into a second set spanning the
        // panel width.
        RangedIntegerIntervalSet visibleLabelHolderBpScale=new RangedIntegerIntervalSet(start,stop,true);
        RangedIntegerIntervalSet visibleLabelHolderPtScale=new RangedIntegerIntervalSet(0,getWidth());

        Map indicatorLengths=new HashMap();

        visibleLabelHolderBpScale.setIntervalSet(new TreeSet());
        for(Iterator iteratorJ=labelSet.iterator();iteratorJ.hasNext();)
            visibleLabelHolderBpScale.addInterval((IntegerInterval)iteratorJ.next());

        for(Iterator iteratorJ=visibleLabelHolderBpScale.getIntervalSet().iterator();iteratorJ.hasNext();)
        {
            IntegerInterval iiBp=(IntegerInterval)iteratorJ.next();
            int colorCnt=0;
            for(int i=0;i<coloredMarkers.length;i++)
            {
                if(coloredMarkers[i].contains(iiBp))
                    colorCnt++;
            }

            // The footprint starts 2 px left of the interval's start pixel and ends after the text
            // and the color squares. With a start pixel of 100, text 40 px wide, two colors and
            // fontSize 10, it spans 98 to 164.
            IntegerInterval iiPt1=new IntegerInterval(zoom.bp2pt(iiBp.getStart()-start)-2,
                                                     zoom.bp2pt(iiBp.getStart()-start)+2+
                                                     metrics.stringWidth(iiBp.getUserObject().toString())+2+
                                                     fontSize*colorCnt,
                                                     iiBp);
            Set intersectSet=visibleLabelHolderPtScale.intersectedIntervals(iiPt1.getStart(),iiPt1.getStop());
            int indicatorLength=0;
            // Greedy stacking: each label takes the lowest row not held by an already placed
            // footprint that it overlaps. If A is on row 0 and B overlaps A, B gets row 1; a later
            // C overlapping only B gets row 0.
            while(true)
            {
                //take the lowest level not already used by an overlapping label
                boolean levelFree=true;
                for(Iterator iteratorI=intersectSet.iterator();iteratorI.hasNext();)
                {
                    IntegerInterval iiPt2=(IntegerInterval)iteratorI.next();
                    if(((Integer)indicatorLengths.get(iiPt2)).intValue()==indicatorLength)
                        levelFree=false;
                }
                if(levelFree)
                {
                    visibleLabelHolderPtScale.addInterval(iiPt1);
                    indicatorLengths.put(iiPt1,new Integer(indicatorLength));
                    maxIndicatorLength=maxIndicatorLength>indicatorLength?maxIndicatorLength:indicatorLength;
                    break;
                }
                else
                    indicatorLength++;
            }
        }

        // Stores the deepest row under the null key for computeHeight; the other readers skip it.
        indicatorLengths.put(null,new Integer(maxIndicatorLength));

        return indicatorLengths;

    }

    public void zoomIn()
    {
        //shift the start so that the view center stays in place after zooming
        startBp+=zoom.pt2bp(getWidth())/4;
        zoom.zoomIn(2);
        updateUI();
    }
    public void zoomOut()
    {
        // Moves the start back by the bp of half the width. If 100000 bp become 200000, the start
        // moves by 50000 and the center is kept.
        startBp-=zoom.pt2bp(getWidth()/2);
        zoom.zoomOut(2);
        updateUI();
    }
    public void clearLabels()
    {
        // Only empties labelSet; labelIndicatorLength, which painting reads, changes at the next
        // computeHeight call.
        labelSet.clear();
    }
    public void dragEnd()
    {
        Rectangle dragRect=mouseAdapter.getDragRect();
        int x1=dragRect.x;
        int y1=dragRect.y;
        int x2=x1+dragRect.width;
        int y2=y1+dragRect.height;

        // The popup is offered only when the rectangle crosses the band completely, with its top
        // above the band and its bottom below it; any other drag just ends drag mode.
        if( !(y1<roof+fontSize+coordinateWidth+5+2 &&
           roof+fontSize+coordinateWidth+5+2+bandWidth<y2))
        {
            mouseAdapter.setInDrag(false);
            updateUI();
            return;
        }
        // Shown at the rectangle's right edge, one pixel below its top; closing it clears drag
        // mode through the popup listener.
        dragPopup.show(this,x2,y1+1);
    }
    private void dragLabel()
    {
        Rectangle dragRect=mouseAdapter.getDragRect();
        int x1=dragRect.x;
        int x2=x1+dragRect.width;
        // Converts the rectangle's pixel columns x1 to x2, inclusive, into a bp range, using the
        // same conversion as the band tooltip.
        int start=startBp+zoom.pt2bp(x1);
        int stop=startBp+zoom.pt2bp(x2+1)-1;
        Set set=chr.intersectedIntervals(start,stop);
        for(Iterator iterator=set.iterator(); iterator.hasNext(); )
        {
            IntegerInterval ii=(IntegerInterval)iterator.next();
            if(ii.getUserObject()!=null) labelSet.add(ii); //feasible display
        }
        computeHeight();
        updateUI();
    }

    private void dragDeLabel()
    {
        Rectangle dragRect=mouseAdapter.getDragRect();
        int x1=dragRect.x;
        int x2=x1+dragRect.width;
        int start=startBp+zoom.pt2bp(x1);
        int stop=startBp+zoom.pt2bp(x2+1)-1;
        Set set=chr.intersectedIntervals(start,stop);
        // Removes every interval in the range; intervals without a user object were never in
        // labelSet, so removing them has no effect.
        labelSet.removeAll(set);
        computeHeight();
        updateUI();
    }

}
