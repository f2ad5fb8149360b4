/*
 * Plugin that opens the conserved segment control window and keeps its views marked with LOC
 * nodes. The control window is created lazily by whichever entry point runs first, and later calls
 * reuse it. Both listener callbacks do nothing while that window is still null.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuTreeUtility;
import bio301.goutil.gobu.UserNode;
import bio301.goutil.gobu.plugin.GobuPlugin01Adapter;
import bio301.goutil.gobu.plugin.PropertyEvent;
import bio301.goutil.gobu.plugin.PropertyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * title:        ConservedSegmentViewPlugin
 * description:  GobuPlugin of View Conserved Segment
 */
public class ConservedSegmentViewPlugin
    extends GobuPlugin01Adapter {
  /**
   * Null until the menu or the popup action first runs, and reused after that.
   */
  private ConservedSegmentViewControlWindow controlFrame;

  /**
   * ConservedSegmentViewPlugin
   */
  public ConservedSegmentViewPlugin() {
    super();
    // Run at construction and again before each creation of the control window; a failure to set
    // the look and feel only prints a stack trace.
    preDisplaySetup();
    menuName = "Conserved Segment View";
    userPopupMenuName = "Conserved Segment Drawing";

  }

  /**
   * preDisplaySetup
   */
  private void preDisplaySetup() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    System.gc();
  }

  /**
   * launch
   */
  public void userPopupMenuLaunch() {
    // Acts on the node selected in the middle tree; nothing happens when no node is selected.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) gobuFrame.
                                  jTreeMid.getLastSelectedPathComponent();
    if (node != null) {
      if (controlFrame == null) {
        preDisplaySetup();
        controlFrame = new ConservedSegmentViewControlWindow(gobuFrame);
      }
      // Searches only the subtree under the selection, and the markers go to every created view
      // without a live check.
      Map map = GobuTreeUtility.
                searchSubUserTreeForSameTypeWithType(node,
          "LOC", new UserNode("RP", "dummy"), 0);
      controlFrame.insertMarker(map);
      controlFrame.updateViewers();
    }

  }

  public void menuLaunch() {
    if (controlFrame == null) {
      preDisplaySetup();
      controlFrame = new ConservedSegmentViewControlWindow(gobuFrame);
    }
    controlFrame.setVisible(true);
    // recall reaches only the views that are already created and visible, so this step by itself
    // opens no new view.
    controlFrame.recall();
    controlFrame.setVisible(true);
  }

  /**
   * getListenerPropertyPairs
   *
   * @return Map
   */
  public Map getListenerPropertyPairs() {
    Map map = new HashMap();
    { //for LOC
      // A LOC property change collects the LOC nodes under the changed node and sends them only to
      // live views.
      map.put(new PropertyListener() {
        public void propertyChanged(PropertyEvent pe) {
          DefaultMutableTreeNode node = pe.getNode();
          if (node != null) {
            if (controlFrame == null) {
              return;
            }
            Map map = GobuTreeUtility.searchSubUserTreeForSameTypeWithType(
                node, "LOC",
                new UserNode("RP",
                "dummy"), 0);
            controlFrame.insertMarker(map, true);
            controlFrame.updateViewers();
          }

        }
      }
      , "LOC");
    }
    return map;
  }

  /**
   * getGoPropertyListeners
   *
   * @return ArrayList
   */
  public ArrayList getGoPropertyListeners() {
    ArrayList listeners = new ArrayList();
    { //for GO
      listeners.add(new PropertyListener() {
        public void propertyChanged(PropertyEvent pe) {
          // The guards ignore a null node, a window that does not exist yet, and any node whose
          // path string does not start with "GO Root".
          if(pe.getNode()==null) return;
          if (controlFrame == null) {
            return;
          }

          if (!GobuTreeUtility.getPathString(pe.getNode()).startsWith(
              "GO Root")) {
            return;
          }

          // Unlike the LOC listener, this one scans the whole middle tree from its root and not
          // only the changed node.
          Map
              map = GobuTreeUtility.
              searchSubUserTreeForSameTypeWithType( (DefaultMutableTreeNode)
              gobuFrame.jTreeMid.getModel().getRoot(),
              "LOC", new UserNode("RP",
              "dummy"),
              0);
          controlFrame.insertMarker(map, true);
          controlFrame.updateViewers();
        }
      });
    }
    return listeners;
  }
}
