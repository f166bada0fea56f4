/*
 * Lays out the generator settings, a list of generated passwords and the action buttons, and
 * reacts to the buttons in actionPerformed by their command. Generate reads every setting afresh
 * into a new PasswordGenerator and refills the list. Use copies the selected password and its
 * strength into the record dialog given through setRecordEditDialog, then closes the generator
 * dialog, and Close only closes it. The Use button exists only when the panel is built for a
 * record dialog, and that dialog must be set before Use is pressed.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Content of the password generator dialog: the PasswordGenerator settings, the
 * generated passwords, and buttons to generate, to use a password in the record
 * dialog that opened the generator, and to close.
 */
public final class PasswordGeneratorPanel extends JPanel implements ActionListener {

    /**
     * LEVELS and MODES are indexed by the selected combo position, so their order must match the
     * combo texts: 0 low and mixed, 1 medium and lowercase, 2 high and uppercase.
     */
    private static final int[] LEVELS = {PasswordGenerator.LEVEL_LOW,
        PasswordGenerator.LEVEL_MEDIUM, PasswordGenerator.LEVEL_HIGH};

    private static final int[] MODES = {PasswordGenerator.MODE_MIXED,
        PasswordGenerator.MODE_LOWERCASE, PasswordGenerator.MODE_UPPERCASE};

    private PasswordGeneratorDialog dialog;
    private RecordEditDialog recordDialog;
    private Messages messages = Messages.getInstance();

    private JTextField lengthField;
    private JCheckBox randomLengthCheck;
    private JComboBox<String> complexityCombo;
    private JComboBox<String> caseCombo;
    private JCheckBox specialCharsCheck;
    private JTextField patternField;
    private JTextField countField;
    private DefaultListModel<String> passwordListModel = new DefaultListModel<String>();
    private JList<String> passwordList = new JList<String>(passwordListModel);

    public PasswordGeneratorPanel(PasswordGeneratorDialog dialog, boolean fromRecordDialog) {

        this.dialog = dialog;

        // Length starts at 8 and count at 5, the same numbers toNumber falls back to.
        lengthField = new JTextField(new AllowedCharsDocument(this, "0123456789"), "8", 4);
        randomLengthCheck = new JCheckBox(messages.getString("pwgRandomLength"));
        complexityCombo = new JComboBox<String>(new String[] {
            messages.getString("pwgComplexityLow"),
            messages.getString("pwgComplexityMedium"),
            messages.getString("pwgComplexityHigh")});
        caseCombo = new JComboBox<String>(new String[] {
            messages.getString("pwgCaseMixed"),
            messages.getString("pwgCaseLower"),
            messages.getString("pwgCaseUpper")});
        specialCharsCheck = new JCheckBox(messages.getString("pwgSpecialChars"));
        patternField = new JTextField(12);
        countField = new JTextField(new AllowedCharsDocument(this, "0123456789"), "5", 4);

        JPanel optionsPanel = new JPanel(new SpringLayout());
        optionsPanel.add(new JLabel(messages.getString("pwgLength")));
        optionsPanel.add(lengthField);
        optionsPanel.add(new JLabel(""));
        optionsPanel.add(randomLengthCheck);
        optionsPanel.add(new JLabel(messages.getString("pwgComplexity")));
        optionsPanel.add(complexityCombo);
        optionsPanel.add(new JLabel(messages.getString("pwgCase")));
        optionsPanel.add(caseCombo);
        optionsPanel.add(new JLabel(""));
        optionsPanel.add(specialCharsCheck);
        optionsPanel.add(new JLabel(messages.getString("pwgPattern")));
        optionsPanel.add(patternField);
        optionsPanel.add(new JLabel(messages.getString("pwgCount")));
        optionsPanel.add(countField);
        // Fourteen components fill the 7 by 2 grid, with empty labels as the left cell of each
        // check box row; adding or removing an option means adding a row's pair and changing the
        // row count to match.
        SpringUtilities.makeCompactGrid(optionsPanel, 7, 2, 6, 6, 6, 6);

        passwordList.setVisibleRowCount(6);
        // The prototype fixes the cell width at twenty X characters whatever passwords are shown,
        // and six rows are visible before scrolling.
        passwordList.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXX");
        JScrollPane listScroll = new JScrollPane(passwordList);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(makeButton(messages.getString("generatePassword"), "GENERATE"));
        if (fromRecordDialog) {
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(makeButton(messages.getString("pwgUse"), "USE"));
        } // end if
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(makeButton(messages.getString("pwgClose"), "CLOSE"));

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(optionsPanel, BorderLayout.WEST);
        add(listScroll, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

    } // end constructor method

    /** Sets the record dialog whose password field the Use button fills. */
    public final void setRecordEditDialog(RecordEditDialog recordDialog) {

        this.recordDialog = recordDialog;

    } // end method

    public final void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();

        if ("GENERATE".equals(command)) {
            // A new generator per click means no setting carries over from an earlier run; the two
            // number fields fall back to 8 and 5 when unusable.
            PasswordGenerator generator = new PasswordGenerator();
            generator.setLength(toNumber(lengthField, 8));
            generator.setRandomLength(randomLengthCheck.isSelected());
            generator.setComplexity(LEVELS[complexityCombo.getSelectedIndex()]);
            generator.setCaseMode(MODES[caseCombo.getSelectedIndex()]);
            generator.setUseSpecialChars(specialCharsCheck.isSelected());
            generator.setPattern(patternField.getText());
            String[] passwords = generator.generateMany(toNumber(countField, 5));
            passwordListModel.clear();
            for (int i = 0; i < passwords.length; i++) {
                passwordListModel.addElement(passwords[i]);
            } // end for
            // The first password is preselected so Use works without the user picking one.
            passwordList.setSelectedIndex(0);
        } else if ("USE".equals(command)) {
            String password = passwordList.getSelectedValue();
            // With nothing selected, Use does nothing and the dialog stays open; recordDialog must
            // have been set, or this step throws NullPointerException.
            if (password != null) {
                int strength = PasswordStrength.computeStrength(password);
                recordDialog.passwordField.setText(password);
                recordDialog.strengthBar.setValue(strength);
                // The text appends "0%" to the strength, so a strength of 7 reads "70%".
                recordDialog.strengthBar.setString(recordDialog.messages.getString("passwordStrength")
                    + " " + Integer.toString(strength) + "0%");
                dialog.dispose();
            } // end if
        } else if ("CLOSE".equals(command)) {
            dialog.dispose();
        } // end if

    } // end method

    private JButton makeButton(String text, String command) {

        JButton button = PasswordFileManager.setButtonText(new JButton(), text);
        // Buttons are told apart by this fixed command, not by their translated label, so changing
        // message texts does not affect dispatch.
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;

    } // end method

    /** The number in the field, or the default when the field is empty or too long. */
    private static int toNumber(JTextField field, int defaultValue) {

        // For example "12" gives 12, "" gives the default, and "99999999999" is beyond int, so
        // parseInt throws and the default is returned.
        if (field.getText().equals("")) {
            return defaultValue;
        } // end if
        try {
            return Integer.parseInt(field.getText());
        } catch (NumberFormatException e) {
            return defaultValue; // too long for a number
        } // end try

    } // end method

} // end class
