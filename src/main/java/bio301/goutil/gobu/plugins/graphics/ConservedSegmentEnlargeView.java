package bio301.goutil.gobu.plugins.graphics;

import bio301.fileutil.FileUtilMisc;
import bio301.goutil.gobu.GlobalSetting;
import bio301.goutil.gobu.GobuFrame;
import bio301.graphics.ConservedSegmentID;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;

/** This class shows the enlarged view of a conserved segment and its associated marked points.
 The object is positioned relative to the drawing panel of the parent ConservedSegmentView.
 @see ConservedSegmentViewDrawingPanel
 @see ConservedSegmentView
 */
public class ConservedSegmentEnlargeView extends JDialog {
  private ConservedSegmentEnlargeViewDrawingPanel drawingPanel;
  private JScrollPane scrollPane;
  private int idx;
  private ConservedSegmentViewDrawingPanel ownerPanel;  // drawing panel of the parent window.

  GobuFrame gobuFrame;
  ConservedSegmentID csID;

  /**
   * Static, so all enlarged views share one chooser and the folder last used carries over between
   * them.
   */
  private static final JFileChooser fc = new JFileChooser(new File(new File(GlobalSetting.currentDir),
                                                                   GlobalSetting.userDir));
  // jpeg filter.
  //
  private static final FileFilter jpgFilter = FileUtilMisc.simpleFileFilter("jpg", "JPEG files");

  static {
    //
    // Keep the default filter selected after adding the JPEG filter.
    //
    FileFilter defaultFilter = fc.getFileFilter();
    fc.addChoosableFileFilter(jpgFilter);
    fc.setFileFilter(defaultFilter);
  }

  /** ConservedSegmentEnlargeView constructor.
   * @param owner Parent window.
   * @param idx Index of the view.
   * @param ownerTitle Title of the parent window.
   * @param x Relative x position of the view from the parent window.
   * @param y Relative y position of the view from the parent window.
   * @param ownerDrawingPanel Parent window's drawing panel.
   * @param startPosition Image starting position in basepair.
   * @param csID Conserved segment identification.
   * @param coloredMarkers Array of Set containing data to be marked on the view.
   * @param feasibleColorList Feasible color list.
   * @param ownerZoom ConservedSegmentViewDrawingPanel zoom object.
   */
  public ConservedSegmentEnlargeView(ConservedSegmentView owner,
                                     int idx,
                                     String ownerTitle,
                                     int x,
                                     int y,
                                     ConservedSegmentViewDrawingPanel ownerDrawingPanel,
                                     int startPosition,
                                     ConservedSegmentID csID,
                                     HashSet[] coloredMarkers,
                                     JComboBox feasibleColorList,
                                     Zoom ownerZoom) {
    // Non-modal, so the parent view stays usable while this is open. With idx 3 the title reads "3
    // - " followed by the parent's title.
    super(owner, idx + " - " + ownerTitle, false);
    gobuFrame = owner.gobuFrame;
    this.idx = idx;
    this.ownerPanel = ownerDrawingPanel;
    this.csID = csID;

    drawingPanel = new ConservedSegmentEnlargeViewDrawingPanel(csID,
                                                               coloredMarkers,
                                                               feasibleColorList,
                                                               startPosition,
                                                               ownerZoom,
                                                               this);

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
    // This preferred size only sets the first pack() size. Width then follows the window, since
    // there is no horizontal scrollbar.
    drawingPanel.setPreferredSize(new Dimension(300, 250));
    scrollPane = new JScrollPane(drawingPanel,
                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    pack();
    scaleUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Zoom first, then recompute the height from the new zoom, then refresh the parent panel
        // so it shows the change.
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
    // Disposing, not hiding, is what makes windowClosed fire. That in turn removes this view from
    // the parent panel.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    addWindowListener(new ConservedSegmentEnlargeView_WindowAdapter(this));
    addComponentListener(new ConservedSegmentEnlargeView_ComponentAdapter(this, drawingPanel));

    // The position is relative to the parent's drawing panel on screen, not its window. That panel
    // must be showing, or getLocationOnScreen throws.
    Point ownerPanelLocation = ownerDrawingPanel.getLocationOnScreen();
    setLocation(ownerPanelLocation.x + x, ownerPanelLocation.y + y);
    setVisible(true);
  }

  /**
   * Saves the drawing panel as a JPEG. Any name the JPEG filter rejects gets ".jpg" appended. A
   * cancelled dialog does nothing. A write failure is shown in a message dialog.
   */
  private void saveImage() {
    File dataFile = null;
    int returnVal = fc.showSaveDialog(ConservedSegmentEnlargeView.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      dataFile = fc.getSelectedFile();
      String filePath = dataFile.getPath();
      if (!jpgFilter.accept(new File(filePath))) {
        filePath += ".jpg";
      }
      dataFile = new File(filePath);
      try {
        GraphicsMisc.savePanel(drawingPanel, dataFile, "jpeg");
      } catch (IOException ex) {
        System.err.println("IOException: " + ex.getMessage());
        JOptionPane.showMessageDialog(this, "Cannot save " + dataFile + ": " + ex.getMessage(),
                                      "Save", JOptionPane.ERROR_MESSAGE);
      }
    }
  }


  /** Get current showing basepair ending position.
   * @return An integer, basepair ending position.
   */
  public int getShowingBpStop() {
    return drawingPanel.getStopBp();
  }

  /** Get current showing basepair length.
   * @return An integer, basepair length.
   */
  public int getShowingBpLength() {
    // Both ends are inclusive: start 100 and stop 199 give a length of 100.
    return drawingPanel.getStopBp() - drawingPanel.getStartBp() + 1;
  }

  /** Get current showing basepair starting position.
   * @return An integer, basepair starting position.
   */
  public int getShowingBpStart() {
    return drawingPanel.getStartBp();
  }

  /** Get current showing basepair offset position.
   * @return An integer, offset basepair.
   */
  public int getShowingBpOffset() {
    return drawingPanel.getShiftOffsetBp();
  }

  /** Update the parent window.
   */
  public void ownerPanelUpdateUI() {
    ownerPanel.updateUI();
  }

  /**
   * Called through the window adapter once the dialog is disposed. idx must match the index the
   * parent panel stored this view under.
   */
  public void closed(WindowEvent e) {
    ownerPanel.removeEnlargeView(idx);
  }

  /** Update computed information then update the interface.
   */
  public void updateView() {
    // The height must be recomputed before the repaint so the new layout is drawn.
    drawingPanel.computeHeight();
    drawingPanel.updateUI();
  }

}
