/*
 * Adds a "Genome View" menu entry and a "Genome Drawing" popup to the host. They share one control
 * window, made lazily the first time either is used. The popup and both property listeners collect
 * "LOC" nodes of type "RP" from the tree into a map, pass it to the control window's insertMarker
 * and refresh the viewers. The listeners return early until the window exists, so tree changes
 * made before the first launch are ignored.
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

public class GenomeViewPlugin extends GobuPlugin01Adapter {
private GenomeViewControlWindow controlFrame=null;

public GenomeViewPlugin(){
menuName="Genome View"; userPopupMenuName="Genome Drawing";
}
private void preDisplaySetup(){
// Switches to the system look and feel before the first window is made. If that fails, the stack
// trace is printed and the window is built with the current look.
try{ UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
catch (Exception e){
e.printStackTrace();
}
System.gc();
}
public void userPopupMenuLaunch(){
DefaultMutableTreeNode node=(DefaultMutableTreeNode)gobuFrame.jTreeMid.getLastSelectedPathComponent();
if(node==null) return;
if(controlFrame==null){ preDisplaySetup(); controlFrame=new GenomeViewControlWindow(gobuFrame); }
// Searches only the subtree of the node selected in the middle tree. An empty selection stops the
// method before the window is created.
Map map=GobuTreeUtility.searchSubUserTreeForSameTypeWithType(node, "LOC", new UserNode("RP", "dummy"), 0); controlFrame.insertMarker(map);
controlFrame.updateViewers();
}
public void menuLaunch(){
if(controlFrame==null){ preDisplaySetup(); controlFrame=new GenomeViewControlWindow(gobuFrame); }
controlFrame.setVisible(true);
controlFrame.recall(); controlFrame.setVisible(true);
}
public Map getListenerPropertyPairs(){
Map map=new HashMap();
// Registered against the "LOC" property. This listener searches from the node that fired the
// event.
map.put(new PropertyListener(){
public void propertyChanged(PropertyEvent pe){ 
DefaultMutableTreeNode node=pe.getNode();
if(node==null) return;
if(controlFrame==null) return;//return if controlFrame has not been activated
Map map=GobuTreeUtility.searchSubUserTreeForSameTypeWithType(node, "LOC", new UserNode("RP", "dummy"), 0); controlFrame.insertMarker(map, true);
controlFrame.updateViewers();				
}
}, "LOC");
return map;
}
public ArrayList getGoPropertyListeners(){
ArrayList listeners=new ArrayList();
listeners.add(new PropertyListener(){
public void propertyChanged(PropertyEvent pe){ 
if(pe.getNode()==null) return;
if(controlFrame==null) return;//return if controlFrame has not been activated
// Reacts only to nodes under "GO Root". It then searches the whole middle tree from its root
// instead of the node that changed.
if(!GobuTreeUtility.getPathString(pe.getNode()).startsWith("GO Root")) return;
Map map=GobuTreeUtility.searchSubUserTreeForSameTypeWithType((DefaultMutableTreeNode)gobuFrame.jTreeMid.getModel().getRoot(), "LOC", new UserNode("RP", "dummy"), 0); controlFrame.insertMarker(map, true);
controlFrame.updateViewers();				
}
});
return listeners;
}
public static void main(String[] args) {
new GenomeViewPlugin();
}
}
