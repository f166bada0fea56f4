/*
 * Shows a modal dialog with name, e-mail and registration code fields. The fields are filled from
 * a colon-separated value read out of a pwm.key file in the working directory when that file
 * exists, or from "Unregistered" otherwise. OK and Cancel are both handled by
 * RegistrationListener, told apart by the command string each passes.
 */
package passwordmanager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * <p>Description: Registration dialog </p>
 */
public final class RegistrationDialog extends JDialog {

  private JButton okButton, cancelButton;
  private Messages m_messages = Messages.getInstance();

  JTextField nameField, emailField, codeField;

  public RegistrationDialog() {
    initLayout();
  }

  private void initLayout() {
    setModal(true);
    setTitle("Password Manager - Registration");
    ImageIcon bntImage = null;
    URL url;
    JLabel entryLabel = null;
    // The logo is optional: a missing resource gives an empty label instead of an icon.
    url = getClass().getResource("/images/gui/logo.gif");
    if (url != null) {
      bntImage = new ImageIcon(url);
      entryLabel = new JLabel(bntImage);
    }
    else
      entryLabel = new JLabel("");

    JLabel nameLabel = new JLabel("Name");
    JLabel emailLabel = new JLabel("E-Mail");
    JLabel codeLabel = new JLabel("Registration Code");
    nameField = new JTextField();
    emailField = new JTextField();
    codeField = new JTextField();

    // These texts are overwritten by the setText calls after the key file is parsed.
    nameField.setText("sampleuser");
    emailField.setText("sampleuser@mail.example");
    codeField.setText("XXX-XXX-XXX-XXX-XXX");

    okButton = new JButton();
    okButton = PasswordFileManager.setButtonText(okButton, m_messages.getString("ok"));
    cancelButton = new JButton();
    cancelButton = PasswordFileManager.setButtonText(cancelButton, m_messages.getString("cancel"));

    getRootPane().setDefaultButton(okButton);
    okButton.addActionListener(new RegistrationListener(this, this, "OK"));
    cancelButton.addActionListener(new RegistrationListener(this, this, "CANCEL"));

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new SpringLayout());
    // Labels and fields are added in pairs because makeCompactGrid finds the child for row r and
    // column c at index r*2+c, so each row holds a label followed by its field.
    mainPanel.add(nameLabel);
    mainPanel.add(nameField);
    mainPanel.add(emailLabel);
    mainPanel.add(emailField);
    mainPanel.add(codeLabel);
    mainPanel.add(codeField);
    SpringUtilities.makeCompactGrid(mainPanel,
                                    3, 2, //rows, cols
                                    6, 6,        //initX, initY
                                    6, 6);       //xPad, yPad

    // Parse the details of the Security key and display the registration page
    String NAME = "Unregistered";
    String EMAIL;
    String RCODE = "Unregistered";
    File f;
    String key = "pwm.key";    //keyfile
    String version = "Unregistered";
    int fieldNo;

    // The relative path is resolved against the working directory. When no such file exists,
    // version keeps "Unregistered".
    f = new File(key);
    if (f.isFile()) {
      version = KeyFileWriter.readKeyValue(key, "Get_CLI_2_Version()");
    }
    // Name and e-mail both start as the whole value, and the code as "Unregistered", so missing
    // parts fall back. With a single field, the e-mail shows the whole value and the code stays
    // "Unregistered". With "A:B:C", the fields show A, B and C, and any fields past the third are
    // ignored.
    NAME = version;
    EMAIL = NAME;
    FieldTokenizer thisLine = new FieldTokenizer(version, ":");
    fieldNo = 0;
    while (thisLine.hasMoreFields()) {
      String field = thisLine.nextField();
      if (fieldNo == 0)
        NAME = field;
      if (fieldNo == 1)
        EMAIL = field;
      if (fieldNo == 2)
        RCODE = field;
      fieldNo++;
    } // while

    nameField.setText(NAME);
    emailField.setText(EMAIL);
    codeField.setText(RCODE);

    JPanel buttonPanel;
    buttonPanel = new JPanel(); // Create button panel
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(okButton); // Add OK button
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0))); // Spacer
    buttonPanel.add(cancelButton); // Add Cancel button
    getRootPane().setDefaultButton(okButton);

    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.add(mainPanel);
    centerPanel.add(buttonPanel);

    Container contentPane = getContentPane();
    contentPane.add(centerPanel);

    // The dialog is sized 400 by 150, while the centering offset uses half of the grid panel's
    // preferred size.
    setSize(400, 150); // Size the dialog

    // Now Center the dialog
    Toolkit tk = Toolkit.getDefaultToolkit(); // Get toolkit
    Dimension screenSize = tk.getScreenSize(); // Get screen size
    Dimension frameSize = mainPanel.getPreferredSize(); // Get panel size
    setLocation(screenSize.width / 2 - frameSize.width / 2,
                screenSize.height / 2 - frameSize.height / 2);
  }
}
