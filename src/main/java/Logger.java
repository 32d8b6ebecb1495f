import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Simple log routine
 */
public class Logger
   {
    /**
     * While null, every logged message goes to standard out.
     */
    private static BufferedWriter file=null;
    private static int    level=0;
    private static boolean toStd = true;

    /**
     * Sets the log file; if stdout is true the log messages are also written to standard out
     **/
    public static void setFile(BufferedWriter w,boolean stdout)
       {
	file=w;
	toStd=stdout;
       }

    /**
     * Sets the minimal level of messages to log
     **/
    public static void setLevel(int i)
       {
	level=i;
       }

    /**
     * Closes the file
     **/
    public static void close()
       {
	// file is not reset to null, so a log call after close gets an IOException and prints the
	// write error.
	if (file != null)
	   {
            try{ file.close(); }catch(IOException e) {System.out.println("Can't close the log file !!!");};
	   }
       }

    /**
     * Writes the message with a timestamp if its level is not below the set level
     **/
    public static void log(String str, int ilevel)
       {
	str = (new Date()).toString()+" "+str;
	// A message is kept when its level is at least the set level: with level 2, level 1 is dropped
	// and level 3 written.
	if (level<=ilevel)
	   {
	    if (file == null)
	       {
	        System.out.println(str);
	       }
	    else
	       {
                if(toStd) System.out.println(str);
		try
		   {
                    file.write(str);
                    file.newLine();
		    // Flushed on every message so the file is complete even if the program stops abruptly.
		    file.flush();
		   }catch(IOException e) {System.out.println("Can't write to the log file !!!");}
		   catch(NullPointerException en){System.out.println(str);}
	       }
	   }
       }

    /**
     * Test routine
     **/
    public static void main(String[] args)
       {
       }   
   }
