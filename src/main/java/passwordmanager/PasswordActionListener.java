package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class PasswordActionListener implements ActionListener {

    private FileLoader dialog;
    private FileLoader retryDialog;
    private String command;
    
    public PasswordActionListener(FileLoader frame, FileLoader dialog, String command) {
    
        this.retryDialog = frame;
        this.dialog = dialog;
        this.command = command;
        
    } // end constructor method
    
    public final void actionPerformed(ActionEvent e) {
    
        this.dialog.dispose();
         
        if ("OPEN".equals(this.command)) {
        
            AppStartup.dirty = false;
            
            if (FileLoader.openExisting) { // opening existing file
                                
                PasswordFileManager.filePassword = "";
                
                this.retryDialog.password = new String(this.retryDialog.passwordField.getPassword());
            
                if (this.retryDialog.password.trim().equals("") == true) {
                    
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("invalidPassword"), 
                            this.retryDialog.bundle.getString("applicationName"),
                            JOptionPane.WARNING_MESSAGE);
                    
                    FileLoader.openExisting = true; 
                    FileLoader fl = new FileLoader(this.retryDialog.owner, retryDialog.fileName, this.retryDialog.loadMode); 
                    fl = null;
                                        
                    return; 
                    
                } // end if
                                
                FileLoader.loadedPassword = this.retryDialog.password; // save referance for checking file password
                this.retryDialog.owner.mainPanel.openDatabase(this.retryDialog.fileName, false, "All"); // open and decrypt the dbase
                
                if (FileLoader.checkPassword(this.retryDialog.password)) { // password is correct
                
                    if (PasswordFileManager.modified) {

                        String conversionMessage = this.retryDialog.bundle.getString("conversionMessage");
                        
                        // Replace #FILENAME# with actual file.
                        String mySet = "#FILENAME#";
                        conversionMessage =
                                                    Util.replaceAll(conversionMessage, mySet, this.retryDialog.fileName);
                        
                        conversionMessage += ("\n\n" + "Backup of Old Version : " + "\n" + 
                        this.retryDialog.fileName + "_bak_v3");
                        
                        JOptionPane.showMessageDialog(this.retryDialog.owner, conversionMessage); 
                        
                    } // end if      
                    
                    PasswordFileManager.filePassword = this.retryDialog.password;         
                    
                    // change main window title 
                    
                    AppStartup startup = new AppStartup();
                    
                    this.retryDialog.owner.setTitle(startup.getWindowTitle() + 
                                                    " - " + this.retryDialog.fileName);
                    this.retryDialog.owner.mainPanel.openDatabase(this.retryDialog.fileName, true, "All"); 
                    
                    // get the .initialization file
                    
                    IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
                    
                    String orderBy = ini.getValue("DATA MANAGER", "STARTUP ORDERBY", "<None>");
                    String categoryName = ini.getValue("DATA MANAGER", "STARTUP CATEGORY", "All");
                    this.retryDialog.owner.mainPanel.filterRecords(categoryName, orderBy);
                    this.retryDialog.owner.mainPanel.reloadFilterItems();
                    
                    for (int i = 0; i < this.retryDialog.owner.mainPanel.orderByCombo.getItemCount(); i++) {
                    
                        if (this.retryDialog.owner.mainPanel.orderByCombo.getItemAt(i).equals(orderBy) == true) {
                        
                            this.retryDialog.owner.mainPanel.orderByCombo.setSelectedIndex(i);
                            
                        } // end if
                    
                    } // end for
                    
                    for (int i = 0; i < this.retryDialog.owner.mainPanel.categoryCombo.getItemCount(); i++) {
                    
                        if (this.retryDialog.owner.mainPanel.categoryCombo.getItemAt(i).
                                equals(categoryName) == true) {
                            
                            this.retryDialog.owner.mainPanel.categoryCombo.setSelectedIndex(i);
                            
                        } // end if
                    
                    } // end for
                    
                    this.retryDialog.owner.mainPanel.selectRow(0);
                    this.retryDialog.owner.menuBar.enableVaultActions();  
                    this.retryDialog.owner.toolBar.passwordPanel.setVisible(false);
                    this.retryDialog.owner.toolBar.dataPanel.setVisible(true);

                    AppStartup.statusText = this.retryDialog.bundle.getString("fileOpened");
                    this.retryDialog.owner.mainPanel.updateRecordCount();
                    
                    FileController.opened = true;
                    
                    // alter the Backup File Name
                    
                    ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");                    
                    String fileName = ini.getValue("DATA MANAGER", "FILE NAME", "default.dat");                    
                    PasswordFileManager.backupFile(fileName);
                    AppStartup.currentFileName = fileName;
                    this.retryDialog.owner.controller.timer.restart();  
                    
                    return;  
                    
                } else { // password not correct
                
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("invalidPassword"), 
                            this.retryDialog.bundle.getString("applicationName"),
                            JOptionPane.WARNING_MESSAGE);
                   
                    FileLoader.openExisting = true; 
                    FileLoader fl = new FileLoader(this.retryDialog.owner, retryDialog.fileName, this.retryDialog.loadMode); 
                    fl = null;
                                        
                    return;                
                    
                } // end if
                
            } else { // create new file password
            
                this.retryDialog.password = new String(this.retryDialog.passwordField.getPassword()); // set passwords
                this.retryDialog.confirmPassword = new String(this.retryDialog.confirmField.getPassword());
            
                if (this.retryDialog.password.trim().equals("") == true) {
                    
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("passwordEmptyMsg"), 
                            this.retryDialog.bundle.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                   
                    FileLoader.openExisting = false; 
                    FileLoader fl = new FileLoader(this.retryDialog.owner); 
                    fl = null;
                    return;                 
                    
                } // end if
                
                if (this.retryDialog.password.equals(this.retryDialog.confirmPassword)) { // match each other
                                    
                    PasswordFileManager.filePassword = this.retryDialog.password;                    
                    MainFrame.setFileActionsEnabled(true);
                    
                } else { // passwords are not same 
                
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("passwordNotSameMsg"), 
                            this.retryDialog.bundle.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                            
                    FileLoader.openExisting = false;
                    FileLoader fl = new FileLoader(this.retryDialog.owner); 
                    fl = null;
                        
                    return;
                    
                } // end if
                                
            } // end if
            
        } else if ("CHANGE".equals(this.command)) {
            
            String oldPassword = new String(this.retryDialog.passwordField.getPassword());
            String newPassword = new String(this.retryDialog.confirmField.getPassword());
            String repeatPassword = new String(this.retryDialog.repeatField.getPassword());
                        
            if (oldPassword.trim().equals("") || newPassword.trim().equals("") || 
                        repeatPassword.trim().equals("")) { // one ore more text fields are empty
                
                JOptionPane.showMessageDialog(this.retryDialog.owner, 
                        this.retryDialog.bundle.getString("passwordEmptyMsg"), 
                        this.retryDialog.bundle.getString("applicationName"), 
                        JOptionPane.WARNING_MESSAGE);
                
                FileLoader fl = new FileLoader(this.retryDialog.owner, true); 
                fl = null;
                return; 
                
            } // end if
            
            if (newPassword.trim().equals(repeatPassword.trim())) { // the new passwords match
            
                if (oldPassword.trim().equals(PasswordFileManager.filePassword)) { // old password typed correctly
                
                    if (oldPassword.trim().equals(newPassword) == true) {
                    
                        JOptionPane.showMessageDialog(this.retryDialog.owner, 
                                this.retryDialog.bundle.getString("newPasswordAndOldAreTheSameMsg"), 
                                this.retryDialog.bundle.getString("applicationName"), 
                                JOptionPane.WARNING_MESSAGE);
                                
                        FileLoader fl = new FileLoader(this.retryDialog.owner, true); 
                        fl = null;
                        return; 
                        
                    } // end if
                    
                    PasswordFileManager.filePassword = newPassword;                    
                    this.retryDialog.owner.mainPanel.removeRecordById(this.retryDialog.currentFileName);
                    AppStartup.needsSave = false;
                    
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("passwordChange"), 
                            this.retryDialog.bundle.getString("applicationName"), 
                            JOptionPane.INFORMATION_MESSAGE);                       
                                                    
                    this.retryDialog.owner.mainPanel.setStatus(this.retryDialog.bundle.getString("passwordChange")); 
                    
                } else { // old password typed incorrectly                
                    
                    JOptionPane.showMessageDialog(this.retryDialog.owner, 
                            this.retryDialog.bundle.getString("invalidOldPasswordMsg"), 
                            this.retryDialog.bundle.getString("applicationName"), 
                            JOptionPane.WARNING_MESSAGE);
                    
                    FileLoader fl = new FileLoader(this.retryDialog.owner, true); 
                    fl = null;
                    return;
                    
                } // end if
                
            } else {
            
                JOptionPane.showMessageDialog(this.retryDialog.owner, 
                        this.retryDialog.bundle.getString("passwordNotMatchMsg"), 
                        this.retryDialog.bundle.getString("applicationName"), 
                        JOptionPane.WARNING_MESSAGE);

                FileLoader fl = new FileLoader(this.retryDialog.owner, true); 
                fl = null;
                return;
                
            } // end if
            
        } else if ("CLOSE".equals(this.command)) {
        
            AppStartup.dirty = true;    
            this.retryDialog.owner.controller.timer.stop();
                
        } // end if
                
    } // end method
    
} // end class
