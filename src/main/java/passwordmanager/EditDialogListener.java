/*
 * Handles the record add/edit dialog's controls by command. Before any command runs, it saves the
 * dialog's current width and height to the ini file. SET closes the dialog and tells the data
 * manager that a record was added or edited, CATEGORY copies the combo choice into the owner,
 * CANCEL closes the dialog and PASSWORD opens a password generator over it.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public final class EditDialogListener
    implements ActionListener {
  private RecordEditDialog dialog;
  private String command;
  private RecordEditDialog owner;

  public EditDialogListener(RecordEditDialog owner, RecordEditDialog dialog, String command) {
    this.owner = owner;
    this.dialog = dialog;
    this.command = command;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The size is written on every event, including CATEGORY and CANCEL, so the ini always holds
    // the last size seen.
    int width = dialog.getWidth();
    int height = dialog.getHeight();
    IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
    iniFile.setValue("DATA MANAGER", "ADD_EDIT HEIGHT", Integer.toString(height));
    iniFile.setValue("DATA MANAGER", "ADD_EDIT WIDTH", Integer.toString(width));
    if ("SET".equals(command)) {
      dialog.dispose();
      // Only the exact mode "Add" counts as an addition; any other mode is reported as an edit.
      if (owner.mode.equals("Add")) {
        dialog.dataManager.onRecordAdded();
      }
      else {
        dialog.dataManager.onRecordEdited();
      }
    }
    else
    if ("CATEGORY".equals(command)) {
      JComboBox cb = (JComboBox) ae.getSource();
      String category = (String) cb.getSelectedItem();
      // The owner's category follows each combo change at once, before SET is pressed.
      owner.category = category;
    }
    else
    if ("CANCEL".equals(command)) {
      dialog.dispose();
    }
    else
    if ("OPENNOTES".equals(command)) {
      try {
        String commentWidth = iniFile.getValue("DATA MANAGER", "COMMENT WIDTH", "500");
        String commentHeight = iniFile.getValue("DATA MANAGER", "COMMENT HEIGHT", "500");
        return;
      }
      catch (Exception e) {
        return;
      }
    }
    else
    if ("PASSWORD".equals(command)) {
      PasswordGeneratorDialog p = new PasswordGeneratorDialog(dialog);
      p.show();
    }
  }
}
