// Stand-in for the host program: shows the data tree, loads the plug-ins and calls them.
package bio301.goutil.gobu;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.goutil.gobu.plugin.GobuPlugin01Adapter;
import bio301.goutil.gobu.plugin.PropertyEvent;
import bio301.goutil.gobu.plugin.PropertyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The main frame: the data tree in jTreeMid, the configuration tree in configTree, a Plugins menu
 * and a popup on the data tree with one item per plug-in. A change of the selected data node is
 * sent to every listener of every plug-in.
 */
public class GobuFrame extends JFrame {
  static final String[] PLUGIN_CLASSES = {
      "bio301.goutil.gobu.plugins.graphics.ConservedSegmentViewPlugin",
      "bio301.goutil.gobu.plugins.graphics.GenomeViewPlugin"};

  public JTree jTreeMid;
  public UserTree configTree;
  public HelpFrame helpFrame = new HelpFrame();
  public List plugins = new ArrayList();
  private List listeners = new ArrayList();
  private JPopupMenu popup = new JPopupMenu();

  public GobuFrame(DefaultMutableTreeNode dataRoot, DefaultMutableTreeNode configRoot)
      throws ReflectiveOperationException {
    super("Gobu");
    jTreeMid = new JTree(dataRoot);
    configTree = new UserTree(configRoot);
    JMenu menu = new JMenu("Plugins");
    for (int i = 0; i < PLUGIN_CLASSES.length; i++) {
      final GobuPlugin01Adapter plugin = (GobuPlugin01Adapter) Class.forName(PLUGIN_CLASSES[i])
          .getDeclaredConstructor().newInstance();
      plugin.gobuFrame = this;
      plugins.add(plugin);
      listeners.addAll(plugin.getListenerPropertyPairs().keySet());
      listeners.addAll(plugin.getGoPropertyListeners());
      JMenuItem item = new JMenuItem(plugin.menuName);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          plugin.menuLaunch();
        }
      });
      menu.add(item);
      item = new JMenuItem(plugin.userPopupMenuName);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          plugin.userPopupMenuLaunch();
        }
      });
      popup.add(item);
    }
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    setJMenuBar(menuBar);
    jTreeMid.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        PropertyEvent pe =
            new PropertyEvent((DefaultMutableTreeNode) jTreeMid.getLastSelectedPathComponent());
        for (int i = 0; i < listeners.size(); i++) {
          ((PropertyListener) listeners.get(i)).propertyChanged(pe);
        }
      }
    });
    jTreeMid.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        TreePath path = jTreeMid.getPathForLocation(e.getX(), e.getY());
        if (SwingUtilities.isRightMouseButton(e) && path != null) {
          jTreeMid.setSelectionPath(path);
          popup.show(jTreeMid, e.getX(), e.getY());
        }
      }
    });
    getContentPane().add(new JScrollPane(jTreeMid));
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(400, 600);
  }

  /**
   * Reads a tree: one node name a line, indented two spaces a level under its parent; the first
   * line is the root. Each name's pre part is its node's type.
   */
  public static DefaultMutableTreeNode readTree(Reader reader) throws IOException {
    BufferedReader in = new BufferedReader(reader);
    List path = new ArrayList();
    EscapeStringTokenizer est = new EscapeStringTokenizer();
    DefaultMutableTreeNode root = null;
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      String name = line.trim();
      if (name.length() == 0) continue;
      int level = root == null ? 0 : (line.indexOf(name) / 2);
      est.parseSeparate(name);
      UserNode userNode = new UserNode(est.getPreStr(), name);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(userNode);
      userNode.setHostObject(node);
      if (root == null) {
        root = node;
      } else {
        ((DefaultMutableTreeNode) path.get(level - 1)).add(node);
      }
      path.subList(level, path.size()).clear();
      path.add(node);
    }
    return root;
  }

  /** Arguments: the data tree file, then the configuration tree file. */
  public static void main(String[] args) throws Exception {
    GobuFrame frame = new GobuFrame(readTree(new FileReader(args[0])),
                                    readTree(new FileReader(args[1])));
    frame.setVisible(true);
  }
}
