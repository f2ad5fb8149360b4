package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.fileutil.FileUtilMisc;
import bio301.goutil.gobu.GlobalSetting;
import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ConservedSegmentID;
import bio301.graphics.GraphicsMisc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

/** This class is the main interface for the Conserved Segments plugin.  It shows the conserved
 segments from the input data.
  @see ConservedSegmentViewDrawingPanel
 */


public class ConservedSegmentView extends JDialog {
  /**
   * Field initializers run before the constructor body, so readConfig can fill this panel's
   * csList.
   */
  private ConservedSegmentViewDrawingPanel drawingPanel = new ConservedSegmentViewDrawingPanel(this);

  GobuFrame gobuFrame;

  public String csConfigureName;

  private JCheckBox live = new JCheckBox("Live");
  private JCheckBox additive = new JCheckBox("Additive");
  private JCheckBox markedOnly = new JCheckBox("Marked only");

  /**
   * Static, so every conserved segment view shares one chooser and the folder last used.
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

  /** ConservedSegmentView constructor.
   * @param gobuFrame The Gobu main frame.
   * @param frame The application frame.
   * @param dataRoot Data tree root node.
   */
  public ConservedSegmentView(GobuFrame gobuFrame, JFrame frame, DefaultMutableTreeNode dataRoot) {
    super(frame);
    // Non-modal, so markers can be sent in while the view is open.
    setModal(false);
    this.gobuFrame = gobuFrame;
    readConfig(dataRoot, drawingPanel);
    getContentPane().setLayout(new BorderLayout());
    JButton scaleUp = new JButton("Scale Up");
    JButton scaleDown = new JButton("Scale Down");
    JButton clear = new JButton("Clear");
    JButton save = new JButton("Save");
    JButton remember = new JButton("Remember");
    JButton rememberClear = new JButton("Clear");
    JButton helpButton = new JButton("Help");

    // Live starts selected; isLive reports its current state.
    live.setSelected(true);
    JPanel control = new JPanel();
    JPanel control1 = new JPanel();
    JPanel control2 = new JPanel();
    control1.setLayout(new FlowLayout());
    control1.add(scaleDown);
    control1.add(scaleUp);
    control1.add(clear);
    control1.add(save);
    control1.add(helpButton);
    control2.setLayout(new FlowLayout());
    control2.add(live);
    control2.add(additive);
    control2.add(markedOnly);
    control2.add(new JLabel("Use color: "));
    control2.add(drawingPanel.getColorComboBox());
    control2.add(remember);
    control2.add(rememberClear);
    control.setLayout(new GridLayout(2, 1));
    control.add(control1);
    control.add(control2);
    getContentPane().add(control, BorderLayout.NORTH);
    // The segment list must be built before computeDimension, and both before pack(), so the
    // scroll pane gets a real preferred size.
    drawingPanel.resetCsList(markedOnly.isSelected());
    drawingPanel.computeDimension();
    JScrollPane scrollPane = new JScrollPane(drawingPanel);
    // Each scroll arrow click moves 40 pixels.
    scrollPane.getVerticalScrollBar().setUnitIncrement(40);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    pack();

    scaleUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Each click doubles or halves the zoom. The dimension is recomputed before repainting so
        // the scroll area matches.
        drawingPanel.zoom.zoomIn(2);
        drawingPanel.computeDimension();
        drawingPanel.updateUI();
      }
    });
    scaleDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        drawingPanel.zoom.zoomOut(2);
        drawingPanel.computeDimension();
        drawingPanel.updateUI();
      }
    });
    clear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        drawingPanel.clearMarkers();
        updateView();
      }
    });
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        saveImage();
      }
    });
    markedOnly.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Toggling "Marked only" rebuilds the segment list, so the size must be recomputed too.
        drawingPanel.resetCsList(markedOnly.isSelected());
        drawingPanel.computeDimension();
        drawingPanel.updateUI();
      }
    });
    remember.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        drawingPanel.remember();
      }
    });
    rememberClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        drawingPanel.rememberClear();
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        File pageFile =
            new File(new File(new File(new File(new File(GlobalSetting.currentDir), GlobalSetting.manualDir),
                                       GlobalSetting.pluginDir), "pl002"), "index.html");
        try {
          gobuFrame.helpFrame.setPageWithHistory(pageFile.toURI().toURL());
        } catch (MalformedURLException e) {}
        gobuFrame.helpFrame.setVisible(true);
      }
    });
    // Hiding keeps the dialog, its markers and its enlarged views for a later recall().
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // The size is clamped to the screen so the centred position is never negative. A 600x400
    // dialog on a 1280x1024 screen lands at (340,312).
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation( (screenSize.width - frameSize.width) / 2,
                     (screenSize.height - frameSize.height) / 2);
  }

  private void saveImage() {
    File dataFile = null;
    int returnVal = fc.showSaveDialog(ConservedSegmentView.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      dataFile = fc.getSelectedFile();
      String filePath = dataFile.getPath();
      // Any name the JPEG filter rejects gets ".jpg" appended. A write failure is shown in a
      // message dialog.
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

  /* Reads the conserved segments from the data tree.  Each child of the root is one segment;
     its children hold "LOC" entries (start, stop, chromosome and name separated by "()@,")
     and a "direction" entry.
   */
  private void readConfig(DefaultMutableTreeNode dataRoot,
                          ConservedSegmentViewDrawingPanel drawingPanel) {
    // The root name's post string becomes both the title and csConfigureName, which toString
    // returns.
    EscapeStringTokenizer est = new EscapeStringTokenizer();
    UserNode userNode = (UserNode) dataRoot.getUserObject();
    est.parseSeparate(userNode.getNodeName());
    setTitle("ConservedSegmentView - " + est.getPostStr());
    csConfigureName = est.getPostStr();
    String csName = "";
    // Room for two LOC entries per segment, one for each side of the pair.
    String[] name = new String[2];
    String[] chr = new String[2];
    int[] start = new int[2];
    int[] stop = new int[2];
    boolean forward = true;
    for (int i = 0; i < dataRoot.getChildCount(); i++) {
      DefaultMutableTreeNode csNode = (DefaultMutableTreeNode) dataRoot.getChildAt(i);
      userNode = (UserNode) csNode.getUserObject();
      csName = userNode.getNodeName();
      // A segment with no "direction" entry counts as forward.
      forward = true;
      int idx = 0;
      for (int j = 0; j < csNode.getChildCount(); j++) {
        DefaultMutableTreeNode infoNode = (DefaultMutableTreeNode) csNode.getChildAt(j);
        userNode = (UserNode) infoNode.getUserObject();
        est.parseSeparate(userNode.getNodeName());
        if (est.getPreStr().equals("LOC")) {
          // Tokens are start, stop, chromosome and name in that order. "120(480)@chr3,A" gives
          // 120, 480, "chr3" and "A". Non-numeric bounds throw NumberFormatException; fewer than
          // four tokens throw NoSuchElementException.
          StringTokenizer st = new StringTokenizer(est.getPostStr(), "()@,");
          start[idx] = Integer.parseInt(st.nextToken());
          stop[idx] = Integer.parseInt(st.nextToken());
          chr[idx] = st.nextToken();
          name[idx] = st.nextToken();
          idx++;
        }
        if (est.getPreStr().equals("direction")) {
          // Any value other than "forward" means reverse.
          if (est.getPostStr().equals("forward")) {
            forward = true;
          } else {
            forward = false;
          }
        }
      }
      // The first LOC read fills the first side and the second fills the second, in child order.
      drawingPanel.csList.add(new ConservedSegmentID(csName, name[0], chr[0], start[0], stop[0], name[1], chr[1], start[1], stop[1], forward));
    }
  }

  /** Returns a string representation of this object.
   * @return String representing this object.
   */
  public String toString() {
    return csConfigureName;
  }

  /** Clear markers from this object's drawing panel.
   */
  public void clearMarkers() {
    drawingPanel.clearMarkers();
  }

  /** Insert marker to the drawing panel individually.
   * @param entry An Entry object whose key identifies the conserved segment and whose value is
   * the Set of its hits.
   */
  public void insertMarker(Map.Entry entry) {
    // The key passes through unchanged. The value must be a Set, or the cast throws.
    drawingPanel.insertMarker(entry.getKey(), (Set) entry.getValue());
  }

  /** Insert markers from input Map data.  Unless additive is selected, existing markers are
   * cleared first.
   * @param map Map containing markers information.
   */
  public void insertMarker(Map map) {
    // Without "Additive", each new map replaces the markers already shown.
    if (!additive.isSelected()) {
      drawingPanel.clearMarkers();
    }
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      insertMarker((Map.Entry) iterator.next());
    }
  }

  /** Update the view. This should be called whenever an insertMarker call is completed.
   */
  public void updateView() {
    // Rebuilds the panel using the current "Marked only" setting.
    drawingPanel.updateView(markedOnly.isSelected());
  }

  /** Recall the current enlarged views.
   */
  public void recall() {
    // Recalls the enlarged views before showing this dialog again.
    drawingPanel.recallEnlargeViews();
    setVisible(true);
  }

  /** Return live status.  Live is changed by clicking the live check box by the user.
   * @return Return true if the live check box is selected.
   */
  public boolean isLive() {
    return live.isSelected();
  }
}
