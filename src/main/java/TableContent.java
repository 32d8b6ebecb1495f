/*
 * Caches the rows of one database table, optionally narrowed by a filter condition, in memory, and
 * writes edits, deletions and insertions straight to the database over the given JDBC connection.
 * getData loads the selected rows into a flat row-major array. Rows inserted later through addData
 * go into a separate list that logically follows them, and getValue, setValue and deleteRow send a
 * row index to one store or the other by comparing it with origRowCount. Updates and deletes find
 * the database row by binding the cached values of the key columns a TableInfo reports. refresh
 * rereads everything and drops the added rows.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class TableContent
  {
  /**
   * Text placed after "where" in both the count and the select queries; a blank filter means no
   * condition, and a new filter only takes effect on the next refresh.
   */
  String filter = "";
  int columnCount = 0;
  int rowCount = 0;
  /**
   * Number of rows held in data; any row index at or above this lives in addedData instead.
   */
  int origRowCount = 0;
  ArrayList columnNames = new ArrayList();
  /**
   * Row-major cells: cell (row, col) is at row*columnCount+col, so with 3 columns row 2, column 1
   * is index 7.
   */
  Object[]  data;
  /**
   * Cells of rows added after loading, laid out row-major like data.
   */
  ArrayList addedData;
  Class[]   columnClasses;
  String table;
  /**
   * Longest toString length seen per column during loading; added or edited values do not change
   * it.
   */
  int[] maxLengths;
  Connection connection;
  boolean showStatus = false;
  JLabel statusLabel = null;

  public TableContent(String table, Connection connection) throws SQLException
    {
    this.table = table;
    this.connection = connection;
    getData();
    }

  /**
   * showStatus is true only during this first load, so refresh posts no progress, but statusLabel
   * is kept and still gets the final message.
   */
  public TableContent(String table, Connection connection, JLabel statusLabel)
    throws SQLException
    {
    this.table = table;
    this.connection = connection;
    showStatus = true;
    this.statusLabel = statusLabel;
    getData();
    showStatus = false;
    }

  public int getColumnCount()
    {
    return columnCount;
    }

  public int getRowCount()
    {
    return rowCount;
    }

  public String getColumnName(int column)
    {
    String columnName   = "";

    // A column past the end gives an empty name.
    if (column < columnCount)
      {
      columnName = (String)columnNames.get(column);
      }

    return columnName;
    }

  public Class getColumnClass(int column)
    {
    return columnClasses[column];
    }

  public Object getValue(int row, int column)
    {
    Object cellValue = "";

    // An out-of-range cell gives an empty string, while a stored database null gives null.
    if (row < rowCount && column < columnCount)
      {
      if (row < origRowCount)
        {
        int index = (row*columnCount) + column;
        cellValue = data[index];
        }
      else
        {
        // With origRowCount 10 and 3 columns, row 11, column 2 maps to (1*3)+2 = 5 in addedData.
        int index = ((row - origRowCount)*columnCount) + column;
        cellValue = addedData.get(index);
        }
      }

    return cellValue;
    }

  /**
   * Runs the DELETE first and changes the cache only after it returns, so a thrown SQLException
   * leaves the cached row in place.
   */
  public void deleteRow(int row, TableInfo tableInfo) throws SQLException
    {
    if (row < rowCount)
      {
      String sqlStatement = "DELETE from "+table+" WHERE ";

      // Construct a list of names for the key columns
      ArrayList keys = tableInfo.getPKs();

      for (int ix = 0; ix < keys.size(); ix++)
        {
        if (ix > 0)
          {
          sqlStatement += "AND ";
          }
        // With keys A and B this builds "WHERE A = ? AND B = ? ".
        sqlStatement += keys.get(ix)+" = ? ";
        }

      PreparedStatement pstmt = connection.prepareStatement(sqlStatement);

      // Add in the key values
      ArrayList names = tableInfo.getColumns();

      for (int ix = 0; ix < keys.size(); ix++)
        {
        int index = names.indexOf(keys.get(ix));
        
        if (index >= 0)
          {
          // The key's position in tableInfo's column list is used as a cache column index, so
          // TableInfo must list columns in the same order as this table's select.
          pstmt.setObject(ix+1, getValue(row, index));
          }
        }

      // Execute the update
      try
        {
        pstmt.executeUpdate();
        }
      finally
        {
        pstmt.close();
        }

      // Delete row from data list ...
      if (row < origRowCount)
        {
        // Shift the following rows up by one
        for (int ix = row*columnCount; 
             ix < (origRowCount*columnCount) - columnCount; ix++)
          {
          // Moves every cell after the deleted row up by one row, leaving the last row of data
          // free.
          data[ix] = data[ix+columnCount];
          }

        // Fill the freed last row with an added row, or clear it
        if (addedData.size() > 0)
          {
          for (int ix = 0; ix < columnCount; ix++)
            {
            // Each remove(0) shifts the next cell of the first added row to the front, so get(0)
            // reads that row's cells in order; data stays full, so origRowCount is unchanged.
            data[((origRowCount*columnCount) - columnCount)+ix] = addedData.get(0);
            addedData.remove(0);
            }
          }
        else
          {
          for (int ix = (origRowCount*columnCount) - columnCount; 
               ix < origRowCount*columnCount; ix++)
            {
            data[ix] = null;
            }
          // No added row to move in, so the loaded block shrinks by one row.
          origRowCount--;
          }
        }
      else
        {
        int index = (row - origRowCount)*columnCount;

        for (int ix = 0; ix < columnCount; ix++)
          {
          // Removing at the same index columnCount times takes out one whole row, since the list
          // closes up after each removal.
          addedData.remove(index);
          }
        }

      rowCount--;

      } // Row out of range, no update performed
    }

  /**
   * A null value is written as a literal NULL, which leaves no parameter for it; keyOffset then
   * moves the key parameters down by one.
   */
  public void setValue(Object cellValue, int row, int column, 
                       TableInfo tableInfo) 
    throws SQLException
    {
    if (row < rowCount && column < columnCount)
      {
      // Construct the SQL statement to update the row
      String sqlStatement = "UPDATE "+table+" SET ";
      sqlStatement += getColumnName(column)+" = ";

      if (cellValue == null)
        sqlStatement += "NULL";
      else
        sqlStatement += "?";

      sqlStatement += " WHERE ";

      // Construct a list of names for the key columns
      ArrayList keys = tableInfo.getPKs();

      for (int ix = 0; ix < keys.size(); ix++)
        {
        if (ix > 0)
          {
          sqlStatement += "AND ";
          }
        sqlStatement += keys.get(ix)+" = ? ";
        }

      PreparedStatement pstmt = connection.prepareStatement(sqlStatement);

      // For a non-null value and keys A, B the parameters are 1 for the value, 2 for A and 3 for
      // B; for null they are 1 for A and 2 for B.
      int keyOffset = 0;

      // Add in the field's new value
      if (cellValue != null)
        {
        pstmt.setObject(1, cellValue);
        keyOffset = 1;
        }

      // Add in the key values
      ArrayList names = tableInfo.getColumns();

      for (int ix = 0; ix < keys.size(); ix++)
        {
        int index = names.indexOf(keys.get(ix));
        
        if (index >= 0)
          {
          pstmt.setObject(ix+keyOffset+1, getValue(row, index));
          }
        }

      // Execute the update
      try
        {
        pstmt.executeUpdate();
        }
      finally
        {
        pstmt.close();
        }

      // The cache takes the new value only now, so the WHERE above matched the key's old value
      // and a failed update leaves the row as it was
      if (row < origRowCount)
        {
        int index = (row*columnCount) + column;
        data[index] = cellValue;
        }
      else
        {
        int index = ((row - origRowCount)*columnCount) + column;
        addedData.set(index, cellValue);
        }
      } // Row (or) Col out of range, no update performed
    }
  
  public int getMaxLength(int column)
    {
    return maxLengths[column];
    }

  public String getFilter()
    {
    return filter;
    }

  public void setFilter(String filter)
    {
    this.filter = filter;
    }

  public void refresh() throws SQLException
    {
    getData();
    }

  /**
   * Counts the matching rows first so the cache array can be sized, then selects them; any rows
   * added through addData are discarded.
   */
  private void getData() throws SQLException
    {
    String select = "";
    String countSQL = "";
    Statement stmt;
    ResultSet rs;
    ResultSetMetaData rsmd;
    Object cellValue;
    int index = 0;
    int rc = 0;

    // Cleanup
    rowCount = 0;
    columnCount = 0;
    columnNames.clear();
    data = null;
    addedData = new ArrayList();
    System.gc();

    // Get the count
    countSQL = "select count(*) from "+table;

    // A blank or whitespace-only filter adds no where clause.
    if (!filter.trim().equals(""))
      {
      countSQL += " where "+filter.trim();
      }

    stmt = connection.createStatement();
    rs   = stmt.executeQuery(countSQL);
    rs.next();
    // count(*) yields exactly one row.
    rc = rs.getInt(1);

    // Get the columns, and the records if there are any: a table with no
    // records still shows its columns and takes new rows
      {
      // Ask the user if this is really what they want, if the 
      // number of records is too high
      if (rc > 10000)
        {
        Object[] selectionValues = {"Get all records", "Get 10000 records"};
        int answer = JOptionPane.showOptionDialog(null, "The data set contains "+rc+" records.",
                                                  "Data size warning",
                                                  JOptionPane.OK_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE,
                                                  null, selectionValues, selectionValues[0]);
        // Answer 1 is the second choice and caps the load at 10000 rows; closing the dialog keeps
        // every record.
        if (answer == 1)
          {
          rc = 10000;
          }
        }

      select = "select * from "+table;

      if (!filter.trim().equals(""))
        {
        select += " where "+filter.trim();
        }

      rs = stmt.executeQuery(select);
      rsmd = rs.getMetaData();

      // Get the columns names, and remember them
      columnCount  = rsmd.getColumnCount();
      columnClasses = new Class[columnCount];

      for (int col = 1; col <= columnCount; col++)
        {
        columnNames.add(rsmd.getColumnName(col));

        try
          {
           columnClasses[col-1] = getColumnClass(col, rsmd);
          }
        catch (ClassNotFoundException e)
          {
          e.printStackTrace();
          }
        }


      // Sized from the earlier count; the rowCount < rc test below stops the read at that size
      // even if more rows arrive by the time of the select.
      data = new Object[rc*columnCount];
      maxLengths = new int[columnCount];

      Arrays.fill(maxLengths, 0);
      // A hint to the driver to fetch rows in blocks of 1000.
      rs.setFetchSize(1000);

      while (rs.next() && rowCount < rc)
        {
        for (int col = 1; col <= columnCount; col++)
          {
          if (columnIsVisual(col, rsmd))
            {
            cellValue = rs.getObject(col);
            }
          else
            {
            // Unsupported column types are not read; they show this placeholder, which
            // getColumnClass reports as String.
            cellValue = "<Non-visual data>";
            }

          data[index++] = cellValue;

          if (cellValue != null)
            {
            if (cellValue.toString().length() > maxLengths[col-1])
              {
              maxLengths[col-1] = cellValue.toString().length();
              }
            }
          }

        rowCount++;

        // Update status every so often
        if (showStatus && (rowCount % 1000 == 0))
          {
          statusLabel.setText("Processed "+rowCount+" of "+rc+" rows");
          statusLabel.setOpaque(true);
          // The load runs on the calling thread, so the label is painted at once through its
          // Graphics rather than through a later repaint.
          statusLabel.update(statusLabel.getGraphics());
          }
        }
      }

    rs.close();
    stmt.close();
    origRowCount = rowCount;

    if (statusLabel != null)
      {
      // Shows rc, the possibly capped count, rather than the number of rows actually read.
      statusLabel.setText("Extracted "+rc+" rows");
      }
    }

  /**
   * rowData must hold exactly columnCount values in the table's column order, since the INSERT
   * names no columns; any other size returns false without touching the database.
   */
  public boolean addData(ArrayList rowData) throws SQLException
    {
    boolean saved = false;

    if (rowData.size() == columnCount && columnCount > 0)
      {
      String sqlStatement = "INSERT into "+table+" VALUES( ";

      for (int ix = 0; ix < columnCount; ix++)
        {
        if (rowData.get(ix) == null)
          {
          // Null values are written inline as NULL instead of a placeholder.
          sqlStatement += "NULL";
          }
        else
          {
          sqlStatement += "?";
          }
        if (ix != columnCount-1)
          {
          sqlStatement += ", ";
          }
        }

      sqlStatement += ")";

      PreparedStatement pstmt = connection.prepareStatement(sqlStatement);

      for (int ix = 0; ix < columnCount; ix++)
        {
        Object cellValue = rowData.get(ix);

        if (cellValue != null)
          {
          pstmt.setObject(ix+1, cellValue);
          }
        }

      // Execute the update
      try
        {
        pstmt.executeUpdate();
        }
      finally
        {
        pstmt.close();
        }

      // The row joins the cache only once the INSERT has returned without an exception.
      addedData.addAll(rowData);
      rowCount++;
      saved = true;
      }

    return(saved);
    }

  /**
   * Only the listed character, numeric and date/time types count as displayable; BIT, binary, LOB
   * and any type not listed go to the default and are treated as not.
   */
  private boolean columnIsVisual(int column, ResultSetMetaData rsmd)
                                 throws SQLException
    {
    boolean isVisual = false;
    int colType = rsmd.getColumnType(column);
    
    switch (colType)
      {
      case Types.ARRAY:
      case Types.BINARY:
      case Types.BIT:
      case Types.BLOB:
      case Types.CLOB:
      case Types.OTHER:
      case Types.REF:
      case Types.STRUCT:
        isVisual = false;
        break;

      case Types.BIGINT:
      case Types.CHAR:
      case Types.DATE:
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.INTEGER:
      case Types.LONGVARCHAR:
      case Types.NUMERIC:
      case Types.REAL:
      case Types.SMALLINT:
      case Types.TIME:
      case Types.TIMESTAMP:
      case Types.TINYINT:
      case Types.VARCHAR:
        isVisual = true;
        break;

      default:
        isVisual = false;
        break;

      }

    return isVisual;
    }

  private Class getColumnClass(int column, ResultSetMetaData rsmd)
                                 throws SQLException, ClassNotFoundException
    {
    Class columnClass;

    // A non-visual column holds the String "<Non-visual data>"
    String colName = columnIsVisual(column, rsmd) ? rsmd.getColumnClassName(column)
                                                  : "java.lang.String";
    columnClass = Class.forName(colName);

    return columnClass;
    }


  //****************************************************************
  // Static method for testing
  //****************************************************************
  public static void main(String[] args)
    {
    Connection testConnection;
    int rowCount;
    int colCount;

    try
      {
      // Connect to database
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver").newInstance();

      System.out.println("Connecting to database ...");
      // Empty user name and password are passed to the driver.
      testConnection = DriverManager.getConnection("jdbc:odbc:mdbtest", "", "");

      System.out.println("connected, creating TableContent");
      TableContent model = new TableContent("animals", testConnection);

      // Display the data
      colCount = model.getColumnCount();
      System.out.println("Column count : "+colCount);
      rowCount = model.getRowCount();
      System.out.println("Row count : "+rowCount);

      for (int row = 0; row < rowCount; row++)
        {
        for (int col = 0; col < colCount; col++)
          {
          System.out.println(model.getColumnName(col)+" : "+
                             model.getValue(row, col));
          }
        System.out.println("\n");
        }
      }
    catch (Exception e)
      {
      e.printStackTrace();
      System.out.println(e);
      }
    }
  }
