/*
 * Handles the export dialog's buttons. EXPORT closes the dialog, copies the action commands of the
 * selected layout and row radio buttons into the owner, and stops with a warning when
 * selected-rows export is chosen but the table has none selected. It then opens one file chooser
 * picked by the owner's format.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.JOptionPane;

public final class ActionHandler
    implements ActionListener {
  private ExportDialog dialog;
  private String command;
  private ExportDialog owner;

  public ActionHandler(ExportDialog owner, ExportDialog dialog, String command) {
    this.owner = owner;
    this.dialog = dialog;
    this.command = command;
  }

  public final void actionPerformed(ActionEvent ae) {
    if ("EXPORT".equals(command)) {
      // The dialog is disposed before the checks, so the warning shows after it has closed and the
      // early return leaves no dialog open.
      dialog.dispose();
      // Each button group must have a selection, since the action command is read from it without
      // a check.
      ButtonModel s = owner.layoutGroup.getSelection();
      owner.layoutMode = s.getActionCommand();
      ButtonModel row = owner.rowsGroup.getSelection();
      owner.rowSelection = row.getActionCommand();
      if (owner.rowSelection.equals(owner.selectedRowsCommand)) {
        int selectedrows = owner.frame.mainPanel.recordTable.getSelectedRowCount();
        if (selectedrows == 0) {
          JOptionPane.showMessageDialog(owner.frame, owner.translator.getString("noRecordsForExport"),
                                        owner.translator.getString("applicationName"),
                                        JOptionPane.WARNING_MESSAGE);
          return;
        }
      }

      // Each format value maps to at most one chooser; a value outside 0 to 2 opens none.
      if (owner.format == 0) {
        owner.chooseTextFile();
      }
      if (owner.format == 1) {
        owner.chooseHtmlFile();
      }
      if (owner.format == 2) {
        owner.chooseXmlFile();
      }
    }
    else if ("CANCEL".equals(command)) {
      dialog.dispose();
    }
  }
}
