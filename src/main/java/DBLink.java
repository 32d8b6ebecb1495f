/*
 * Wraps one JDBC connection and lists its tables, handing out per-table TableInfo and TableContent
 * objects that are cached by name. Callers must run connect and then getMetaData before
 * getTablesList or getTableInfo, since those read the metadata field; getTableContent uses the
 * connection directly. The allUsers flag switches names between a plain table name in the login
 * user's schema and "SCHEMA.TABLE" across all schemas, and getTableInfo parses names in that same
 * form.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Class to access and get info from DB.
 **/

public class DBLink 
   {
    //supported database types
    public static final int DB_TYPE_ORACLE = 0;

    int dbType;
    String driver;
    String url;
    String user;
    String pwd;
    Connection connection;
    DatabaseMetaData metadata;
    /**
     * Both caches are keyed by the exact name string the caller passes, and entries are never
     * removed.
     */
    HashMap tabInfo = new HashMap();
    HashMap tabContent = new HashMap();
    boolean allUsers = false;

    public DBLink(String driver,String url,String user,String pwd,int dbType,boolean allUsers)
       {
	this.driver = driver;
	this.url = url;
	this.user = user;
	this.pwd = pwd;
	this.dbType = dbType;
	this.allUsers = allUsers;
       }

    public void connect() throws SQLException,ClassNotFoundException,InstantiationException,IllegalAccessException 
       {
	// Loading the driver class by name lets it register with DriverManager before getConnection
	// runs.
	Class.forName(driver).newInstance();
	Logger.log("Loaded driver "+driver,0);
	connection=DriverManager.getConnection(url,user,pwd);
	Logger.log("Created connection "+connection,0);
       }

    public void getMetaData() throws SQLException
       {
	metadata = connection.getMetaData();
       }

    /**
     * Returns ArrayList of tables of the current user,
     * or of all users as "SCHEMA.TABLE" if allUsers is set.
     **/
    public ArrayList getTablesList() throws SQLException
       {
        // Only objects of type "TABLE" are requested, so other object types are left out of the
        // list.
        String[] types=new String[1];
	types[0]="TABLE";

        ArrayList tabs = new ArrayList(); 

	if (allUsers)
	   {
            // The "%" schema pattern matches every schema; result columns 2 and 3 are the schema
            // and table names, giving entries such as "HR.EMP".
            ResultSet res = metadata.getTables(null, "%", "%", types);
	    while (res.next()) tabs.add(res.getString(2)+"."+res.getString(3));
	    res.close();
	   }
	else
	   {
            // Oracle stores unquoted names in upper case, so a login user "cc" must be looked up
            // as schema "CC".
            ResultSet res = metadata.getTables(null, user.toUpperCase(), "%", types);
	    while (res.next()) tabs.add(res.getString(3));
	    res.close();
	   }

	return tabs;
       }

    /**
     * Returns TableInfo by a table name
     **/
    public TableInfo getTableInfo(String tabName) throws SQLException
       {
        TableInfo ti;
	String key = tabName;
	if (tabInfo.containsKey(key)) 
	   {
	    ti =(TableInfo)tabInfo.get(key);
	   }
	else
	   {
	    ti =null;
	    if (allUsers)
		   {
		    // Splits at the first dot, so "HR.EMP" gives schema "HR" and table "EMP"; in this mode
		    // the name must contain a dot.
		    int index = key.indexOf('.');
                    ti = new TableInfo(key.substring(0,index),key.substring(index+1,key.length()),metadata);
		   }
		else
		   {
                    ti = new TableInfo(user.toUpperCase(),key,metadata);
		   }
           // The entry is cached only after construction succeeds; if TableInfo throws, nothing is
           // stored and the next call tries again.
           tabInfo.put(key,ti);
	   }

        return ti;
       }

    /**
     * Returns TableContent by a table name
     **/
    public TableContent getTableContent(String tabName,JLabel label) throws SQLException
       {
        TableContent tc;
	String key = tabName;
	// The label is used only when the entry is first built; later calls with a different label get
	// the object made with the first one.
	if (tabContent.containsKey(key)) 
	   {
	    tc =(TableContent)tabContent.get(key);
	   }
	else
	   {
            // The full name is passed on, so in allUsers mode TableContent receives
            // "SCHEMA.TABLE".
            tc =new TableContent(tabName,connection,label);
            tabContent.put(key,tc);
	   }

        return tc;
       }

    /**
     * Returns TableContent by a table name
     **/
    public TableContent getTableContent(String tabName) throws SQLException
       {
        TableContent tc;
	String key = tabName;
	// Shares the tabContent cache with the labelled overload, so whichever overload asks first for
	// a name decides how its entry is built.
	if (tabContent.containsKey(key)) 
	   {
	    tc =(TableContent)tabContent.get(key);
	   }
	else
	   {
            tc =new TableContent(tabName,connection);
            tabContent.put(key,tc);
	   }

        return tc;
       }

    /*************************
     * Test routine
     *************************/
    public static void main (String args[]) 
       {
	try
	   {
	    System.out.println ("Class DBLink test");
	    BufferedWriter bwr = new BufferedWriter(new FileWriter("log.txt"));
	    Logger.setFile(bwr,true);
	    // Level 0 with echo to stdout means every message goes both to log.txt and to the console.
	    Logger.setLevel(0);
	    DBLink db = new DBLink("oracle.jdbc.driver.OracleDriver",
			        "jdbc:oracle:thin:@localhost:1521:cc",
			        "cc",
			        "cc",
			        DBLink.DB_TYPE_ORACLE,
				false);
            db.connect();
            db.getMetaData();
	    db.getTablesList();
	    TableInfo ti = db.getTableInfo("PR");
	    System.out.println("columns for PR");
	    ArrayList cols  = ti.getColumns(); 
	    ArrayList types = ti.getTypes(); 
	    ArrayList sizes = ti.getSizes(); 
            ArrayList pks   = ti.getPKs();
	    // The columns, types and sizes lists are read with the same index, so they are expected to
	    // be parallel and of equal length.
	    for(int i=0;i<cols.size();i++)  
	       {
		System.out.println(""+cols.get(i)+"  "+types.get(i)+"  "+sizes.get(i));
	       }
            System.out.println("\nPKs ");
            for(int i=0;i<pks.size();i++)  
	       {
		System.out.println(pks.get(i));
	       }
	    bwr.close();
	   }
	catch(Exception e)
	   {
	    System.out.println(e);
	    e.printStackTrace();
	   }

       }
   }
