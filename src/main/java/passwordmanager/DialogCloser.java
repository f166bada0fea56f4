package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>
 * Description: Listens to closing the dialog
 * </p>
 */
final class DialogCloser implements ActionListener {
	private ViewRecordDialog dataEditPanel = null;

	DialogCloser(ViewRecordDialog dataEditPanel) {
		this.dataEditPanel = dataEditPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		dataEditPanel.dispose();
	}
}
