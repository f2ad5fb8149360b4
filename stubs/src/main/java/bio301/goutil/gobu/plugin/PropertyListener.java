// Stand-in for the host program's plug-in interface: told when the selected data node changes.
package bio301.goutil.gobu.plugin;

public interface PropertyListener {
  void propertyChanged(PropertyEvent pe);
}
