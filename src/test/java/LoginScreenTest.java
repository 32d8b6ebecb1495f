/*
 * Checks how LoginScreen fills its form from numbered history entries and rewrites them in
 * dbtool.properties on connect. Each test writes a fresh file with count entries and
 * lastHistory=1, so the form starts on entry 1. The type helper sets the private fields by
 * reflection, and connectAndRead connects and reads the keys back from the stored file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connection history in the properties file. Every entry reaches a private in-memory H2
 * database, so each connect succeeds.
 */
class LoginScreenTest
{
    @TempDir
    File dir;

    @AfterEach
    void close()
    {
        // Disposes the frames that a connect opened, so no schema view outlives its test.
        TestDb.closeAll();
    }

    /** A properties file with entries 1..count for users u1.. and passwords p1.., and these lines. */
    private LoginScreen screen(int count, String... more) throws Exception
    {
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 1; i <= count; i++)
        {
            lines.add("Driver"+i+"=org.h2.Driver");
            lines.add("URL"+i+"=jdbc:h2:mem:");
            lines.add("User"+i+"=u"+i);
            lines.add("Password"+i+"=p"+i);
        }
        lines.add("lastHistory=1");
        for (String line : more) lines.add(line);
        return TestDb.login(new File(dir, "dbtool.properties"), lines.toArray(new String[0]));
    }

    /** Types into one of the form's fields. */
    private static void type(LoginScreen screen, String field, String text) throws Exception
    {
        // The form fields are private, so they are reached by name through reflection.
        Field f = LoginScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        ((JTextField)f.get(screen)).setText(text);
    }

    /** Connects from the screen, then reads these keys of the stored file, joined by blanks. */
    private String connectAndRead(LoginScreen screen, String... keys) throws Exception
    {
        TestDb.connect(screen);
        Properties prop = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, "dbtool.properties")))
        {
            prop.load(in);
        }
        StringBuilder values = new StringBuilder();
        // A key missing from the file reads as the text null.
        for (String key : keys) values.append(values.length() > 0 ? " " : "").append(prop.getProperty(key));
        return values.toString();
    }

    @Test
    void selectingAnEntryFillsTheForm() throws Exception
    {
        LoginScreen screen = screen(2);
        // Index 1 is entry 2, so the form shows u2 and p2.
        screen.jHistoryList.setSelectedIndex(1);
        assertEquals("org.h2.Driver jdbc:h2:mem: u2 p2",
                screen.getDriver()+" "+screen.getURL()+" "+screen.getUser()+" "+screen.getPassword());
    }

    @Test
    void connectingAgainWithAKnownEntryOnlyUpdatesItsPassword() throws Exception
    {
        LoginScreen screen = screen(2, "savePassword=Y");
        type(screen, "jPasswordField", "new");
        // Entry 1, already in the form, is reused: Password1 becomes "new" while User2 and
        // Password2 are unchanged.
        assertEquals("u1 new u2 p2 ", connectAndRead(screen, "User1", "Password1", "User2", "Password2", "Driver3"));
    }

    @Test
    void theEleventhConnectionDropsTheOldest() throws Exception
    {
        LoginScreen screen = screen(10, "savePassword=Y");
        type(screen, "jUserField", "u11");
        // With all ten entries in use, entry 1 drops out and 2..10 move up to 1..9. u11 becomes
        // entry 10 with p1, the password still in the form from entry 1.
        assertEquals("u2 p2 u10 p10 u11 p1",
                connectAndRead(screen, "User1", "Password1", "User9", "Password9", "User10", "Password10"));
    }

    @Test
    void passwordsAreBlankedUnlessSavePasswordIsTicked() throws Exception
    {
        LoginScreen screen = screen(2);
        type(screen, "jUserField", "u3");
        // Without savePassword=Y, the new user u3 becomes entry 3, but Password1 and Password3 are
        // stored empty, which gives the two trailing blanks.
        assertEquals("u3  ", connectAndRead(screen, "User3", "Password1", "Password3"));
    }
}
