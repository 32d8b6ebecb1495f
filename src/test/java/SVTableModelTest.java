import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules under the data view: searching, writing NULL, and deleting, on ITEMS (1 pear 5,
 * 2 apple 7, 3 plum 2) and the keyless NOKEY.
 */
class SVTableModelTest
{
    String url;
    DBLink link;
    SVTableModel model = new SVTableModel();

    @BeforeEach
    void open() throws Exception
    {
        url = TestDb.create();
        link = TestDb.link(url);
        model.setTableInfo(link.getTableInfo("ITEMS"));
        model.setTableContent(link.getTableContent("ITEMS"));
    }

    @Test
    void findNextGoesOnInTheNextRowPastTheRowNumbersAndStopsAtTheEnd()
    {
        // Row 1's number is "2", but the search goes on at column 1, where ID is 2.
        TableLocation found = model.findNext("2", new TableLocation(0, 3));
        assertEquals("1,1", found.getRow()+","+found.getColumn());
        assertNull(model.findNext("pear", new TableLocation(2, 3)));
        assertNull(model.findNext(" ", new TableLocation(0, 0)));
    }

    @Test
    void settingACellToNullWritesNull() throws Exception
    {
        model.setValueAt(null, 0, 3);
        assertEquals("1 pear null|2 apple 7|3 plum 2", TestDb.rows(url, "ITEMS"));
    }

    @Test
    void deleteWithoutAPrimaryKeyFailsAndKeepsTheRows() throws Exception
    {
        TableContent content = link.getTableContent("NOKEY");
        assertThrows(SQLException.class, () -> content.deleteRow(0, link.getTableInfo("NOKEY")));
        assertEquals(2, content.getRowCount());
        assertEquals("a b", content.getValue(0, 0)+" "+content.getValue(1, 0));
        assertEquals("a|b", TestDb.rows(url, "NOKEY"));
    }
}
