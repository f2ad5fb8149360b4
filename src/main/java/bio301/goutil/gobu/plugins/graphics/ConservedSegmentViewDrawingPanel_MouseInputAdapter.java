/*
 * Passes mouse input from a conserved segment drawing panel back to that panel: double clicks go
 * to its doubleClick method, and every mouse move goes to its mouseMoved method.
 */
package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class ConservedSegmentViewDrawingPanel_MouseInputAdapter
    extends MouseInputAdapter {
  private ConservedSegmentViewDrawingPanel owner;

  /**
   * ConservedSegmentViewDrawingPanel_MouseInputAdapter
   *
   * @param p ConservedSegmentViewDrawingPanel
   */
  public ConservedSegmentViewDrawingPanel_MouseInputAdapter(
      ConservedSegmentViewDrawingPanel p) {
    owner = p;
  }

  /**
   * mouseClicked
   *
   * @param e MouseEvent
   */
  public void mouseClicked(MouseEvent e) {
    // Only a click count of exactly 2 is forwarded, so a triple click (count 3) does nothing here.
    if (e.getClickCount() == 2) {
      owner.doubleClick(e);
    }
  }

  /**
   * mouseMoved
   *
   * @param e MouseEvent
   */
  public void mouseMoved(MouseEvent e) {
    owner.mouseMoved(e);
  }
}
