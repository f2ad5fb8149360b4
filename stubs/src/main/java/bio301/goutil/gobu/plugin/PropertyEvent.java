// Stand-in for the host program's plug-in interface: the event for a selected data node.
package bio301.goutil.gobu.plugin;

import javax.swing.tree.DefaultMutableTreeNode;

public class PropertyEvent {
  private DefaultMutableTreeNode node;

  public PropertyEvent(DefaultMutableTreeNode node) {
    this.node = node;
  }

  public DefaultMutableTreeNode getNode() {
    return node;
  }
}
