/*
 * A modal password dialog in three layouts, chosen by the constructor used. Opening a file asks
 * for one password and shows the file name. Saving asks for a password and a confirmation and
 * shows AppStartup.saveAsFileName. Changing the password asks for the old, new and confirmed
 * passwords and shows the file name read from the ini file. Each layout sends OK and Cancel to
 * PasswordActionListener with its own command and ends by calling show(), so the constructor does
 * not return until the dialog closes; the fields are protected so the listener can read the
 * entered passwords.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class FileLoader
    extends JDialog {
private JLabel fileLabel;
  protected JPasswordField passwordField;
  private JButton okButton;
  private JButton cancelButton;
  private JLabel confirmLabel;
  protected JPasswordField confirmField;
  protected JPasswordField newPasswordField;

  public static String lastEntered = "";
  String password;
  String confirmPassword;
  /**
   * Static so callers can set it before building the dialog; the auto-lock listener sets it to
   * true when reopening a file.
   */
  public static boolean openExistingFile = false;
  String currentFileName;
  protected DataManagerFrame parent;
  protected FileController toolBar;
  /**
   * Only the open-file constructor sets this; the other layouts keep "<not set>".
   */
  protected String fileName = "<not set>";
  protected String heading;
  protected String label;
  Messages messages = Messages.getInstance();
  public FileLoader(DataManagerFrame owner, String fileName, FileController toolBar) {
    super(owner);

    this.toolBar = toolBar;
    this.fileName = fileName;
    parent = owner;
    setModal(true);
    Container cp = getContentPane();
    fileLabel = new JLabel(messages.getString("filePassword") + " : "); // Translatable String
    passwordField = new JPasswordField();
    passwordField.setColumns(10);
    JPanel passwordPanel = new JPanel();
    passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
    passwordPanel.add(fileLabel);
    passwordPanel.add(passwordField);
    okButton = new JButton();
    okButton = PasswordFileManager.setButtonText(okButton, messages.getString("ok"));
    cancelButton = new JButton();
    cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
    getRootPane().setDefaultButton(okButton);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    okButton.addActionListener(new PasswordActionListener(this, this, "OPEN"));
    cancelButton.addActionListener(new PasswordActionListener(this, this, "CLOSE"));
    passwordField.transferFocus();
    cp.setLayout(new BorderLayout());
    cp.add(passwordPanel, BorderLayout.NORTH);
    cp.add(buttonPanel, BorderLayout.SOUTH);
    setTitle(messages.getString("fileOpenPassword") + " - " + this.fileName);
    pack();
    setLocationRelativeTo(parent);
    // Because the dialog is modal, show() blocks here, and the caller's next statement runs only
    // after OK or Cancel closes the dialog.
    show();  }

  public FileLoader(DataManagerFrame owner) {
    super(owner);
    parent = owner;
    setModal(true);
    Container cp = getContentPane();
    fileLabel = new JLabel(messages.getString("filePassword") + " : "); // Translatable String
    passwordField = new JPasswordField();
    passwordField.setColumns(10);
    JPanel passwordPanel = new JPanel();
    passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
    passwordPanel.add(fileLabel);
    passwordPanel.add(passwordField);
    okButton = new JButton();
    okButton = PasswordFileManager.setButtonText(okButton, messages.getString("ok"));
    cancelButton = new JButton();
    cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
    getRootPane().setDefaultButton(okButton);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    confirmLabel = new JLabel(messages.getString("confirmPassword") + " : ");
    confirmField = new JPasswordField();
    confirmField.setColumns(10);
    JPanel confirmPanel = new JPanel();
    confirmPanel.setLayout(new BoxLayout(confirmPanel, BoxLayout.X_AXIS));
    confirmPanel.add(confirmLabel);
    confirmPanel.add(confirmField);
    // The save layout reuses the OPEN command; it differs from the open layout by having
    // confirmField set, which stays null there.
    okButton.addActionListener(new PasswordActionListener(this, this, "OPEN"));
    cancelButton.addActionListener(new PasswordActionListener(this, this, "CLOSE"));
    cp.setLayout(new BorderLayout());
    cp.add(passwordPanel, BorderLayout.NORTH);
    cp.add(buttonPanel, BorderLayout.SOUTH);
    cp.add(confirmPanel, BorderLayout.CENTER);
    setTitle(messages.getString("fileSavePassword") + " - " + AppStartup.saveAsFileName);
    pack();
    setLocationRelativeTo(parent);
    AppStartup.passwordDialogCancelled = true; // closing the window counts as Cancel; OK clears it
    show();
  }

  public FileLoader(DataManagerFrame owner, boolean changePassword) {
    super(owner);
    parent = owner;
    setModal(true);
    Container cp = getContentPane();
    fileLabel = new JLabel(messages.getString("oldPassword") + " : "); // Translatable String
    passwordField = new JPasswordField();
    passwordField.setColumns(10);
    JPanel oldPasswordPanel = new JPanel();
    oldPasswordPanel.setLayout(new BoxLayout(oldPasswordPanel, BoxLayout.X_AXIS));
    oldPasswordPanel.add(fileLabel);
    oldPasswordPanel.add(passwordField);
    okButton = new JButton();
    okButton = PasswordFileManager.setButtonText(okButton, messages.getString("ok"));
    cancelButton = new JButton();
    cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
    getRootPane().setDefaultButton(okButton);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    JLabel newPasswordLabel = new JLabel(messages.getString("newPassword") + " : ");
    confirmLabel = new JLabel(messages.getString("confirmNewPassword") + " : ");
    // newPasswordField is set only in this layout, and confirmField holds the confirmation of the
    // new password.
    confirmField = new JPasswordField();
    newPasswordField = new JPasswordField();
    JPanel passwordPanel = new JPanel();
    passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
    passwordPanel.add(newPasswordLabel);
    passwordPanel.add(newPasswordField);
    passwordPanel.add(confirmLabel);
    passwordPanel.add(confirmField);
    okButton.addActionListener(new PasswordActionListener(this, this, "CHANGE"));
    cancelButton.addActionListener(new PasswordActionListener(this, this, "CLOSE"));
    cp.setLayout(new BorderLayout());
    cp.add(oldPasswordPanel, BorderLayout.NORTH);
    cp.add(buttonPanel, BorderLayout.SOUTH);
    cp.add(passwordPanel, BorderLayout.CENTER);
    IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
    // The title uses the file name from the ini file because this constructor does not receive
    // one.
    currentFileName = iniFile.getValue("DATA MANAGER", "FILE NAME", "<not set>");
    setTitle(messages.getString("fileChangePassword") + " - " + currentFileName);
    pack();
    setLocationRelativeTo(parent);
    show();

  }

  // fixed default size for this dialog:
  @Override
  public final Dimension getPreferredSize() {
    // pack() uses this size, so all three layouts open at 500 by 100 whatever their contents.
    return new Dimension(500, 100);
  }

  public static boolean isMasterPassword(String password) {
    // An exact, case-sensitive match; PasswordFileManager.filePassword must be non-null, and a
    // null argument returns false.
    if (PasswordFileManager.filePassword.equals(password)) {
      return true;
    }
    else {
      return false;
    }

  }
}
