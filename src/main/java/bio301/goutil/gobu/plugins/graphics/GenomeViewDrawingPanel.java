/*
 * Draws one genome as a row of vertical chromosome bars scaled by the zoom, with a scale bar on
 * the left, coloured marker outlines on each bar and numbered dashed boxes for open enlarged
 * views. computeDimension must run after chrList is filled and before painting, because it sets
 * the height, leftSpace, spaceOffset and space that painting and the double-click hit test all
 * reuse. insertMarker turns user nodes into intervals, which are stored on the chromosomes and in
 * the colour set picked in the combo box. remember, rememberClear and clearMarkers keep a snapshot
 * of those sets and restore it. A double click on a bar opens a GenomeEnlargeView under the lowest
 * free number.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ChromosomeID;
import bio301.graphics.ColorListCellRenderer;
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
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GenomeViewDrawingPanel extends JPanel {
    private GenomeView owner;
    /**
     * Shared layout constants in pixels. Every bar's bottom edge sits at
     * drawingPanelHeight-(5+fontSize+floor), which leaves a row for labels under the bars, and
     * roof is the top margin.
     */
    static int roof=10; static int floor=10; static int bandWidth=8; static int fontSize=10; static int scaleRequirement=50;
    private LinkedList tryColors=new LinkedList(Arrays.asList(GraphicsMisc.feasibleColors));
    private Color[] feasibleColors; private Color enlargeViewColor=Color.blue; private Color backGroundColor=Color.white; private Color bandColor=Color.black; private Color defaultColor=Color.red;
    private JComboBox feasibleColorList=new JComboBox(); private int space; private int leftSpace; private int spaceOffset; private int basicUnit; private Font font;
 Zoom zoom; private int drawingPanelHeight; private int drawingPanelWidth;
    ArrayList chrList; HashSet[] rememberedMarkers; HashSet[] coloredMarkers; HashSet[] rememberedColoredMarkers; TreeMap numberedEnlargeViewList;
