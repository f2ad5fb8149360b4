package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This class notifies the GenomeEnlargeView when its window is closed.
 @see GenomeEnlargeView
 */
class GenomeEnlargeView_WindowAdapter extends WindowAdapter {
  GenomeEnlargeView owner;

  public GenomeEnlargeView_WindowAdapter(GenomeEnlargeView owner) {
    super();
    this.owner = owner;
  }

  /**
   * The enlarged view uses DISPOSE_ON_CLOSE, so closing its window reaches here.
   */
  public void windowClosed(WindowEvent e) {
    owner.closed(e);
  }
}
