// Stand-in for the host program's help window: a plain window showing one HTML page.
package bio301.goutil.gobu;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HelpFrame extends JFrame {
  JEditorPane page = new JEditorPane();

  public HelpFrame() {
    super("Help");
    page.setEditable(false);
    getContentPane().add(new JScrollPane(page));
    setSize(500, 400);
  }

  public void setPageWithHistory(URL url) {
    try {
      page.setPage(url);
    } catch (IOException e) {
      page.setText("Cannot open " + url);
    }
  }
}
