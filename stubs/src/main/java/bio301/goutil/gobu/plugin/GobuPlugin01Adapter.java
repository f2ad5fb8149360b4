// Stand-in for the host program's plug-in base class: every launch and listener does nothing.
package bio301.goutil.gobu.plugin;

import bio301.goutil.gobu.GobuFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GobuPlugin01Adapter {
  /** Shown in the host's Plugins menu. */
  public String menuName;
  /** Shown in the popup menu of the host's data tree. */
  public String userPopupMenuName;
  /** Handed in by the host before any launch. */
  public GobuFrame gobuFrame;

  public void menuLaunch() {
  }

  public void userPopupMenuLaunch() {
  }

  /** Each listener mapped to the name of the property it follows. */
  public Map getListenerPropertyPairs() {
    return new HashMap();
  }

  public ArrayList getGoPropertyListeners() {
    return new ArrayList();
  }
}
