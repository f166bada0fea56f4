/*
 * Handles the confirm and close buttons of the password dialogs, choosing by the command string
 * given at construction. OPEN unlocks an existing file or sets the password of a new one, CHANGE
 * replaces the current file password, and CLOSE marks the dialog as cancelled. Every path first
 * disposes the dialog, then reads the typed values from the FileLoader passed as frame and writes
 * results into static state of PasswordFileManager, FileLoader, AppStartup and FileController. On
 * bad input a warning is shown and a new FileLoader is constructed, with
 * FileLoader.openExistingFile set to match the mode.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class PasswordActionListener implements ActionListener {

    /**
     * The dialog that is disposed at the start of every action.
     */
    private FileLoader dialog;
    /**
     * Supplies the password fields, file name, parent frame, toolbar and messages read during the
     * action; it is the constructor's frame argument.
     */
    private FileLoader retryDialog;
    /**
     * Expected to be "OPEN", "CHANGE" or "CLOSE"; any other value only disposes the dialog.
     */
    private String command;
    
    public PasswordActionListener(FileLoader frame, FileLoader dialog, String command) {
    
        this.retryDialog = frame;
        this.dialog = dialog;
        this.command = command;
        
    } // end constructor method
    
    public final void actionPerformed(ActionEvent e) {
    
        // Disposed before any check, so each warning below appears with the dialog already gone,
        // and a retry relies on the new FileLoader built afterwards.
        this.dialog.dispose();
         
        if ("OPEN".equals(this.command)) {
        
            // Cleared here and set to true only in the CLOSE branch, so a confirmed dialog always
            // leaves it false.
            AppStartup.passwordDialogCancelled = false;
            
            // This static flag selects between unlocking an existing file and choosing a password
            // for a new one. The retry paths set it again before building a new FileLoader, so the
            // next attempt runs in the same mode.
            if (FileLoader.openExistingFile) { // opening existing file
                                
                // Kept empty until the typed password has been accepted, which includes the first
                // openDatabase call below.
                PasswordFileManager.filePassword = "";
                
                this.retryDialog.password = new String(this.retryDialog.passwordField.getPassword());
            
                // Only input made of nothing but whitespace is refused; otherwise the password is
                // kept untrimmed, so " ab " is used with its spaces.
                if (this.retryDialog.password.trim().equals("") == true) {
                    
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("invalidPassword"), 
                            this.retryDialog.messages.getString("applicationName"),
                            JOptionPane.WARNING_MESSAGE);
                    
                    FileLoader.openExistingFile = true; 
                    // The new FileLoader gets the same parent, file name and toolbar; only its
                    // constructor's effects matter, since the reference is cleared on the next
                    // line.
                    FileLoader fl = new FileLoader(this.retryDialog.parent, retryDialog.fileName, this.retryDialog.toolBar); 
                    fl = null;
                                        
                    return; 
                    
                } // end if
                                
                FileLoader.lastEntered = this.retryDialog.password; // save referance for checking file password
                // This is the first of two openDatabase calls. It passes false and runs before the
                // password is judged, with lastEntered already holding the typed value. The second
                // call, with true, runs only after isMasterPassword accepts the password.
                this.retryDialog.parent.mainPanel.openDatabase(this.retryDialog.fileName, false, "All"); // open and decrypt the dbase
                
                if (FileLoader.isMasterPassword(this.retryDialog.password)) { // password is correct
                
                    // When set, the message names the file and the backup kept beside it with the
                    // suffix _bak_v3.
                    if (PasswordFileManager.converted) {

                        String conversionMessage = this.retryDialog.messages.getString("conversionMessage");
                        
                        // Replace #FILENAME# with actual file.
                        String mySet = "#FILENAME#";
                        // Util.replaceAll repeats until no #FILENAME# is left, so every occurrence
                        // is replaced; for example, "Converted #FILENAME#." with file a.dat gives
                        // "Converted a.dat.".
                        conversionMessage =
                                                    Util.replaceAll(conversionMessage, mySet, this.retryDialog.fileName);
                        
                        conversionMessage += ("\n\n" + "Backup of Old Version : " + "\n" + 
                        this.retryDialog.fileName + "_bak_v3");
                        
                        JOptionPane.showMessageDialog(this.retryDialog.parent, conversionMessage); 
                        
                    } // end if      
                    
                    // From here on the typed password is the file password, the value the CHANGE
                    // branch compares the old password against.
                    PasswordFileManager.filePassword = this.retryDialog.password;         
                    
                    // change main window title 
                    
                    AppStartup startup = new AppStartup();
                    
                    // AppStartup is constructed only to obtain the window title; the result is
                    // that title, a dash and the file name.
                    this.retryDialog.parent.setTitle(startup.getWindowTitle() + 
                                                    " - " + this.retryDialog.fileName);
                    this.retryDialog.parent.mainPanel.openDatabase(this.retryDialog.fileName, true, "All"); 
                    
                    // get the .initialization file
                    
                    IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
                    
                    // The start-up sort order and category come from the ini file, defaulting to
                    // <None> and All. They are applied to the records before the combo boxes are
                    // synced to them.
                    String orderBy = ini.getValue("DATA MANAGER", "STARTUP ORDERBY", "<None>");
                    String categoryName = ini.getValue("DATA MANAGER", "STARTUP CATEGORY", "All");
                    this.retryDialog.parent.mainPanel.filterRecords(categoryName, orderBy);
                    this.retryDialog.parent.mainPanel.reloadFilterItems();
                    
                    // Selects each matching item without breaking, so the last match wins; if
                    // nothing matches, the current selection stays.
                    for (int i = 0; i < this.retryDialog.parent.mainPanel.orderByCombo.getItemCount(); i++) {
                    
                        if (this.retryDialog.parent.mainPanel.orderByCombo.getItemAt(i).equals(orderBy) == true) {
                        
                            this.retryDialog.parent.mainPanel.orderByCombo.setSelectedIndex(i);
                            
                        } // end if
                    
                    } // end for
                    
                    for (int i = 0; i < this.retryDialog.parent.mainPanel.categoryCombo.getItemCount(); i++) {
                    
                        if (this.retryDialog.parent.mainPanel.categoryCombo.getItemAt(i).
                                equals(categoryName) == true) {
                            
                            this.retryDialog.parent.mainPanel.categoryCombo.setSelectedIndex(i);
                            
                        } // end if
                    
                    } // end for
                    
                    // Selects the first row of the filtered records, then enables the file actions
                    // and shows the button panel.
                    this.retryDialog.parent.mainPanel.selectRow(0);
                    MainFrame.setFileActionsEnabled(true);  
                    this.retryDialog.parent.mainPanel.buttonPanel.setVisible(true);

                    AppStartup.statusText = this.retryDialog.messages.getString("fileOpened");
                    this.retryDialog.parent.mainPanel.updateRecordCount();
                    
                    FileController.fileOpen = true;
                    
                    // alter the Backup File Name
                    
                    ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");                    
                    // The backup uses the name stored under the ini key FILE NAME, default
                    // default.dat, not retryDialog.fileName; that same name becomes
                    // AppStartup.currentFileName.
                    String fileName = ini.getValue("DATA MANAGER", "FILE NAME", "default.dat");                    
                    PasswordFileManager.backupFile(fileName);
                    AppStartup.currentFileName = fileName;
                    // Restarts the inactivity timer, which the CLOSE branch stops.
                    this.retryDialog.parent.controller.inactivityTimer.restart();  
                    
                    return;  
                    
                } else { // password not correct
                
                    // A wrong password leaves filePassword empty, as it was set at the start of
                    // this branch.
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("invalidPassword"), 
                            this.retryDialog.messages.getString("applicationName"),
                            JOptionPane.WARNING_MESSAGE);
                   
                    FileLoader.openExistingFile = true; 
                    FileLoader fl = new FileLoader(this.retryDialog.parent, retryDialog.fileName, this.retryDialog.toolBar); 
                    fl = null;
                                        
                    return;                
                    
                } // end if
                
            } else { // create new file password
            
                this.retryDialog.password = new String(this.retryDialog.passwordField.getPassword()); // set passwords
                // Both fields are compared untrimmed below. Only the first is tested for being
                // blank, so an empty confirmation reaches the mismatch message instead.
                this.retryDialog.confirmPassword = new String(this.retryDialog.confirmField.getPassword());
            
                if (this.retryDialog.password.trim().equals("") == true) {
                    
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("passwordEmptyMsg"), 
                            this.retryDialog.messages.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                   
                    FileLoader.openExistingFile = false; 
                    FileLoader fl = new FileLoader(this.retryDialog.parent); 
                    fl = null;
                    return;                 
                    
                } // end if
                
                // On a match nothing else happens here: the password is stored, the file actions
                // are enabled and the method ends.
                if (this.retryDialog.password.equals(this.retryDialog.confirmPassword)) { // match each other
                                    
                    PasswordFileManager.filePassword = this.retryDialog.password;                    
                    MainFrame.setFileActionsEnabled(true);
                    
                } else { // passwords are not same 
                
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("passwordNotSameMsg"), 
                            this.retryDialog.messages.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                            
                    FileLoader.openExistingFile = false;
                    FileLoader fl = new FileLoader(this.retryDialog.parent); 
                    fl = null;
                        
                    return;
                    
                } // end if
                                
            } // end if
            
        } else if ("CHANGE".equals(this.command)) {
            
            // The three fields of the change dialog: the current password, the new password and
            // its repetition.
            String oldPassword = new String(this.retryDialog.passwordField.getPassword());
            String newPassword = new String(this.retryDialog.newPasswordField.getPassword());
            String repeatPassword = new String(this.retryDialog.confirmField.getPassword());
                        
            // Any field holding only whitespace leads to a new change dialog, built with
            // FileLoader(parent, true).
            if (oldPassword.trim().equals("") || newPassword.trim().equals("") || 
                        repeatPassword.trim().equals("")) { // one ore more text fields are empty
                
                JOptionPane.showMessageDialog(this.retryDialog.parent, 
                        this.retryDialog.messages.getString("passwordEmptyMsg"), 
                        this.retryDialog.messages.getString("applicationName"), 
                        JOptionPane.WARNING_MESSAGE);
                
                FileLoader fl = new FileLoader(this.retryDialog.parent, true); 
                fl = null;
                return; 
                
            } // end if
            
            // The two new entries are compared trimmed, but the old one is checked against
            // filePassword untrimmed, and the value stored later is the untrimmed newPassword.
            if (newPassword.trim().equals(repeatPassword.trim())) { // the new passwords match
            
                if (oldPassword.equals(PasswordFileManager.filePassword)) { // old password typed correctly
                
                    // Compares the trimmed old password with the untrimmed new one. For example,
                    // with old abc, the new value abc with repeat abc is refused. The new value
                    // "abc " with repeat abc passes the trimmed check above, is accepted here and
                    // is stored with its trailing space.
                    if (oldPassword.trim().equals(newPassword) == true) {
                    
                        JOptionPane.showMessageDialog(this.retryDialog.parent, 
                                this.retryDialog.messages.getString("newPasswordAndOldAreTheSameMsg"), 
                                this.retryDialog.messages.getString("applicationName"), 
                                JOptionPane.WARNING_MESSAGE);
                                
                        FileLoader fl = new FileLoader(this.retryDialog.parent, true); 
                        fl = null;
                        return; 
                        
                    } // end if
                    
                    // The file password is replaced before the save. If saveFile returns false,
                    // the method returns with the new password already in place, needsSave
                    // unchanged and no message shown.
                    PasswordFileManager.filePassword = newPassword;                    
                    if (!this.retryDialog.parent.mainPanel.saveFile(this.retryDialog.currentFileName)) {
                        return;
                    } // end if
                    // Cleared only after a successful save.
                    AppStartup.needsSave = false;
                    
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("passwordChange"), 
                            this.retryDialog.messages.getString("applicationName"), 
                            JOptionPane.INFORMATION_MESSAGE);                       
                                                    
                    this.retryDialog.parent.mainPanel.setStatusText(this.retryDialog.messages.getString("passwordChange")); 
                    
                } else { // old password typed incorrectly                
                    
                    JOptionPane.showMessageDialog(this.retryDialog.parent, 
                            this.retryDialog.messages.getString("invalidOldPasswordMsg"), 
                            this.retryDialog.messages.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                    
                    FileLoader fl = new FileLoader(this.retryDialog.parent, true); 
                    fl = null;
                    return;
                    
                } // end if
                
            } else {
            
                JOptionPane.showMessageDialog(this.retryDialog.parent, 
                        this.retryDialog.messages.getString("passwordNotMatchMsg"), 
                        this.retryDialog.messages.getString("applicationName"), 
                        JOptionPane.WARNING_MESSAGE);

                FileLoader fl = new FileLoader(this.retryDialog.parent, true); 
                fl = null;
                return;
                
            } // end if
            
        } else if ("CLOSE".equals(this.command)) {
        
            // The only place this flag is set to true; the inactivity timer is stopped as well.
            AppStartup.passwordDialogCancelled = true;    
            this.retryDialog.parent.controller.inactivityTimer.stop();
                
        } // end if
                
    } // end method
    
} // end class
