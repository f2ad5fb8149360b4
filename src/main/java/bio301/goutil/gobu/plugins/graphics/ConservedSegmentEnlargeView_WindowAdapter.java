package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This class notifies the ConservedSegmentEnlargeView when its window is closed.
 @see ConservedSegmentEnlargeView
 */
class ConservedSegmentEnlargeView_WindowAdapter extends WindowAdapter {
  ConservedSegmentEnlargeView owner;

  /** ConservedSegmentEnlargeView_WindowAdapter constructor.
   * @param owner ConservedSegmentEnlargeView object triggering windowClosed.
   */
  public ConservedSegmentEnlargeView_WindowAdapter(ConservedSegmentEnlargeView owner) {
    super();
    this.owner = owner;
  }

  /**
   * This only fires after dispose. The enlarged view uses DISPOSE_ON_CLOSE, so closing its window
   * reaches here.
   */
  public void windowClosed(WindowEvent e) {
    owner.closed(e);
  }
}
