/*
 * Builds a modal Swing dialog that shows one password record for adding or editing and hands the
 * typed values back through getters. The constructor reads captions and, in Add mode, default
 * values from the passwordmanager ini file under the application data path. It fills the widgets
 * from the given PasswordRecord and arranges them into three tabs (basic info, attributes, notes)
 * above a row with the save and cancel buttons. Buttons and the category combo send their events
 * to EditDialogListener, each with its own command string, and PasswordStrengthListener reacts to
 * keys in the password field. The constructor packs the window but does not show it.
 */
package passwordmanager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/** Show current password record as a modal window and allow it to be edited.

*/
public final class RecordEditDialog extends JDialog
{
    /**
     * Captions for the six basic columns; each starts with the eight-space indent and is
     * right-aligned (TRAILING), so it sits flush against its field in the grid.
     */
    private JLabel nameLabel, userIdLabel, passwordLabel, urlLabel, notesLabel, categoryLabel;
    private JTextField nameField;
    private JTextField userIdField;
    private JPasswordField hiddenPasswordField;
    /**
     * Plain-text password field placed on the form; it is the field the strength listener watches
     * and the one getPassword reads. Being public, other classes can reach it directly.
     */
    public JTextField passwordField;
    private JTextField urlField;
    private JTextArea notesArea;
    /**
     * getCategory returns this field, not the combo selection, so a change in the combo reaches
     * callers only through the EditDialogListener registered with the CATEGORY command.
     */
    protected String category;
    private JPanel contentPanel;
    /**
     * Strength gauge on a 0 to 10 scale; protected, so code in the same package can reach it.
     */
    protected JProgressBar strengthBar;
    /**
     * Captions for the ten user-defined attribute fields plus the created-on and updated-on
     * timestamps.
     */
    private JLabel attributeLabel1, attributeLabel2, attributeLabel3, attributeLabel4, attributeLabel5,
                   attributeLabel6, attributeLabel7, attributeLabel8, attributeLabel9, attributeLabel10,
                   createdOnLabel, updatedOnLabel;
    private JTextField attributeField1, attributeField2, attributeField3, attributeField4, attributeField5,
                       attributeField6, attributeField7, attributeField8, attributeField9, attributeField10,
                       createdOnField, updatedOnField;
    /**
     * The copy and launch buttons take their actions from the parent frame's menu bar; the others
     * get text or icons in the constructor.
     */
    private JButton layoutButton, saveButton, cancelButton, generatePasswordButton, copyPasswordButton,
                    copyUserIdButton, launchUrlButton, openNotesButton;
    /**
     * Panel passed in by the caller, kept in a protected field so code in the same package can
     * reach it.
     */
    protected DataManagerPanel dataManager;
    /**
     * "Add" for a new record, any other value for editing an existing one; it is compared with
     * equals in several places, so the exact spelling and case matter.
     */
    protected String mode;
    /**
     * Id of the record shown; the constructor replaces the "0" initial value with the record's id
     * before any getter can run.
     */
    private String recordId = "0";

    /**
     * Eight spaces put before every caption so right-aligned labels keep a left margin.
     */
    private String indent = "        ";
    /**
     * Message bundle supplying the translated captions, tab titles and tooltips.
     */
    Messages messages = Messages.getInstance();

    /**
     * Height in pixels used as both maximum and preferred height for single-line fields, so the
     * box and spring layouts do not stretch them vertically when the dialog grows.
     */
    private int fieldHeight = 25;

