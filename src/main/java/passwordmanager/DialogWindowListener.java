package passwordmanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Disposes a dialog when its window is closed.
 */
final class DialogWindowListener extends WindowAdapter {

  private JDialog dialog;

  DialogWindowListener(JDialog dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent e) {
    dialog.dispose();
  }
}
