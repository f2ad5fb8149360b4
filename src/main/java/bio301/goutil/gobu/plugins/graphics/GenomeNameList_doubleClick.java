package bio301.goutil.gobu.plugins.graphics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A double click on the list of genome views recalls the selected view, which its stub builds on
 * the first recall.
 */
class GenomeNameList_doubleClick extends MouseAdapter {
  private JList genomeNameList;

  public GenomeNameList_doubleClick(JList genomeNameList) {
    this.genomeNameList = genomeNameList;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2 && genomeNameList.getSelectedValue() != null) {
      ((GenomeViewStub) genomeNameList.getSelectedValue()).recall();
    }
  }
}
