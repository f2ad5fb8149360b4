/*
 * Lists one entry per synteny mapping configuration node found in the config tree and sends marker
 * and refresh calls to the views behind those entries. Each list element is a
 * ConservedSegmentViewStub, which the JList labels with its toString. A stub's view stays null
 * until something calls the stub's recall, and every broadcast method here skips stubs whose view
 * is still null. So markers and updates reach only views that have already been created, and
 * recall goes only to views that are currently visible.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserTree;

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
 * title:        Conserved Segment View ControlWindow
 * description:  Control the view of all Conserved Segment View
 */
class ConservedSegmentViewControlWindow
    extends JFrame {
  /**
   * Holds ConservedSegmentViewStub objects only; every loop below casts the elements to that type.
   */
  private DefaultListModel csNameListModel = new DefaultListModel();
  private JList csNameList = new JList(csNameListModel);
  /**
   * Passed to each stub so that a view created later can reach the main frame.
   */
  private GobuFrame gobuFrame;

  /**
   * ConservedSegmentViewControlWindow
   *
   * @param gobuFrame GobuFrame
   */
  public ConservedSegmentViewControlWindow(GobuFrame gobuFrame) {
    super("Conserved Segment View Control");
    this.gobuFrame = gobuFrame;
    getContentPane().setLayout(new BorderLayout());
    JScrollPane sp = new JScrollPane(csNameList);
    getContentPane().add(sp, BorderLayout.CENTER);
    getContentPane().add(new JLabel(" Views: "), BorderLayout.WEST);
    getContentPane().add(new JLabel("double click to view selected"),
                         BorderLayout.SOUTH);
    // The list is filled once, at construction; config nodes added afterwards do not appear unless
    // this method runs again.
    getConservedSegmentData(gobuFrame.configTree);

    csNameList.setToolTipText("double click for selected view");
    csNameList
        .addMouseListener(new CSNameList_doubleClick(csNameList));
    // Hiding rather than disposing keeps the list and its stubs, together with any views already
    // created, for the next time the window is shown.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    this.setSize(300, 100);
  }

  /**
   * Appends without clearing the model, so a second call on the same tree lists each configuration
   * twice.
   */
  void getConservedSegmentData(UserTree configTree) {

    Map map = GobuTreeUtility.
              searchSubUserTreeForSameTypeWithType(configTree.getTreeRoot(),
        "SyntenyConfig",
        "Synteny Mapping Configurations", 0, new LinkedHashMap(), true);
    // The map's values are cast to Sets of tree nodes, and each node in those sets becomes one
    // stub, added in iteration order.
    Iterator iteratorI = map.values().iterator();
    while (iteratorI.hasNext()) {
      Set set = (Set) iteratorI.next();
      Iterator iteratorJ = set.iterator();
      while (iteratorJ.hasNext()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) iteratorJ.next();
        ConservedSegmentViewStub csvs = new ConservedSegmentViewStub(gobuFrame,
            this,
            node);
        csNameListModel.addElement(csvs);
      }
    }
  }

  /**
   * clearMarkers
   */
  void clearMarkers() {
    // Views that were never opened have nothing to clear and are skipped.
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null) {
        ( (ConservedSegmentViewStub) csNameListModel.get(i)).
            getConservedSegmentView().clearMarkers();
      }
    }
  }

  /**
   * insertMarker
   *
   * @param entry Entry
   */
  public void insertMarker(Map.Entry entry) {
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null) {
        ( (ConservedSegmentViewStub) csNameListModel.get(i)).
            getConservedSegmentView().insertMarker(entry);
      }
    }
  }

  /**
   * insertMarker
   *
   * @param map Map
   * @param careLive boolean
   */
  public void insertMarker(Map map, boolean careLive) {
    // Each stub is looked up again for every check and call; nothing is cached across the loop.
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null) {
        // With careLive true, only views whose isLive() returns true get the markers; with false,
        // every created view gets them, which matches the single-argument overload.
        if (careLive) {
          if ( ( (ConservedSegmentViewStub) csNameListModel.get(i)).
              getConservedSegmentView().isLive()) {
            ( (ConservedSegmentViewStub) csNameListModel.get(i)).
                getConservedSegmentView().insertMarker(map);
          }
        }
        else {
          ( (ConservedSegmentViewStub) csNameListModel.get(i)).
              getConservedSegmentView().insertMarker(map);
        }
      }
    }
  }

  /**
   * insertMarker
   *
   * @param map Map
   */
  public void insertMarker(Map map) {
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null) {
        ( (ConservedSegmentViewStub) csNameListModel.get(i)).
            getConservedSegmentView().insertMarker(map);
      }
    }
  }

  /**
   * updateViewers
   */
  public void updateViewers() {
    // Asks each created view to redraw, usually after markers have been inserted.
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null) {
        ( (ConservedSegmentViewStub) csNameListModel.get(i)).
            getConservedSegmentView().updateView();
      }
    }
  }

  /**
   * A view must already exist and also be visible to be recalled, so hidden views keep their
   * current state.
   */
  public void recall() {
    for (int i = 0; i < csNameListModel.getSize(); i++) {
      if (((ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView() != null &&
          ( (ConservedSegmentViewStub) csNameListModel.get(i)).
          getConservedSegmentView().isVisible()) {
        ( (ConservedSegmentViewStub) csNameListModel.get(i)).
            getConservedSegmentView().recall();
      }
    }
  }
}
