package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A double click on the list of conserved segment views recalls the selected view, which its stub
 * builds on the first recall.
 */
class CSNameList_doubleClick extends MouseAdapter {
  private JList csNameList;

  public CSNameList_doubleClick(JList csNameList) {
    this.csNameList = csNameList;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2 && csNameList.getSelectedValue() != null) {
      ((ConservedSegmentViewStub) csNameList.getSelectedValue()).recall();
    }
  }
}