public GenomeViewDrawingPanel(GenomeView gv){
// The background, enlarge-box and black band colours are taken out of the candidates, so a marker
// never has the same colour as the background, the view boxes or the bar outline.
tryColors.remove(backGroundColor); tryColors.remove(enlargeViewColor); tryColors.remove(Color.black); feasibleColors=(Color[])tryColors.toArray(new Color[tryColors.size()]);
for(int i=0; i<feasibleColors.length; i++) feasibleColorList.addItem(feasibleColors[i]); feasibleColorList.setSelectedItem(defaultColor);
basicUnit=1000000; font=new Font("Arial", Font.PLAIN, fontSize); zoom=new Zoom(200000, 1000, 20000000);
// Slot j of coloredMarkers and rememberedColoredMarkers belongs to combo item j. rememberedMarkers
// starts with length 0, which means no snapshot has been taken yet.
chrList=new ArrayList(); rememberedMarkers=new HashSet[0]; coloredMarkers=new HashSet[feasibleColorList.getItemCount()]; rememberedColoredMarkers=new HashSet[feasibleColorList.getItemCount()];
numberedEnlargeViewList=new TreeMap(); for(int i=0; i<feasibleColorList.getItemCount(); i++){coloredMarkers[i]=new HashSet(); rememberedColoredMarkers[i]=new HashSet();}
owner=gv;
GenomeViewDrawingPanel_MouseInputeAdapter mia=new GenomeViewDrawingPanel_MouseInputeAdapter(this);
addMouseMotionListener(mia); addMouseListener(mia);
ColorListCellRenderer renderer=new ColorListCellRenderer(); renderer.setPreferredSize( new Dimension( 20, 15 )); feasibleColorList.setRenderer(renderer);
}
protected void paintComponent(Graphics g) { 
if(isOpaque()){ g.setColor(backGroundColor); g.fillRect(0, 0, getWidth(), getHeight()); }
Graphics2D g2d = (Graphics2D)g.create();
// Markers are drawn after the bars so their outlines lie on top, and the enlarge boxes are drawn
// last over everything.
drawScale(g2d); drawChromosomeShape(g2d); drawMarkers(g2d); drawEnlargeViews(g2d);
g2d.dispose();
}
private void drawScale(Graphics2D g2d){
g2d.setColor(bandColor); g2d.setFont(font); FontMetrics metrics=g2d.getFontMetrics();
int scaleBp=getScaleBp(metrics, drawingPanelHeight-(roof+5+fontSize+floor));
// Segments scaleBp long are stacked upward from the baseline for as long as the top of the next
// one stays inside the drawable height. Odd-numbered segments are filled, which gives the bar its
// alternating pattern.
for(int i=0; (zoom.bp2pt(scaleBp*(i+1))<(drawingPanelHeight-(roof+5+fontSize+floor))); i++){
g2d.drawRect(leftSpace/2-bandWidth/4, drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(scaleBp*(i+1)), bandWidth/2, zoom.bp2pt(scaleBp));
if(i%2==1) g2d.fillRect(leftSpace/2-bandWidth/4, drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(scaleBp*(i+1)), bandWidth/2, zoom.bp2pt(scaleBp));
}
// scaleBp is always a whole multiple of 1,000,000 (see getScaleBp), so the label is a whole number
// of megabases.
g2d.drawString(scaleBp/1000000+"M", leftSpace/2-metrics.stringWidth(scaleBp/1000000+"M")/2, drawingPanelHeight-floor);
}
private void drawChromosomeShape(Graphics2D g2d){
g2d.setColor(bandColor); g2d.setFont(font);
//draw chromosome shape
for(int i=0; i<chrList.size(); i++){
ChromosomeID chr=(ChromosomeID)chrList.get(i);
// Column i starts at leftSpace+i*space+spaceOffset, and the bar rises from the baseline by the
// length of the chromosome in zoomed pixels.
g2d.drawRect(leftSpace+i*space+spaceOffset, drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(chr.getLength()), bandWidth, zoom.bp2pt(chr.getLength()));
g2d.drawString(chr.chrName, leftSpace+i*space+spaceOffset, drawingPanelHeight-floor);
}
}
private void drawMarkers(Graphics2D g2d){
for(int i=0; i<chrList.size(); i++){ 
ChromosomeID chr=(ChromosomeID)chrList.get(i);
// Colours are walked from the last index to the first. An interval in several colour sets gets one
// outline per colour, with width 2+bandWidth+j. With bandWidth 8, colour 0 is 10 wide and colour 2
// is 12 wide, so the outlines nest and none is hidden.
for(int j=feasibleColorList.getItemCount()-1; j>=0; j--){
Iterator iterator=chr.getIntervalSet().iterator();
while(iterator.hasNext()){
IntegerInterval ii=(IntegerInterval)iterator.next();
if(!coloredMarkers[j].contains(ii)) continue;
g2d.setColor((Color)feasibleColorList.getItemAt(j));			
// The rectangle starts 1 pixel left of the bar and reaches from the interval's stop down by its
// length.
g2d.drawRect(leftSpace+i*space+spaceOffset-1, drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(ii.getStop()), 1+bandWidth+j+1, zoom.bp2pt(ii.length()));  
}
}
}
}
private void drawEnlargeViews(Graphics2D g2d){
g2d.setFont(font); FontMetrics metrics=g2d.getFontMetrics();
BasicStroke defaultStroke=new BasicStroke();
float[] dashPattern = {10f,4f,4f,4f};
g2d.setColor(enlargeViewColor);
// Copies the default stroke's width, caps and joins, and adds a dash of 10 on, 4 off, 4 on, 4 off.
// The stroke ends with the disposed copy of the graphics made in paintComponent.
g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth(), defaultStroke.getEndCap(), defaultStroke.getLineJoin(), defaultStroke.getMiterLimit(), dashPattern, 0f));
for(Iterator iterator=numberedEnlargeViewList.keySet().iterator(); iterator.hasNext(); ){
Integer idx=(Integer)iterator.next(); Object item=numberedEnlargeViewList.get(idx);
if(item instanceof GenomeEnlargeView){ GenomeEnlargeView gev=(GenomeEnlargeView)item;
// The box covers the bp range the view is showing. It starts 2 pixels left of the bar and is wide
// enough to hold the widest marker outline. Its number is drawn to its left, just above its top.
g2d.drawRect(leftSpace+chrList.indexOf(gev.chr)*space+spaceOffset-2, drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(gev.getShowingBpStop()), 2+bandWidth+feasibleColorList.getItemCount()+1, zoom.bp2pt(gev.getShowingBpLength()));
g2d.drawString(idx.toString(), leftSpace+chrList.indexOf(gev.chr)*space+spaceOffset-2-metrics.stringWidth(idx.toString()), drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(gev.getShowingBpStop())-1); 
}
}
}
/**
 * Clamps the target pixel size to the range roof to scaleRequirement: a height of 30 gives 30, and
 * a height of 5 gives 10. It then multiplies 1,000,000 by 10, then by 2, while the next step still
 * fits in that size and stays under 1,000,000,000. The result has the form 1M×10^a×2^b.
 */
