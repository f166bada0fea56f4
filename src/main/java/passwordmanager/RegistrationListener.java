package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public final class RegistrationListener implements ActionListener {
    private RegistrationDialog dialog;
    private String buttonText;
    private RegistrationDialog panel;

    public RegistrationListener(RegistrationDialog panel, RegistrationDialog dialog, String buttonText) {
        this.panel = panel;
        this.dialog = dialog;
        this.buttonText = buttonText;
    }

    /**
     * Something on the dialog was clicked.
     * Typically either the OK or Cancel button.
     */
    public final void actionPerformed(ActionEvent e) {
        RegistrationCode rc;
        // OK button clicked
        if ("OK".equals(buttonText)) {
            rc = new RegistrationCode(panel.nameField.getText(), panel.emailField.getText(), "");
            String nameEmailkey = rc.getCode();
            // Only characters 1-3, 9-11 and 17-19 of the code are compared. A generated code
            // shorter than 19 characters throws here.
            nameEmailkey = nameEmailkey.substring(0, 3) + nameEmailkey.substring(8, 11) + nameEmailkey.substring(16, 19);
            // See if the second part matches the part keyed by the user
            String userKey = panel.codeField.getText();
            try {
                // A user code too short to cut keeps its full text and is compared as typed.
                userKey = userKey.substring(0, 3) + userKey.substring(8, 11) + userKey.substring(16, 19);
            } catch (Exception er) {
            }
            if (userKey.equals(nameEmailkey)) {
                // Passed validation. Save the file.
                String data = panel.nameField.getText() + ":" +
                        panel.emailField.getText() + ":" +
                        panel.codeField.getText();
                data += ":1234567";
                KeyFileWriter.write(data, "pwm.key", "Get_CLI_2_Version()");
                JOptionPane.showMessageDialog(dialog, "Registration Code Accepted. pwm.key" +
                        " file generated. Please restart Password Manager.");
                dialog.dispose();
            } else {
                JOptionPane.showMessageDialog(dialog, "Invalid Registration Code");
            }
            rc = new RegistrationCode(panel.nameField.getText(), panel.emailField.getText(), "0000000");
            // Unconditionally close it out when the user clicks Cancel from the Registration dialog.
        } else if ("CANCEL".equals(buttonText)) {
            dialog.dispose();
        }
    }
}