    /**
     * Requires a non-null record and mode, since both are dereferenced without a check; the parent
     * frame supplies the menu bar whose copy and launch actions are reused.
     */
    public RecordEditDialog(DataManagerFrame parent, DataManagerPanel dataManager,
                            PasswordRecord record, String mode)
    {
        // The dialog is owned by the parent frame, so it stays above that frame.
        super(parent);

        // Because the dialog is modal, the caller's setVisible(true) blocks until the dialog is
        // hidden or disposed, after which the getters can be read.
        setModal(true);

        this.dataManager = dataManager;
        this.mode = mode;
        recordId = record.getId();

        Container contentPane = getContentPane();
        // A single ini file supplies the captions; each lookup passes a fallback caption as its
        // third argument.
        IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

        contentPanel = new JPanel();

        JPanel singlePanel = new JPanel();
        JPanel fieldsPanel = new JPanel();
        JPanel attributePanel = new JPanel();
        JPanel notesPanel = new JPanel();
        JPanel buttonsPanel = new JPanel();

        JPanel layoutPanel;
        layoutPanel = new JPanel();
        layoutPanel.setBorder(BorderFactory.createEmptyBorder());

        JTabbedPane tabs;
        tabs = new JTabbedPane();

        // Tab order is fixed: basic info first, attributes second, notes third; each tooltip
        // repeats its tab title.
        tabs.addTab(messages.getString("basicInfo"), null, singlePanel, messages.getString("basicInfo"));
        tabs.addTab(messages.getString("attributes"), null, attributePanel, messages.getString("attributes"));
        tabs.addTab(messages.getString("notes"), null, notesPanel, messages.getString("notes"));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        GridLayout gridLayout = new GridLayout(23,2);

        // Both grids use SpringLayout, so a component's row and column come from the order of the
        // add calls, two per row, when makeCompactGrid runs at the end.
        fieldsPanel.setLayout(new SpringLayout());
        attributePanel.setLayout(new SpringLayout());

        // Keys COLUMN0 to COLUMN5 are paired with fallbacks one index higher: the name label uses
        // COLUMN0 or else columnNames[1], and the category label uses COLUMN5 or else
        // columnNames[6].
        nameLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN0", AppStartup.columnNames[1]),
                               SwingConstants.TRAILING);
        userIdLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN1", AppStartup.columnNames[2]),
                                 SwingConstants.TRAILING);
        passwordLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN2", AppStartup.columnNames[3]),
                                   SwingConstants.TRAILING);
        urlLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN3", AppStartup.columnNames[4]),
                              SwingConstants.TRAILING);
        notesLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN4", AppStartup.columnNames[5]),
                                SwingConstants.TRAILING);
        categoryLabel = new JLabel(indent + iniFile.getValue("DATA MANAGER", "COLUMN5", AppStartup.columnNames[6]),
                                   SwingConstants.TRAILING);

        JLabel usernameLabel = new JLabel("");
        JLabel titleLabel1 = new JLabel("");
        JLabel titleLabel2 = new JLabel("");
        JLabel titleLabel3 = new JLabel("");

        // Each field starts with the record's current value; in Add mode several of these are
        // overwritten further down by ini defaults.
        nameField = new JTextField(record.getAccountName());
        userIdField = new JTextField(record.getUserId());
        hiddenPasswordField = new JPasswordField(record.getPassword());
        passwordField = new JTextField(record.getPassword());
        urlField = new JTextField(record.getUrl());
        notesArea = new JTextArea(record.getNotes());
        // Ten visible rows with word wrapping, so long notes break at word boundaries instead of
        // scrolling sideways.
        notesArea.setRows(10);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane notesScroll;
        notesScroll = new JScrollPane(notesArea);
        // The vertical scroll bar is always shown, even when the notes are short.
        notesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Key events from the password field go to PasswordStrengthListener, which is given this
        // dialog.
        passwordField.addKeyListener(new PasswordStrengthListener(this));

        // The combo lists the global category names; categoryNames needs at least one entry,
        // because index 0 is selected and read below without a check.
        JComboBox categoryCombo = new JComboBox(AppStartup.categoryNames);

        categoryCombo.setSelectedIndex(0);
        category = (String)AppStartup.categoryNames.elementAt(0);

        // The loop selects the entry equal to the record's category. With no match the first
        // category stays selected, and because the loop never stops early, a name listed twice
        // ends on its later index. For example, names [General, Work] with record category Work
        // select index 1 and set category to Work.
        for(int i = 0; i < AppStartup.categoryNames.size(); i++)
        {
            String c = (String)AppStartup.categoryNames.elementAt(i);

            if(c.equals(record.getCategory()))
            {
                category = c;
                categoryCombo.setSelectedIndex(i);
            }
        }
        // The listener is added after the initial selection, so the setSelectedIndex calls above
        // fire no CATEGORY command.
        categoryCombo.addActionListener(new EditDialogListener(this, this, "CATEGORY"));

        // Single-line controls are capped at 800 pixels wide and fieldHeight tall.
        nameField.setMaximumSize(new Dimension(800, fieldHeight));
        userIdField.setMaximumSize(new Dimension(800, fieldHeight));
        hiddenPasswordField.setMaximumSize(new Dimension(800, fieldHeight));
        passwordField.setMaximumSize(new Dimension(800, fieldHeight));
        urlField.setMaximumSize(new Dimension(800, fieldHeight));
        categoryCombo.setMaximumSize(new Dimension(800, fieldHeight));

        // In Add mode the main button reads add and the title is plain; otherwise it reads save
        // and the title becomes the edit caption, " - ", then the account name shown in nameField.
        if(mode.equals("Add"))
        {
            saveButton = new JButton();
            saveButton = PasswordFileManager.setButtonText(saveButton, messages.getString("add"));
            setTitle(messages.getString("addRecord"));
        } else
        {
            saveButton = new JButton();
            saveButton = PasswordFileManager.setButtonText(saveButton, messages.getString("save"));
            setTitle(messages.getString("editRecord") + " - " + nameField.getText());
        }

        layoutButton = new JButton();
        layoutButton = PasswordFileManager.setButtonText(layoutButton, messages.getString("change2SingleLayout"));

        // The images must be on the classpath under /images/gui; otherwise getResource returns
        // null and constructing the ImageIcon throws.
        ImageIcon playIcon = new ImageIcon(getClass().getResource("/images/gui/Play16.gif"));
        ImageIcon passwordIcon = new ImageIcon(getClass().getResource("/images/gui/CopyPWD16.gif"));
        ImageIcon copyIcon = new ImageIcon(getClass().getResource("/images/gui/Copy16.gif"));
        ImageIcon webIcon = new ImageIcon(getClass().getResource("/images/gui/Web16.gif"));

        // Pressing Enter fires saveButton; this must come after the mode branch above, which
        // creates the button.
        getRootPane().setDefaultButton(saveButton);

        cancelButton = new JButton();
        generatePasswordButton = new JButton();
        // Buttons built from menu actions share each action's text, icon and enabled state; the
        // EditDialogListener added below runs as well as the action on every click.
        copyPasswordButton = new JButton(parent.menuBar.copyPasswordAction);
        copyUserIdButton = new JButton(parent.menuBar.copyUserIdAction);
        launchUrlButton = new JButton(parent.menuBar.launchUrlAction);
        openNotesButton = new JButton();

        cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
        openNotesButton = PasswordFileManager.setButtonText(openNotesButton, messages.getString("openComment"));
        generatePasswordButton.setIcon(playIcon);
        copyPasswordButton.setIcon(passwordIcon);
        copyUserIdButton.setIcon(copyIcon);
        launchUrlButton.setIcon(webIcon);
        generatePasswordButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("generatePassword")));
        copyPasswordButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyPassword")));
        copyUserIdButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("copyUserId")));
        launchUrlButton.setToolTipText(PasswordFileManager.removeMnemonic(messages.getString("launchUrl")));
        // Each button gets its own EditDialogListener with a distinct command string, which is how
        // a single listener class tells the buttons apart.
        saveButton.addActionListener(new EditDialogListener(this, this, "SET"));
        cancelButton.addActionListener(new EditDialogListener(this, this, "CANCEL"));
        generatePasswordButton.addActionListener(new EditDialogListener(this, this, "PASSWORD"));
        copyPasswordButton.addActionListener(new EditDialogListener(this, this, "COPY_PWD"));
        copyUserIdButton.addActionListener(new EditDialogListener(this, this, "COPY_UID"));
        launchUrlButton.addActionListener(new EditDialogListener(this, this, "LAUNCH_URL"));
        openNotesButton.addActionListener(new EditDialogListener(this, this, "OPENNOTES"));

        // The range is 0 to 10. The caption appends the score and then "0%", so a score of 7 reads
        // as the strength caption followed by "70%", each point being ten percent. The score is
        // computed twice, once for the value and once for the caption.
        strengthBar = new JProgressBar(0, 10);
        strengthBar.setValue(PasswordStrength.computeStrength(record.getPassword()));
        strengthBar.setString(messages.getString("passwordStrength")
                                      .concat(" ").concat(Integer.toString(PasswordStrength.computeStrength(record.getPassword()))
                                      .concat("0%")));
        strengthBar.setStringPainted(true);
        strengthBar.setToolTipText(messages.getString("passwordStrength"));
        strengthBar.setBorderPainted(true);
        strengthBar.setForeground(Color.red);

        // Alt+C activates Cancel.
        cancelButton.setMnemonic(KeyEvent.VK_C);

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1, 0, 0, 0);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        gridbag.setConstraints(nameLabel, constraints);
        fieldsPanel.add(nameLabel);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        gridbag.setConstraints(nameField, constraints);
        nameField.setColumns(20);
        fieldsPanel.add(nameField);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        gridbag.setConstraints(userIdLabel, constraints);
        fieldsPanel.add(userIdLabel);

        // User id row: the field, a 10-pixel gap and, only when editing, the copy button;
        // alignmentX 0 keeps the row left-aligned.
        JPanel panelUserId = new JPanel();
        panelUserId.setLayout(new BoxLayout(panelUserId, BoxLayout.X_AXIS));
        panelUserId.add(userIdField);
        panelUserId.add(Box.createRigidArea(new Dimension(10,0)));
        if (!mode.equals("Add")) panelUserId.add(copyUserIdButton);
        panelUserId.setAlignmentX(0f);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        gridbag.setConstraints(userIdField, constraints);
        fieldsPanel.add(panelUserId);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        gridbag.setConstraints(passwordLabel, constraints);
        fieldsPanel.add(passwordLabel);

        // Password row: field, gap, generate button, gap and, only when editing, the copy-password
        // button.
        JPanel panelPassword = new JPanel();
        panelPassword.setLayout(new BoxLayout(panelPassword, BoxLayout.X_AXIS));
        panelPassword.add(passwordField);
        panelPassword.add(Box.createRigidArea(new Dimension(10,0)));
        panelPassword.add(generatePasswordButton);
        panelPassword.add(Box.createRigidArea(new Dimension(10,0)));
        if (!mode.equals("Add")) panelPassword.add(copyPasswordButton);
        panelPassword.setAlignmentX(0f);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridwidth = 2;
        gridbag.setConstraints(passwordField, constraints);
        fieldsPanel.add(panelPassword);

        constraints.weightx = 0.5;
        constraints.weighty = 1.0;
        constraints.gridx = 3;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(generatePasswordButton, constraints);
        // This blank label fills the caption column of the next grid row, so the strength bar
        // lands in the value column right under the password row; removing it would shift every
        // later pair by one cell.
        fieldsPanel.add(new JLabel());

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridwidth = 3;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(strengthBar, constraints);
        fieldsPanel.add(strengthBar);

        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(1, 0, 0, 0);
        gridbag.setConstraints(urlLabel, constraints);
        fieldsPanel.add(urlLabel);

        // URL row; the launch button is added only when editing.
        JPanel panelUrl = new JPanel();
        panelUrl.setLayout(new BoxLayout(panelUrl, BoxLayout.X_AXIS));
        panelUrl.add(urlField);
        panelUrl.add(Box.createRigidArea(new Dimension(10,0)));
        if (!mode.equals("Add")) panelUrl.add(launchUrlButton);
        panelUrl.setAlignmentX(0f);

        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.gridwidth = 3;
        gridbag.setConstraints(urlField, constraints);
        fieldsPanel.add(panelUrl);

        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = 1;
        gridbag.setConstraints(categoryLabel, constraints);
        fieldsPanel.add(categoryLabel);
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.gridwidth = 3;
        gridbag.setConstraints(categoryCombo, constraints);
        fieldsPanel.add(categoryCombo);

        // Alt plus the given key moves focus to the labelled control: A name, U user id, P
        // password, L URL, N notes, T category.
        nameLabel.setDisplayedMnemonic(KeyEvent.VK_A);
        nameLabel.setLabelFor(nameField);
        userIdLabel.setDisplayedMnemonic(KeyEvent.VK_U);
        userIdLabel.setLabelFor(userIdField);
        passwordLabel.setDisplayedMnemonic(KeyEvent.VK_P);
        passwordLabel.setLabelFor(passwordField);
        urlLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        urlLabel.setLabelFor(urlField);
        notesLabel.setDisplayedMnemonic(KeyEvent.VK_N);
        notesLabel.setLabelFor(notesArea);
        categoryLabel.setDisplayedMnemonic(KeyEvent.VK_T);
        categoryLabel.setLabelFor(categoryCombo);

        // Each attribute caption uses the attribute name as both ini key and fallback; ten names
        // are read, so attributeNames needs at least ten entries.
        attributeLabel1 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[0], AppStartup.attributeNames[0]),
                                     SwingConstants.TRAILING);
        attributeLabel2 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[1], AppStartup.attributeNames[1]),
                                     SwingConstants.TRAILING);
        attributeLabel3 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[2], AppStartup.attributeNames[2]),
                                     SwingConstants.TRAILING);
        attributeLabel4 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[3], AppStartup.attributeNames[3]),
                                     SwingConstants.TRAILING);
        attributeLabel5 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[4], AppStartup.attributeNames[4]),
                                     SwingConstants.TRAILING);
        attributeLabel6 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[5], AppStartup.attributeNames[5]),
                                     SwingConstants.TRAILING);
        attributeLabel7 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[6], AppStartup.attributeNames[6]),
                                     SwingConstants.TRAILING);
        attributeLabel8 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[7], AppStartup.attributeNames[7]),
                                     SwingConstants.TRAILING);
        attributeLabel9 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[8], AppStartup.attributeNames[8]),
                                     SwingConstants.TRAILING);
        attributeLabel10 = new JLabel(indent + iniFile.getValue("DATA MANAGER", AppStartup.attributeNames[9], AppStartup.attributeNames[9]),
                                     SwingConstants.TRAILING);
        // The timestamp captions come from the message bundle, not the ini file.
        createdOnLabel = new JLabel(indent + messages.getString("createdOn"),SwingConstants.TRAILING);
        updatedOnLabel = new JLabel(indent + messages.getString("updatedOn"),SwingConstants.TRAILING);

        attributeField1 = new JTextField(record.getAttribute1());
        attributeField2 = new JTextField(record.getAttribute2());
        attributeField3 = new JTextField(record.getAttribute3());
        attributeField4 = new JTextField(record.getAttribute4());
        attributeField5 = new JTextField(record.getAttribute5());
        attributeField6 = new JTextField(record.getAttribute6());
        attributeField7 = new JTextField(record.getAttribute7());
        attributeField8 = new JTextField(record.getAttribute8());
        attributeField9 = new JTextField(record.getAttribute9());
        attributeField10 = new JTextField(record.getAttribute10());
        createdOnField = new JTextField(record.getCreatedOn());
        updatedOnField = new JTextField(record.getUpdatedOn());

        // The timestamps are shown read-only; getCreatedOn still returns their text.
        createdOnField.setEditable(false);
        updatedOnField.setEditable(false);

        attributeField1.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField2.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField3.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField4.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField5.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField6.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField7.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField8.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField9.setMaximumSize(new Dimension(800, fieldHeight));
        attributeField10.setMaximumSize(new Dimension(800, fieldHeight));
        createdOnField.setMaximumSize(new Dimension(800, fieldHeight));
        updatedOnField.setMaximumSize(new Dimension(800, fieldHeight));

        // A preferred width of 400 gives the attribute and timestamp fields a common starting
        // width, while the 800-pixel maximum lets them grow.
        attributeField1.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField2.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField3.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField4.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField5.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField6.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField7.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField8.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField9.setPreferredSize(new Dimension(400, fieldHeight));
        attributeField10.setPreferredSize(new Dimension(400, fieldHeight));
        createdOnField.setPreferredSize(new Dimension(400, fieldHeight));
        updatedOnField.setPreferredSize(new Dimension(400, fieldHeight));

        // Alt plus digits 1 to 9 reach attributes 1 to 9, and Alt+0 reaches the tenth; the
        // timestamp labels have no mnemonic.
        attributeLabel1.setDisplayedMnemonic(KeyEvent.VK_1);
        attributeLabel1.setLabelFor(attributeField1);
        attributeLabel2.setDisplayedMnemonic(KeyEvent.VK_2);
        attributeLabel2.setLabelFor(attributeField2);
        attributeLabel3.setDisplayedMnemonic(KeyEvent.VK_3);
        attributeLabel3.setLabelFor(attributeField3);
        attributeLabel4.setDisplayedMnemonic(KeyEvent.VK_4);
        attributeLabel4.setLabelFor(attributeField4);
        attributeLabel5.setDisplayedMnemonic(KeyEvent.VK_5);
        attributeLabel5.setLabelFor(attributeField5);
        attributeLabel6.setDisplayedMnemonic(KeyEvent.VK_6);
        attributeLabel6.setLabelFor(attributeField6);
        attributeLabel7.setDisplayedMnemonic(KeyEvent.VK_7);
        attributeLabel7.setLabelFor(attributeField7);
        attributeLabel8.setDisplayedMnemonic(KeyEvent.VK_8);
        attributeLabel8.setLabelFor(attributeField8);
        attributeLabel9.setDisplayedMnemonic(KeyEvent.VK_9);
        attributeLabel9.setLabelFor(attributeField9);
        attributeLabel10.setDisplayedMnemonic(KeyEvent.VK_0);
        attributeLabel10.setLabelFor(attributeField10);
        createdOnLabel.setLabelFor(createdOnField);
        updatedOnLabel.setLabelFor(updatedOnField);

        JLabel additionalInfoLabel = new JLabel(iniFile.getValue("DATA MANAGER", "ADDITIONAL INFO HEADER", messages.getString("additionalAttributes")));
        additionalInfoLabel.setForeground(Color.blue);

        if (mode.equals("Add")) {
            IniFile iniFile2 = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
            String nameDefault = iniFile2.getValue("DATA MANAGER", "COLUMN0 Default", "");
            nameField.setText(expandSysdate(nameDefault));
            String userIdDefault = iniFile2.getValue("DATA MANAGER", "COLUMN1 Default", "");
            userIdField.setText(expandSysdate(userIdDefault));
            String passwordDefault = iniFile2.getValue("DATA MANAGER", "COLUMN2 Default", "");
            // Setting text from code fires no key event, so the strength listener is called by
            // hand next; that call passes null, so keyReleased has to work without its event.
            passwordField.setText(expandSysdate(passwordDefault));
            new PasswordStrengthListener(this).keyReleased(null); // the bar shows the default password
            String urlDefault = iniFile2.getValue("DATA MANAGER", "COLUMN3 Default", "http://");
            urlField.setText(expandSysdate(urlDefault));
            String notesDefault = iniFile2.getValue("DATA MANAGER", "COLUMN4 Default", "");
            notesArea.setText(expandSysdate(notesDefault));

            // Attribute defaults use keys "Attribute 1 Default" to "Attribute 10 Default",
            // numbered from 1 unlike the attributeNames array.
            String attribute1Default = iniFile2.getValue("DATA MANAGER", "Attribute 1 Default", "");
            attributeField1.setText(expandSysdate(attribute1Default));
            String attribute2Default = iniFile2.getValue("DATA MANAGER", "Attribute 2 Default", "");
            attributeField2.setText(expandSysdate(attribute2Default));
            String attribute3Default = iniFile2.getValue("DATA MANAGER", "Attribute 3 Default", "");
            attributeField3.setText(expandSysdate(attribute3Default));
            String attribute4Default = iniFile2.getValue("DATA MANAGER", "Attribute 4 Default", "");
            attributeField4.setText(expandSysdate(attribute4Default));
            String attribute5Default = iniFile2.getValue("DATA MANAGER", "Attribute 5 Default", "");
            attributeField5.setText(expandSysdate(attribute5Default));
            String attribute6Default = iniFile2.getValue("DATA MANAGER", "Attribute 6 Default", "");
            attributeField6.setText(expandSysdate(attribute6Default));
            String attribute7Default = iniFile2.getValue("DATA MANAGER", "Attribute 7 Default", "");
            attributeField7.setText(expandSysdate(attribute7Default));
            String attribute8Default = iniFile2.getValue("DATA MANAGER", "Attribute 8 Default", "");
            attributeField8.setText(expandSysdate(attribute8Default));
            String attribute9Default = iniFile2.getValue("DATA MANAGER", "Attribute 9 Default", "");
            attributeField9.setText(expandSysdate(attribute9Default));
            String attribute10Default = iniFile2.getValue("DATA MANAGER", "Attribute 10 Default", "");
            attributeField10.setText(expandSysdate(attribute10Default));
        }

        // The ten attribute pairs fill the attributes tab in order, one label and one field per
        // row.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel1, constraints);
        attributePanel.add(attributeLabel1);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField1, constraints);
        attributePanel.add(attributeField1);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel2, constraints);
        attributePanel.add(attributeLabel2);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField2, constraints);
        attributePanel.add(attributeField2);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel3, constraints);
        attributePanel.add(attributeLabel3);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField3, constraints);
        attributePanel.add(attributeField3);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel4, constraints);
        attributePanel.add(attributeLabel4);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField4, constraints);
        attributePanel.add(attributeField4);

        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel5, constraints);
        attributePanel.add(attributeLabel5);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField5, constraints);
        attributePanel.add(attributeField5);

        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel6, constraints);
        attributePanel.add(attributeLabel6);
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField6, constraints);
        attributePanel.add(attributeField6);

        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel7, constraints);
        attributePanel.add(attributeLabel7);
        constraints.gridx = 1;
        constraints.gridy = 6;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField7, constraints);
        attributePanel.add(attributeField7);

        constraints.gridx = 0;
        constraints.gridy = 7;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel8, constraints);
        attributePanel.add(attributeLabel8);
        constraints.gridx = 1;
        constraints.gridy = 7;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField8, constraints);
        attributePanel.add(attributeField8);

        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel9, constraints);
        attributePanel.add(attributeLabel9);
        constraints.gridx = 1;
        constraints.gridy = 8;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField9, constraints);
        attributePanel.add(attributeField9);

        constraints.gridx = 0;
        constraints.gridy = 9;
        constraints.gridwidth = 1;
        gridbag.setConstraints(attributeLabel10, constraints);
        attributePanel.add(attributeLabel10);
        constraints.gridx = 1;
        constraints.gridy = 9;
        constraints.gridwidth = 3;
        gridbag.setConstraints(attributeField10, constraints);
        attributePanel.add(attributeField10);

        // The created-on and updated-on pairs go into fieldsPanel, the basic-info tab, after the
        // category pair, making rows 7 and 8 of that grid.
        constraints.gridx = 0;
        constraints.gridy = 10;
        constraints.gridwidth = 1;
        gridbag.setConstraints(createdOnLabel, constraints);
        fieldsPanel.add(createdOnLabel);
        constraints.gridx = 1;
        constraints.gridy = 10;
        constraints.gridwidth = 3;
        gridbag.setConstraints(createdOnField, constraints);
        fieldsPanel.add(createdOnField);

        constraints.gridx = 0;
        constraints.gridy = 11;
        constraints.gridwidth = 1;
        gridbag.setConstraints(updatedOnLabel, constraints);
        fieldsPanel.add(updatedOnLabel);
        constraints.gridx = 1;
        constraints.gridy = 11;
        constraints.gridwidth = 3;
        gridbag.setConstraints(updatedOnField, constraints);
        fieldsPanel.add(updatedOnField);

        // The filler label and the two buttons follow the ten attribute pairs in attributePanel.
        constraints.gridx = 0;
        constraints.gridy = 12;
        constraints.gridwidth = 1;
        JLabel fillerLabel = new JLabel("");
        gridbag.setConstraints(fillerLabel, constraints);
        attributePanel.add(fillerLabel);

        constraints.gridx = 1;
        constraints.gridy = 12;
        constraints.gridwidth = 1;
        gridbag.setConstraints(saveButton, constraints);
        attributePanel.add(saveButton);
        constraints.gridx = 2;
        constraints.gridy = 12;
        constraints.gridwidth = 1;
        gridbag.setConstraints(cancelButton, constraints);
        attributePanel.add(cancelButton);

        // makeCompactGrid arranges the components row by row into the given rows and columns, with
        // 6-pixel offsets and padding. fieldsPanel holds 16 components, filling 8 rows of 2: name,
        // user id, password, blank plus bar, URL, category, created, updated.
        SpringUtilities.makeCompactGrid(fieldsPanel, 8, 2, 6, 6, 6, 6);
        // The attributes tab is laid out as 11 rows of 2.
        SpringUtilities.makeCompactGrid(attributePanel, 11, 2, 6, 6, 6, 6);


