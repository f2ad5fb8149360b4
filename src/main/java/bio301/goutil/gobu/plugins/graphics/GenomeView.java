/*
 * Shows the chromosomes of one genome in a non-modal dialog. The constructor first reads the
 * configuration node into the drawing panel's chromosome list, then lays out the controls around a
 * scrolling drawing panel. The buttons zoom by a factor of two, clear or remember markers, save
 * the panel as a JPEG, and open the help page. GenomeViewControlWindow passes marker maps in
 * through insertMarker and then calls updateView. Live decides whether this view takes markers
 * when the control window checks liveness, and Additive decides whether earlier markers stay.
 * Closing only hides the dialog, so recall can show it again with its markers.
 */
package bio301.goutil.gobu.plugins.graphics;

import bio301.dataproc.EscapeStringTokenizer;
import bio301.fileutil.FileUtilMisc;
import bio301.goutil.gobu.GlobalSetting;
import bio301.goutil.gobu.GobuFrame;
import bio301.goutil.gobu.UserNode;
import bio301.graphics.ChromosomeID;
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

/** This class is the main interface for the Genome View plugin.  It shows the chromosomes of one
 genome from its configuration.
  @see GenomeViewDrawingPanel
 */
public class GenomeView extends JDialog {
  /**
   * Field initializers run before the constructor body, so readConfig can fill this panel's
   * chrList.
   */
  private GenomeViewDrawingPanel drawingPanel = new GenomeViewDrawingPanel(this);

  GobuFrame gobuFrame;

  public String genomeName;

  private JCheckBox live = new JCheckBox("Live");
  private JCheckBox additive = new JCheckBox("Additive");

