/*
 * A Swing login window that collects a JDBC driver, URL, user and password, keeps up to ten past
 * connections in a Properties file, and opens an SView once a connection succeeds. loadProperties
 * must run before the window is used: it creates the Properties object that every history method
 * reads, fills missing keys with empty strings, fills the history list and preloads the fields
 * from the last chosen slot. Selecting a history row copies that slot into the fields, and
 * tryConnect builds a DBLink from the fields, connects, records the connection in the history and
 * saves the file. History slots are numbered 1 to 10, and the count is the highest slot with a
 * non-empty Driver. canExit decides whether Exit and window closing end the process or only hide
 * the window.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LoginScreen extends JFrame
{
    
    
    public LoginScreen()
    {
        // Components must exist before the mouse listener is attached, because jHistoryList is
        // created inside initComponents.
        initComponents();
        
        //attach mouse listener: double click connects
        jHistoryList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The first click of a double-click has already selected the row and loaded it
                // into the fields through jHistoryListValueChanged, so connecting reads those fields.
                if(e.getClickCount()==2)
                {
                    tryConnect();
                }
            }
        });       
    }
    
    /**
     * Builds the form: a titled history list with the save-password box goes in the centre, and a
     * GridBag connection panel goes in the north. The panel has labels in column 0, fields and the
     * schema box in column 1, a spacer in column 3, and the Connect and Exit buttons in column 4.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jHistoryList = new JList();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        jSavePasswordCheckBox = new JCheckBox();
        jSchemaCheckBox = new JCheckBox();
        jPanel7 = new JPanel();
        jPanel8 = new JPanel();
        jLabel1 = new JLabel();
        jDriverField = new JTextField();
        jButton2 = new JButton();
        jLabel2 = new JLabel();
        jURLField = new JTextField();
        jButton3 = new JButton();
        jLabel3 = new JLabel();
        jUserField = new JTextField();
        jLabel4 = new JLabel();
        jPasswordField = new JPasswordField();
        jConnectButton = new JButton();
        jExitButton = new JButton();
        jLabel6 = new JLabel();

        setTitle("Connect to your database");
        // Closing the window goes through exitForm, so it obeys canExit just like the Exit button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        jPanel4.setLayout(new BorderLayout());

        jPanel4.setBorder(new TitledBorder("History"));
        // With single selection, getSelectedIndex maps to exactly one history slot.
        jHistoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jHistoryList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                jHistoryListValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(jHistoryList);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.setLayout(new BorderLayout());

        // This label of blank spaces only indents the checkbox from the left edge.
        jLabel5.setText("    ");
        jPanel1.add(jLabel5, BorderLayout.WEST);

        jSavePasswordCheckBox.setText("Save password");
        jSavePasswordCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jSavePasswordCheckBoxActionPerformed(evt);
            }
        });

        jPanel1.add(jSavePasswordCheckBox, BorderLayout.CENTER);

        jPanel4.add(jPanel1, BorderLayout.SOUTH);

        getContentPane().add(jPanel4, BorderLayout.CENTER);

        jPanel7.setLayout(new BoxLayout(jPanel7, BoxLayout.Y_AXIS));

        jPanel8.setLayout(new GridBagLayout());

        jPanel8.setBorder(new TitledBorder("Connection"));
        jLabel1.setText("Driver");
        GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.gridy = 0;
        // The right inset of 10 separates each label from its field; the field constraints use no
        // side insets.
        gridBagConstraint1.insets = new Insets(4, 4, 4, 10);
        gridBagConstraint1.anchor = GridBagConstraints.WEST;
        jPanel8.add(jLabel1, gridBagConstraint1);

        // The width is twenty times the field's preferred height, so a 20-pixel-high field asks
        // for 400 pixels. This sets the width of column 1, and the other fields match it because
        // they fill horizontally.
        jDriverField.setPreferredSize(new Dimension(((int)jDriverField.getPreferredSize().getHeight())*20,(int) jDriverField.getPreferredSize().getHeight()));
        GridBagConstraints gridBagConstraint2 = new GridBagConstraints();
        gridBagConstraint2.gridx = 1;
        gridBagConstraint2.gridy = 0;
        gridBagConstraint2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint2.insets = new Insets(4, 0, 4, 0);
        gridBagConstraint2.anchor = GridBagConstraints.WEST;
        gridBagConstraint2.weightx = 1.0;
        jPanel8.add(jDriverField, gridBagConstraint2);

        jLabel2.setText("URL");
        GridBagConstraints gridBagConstraint3 = new GridBagConstraints();
        gridBagConstraint3.gridx = 0;
        gridBagConstraint3.gridy = 1;
        gridBagConstraint3.insets = new Insets(4, 4, 4, 10);
        gridBagConstraint3.anchor = GridBagConstraints.WEST;
        jPanel8.add(jLabel2, gridBagConstraint3);

        GridBagConstraints gridBagConstraint4 = new GridBagConstraints();
        gridBagConstraint4.gridx = 1;
        gridBagConstraint4.gridy = 1;
        gridBagConstraint4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint4.insets = new Insets(4, 0, 4, 0);
        gridBagConstraint4.anchor = GridBagConstraints.WEST;
        gridBagConstraint4.weightx = 1.0;
        jPanel8.add(jURLField, gridBagConstraint4);

        jLabel3.setText("User");
        GridBagConstraints gridBagConstraint5 = new GridBagConstraints();
        gridBagConstraint5.gridx = 0;
        gridBagConstraint5.gridy = 2;
        gridBagConstraint5.insets = new Insets(4, 4, 4, 10);
        gridBagConstraint5.anchor = GridBagConstraints.WEST;
        jPanel8.add(jLabel3, gridBagConstraint5);

        GridBagConstraints gridBagConstraint6 = new GridBagConstraints();
        gridBagConstraint6.gridx = 1;
        gridBagConstraint6.gridy = 2;
        gridBagConstraint6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint6.insets = new Insets(4, 0, 4, 0);
        gridBagConstraint6.anchor = GridBagConstraints.WEST;
        gridBagConstraint6.weightx = 1.0;
        jPanel8.add(jUserField, gridBagConstraint6);

        jLabel4.setText("Password");
        GridBagConstraints gridBagConstraint7 = new GridBagConstraints();
        gridBagConstraint7.gridx = 0;
        gridBagConstraint7.gridy = 3;
        gridBagConstraint7.insets = new Insets(4, 4, 4, 10);
        gridBagConstraint7.anchor = GridBagConstraints.WEST;
        jPanel8.add(jLabel4, gridBagConstraint7);

        GridBagConstraints gridBagConstraint8 = new GridBagConstraints();
        gridBagConstraint8.gridx = 1;
        gridBagConstraint8.gridy = 3;
        gridBagConstraint8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint8.insets = new Insets(4, 0, 4, 0);
        gridBagConstraint8.anchor = GridBagConstraints.WEST;
        gridBagConstraint8.weightx = 1.0;
        jPanel8.add(jPasswordField, gridBagConstraint8);

        // Whether this box is ticked is passed as the last DBLink constructor argument in
        // tryConnect.
        jSchemaCheckBox.setText("Get tables for all users"); 
        GridBagConstraints gridBagConstraint4a = new GridBagConstraints();
        gridBagConstraint4a.gridx = 1;
        gridBagConstraint4a.gridy = 4;
        gridBagConstraint4a.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint4a.insets = new Insets(0, 0, 0, 0);
        gridBagConstraint4a.anchor = GridBagConstraints.WEST;
        gridBagConstraint4a.weightx = 1.0;
        jPanel8.add(jSchemaCheckBox, gridBagConstraint4a);
        
        jConnectButton.setText("Connect");
        jConnectButton.setMinimumSize(new Dimension(0, 0));
        jConnectButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                jConnectButtonActionPerformed(evt);
            }

        });
        GridBagConstraints gridBagConstraint9 = new GridBagConstraints();
        // The buttons sit in column 4. Column 3 holds the blank jLabel6 added below, which keeps
        // the buttons apart from the fields.
        gridBagConstraint9.gridx = 4;
        gridBagConstraint9.gridy = 0;
        gridBagConstraint9.fill = GridBagConstraints.HORIZONTAL;
        jPanel8.add(jConnectButton, gridBagConstraint9);

        jExitButton.setText("Exit");
        jExitButton.setMinimumSize(new Dimension(0, 0));
        jExitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jExitButtonActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraint10 = new GridBagConstraints();
        gridBagConstraint10.gridx = 4;
        gridBagConstraint10.gridy = 1;
        gridBagConstraint10.fill = GridBagConstraints.HORIZONTAL;
        jPanel8.add(jExitButton, gridBagConstraint10);

        jLabel6.setText("       ");
        GridBagConstraints gridBagConstraint11 = new GridBagConstraints();
        gridBagConstraint11.gridx = 3;
        gridBagConstraint11.gridy = 1;
        jPanel8.add(jLabel6, gridBagConstraint11);

        getContentPane().add(jPanel8, BorderLayout.NORTH);

        // pack sizes the frame to the preferred sizes computed above, including the widened driver
        // field.
        pack();
    }//GEN-END:initComponents

    /**
     * Turns the 0-based list row into a 1-based history slot: row 0 loads slot 1 and sets
     * lastHistory to "1". The range check skips index -1, which is reported when setListData
     * clears the selection. lastHistory reaches the file only when storeProperties runs.
     */
    private void jHistoryListValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_jHistoryListValueChanged
    {//GEN-HEADEREND:event_jHistoryListValueChanged
        int index = jHistoryList.getSelectedIndex();
        if (index>=0 && index<=this.getHistoryCount()-1)
        {
            String driver = this.getPropDriver(index+1);
            String url = this.getPropURL(index+1);
            String user = this.getPropUser(index+1);
            String password = this.getPropPassword(index+1);
            jDriverField.setText(driver);
            jURLField.setText(url);
            jUserField.setText(user);
            jPasswordField.setText(password);
            prop.setProperty("lastHistory",""+(index+1));
        }
    }//GEN-LAST:event_jHistoryListValueChanged

    private void jButton5ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton5ActionPerformed
    {//GEN-HEADEREND:event_jButton5ActionPerformed
    }//GEN-LAST:event_jButton5ActionPerformed

    private void jExitButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jExitButtonActionPerformed
    {//GEN-HEADEREND:event_jExitButtonActionPerformed
        // canExit is true until the first successful connection. After that the window is only
        // hidden, so the open SView keeps running.
        if (canExit)
            System.exit(0);            
        else
            this.hide();
    }//GEN-LAST:event_jExitButtonActionPerformed

    private void jConnectButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jConnectButtonActionPerformed
    {//GEN-HEADEREND:event_jConnectButtonActionPerformed
        tryConnect();
    }//GEN-LAST:event_jConnectButtonActionPerformed
    
    /**
     * Checks the inputs, connects through DBLink, then hands the live link to an SView and records
     * the connection in the history. Connect failures show a dialog and return with the form still
     * open for another try.
     */
    final void tryConnect()
    {
        String driver = jDriverField.getText().trim();
        String url = jURLField.getText().trim();
        // The values are trimmed first, so a driver or URL made only of spaces counts as missing.
        if (driver.equals("") || url.equals(""))
        {
            Object[] options = {
                "Continue"
            };
            JOptionPane.showOptionDialog(this,
                    "Please provide driver name and URL",
                    "Missing input", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null, options, options[0]);
            return;
        } else
        {
            String user = jUserField.getText().trim();
            // The password is taken as typed and is not trimmed, unlike the user name.
            String password = new String(jPasswordField.getPassword());
            // The database type is always DBLink.DB_TYPE_ORACLE here; only the schema checkbox
            // changes the last argument.
            DBLink dblink = new DBLink(driver,url,user,password,DBLink.DB_TYPE_ORACLE,jSchemaCheckBox.isSelected());
            try
            {
                dblink.connect();
            } catch(SQLException sqle)
            {
                // The button the user picks is not read; either way the method returns and leaves
                // this window showing.
                JOptionPane.showConfirmDialog(null,
                            "Can't connect, please check parameters or click Cancel to exit",
                            "Connection error",JOptionPane.OK_CANCEL_OPTION);
                return;
            } catch(ClassNotFoundException cnfe)
            {
                JOptionPane.showConfirmDialog(null,
                            "Can't load JDBC driver, please check CLASSPATH or click Cancel to exit",
                            "Environment error",JOptionPane.DEFAULT_OPTION);
                return;
            } catch(InstantiationException ie)
            {
                JOptionPane.showConfirmDialog(null,
                            "Can't instantiate JDBC driver, please check CLASSPATH or click Cancel to exit",
                            "Environment error",JOptionPane.DEFAULT_OPTION);
                return;
            } catch(IllegalAccessException iae)
            {
                JOptionPane.showConfirmDialog(null,
                            "Can't load JDBC driver, please check CLASSPATH or click Cancel to exit",
                            "Environment error",JOptionPane.DEFAULT_OPTION);
                return;
            }
            try
            {
                // Unlike connect failures, a metadata failure ends the whole process after its
                // dialog.
                dblink.getMetaData();
            } catch(SQLException sqle1)
            {
                JOptionPane.showConfirmDialog(null,
                            "Can't get metadata for this DB, please try different connection or click Cancel to exit",
                            "Environment error",JOptionPane.DEFAULT_OPTION);
                System.exit(0);
            }
            SView sview = new SView(this);
            // The link is set on the SView before its table list is refreshed.
            sview.setDBLink(dblink);
            sview.refreshTableList("", this);
            // updateHistory must run before storeProperties so the new or updated slot is written
            // to the file. If Save password is off, storeProperties also blanks every stored
            // password in memory.
            updateHistory(driver,url,user,password);
            this.storeProperties();
            // The list shows the history as it is now, so each row loads its own slot.
            Vector histItems = new Vector();
            // Rebuilding after updateHistory matters because a full history shifts every slot up
            // by one, so old rows would point at the wrong slots.
            for(int i=1;i<=getHistoryCount();i++)
                histItems.add(buildListString(getPropDriver(i),getPropURL(i),getPropUser(i)));
            jHistoryList.setListData(histItems);
            this.hide();
            sview.show();
            // After a connection, Exit becomes Cancel and closing only hides this window, so it
            // can be shown again for another connection.
            jExitButton.setText("Cancel");
            canExit = false;
        }
    }

    private void jSavePasswordCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_jSavePasswordCheckBoxActionPerformed
    {//GEN-HEADEREND:event_jSavePasswordCheckBoxActionPerformed
        // Only the exact value "Y" is read as on by loadProperties. The choice is written to the
        // file only at the next storeProperties.
        if (jSavePasswordCheckBox.isSelected())
        {
            prop.setProperty("savePassword","Y");            
        }
        else
        {
            prop.setProperty("savePassword","");                   
        }
    }//GEN-LAST:event_jSavePasswordCheckBoxActionPerformed

    
    /** Exit the Application */
    final void exitForm(WindowEvent evt)
    {
        // Same rule as the Exit button: the process ends only before the first successful
        // connection.
        if (canExit)
            System.exit(0);
        else
            this.hide();
    }
    
    /**
     * Replaces any earlier Properties with a new object. If the file can't be read, the error is
     * logged and loading goes on with defaults only. The file name is kept for storeProperties.
     */
    public void loadProperties(String propFileName)
    {
        prop = new Properties();
        this.propFileName = propFileName; //save for saving
        try (FileInputStream in = new FileInputStream(propFileName))
        {
            prop.load(in);
        } catch (IOException e)
        {
            Logger.log("Can't open proerties file",0);
        }
        
        //ini properties - set default values
        for(int i=1;i<=10;i++)
        {
            String driverKey = "Driver"+i;
            if (prop.getProperty(driverKey)==null)
                prop.setProperty(driverKey,"");
            String URLKey = "URL"+i;
            if (prop.getProperty(URLKey)==null)
                prop.setProperty(URLKey,"");
            String UserKey = "User"+i;
            if (prop.getProperty(UserKey)==null)
                prop.setProperty(UserKey,"");
            String PasswordKey = "Password"+i;
            if (prop.getProperty(PasswordKey)==null)
                prop.setProperty(PasswordKey,"");
        }
        if (prop.getProperty("lastHistory")==null)
            prop.setProperty("lastHistory","");
        
        if (prop.getProperty("savePassword")==null)
            prop.setProperty("savePassword","");

        //load list from history
        int historyCount = getHistoryCount();
        // With no history the list keeps whatever data it already had.
        if (historyCount > 0)
        {
            Vector histItems = new Vector();
            for(int i=1;i<=historyCount;i++)
            {
                histItems.add(buildListString(getPropDriver(i),getPropURL(i),getPropUser(i)));
            }
            jHistoryList.setListData(histItems);
        }
        if (prop.getProperty("savePassword").equals("Y"))
            jSavePasswordCheckBox.setSelected(true);
        else
            jSavePasswordCheckBox.setSelected(false);
        
        try
        {
            // A blank or non-numeric lastHistory throws NumberFormatException and is reset to
            // blank. With five slots, "3" loads slot 3, while "7" is in range for parsing but is
            // ignored.
            int lastHistory = Integer.parseInt(prop.getProperty("lastHistory"));
            if (lastHistory>0 && lastHistory<=getHistoryCount())
            {
                String driver = this.getPropDriver(lastHistory);
                String url = this.getPropURL(lastHistory);
                String user = this.getPropUser(lastHistory);
                String password = this.getPropPassword(lastHistory);
                jDriverField.setText(driver);
                jURLField.setText(url);
                jUserField.setText(user);
                jPasswordField.setText(password);
            }
        } catch(NumberFormatException nfe)
        {
            prop.setProperty("lastHistory","");
        }
    }
    
    public void storeProperties()
    {
        // Passwords are cleared in memory as well as in the file, so fields later loaded from
        // history come back with an empty password.
        if (!jSavePasswordCheckBox.isSelected())
        {
            int historyCount = getHistoryCount();
            for(int i=1;i<=historyCount;i++)
            {
                setPropPassword(i,"");
            }
        }
        // Write errors are swallowed, so a failed save leaves the file as it was without any
        // message.
        try (FileOutputStream out = new FileOutputStream(this.propFileName))
        {
            prop.store(out,"# Database connection properties");
        } catch (IOException e) { }
    }
    
    /**
     * Scans from slot 10 down and returns the highest slot with a non-empty Driver, or 0. If
     * Driver1 to Driver3 are set, the result is 3. An empty Driver in the middle does not lower
     * the count.
     */
    private int getHistoryCount()
    {
        if (!prop.getProperty("Driver10").equals(""))
            return(10);
        if (!prop.getProperty("Driver9").equals(""))
            return(9);
        if (!prop.getProperty("Driver8").equals(""))
            return(8);
        if (!prop.getProperty("Driver7").equals(""))
            return(7);
        if (!prop.getProperty("Driver6").equals(""))
            return(6);
        if (!prop.getProperty("Driver5").equals(""))
            return(5);
        if (!prop.getProperty("Driver4").equals(""))
            return(4);
        if (!prop.getProperty("Driver3").equals(""))
            return(3);
        if (!prop.getProperty("Driver2").equals(""))
            return(2);
        if (!prop.getProperty("Driver1").equals(""))
            return(1);
        return(0);
    }
    
    /**
     * Returns lastHistory as a slot number when it lies between 1 and the history count. It
     * returns 0 when the value is blank, not a number, or out of range.
     */
    private int getLastHistory()
    {
        int rc=0;
        try
        {
            int lastHistory = Integer.parseInt(prop.getProperty("lastHistory"));
            if (lastHistory>=1 && lastHistory<=getHistoryCount())
                rc=lastHistory;            
        } catch(NumberFormatException nfe)
        {
            //no need to flag exception, rc stays 0
        }
        return rc;
    }
    
    /**
     * Each getter returns an empty string for slots outside 1 to the current count, so callers
     * such as buildListString never get null. Every call counts the history again.
     */
    private String getPropDriver(int i)
    {
        if (i>=1 && i<=getHistoryCount())
        {
            String k = "Driver"+i;
            return prop.getProperty(k);
        }
        else
            return("");
    }
    
    private String getPropURL(int i)
    {
        if (i>=1 && i<=getHistoryCount())
        {
            String k = "URL"+i;
            return prop.getProperty(k);
        }
        else
            return("");
    }
    
    private String getPropUser(int i)
    {
        if (i>=1 && i<=getHistoryCount())
        {
            String k = "User"+i;
            return prop.getProperty(k);
        }
        else
            return("");
    }
    
    private String getPropPassword(int i)
    {
        if (i>=1 && i<=getHistoryCount())
        {
            String k = "Password"+i;
            return prop.getProperty(k);
        }
        else
            return("");
    }
    
    /**
     * Each setter writes only slots 1 to the count plus one, capped at 10. With three slots, slots
     * 1 to 4 can be written and a write to slot 6 is silently dropped. Because the count comes
     * from Driver keys, writing a driver into slot count+1 raises the count so that the URL, User
     * and Password setters for that slot are then allowed.
     */
    private void setPropDriver(int i,String v)
    {
        int hc = getHistoryCount();
        if (i>=1 && i<=10 && (hc!=0|| i==1) && i<=hc+1)
        {
            String k = "Driver"+i;
            prop.setProperty(k,v);
        }
    }

    private void setPropURL(int i,String v)
    {
        int hc = getHistoryCount();
        if (i>=1 && i<=10 && (hc!=0|| i==1) && i<=hc+1)
        {
            String k = "URL"+i;
            prop.setProperty(k,v);
        }
    }

    private void setPropUser(int i,String v)
    {
        int hc = getHistoryCount();
        if (i>=1 && i<=10 && (hc!=0|| i==1) && i<=hc+1)
        {
            String k = "User"+i;
            prop.setProperty(k,v);
        }
    }

    private void setPropPassword(int i,String v)
    {
        int hc = getHistoryCount();
        if (i>=1 && i<=10 && (hc!=0|| i==1) && i<=hc+1)
        {
            String k = "Password"+i;
            prop.setProperty(k,v);
        }
    }

    /**
     * An entry with the same driver, URL and user only gets its password replaced, and it keeps
     * its slot. Otherwise the entry is added after the last slot, or, when all ten are used, slots
     * 2 to 10 move up to 1 to 9 and the new entry takes slot 10.
     */
    private void updateHistory(String d, String u, String us,String p)
    {
        int historyCount = getHistoryCount();
        for(int i=1;i<=historyCount;i++)
        {
            if (getPropDriver(i).equals(d) &&
                    getPropURL(i).equals(u) &&
                    getPropUser(i).equals(us))
            {
                setPropPassword(i,p);
                return;
            }
        }
        if (historyCount>=10)
        {
            //reorder proeprties - forget rec 1, move the rest up
            for(int i=2;i<=10;i++)
            {
                // With the history full, the count stays 10 during the shift, so every write to a
                // slot from 1 to 9 is allowed.
                setPropDriver(i-1,getPropDriver(i));
                setPropURL(i-1,getPropURL(i));
                setPropUser(i-1,getPropUser(i));
                setPropPassword(i-1,getPropPassword(i));
            }
            setPropDriver(10,d);
            setPropURL(10,u);
            setPropUser(10,us);
            setPropPassword(10,p);
        }
        else
        {
            // The driver is written first: that raises the count to cover the new slot, which the
            // URL, User and Password setters check.
            setPropDriver(historyCount+1,d);
            setPropURL(historyCount+1,u);
            setPropUser(historyCount+1,us);
            setPropPassword(historyCount+1,p);
        }
    }

    private String buildListString(String s1,String s2,String s3)
    {
        // Keeps everything from the last dot on, including the dot, so "a.b.MyDriver" is shown as
        // ".MyDriver | url | user". A driver with no dot is shown in full.
        int i = s1.lastIndexOf('.');
        String short_driver = (i==-1)? s1 : s1.substring(i);
        return short_driver + " | " +
                s2 + " | " + s3;
    }
    
    /**
     * The public getters return the raw field text, without the trimming that tryConnect applies.
     */
    public String getDriver()
    {
        return jDriverField.getText();
    }
    public String getURL()
    {
        return jURLField.getText();
    }
    
    public String getUser()
    {
        return jUserField.getText();
    }
    
    public String getPassword()
    {
        // The password is read as a char array and copied into a String.
        return new String(jPasswordField.getPassword());
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        LoginScreen ls = new LoginScreen();
        // Properties must load before show, so the list and fields are filled when the window
        // first appears.
        ls.loadProperties("c:/temp/ls.txt");
        ls.show();
    }
    
    /**
     * True until a connection succeeds; read by exitForm and the Exit button.
     */
    private boolean canExit = true;
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    JList jHistoryList;
    private JPanel jPanel1;
    private JLabel jLabel5;
    private JCheckBox jSavePasswordCheckBox;
    private JCheckBox jSchemaCheckBox;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JLabel jLabel1;
    private JTextField jDriverField;
    private JButton jButton2;
    private JLabel jLabel2;
    private JTextField jURLField;
    private JButton jButton3;
    private JLabel jLabel3;
    private JTextField jUserField;
    private JLabel jLabel4;
    private JPasswordField jPasswordField;
    private JButton jConnectButton;
    private JButton jExitButton;
    private JLabel jLabel6;
// End of variables declaration//GEN-END:variables

    private Properties prop;
    /**
     * storeProperties writes back to the same file that loadProperties read.
     */
    private String propFileName;
}
