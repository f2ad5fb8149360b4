// Stand-in for the maker's bio301.graphics library: shows Color items as swatches.
package bio301.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Paints its own colour, since a combo box repaints the background of its current value.
 */
public class ColorListCellRenderer extends JComponent implements ListCellRenderer {
  private Color color;
  private boolean selected;

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    color = (Color) value;
    selected = isSelected;
    return this;
  }

  protected void paintComponent(Graphics g) {
    g.setColor(selected ? Color.black : Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(color);
    g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
  }
}
