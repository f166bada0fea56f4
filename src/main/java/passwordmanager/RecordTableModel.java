package passwordmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the main record table. Its rows are records of the master list
 * AppStartup.recordList; adding, replacing and removing records keeps that list
 * in step. Columns masked in the options show asterisks.
 */
public final class RecordTableModel extends AbstractTableModel {

    private List<PasswordRecord> rows = new ArrayList<PasswordRecord>();

    private boolean[] masks = AppStartup.loadColumnMasks("MAIN_TABLE");

    public final int getRowCount() {
        return rows.size();
    }

    public final int getColumnCount() {
        return 7;
    }

    @Override
    public final String getColumnName(int col) {
        if (col == 0) {
            return "Row Id";
        }
        return AppStartup.columnLabels[col];
    }

    public final Object getValueAt(int row, int col) {
        if (col > 0 && masks[col - 1]) {
            return "*****";
        }
        return columnValue(rows.get(row), col);
    }

    /** Returns the record shown in the given row. */
    public final PasswordRecord getRecord(int row) {
        return rows.get(row);
    }

    /** Appends a row, and the record to the master list unless it is already there. */
    public final void addRecord(PasswordRecord record) {
        rows.add(record);
        if (masterIndexOf(record) == -1) {
            AppStartup.recordList.add(record);
        }
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Replaces the record of a row, and the same record in the master list. */
    public final void setRecord(int row, PasswordRecord record) {
        PasswordRecord old = rows.set(row, record);
        int index = masterIndexOf(old);
        if (index != -1) {
            AppStartup.recordList.set(index, record);
        }
        fireTableRowsUpdated(row, row);
    }

    /** Removes the records with the given id from the rows and the master list. */
    public final void removeRecord(String id) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getId().equals(id)) {
                rows.remove(i);
            }
        }
        for (int i = AppStartup.recordList.size() - 1; i >= 0; i--) {
            if (((PasswordRecord) AppStartup.recordList.get(i)).getId().equals(id)) {
                AppStartup.recordList.remove(i);
            }
        }
        fireTableDataChanged();
    }

    /** Removes the records with the given ids from the rows and the master list. */
    public final void removeRecords(String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            removeRecord(ids[i]);
        }
    }

    /** Removes a row from the table only; the master list keeps the record. */
    public final void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /** Sorts the rows by the value of column 1 to 6, ignoring case. */
    public final void sortByColumn(final int col) {
        Collections.sort(rows, new Comparator<PasswordRecord>() {
            public int compare(PasswordRecord a, PasswordRecord b) {
                return String.valueOf(columnValue(a, col))
                    .compareToIgnoreCase(String.valueOf(columnValue(b, col)));
            }
        });
        fireTableDataChanged();
    }

    private static String columnValue(PasswordRecord record, int col) {
        switch (col) {
            case 0:
                return record.getId();
            case 1:
                return record.getAccountName();
            case 2:
                return record.getUserId();
            case 3:
                return record.getPassword();
            case 4:
                return record.getUrl();
            case 5:
                return record.getNotes();
            default:
                return record.getCategory();
        }
    }

    private static int masterIndexOf(PasswordRecord record) {
        for (int i = 0; i < AppStartup.recordList.size(); i++) {
            if (AppStartup.recordList.get(i) == record) {
                return i;
            }
        }
        return -1;
    }
}
