/*
 * Runs the main methods of DBLink and TableContent with System.out caught in a buffer. It checks
 * that the printed text holds the expected column list with the primary key, and the rows with
 * their values.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The test routines of DBLink and TableContent, run against the stand-ins in stubs/.
 */
class TestRoutinesTest
{
    /**
     * Kept so that restore can put the console stream back.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @AfterEach
    void restore()
    {
        System.setOut(out);
        Logger.setFile(null, true);
        // Resets the logger file and removes log.txt from the working directory after each run.
        new File("log.txt").delete();
    }

    private String run(Runnable routine)
    {
        System.setOut(new PrintStream(printed, true));
        routine.run();
        // Carriage returns are dropped so the expected \n text also matches where lines end with
        // \r\n.
        return printed.toString().replace("\r", "");
    }

    @Test
    void dbLinkPrintsTheColumnsAndKeyOfPR()
    {
        String text = run(() -> DBLink.main(new String[0]));
        assertTrue(text.contains("columns for PR\nID  NUMERIC  6\nNAME  VARCHAR  30\nPRICE  NUMERIC  8\n"
                +"CREATED  TIMESTAMP  19\n\nPKs \nID\n"), text);
    }

    @Test
    void tableContentPrintsTheRowsOfAnimals()
    {
        String text = run(() -> TableContent.main(new String[0]));
        assertTrue(text.contains("Row count : 3\nID : 1\nNAME : dog\nLEGS : 4\n\n\n"), text);
        assertTrue(text.contains("ID : 3\nNAME : snake\nLEGS : 0\n"), text);
    }
}
