package passwordmanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key events on the main password table, so that moving through
 * records with the keyboard updates the selected record details.
 */
final class TableKeyListener extends KeyAdapter {

  private DataManagerPanel owner;

  TableKeyListener(final DataManagerPanel o) {
    owner = o;
  }

  /**
   * Listens for cursor key movements
   */
  @Override
  public final void keyReleased(final KeyEvent e) {
    int keyCode = e.getKeyCode();

    if ((keyCode == KeyEvent.VK_ENTER)
        || (keyCode == KeyEvent.VK_DOWN)
        || (keyCode == KeyEvent.VK_UP)) {
      // Read on key release, after the table has moved its selection. getSelectedRow returns -1
      // when nothing is selected, and details are shown only for exactly one selected row within
      // range.
      owner.selectedRow = owner.recordTable.getSelectedRow();

      if ((owner.selectedRow < owner.recordTable.getRowCount())
          && (owner.selectedRow >= 0)
          && (owner.recordTable.getSelectedRowCount() == 1)) {
        owner.showSelectedRecord();
      }
    }
  }
}
