/*
 * Checks Logger's level filter: with level 2, a message logged at 1 is dropped, while those at 2
 * and 3 reach the StringWriter.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class LoggerTest
{
    @Test
    void keepsMessagesAtOrAboveTheLevel()
    {
        StringWriter out = new StringWriter();
        Logger.setFile(new BufferedWriter(out), false);
        Logger.setLevel(2);
        Logger.log("below", 1);
        Logger.log("at", 2);
        Logger.log("above", 3);
        // Level and file are reset before the asserts, so a failing assert can't leave the logger
        // pointed at this writer.
        Logger.setLevel(0);
        Logger.setFile(null, true);
        assertFalse(out.toString().contains("below"));
        assertTrue(out.toString().contains(" at"));
        assertTrue(out.toString().contains(" above"));
    }
}
