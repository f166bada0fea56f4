/*
 * Modal dialog that shows the license.txt resource in a wrapped, read-only text area. With
 * viewOnly it offers only OK. Otherwise it offers Agree and Disagree, and each button is wired to
 * a LicenseButtonListener with its own command string. Closing the window disposes it.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>Description: License dialog, asks the user to agree to the license
 * agreement, or only shows it</p>
 */
public final class LicenseDialog extends JDialog {

  /**
   * Package-visible and false by default. Nothing in this class sets it, so callers read it after
   * the modal dialog returns from showing.
   */
  boolean agreed;
  private Messages messages = Messages.getInstance();

  public LicenseDialog() {
    this(false);
  }

  public LicenseDialog(boolean viewOnly) {
    setModal(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(messages.getString("applicationName") + " V5.0 - "
             + PasswordFileManager.removeMnemonic(messages.getString("license")));

    JTextArea textArea = new JTextArea(readLicenseText(), 20, 60);
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // Puts the caret at the start so the scroll pane opens at the top of the license.
    textArea.setCaretPosition(0);

    JPanel buttonPanel = new JPanel();
    if (viewOnly) {
      JButton okButton = PasswordFileManager.setButtonText(new JButton(), messages.getString("ok"));
      okButton.addActionListener(new LicenseButtonListener(this, this, "OK"));
      buttonPanel.add(okButton);
      getRootPane().setDefaultButton(okButton);
    }
    else {
      // Unlike OK, these two labels are fixed text and are not read from Messages.
      JButton agreeButton = PasswordFileManager.setButtonText(new JButton(), "$Agree");
      agreeButton.addActionListener(new LicenseButtonListener(this, this, "AGREE"));
      JButton disagreeButton = PasswordFileManager.setButtonText(new JButton(), "$Disagree");
      disagreeButton.addActionListener(new LicenseButtonListener(this, this, "DISAGREE"));
      buttonPanel.add(agreeButton);
      buttonPanel.add(disagreeButton);
    }

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    cp.add(new JScrollPane(textArea), BorderLayout.CENTER);
    cp.add(buttonPanel, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(null);
  }

  private String readLicenseText() {
    try (InputStream in = getClass().getResourceAsStream("/license.txt")) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      // Read errors are rethrown unchecked, so construction fails rather than showing an empty
      // license.
      throw new UncheckedIOException(e);
    }
  }
}
