/*
 * A modal dialog with three label and text-field pairs (name, value, hint) and OK and Cancel
 * buttons, both handled by DialogActionListener. The labels start empty and the fields and the
 * accepted flag are public, so the caller fills in the texts and reads the results after the
 * dialog returns. The owner constructors also center the dialog over the CategoryDialog or
 * OptionsDialog that opened it.
 */
package passwordmanager;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class EditColumnDialog
    extends JDialog {

  public JLabel nameLabel;
  public JLabel valueLabel;
  private JLabel hintLabel;
  public JTextField nameField;
  public JTextField valueField;
  public JTextField hintField;
  public boolean accepted;
  private JButton okButton;
  private JButton cancelButton;
  private Messages messages = Messages.getInstance();
  /**
   * This constructor has no owner and does not position the dialog.
   */
  public EditColumnDialog() {
    initComponents();
  }
  public EditColumnDialog(CategoryDialog owner) {

    super(owner);
    initComponents();
    setLocationRelativeTo(owner);
  }

  public EditColumnDialog(OptionsDialog owner) {
    super(owner);
    initComponents();
    setLocationRelativeTo(owner);
  }

  private void initComponents() {
    // Being modal, showing the dialog blocks the caller until it is dismissed.
    setModal(true);
    nameLabel = new JLabel("");
    valueLabel = new JLabel("");
    hintLabel = new JLabel("");
    nameField = new JTextField("");
    valueField = new JTextField("");
    hintField = new JTextField("");
    okButton = new JButton();
    // setButtonText returns the button, so the result is assigned back to the field.
    okButton = PasswordFileManager.setButtonText(okButton, messages.getString("ok"));
    cancelButton = new JButton();
    cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
    // Pressing Enter in any field triggers OK.
    getRootPane().setDefaultButton(okButton);
    okButton.addActionListener(new DialogActionListener(this, this, "OK"));
    cancelButton.addActionListener(new DialogActionListener(this, this, "CANCEL"));

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createTitledBorder(""));
    Container cp = getContentPane();
    // Four rows of two cells, filled row by row: the three label and field pairs, then the OK and
    // Cancel buttons on the last row.
    mainPanel.setLayout(new GridLayout(4, 2));

    mainPanel.add(nameLabel);
    mainPanel.add(nameField);
    mainPanel.add(valueLabel);
    mainPanel.add(valueField);
    mainPanel.add(hintLabel);
    mainPanel.add(hintField);
    mainPanel.add(okButton);
    mainPanel.add(cancelButton);
    cp.add(mainPanel);
  }

}