private int getScaleBp(FontMetrics metrics, int scaleHeight){
int maxScaleSize=(scaleHeight<scaleRequirement)?scaleHeight:scaleRequirement;
maxScaleSize=(maxScaleSize>roof)?maxScaleSize:roof;
int scaleBp=1000000;
while((zoom.bp2pt(scaleBp*10)<maxScaleSize) && (scaleBp*10<1000000000)) scaleBp*=10;
while((zoom.bp2pt(scaleBp*2)<maxScaleSize) && (scaleBp*2<1000000000)) scaleBp*=2;
return scaleBp;
}
public void computeDimension(){
FontMetrics metrics=getFontMetrics(font); int max=0;
int i; for(i=0; i<chrList.size(); i++){
ChromosomeID chr=(ChromosomeID)chrList.get(i);
if(chr.getLength()>max) max=chr.getLength();
}
// A floor of one megabase keeps the panel from collapsing when chrList is empty or every
// chromosome is short.
max=(max>basicUnit)?max:basicUnit;
drawingPanelHeight=roof+zoom.bp2pt(max)+5+fontSize+floor;
int scaleBp=getScaleBp(metrics, drawingPanelHeight-(roof+5+fontSize+floor));
// scaleBp is always divisible by 1,000,000, so the M width below always replaces the K one. That
// matches the M label drawn in drawScale.
if(scaleBp%1000==0) leftSpace=10+metrics.stringWidth(scaleBp/1000+"K");
if(scaleBp%1000000==0) leftSpace=10+metrics.stringWidth(scaleBp/1000000+"M");
max=0;
for(i=0; i<chrList.size(); i++){
ChromosomeID chr=(ChromosomeID)chrList.get(i);
if(metrics.stringWidth(chr.chrName)>max) max=metrics.stringWidth(chr.chrName);
}
spaceOffset=(5>fontSize)?5:fontSize;
// Each column fits the spaceOffset gap, the bar, and one extra pixel per colour for the nested
// outlines. With fontSize 10, bandWidth 8 and 12 colours, that is 10+13+8=31, widened below to the
// longest chromosome name plus 5.
space=spaceOffset+(feasibleColors.length+1)+bandWidth; //bandWidth is ChromosomeID's width
space=(space>max+5)?space:max+5;
drawingPanelWidth=chrList.size()*space+leftSpace;
setPreferredSize(new Dimension(drawingPanelWidth, drawingPanelHeight));
}
/**
 * Puts each chromosome's intervals and each colour set back to the snapshot from remember. If no
 * snapshot exists, the intervals are emptied. rememberedMarkers[i] is read by chrList position, so
 * the list must keep the size and order it had when remember first ran.
 */
public void clearMarkers(){
int i; 
for(i=0; i<chrList.size(); i++){
if(rememberedMarkers.length==0) ((ChromosomeID)chrList.get(i)).getIntervalSet().clear();
else{
((ChromosomeID)chrList.get(i)).getIntervalSet().clear(); ((ChromosomeID)chrList.get(i)).getIntervalSet().addAll(rememberedMarkers[i]);
}
} 
for(i=0; i<coloredMarkers.length; i++){ coloredMarkers[i].clear(); coloredMarkers[i].addAll(rememberedColoredMarkers[i]); }
}
/**
 * The first call makes one set per chromosome. Each call adds to the snapshot and does not replace
 * it, so it keeps growing until rememberClear runs.
 */
public void remember(){ int i;
if(rememberedMarkers.length==0){ rememberedMarkers=new HashSet[chrList.size()]; for(i=0; i<rememberedMarkers.length; i++) rememberedMarkers[i]=new HashSet(); }
for(i=0; i<rememberedMarkers.length; i++) rememberedMarkers[i].addAll(((ChromosomeID)chrList.get(i)).getIntervalSet());
for(i=0; i<rememberedColoredMarkers.length; i++) rememberedColoredMarkers[i].addAll(coloredMarkers[i]);
}
/**
 * Empties the snapshot but keeps the array's length, so a later clearMarkers restores empty sets
 * instead of treating the snapshot as missing.
 */
public void rememberClear(){int i;
for(i=0; i<rememberedColoredMarkers.length; i++) rememberedColoredMarkers[i].clear();
for(i=0; i<rememberedMarkers.length; i++) rememberedMarkers[i].clear();
}
/**
 * Each node name's post part splits on "()@," into start, stop, chromosome and genome name. Nodes
 * for other genomes are skipped. A node with a non-numeric position or too few parts is printed
 * and skipped.
 */
