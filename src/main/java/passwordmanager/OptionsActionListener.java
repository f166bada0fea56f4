/*
 * Handles the actions of the options dialog, choosing its work by the command string fixed when
 * the listener is built. Before dispatching, each event stores the dialog's current size in the
 * user's ini file. SAVE copies the dialog's controls into that file, applies the new inactivity
 * delay and language, refreshes the owner's menu bar and reselects the main panel's category and
 * sort order. CANCEL only closes the dialog. The other commands fill text fields from file
 * choosers, enable or disable controls tied to a radio choice, or edit or reset the column table.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonModel;
import javax.swing.JFileChooser;

public final class OptionsActionListener implements ActionListener {

    /**
     * panel supplies the controls read and changed here. dialog is the window that is measured and
     * disposed, and that owns the column editor; the two may be the same object.
     */
    private OptionsDialog panel;

    private OptionsDialog dialog;

    private String command;

    public OptionsActionListener(OptionsDialog panel, OptionsDialog dialog,
            String command) {

        this.panel = panel;
        this.dialog = dialog;
        this.command = command;

    }

    public final void actionPerformed(ActionEvent event) {

        // Save dialog size
        int width = dialog.getWidth();
        int height = dialog.getHeight();
        // The size is written for every command, even those that only toggle controls, so a
        // resized dialog keeps its size after CANCEL too.
        IniFile customIni = new IniFile(AppStartup.appDataPath
                + ".passwordmanager.ini");
        customIni.setValue("DATA MANAGER", "OPTION HEIGHT", Integer
                .toString(height));
        customIni.setValue("DATA MANAGER", "OPTION WIDTH", Integer
                .toString(width));

        // Cancel event
        if ("CANCEL".equals(command)) {
            dialog.dispose();
        }
        // Save event
        else if ("SAVE".equals(command)) {

            // Extract Timeout Slider value
            int timeout = panel.timeoutSlider.getValue();

            // Save Toolbar Text Status
            if (panel.toolBarLabelCheck.isSelected()) {
                customIni.setValue("DATA MANAGER", "SHOW_TOOLBAR_TEXT", "TRUE");
            } else {
                customIni
                        .setValue("DATA MANAGER", "SHOW_TOOLBAR_TEXT", "FALSE");
            }

            // Save Inactivity Timeout
            if (timeout == 0) {
                // A zero slider value is stored and applied as 1, so the idle delay is never zero.
                timeout = 1;
            }
            customIni.setValue("DATA MANAGER", "INACTIVE TIMEOUT", Integer
                    .toString(timeout));

            // Set idle timer
            panel.owner.controller.inactivityTimer.setInitialDelay(timeout * 60 * 1000);

            // Save Double Click Action
            customIni.setValue("DATA MANAGER", "DOUBLE CLICK ACTION",
                    (String) panel.doubleClickCombo.getSelectedItem());

            // Save the Language Entry
            String language = (String) panel.languageCombo.getSelectedItem();
            DataManagerPanel mainPanel = panel.owner.mainPanel; // its category and order, kept past the reload
            String category = (String) mainPanel.categoryCombo.getSelectedItem();
            String orderBy = (String) mainPanel.orderByCombo.getSelectedItem();
            // changeLanguage runs before the column names below are read, so they come from
            // whatever bundle panel.messages holds after it.
            OptionsDialog.changeLanguage(panel, language);

            // Save the Look and Feel Entry
            LookAndFeelEntry lookAndFeelEntry = (LookAndFeelEntry) panel.lookAndFeelCombo
                    .getSelectedItem();
            // With no look and feel selected, fixed default values are written in its place.
            if (lookAndFeelEntry == null) {
                customIni.setValue("DATA MANAGER", "LAF_NAME", "Kunststoff");
                customIni.setValue("DATA MANAGER", "LAF_CLASS",
                        "com.incors.plaf.kunststoff.KunststoffLookAndFeel");
            } else {
                customIni.setValue("DATA MANAGER", "LAF_NAME",
                        lookAndFeelEntry.getName());
                customIni.setValue("DATA MANAGER", "LAF_CLASS",
                        lookAndFeelEntry.getClassName());
            }

            // Update Key and Value data
            customIni.setValue("DATA MANAGER", "COLUMN0", panel.messages
                    .getString("accountName"));
            customIni.setValue("DATA MANAGER", "COLUMN1", panel.messages
                    .getString("userId"));
            customIni.setValue("DATA MANAGER", "COLUMN2", panel.messages
                    .getString("password"));
            customIni.setValue("DATA MANAGER", "COLUMN3", panel.messages.getString("url"));
            customIni.setValue("DATA MANAGER", "COLUMN4", panel.messages
                    .getString("notes"));
            // Only the category name has removeMnemonic applied before it is stored.
            customIni.setValue("DATA MANAGER", "COLUMN5", PasswordFileManager
                    .removeMnemonic(panel.messages.getString("category")));
            // Rows 0 to 5 of columnTable are the fixed columns, and only their default value from
            // column 1 is stored.
            customIni.setValue("DATA MANAGER", "COLUMN0 Default",
                    ((String) panel.columnTable.getValueAt(0, 1)));
            customIni.setValue("DATA MANAGER", "COLUMN1 Default",
                    ((String) panel.columnTable.getValueAt(1, 1)));
            customIni.setValue("DATA MANAGER", "COLUMN2 Default",
                    ((String) panel.columnTable.getValueAt(2, 1)));
            customIni.setValue("DATA MANAGER", "COLUMN3 Default",
                    ((String) panel.columnTable.getValueAt(3, 1)));
            customIni.setValue("DATA MANAGER", "COLUMN4 Default",
                    ((String) panel.columnTable.getValueAt(4, 1)));
            customIni.setValue("DATA MANAGER", "COLUMN5 Default",
                    ((String) panel.columnTable.getValueAt(5, 1)));

            // Rows 6 to 15 hold ten user attributes, and row i becomes Attribute i - 5. Row 6
            // writes Attribute 1 from column 0 and Attribute 1 Default from column 1. The table
            // needs at least 16 rows.
            for (int i = 6; i < 16; i++) {
                customIni.setValue("DATA MANAGER", "Attribute " + (i - 5),
                        ((String) panel.columnTable.getValueAt(i, 0)));
                customIni.setValue("DATA MANAGER", "Attribute " + (i - 5)
                        + " Default", ((String) panel.columnTable.getValueAt(
                        i, 1)));
            }

            // Save Clipboard cleaning
            if (panel.clearClipboardCheck.isSelected()) {
                customIni.setValue("DATA MANAGER", "CLEAR CLIPBOARD", "TRUE");
            } else {
                customIni.setValue("DATA MANAGER", "CLEAR CLIPBOARD", "FALSE");
            }

            // Save Table Password Masking
            if (panel.showPasswordTableCheck.isSelected()) {
                customIni.setValue("DATA MANAGER", "MASK COLUMN2", "TRUE");
            } else {
                customIni.setValue("DATA MANAGER", "MASK COLUMN2", "FALSE");
            }

            // Save View Password Masking
            if (panel.showPasswordRecordCheck.isSelected()) {
                customIni.setValue("DATA MANAGER", "MASK COLUMN2_IN_VIEW",
                        "TRUE");
            } else {
                customIni
                        .setValue("DATA MANAGER", "MASK COLUMN2_IN_VIEW",
                                "FALSE");
            }

            String mask = null;
            // Save Mask Columns
            for (int i = 0; i <= 5; i++) {
                // Each cell goes through toString and toUpperCase, so a Boolean cell is stored as
                // TRUE or FALSE. Column 1 holds the table mask and column 2 the view mask for
                // column i.
                mask = panel.maskTable.getValueAt(i, 1).toString()
                        .toUpperCase();
                customIni.setValue("DATA MANAGER", "MASK_IN_TABLE_COLUMN" + i,
                        mask);
                mask = panel.maskTable.getValueAt(i, 2).toString()
                        .toUpperCase();
                customIni.setValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN" + i,
                        mask);
            }

            // Save Clipboard Copy after Launch
            ButtonModel buttonModel = panel.clipboardGroup.getSelection();
            // Each radio group read here needs a selected button, since getSelection returns null
            // when none is selected.
            String radioCmd = buttonModel.getActionCommand();

            if (radioCmd.equals("Copy Nothing")) {
                customIni.setValue("DATA MANAGER", "ON URL LAUNCH",
                        "Copy Nothing");
            } else if (radioCmd.equals("Copy UserId")) {
                customIni
                        .setValue("DATA MANAGER", "ON URL LAUNCH", "Copy UserId");
            } else {
                // Any other action command is stored as Copy Password.
                customIni.setValue("DATA MANAGER", "ON URL LAUNCH",
                        "Copy Password");
            }

            // Save Base Filename
            customIni.setValue("DATA MANAGER", "FILE NAME",
                    panel.fileNameField.getText());

            // Save Browser selection
            buttonModel = panel.browserGroup.getSelection();
            radioCmd = buttonModel.getActionCommand();
            if (radioCmd.equals("Default Browser")) {
                customIni.setValue("DATA MANAGER", "DEFAULT BROWSER", "TRUE");
            } else {
                // Every choice other than Default Browser is stored as FALSE.
                customIni.setValue("DATA MANAGER", "DEFAULT BROWSER", "FALSE");
            }

            // Save Specified Browser
            customIni.setValue("DATA MANAGER", "WEB BROWSER", panel.browserField
                    .getText());

            // Save Startup file
            buttonModel = panel.startupGroup.getSelection();
            radioCmd = buttonModel.getActionCommand();
            if (radioCmd.equals("Last Data File")) {
                customIni.setValue("DATA MANAGER", "STARTUP FILE OPTION",
                        "Last Data File");
            } else if (radioCmd.equals("Specific File")) {
                customIni.setValue("DATA MANAGER", "STARTUP FILE OPTION",
                        "Specific File");
                // STARTUP FILE is written only for this choice, so the other choices leave the
                // stored path as it was.
                customIni.setValue("DATA MANAGER", "STARTUP FILE",
                        panel.startupFileField.getText());
            } else {
                customIni.setValue("DATA MANAGER", "STARTUP FILE OPTION",
                        "No File Open");
            }

            // Save Startup Sort Order
            customIni.setValue("DATA MANAGER", "STARTUP ORDERBY",
                    (String) panel.orderByCombo.getSelectedItem());

            // Save Startup Category
            customIni.setValue("DATA MANAGER", "STARTUP CATEGORY",
                    (String) panel.categoryCombo.getSelectedItem());

            // Backup selection
            buttonModel = panel.backupGroup.getSelection();
            radioCmd = buttonModel.getActionCommand();
            // If the command matches neither value, BACKUP OPTION keeps whatever was stored
            // before.
            if (radioCmd.equals("No Backup")) {
                customIni.setValue("DATA MANAGER", "BACKUP OPTION", "No Backup");
            } else if (radioCmd.equals("Take Backup")) {
                customIni.setValue("DATA MANAGER", "BACKUP OPTION",
                        "Take Backup");
            }

            // Backup Directory
            customIni.setValue("DATA MANAGER", "BACKUP DIRECTORY",
                    panel.backupDirField.getText());

            // Refresh the owner's data store
            panel.owner.menuBar.refresh();
            // and show the records again in that category and order, so the new masks apply
            if (FileController.fileOpen) {
                // When the category captured before changeLanguage equals the localized
                // editCategory string, mainPanel.lastCategory is selected instead.
                mainPanel.categoryCombo.setSelectedItem(category.equals(mainPanel.strings.getString("editCategory"))
                        ? mainPanel.lastCategory : category);
                mainPanel.orderByCombo.setSelectedItem(orderBy);
            }

            // Dispose dialog
            dialog.dispose();
        } else if ("Choose Startup File".equals(command)) {
            // The chooser opens with a .pwm filter already selected.
            JFileChooser chooser = new JFileChooser();
            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("pwm");
            chooser.addChoosableFileFilter(filter);
            chooser.setFileFilter(filter);
            filter.setDescription("Password Manager Files (*.pwm)");

            int returnVal = chooser.showOpenDialog(panel.owner);
            File file = null;
            // The field changes only when the user approves a file, and its text reaches the ini
            // file only on SAVE.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                file = chooser.getSelectedFile();
                String name = file.getAbsoluteFile().toString();
                panel.startupFileField.setText(name);
            }
        } else if ("CHOOSE Browser".equals(command)) {
            // This follows the same flow as the startup chooser, but filters .exe files and fills
            // browserField.
            JFileChooser chooser = new JFileChooser();
            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("exe");
            chooser.addChoosableFileFilter(filter);
            chooser.setFileFilter(filter);
            filter.setDescription("exe Files");

            int returnVal = chooser.showOpenDialog(panel.owner);
            File file = null;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                file = chooser.getSelectedFile();
                String name = file.getAbsoluteFile().toString();
                panel.browserField.setText(name);
            }
        } else if ("Choose Backup Directory".equals(command)) {
            JFileChooser chooser = new JFileChooser();
            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("pwm");
            // Only directories can be picked here, and the chosen path goes to backupDirField.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int returnVal = chooser.showOpenDialog(panel.owner);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                panel.backupDirField.setText(file.getAbsoluteFile().toString());
            }
        } else if ("Default Browser".equals(command)) {
            // These radio commands only enable or disable the field and button that go with the
            // choice; nothing is saved until SAVE.
            panel.browseButton.setEnabled(false);
            panel.browserField.setEnabled(false);
        } else if ("Specific Browser".equals(command)) {
            panel.browseButton.setEnabled(true);
            panel.browserField.setEnabled(true);
        } else if ("Specific File".equals(command)) {
            panel.chooseStartupButton.setEnabled(true);
            panel.startupFileField.setEnabled(true);
        } else if ("Last Data File".equals(command)
                || "No File Open".equals(command)) {
            panel.chooseStartupButton.setEnabled(false);
            panel.startupFileField.setEnabled(false);
        } else if ("No Backup".equals(command)) {
            panel.chooseBackupButton.setEnabled(false);
            panel.backupDirField.setEnabled(false);
        } else if ("Backup Directory".equals(command)) {
            panel.chooseBackupButton.setEnabled(true);
            panel.backupDirField.setEnabled(true);
        } else if ("EDIT COLUMN".equals(command) && panel.columnTable.getSelectedRow() != -1) {
            // This local dialog hides the field of the same name, and this.dialog, the options
            // window, becomes its owner.
            EditColumnDialog dialog = new EditColumnDialog(this.dialog);
            dialog.setTitle(panel.messages.getString("editColumnDetail"));
            dialog.setSize(300, 150);

            // For the fixed rows 0 to 5 the label shows the column name and the name field is
            // hidden, so only the default value can be edited.
            if (panel.columnTable.getSelectedRow() <= 5) {
                dialog.nameLabel.setText((String) panel.columnTable.getValueAt(
                        panel.columnTable.getSelectedRow(), 0)
                        + " : ");
                dialog.nameField.setVisible(false);
            } else {
                dialog.nameLabel.setText(panel.messages.getString("columnName"));
            }
            dialog.valueLabel.setText(panel.messages.getString("defaultValue"));

            // The hidden name field is still filled, so on accept the unchanged name is written
            // back to column 0.
            dialog.nameField.setText((String) panel.columnTable.getValueAt(
                    panel.columnTable.getSelectedRow(), 0));
            dialog.valueField.setText((String) panel.columnTable.getValueAt(
                    panel.columnTable.getSelectedRow(), 1));
            dialog.hintField.setVisible(false);

            dialog.show();
            // accepted is read as soon as show returns, and both values are trimmed before being
            // written to the selected row.
            if (dialog.accepted) {
                panel.columnTable.setValueAt(
                        dialog.nameField.getText().trim(), panel.columnTable
                                .getSelectedRow(), 0);
                panel.columnTable.setValueAt(dialog.valueField.getText()
                        .trim(), panel.columnTable.getSelectedRow(), 1);
            }
        } else if ("COLUMN DEFAULT".equals(command)) {
            // Restores the column table's default values through OptionsDialog.
            OptionsDialog.resetColumnDefaults(panel);
        }
    }

}
