package passwordmanager;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Copies a string to the system clipboard
 */
public final class ClipboardCopier2 extends Frame implements ClipboardOwner {

  public ClipboardCopier2(Context context, String uid) {
    Toolkit toolkit = getToolkit();
    Clipboard clipboard = toolkit.getSystemClipboard();

    StringSelection stsel = new StringSelection(uid);
    clipboard.setContents(stsel, this);
  }

  public final void lostOwnership(Clipboard clp, Transferable contents) {
  }
}
