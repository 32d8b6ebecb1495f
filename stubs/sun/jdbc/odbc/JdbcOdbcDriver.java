// Stand-in for the JDBC-ODBC bridge, which Java no longer ships. It is not the bridge: it hands
// jdbc:odbc:<DSN> to an H2 in-memory database named <DSN>, filled once from stubs/<DSN>.sql and
// kept for the life of the program. A DSN with no script is refused.
package sun.jdbc.odbc;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class JdbcOdbcDriver implements Driver
{
    private static final Set<String> filled = new HashSet<>();

    static
    {
        register(new JdbcOdbcDriver());
    }

    private final String prefix;
    private final String h2Settings;

    public JdbcOdbcDriver()
    {
        this("jdbc:odbc:", "");
    }

    protected JdbcOdbcDriver(String prefix, String h2Settings)
    {
        this.prefix = prefix;
        this.h2Settings = h2Settings;
    }

    protected static void register(Driver driver)
    {
        try
        {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(prefix);
    }

    /**
     * The database name is the part of the URL after the last colon. The user's schema, its name
     * in capitals, is made the current one where it exists.
     */
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String name = url.substring(url.lastIndexOf(':') + 1);
        File script = new File("stubs", name + ".sql");
        if (!script.isFile())
            throw new SQLException("Unknown database " + name, "08001");
        Connection connection = new org.h2.Driver().connect("jdbc:h2:mem:" + name + h2Settings + ";DB_CLOSE_DELAY=-1", info);
        synchronized (filled)
        {
            if (filled.add(name))
            {
                try (Reader reader = new FileReader(script))
                {
                    RunScript.execute(connection, reader);
                }
                catch (IOException e)
                {
                    filled.remove(name);
                    throw new SQLException("Can't read " + script, e);
                }
            }
        }
        String schema = info.getProperty("user", "").toUpperCase();
        if (connection.getMetaData().getSchemas(null, schema).next())
            connection.setSchema(schema);
        return connection;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
