/*
 * Shows a toolbar button's border only while the mouse pointer is over it: mouseEntered turns
 * border painting on and mouseExited turns it off for one button of the owning DataManagerPanel.
 * The button is picked by a number fixed at construction, so each button needs its own listener
 * instance. A number outside 1 to 8 matches no case, and the listener then does nothing. Clicks,
 * presses and releases are ignored.
 */
package passwordmanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Paints the border of a toolbar button while the mouse is over it.
 */
 
public final class ButtonBorderHighlighter implements MouseListener {
        
    /**
     * Selects the button: 1 add, 2 edit, 3 delete, 4 copy user id, 5 copy password, 6 go to URL, 7
     * copy URL, 8 view.
     */
    private int buttonNumber;
    /**
     * The button fields are read through the owner on every event, so the listener acts on
     * whatever button the field holds at that moment, not on one captured at construction.
     */
    private DataManagerPanel owner;
    
    public ButtonBorderHighlighter(DataManagerPanel owner, int buttonNumber) {
    
        this.owner = owner;
        this.buttonNumber = buttonNumber;
        
    } // end constructor method
    
    public final void mouseExited(MouseEvent e) {
    
        switch (buttonNumber) {
            
            case 1: {
                this.owner.addButton.setBorderPainted(false);
                break;
            }
            
            case 2: {
                this.owner.editButton.setBorderPainted(false);
                break;
            }
            
            case 3: {
                this.owner.deleteButton.setBorderPainted(false);
                break;
            }   
            
            case 4: {
                this.owner.copyUserIdButton.setBorderPainted(false);
                break;
            }
            
            case 5: {
                this.owner.copyPasswordButton.setBorderPainted(false);
                break;
            }
            
            case 6: {
                this.owner.goUrlButton.setBorderPainted(false);
                break;
            }
            
            case 7: {
                this.owner.copyUrlButton.setBorderPainted(false);
                break;
            }
            
            case 8: {
                this.owner.viewButton.setBorderPainted(false);
                break;
            }    
        
        } // end switch
    
    } // end method
    
    public final void mouseEntered(MouseEvent e) {
    
        // Uses the same number-to-button mapping as mouseExited; both switches must change
        // together, or a button could get a border that is never removed, or keep none.
        switch (buttonNumber) {
            
            case 1: {
                this.owner.addButton.setBorderPainted(true);                
                break;
            }
            
            case 2: {
                this.owner.editButton.setBorderPainted(true);
                break;
            }
            
            case 3: {
                this.owner.deleteButton.setBorderPainted(true);
                break;
            }
                        
            case 4: {
                this.owner.copyUserIdButton.setBorderPainted(true);
                break;
            }
            
            case 5: {
                this.owner.copyPasswordButton.setBorderPainted(true);
                break;
            }
            
            case 6: {
                this.owner.goUrlButton.setBorderPainted(true);
                break;
            }
            
            case 7: {
                this.owner.copyUrlButton.setBorderPainted(true);
                break;
            }
            
            case 8: {
                this.owner.viewButton.setBorderPainted(true);
                break;
            }            
        
        } // end switch
    
    } // end method    
      
    public final void mouseClicked(MouseEvent e) {
    }
    
    public final void mouseReleased(MouseEvent e) {
    }
    
    public final void mousePressed(MouseEvent e) {
    }
    
} // end class
