/*
 * Locks the data after a period of inactivity. A repeating Swing timer, with its delay read in
 * minutes from the ini file, fires this listener, which offers to save, hides the detail panel,
 * resets the data and stops the timer. Unless the current file is "<New File>", it then reopens
 * the file named in the ini file through the password dialog.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class AutoLockListener
    implements ActionListener {

    /**
     * Public so the other listeners can stop and restart it around their own actions.
     */
    public Timer inactivityTimer;
    private DataManagerFrame frame;

    AutoLockListener(DataManagerFrame frame) {
      int inactivityDelay = 30; //minutes
      IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
      String timeoutValue = iniFile.getValue("DATA MANAGER", "INACTIVE TIMEOUT", "30");
      // A missing or non-numeric value falls back to 30 minutes; e.g. "15" gives 15 * 60 * 1000 =
      // 900000 ms.
      try {
        inactivityDelay = Integer.parseInt(timeoutValue);
      }
      catch (Exception e) {
        inactivityDelay = 30;
      }
      inactivityTimer = new Timer(inactivityDelay * 60 * 1000, this);
      this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ae) {
      AppStartup.confirmSave(frame);
      frame.mainPanel.detailPanel.setVisible(false);
      AppStartup.resetData(frame);
      // A Swing timer repeats by default, so it is stopped here to keep it from firing again while
      // the data is locked.
      inactivityTimer.stop();
      if (!AppStartup.currentFileName.equals("<New File>")) {
        IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        String fileName = iniFile.getValue("DATA MANAGER", "FILE NAME", "<not set>");
        // These flags are set before FileLoader is built because its constructor shows a modal
        // dialog and blocks until that dialog closes.
        FileLoader.openExistingFile = true;
        AppStartup.passwordDialogCancelled = false;
        new FileLoader(frame, fileName, frame.toolBar);
      }
    }
  }
