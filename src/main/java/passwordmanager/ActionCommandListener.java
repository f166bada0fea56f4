/*
 * Routes every action from the data manager panel to one branch, chosen by the command string
 * fixed at construction. The record commands (add, edit, delete, view, copy and go-to-URL) stop
 * the frame's shared inactivity timer, call the panel and start the timer again. SEARCH moves the
 * table selection to the next account name that begins with the typed text, wrapping to the top
 * once. FIND, CATEGORY and ORDERBY re-filter the records through the main panel and restart the
 * timer only if it was running before. The timerWasRunning, selectedRow and lastCategory values
 * are written back to the panel, so they persist between events.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public final class ActionCommandListener
    implements ActionListener {

  /**
   * Compared against the panel's keys on each event; a command that matches no branch makes the
   * event do nothing.
   */
  private String command;
  private DataManagerPanel controller;

  public ActionCommandListener(DataManagerPanel controller, String command) {

    this.controller = controller;
    this.command = command;

  }

  public final void actionPerformed(ActionEvent ae) {
    if (controller.addValue.equals(command)) {
      // Stopping first means the auto-lock cannot fire while onAdd runs; start() afterwards begins
      // a fresh full delay, even if the timer had been stopped before the click.
      controller.frame.controller.inactivityTimer.stop();
      controller.onAdd();
      controller.frame.controller.inactivityTimer.start();
    }
    else if (controller.editValue.equals(command)) {
      controller.frame.controller.inactivityTimer.stop();
      controller.onEdit();
      controller.frame.controller.inactivityTimer.start();
    }
    else if (controller.deleteValue.equals(command)) {
      controller.frame.controller.inactivityTimer.stop();
      controller.onDelete();
      controller.frame.controller.inactivityTimer.start();
    }
    else if (controller.viewValue.equals(command)) {
      controller.frame.controller.inactivityTimer.stop();
      controller.onView();
      controller.frame.controller.inactivityTimer.start();
    }
    else if (controller.copyUserIdKey.equals(command) || controller.copyPasswordKey.equals(command)
             || controller.copyUrlKey.equals(command)) {
      controller.frame.controller.inactivityTimer.stop();
      controller.copyField(command);
      controller.frame.controller.inactivityTimer.start();
    }
    else if (controller.goUrlKey.equals(command)) {
      controller.frame.controller.inactivityTimer.stop();
      controller.onGoUrl();
      controller.frame.controller.inactivityTimer.start();
    }
    else if ("SEARCH".equals(command)) {
      // The cast assumes this listener is registered on a JTextField.
      JTextField searchField = (JTextField) ae.getSource();
      String searchString = searchField.getText();
      // The selection is stored on the panel as well as used here, so other panel code sees the
      // same row.
      controller.selectedRow = controller.recordTable.getSelectedRow();
      int startRow = 0;
      // Starting one row past the selection lets repeated searches step through the matches; with
      // no selection (-1) the scan starts at row 0.
      if (controller.selectedRow != -1) {
        startRow = controller.selectedRow + 1;
      }
      boolean found = false;
      for (int i = startRow; i < controller.recordTable.getRowCount(); i++) {
        PasswordRecord record = controller.recordModel.getRecord(i);
        String data = record.getAccountName();
        // Names shorter than the query are skipped so substring cannot throw; the match is a
        // case-sensitive prefix, e.g. "Ba" matches "Bank" but not "bank" or "B". An empty query
        // matches the first row scanned.
        if (searchString.length() <= data.length()) {
          String firstMatch = data.substring(0, searchString.length());
          if ( (searchString.equals(firstMatch))) {
            controller.selectRowAndFocus(i, false);
            found = true;
            break;
          }
        }

      } // end for loop

      // The second pass wraps to row 0 and covers the whole table, so with row 3 selected and row
      // 3 the only match, row 3 is selected again rather than reported as missing.
      if (found == false) {
        for (int i = 0; i < controller.recordTable.getRowCount(); i++) {
          PasswordRecord record = controller.recordModel.getRecord(i);
          String data = record.getAccountName();
          if (searchString.length() <= data.length()) {
            String firstMatch = data.substring(0, searchString.length());
            if ( (searchString.equals(firstMatch))) {
              found = true;
              controller.selectRowAndFocus(i, false);
              break;
            }
          }
        }
      }
      if (found == false) {
        JOptionPane.showMessageDialog(controller.frame,
                                      controller.strings.getString("noMatchFound") + " [" + searchString + "]."
                                      , controller.strings.getString("applicationName"),
                                      JOptionPane.WARNING_MESSAGE);

      }
    }
    else if ("FIND".equals(command)) {
      // The earlier state is recorded so that only a timer that was running is restarted at the
      // end of this branch.
      if (controller.frame.controller.inactivityTimer.isRunning()) {
        controller.timerWasRunning = true;
      }
      else {
        controller.timerWasRunning = false;
      }
      if (controller.timerWasRunning) {
        controller.frame.controller.inactivityTimer.stop();
      }

      String orderBy = (String) controller.orderByCombo.getSelectedItem();
      String searchColumn = (String) controller.columnCombo.getSelectedItem();
      String value = controller.searchField.getText();
      String category = (String) controller.categoryCombo.getSelectedItem();
      if (category != null) {
        // The edit-category entry is not a real category, so the combo is reset to its first item
        // and the search uses that category instead.
        if (category.equals(controller.strings.getString("editCategory"))) {
          controller.categoryCombo.setSelectedIndex(0);
          category = (String) controller.categoryCombo.getSelectedItem();
        }
        // A null category skips the search and leaves lastCategory unchanged.
        controller.frame.mainPanel.searchRecords(category, orderBy, value.trim(), searchColumn);
        controller.lastCategory = category;
      }

      if (controller.timerWasRunning) {
        controller.frame.controller.inactivityTimer.start();
      }

      return;
    }
    else if ("CATEGORY".equals(command)) {
      if (controller.frame.controller.inactivityTimer.isRunning()) {
        controller.timerWasRunning = true;
      }
      else {
        controller.timerWasRunning = false;
      }
      if (controller.timerWasRunning) {
        controller.frame.controller.inactivityTimer.stop();
      }
      String orderBy = (String) controller.orderByCombo.getSelectedItem();
      // The cast assumes the event comes from a combo box.
      JComboBox cb = (JComboBox) ae.getSource();
      String category = (String) cb.getSelectedItem();
      if (category != null) {
        // Choosing the edit-category entry opens the category dialog instead of filtering, and
        // lastCategory keeps the previous real category.
        if (category.equals(controller.strings.getString("editCategory"))) { // open dialog
          CategoryDialog dialog = new CategoryDialog(controller.frame);
          dialog.setVisible(true);

        }
        else {
          controller.frame.mainPanel.filterRecords(category, orderBy);
          controller.lastCategory = category;
        }
      }
      if (controller.timerWasRunning) {
        controller.frame.controller.inactivityTimer.start();
      }
    }
    else if ("ORDERBY".equals(command)) {
      if (controller.frame.controller.inactivityTimer.isRunning()) {
        controller.timerWasRunning = true;
      }
      else {
        controller.timerWasRunning = false;
      }
      if (controller.timerWasRunning) { // to tell us to restart on exit of this method
        controller.frame.controller.inactivityTimer.stop();
      }
      String cat = (String) controller.categoryCombo.getSelectedItem();
      // While the category combo shows the edit-category entry, the last real category is reused;
      // the dialog below opens only if lastCategory is itself that entry.
      if (cat != null && cat.equals(controller.strings.getString("editCategory"))) {
        cat = controller.lastCategory;
      }
      JComboBox cb = (JComboBox) ae.getSource();
      String orderBy = (String) cb.getSelectedItem();
      if (cat != null) {
        if (cat.equals(controller.strings.getString("editCategory"))) { // open dialog
          CategoryDialog dialog = new CategoryDialog(controller.frame);
          dialog.setVisible(true);
        }
        else {
          controller.frame.mainPanel.filterRecords(cat, orderBy);

        }
      }
      if (controller.timerWasRunning) {
        controller.frame.controller.inactivityTimer.start();
      }
    }

  }
  }
