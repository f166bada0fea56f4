/*
 * Puts a string on the system clipboard as plain text when constructed, with this frame registered
 * as owner. Losing ownership to a later copy needs no action, so lostOwnership does nothing.
 */
package passwordmanager;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public final class ClipboardCopier extends Frame implements ClipboardOwner {

    public ClipboardCopier(String sCopyString) {
        Toolkit toolkit = getToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        StringSelection strSel = new StringSelection(sCopyString);
        clipboard.setContents(strSel, this);
    }

    public final void lostOwnership(Clipboard aClipboard, Transferable aContents) {
    }
}
