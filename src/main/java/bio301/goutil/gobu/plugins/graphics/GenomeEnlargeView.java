/*
 * A non-modal dialog that shows an enlarged part of a genome view, with Scale Up, Scale Down and
 * Save controls. The drawing panel gets the chromosome, colored marker sets, color list, start
 * position and zoom from the owner. Each scale change recomputes the panel height and then
 * refreshes the owner panel. The dialog is placed relative to the owner's drawing panel on screen,
 * and when it closes it tells that panel to drop its index.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.fileutil.FileUtilMisc;
import bio301.goutil.gobu.GlobalSetting;
import bio301.goutil.gobu.GobuFrame;
import bio301.graphics.ChromosomeID;
import bio301.graphics.GraphicsMisc;
import bio301.graphics.Zoom;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * title:        GenomeEnlargeView
 * description:  Enlarge View part of GenomeView
 */
public class GenomeEnlargeView
    extends JDialog {
  private GenomeEnlargeViewDrawingPanel drawingPanel;
  private JScrollPane scrollPane;
  /**
   * Shown at the start of the title and passed back to the owner panel when the dialog closes.
   */
  private int idx;
  private GenomeViewDrawingPanel ownerPanel;
  GobuFrame gobuFrame;
  ChromosomeID chr;
  /**
   * Static, so every enlarged view shares one chooser and its last directory; it starts in userDir
   * under currentDir.
   */
  private final static JFileChooser fc = new JFileChooser(new File(new File(
      GlobalSetting.currentDir), GlobalSetting.userDir));
  private static final FileFilter jpgFilter =
      FileUtilMisc.simpleFileFilter("jpg", "JPEG files");

  static {
    // The jpg filter is added as a choice, but the chooser's original default filter stays
    // selected.
    FileFilter defaultFilter = fc.getFileFilter();
    fc.addChoosableFileFilter(jpgFilter);
    fc.setFileFilter(defaultFilter);
  }

  /**
   * GenomeEnlargeView
   *
   * @param owner GenomeView
   * @param idx int
   * @param ownerTitle String
   * @param x int
   * @param y int
   * @param ownerDrawingPanel GenomeViewDrawingPanel
   * @param startPosition int
   * @param chr ChromosomeID
   * @param coloredMarkers HashSet[]
   * @param feasibleColorList JComboBox
   * @param ownerZoom Zoom
   */
  public GenomeEnlargeView(GenomeView owner, int idx, String ownerTitle, int x,
                           int y, GenomeViewDrawingPanel ownerDrawingPanel,
                           int startPosition, ChromosomeID chr,
                           HashSet[] coloredMarkers,
                           JComboBox feasibleColorList, Zoom ownerZoom) {
    // The false argument makes the dialog non-modal, so the owner window stays usable while it is
    // open.
    super(owner, idx + " - " + ownerTitle, false);
    gobuFrame = owner.gobuFrame;
    this.idx = idx;
    ownerPanel = ownerDrawingPanel;
    this.chr = chr;
    drawingPanel = new GenomeEnlargeViewDrawingPanel(chr, coloredMarkers,
        feasibleColorList, startPosition, ownerZoom, this);
    getContentPane().setLayout(new BorderLayout());

    JButton scaleUp = new JButton("Scale Up");
    JButton scaleDown = new JButton("Scale Down");
    JButton save = new JButton("Save");
    JPanel control = new JPanel();
    control.setLayout(new FlowLayout());
    control.add(scaleDown);
    control.add(scaleUp);
    control.add(save);
    getContentPane().add(control, BorderLayout.NORTH);

    // Starts at 300x150; the horizontal scrollbar is turned off so that only height grows as the
    // panel zooms.
    drawingPanel.setPreferredSize(new Dimension(300, 150));
    scrollPane = new JScrollPane(drawingPanel,
                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    pack();

    scaleUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // The height is recomputed after each zoom step so the scroll pane matches the new scale,
        // and the owner panel is then refreshed.
        drawingPanel.zoomIn();
        drawingPanel.computeHeight();
        ownerPanel.updateUI();
      }
    });

    scaleDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        drawingPanel.zoomOut();
        drawingPanel.computeHeight();
        ownerPanel.updateUI();
      }
    });

    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        saveImage();
      }
    });

    // Disposing on close also fires the window adapter, which is expected to call closed.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new GenomeEnlargeView_WindowAdapter(this));
    addComponentListener(new GenomeEnlargeView_ComponentAdapter(this,
        drawingPanel));

    // getLocationOnScreen throws when the owner panel is not showing, so the owner must be on
    // screen when this runs; x and y are offsets from that panel's top-left corner.
    Point ownerPanelLocation = ownerDrawingPanel.getLocationOnScreen();
    setLocation(ownerPanelLocation.x + x, ownerPanelLocation.y + y);
    // pack has already run above, so the dialog appears at its packed size.
    setVisible(true);
  }

  private void saveImage() {
    File dataFile = null;
    // Cancel or an error in the chooser returns without saving.
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      dataFile = fc.getSelectedFile();
    }
    else {
      return;
    }

    String filePath = dataFile.getPath();
    // If the jpg filter rejects the chosen name, ".jpg" is appended; for example, a name the
    // filter rejects such as "map" becomes "map.jpg".
    if (!jpgFilter.accept(new File(filePath))) {
      filePath = filePath + ".jpg";
    }
    dataFile = new File(filePath);

    try {
      // Writes the panel contents in JPEG format; an IOException is printed and also shown in an
      // error dialog rather than passed to the caller.
      GraphicsMisc.savePanel(this.drawingPanel, dataFile, "jpeg");

    } catch (IOException ex) {
      System.err.println("IOException: " + ex.getMessage());
      JOptionPane.showMessageDialog(this, "Cannot save " + dataFile + ": " + ex.getMessage(),
                                    "Save", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * getShowingBpStop
   *
   * @return int
   */
  public int getShowingBpStop() {
    return drawingPanel.getStopBp();
  }

  /**
   * getShowingBpLength
   *
   * @return int
   */
  public int getShowingBpLength() {
    // The range is inclusive at both ends, so start 101 and stop 200 give a length of 100.
    return drawingPanel.getStopBp() - drawingPanel.getStartBp() + 1;
  }

  /**
   * getShowingBpStart
   *
   * @return int
   */
  public int getShowingBpStart() {
    return drawingPanel.getStartBp();
  }

  /**
   * ownerPanelUpdateUI
   */
  public void ownerPanelUpdateUI() {
    ownerPanel.updateUI();
  }

  /**
   * closed
   *
   * @param e WindowEvent
   */
  public void closed(WindowEvent e) {
    // Passes this dialog's index to the owner panel's removeEnlargeView.
    ownerPanel.removeEnlargeView(idx);
  }

  /**
   * updateView
   */
  public void updateView() {
    // The height is recomputed before the repaint so the scroll extent matches the current
    // content.
    drawingPanel.computeHeight();
    drawingPanel.updateUI();
  }
}
