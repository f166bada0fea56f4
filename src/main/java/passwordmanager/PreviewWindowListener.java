/*
 * Handles window events for the frame. Closing hands control to AppStartup.exitApplication with
 * mainFrame, and each activation re-reads VIEW_PREVIEW_PANEL from the settings file to show or
 * hide the preview panel.
 */
package passwordmanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Window Listener
 *
 */
final class PreviewWindowListener extends WindowAdapter {

  private DataManagerFrame frame;
  private DataManagerFrame mainFrame;

  PreviewWindowListener(DataManagerFrame frame, DataManagerFrame mainFrame) {
    this.frame = frame;
    this.mainFrame = mainFrame;
  }

  public final void windowClosing(WindowEvent e) {
    AppStartup.exitApplication(mainFrame);
  }

  /*
   * set the values to the frame
   */
  public final void windowActivated(WindowEvent e) {

    IniFile inibean = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

    String showTrue = inibean.getValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "TRUE");
    String appWidth = inibean.getValue("DATA MANAGER", "APPLICATION WIDTH", "800");
    String appHeight = inibean.getValue("DATA MANAGER", "APPLICATION HEIGHT", "600");
    boolean showPreviewPanel = (showTrue.equals("TRUE") ? true : false);
    if (showPreviewPanel) {
      // Only the exact text "TRUE" shows the preview. In that case the divider moves to 70 percent
      // of the split pane and gets back a 10-pixel size.
      frame.mainPanel.splitPane.setDividerLocation(0.7);
      frame.mainPanel.splitPane.setDividerSize(10);
      frame.mainPanel.previewPanel.setVisible(true);

    }
    else {
      frame.mainPanel.previewPanel.setVisible(false);
      // hide the divider
      frame.mainPanel.splitPane.setDividerSize(0);
    }

  }
}
