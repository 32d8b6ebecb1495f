/*
 * Gathers one table's column metadata (names, SQL type names, sizes, nullability flags and
 * primary-key column names) into parallel lists indexed by column position. One constructor reads
 * it from DatabaseMetaData, including the real primary keys; the other runs a select and reads its
 * ResultSetMetaData, treating the first column as the only key and every column as nullable.
 * getColumnSQLName turns java.sql.Types codes into names for both. The getters return the lists
 * themselves, so callers share them.
 */
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

public class TableInfo
   {
   ArrayList columns = new ArrayList();
   ArrayList types = new ArrayList();
   ArrayList sizes = new ArrayList();
   ArrayList nulls = new ArrayList();
   ArrayList pks = new ArrayList();

   // Constructors
   // DatabaseMetadata
   public TableInfo(String schema, String tableName,
                    DatabaseMetaData dbmd) throws SQLException
      {
      ResultSet rs;
      String isNull = "";

      // A null catalog does not narrow the search, and "%" matches every column name.
      rs = dbmd.getColumns(null, schema, tableName, "%");

      while (rs.next())
         {
         // In the getColumns result, columns 4, 5, 7 and 18 are COLUMN_NAME, DATA_TYPE,
         // COLUMN_SIZE and IS_NULLABLE.
         columns.add(rs.getString(4));
         types.add(getColumnSQLName(rs.getInt(5)));
         sizes.add(new Integer(rs.getInt(7)));

         isNull = rs.getString(18);

         // IS_NULLABLE becomes "Y" or "N"; any other value, such as an unknown marker, becomes
         // "?".
         if (isNull.equals("YES"))
            {
            nulls.add("Y");
            }
         else if (isNull.equals("NO"))
            {
            nulls.add("N");
            }
         else
            {
            nulls.add("?");
            }
         }

      rs.close();
      rs = dbmd.getPrimaryKeys(null, schema, tableName);

      while (rs.next())
         {
         // Column 4 of the getPrimaryKeys result is COLUMN_NAME; key names are kept in the order
         // the driver returns them.
         pks.add(rs.getString(4));
         }

      rs.close();
      }

      // If the dbmd.getPrimaryKeys() method is not supported, then
      // the following constructor, which only gets column names,
      // data types and sizes can be used
      public TableInfo(Connection connection, String tableName) throws SQLException
         {
         Statement stmt;
         ResultSet rs;
         ResultSetMetaData rsmd;
         String selectSQL;
         int colCount;

         // The whole table is selected only to read its metadata; no rows are fetched.
         selectSQL = "select * from "+tableName;

         stmt = connection.createStatement();
         rs = stmt.executeQuery(selectSQL);
         rsmd = rs.getMetaData();

         colCount = rsmd.getColumnCount();

         for(int ix=1; ix <= colCount; ix++)
            {
            columns.add(rsmd.getColumnName(ix));

            if (ix == 1)
               {
               // The first column is assumed to be the key column
               pks.add(rsmd.getColumnName(ix));
               }

            types.add(getColumnSQLName(rsmd.getColumnType(ix)));
            // The column's precision serves as its size here.
            sizes.add(new Integer(rsmd.getPrecision(ix)));
            // Nullability is not read here, so every column is recorded as "Y".
            nulls.add("Y");
            }

         rs.close();
         stmt.close();
         }

      public ArrayList getColumns()
         {
         return columns;
         }

      public int getColumnCount()
         {
         return columns.size();
         }

      public ArrayList getTypes()
         {
         return types;
         }

      public ArrayList getSizes()
         {
         return sizes;
         }

      public ArrayList getNulls()
         {
         return nulls;
         }

      public ArrayList getPKs()
         {
         return pks;
         }

      /**
       * column is an index into the columns list; the name must equal a key name exactly, case
       * included.
       */
      public boolean isKey(int column)
         {
         String colName = (String)columns.get(column);

         if (pks.contains(colName))
            {
            return true;
            }
         else
            {
            return false;
            }
         }

      public static String getColumnSQLName(int type)
         {
         // Any code not listed below yields "UNKNOWN".
         String typeName = "UNKNOWN";

         switch (type)
            {
            case Types.ARRAY:
               typeName = "ARRAY";
               break;

            case Types.BIGINT:
               typeName = "BIGINT";
               break;

            case Types.BINARY:
               typeName = "BINARY";
               break;

            case Types.BIT:
               typeName = "BIT";
               break;

            case Types.BLOB:
               typeName = "BLOB";
               break;

            case Types.CHAR:
               typeName = "CHAR";
               break;

            case Types.CLOB:
               typeName = "CLOB";
               break;

            case Types.DATE:
               typeName = "DATE";
               break;

            case Types.DECIMAL:
               typeName = "DECIMAL";
               break;

            case Types.DISTINCT:
               typeName = "DISTINCT";
               break;

            case Types.DOUBLE:
               typeName = "DOUBLE";
               break;

            case Types.FLOAT:
               typeName = "FLOAT";
               break;

            case Types.INTEGER:
               typeName = "INTEGER";
               break;

            case Types.JAVA_OBJECT:
               typeName = "JAVA_OBJECT";
               break;

            case Types.LONGVARBINARY:
               typeName = "LONGVARBINARY";
               break;

            case Types.LONGVARCHAR:
               typeName = "LONGVARCHAR";
               break;

            case Types.NULL:
               typeName = "NULL";
               break;

            case Types.NUMERIC:
               typeName = "NUMERIC";
               break;

            case Types.OTHER:
               typeName = "OTHER";
               break;

            case Types.REAL:
               typeName = "REAL";
               break;

            case Types.REF:
               typeName = "REF";
               break;

            case Types.SMALLINT:
               typeName = "SMALLINT";
               break;

            case Types.STRUCT:
               typeName = "STRUCT";
               break;

            case Types.TIME:
               typeName = "TIME";
               break;

            case Types.TIMESTAMP:
               typeName = "TIMESTAMP";
               break;

            case Types.TINYINT:
               typeName = "TINYINT";
               break;

            case Types.VARBINARY:
               typeName = "VARBINARY";
               break;

            case Types.VARCHAR:
               typeName = "VARCHAR";
               break;
            }

         return typeName;
         }
   }
