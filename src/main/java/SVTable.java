/*
 * A JTable that keeps a reference to the SView that created it.
 */
import javax.swing.JTable;

/**
 * Data (table) view
*/
public class SVTable extends JTable
{
    private SView owner = null;
    public SVTable(SView o)
    {
        owner = o;
    }
}
