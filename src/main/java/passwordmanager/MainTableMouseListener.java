/*
 * Mouse handling for the record table: clicks restart the inactivity timer, a double click opens
 * the edit or view dialog as the ini says, a release shows the selected record and switches the
 * menu bar between single and multiple selection, and a popup trigger shows the context menu with
 * items enabled by how many rows are selected.
 */
package passwordmanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Handles mouse actions on the main password table
 *
 */
final class MainTableMouseListener extends MouseAdapter {

  private DataManagerPanel owner;

  MainTableMouseListener(final DataManagerPanel o) {
    owner = o;
  }

  /**
   * showPopupMenu is called on press, click and release because platforms differ in which of these
   * events is the popup trigger.
   */
  @Override
  public final void mousePressed(final MouseEvent m) {
    showPopupMenu(m);
  }

  @Override
  public final void mouseClicked(final MouseEvent e) {
    
    // Restart the timer
    owner.frame.controller.inactivityTimer.restart();
    showPopupMenu(e);

    // A double click edits or views the row, depending on the ini setting.
    if (e.getClickCount() == 2) {
       // The timer is stopped before the dialog call and started again after it returns.
       owner.frame.controller.inactivityTimer.stop();
       IniFile p = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
       // The default is the localized "editRecord" text, so the setting is compared as localized
       // text; any other stored value opens the view dialog.
       String doubleClickAction = p.getValue("DATA MANAGER", "DOUBLE CLICK ACTION", owner.strings.getString("editRecord"));
       if(doubleClickAction.equals(owner.strings.getString("editRecord"))) {
         owner.onEdit();
       }
       else {
         // Otherwise we show the view dialog
         owner.onView();
       }
       owner.frame.controller.inactivityTimer.start();
    }
  }

  @Override
  public final void mouseReleased(final MouseEvent e) {
    // Fill in various data fields
    owner.showSelectedRecord();

    if (owner.recordTable.getSelectedRowCount() > 1) {
      owner.frame.menuBar.showMultiSelect();
    } else {
      owner.frame.menuBar.showSingleSelect();
    }

    showPopupMenu(e);
  }

  /** Show right click menu for JTable */
  private void showPopupMenu(final MouseEvent e) {
    if (e.isPopupTrigger()) {

      // With exactly one row selected every record item is enabled and bulk actions are off; with
      // zero or several rows only add, delete and bulk actions stay enabled.
      if (owner.recordTable.getSelectedRowCount() == 1) {
        owner.addItem.setEnabled(true);
        owner.editItem.setEnabled(true);
        owner.duplicateItem.setEnabled(true);
        owner.deleteItem.setEnabled(true);
        owner.viewItem.setEnabled(true);
        owner.copyUserIdItem.setEnabled(true);
        owner.copyPasswordItem.setEnabled(true);
        owner.copyUrlItem.setEnabled(true);
        owner.copyRecordItem.setEnabled(true);
        owner.goUrlItem.setEnabled(true);
        owner.bulkActionMenu.setEnabled(false);
      }

      else {
        owner.addItem.setEnabled(true);
        owner.editItem.setEnabled(false);
        owner.duplicateItem.setEnabled(false);
        owner.deleteItem.setEnabled(true);
        owner.viewItem.setEnabled(false);
        owner.copyUserIdItem.setEnabled(false);
        owner.copyPasswordItem.setEnabled(false);
        owner.copyUrlItem.setEnabled(false);
        owner.copyRecordItem.setEnabled(false);
        owner.goUrlItem.setEnabled(false);
        owner.bulkActionMenu.setEnabled(true);
        Vector v = new Vector();

        // Load the category names
        owner.changeCategoryMenu.removeAll();
        // The change-category submenu is rebuilt on each popup from categoryNames, leaving out
        // "Unfiled".
        for (int x = 0; x < AppStartup.categoryNames.size(); x++) {
          String categoryName = (String) AppStartup.categoryNames.elementAt(x);
          if (categoryName.equals("Unfiled")) {
            categoryName = null;
          } else {
            JMenuItem mi = new JMenuItem(categoryName);
            owner.changeCategoryMenu.add(mi);
          }
        }
      }

      // The menu opens at the mouse position, in the coordinates of the component that sent the
      // event.
      owner.contextMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