  /**
   * Static, so every GenomeView shares one chooser, and it keeps the last folder used across
   * views; it starts in userDir under currentDir.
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

  /** GenomeView constructor.
   * @param gobuFrame The Gobu main frame.
   * @param frame The application frame.
   * @param dataRoot Genome configuration node.
   */
  public GenomeView(GobuFrame gobuFrame, JFrame frame, DefaultMutableTreeNode dataRoot) {
    // Non-modal, so the main frame and other views stay usable while this dialog is open.
    super(frame);
    setModal(false);
    this.gobuFrame = gobuFrame;
    // Runs before computeDimension below, so the dimension is computed from the chromosomes just
    // read.
    readConfig(dataRoot, drawingPanel);
    getContentPane().setLayout(new BorderLayout());
    JButton scaleUp = new JButton("Scale Up");
    JButton scaleDown = new JButton("Scale Down");
    JButton clear = new JButton("Clear");
    JButton save = new JButton("Save");
    JButton remember = new JButton("Remember");
    JButton rememberClear = new JButton("Clear");
    JButton helpButton = new JButton("Help");

    // Selected by default, so a new view receives markers from
    // GenomeViewControlWindow.insertMarker even when careLive is set.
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
    control2.add(new JLabel("Use color: "));
    control2.add(drawingPanel.getColorComboBox());
    control2.add(remember);
    control2.add(rememberClear);
    control.setLayout(new GridLayout(2, 1));
    control.add(control1);
    control.add(control2);
    getContentPane().add(control, BorderLayout.NORTH);
    // Called before the panel goes into the scroll pane and before pack, so pack sizes the dialog
    // from it.
    drawingPanel.computeDimension();
    JScrollPane scrollPane = new JScrollPane(drawingPanel);
    scrollPane.getVerticalScrollBar().setUnitIncrement(40);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    pack();

    scaleUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // After each zoom change, computeDimension runs before updateUI, so the redraw uses the
        // new dimension; the same order holds for scale down.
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
        // Followed by updateView, the step the control window also takes after it changes markers.
        drawingPanel.clearMarkers();
        updateView();
      }
    });
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        saveImage();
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
                                       GlobalSetting.pluginDir), "pl001"), "index.html");
        try {
          gobuFrame.helpFrame.setPageWithHistory(pageFile.toURI().toURL());
        } catch (MalformedURLException e) {}
        gobuFrame.helpFrame.setVisible(true);
      }
    });
    // Hiding keeps the dialog and its markers alive; GenomeViewControlWindow.recall then skips it,
    // because isVisible is false.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    // Clamping the size to the screen keeps the centred location from going negative. For example,
    // a 1920x1080 screen and an 800x1200 dialog give a height of 1080 and a location of (560, 0).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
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
    int returnVal = fc.showSaveDialog(GenomeView.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      dataFile = fc.getSelectedFile();
      String filePath = dataFile.getPath();
      // The filter accepts folders and names ending in ".jpg" in any case. So "map" becomes
      // "map.jpg", while "map.JPG" is kept as it is.
      if (!jpgFilter.accept(new File(filePath))) {
        filePath += ".jpg";
      }
      dataFile = new File(filePath);
      try {
        // Only drawingPanel is written, in jpeg format, so the control rows are not in the image.
        GraphicsMisc.savePanel(drawingPanel, dataFile, "jpeg");
      } catch (IOException ex) {
        // A failed write is reported both on standard error and in an error dialog.
        System.err.println("IOException: " + ex.getMessage());
        JOptionPane.showMessageDialog(this, "Cannot save " + dataFile + ": " + ex.getMessage(),
                                      "Save", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /* Reads the chromosomes from the configuration node.  Each "LOC" child, such as
     "LOC:1(50000000)@chr1,Human", adds one chromosome in child order.
   */
  private void readConfig(DefaultMutableTreeNode dataRoot, GenomeViewDrawingPanel drawingPanel) {
    EscapeStringTokenizer est = new EscapeStringTokenizer();
    UserNode userNode = (UserNode) dataRoot.getUserObject();
    // The genome name is the text after the root node name's first unescaped ':'.
    est.parseSeparate(userNode.getNodeName());
    genomeName = est.getPostStr();
    setTitle("GenomeView - " + genomeName);
    // Children are read in tree order, and children whose name does not start with "LOC" are
    // skipped.
    for (int i = 0; i < dataRoot.getChildCount(); i++) {
      userNode = (UserNode) ((DefaultMutableTreeNode) dataRoot.getChildAt(i)).getUserObject();
      est.parseSeparate(userNode.getNodeName());
      if (est.getPreStr().equals("LOC")) {
        // "1(50000000)@chr1,Human" splits into the tokens "1", "50000000", "chr1" and "Human".
        // That gives start 1, stop 50000000 and chr "chr1", and the fourth token becomes
        // ChromosomeID's first argument. Non-numeric bounds throw NumberFormatException, and fewer
        // than four tokens throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(est.getPostStr(), "()@,");
        int start = Integer.parseInt(st.nextToken());
        int stop = Integer.parseInt(st.nextToken());
        String chr = st.nextToken();
        drawingPanel.chrList.add(new ChromosomeID(st.nextToken(), chr, start, stop));
      }
    }
  }

  /** Insert markers from input Map data.  Unless additive is selected, existing markers are
   * cleared first.
   * @param map Map of each gene to the Set of its locations.
   */
  public void insertMarker(Map map) {
    // With Additive unselected, every insertMarker call replaces the markers; with it selected,
    // markers from successive calls pile up.
    if (!additive.isSelected()) {
      drawingPanel.clearMarkers();
    }
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      // Each value is cast to Set, and entries are handed over in the map's iteration order;
      // nothing is redrawn here.
      drawingPanel.insertMarker(entry.getKey(), (Set) entry.getValue());
    }
  }

  /** Update the view. This should be called whenever an insertMarker call is completed.
   */
  public void updateView() {
    drawingPanel.updateView();
  }

  /** Recall the current enlarged views, then show this view.
   */
  public void recall() {
    // The enlarged views are recalled before this dialog is shown.
    drawingPanel.recallEnlargeViews();
    setVisible(true);
  }

  /** Return live status.
   * @return Return true if the live check box is selected.
   */
  public boolean isLive() {
    return live.isSelected();
  }
}
