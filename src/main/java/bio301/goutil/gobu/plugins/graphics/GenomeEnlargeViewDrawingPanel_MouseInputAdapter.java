package bio301.goutil.gobu.plugins.graphics;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class GenomeEnlargeViewDrawingPanel_MouseInputAdapter extends MouseInputAdapter
{
    private GenomeEnlargeViewDrawingPanel owner;

    private int pressX=0;
    private int pressY=0;
    private int releaseX=0;
    private int releaseY=0;

    private boolean inDrag=false;

    /**
     * Constructor
     * @param owner GenomeEnlargeViewDrawingPanel
     */
    public GenomeEnlargeViewDrawingPanel_MouseInputAdapter(GenomeEnlargeViewDrawingPanel owner)
    {
        this.owner=owner;
    }
    /**
     * Mouse Clicked Event
     *
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only double clicks are forwarded. Single clicks do nothing.
        if(e.getClickCount()==2)
            owner.doubleClick(e);
    }

    /**
     * mouse move event
     * @param e MouseEvent
     */
    public void mouseMoved(MouseEvent e)
    {
        owner.mouseMoved(e);
    }

    /**
     * Mouse Drag Event
     *
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e)
    {
        // inDrag stays true after release, so the rectangle stays drawn while the popup is open.
        inDrag=true;
        releaseX=e.getX();
        releaseY=e.getY();
        owner.updateUI();
    }

    /**
     * get drag rectangle
     * @return Rectangle
     */
    public Rectangle getDragRect()
    {
        // Normalised so width and height are non-negative whichever way the mouse was dragged.
        int x1=pressX<=releaseX?pressX:releaseX;
        int x2=pressX<=releaseX?releaseX:pressX;
        int y1=pressY<=releaseY?pressY:releaseY;
        int y2=pressY<=releaseY?releaseY:pressY;
        return new Rectangle(x1,y1,x2-x1,y2-y1);
    }

    /**
     * determines whether it is one dragging event
     * @return boolean
     */
    public boolean isInDrag()
    {
        return inDrag;
    }
    /**
     * set drag event
     * @param val boolean
     */
    public void setInDrag(boolean val)
    {
        inDrag=val;
    }
    /**
     * mouse press event
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e)
    {
        // The release point is reset to the press point, so a click without movement gives an
        // empty rectangle.
        releaseX=pressX=e.getX();
        releaseY=pressY=e.getY();
    }

    /**
     * mouse release event
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e)
    {
        releaseX=e.getX();
        releaseY=e.getY();
        // Releasing where the press happened is not a drag, so dragEnd is skipped.
        if(pressX!=releaseX || pressY!=releaseY)
            owner.dragEnd();
    }

}
