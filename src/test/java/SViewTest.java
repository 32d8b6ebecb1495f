/*
 * Drives SView through its own widgets on a fresh H2 database holding ITEMS and NOKEY, reached by
 * connecting from a login screen. The tests check both what the tables show and, through
 * TestDb.rows, what the database holds afterwards. Buttons are pressed with doClick and fields
 * with postActionEvent. Cell edits go through the table's editor, and actions that open an error
 * dialog run through TestDb.dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The schema view, opened by connecting from the login screen as a user does.
 */
class SViewTest
{
    @TempDir
    File dir;
    String url;
    SView view;

    @BeforeEach
    void connect() throws Exception
    {
        // Each test gets its own database, so edits in one can't reach another.
        url = TestDb.create();
        view = TestDb.connect(TestDb.login(new File(dir, "dbtool.properties"),
                "Driver1=org.h2.Driver", "URL1="+url, "User1=tester", "Password1=pw", "lastHistory=1"));
    }

    @AfterEach
    void close()
    {
        TestDb.closeAll();
    }

    private String listed()
    {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.tableList.getModel().getSize(); i++)
            names.append(i > 0 ? " " : "").append(view.tableList.getModel().getElementAt(i));
        return names.toString();
    }

    private void showItems()
    {
        // Selecting a list value fires the view's selection listener, which shows the table.
        view.tableList.setSelectedValue("ITEMS", false);
    }

    private void type(int row, int col, String text)
    {
        // Fails the test if the cell cannot be edited.
        assertTrue(view.dataTable.editCellAt(row, col));
        ((JTextField)view.dataTable.getEditorComponent()).setText(text);
    }

    private String selected()
    {
        return view.dataTable.getSelectedRow()+","+view.dataTable.getSelectedColumn();
    }

    @Test
    void connectOpensTheViewWithTheUsersTables()
    {
        assertTrue(view.isVisible());
        // Only the two tables made by create appear.
        assertEquals("ITEMS NOKEY", listed());
    }

    @Test
    void tableFilterNarrowsTheList()
    {
        view.tableFilterField.setText("it");
        // postActionEvent acts like Enter in the field; "it" matches ITEMS regardless of case.
        view.tableFilterField.postActionEvent();
        assertEquals("ITEMS", listed());
    }

    @Test
    void selectingATableShowsItsStructure()
    {
        showItems();
        JTable info = view.infoTable;
        assertEquals("K Column Type Size Null?", info.getColumnName(0)+" "+info.getColumnName(1)+" "
                +info.getColumnName(2)+" "+info.getColumnName(3)+" "+info.getColumnName(4));
        // Y under K marks the primary key; N under Null? means the column can't be null.
        assertEquals("Y ID INTEGER 32 N", TestDb.row(info, 0));
        assertEquals("  NAME VARCHAR 20 Y", TestDb.row(info, 1));
    }

    @Test
    void selectingATableShowsItsRows()
    {
        showItems();
        // The first cell is the row number, the second the ID.
        assertEquals("1 1 pear 5", TestDb.row(view.dataTable, 0));
        assertEquals("3 3 plum 2", TestDb.row(view.dataTable, 2));
        assertEquals(3, view.dataTable.getRowCount());
        assertEquals("Extracted 3 rows", view.statusLabel.getText());
    }

    @Test
    void headerClickSortsAndTellsTheTable() throws Exception
    {
        showItems();
        // A one-element array, since a lambda may only capture effectively final locals.
        int[] changes = {0};
        view.dataModel.addTableModelListener(e -> changes[0]++);
        view.infoModel.addTableModelListener(e -> changes[0]++);
        TestDb.clickHeader(view.dataTable, 2, 0);
        assertEquals("apple pear plum", TestDb.column(view.dataTable, 2));
        // Row numbers stay 1 2 3 after sorting because they count display positions, not stored
        // rows.
        assertEquals("1 2 3", TestDb.column(view.dataTable, 0));
        TestDb.clickHeader(view.dataTable, 2, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("plum pear apple", TestDb.column(view.dataTable, 2));
        // Each click fires one event on the data model and none on the info model.
        assertEquals(2, changes[0]);
        TestDb.clickHeader(view.infoTable, 1, InputEvent.SHIFT_DOWN_MASK);
        // Shift-click on the Column header sorts the structure descending: QTY NAME ID.
        assertEquals("QTY NAME ID", TestDb.column(view.infoTable, 1));
        assertEquals(3, changes[0]);
    }

    @Test
    void whereFilterNarrowsTheRowsAndAnEmptyOneBringsThemBack()
    {
        showItems();
        // The Where text is an SQL condition: QTY > 3 keeps pear (5) and apple (7).
        view.dataFilterField.setText("QTY > 3");
        view.dataFilterField.postActionEvent();
        assertEquals("pear apple", TestDb.column(view.dataTable, 2));
        view.dataFilterField.setText("");
        view.dataFilterField.postActionEvent();
        assertEquals("pear apple plum", TestDb.column(view.dataTable, 2));
    }

    @Test
    void findNextWalksFromMatchToMatchAndSaysWhenThereIsNone()
    {
        showItems();
        view.findField.setText("P");
        view.findButton.doClick();
        assertEquals("0,2", selected());
        view.findButton.doClick();
        assertEquals("1,2", selected());
        view.findButton.doClick();
        assertEquals("2,2", selected());
        // After the last match the search does not wrap round.
        view.findButton.doClick();
        assertEquals("\"P\" not found", view.statusLabel.getText());
    }

    @Test
    void typingIntoACellUpdatesTheRowAKeyCellIncluded() throws Exception
    {
        showItems();
        type(1, 2, "banana");
        view.dataTable.getCellEditor().stopCellEditing();
        // Changing the key from 1 to 9 updates the same row, so the rows by ID read 2, 3, 9.
        type(0, 1, "9");
        view.dataTable.getCellEditor().stopCellEditing();
        assertEquals("2 banana 7|3 plum 2|9 pear 5", TestDb.rows(url, "ITEMS"));
    }

    @Test
    void aFailedUpdateIsShownAndTheCellKeepsItsValue() throws Exception
    {
        showItems();
        // The error dialog is modal, so the edit runs on the event thread and TestDb.dialog closes
        // the dialog and returns its message.
        String message = TestDb.dialog(() -> {
            // NAME is VARCHAR(20), so this longer text makes the update fail.
            type(0, 2, "longer than twenty letters");
            view.dataTable.getCellEditor().stopCellEditing();
        });
        assertTrue(String.valueOf(message).startsWith("Can't update the row: "), message);
        assertEquals("1 1 pear 5", TestDb.row(view.dataTable, 0));
        assertEquals("1 pear 5|2 apple 7|3 plum 2", TestDb.rows(url, "ITEMS"));
    }

    @Test
    void insertAddsTheRowAtTheSelectedPlaceOfTheSortedView() throws Exception
    {
        showItems();
        // NAME descending reads plum pear apple; selecting row 1 puts the new row before pear.
        TestDb.clickHeader(view.dataTable, 2, InputEvent.SHIFT_DOWN_MASK);
        view.dataTable.changeSelection(1, 1, false, false);
        view.insertButton.doClick();
        type(1, 1, "4");
        view.dataTable.getCellEditor().stopCellEditing();
        type(1, 2, "fig");
        view.saveButton.doClick();
        // QTY was never typed, so it is stored as null. The new row stays where it was inserted
        // instead of being sorted in.
        assertEquals("1 pear 5|2 apple 7|3 plum 2|4 fig null", TestDb.rows(url, "ITEMS"));
        assertEquals("plum fig pear apple", TestDb.column(view.dataTable, 2));
    }

    @Test
    void aFailedSaveIsShownAndKeepsThePendingRow() throws Exception
    {
        showItems();
        view.insertButton.doClick();
        String message = TestDb.dialog(() -> {
            // ID 1 already exists, so the insert is rejected by the key.
            type(3, 1, "1");
            view.saveButton.doClick();
        });
        assertTrue(String.valueOf(message).startsWith("Can't save the row: "), message);
        assertTrue(view.dataModel.isInsert());
        // The pending row keeps its row number 4 and the ID that was typed.
        assertEquals("4 1 null null", TestDb.row(view.dataTable, 3));
    }

    @Test
    void aFilterThatMatchesNoRowKeepsTheColumnsAndTakesANewRow() throws Exception
    {
        showItems();
        view.dataFilterField.setText("QTY > 100");
        view.dataFilterField.postActionEvent();
        // With no row matching, the four columns still come from the structure.
        assertEquals(4, view.dataTable.getColumnCount());
        view.insertButton.doClick();
        type(0, 1, "4");
        view.saveButton.doClick();
        assertEquals("1 pear 5|2 apple 7|3 plum 2|4 null null", TestDb.rows(url, "ITEMS"));
    }

    @Test
    void aColumnWithNoViewShowsItsPlaceholder() throws Exception
    {
        // FLAGS is made after the list was read, so it is shown by calling showTable directly.
        try (Connection c = DriverManager.getConnection(url, "tester", "pw"))
        {
            c.createStatement().execute("CREATE TABLE FLAGS(ID INT PRIMARY KEY, OK BOOLEAN); INSERT INTO FLAGS VALUES (1, TRUE)");
        }
        view.showTable("FLAGS");
        JTable data = view.dataTable;
        // Cells of the BOOLEAN column render this placeholder text instead of a value.
        assertEquals("<Non-visual data>", ((JLabel)data.prepareRenderer(data.getCellRenderer(0, 2), 0, 2)).getText());
    }

    @Test
    void cancelDropsThePendingRowAndWritesNothing() throws Exception
    {
        showItems();
        view.insertButton.doClick();
        assertEquals(4, view.dataTable.getRowCount());
        type(3, 1, "4");
        view.cancelButton.doClick();
        assertEquals(3, view.dataTable.getRowCount());
        // Save after Cancel finds no pending row and writes nothing.
        view.saveButton.doClick();
        assertEquals("1 pear 5|2 apple 7|3 plum 2", TestDb.rows(url, "ITEMS"));
    }

    @Test
    void deleteAfterASortRemovesTheShownRowAndKeepsTheSort() throws Exception
    {
        showItems();
        TestDb.clickHeader(view.dataTable, 2, InputEvent.SHIFT_DOWN_MASK);
        view.dataTable.changeSelection(1, 1, false, false);
        view.deleteButton.doClick();
        assertEquals("2 apple 7|3 plum 2", TestDb.rows(url, "ITEMS"));
        // pear, row 1 of the descending view, is deleted and the rest stay in that order.
        assertEquals("plum apple", TestDb.column(view.dataTable, 2));
        // Deleting a pending insert row only drops it.
        view.insertButton.doClick();
        view.deleteButton.doClick();
        assertEquals("2 apple 7|3 plum 2", TestDb.rows(url, "ITEMS"));
        assertEquals("plum apple", TestDb.column(view.dataTable, 2));
    }
}
