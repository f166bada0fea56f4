/*
 * Refreshes the three recent-file menu items of the main frame each time the mouse enters the
 * component this listens to. It reads the file names from the passwordmanager ini file under the
 * application data path. Items with no stored name are hidden, and the others are shown with the
 * stored name. The other mouse events do nothing.
 */
package passwordmanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class FileLabelRefresher implements MouseListener {

    /**
     * Always 1 after construction, so the switch in mouseEntered always runs its single case.
     */
    private int state;
    private MainFrame owner;
    
    // the given state is ignored, the refresher always works in state 1
    public FileLabelRefresher(MainFrame owner, int state) {
    
        this.owner = owner;
        this.state = 1;
        
    }
    
    public final void mouseExited(MouseEvent e) {
    
    } // end method
    
    public final void mouseEntered(MouseEvent e) {
    
        switch (state) {
            
            case 1: {
            
                // read the recent file names from the ini file and show them
                // in the main frame
                
                IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
                
                // A missing key yields the text "<not set>", which is the marker tested below to
                // hide the item. The ini file is read again on every hover, so a name written to
                // it elsewhere appears at the next hover.
                String fileName = ini.getValue("DATA MANAGER", "FILE NAME1", "<not set>");
                this.owner.recentFile1Item.setText(fileName);
                // All three items get the same component name, "ReOpen", so the file each one
                // stands for is carried only by its text.
                this.owner.recentFile1Item.setName("ReOpen");
                
                fileName = ini.getValue("DATA MANAGER", "FILE NAME2", "<not set>");
                this.owner.recentFile2Item.setText(fileName);
                this.owner.recentFile2Item.setName("ReOpen");
                
                fileName = ini.getValue("DATA MANAGER", "FILE NAME3", "<not set>");
                this.owner.recentFile3Item.setText(fileName);
                this.owner.recentFile3Item.setName("ReOpen");
                
                // Compares the text just set, so a file literally named "<not set>" would be
                // hidden as well.
                if (this.owner.recentFile1Item.getText().equals("<not set>")) { // recentFile1Item NOT Visible
                
                    this.owner.recentFile1Item.setVisible(false);
                    
                } else {
                
                    this.owner.recentFile1Item.setVisible(true);
                    
                } // end if
                
                if (this.owner.recentFile2Item.getText().equals("<not set>")) { // recentFile2Item NOT Visible
                
                    this.owner.recentFile2Item.setVisible(false);
                    
                } else {
                
                    this.owner.recentFile2Item.setVisible(true);
                    
                } // end if
                
                if (this.owner.recentFile3Item.getText().equals("<not set>")) { // recentFile3Item NOT Visible
                
                    this.owner.recentFile3Item.setVisible(false);
                    
                } else {
                
                    this.owner.recentFile3Item.setVisible(true);
                    
                } // end if
               
                break;
                    
            }
        
        } // end switch
    
    } // end method    
      
    public final void mouseClicked(MouseEvent e) {}
    
    public final void mouseReleased(MouseEvent e) {}
    
    public final void mousePressed(MouseEvent e) {}
    
} // end class
