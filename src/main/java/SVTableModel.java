/*
 * Presents the rows of a TableContent in a Swing table, with a leading column of display row
 * numbers and the data columns shifted right by one. An order array maps each display row to a
 * data row index. sortByColumn reorders that array with the inner comparator, and header clicks
 * wired by addMouseListenerToHeaderInTable drive the sort. A pending insert adds one display row
 * at insertRowIndex that lives only in insertRow until endInsert stores it or cancelInsert drops
 * it. getValueAt, setValueAt and deleteRow shift the indexes of rows below that pending row by
 * one.
 */
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

// SVTableModel.java -- table model for table content rows

class SVTableModel extends AbstractTableModel 
{
	/**
	 * Null until setTableContent is called; while it is null the model reports no rows and no
	 * columns.
	 */
	private TableContent currentData = null;
	private TableInfo currentInfo = null;
	/**
	 * order[i] is the data row shown at display row i, not counting a pending insert. It is built
	 * only when non-null content is set, and it must match currentData's row count; endInsert and
	 * deleteRow rebuild it to keep that true.
	 */
	private Integer[] order;
	private SVComparator comparator = new SVComparator();
	/**
	 * compareColumn is a model column, 1 or more for data. compareSign is +1 for ascending or -1
	 * for descending and multiplies every comparator result, which flips the order.
	 */
	private int compareColumn;
	private int compareSign;
	
	public void sortByColumn(int col, boolean doAscending) 
	{
		// Column indexes at or past the column count are ignored. Only order changes, never the
		// data rows; fireTableDataChanged makes the view re-read every cell through the new
		// mapping.
		if (col < getColumnCount()) 
		{
			compareColumn = col;
			if (doAscending) compareSign = +1;
			else compareSign = -1;
			Arrays.sort(order, comparator);
			fireTableDataChanged();
		}
	}


	/**
	 * While isInsert is true, insertRow holds one value per data column for the pending row shown
	 * at display row insertRowIndex.
	 */
	private boolean isInsert = false;
	ArrayList insertRow;
	int insertRowIndex;
	
	
	public SVTableModel() 
	{
		addTableModelListener(new TML());
	}
	

	public int getColumnCount() 
	{
		if (currentData == null) return 0;
		// The extra column is the row-number column at index 0.
		return currentData.getColumnCount()+1;
	} //-- getColumnCount


	public int getRowCount()
	{
		if (currentData == null) return 0;
		// A pending insert counts as one more row, though it is not yet in currentData.
		return currentData.getRowCount()+(isInsert ? 1 : 0);
	} //-- getRowCount
	

