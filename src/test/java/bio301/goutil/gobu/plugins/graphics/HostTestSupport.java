package bio301.goutil.gobu.plugins.graphics;

import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.plugin.GobuPlugin01Adapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;

/**
 * Starts the host stand-in on the sample trees and drives its windows with Swing events, as a
 * user would.
 */
public abstract class HostTestSupport {
  protected GobuFrame host;

  protected GobuFrame startHost() throws Exception {
    return startHost(new FileReader("stubs/data/data.tree"));
  }

  /** The host on the given data tree and the sample configuration tree. */
  protected GobuFrame startHost(Reader dataTree) throws Exception {
    host = new GobuFrame(GobuFrame.readTree(dataTree),
                         GobuFrame.readTree(new FileReader("stubs/data/config.tree")));
    return host;
  }

  protected GobuPlugin01Adapter plugin(Class type) {
    for (Object plugin : host.plugins) {
      if (type.isInstance(plugin)) return (GobuPlugin01Adapter) plugin;
    }
    throw new AssertionError(type + " not loaded");
  }

  @After
  public void closeWindows() {
    for (Window window : Window.getWindows()) window.dispose();
  }

  /** The displayable window of the given class. */
  protected static Window window(Class type) {
    for (Window window : Window.getWindows()) {
      if (type.isInstance(window) && window.isDisplayable()) return window;
    }
    return null;
  }

  /** The first component of the type, and with the text when one is given, under c. */
  protected static <T> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The second button of that text, such as the Clear beside Remember. */
  protected static AbstractButton second(Container c, String text) {
    AbstractButton first = find(c, AbstractButton.class, text);
    first.setText("");
    AbstractButton second = find(c, AbstractButton.class, text);
    first.setText(text);
    return second;
  }

  /** Double clicks list item i of the control window. */
  protected static void openFromList(Window controlWindow, int i) {
    JList list = find(controlWindow, JList.class, null);
    list.setSelectedIndex(i);
    doubleClick(list, 5, 5);
  }

  protected static void mouse(Component c, int id, int x, int y, int clicks) {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, false,
        id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1));
  }

  protected static void doubleClick(Component c, int x, int y) {
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, 2);
  }

  protected static void drag(Component c, int x1, int y1, int x2, int y2) {
    mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
    mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
    mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
  }

  /** The tooltip the panel shows with the pointer at (x, y). */
  protected static String tip(JComponent c, int x, int y) {
    mouse(c, MouseEvent.MOUSE_MOVED, x, y, 0);
    return c.getToolTipText();
  }

  /** The first x on row y whose tooltip contains the text, or -1. */
  protected static int findX(JComponent c, int y, String text) {
    for (int x = 0; x < c.getWidth(); x++) {
      String tip = tip(c, x, y);
      if (tip != null && tip.contains(text)) return x;
    }
    return -1;
  }

  /** The first y on column x whose tooltip contains the text, or -1. */
  protected static int findY(JComponent c, int x, String text) {
    for (int y = 0; y < c.getHeight(); y++) {
      String tip = tip(c, x, y);
      if (tip != null && tip.contains(text)) return y;
    }
    return -1;
  }

  /** The first point whose tooltip contains the text, or null. */
  protected static Point findXY(JComponent c, String text) {
    for (int y = 0; y < c.getHeight(); y++) {
      int x = findX(c, y, text);
      if (x >= 0) return new Point(x, y);
    }
    return null;
  }

  /** The number of pixels of that colour in the painted component. */
  protected static int pixels(JComponent c, Color color) {
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setClip(0, 0, c.getWidth(), c.getHeight());
    c.paint(g);
    g.dispose();
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        if (image.getRGB(x, y) == color.getRGB()) n++;
      }
    }
    return n;
  }

  /** Waits until the events posted so far, such as windowClosed, have been handled. */
  protected static void flush() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /**
   * Labels the gene by a double click on its band, selects it in the data tree by a double click
   * on its label's colour box, then removes the label by a double click on its text.
   */
  protected void labelGoToAndRemove(JComponent ep, String gene) {
    Point at = findXY(ep, gene);
    doubleClick(ep, at.x, at.y);
    Point box = findXY(ep, "double-click to goto");
    assertTrue(tip(ep, box.x, box.y).contains("GO Root<br>"));
    doubleClick(ep, box.x, box.y);
    assertEquals(gene, host.jTreeMid.getLastSelectedPathComponent().toString());
    Point label = findXY(ep, "double-click to de-label");
    doubleClick(ep, label.x, label.y);
    assertNull(findXY(ep, "double-click to de-label"));
  }

  /** Drags across the band at row y and picks "label" from the popup it offers. */
  protected static void dragLabel(JComponent ep, int y) {
    drag(ep, 0, y - 15, ep.getWidth() - 1, y + 15);
    JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    assertEquals("de-label", ((JMenuItem) popup.getComponent(1)).getText());
    ((JMenuItem) popup.getComponent(0)).doClick();
  }

  /**
   * Labels two genes whose labels overlap: the second takes the next level, one row lower, until
   * the first label is removed.
   */
  protected static void assertOverlappingLabelsStack(JComponent ep, String gene1, String gene2) {
    Point a = findXY(ep, gene1);
    doubleClick(ep, a.x, a.y);
    int oneLevel = ep.getPreferredSize().height;
    Point b = findXY(ep, gene2);
    doubleClick(ep, b.x, b.y);
    assertEquals(oneLevel + 12, ep.getPreferredSize().height);
    Point label = findXY(ep, "double-click to de-label");
    doubleClick(ep, label.x, label.y);
    assertEquals(oneLevel, ep.getPreferredSize().height);
  }

  /** Selects the data node of that name in the host's tree, as a click on it does. */
  protected void select(String name) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) host.jTreeMid.getModel().getRoot();
    for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject().toString().equals(name)) {
        host.jTreeMid.setSelectionPath(new TreePath(node.getPath()));
        return;
      }
    }
    throw new AssertionError(name);
  }

  /** The message of the dialog that the last save showed, or null. */
  protected static String saveMessage;

  /**
   * Clicks Save and names the file in the chooser that opens; a message dialog that follows is
   * closed and its text kept in saveMessage. Returns the file written.
   */
  protected static File save(AbstractButton saveButton, final File named) throws Exception {
    saveMessage = null;
    Thread chooser = new Thread() {
      public void run() {
        boolean answered = false;
        for (int i = 0; i < 200; i++) {
          for (Window window : Window.getWindows()) {
            final JFileChooser fc = window.isShowing() ? find(window, JFileChooser.class, null) : null;
            final JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, null) : null;
            if (fc != null && !answered) {
              answered = true;
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  fc.setSelectedFile(named);
                  fc.approveSelection();
                }
              });
            }
            if (pane != null) {
              saveMessage = pane.getMessage().toString();
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  pane.setValue(JOptionPane.OK_OPTION);
                }
              });
              return;
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    chooser.start();
    saveButton.doClick();
    chooser.interrupt();
    chooser.join();
    return new File(named.getPath() + ".jpg");
  }
}
