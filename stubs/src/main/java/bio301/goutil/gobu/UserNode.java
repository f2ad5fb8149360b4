// Stand-in for the maker's bio301.goutil.gobu library: the user object of a data tree node.
package bio301.goutil.gobu;

/**
 * A named node of a given type. A node read from a tree file has the pre part of its name as its
 * type; new UserNode("RP", "dummy") is a template that stands for the type "RP" in searches.
 */
public class UserNode {
  private String type;
  private String name;
  private Object hostObject;

  public UserNode(String type, String name) {
    this.type = type;
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public String getNodeName() {
    return name;
  }

  public String getNodeString() {
    return type + "|" + name;
  }

  /** The tree node that holds this user node. */
  public Object getHostObject() {
    return hostObject;
  }

  public void setHostObject(Object hostObject) {
    this.hostObject = hostObject;
  }

  public String toString() {
    return name;
  }
}
