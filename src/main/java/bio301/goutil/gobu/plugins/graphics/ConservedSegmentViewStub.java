/*
 * Stands in for one conserved segment view in the control window's list: it carries a display
 * label taken from its config node and creates the real view only on the first recall.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.UserNode;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * title:        ConservedSegmentViewStub
 * description:  A Stub of ConservedSegmentView
 */
class ConservedSegmentViewStub {

  /**
   * Frame passed on as the owner when the view is created.
   */
  private JFrame owner;
  /**
   * Stays null until recall runs, which is why the control window checks for null before every
   * call it makes on the view.
   */
  private ConservedSegmentView csv = null;
  private DefaultMutableTreeNode dataRoot;
  private String conservedSegmentViewName;
  private GobuFrame gobuFrame;

  /**
   * ConservedSegmentViewStub
   *
   * @param gobuFrame GobuFrame
   * @param frame JFrame
   * @param dataRoot DefaultMutableTreeNode
   */
  public ConservedSegmentViewStub(GobuFrame gobuFrame, JFrame frame,
                                  DefaultMutableTreeNode dataRoot) {
    UserNode userNode = (UserNode) dataRoot.getUserObject();
    EscapeStringTokenizer est = new EscapeStringTokenizer();
    est.parseSeparate(userNode.getNodeName());
    // The list label is the tokenizer's post string of the node name, not the full name.
    conservedSegmentViewName = est.getPostStr();
    owner = frame;
    this.dataRoot = dataRoot;
    this.gobuFrame = gobuFrame;
  }

  /**
   * getConservedSegmentView
   *
   * @return ConservedSegmentView
   */
  public ConservedSegmentView getConservedSegmentView() {
    return csv;
  }


  /**
   * The view is built the first time this runs, and every later call reuses that same view.
   */
  public void recall() {
    if (csv == null) {
      csv = new ConservedSegmentView(gobuFrame, owner, dataRoot);
    }
    csv.recall();
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    // JList shows this value as the entry's text.
    return conservedSegmentViewName;
  }

}