	public String getColumnName(int columnIndex) 
	{
		if (currentData == null) return "";
		if (columnIndex == 0) return "";
		return (String)currentInfo.getColumns().get(columnIndex-1);
	} //-- getColumnName


	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
    return columnIndex > 0;
	} //-- isCellEditable


	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		if (currentData == null) return "";		
		// Column 0 shows the 1-based display position, not the data row index, so the numbers stay
		// 1..n after a sort.
		if (columnIndex == 0) return new Integer(rowIndex+1);
		
		if (isInsert) 
		{
			// Rows above the pending row map directly. Rows below it are pushed down one display
			// row, so they read order[rowIndex-1]; for example, with an insert at 2, display row 3
			// shows order[2].
			if (rowIndex < insertRowIndex) return currentData.getValue(order[rowIndex], columnIndex-1);
			else if (rowIndex == insertRowIndex) return insertRow.get(columnIndex-1);
			else return currentData.getValue(order[rowIndex-1], columnIndex-1);			
		}
		else
		{			
			return currentData.getValue(order[rowIndex], columnIndex-1);
		}
	} //-- getValueAt


	public void setValueAt(Object value, int rowIndex, int columnIndex) 
	{
		// The row-number column cannot be written. An SQLException is shown and the value is
		// dropped.
		if (currentData == null || columnIndex <= 0) return;
		try 
		{
			if (isInsert) 
			{
				if (rowIndex < insertRowIndex) currentData.setValue(value, order[rowIndex], columnIndex-1, currentInfo);
				else if (rowIndex == insertRowIndex) insertRow.set(columnIndex-1, value);
				else currentData.setValue(value, order[rowIndex-1], columnIndex-1, currentInfo);				
			}
			else
			{
				currentData.setValue(value, order[rowIndex], columnIndex-1, currentInfo);
			}
		}
		catch (SQLException exc) 
		{
			Logger.log("Can't update the row: "+exc,0);
			JOptionPane.showMessageDialog(null, "Can't update the row: "+exc.getMessage(), "Database error", JOptionPane.ERROR_MESSAGE);
		}
	} //-- setValueAt


	static Class stringClass;
	static Class integerClass;

	/**
	 * Class objects are looked up by name once and cached in the static fields. The row-number
	 * column reports Integer, and data columns take their class from the content, which also
	 * decides how the comparator sorts them.
	 */
	public Class getColumnClass(int columnIndex) 
	{
		if (currentData == null) 
		{
			if (stringClass == null) stringClass = classForName("java.lang.String");
			return stringClass;
		}
		if (columnIndex == 0) 
		{
			if (integerClass == null) integerClass = classForName("java.lang.Integer");
			return integerClass;
		}
		else return currentData.getColumnClass(columnIndex-1);
	} //-- getColumnClass


	public void setTableContent(TableContent tableContent) 
	{
		// A pending insert is dropped because its index refers to the old rows.
		isInsert = false;
		currentData = tableContent;
		if (currentData != null) 
		{
			// Starts with the identity mapping, so rows show in data order until a sort.
			order = new Integer[currentData.getRowCount()];
			for (int i=0; i<order.length; i++) order[i] = new Integer(i);			
		}
	} //-- setTableContent


	public void setTableInfo(TableInfo tableInfo) 
	{
		currentInfo = tableInfo;
	} //-- setTableInfo


	public void startInsert(int rowIndex) 
	{
		isInsert = true;
		// Needs current content, since the new row gets one null per data column. rowIndex is the
		// display position where the blank row appears.
		insertRow = new ArrayList();
		int cc = currentData.getColumnCount();
		for (int i=0; i<cc; i++) insertRow.add(null);
		insertRowIndex = rowIndex;		 
	} 

			
	public void endInsert() throws SQLException
	{
		// addData appends the row as the last data index. order is rebuilt with that index at
		// insertRowIndex and the old entries around it: order [2,0,1] with an insert at 1
		// becomes [2,3,0,1]. If addData fails, its exception goes to the caller, and the insert
		// stays pending with the values entered.
		currentData.addData(insertRow);
		
		// the newly added data row sits at the end; show it at the insert position
		Integer[] oldOrder = order;
		order = new Integer[currentData.getRowCount()];
		for (int i=0, j=0; i<order.length; i++) 
		{
			if (i == insertRowIndex) order[i] = new Integer(order.length-1);			
			else order[i] = oldOrder[j++];
		}
		isInsert = false;
	} //-- endInsert			


	public void cancelInsert() 
	{
		// Only the flag is cleared; insertRow is left as it is and is replaced on the next
		// startInsert.
		isInsert = false;
	} //-- cancelInsert			


	public boolean isInsert() 
	{
		return isInsert;
	} //-- isInsert			
	

	public void deleteRow(int index) throws SQLException
	{
		if (currentData == null) return;
		// A delete ends a pending insert. The pending row has nothing saved to delete, and the
		// rows below it show order[index-1], as in getValueAt.
		if (isInsert) 
		{
			isInsert = false;
			if (index == insertRowIndex) return;
			if (index > insertRowIndex) index--;
		}
		int row = order[index].intValue();
		currentData.deleteRow(row, currentInfo);
		
		// The data rows after row move up one place: drop row from order and renumber the rest,
		// so the display keeps its sort.
		Integer[] oldOrder = order;
		order = new Integer[currentData.getRowCount()];
		// Example: with order [2,0,1], deleting display row 2 removes data row 1 and leaves [1,0].
		// The entry 2 becomes 1, and the entry 0 stays.
		for (int i=0, j=0; j<oldOrder.length; j++) 
		{
			int r = oldOrder[j].intValue();
			if (r != row) order[i++] = new Integer(r > row ? r-1 : r);
		}
	} //-- deleteRow
	

	public TableLocation findNext(String searchString, TableLocation start) 
	{
		// A blank search or a missing start returns null. Matching ignores case and finds the text
		// anywhere in a cell's string form.
		if (searchString.trim().equals("") || start == null) return null;
		
		searchString = searchString.toUpperCase();
			
		int rowCount = getRowCount(); int colCount = getColumnCount(); 
		int startCol = start.getColumn(); int startRow = start.getRow();
		
		// The search starts just after the start cell and moves right, then to column 1 of the
		// next row, so column 0 (row numbers) is never searched. Example: a start at row 3 in the
		// last column begins at row 4, column 1.
		startCol++; 
		if (startCol >= colCount) 
		{
			startCol = 1;
			startRow++;
		}
		if (startRow >= rowCount) return null;
		
		for (int row=startRow; row<rowCount; row++) 
		{
			for (int col=startCol; col<colCount; col++) 
			{
				// Values come through getValueAt, so the search follows the display order and
				// includes a pending insert row.
				Object value = getValueAt(row,col);
				if (value != null && value.toString().toUpperCase().indexOf(searchString) != -1) return new TableLocation(row, col);
			}
			startCol = 1;
		}
		
		// The search does not wrap to the top; reaching the last row without a match gives null.
		return null;
	} //-- findNext


	class TML implements javax.swing.event.TableModelListener 
	{
		public void tableChanged(javax.swing.event.TableModelEvent e) 
		{
		} //-- tableChanged
		
	} //-- TML
	

	public class SVComparator implements Comparator
	{
		static Class numberClass;
		static Class dateClass;
		static Class stringClass;
		static Class booleanClass;

		/**
		 * Compares two data row indexes taken from order by their values in compareColumn. Nulls
		 * sort before all values when ascending and after them when descending.
		 */
		public int compare(Object o1, Object o2) 
		{
			Integer row1 = (Integer)o1; Integer row2 = (Integer)o2;
			Object obj1 = currentData.getValue(row1, compareColumn-1); Object obj2 = currentData.getValue(row2, compareColumn-1);
			Class columnClass = getColumnClass(compareColumn);
			
			if (obj1 == null && obj2 == null) return 0;
			else if (obj1 == null) return -1 * compareSign;
			else if (obj2 == null) return +1 * compareSign;
			else
			{ 
				// Matches classes whose direct superclass is Number, such as Integer or Double,
				// and compares their values as doubles.
				if (columnClass.getSuperclass() == (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass)) 
				{
					double n1 = ((Number)obj1).doubleValue(); double n2 = ((Number)obj2).doubleValue();
					if (n1 < n2) return -1 * compareSign;
					else if (n1 > n2) return +1 * compareSign;
					return 0;
				}

				else if (columnClass == (dateClass == null ? dateClass = classForName("java.util.Date") : dateClass)) 
				{
					long t1 = ((Date)obj1).getTime(); long t2 = ((Date)obj2).getTime();
					if (t1 < t2) return -1 * compareSign;
					else if (t1 > t2) return +1 * compareSign;
					return 0;
				}

				else if (columnClass == (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)) 
				{
					int c = (((String)obj1).compareToIgnoreCase((String)obj2));
					if (c < 0) return -1 * compareSign;
					else if (c > 0) return +1 * compareSign;
					return 0;
				}

				else if (columnClass == (booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass)) 
				{
					// When ascending, false sorts before true.
					boolean b1 = ((Boolean)obj1).booleanValue();
					boolean b2 = ((Boolean)obj2).booleanValue();
					if (b1 == b2) return 0;
					else if (b1) return +1 * compareSign;
					return -1 * compareSign;
				}
				else
				{
					// Any other class falls back to comparing the string forms without regard to
					// case.
					int c = obj1.toString().compareToIgnoreCase(obj2.toString());
					if (c < 0) return -1 * compareSign;
					else if (c > 0) return +1 * compareSign;
					return 0;
				}
			}
		} //-- compare

		static Class classForName(String c) 
		{
			// A class that cannot be found is rethrown as an error, so callers never handle a
			// checked exception.
			try { return Class.forName(c); } catch (ClassNotFoundException exc) { throw new NoClassDefFoundError(exc.getMessage()); } 
		}
		
	} //-- SVComparator
	
	public void addMouseListenerToHeaderInTable(JTable table) 
	{
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		tableView.getTableHeader().addMouseListener
			(
				new MouseAdapter() 
				{
					public void mouseClicked(MouseEvent e) 
					{
						TableColumnModel columnModel = tableView.getColumnModel();
						int viewColumn = columnModel.getColumnIndexAtX(e.getX());
						int column = tableView.convertColumnIndexToModel(viewColumn);
						// Only single clicks sort. column > 0 skips the row-number column and also
						// a click outside any column, which gives -1. Holding Shift sorts
						// descending.
						if (e.getClickCount() == 1 && column > 0) 
						{
							boolean doAscending = (e.getModifiers()& InputEvent.SHIFT_MASK) == 0;
							sortByColumn(column, doAscending);
						}
					} //-- mouseClicked
				} //-- MouseAdapter
    	); //-- addMouseListener
  } //-- addMouseListenerToHeaderInTable

  static Class classForName(String c) 
  {
  	try { return Class.forName(c); } catch (ClassNotFoundException exc) { throw new NoClassDefFoundError(exc.getMessage()); } 
  }

} //-- SVTableModel
