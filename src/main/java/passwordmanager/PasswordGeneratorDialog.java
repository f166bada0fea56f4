/*
 * Hosts a password generator panel in a dialog opened either from the data manager frame or from a
 * record edit dialog. Both constructors hand off to buildUi, which sizes the dialog to the panel,
 * shows it and then registers a window listener.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;

public final class PasswordGeneratorDialog extends JDialog {

    private PasswordGeneratorPanel panel;
    private RecordEditDialog owner;
    private Messages bundle = Messages.getInstance();
    /**
     * Initialised from bundle, which is declared just above and so already exists when this
     * initialiser runs.
     */
    private String title = this.bundle.getString("passwordGenerator");
 
    public PasswordGeneratorDialog(DataManagerFrame frame) {
    
        super(frame);        
        this.buildUi(false);
        
    } // end constructor method
    
    public PasswordGeneratorDialog(RecordEditDialog owner) {
    
        super(owner);     
        this.owner = owner;   
        this.buildUi(true);
        
    } // end constructor method
    
    private void buildUi(boolean fromRecordDialog) {
    
        Container pane;
        
        this.setTitle(this.title);
        
        pane = this.getContentPane();
                
        pane.setLayout(new BorderLayout());        
        this.panel = new PasswordGeneratorPanel(this, fromRecordDialog);
        // owner is null when the frame constructor was used, and the panel receives that null.
        this.panel.setRecordEditDialog(this.owner);
        pane.add(this.panel, BorderLayout.CENTER);
        this.pack();
        this.show();
        this.addWindowListener(new DialogWindowListener(this));
        
    } // end method
    
} // end class
