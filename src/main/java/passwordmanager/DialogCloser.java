package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * <p>
 * Description: Listens to closing the dialog
 * </p>
 */
final class DialogCloser implements ActionListener {
	private JDialog dialog = null;

	DialogCloser(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Disposes rather than hides, which releases the dialog's native window resources.
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
