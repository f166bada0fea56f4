/*
 * Modal dialog that offers English plus the colon-separated names in the availableLanguages
 * message. On OK it stores the chosen name as LANGUAGE in the DATA MANAGER section of
 * .passwordmanager.ini under AppStartup.appDataPath, then closes.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * <p>Description: Language dialog, shown at the first start to choose the language</p>
 */
public final class LanguageDialog extends JDialog implements ActionListener {

  private JComboBox languageCombo;
  private JButton okButton;
  private Messages messages = Messages.getInstance();

  public LanguageDialog() {
    setModal(true);
    setTitle(messages.getString("applicationName"));
    // For an availableLanguages text of "A:B" the items are English, A, B. An empty text leaves
    // only English, because split drops trailing empty strings.
    languageCombo = new JComboBox(("English:" + messages.getString("availableLanguages")).split(":"));
    okButton = PasswordFileManager.setButtonText(new JButton(), messages.getString("ok"));
    okButton.addActionListener(this);
    // Enter presses OK, so the selected language is saved even without a click.
    getRootPane().setDefaultButton(okButton);

    JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
    mainPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("language")));
    mainPanel.add(languageCombo, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    Container cp = getContentPane();
    cp.add(mainPanel);
    pack();
    setLocationRelativeTo(null);
  }

  public final void actionPerformed(ActionEvent e) {
    String name = (String) languageCombo.getSelectedItem();
    new IniFile(AppStartup.appDataPath + ".passwordmanager.ini").setValue("DATA MANAGER", "LANGUAGE", name);
    dispose();
  }
}
