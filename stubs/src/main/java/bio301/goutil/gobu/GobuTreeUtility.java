// Stand-in for the maker's bio301.goutil.gobu library: searches over trees of UserNodes.
package bio301.goutil.gobu;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every tree node holds a UserNode. The int arguments that callers pass (always 0) are not used.
 */
public class GobuTreeUtility {
  private static String typeOf(DefaultMutableTreeNode node) {
    return ((UserNode) node.getUserObject()).getType();
  }

  /**
   * Maps each node of sameType's type in the subtree of node, node included, to the Set of the
   * UserNodes of type "type" below it.
   */
  public static Map searchSubUserTreeForSameTypeWithType(DefaultMutableTreeNode node, String type,
                                                         UserNode sameType, int flag) {
    return searchSubUserTreeForSameTypeWithType(node, type, sameType.getType(), flag,
                                                new LinkedHashMap(), false);
  }

  /**
   * Fills into with each node of type sameType in the subtree of root, root included, mapped to
   * the Set of the nodes of type "type" below it: tree nodes when treeNodes is set, else UserNodes.
   */
  public static Map searchSubUserTreeForSameTypeWithType(DefaultMutableTreeNode root, String type,
                                                         String sameType, int flag, Map into,
                                                         boolean treeNodes) {
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (typeOf(node).equals(sameType)) {
        into.put(treeNodes ? node : node.getUserObject(), searchSubTree(node, type, treeNodes));
      }
    }
    return into;
  }

  /** The UserNodes of sameType's type in the subtree of node, node included. */
  public static Set searchSubUserTreeForSameType(DefaultMutableTreeNode node, UserNode sameType,
                                                 int flag) {
    Set set = searchSubTree(node, sameType.getType(), false);
    if (typeOf(node).equals(sameType.getType())) set.add(node.getUserObject());
    return set;
  }

  private static Set searchSubTree(DefaultMutableTreeNode node, String type, boolean treeNodes) {
    Set set = new LinkedHashSet();
    for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
      if (child != node && typeOf(child).equals(type)) {
        set.add(treeNodes ? child : child.getUserObject());
      }
    }
    return set;
  }

  /**
   * The nearest ancestor of node whose type is sameType's: its tree node when treeNode is set,
   * else its UserNode; null when there is none.
   */
  public static Object searchAncestorForSameType(DefaultMutableTreeNode node, UserNode sameType,
                                                 boolean treeNode) {
    for (DefaultMutableTreeNode up = (DefaultMutableTreeNode) node.getParent(); up != null;
         up = (DefaultMutableTreeNode) up.getParent()) {
      if (typeOf(up).equals(sameType.getType())) return treeNode ? up : up.getUserObject();
    }
    return null;
  }

  /** The names from the node below the root down to node, one a line. */
  public static String getPathString(DefaultMutableTreeNode node) {
    String path = "";
    for (; !node.isRoot(); node = (DefaultMutableTreeNode) node.getParent()) {
      String name = ((UserNode) node.getUserObject()).getNodeName();
      path = path.length() == 0 ? name : name + "\n" + path;
    }
    return path;
  }

  /** The node under root whose getPathString is path, or null. */
  public static DefaultMutableTreeNode getNodeFromPathString(DefaultMutableTreeNode root,
                                                             String path) {
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (getPathString(node).equals(path)) return node;
    }
    return null;
  }
}
