// TableLocation.java -- a cell of the data table, as SVTableModel.findNext takes and returns it

class TableLocation
{
	private int row;
	private int column;

	public TableLocation(int row, int column)
	{
		this.row = row;
		this.column = column;
	}

	public int getRow()
	{
		return row;
	}

	public int getColumn()
	{
		return column;
	}

} //-- TableLocation
