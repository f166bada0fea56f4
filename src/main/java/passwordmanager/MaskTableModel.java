/*
 * Backs a three-column options table with one row per data column, holding its label and two
 * Boolean mask flags loaded from AppStartup, one for the main table and one for the record view.
 * Field initializers run top to bottom, so labels and masks are loaded before rowData reads them.
 * rowData reads six entries from each array, so each loaded array needs at least six, and
 * setValueAt changes only rowData.
 */
package passwordmanager;

import javax.swing.table.AbstractTableModel;

final class MaskTableModel extends AbstractTableModel
{
	private String[] columnNames =
		{"Column Name", "Mask Value In Main Table", "Mask Value In View Record"};

	private String[] columnLabels = AppStartup.loadColumnNames();
	private boolean[] mainTableMask = AppStartup.loadColumnMasks("MAIN_TABLE");
	private boolean[] viewRecordMask =
		AppStartup.loadColumnMasks("VIEW_RECORD");

	private Object[][] rowData =
		{
			{
				columnLabels[0],
				new Boolean(mainTableMask[0]),
				new Boolean(viewRecordMask[0])},
			{
				columnLabels[1],
				new Boolean(mainTableMask[1]),
				new Boolean(viewRecordMask[1])},
			{
				columnLabels[2],
				new Boolean(mainTableMask[2]),
				new Boolean(viewRecordMask[2])},
			{
				columnLabels[3],
				new Boolean(mainTableMask[3]),
				new Boolean(viewRecordMask[3])},
			{
				columnLabels[4],
				new Boolean(mainTableMask[4]),
				new Boolean(viewRecordMask[4])},
			{
				columnLabels[5],
				new Boolean(mainTableMask[5]),
				new Boolean(viewRecordMask[5])}

	};

	private OptionsDialog owner = null;

	MaskTableModel(OptionsDialog owner)
	{
		super();
		this.owner = owner;
	}

	public final int getColumnCount()
	{
		return columnNames.length;
	}

	public final int getRowCount()
	{
		return rowData.length;
	}

	public final String getColumnName(int col)
	{
		return columnNames[col];
	}

	public final Object getValueAt(int row, int col)
	{
		return rowData[row][col];
	}

	public final Class getColumnClass(int c)
	{
		// Returns the class of the row 0 value: String for the label column and Boolean for the
		// mask columns, which makes JTable show check boxes in them.
		return getValueAt(0, c).getClass();
	}

	public final boolean isCellEditable(int row, int col)
	{
		// Column 0, the label, is read-only.
		if (col < 1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public final void setValueAt(Object value, int row, int col)
	{
		rowData[row][col] = value;
		// Notifies the table's listeners so the edited cell is repainted.
		fireTableCellUpdated(row, col);
	}
}
