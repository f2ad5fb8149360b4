package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * title:        Genome View ControlWindow
 * description:  Control the view of all Genome View
 */
class GenomeViewControlWindow
    extends JFrame {
  /**
   * Holds one GenomeViewStub per genome configuration node; the list shows each stub's genome name.
   */
  private DefaultListModel genomeNameListModel = new DefaultListModel();
  private JList genomeNameList = new JList(genomeNameListModel);

  /**
   * GenomeViewControlWindow
   *
   * @param gobuFrame GobuFrame
   */
  public GenomeViewControlWindow(GobuFrame gobuFrame) {
    super("Genome View Control");
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(genomeNameList), BorderLayout.CENTER);
    getContentPane().add(new JLabel(" Views: "), BorderLayout.WEST);
    getContentPane().add(new JLabel("double click to view selected"),
                         BorderLayout.SOUTH);
    Map map = GobuTreeUtility.
              searchSubUserTreeForSameTypeWithType(gobuFrame.configTree.getTreeRoot(),
        "GenomeConfig", "Genome Configurations", 0, new LinkedHashMap(), true);
    Iterator iteratorI = map.values().iterator();
    while (iteratorI.hasNext()) {
      Iterator iteratorJ = ((Set) iteratorI.next()).iterator();
      while (iteratorJ.hasNext()) {
        genomeNameListModel.addElement(new GenomeViewStub(gobuFrame, this,
            (DefaultMutableTreeNode) iteratorJ.next()));
      }
    }

    genomeNameList.setToolTipText("double click for selected view");
    genomeNameList.addMouseListener(new GenomeNameList_doubleClick(genomeNameList));
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    this.setSize(300, 100);
  }

  /**
   * The genome view of list item i, or null when it has never been opened.
   */
  private GenomeView getGenomeView(int i) {
    return ((GenomeViewStub) genomeNameListModel.get(i)).getGenomeView();
  }

  /**
   * insertMarker
   *
   * @param map Map
   * @param careLive boolean
   */
  public void insertMarker(Map map, boolean careLive) {
    for (int i = 0; i < genomeNameListModel.getSize(); i++) {
      // With careLive set, only views reporting isLive get the markers.
      if (getGenomeView(i) != null && (!careLive || getGenomeView(i).isLive())) {
        getGenomeView(i).insertMarker(map);
      }
    }
  }

  /**
   * insertMarker
   *
   * @param map Map
   */
  public void insertMarker(Map map) {
    insertMarker(map, false);
  }

  /**
   * updateViewers
   */
  public void updateViewers() {
    for (int i = 0; i < genomeNameListModel.getSize(); i++) {
      if (getGenomeView(i) != null) {
        getGenomeView(i).updateView();
      }
    }
  }

  public void recall() {
    for (int i = 0; i < genomeNameListModel.getSize(); i++) {
      // Only views that are already built and currently visible are recalled.
      if (getGenomeView(i) != null && getGenomeView(i).isVisible()) {
        getGenomeView(i).recall();
      }
    }
  }
}
