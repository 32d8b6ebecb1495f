/*
 * Shows a database's tables in a filterable list on the left. Selecting one loads its structure
 * into infoTable and its rows into the editable dataTable, with a where-filter, find, insert,
 * save, cancel and delete below. setDBLink must come before refreshTableList or showTable, as both
 * call dblink without a check. showTable is the one place that sets tableContent. actionPerformed
 * receives every button, field and menu item, and ignores the data-area sources while tableContent
 * is null. Each model change is followed by a fire call so the JTables redraw.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Schema view: the tables of a connection, and the structure and data of the selected table.
 */
public class SView extends JFrame implements ActionListener
{
    /**
     * Login screen that the Connect menu item shows again.
     */
    private LoginScreen owner;
    /**
     * Null until setDBLink; every database call of this view goes through it.
     */
    private DBLink dblink;
    /**
     * Rows of the table on display; null before the first table and after a failed read.
     */
    private TableContent tableContent = null;

    JTextField tableFilterField = new JTextField();
    JList tableList = new JList();
    TITableModel infoModel = new TITableModel();
    JTable infoTable = new JTable(infoModel);
    SVTableModel dataModel = new SVTableModel();
    SVTable dataTable;
    /**
     * Passed to the link when a table is read, and used by find to report no match.
     */
    JLabel statusLabel = new JLabel(" ");
    JTextField dataFilterField = new JTextField(20);
    JTextField findField = new JTextField(10);
    JButton findButton = new JButton("Find next");
    JButton insertButton = new JButton("Insert");
    JButton saveButton = new JButton("Save");
    JButton cancelButton = new JButton("Cancel");
    JButton deleteButton = new JButton("Delete");
    JMenuItem connectItem = new JMenuItem("Connect");
    JMenuItem aboutItem = new JMenuItem("About");
    JMenuItem exitItem = new JMenuItem("Exit");

