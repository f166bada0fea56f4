/*
 * Shows the selected record in the data manager panel whenever a list selection settles and is not
 * empty.
 */
package passwordmanager;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener. Display the selected record when the selection
 * has changed
 */

final class SelectionListener implements ListSelectionListener {
    private DataManagerPanel panel;

    SelectionListener(DataManagerPanel panel) {
        this.panel = panel;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Drags and shift-clicks fire a series of adjusting events; only the final one leads to a
        // redisplay.
        if (!e.getValueIsAdjusting()) {
            ListSelectionModel lsm;
            lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty()) {
                lsm.getMinSelectionIndex();
                panel.showSelectedRecord();
            }
        }
    }
}