// NOTES:

        notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.Y_AXIS));
        // The notes tab holds only the scroll pane around notesArea.
        notesPanel.add(notesScroll);

// BUTTONS:

        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        // A Swing component can have only one parent, so these two adds move saveButton and
        // cancelButton out of attributePanel into the row under the tabs.
        buttonsPanel.add(saveButton);
        buttonsPanel.add(cancelButton);

// LAYOUT BUTTONS:

        layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.Y_AXIS));
        layoutPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("layout")));
        layoutPanel.add(layoutButton);
        layoutButton.setAlignmentX(0.5f);
        layoutPanel.setMaximumSize(new Dimension(800, 50));
        layoutPanel.setPreferredSize(new Dimension(800, 50));

// ADDING ALL THIS STUFF FOR DATA ENTRY:

        singlePanel.setLayout(new BoxLayout(singlePanel, BoxLayout.Y_AXIS));
        // Basic-info tab: the field grid followed by a 20-pixel vertical gap.
        singlePanel.add(fieldsPanel);
        singlePanel.add(Box.createRigidArea(new Dimension(0,20)));

        // Content stacks the tabs above the save and cancel row.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.add(tabs);
        contentPanel.add(buttonsPanel);

        contentPane.add(contentPanel);

        // pack sizes the window from getPreferredSize, which this class fixes at 450 by 180, so
        // the dialog opens at that size whatever its contents.
        pack();
        // The size saver is attached only after pack, so the packed size is in place first.
        addWindowListener(new WindowSizeSaver(this, this));
    }
    
    /** Returns the recordId field.
    *
    */
    public final String getRecordId() { return recordId; }
    
    /** Returns the nameField field contents.
    *
    */
    public final String getRecordName() { return nameField.getText(); }
    
    /** Returns the userIdField field contents.
    *
    */
    public final String getUserId() { return userIdField.getText(); }
    
    /** Returns the passwordField field contents.
    *
    */
    public final String getPassword()
    {
        // Reads the plain-text field, the one the strength bar reflects.
        return passwordField.getText();
    }
    
    /** Returns the urlField field contents.
    *
    */
    public final String getUrl() { return urlField.getText(); }
    
    /** Returns the notesArea field contents.
    *
    */
    public final String getNotes() { return notesArea.getText(); }
    
    /** Returns the category field contents.
    *
    */
    public final String getCategory() { return category; }
    
    /** Returns the createdOnField field contents.
    *
    */
    public final String getCreatedOn() { return createdOnField.getText(); }
    
    /** Implement inherited method.
    *
    */
    @Override
    public final Dimension getPreferredSize() { return new Dimension(450, 180); }

    /** Returns the ten attribute field contents, or an empty vector if all are empty.
    *
    */
    public final Vector getAttributes()
    {
        // The result holds either zero or all ten attribute values.
        Vector a = new Vector();

        // When any field is non-empty, all ten texts are returned in order, empty ones included;
        // for example, filling only attribute 3 gives ten elements with index 2 set. Text is not
        // trimmed, so a field holding just a space counts as set.
        if (attributeField1.getText().equals("") &&
            attributeField2.getText().equals("") &&
            attributeField3.getText().equals("") &&
            attributeField4.getText().equals("") &&
            attributeField5.getText().equals("") &&
            attributeField6.getText().equals("") &&
            attributeField7.getText().equals("") &&
            attributeField8.getText().equals("") &&
            attributeField9.getText().equals("") &&
            attributeField10.getText().equals(""))
        {
            return a; // no attributes set so just return an empty vector
        }

        a.addElement(attributeField1.getText());
        a.addElement(attributeField2.getText());
        a.addElement(attributeField3.getText());
        a.addElement(attributeField4.getText());
        a.addElement(attributeField5.getText());

        a.addElement(attributeField6.getText());
        a.addElement(attributeField7.getText());
        a.addElement(attributeField8.getText());
        a.addElement(attributeField9.getText());
        a.addElement(attributeField10.getText());
        return a;
    }

    /** Replace {sysdate} with actual date.
    *
    */
    private static String expandSysdate(String p)
    {
        // The trimmed copy is used only for the comparison: the whole value, ignoring surrounding
        // spaces, must be exactly {sysdate}. Text such as "Created {sysdate}" comes back
        // unchanged, and input that does not match keeps its original spaces.
        String p2 = p.trim();

        if (p2.equals("{sysdate}")) {

            Date sysdate = new Date();
            SimpleDateFormat df = null;
            df = new SimpleDateFormat("yyyy.MMM.dd HH:mm:ss.SSS z");
            // This pattern is the one used: day, abbreviated month, four-digit year, 24-hour time
            // to seconds and the zone name, with month names in the default locale.
            df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z");
            df.setTimeZone(TimeZone.getDefault());
            // A matching value is replaced entirely by the current date and time in the default
            // time zone.
            p = df.format(sysdate);
        }

        return p;
    }

}
