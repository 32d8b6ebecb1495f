/*
 * Shows an About box with a read-only, word-wrapped text in a fixed-size scroll pane and a Close
 * button beside it. The constructor builds every widget through initComponents, which also packs
 * the window, so the dialog is ready to show once constructed. Both the Close button and the
 * window's close box take the same path: they hide the dialog and then dispose it.
 */
import java.awt.Frame;

import javax.swing.JDialog;

public class AboutDialog extends JDialog 
   {
    /** Creates new form AboutDialog */
    public AboutDialog (Frame parent, boolean modal) 
       {
        // The modal flag passed up here decides whether showing the dialog blocks the caller until
        // it is closed.
        super(parent, modal);
        initComponents();
       }
    
   private void initComponents()//GEN-BEGIN:initComponents
      {
       jAboutScrollPane = new javax.swing.JScrollPane();
       jAboutTextArea = new javax.swing.JTextArea();
       jCloseButton = new javax.swing.JButton();
    
       // The scroll pane takes the default grid cell and the button is placed at gridx 1, gridy 0,
       // so the button sits in the same row, to the right of the text.
       getContentPane().setLayout(new java.awt.GridBagLayout());
    
       setTitle("About");
       addWindowListener(new java.awt.event.WindowAdapter() {
       public void windowClosing(java.awt.event.WindowEvent evt) {
           closeDialog (evt);}});
    
    
       // Giving the same 500x300 size as both preferred and minimum stops GridBagLayout from
       // shrinking the text area when the window is tight on space.
       jAboutScrollPane.setPreferredSize(new java.awt.Dimension(500, 300));
       jAboutScrollPane.setMinimumSize(new java.awt.Dimension(500, 300));
       jAboutTextArea.setLineWrap(true);
       jAboutTextArea.setText("DBTool version 2004.01\n"+
                    "\nCopyright 2002-2004 Alex Sample\n\n"+
                    "Visit\n"+
                    "\nhttp://www.alexsample.example/techarea\n"+
                    "\nfor more information.\n"+
                    "\nBy installing, copying, or otherwise using the software, you agree to the following terms:\n" +
                    "\nThis software is provided free of charge, "+
                    "\"as is\" and without any warranties.\n"+
                    "\nThe software comes with no support. "+
                    "You can, however, contact the author through his web"+
                    " site with your comments or suggestions.");
       jAboutTextArea.setEditable(false);
       // Moves the caret back to the start so the scroll pane opens at the top of the text rather
       // than wherever setText left the caret.
       jAboutTextArea.setCaretPosition(0);
       jAboutScrollPane.setViewportView(jAboutTextArea);
    
      java.awt.GridBagConstraints gridBagConstraints1;

       gridBagConstraints1 = new java.awt.GridBagConstraints();
       // The scroll pane fills its whole cell, with a 5-pixel margin on every side.
       gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
       gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
       gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
       getContentPane().add(jAboutScrollPane, gridBagConstraints1);
    
       jCloseButton.setText("Close");
       jCloseButton.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) 
                       {
                        jCloseButtonActionPerformed(evt);
                       }
                   });
    
       gridBagConstraints1 = new java.awt.GridBagConstraints();
       gridBagConstraints1.gridx = 1;
       gridBagConstraints1.gridy = 0;
       // No left margin is needed because the scroll pane's right inset already separates them;
       // NORTH keeps the button at the top of its cell instead of centred vertically.
       gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
       gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
       getContentPane().add(jCloseButton, gridBagConstraints1);
       // Sizes the window from the preferred sizes: the 500x300 pane plus its insets, and the
       // button column.
       pack();
       }
    //GEN-END:initComponents

    private void jCloseButtonActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCloseButtonActionPerformed
	 // Same hide-then-dispose sequence as closeDialog, so both ways of closing behave alike.
	 setVisible(false);
	 dispose();
    }//GEN-LAST:event_jCloseButtonActionPerformed

    /** Closes the dialog */
    final void closeDialog (java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	 setVisible (false);
	 dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) 
       {
        // Standalone display with a new, never-shown JFrame as owner; because the dialog is modal,
        // show() blocks here until it is closed.
        new AboutDialog (new javax.swing.JFrame(), true).show();
       }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jAboutScrollPane;
    private javax.swing.JTextArea jAboutTextArea;
    private javax.swing.JButton jCloseButton;
    // End of variables declaration//GEN-END:variables
    
   }
