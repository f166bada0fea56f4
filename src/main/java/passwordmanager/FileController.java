/*
 * Builds the main window's toolbar from the Actions already held by the frame's menu bar, so a
 * toolbar button and its menu item share one Action and its enabled state. The constructor reads
 * the settings file to decide whether the toolbar is shown and then creates the buttons.
 * refreshButtonLabels reads the same file to decide whether the buttons carry text or only icons,
 * and it can be called again to apply a changed setting. The static saveFileAs runs the save-as
 * flow, passing the chosen name on through static fields of AppStartup and FileLoader before the
 * frame's main panel saves.
 */
package passwordmanager;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * <p>Description: for the file controller </p>
 *
 */

public final class FileController extends JToolBar {

  private JButton newButton, openButton;
  /**
   * Public because saveFileAs enables it through the frame's toolBar reference after a successful
   * save-as.
   */
  public JButton saveButton;
  public JButton saveAsButton;
  private JButton addButton, editButton, deleteButton, viewButton;
  private JButton copyUserButton, copyPwdButton, urlButton, optionButton;
  public static boolean fileOpen;

  private Messages messages = Messages.getInstance();

  public FileController(DataManagerFrame mainFrame) {
    putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    setFloatable(false);

    // use this for showing the toolbar
    {
      // The setting is compared with equals("TRUE"). A missing key falls back to "TRUE" and shows
      // the toolbar, while any other text, including "true" in lower case, hides it.
      IniFile inibean = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
      String showTrue = inibean.getValue("DATA MANAGER", "VIEW_TOOLBAR", "TRUE");
      boolean showToolbar = (showTrue.equals("TRUE") ? true : false);
      if (!showToolbar) {
        setVisible(false);
      }
    }

    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

    ImageIcon newImage = null;
    ImageIcon openImage = null;
    ImageIcon saveImage = null;
    ImageIcon addImage = null;
    ImageIcon editImage = null;
    ImageIcon deleteImage = null;
    ImageIcon viewImage = null;
    ImageIcon cpyUsrImg = null;
    ImageIcon cpyPwdImg = null;
    ImageIcon urlImage = null;
    ImageIcon optionImage = null;
    newImage = new ImageIcon(getClass().getResource("/images/gui/New24.gif"));
    openImage = new ImageIcon(getClass().getResource("/images/gui/Open24.gif"));
    saveImage = new ImageIcon(getClass().getResource("/images/gui/Save24.gif"));
    addImage = new ImageIcon(getClass().getResource("/images/gui/Add24.gif"));
    editImage = new ImageIcon(getClass().getResource("/images/gui/Edit24.gif"));
    deleteImage = new ImageIcon(getClass().getResource("/images/gui/Delete24.gif"));
    viewImage = new ImageIcon(getClass().getResource("/images/gui/View24.gif"));
    cpyUsrImg = new ImageIcon(getClass().getResource("/images/gui/Copy24.gif"));
    cpyPwdImg = new ImageIcon(getClass().getResource("/images/gui/CopyPWD24.gif"));
    urlImage = new ImageIcon(getClass().getResource("/images/gui/Web24.gif"));
    optionImage = new ImageIcon(getClass().getResource("/images/gui/Option24.gif"));

    // Each button is built from the matching menu-bar Action and takes that action's handler and
    // enabled state. The icons and texts set afterwards replace what the Action supplied, which is
    // why those steps come after construction. mainFrame.menuBar has to exist before this toolbar
    // is built, or these lookups fail on null.
    newButton = new JButton(mainFrame.menuBar.newAction);
    openButton = new JButton(mainFrame.menuBar.openAction);
    saveButton = new JButton(mainFrame.menuBar.saveAction);
    saveAsButton = new JButton(mainFrame.menuBar.saveAsAction);
    addButton = new JButton(mainFrame.menuBar.addRecordAction);
    editButton = new JButton(mainFrame.menuBar.editRecordAction);
    deleteButton = new JButton(mainFrame.menuBar.deleteRecordAction);
    viewButton = new JButton(mainFrame.menuBar.viewRecordAction);
    copyUserButton = new JButton(mainFrame.menuBar.copyUserIdAction);
    copyPwdButton = new JButton(mainFrame.menuBar.copyPasswordAction);
    urlButton = new JButton(mainFrame.menuBar.launchUrlAction);
    optionButton = new JButton(mainFrame.menuBar.optionAction);

    // as an option, set the name on the button
    refreshButtonLabels();

    newButton.setIcon(newImage);
    openButton.setIcon(openImage);
    saveButton.setIcon(saveImage);
    // Save As reuses the Save image.
    saveAsButton.setIcon(saveImage);
    addButton.setIcon(addImage);
    editButton.setIcon(editImage);
    deleteButton.setIcon(deleteImage);
    viewButton.setIcon(viewImage);
    copyUserButton.setIcon(cpyUsrImg);
    copyPwdButton.setIcon(cpyPwdImg);
    urlButton.setIcon(urlImage);
    optionButton.setIcon(optionImage);

    // Tooltips use the longer file and record messages, passed through
    // PasswordFileManager.removeMnemonic. Button text comes from the shorter keys used in
    // refreshButtonLabels.
    newButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("newFile")));
    openButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("openFile")));
    saveButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("saveFile")));
    saveAsButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("saveAsFile")));
    addButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("addRecord")));
    editButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("editRecord")));
    deleteButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("deleteRecord")));
    viewButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("viewRecord")));
    copyUserButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyUserId")));
    copyPwdButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyPassword")));
    urlButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("goUrl")));
    optionButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("option")));

    // The add order is the on-screen order. Separators split the file commands, the record
    // commands, the copy and browser commands, and the options button.
    add(newButton);
    add(openButton);
    add(saveButton);
    add(saveAsButton);
    addSeparator();

    add(addButton);
    add(editButton);
    add(deleteButton);
    add(viewButton);
    addSeparator();

    add(copyUserButton);
    add(copyPwdButton);
    add(urlButton);
    addSeparator();
    add(optionButton);

    // Save and Save As start disabled, and Save As is also hidden. saveFileAs enables the Save
    // button once a save-as succeeds.
    saveButton.setEnabled(false);
    saveAsButton.setEnabled(false);
    saveAsButton.setVisible(false);
  }

  /**
   * Re-reads SHOW_TOOLBAR_TEXT from the settings file on each call. Only the exact value "TRUE"
   * adds text; the default "FALSE" leaves icon-only buttons, and clearing the text also removes
   * any label that an earlier call or the Action set.
   */
  public final void refreshButtonLabels() {

    IniFile inibean = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
    String showTrue = inibean.getValue("DATA MANAGER", "SHOW_TOOLBAR_TEXT", "FALSE");
    boolean showToolbarText = (showTrue.equals("TRUE") ? true : false);

    if (showToolbarText) {

      // setLabelWithMnemonic changes the button in place and returns it, so these reassignments
      // keep the same objects that are already on the toolbar.
      newButton = setLabelWithMnemonic(newButton, messages.getString("new"));
      openButton = setLabelWithMnemonic(openButton, messages.getString("open"));
      saveButton = setLabelWithMnemonic(saveButton, messages.getString("save"));
      // Save As gets the same "save" label as Save.
      saveAsButton = setLabelWithMnemonic(saveAsButton, messages.getString("save"));

      addButton = setLabelWithMnemonic(addButton, messages.getString("add"));
      editButton = setLabelWithMnemonic(editButton, messages.getString("edit"));
      deleteButton = setLabelWithMnemonic(deleteButton, messages.getString("delete"));
      viewButton = setLabelWithMnemonic(viewButton, messages.getString("view"));

      copyUserButton = setLabelWithMnemonic(copyUserButton, messages.getString("userId"));
      copyPwdButton = setLabelWithMnemonic(copyPwdButton, messages.getString("password"));
      urlButton = setLabelWithMnemonic(urlButton, messages.getString("browser"));
      optionButton = setLabelWithMnemonic(optionButton, messages.getString("option"));
    }
    else {
      // this is the NO text and only an Image

      newButton.setText("");
      openButton.setText("");
      saveButton.setText("");
      saveAsButton.setText("");

      addButton.setText("");
      editButton.setText("");
      deleteButton.setText("");
      viewButton.setText("");

      copyUserButton.setText("");
      copyPwdButton.setText("");
      urlButton.setText("");
      optionButton.setText("");
    }

    // Tooltips are set again whichever branch ran, so they stay the same whether or not text is
    // shown.
    newButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("newFile")));
    openButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("openFile")));
    saveButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("saveFile")));
    addButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("addRecord")));
    editButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("editRecord")));
    deleteButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("deleteRecord")));
    viewButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("viewRecord")));
    copyUserButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyUserId")));
    copyPwdButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyPassword")));
    urlButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("goUrl")));
    optionButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("option")));
  }

  /**
   * Asks for a target file, forces the .pwm ending, and saves the current data there unless the
   * password step was cancelled. dm's messages, mainPanel and toolBar must all be set, since each
   * is used here.
   */
  public static void saveFileAs(DataManagerFrame dm) {

    JFileChooser fc;
    // open the file dialog
    IniFile inibean = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
    // The chooser opens at the file name last stored in the settings file.
    String savedVal = inibean.getValue("DATA MANAGER", "FILE NAME", "<not set>");
    fc = new JFileChooser(savedVal);

    // The .pwm filter is both added to the list and made the active filter. Its description is
    // filled in afterwards from the application name.
    ExtensionFileFilter filter = new ExtensionFileFilter();
    filter.addExtension("pwm");
    fc.addChoosableFileFilter(filter);
    fc.setFileFilter(filter);
    filter.setDescription(dm.messages.getString("applicationName") + " Files (*.pwm)");

    int returnVal = fc.showSaveDialog(dm);
    if (returnVal == JFileChooser.APPROVE_OPTION) {

      File file = fc.getSelectedFile();
      String filename = file.getAbsoluteFile().toString();
      // Only the last four characters are compared, and the comparison is case-sensitive. For
      // example, "vault" becomes "vault.pwm", "vault.pwm" stays as is, and "vault.PWM" becomes
      // "vault.PWM.pwm".
      String tmpExt = filename.substring(filename.length() - 4);
      String extension = ".pwm";
      if (!tmpExt.equals(extension)) {
        filename += extension;
      }
      // Both static fields are set here, so they already hold the new name and false when the
      // FileLoader below is constructed.
      AppStartup.saveAsFileName = filename;
      FileLoader.openExistingFile = false;

      // Now open this file that has been selected
      new FileLoader(dm);

      // passwordDialogCancelled is read only after the FileLoader has been constructed. Because of
      // the &&, saveFile is not called at all when that flag is true. A false return from saveFile
      // leaves the current file name, the needsSave flag and the title unchanged.
      if (!AppStartup.passwordDialogCancelled && dm.mainPanel.saveFile(filename)) {
        // save to the file unless the password dialog was cancelled
        dm.toolBar.saveButton.setEnabled(true);
        // On success the chosen file becomes the current one and needsSave is cleared.
        AppStartup.currentFileName = filename;
        AppStartup.needsSave = false;
        dm.setTitle(dm.messages.getString("applicationName") + " " + "V5.0" + " - " + filename);
      } // if not cancelled
    } // if really open this file

    // dont do anything if the user just cancelled it
    return;
  }

  /**
   * A '$' in the label marks the next character as the mnemonic: "Sa$ve" shows "Save" with
   * mnemonic 'v'. A trailing '$', as in "Save$", has no character after it, so that label is shown
   * unchanged, '$' included. Only the first '$' is handled. The text goes under the icon,
   * centered, with a one-pixel margin, and the same button is returned.
   */
  private static JButton setLabelWithMnemonic(JButton btn, String labelName) {

    Insets margin = new Insets(1, 1, 1, 1);
    char shortcutKey = '$';
    int index = labelName.indexOf(shortcutKey);
    if (index != -1 && labelName.length() - index > 1) {
      btn.setText(labelName.substring(0, index) + labelName.substring(index + 1));
      btn.setMnemonic(Character.toLowerCase(labelName.charAt(index + 1)));
    }
    else {
      btn.setText(labelName);
    }

    btn.setVerticalTextPosition(AbstractButton.BOTTOM);
    btn.setHorizontalTextPosition(SwingConstants.CENTER);
    btn.setMargin(margin);
    return btn;
  }

}
