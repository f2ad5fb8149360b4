// Stand-in for the maker's bio301.graphics library: the marker palette and image saving.
package bio301.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class GraphicsMisc {
  public static final Color[] feasibleColors = {Color.red, Color.green, Color.blue, Color.magenta,
      Color.orange, Color.cyan, Color.pink, Color.yellow, Color.gray, Color.black, Color.white};

  /** Paints the panel into an image and writes it in the given ImageIO format. */
  public static void savePanel(JComponent panel, File file, String format) throws IOException {
    BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
                                            BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setClip(0, 0, panel.getWidth(), panel.getHeight());
    panel.paint(g);
    g.dispose();
    if (!ImageIO.write(image, format, file)) throw new IOException("no writer for " + format);
  }
}
