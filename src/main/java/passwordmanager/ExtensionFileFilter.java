/*
 * A file chooser filter that accepts directories and files whose extension, compared in lower
 * case, was registered with addExtension. The description shown by the chooser defaults to
 * "Unknown File Type" until setDescription replaces it.
 */
package passwordmanager;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter
    extends FileFilter {
  private String description = "";
  /**
   * Keys are lower-case extensions; the value stored is only a non-null marker.
   */
  private Hashtable extensions = null;
  ExtensionFileFilter() {
    this.extensions = new Hashtable();
    this.description = "Unknown File Type";
  }
  public final void addExtension(String extension) {
    // Pass the extension without its dot, since accept compares it against the text after the last
    // dot.
    extensions.put(extension.toLowerCase(), this);
  }

  public final void setDescription(String aDescription) {
    description = aDescription;
  }

  @Override
  public final String getDescription() {
    return description;
  }

  @Override
  public final boolean accept(File file) {
    if (file != null) {
      // Directories are always accepted so the chooser can still navigate into them.
      if (file.isDirectory()) {
        return true;
      }

      String extension = null;
      if (file != null) {
        String filename = file.getName();
        int i = filename.lastIndexOf('.');
        // A name with no dot or ending in a dot has no extension and is rejected; "Report.TXT"
        // gives "txt", and ".profile" gives "profile".
        if (i >= 0 && i < filename.length() - 1) {
          extension = filename.substring(i + 1).toLowerCase();
        }
      }
      else {
        return false;
      }

      if (extension != null) {
        if (extensions.get(extension) != null) {
          return true;
        }
        else {
          return false;
        }
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }


}
