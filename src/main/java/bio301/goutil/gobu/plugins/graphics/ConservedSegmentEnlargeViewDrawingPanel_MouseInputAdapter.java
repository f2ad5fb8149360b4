package bio301.goutil.gobu.plugins.graphics;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/** This class controls mouse interactions for the ConservedSegmentEnlargeView.
 */
class ConservedSegmentEnlargeViewDrawingPanel_MouseInputAdapter extends MouseInputAdapter {
  private ConservedSegmentEnlargeViewDrawingPanel owner;
  private int pressX = 0;
  private int pressY = 0;
  private int releaseX = 0;
  private int releaseY = 0;
  /**
   * Set by any drag event. Only setInDrag clears it; a release does not.
   */
  private boolean inDrag = false;

  /** ConservedSegmentEnlargeViewDrawingPanel_MouseInputAdapter constructor.
   * @param owner The container (ConservedSegmentEnlargeViewDrawingPanel).
   */
  public ConservedSegmentEnlargeViewDrawingPanel_MouseInputAdapter(ConservedSegmentEnlargeViewDrawingPanel owner) {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      owner.doubleClick(e);
    }
  }

  public void mouseMoved(MouseEvent e) {
    owner.mouseMoved(e);
  }

  public void mouseDragged(MouseEvent e) {
    inDrag = true;
    releaseX = e.getX();
    releaseY = e.getY();
    owner.updateUI();
  }

  /** Get the drag rectangle.
   * @return A rectangle.
   */
  public Rectangle getDragRect() {
    int x1 = (pressX <= releaseX) ? pressX : releaseX;
    int x2 = (pressX <= releaseX) ? releaseX : pressX;
    int y1 = (pressY <= releaseY) ? pressY : releaseY;
    int y2 = (pressY <= releaseY) ? releaseY : pressY;
    // The corners are sorted so width and height are never negative. Press (50,40) and release
    // (10,70) give x 10, y 40, width 40, height 30.
    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }

  /** Returns if this object is undergoing mouse dragging.
   * @return A boolean value.
   */
  public boolean isInDrag() {
    return inDrag;
  }

  /** Set if the object is undergoing mouse dragging.
   * @param val True is for setting current status to dragging.
   */
  public void setInDrag(boolean val) {
    inDrag = val;
  }

  /** Returns if the object is being dragged forward.  When the mouse is dragged forward, this
   * method returns true, otherwise false.
   * @return A boolean value.
   */
  public boolean isForwardDrag() {
    // A drag with no horizontal movement counts as neither forward nor backward.
    if (inDrag && releaseX > pressX) {
      return true;
    } else {
      return false;
    }
  }

  /** Returns if the object is being dragged backward (left/westward).  When the mouse is dragged
   * backward, this method returns true, otherwise false.
   * @return A boolean value.
   */
  public boolean isBackwardDrag() {
    if (inDrag && releaseX < pressX) {
      return true;
    } else {
      return false;
    }
  }

  public void mousePressed(MouseEvent e) {
    // The release point starts equal to the press point, so getDragRect stays empty until the
    // mouse actually moves.
    releaseX = pressX = e.getX();
    releaseY = pressY = e.getY();
  }

  public void mouseReleased(MouseEvent e) {
    releaseX = e.getX();
    releaseY = e.getY();
    // A press and release at the same point is a click, not a drag, so dragEnd is not called.
    if (pressX != releaseX || pressY != releaseY) {
      owner.dragEnd();
    }
  }
}
