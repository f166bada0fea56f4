package passwordmanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Saves the size of the record edit dialog when it is closed.
 */
 
final class WindowSizeSaver extends WindowAdapter {

    private RecordEditDialog window;
    
    /**
     * Only the second argument is kept; the first is not stored.
     */
    WindowSizeSaver(RecordEditDialog appWindow, RecordEditDialog myWindow) { 
    
        this.window = myWindow;        
        
    } // end constructor method
    
    /**
     * Runs only on a close request, such as the window's close button. The size is stored under
     * ADD_EDIT HEIGHT and ADD_EDIT WIDTH in the ini file.
     */
    public final void windowClosing(WindowEvent e) {
    
        int appHeight =  window.getHeight();
        int appWidth = window.getWidth();        
        
        // now save the size to the ini file
        
        String housekeepingFile = AppStartup.appDataPath + ".passwordmanager.ini";
        
        IniFile ini = new IniFile(housekeepingFile);
               
        ini.setValue("DATA MANAGER", "ADD_EDIT HEIGHT", Integer.toString(appHeight));
        ini.setValue("DATA MANAGER", "ADD_EDIT WIDTH", Integer.toString(appWidth));
                                
    } // end method
    
} // end class