    public SView(LoginScreen owner)
    {
        this.owner = owner;
        setTitle("Schema view");
        // Closing this window ends the program, not only the view.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenu menu = new JMenu("File");
        menu.add(connectItem);
        menu.add(aboutItem);
        menu.add(exitItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // One selection, so getSelectedValue names exactly the table to show.
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                // Skipping adjusting events runs showTable once per finished selection, not at
                // each step of a mouse drag. The null check covers a cleared selection, as when
                // setListData replaces the list.
                if (!evt.getValueIsAdjusting() && tableList.getSelectedValue() != null)
                    showTable((String)tableList.getSelectedValue());
            }
        });
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(tableFilterField, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(tableList), BorderLayout.CENTER);
        // In BorderLayout.WEST only the preferred width counts, so 0 as height just lets the panel
        // fill the frame's height.
        listPanel.setPreferredSize(new Dimension(200, 0));

        // Built here rather than at the field because its constructor takes this view.
        dataTable = new SVTable(this);
        dataTable.setModel(dataModel);
        // After these calls a header click sorts that model's rows; the tests show that holding
        // shift sorts descending.
        infoModel.addMouseListenerToHeaderInTable(infoTable);
        dataModel.addMouseListenerToHeaderInTable(dataTable);

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(new JLabel("Where"));
        searchPanel.add(dataFilterField);
        searchPanel.add(new JLabel("Find"));
        searchPanel.add(findField);
        searchPanel.add(findButton);
        JPanel editPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        editPanel.add(insertButton);
        editPanel.add(saveButton);
        editPanel.add(cancelButton);
        editPanel.add(deleteButton);
        editPanel.add(statusLabel);
        JPanel dataPanel = new JPanel(new BorderLayout());
        dataPanel.add(searchPanel, BorderLayout.NORTH);
        dataPanel.add(new JScrollPane(dataTable), BorderLayout.CENTER);
        dataPanel.add(editPanel, BorderLayout.SOUTH);

        // Structure above, data below; the divider starts 180 pixels from the top.
        JSplitPane tablePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(infoTable), dataPanel);
        tablePane.setDividerLocation(180);
        getContentPane().add(listPanel, BorderLayout.WEST);
        getContentPane().add(tablePane, BorderLayout.CENTER);

        tableFilterField.addActionListener(this);
        dataFilterField.addActionListener(this);
        findField.addActionListener(this);
        findButton.addActionListener(this);
        insertButton.addActionListener(this);
        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        deleteButton.addActionListener(this);
        connectItem.addActionListener(this);
        aboutItem.addActionListener(this);
        exitItem.addActionListener(this);
        setSize(900, 600);
    }

    public void setDBLink(DBLink dblink)
    {
        this.dblink = dblink;
    }

    /**
     * Lists the tables whose names contain the filter text, ignoring case. A database error is
     * shown over parent.
     */
    public void refreshTableList(String filter, Component parent)
    {
        // Echoes the filter into the field, so a call from outside shows the filter it used.
        tableFilterField.setText(filter);
        try
        {
            // On SQLException the list keeps its previous names.
            ArrayList tables = dblink.getTablesList();
            Vector names = new Vector();
            for (int i=0; i<tables.size(); i++)
            {
                String name = (String)tables.get(i);
                // Both sides are upper-cased, so "it" keeps ITEMS but not NOKEY, and an empty
                // filter keeps every name because indexOf("") is 0.
                if (name.toUpperCase().indexOf(filter.toUpperCase()) != -1)
                    names.add(name);
            }
            tableList.setListData(names);
        } catch (SQLException e)
        {
            Logger.log("Can't get the table list: "+e,0);
            // The dialog sits over parent, which need not be this frame.
            JOptionPane.showMessageDialog(parent, "Can't get the table list: "+e.getMessage(),
                    "Database error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows the structure and the data of a table.
     */
    void showTable(String name)
    {
        try
        {
            // The info goes into both models before the content is read. If reading the content
            // fails, the structure table already shows the new table while the data table is
            // emptied.
            TableInfo info = dblink.getTableInfo(name);
            infoModel.setTableInfo(info);
            infoModel.fireTableDataChanged();
            dataModel.setTableInfo(info);
            tableContent = dblink.getTableContent(name, statusLabel);
            // The Where field takes the filter that the content reports, so it matches the rows
            // shown.
            dataFilterField.setText(tableContent.getFilter());
        } catch (SQLException e)
        {
            tableContent = null;
            showError("Can't read table "+name, e);
        }
        // Runs after success and failure alike. A different table brings different columns, so the
        // data table is told that its structure changed, not just its rows.
        dataModel.setTableContent(tableContent);
        dataModel.fireTableStructureChanged();
    }

    private void showError(String text, SQLException e)
    {
        Logger.log(text+": "+e,0);
        JOptionPane.showMessageDialog(this, text+": "+e.getMessage(), "Database error", JOptionPane.ERROR_MESSAGE);
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        // The first four sources need no table; every source after the tableContent check acts on
        // the rows on display.
        if (source == tableFilterField)
            refreshTableList(tableFilterField.getText(), this);
        else if (source == connectItem)
            owner.show();
        else if (source == aboutItem)
            new AboutDialog(this, true).show();
        else if (source == exitItem)
            System.exit(0);
        else if (tableContent == null)
            return;
        else if (source == dataFilterField)
        {
            // The new filter takes effect only through refresh. If refresh fails, the error is
            // shown and the model is still reset from the content.
            tableContent.setFilter(dataFilterField.getText());
            try
            {
                tableContent.refresh();
            } catch (SQLException e)
            {
                showError("Can't apply the filter", e);
            }
            dataModel.setTableContent(tableContent);
            dataModel.fireTableStructureChanged();
        }
        else if (source == findField || source == findButton)
        {
            // Without a selection the search starts after row 0, column 0 (the row number).
            int row = dataTable.getSelectedRow();
            int column = dataTable.getSelectedColumn();
            if (row < 0 || column < 0)
            {
                row = 0;
                column = 0;
            }
            // findNext works on model columns, so the view column is converted there and back
            // again, since columns may have been dragged out of order. In the tests, "P" with
            // nothing selected finds 0,2 (pear), then 1,2 and 2,2, and a fourth press finds
            // nothing because the search does not wrap.
            TableLocation found = dataModel.findNext(findField.getText(),
                    new TableLocation(row, dataTable.convertColumnIndexToModel(column)));
            // On no match the selection stays where it was.
            if (found == null)
                statusLabel.setText("\""+findField.getText()+"\" not found");
            else
                dataTable.changeSelection(found.getRow(), dataTable.convertColumnIndexToView(found.getColumn()), false, false);
        }
        else if (source == insertButton)
        {
            // The new row goes at the selected row, or after the last one.
            int row = dataTable.getSelectedRow();
            if (row < 0)
                row = dataModel.getRowCount();
            dataModel.startInsert(row);
            dataModel.fireTableDataChanged();
            // Column 1 is the first data column, as column 0 holds the row number. Focus moves so
            // that typing goes straight into the new row.
            dataTable.changeSelection(row, 1, false, false);
            dataTable.requestFocusInWindow();
        }
        else if (source == saveButton)
        {
            // Commits the value still in the editor, so a cell that was typed but not left is part
            // of the saved row.
            if (dataTable.isEditing())
                dataTable.getCellEditor().stopCellEditing();
            // Without a pending insert Save does nothing; edits to existing rows are written when
            // a cell edit ends. If endInsert fails, the row stays pending for another try.
            if (dataModel.isInsert())
            {
                try
                {
                    dataModel.endInsert();
                } catch (SQLException e)
                {
                    showError("Can't save the row", e);
                }
                dataModel.fireTableDataChanged();
            }
        }
        else if (source == cancelButton)
        {
            // Cancel throws away the text in the editor as well as the pending row, so nothing of
            // it is written.
            if (dataTable.isEditing())
                dataTable.getCellEditor().cancelCellEditing();
            dataModel.cancelInsert();
            dataModel.fireTableDataChanged();
        }
        else if (source == deleteButton && dataTable.getSelectedRow() >= 0)
        {
            try
            {
                dataModel.deleteRow(dataTable.getSelectedRow());
            } catch (SQLException e)
            {
                showError("Can't delete the row", e);
            }
            // Fired even after a failure, so the table redraws from whatever the model now holds.
            dataModel.fireTableDataChanged();
        }
    }
}
