// Stand-in for the Oracle thin driver, as no Oracle server runs here. It is not that driver: it
// hands jdbc:oracle:thin:@host:port:<SID> to an H2 in-memory database named <SID> in H2's Oracle
// mode, filled once from stubs/<SID>.sql; host and port are not used. A SID with no script is
// refused.
package oracle.jdbc.driver;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class OracleDriver extends JdbcOdbcDriver
{
    static
    {
        register(new OracleDriver());
    }

    public OracleDriver()
    {
        super("jdbc:oracle:thin:", ";MODE=Oracle");
    }
}
