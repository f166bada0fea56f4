package passwordmanager;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Warns that the actual passwords will be included in the exported data
 * when the include passwords box is checked.
 */

final class ExportWarningListener implements ItemListener {
    ExportDialog owner;
    private ExportDialog panel;

    ExportWarningListener(ExportDialog panel) {
        this.panel = panel;
    }

    /**
     * When the include passwords checkbox becomes checked, a warning
     * message is displayed.
     */

    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable item;
        String msg;
        item = e.getItemSelectable();
        // Events from other items of the dialog are ignored.
        if (item == panel.passwordBox) {
            // Only a change to ticked warns; unticking shows nothing.
            if (panel.passwordBox.isSelected()) {
                // The message is fetched now. The dialog itself opens later on the event thread,
                // after this listener returns.
                msg = panel.translator.getString("passwordExportWarningMsg");
                // shown once the click has ticked the box: a dialog during the click unticks it again
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner, msg, panel.translator.getString("applicationName"), JOptionPane.WARNING_MESSAGE));
            }
        }
    }
}
