/*
 * On each resize of the enlarge view, refreshes the parent window's drawing panel, then sizes the
 * drawing panel to the dialog's content pane and recomputes its height.
 */
package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ConservedSegmentEnlargeView_ComponentAdapter extends ComponentAdapter {
  ConservedSegmentEnlargeView owner;
  ConservedSegmentEnlargeViewDrawingPanel drawingPanel;
  public ConservedSegmentEnlargeView_ComponentAdapter(ConservedSegmentEnlargeView owner,
                                                      ConservedSegmentEnlargeViewDrawingPanel drawingPanel) {
    this.owner = owner;
    this.drawingPanel = drawingPanel;
  }

  public void componentResized(ComponentEvent e) {
    owner.ownerPanelUpdateUI();
    // The content pane also holds the button bar above the scroll pane.
    drawingPanel.setSize(owner.getContentPane().getSize());
    drawingPanel.computeHeight();
  }
}
