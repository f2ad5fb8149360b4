/*
 * Keeps an enlarged genome view's drawing panel in step with its window: on each resize it
 * refreshes the owner's panel, stretches the drawing panel to the content pane, and then has the
 * panel recompute its height.
 */
package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GenomeEnlargeView_ComponentAdapter extends ComponentAdapter {
  GenomeEnlargeView owner;
  GenomeEnlargeViewDrawingPanel drawingPanel;
  public GenomeEnlargeView_ComponentAdapter(GenomeEnlargeView owner,
                                            GenomeEnlargeViewDrawingPanel drawingPanel) {
    this.owner = owner;
    this.drawingPanel = drawingPanel;
  }

  public void componentResized(ComponentEvent e) {
    owner.ownerPanelUpdateUI();
    // The panel is sized to the content pane before its height is recomputed.
    drawingPanel.setSize(owner.getContentPane().getSize());
    drawingPanel.computeHeight();
  }
}
