// Stand-in for the host program's user tree: a tree of UserNodes.
package bio301.goutil.gobu;

import javax.swing.tree.DefaultMutableTreeNode;

public class UserTree {
  private DefaultMutableTreeNode treeRoot;

  public UserTree(DefaultMutableTreeNode treeRoot) {
    this.treeRoot = treeRoot;
  }

  public DefaultMutableTreeNode getTreeRoot() {
    return treeRoot;
  }
}
