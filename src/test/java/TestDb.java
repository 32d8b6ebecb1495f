import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Test helper: H2 databases whose tables lie in schema TESTER, the login screen that connects to
 * them, and readers of what the tables show.
 */
class TestDb
{
    static int count = 0;

    /** Creates a fresh database for user tester/pw and returns the URL that the user connects with. */
    static String create() throws Exception
    {
        String url = "jdbc:h2:mem:db"+(++count)+";DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "tester", "pw"); Statement st = c.createStatement())
        {
            st.execute("CREATE SCHEMA TESTER");
            st.execute("CREATE TABLE TESTER.ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
            st.execute("INSERT INTO TESTER.ITEMS VALUES (1, 'pear', 5), (2, 'apple', 7), (3, 'plum', 2)");
            st.execute("CREATE TABLE TESTER.NOKEY(NAME VARCHAR(20))");
            st.execute("INSERT INTO TESTER.NOKEY VALUES ('a'), ('b')");
        }
        return url+";SCHEMA=TESTER";
    }

    /** A connected DBLink for user tester, as the login screen makes it. */
    static DBLink link(String url) throws Exception
    {
        DBLink link = new DBLink("org.h2.Driver", url, "tester", "pw", 0, false);
        link.connect();
        link.getMetaData();
        return link;
    }

    /** The rows of a table as the database holds them now, e.g. "1 pear 5|2 apple 7". */
    static String rows(String url, String table) throws Exception
    {
        StringBuilder text = new StringBuilder();
        try (Connection c = DriverManager.getConnection(url, "tester", "pw");
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM "+table+" ORDER BY 1"))
        {
            while (rs.next())
            {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    text.append(i > 1 ? " " : text.length() > 0 ? "|" : "").append(rs.getString(i));
            }
        }
        return text.toString();
    }

    /** A login screen loaded from a properties file with these lines. */
    static LoginScreen login(File file, String... lines) throws Exception
    {
        Files.write(file.toPath(), Arrays.asList(lines));
        LoginScreen screen = new LoginScreen();
        screen.loadProperties(file.getPath());
        return screen;
    }

    /** Connects from the login screen and returns the schema view that it opened. */
    static SView connect(LoginScreen screen)
    {
        screen.tryConnect();
        for (Frame frame : Frame.getFrames())
        {
            if (frame instanceof SView && frame.isVisible()) return (SView)frame;
        }
        return null;
    }

    static void closeAll()
    {
        for (Frame frame : Frame.getFrames()) frame.dispose();
    }

    /** The cells of one display row, joined by blanks. */
    static String row(JTable table, int row)
    {
        StringBuilder text = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); col++)
            text.append(col > 0 ? " " : "").append(table.getValueAt(row, col));
        return text.toString();
    }

    /** The cells of one column from top to bottom, joined by blanks. */
    static String column(JTable table, int col)
    {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
            text.append(row > 0 ? " " : "").append(table.getValueAt(row, col));
        return text.toString();
    }

    /**
     * Runs the action on the event thread and returns the message of the dialog that it opens,
     * once this has closed it and the action has ended; null when no dialog opens within ten
     * seconds.
     */
    static String dialog(Runnable action) throws Exception
    {
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 200; i++)
        {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing())
                {
                    Object message = ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(window::dispose);
                    SwingUtilities.invokeAndWait(() -> {});
                    return String.valueOf(message);
                }
            }
        }
        return null;
    }

    /**
     * Clicks the header of a column, with the given modifier keys held, on the event thread, so
     * that no layout moves the columns between finding the column and clicking it.
     */
    static void clickHeader(JTable table, int col, int modifiers) throws Exception
    {
        JTableHeader header = table.getTableHeader();
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                0, modifiers, header.getHeaderRect(col).x + 2, 2, 1, false)));
    }
}
