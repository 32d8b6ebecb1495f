/*
 * Starts the application: it logs to dbtool.log in the user's home directory (or the current
 * directory), at level 0, then loads saved login settings from dbtool.properties there and shows
 * the login screen.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Main class of application
 */
public class DBTool 
   {
    /**
     * Creates log file and LoginScreen
     **/
    public static void main(String[] args) 
       {
        try
           {
            // If the log file can't be opened, the error is ignored; Logger then has no file and
            // prints to stdout.
            Logger.setFile(new BufferedWriter(new FileWriter(System.getProperty("user.home",".")+"/dbtool.log")),false);
	   }catch (IOException ex){}
        
	Logger.setLevel(0);
        
	LoginScreen ls = new LoginScreen();
	ls.loadProperties(System.getProperty("user.home",".")+"/dbtool.properties");
	ls.show();
       }   
   }