public void insertMarker(Object key,  Set userNodeSet){
EscapeStringTokenizer est=new EscapeStringTokenizer(); int inStart=0; int inStop=0; String inChr, inName; UserNode userNode;
for(Iterator iterator=userNodeSet.iterator(); iterator.hasNext(); ){
// The tokenizer splits on any of "()@,": "100,200@chr1,g1" gives start 100, stop 200, chromosome
// chr1 and genome g1. Any tokens after the fourth are ignored.
userNode=(UserNode)iterator.next(); est.parseSeparate(userNode.getNodeName()); StringTokenizer st=new StringTokenizer(est.getPostStr(), "()@,"); 
try{ inStart=Integer.parseInt(st.nextToken()); inStop=Integer.parseInt(st.nextToken()); inChr=st.nextToken(); inName=st.nextToken(); }
catch(NumberFormatException | NoSuchElementException ex){ System.err.println(getClass().getName()+":"+userNode.getNodeString()); continue; }
if(inName.equals(owner.genomeName)){
for(int i=0; i<chrList.size(); i++){
// A new interval is offered to every chromosome, and chrID.insertMarker decides with inChr whether
// it belongs there. Each interval it accepts also joins the set for the colour selected in the
// combo box at this moment.
IntegerInterval ii=new IntegerInterval(inStart, inStop, key); ChromosomeID chrID=(ChromosomeID)chrList.get(i); 
if(chrID.insertMarker(inChr, ii)) coloredMarkers[feasibleColorList.getSelectedIndex()].add(ii);
}
}
}
}
//---------------------------EVENTS---------------------------------------
public void mouseMoved(MouseEvent e){ int x=e.getX(); int y=e.getY(); int chrIdx; for(chrIdx=0; chrIdx<chrList.size(); chrIdx++){ ChromosomeID chr=(ChromosomeID)chrList.get(chrIdx);  int x1=leftSpace+chrIdx*space+spaceOffset; int x2=x1+bandWidth; int y1=drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(chr.getLength()); int y2=y1+zoom.bp2pt(chr.getLength());  if(x1<=x&&x<=x2&&y1<=y&&y<=y2) break; } if(chrIdx<chrList.size()) setToolTipText("double click to enlarge"); else setToolTipText(null);
} 
/**
 * Uses the same bar hit test as mouseMoved. The window gets the smallest positive number not in
 * use, so keys {1,3} give 2. The bp passed in is the zoomed distance from the baseline up to the
 * click.
 */
void doubleClick(MouseEvent e){ int x=e.getX(); int y=e.getY(); int chrIdx; for(chrIdx=0; chrIdx<chrList.size(); chrIdx++){ ChromosomeID chr=(ChromosomeID)chrList.get(chrIdx);  int x1=leftSpace+chrIdx*space+spaceOffset; int x2=x1+bandWidth; int y1=drawingPanelHeight-(5+fontSize+floor)-zoom.bp2pt(chr.getLength()); int y2=y1+zoom.bp2pt(chr.getLength());  if(x1<=x&&x<=x2&&y1<=y&&y<=y2) break; } if(chrIdx<chrList.size()){ int idx=1; while(numberedEnlargeViewList.containsKey(new Integer(idx))) idx++; numberedEnlargeViewList.put(new Integer(idx), new GenomeEnlargeView(owner, idx, owner.getTitle(), x, y, this, zoom.pt2bp(drawingPanelHeight-y-(5+fontSize+floor)), (ChromosomeID)chrList.get(chrIdx), coloredMarkers, feasibleColorList, zoom)); updateUI(); }
}  
/**
 * The freed number is handed out again by the next doubleClick.
 */
public void removeEnlargeView(int idx){ numberedEnlargeViewList.remove(new Integer(idx)); updateUI(); }
public void recallEnlargeViews(){ Object item; for(Iterator iterator=numberedEnlargeViewList.values().iterator(); iterator.hasNext(); ){ item=iterator.next(); if(item instanceof GenomeEnlargeView) ((GenomeEnlargeView)item).setVisible(true); } }
/**
 * Repaints this panel first, then asks each open enlarged view to refresh itself.
 */
public void updateView(){ updateUI(); Object item; for(Iterator iterator=numberedEnlargeViewList.values().iterator(); iterator.hasNext(); ){ item=iterator.next(); if(item instanceof GenomeEnlargeView) ((GenomeEnlargeView)item).updateView(); } }
/**
 * The enlarged views share this combo box, and its selection sets the colour insertMarker uses.
 */
public JComboBox getColorComboBox(){ return feasibleColorList; }
}
