// Stand-in for the maker's bio301.fileutil library.
package bio301.fileutil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileUtilMisc {
  /**
   * A file chooser filter that accepts folders and files ending in "." + ext, in any case.
   */
  public static FileFilter simpleFileFilter(final String ext, final String description) {
    return new FileFilter() {
      public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + ext.toLowerCase());
      }

      public String getDescription() {
        return description;
      }
    };
  }
}
