/*
 * Lists the columns of one table described by a TableInfo, one display row per column, in five
 * fixed read-only columns: key mark, name, type, size and nullability. An order array maps display
 * rows to positions in TableInfo's parallel lists. The inner comparator sorts that array, and
 * header clicks wired by addMouseListenerToHeaderInTable choose the column and the direction.
 * setTableInfo must run with non-null info before rows are read, since getValueAt indexes order
 * and currentInfo directly.
 */
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

// TITableModel.java -- table model for table info

class TITableModel extends AbstractTableModel 
{
	private TableInfo currentInfo = null;
	/**
	 * order[i] is the TableInfo column position shown at display row i; it indexes the column,
	 * type, size and null lists alike.
	 */
	private Integer[] order;
	private SVComparator comparator = new SVComparator();
	private int compareColumn;
	private int compareSign;
	
	public void sortByColumn(int col, boolean doAscending) 
	{
		// Without table info there is nothing to sort.
		if (col < getColumnCount() && currentInfo != null) 
		{
			// compareColumn is a display column from 0 to 4; compareSign is +1 for ascending and
			// -1 for descending.
			compareColumn = col;
			if (doAscending) compareSign = +1;
			else compareSign = -1;
			Arrays.sort(order, comparator);
			fireTableDataChanged();
		}
	} //-- sortByColumn
	

	public TITableModel() 
	{
		addTableModelListener(new TML());
	} //-- constructor
	

	public int getColumnCount() 
	{
		// Fixed at five, matching the names in getColumnName.
		return 5;
	} //-- getColumnCount


	public int getRowCount()
	{
		if (currentInfo == null) return 0;
		// One row per column of the described table.
		return currentInfo.getColumnCount();
	} //-- getRowCount
	

	public String getColumnName(int columnIndex) 
	{
		String name = "";
		switch (columnIndex) 
		{
			case 0: name = "K"; break;
			case 1: name = "Column"; break;
			case 2: name = "Type"; break;
			case 3: name = "Size"; break;
			case 4: name = "Null?"; break;
		}
		return name;		
	} //-- getColumnName


	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
    return false;
	} //-- isCellEditable


	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		// The same order position reads every list, so a row's name, type, size and null flag stay
		// together after sorting.
		int order_rowIndex = order[rowIndex]; 
		String columnName = (String)currentInfo.getColumns().get(order_rowIndex);

		switch (columnIndex) 
		{
			case 0:
				// The key mark checks the column name against the primary-key list, giving Y or a
				// single space.
				if (currentInfo.getPKs().contains(columnName)) return "Y";
				else return " ";
			case 1: return columnName;
			case 2: return currentInfo.getTypes().get(order_rowIndex);
			case 3: return currentInfo.getSizes().get(order_rowIndex);
			case 4: return currentInfo.getNulls().get(order_rowIndex);
		}
		// Column indexes outside 0 to 4 fall back to the column name.
		return columnName;
	} //-- getValueAt


	public void setValueAt(Object value, int rowIndex, int columnIndex) 
	{
	} //-- setValueAt


	static Class stringClass;
	static Class integerClass;

	/**
	 * Size is the only numeric column. Its class routes the comparator to numeric comparison,
	 * while all other columns compare as strings without regard to case.
	 */
	public Class getColumnClass(int columnIndex) 
	{
		switch (columnIndex) 
		{
			case 3:
				if (integerClass == null) integerClass = classForName("java.lang.Integer");
				return integerClass;
			default:
				if (stringClass == null) stringClass = classForName("java.lang.String");
				return stringClass;
		}
	} //-- getColumnClass


	public void setTableInfo(TableInfo tableInfo) 
	{
		currentInfo = tableInfo;
		if (currentInfo != null) 
		{
			// Rebuilt as the identity mapping for each new info, which drops any earlier sort.
			order = new Integer[currentInfo.getColumnCount()];
			for (int i=0; i<order.length; i++) order[i] = new Integer(i);			
		}
	} //-- setTableInfo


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

		public int compare(Object o1, Object o2) 
		{
			// Rebuilds each row's cell value the same way getValueAt does, so sorting matches what
			// is shown. For column 0, ascending puts non-key rows first, since a space sorts
			// before Y.
			int row1 = ((Integer)o1).intValue(); int row2 = ((Integer)o2).intValue();
			String s1 = (String)currentInfo.getColumns().get(row1); String s2 = (String)currentInfo.getColumns().get(row2);
			Object obj1, obj2;
			
			switch (compareColumn) 
			{
				case 0: 
					if (currentInfo.getPKs().contains(s1)) obj1 = "Y"; else obj1 = " ";
					if (currentInfo.getPKs().contains(s2)) obj2 = "Y"; else obj2 = " ";
					break;
				case 2: obj1 = currentInfo.getTypes().get(row1); obj2 = currentInfo.getTypes().get(row2); break;			
				case 3: obj1 = currentInfo.getSizes().get(row1); obj2 = currentInfo.getSizes().get(row2); break;
				case 4: obj1 = currentInfo.getNulls().get(row1); obj2 = currentInfo.getNulls().get(row2); break;
				default: obj1 = s1; obj2 = s2; break;
			}			
			
			Class columnClass = getColumnClass(compareColumn);
			
			// Null values sort first when ascending and last when descending.
			if (obj1 == null && obj2 == null) return 0;
			else if (obj1 == null) return -1 * compareSign;
			else if (obj2 == null) return +1 * compareSign;
			else
			{ 
				// Only the Size column reaches this branch, since getColumnClass reports Integer
				// for column 3 alone.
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
					int c = ((String)obj1).compareToIgnoreCase((String)obj2);
					if (c < 0) return -1 * compareSign;
					else if (c > 0) return +1 * compareSign;
					return 0;
				}

				else if (columnClass == (booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass)) 
				{
					boolean b1 = ((Boolean)obj1).booleanValue();
					boolean b2 = ((Boolean)obj2).booleanValue();
					if (b1 == b2) return 0;
					else if (b1) return +1 * compareSign;
					return -1 * compareSign;
				}
				else
				{
					int c = obj1.toString().compareToIgnoreCase(obj2.toString());
					if (c < 0) return -1 * compareSign;
					else if (c > 0) return +1 * compareSign;
					return 0;
				}
			}
		}

		static Class classForName(String c) 
		{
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
						// Unlike the content model, column 0 (the key mark) is sortable. Only -1,
						// a click outside any column, is skipped, and Shift selects descending.
						if (e.getClickCount() == 1 && column != -1) 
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
		// Turns a missing class into an error rather than a checked exception.
		try { return Class.forName(c); } catch (ClassNotFoundException exc) { throw new NoClassDefFoundError(exc.getMessage()); } 
	} //-- classForName

} //-- TITableModel
