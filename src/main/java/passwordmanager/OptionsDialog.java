/*
 * Builds and fills a modal dialog where the user edits the password manager's options, spread over
 * seven tabs: general, column settings, security, clipboard, browser, startup and backup. The
 * constructor only passes the owner frame to JDialog, so buildUI must be called next; it creates
 * every control, wires it to a listener and then calls loadSettings, which copies the stored
 * values from the per-user ini file into those controls. Button and radio clicks go to
 * OptionsActionListener with a command string, checkbox changes go to a shared ItemChangeListener,
 * and slider moves go to SliderChangeListener. Each listener receives this dialog so it can reach
 * the protected and package-private fields. The static helpers changeLanguage and
 * resetColumnDefaults take the dialog as a parameter and act on its message bundle, its owner
 * frame and its column table.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

//******************************************************************************
// Description: Dialog for editing the application options
public final class OptionsDialog extends JDialog {
	protected boolean dirty = false;
	/**
	 * Frame whose menu bar, toolbar and main panel changeLanguage refreshes. It is assigned in
	 * buildUI, not by the constructor, so it stays null until buildUI has run.
	 */
	protected DataManagerFrame owner;
	private JLabel fileNameLabel;
	/**
	 * Shows the FILE NAME ini entry, with "<not set>" passed as the fallback when the entry is
	 * missing.
	 */
	protected JTextField fileNameField;
	protected JTextField browserField;

	private JButton saveButton;
	protected JButton browseButton;
	private JButton cancelButton;
	/**
	 * Inactivity timeout control. buildUI limits it to 5–60 with ticks every 1 and labels every 5,
	 * and loadSettings sets its value from INACTIVE TIMEOUT.
	 */
	protected JSlider timeoutSlider;
	protected JCheckBox toolBarLabelCheck, clearClipboardCheck;
	protected JCheckBox showPasswordTableCheck, showPasswordRecordCheck;
	/**
	 * Holds the three copy radios so that only one can be selected. Their action commands are the
	 * same strings loadSettings compares against the ON URL LAUNCH entry.
	 */
	protected ButtonGroup clipboardGroup;
	private JRadioButton copyNothingRadio;
	private JRadioButton copyUserIdRadio;
	private JRadioButton copyPasswordRadio;

	/**
	 * Holds the default-browser and specific-browser radios. Their action commands double as the
	 * listener command strings.
	 */
	protected ButtonGroup browserGroup;
	private JRadioButton useDefaultBrowserRadio;
	private JRadioButton selectBrowserRadio;

	/**
	 * Holds the three startup radios. Their action commands match the STARTUP FILE OPTION values
	 * that loadSettings recognises.
	 */
	protected ButtonGroup startupGroup;
	private JRadioButton noFileRadio;
	private JRadioButton lastFileRadio;
	private JRadioButton specificFileRadio;
	protected JButton chooseStartupButton;
	protected JTextField startupFileField;

	/**
	 * Holds the two save-time backup radios. Their action commands are the BACKUP OPTION values
	 * that loadSettings compares.
	 */
	protected ButtonGroup backupGroup;
	private JRadioButton noBackupRadio;
	private JRadioButton takeBackupRadio;
	protected JButton chooseBackupButton;
	protected JTextField backupDirField;

	/**
	 * Starts out set from AppStartup.useDefaultBrowser, and changes to it are reported to the
	 * shared item listener.
	 */
	protected JCheckBox useDefaultBrowserCheck;

	/**
	 * Sixteen rows of column name and default value. It is package-private so the static
	 * resetColumnDefaults and other classes in the package can write into it.
	 */
	JTable columnTable;
	/**
	 * Backed by a MaskTableModel that is given this dialog.
	 */
	JTable maskTable;
	private int tableWidth = 300;

	/**
	 * Index 0 is "<None>"; the six column labels follow, so the combo holds 7 items.
	 */
	JComboBox orderByCombo;
	/**
	 * Index 0 is "All", followed by every category name except "Unfiled".
	 */
	JComboBox categoryCombo;
	JComboBox doubleClickCombo;
	JComboBox languageCombo;
	JComboBox lookAndFeelCombo;

	private JPanel timeoutPanel;
	protected JLabel timeoutLabel;
	/**
	 * Shared message bundle. It is declared before timeoutTitle because field initialisers run in
	 * textual order, and timeoutTitle reads from it.
	 */
	Messages messages = Messages.getInstance();
	/**
	 * Resolved once, when the dialog is constructed. A later locale change does not update this
	 * string.
	 */
	protected String timeoutTitle = messages.getString("inactiveTimeOutMsg");

	//-------------------------------------------------------------------------
	public final void buildUI(DataManagerFrame owner) {
		// Stores the owner here because the constructor does not. changeLanguage relies on this
		// field.
		this.owner = owner;
		// While the dialog is modal, it blocks input to the owner frame.
		this.setModal(true);
		this.setSize(1000, 500);

		Container cp = this.getContentPane();
		// Same ini path that loadSettings, defaultColumnData and changeLanguage build, so all of
		// them read and write one file.
		String appfile = AppStartup.appDataPath + ".passwordmanager.ini";
		IniFile ini = null;
		ini = new IniFile(appfile);

		//.........................................................................
		// ROOT PANEL
		JPanel rootPanel = new JPanel();
		// A vertical box stacks the tabbed pane above the Save/Cancel row.
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));

		JPanel buttonPanel1 = new JPanel();
		buttonPanel1.setLayout(new BoxLayout(buttonPanel1, BoxLayout.X_AXIS));
		// General panel components

		fileNameLabel = new JLabel(messages.getString("File Name"));

		new ItemChangeListener(this);

		// This value is only shown; loadSettings does not read it again.
		fileNameField =
			new JTextField(ini.getValue("DATA MANAGER", "FILE NAME", "<not set>"));

		//button panel to Save and Cancel dialog
		saveButton = new JButton();
		saveButton = PasswordFileManager.setButtonText(saveButton, messages.getString("save"));
		cancelButton = new JButton();
		cancelButton = PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
		// Makes Enter in the dialog trigger Save.
		this.getRootPane().setDefaultButton(saveButton);
		// Each OptionsActionListener gets this dialog twice, plus a command string that identifies
		// which control fired.
		saveButton.addActionListener(
			new OptionsActionListener(this, this, "SAVE"));
		cancelButton.addActionListener(
			new OptionsActionListener(this, this, "CANCEL"));

		//.........................................................................
		//Column Settings Panel components
		JLabel label = new JLabel("");

		JButton columnDefaultButton = new JButton();
		columnDefaultButton =
			PasswordFileManager.setButtonText(
				columnDefaultButton,
				messages.getString("setDefaultValue"));
		// "COLUMN DEFAULT" is the command that reaches the column-reset behaviour.
		// resetColumnDefaults is the static helper that rewrites the table rows.
		columnDefaultButton.addActionListener(
			new OptionsActionListener(this, this, "COLUMN DEFAULT"));

		JButton editColumnButton = new JButton();
		editColumnButton =
			PasswordFileManager.setButtonText(editColumnButton, messages.getString("edit"));
		editColumnButton.addActionListener(
			new OptionsActionListener(this, this, "EDIT COLUMN"));

		// Header for the two table columns. Row data comes from defaultColumnData, which reads the
		// ini.
		String columnNames[] =
			{
				messages.getString("columnName"),
				messages.getString("defaultValue")};

		// Setup data for JTable
		Object rowData[][] = defaultColumnData();

		// Setup JTable
		columnTable = new JTable(rowData, columnNames);
		columnTable.setGridColor(AppStartup.highlightColor);
		columnTable.setSelectionBackground(AppStartup.headerColor);
		columnTable.setBackground(AppStartup.tableSelectionTextColor);

		columnTable.setEditingColumn(1);
		columnTable.setEditingColumn(2);

		// Selecting row 0 gives the table a highlighted starting row before it is shown.
		ListSelectionModel rowSM = columnTable.getSelectionModel();
		// Highlight first row 
		rowSM.setSelectionInterval(0, 0);
		// Grab focus
		columnTable.grabFocus();

		//.........................................................................
		// Save and Cancel buttons
		buttonPanel1.add(saveButton);
		buttonPanel1.add(cancelButton);

		fileNameLabel.setText(fileNameLabel.getText() + "");
		label = new JLabel(fileNameField.getText());

		//.........................................................................
		// BROWSER Panel Components
		//read browser path from ini file.
		this.browserField =
			new JTextField(ini.getValue("DATA MANAGER", "WEB BROWSER", ""));

		JButton miscButton = new JButton("xxx..");
		// "MISC DEFAULT" is the command string sent when this button is pressed.
		miscButton.addActionListener(
			new OptionsActionListener(this, this, "MISC DEFAULT"));

		this.browseButton = new JButton(messages.getString("chooseBrowser")); //"Choose Browser:");
		this.browseButton.addActionListener(
			new OptionsActionListener(this, this, "CHOOSE Browser"));

		//Add use Default Browser
		this.useDefaultBrowserCheck =
			new JCheckBox(messages.getString("Use Default Browser"));
		// The flag comes from AppStartup, not from the ini. loadSettings later sets the field's
		// and button's enabled state from the DEFAULT BROWSER ini entry, so this initial state
		// lasts only until then.
		this.useDefaultBrowserCheck.setSelected(AppStartup.useDefaultBrowser);
		if (AppStartup.useDefaultBrowser) { //disable web option
			this.browserField.setEnabled(false);
			this.browseButton.setEnabled(false);
		}

		// One listener instance is shared by this checkbox, the toolbar checkbox and the three
		// security checkboxes added below.
		ItemChangeListener il = new ItemChangeListener(this);
		this.useDefaultBrowserCheck.addItemListener(il);

		//.........................................................................
		// Common border components
		Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();
		Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
		// A red line outside a raised bevel, with a lowered bevel inside it. The same instance is
		// applied to the column, security, clipboard, browser, startup and backup panels.
		CompoundBorder compoundBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.red),
				BorderFactory.createCompoundBorder(
					raisedBevelBorder,
					loweredBevelBorder));

		//panel for setting Time-out
		timeoutPanel = new JPanel();
		TitledBorder timeOutTitle =
			BorderFactory.createTitledBorder(timeoutTitle);

		this.timeoutSlider = new JSlider();
		this.timeoutLabel = new JLabel();
		// Registered before the range is set, so the listener also receives the change events
		// caused by setMinimum, setMaximum and the value loadSettings assigns later.
		this.timeoutSlider.addChangeListener(new SliderChangeListener(this));

		this.timeoutSlider.setMinorTickSpacing(1);
		this.timeoutSlider.setMajorTickSpacing(5);
		this.timeoutSlider.setPaintTicks(true);
		this.timeoutSlider.setPaintLabels(true);
		// Minimum is set before maximum. With the slider's default 0–100 range, each call leaves a
		// valid range, ending at 5–60.
		this.timeoutSlider.setMinimum(5);
		this.timeoutSlider.setMaximum(60);

		//create panel to display timeoutlabel and slider
		timeoutPanel.setLayout(
			new BoxLayout(this.timeoutPanel, BoxLayout.Y_AXIS));
		timeoutPanel.setBorder(
			BorderFactory.createTitledBorder(
				messages.getString("inactiveTimeOut")));
		// The label is placed above the slider and is left empty here. Its text is left to the
		// slider listener.
		timeoutPanel.add(this.timeoutLabel);
		timeoutPanel.add(this.timeoutSlider);
		timeoutPanel.setAlignmentX(0.0f);
		//This panel is added later

		//.........................................................................
		//double click component
		this.doubleClickCombo = new JComboBox();
		// Item order matters: loadSettings matches the stored DOUBLE CLICK ACTION text against
		// these localised strings, using "editRecord" as the fallback.
		this.doubleClickCombo.addItem(messages.getString("editRecord")); //"Edit Record");
		this.doubleClickCombo.addItem(messages.getString("viewRecord")); //"View Record");
		doubleClickCombo.setSize(30, 30);

		//create panel for doubleClickCombo
		TitledBorder doubleClickTitle =
			BorderFactory.createTitledBorder(
				messages.getString("doubleClickAction"));
		JPanel doubleClickPanel = new JPanel();
		doubleClickPanel.setLayout(
			new BoxLayout(doubleClickPanel, BoxLayout.X_AXIS));
		label = new JLabel(messages.getString("doubleClickAction"));
		// Two 20-pixel rigid areas indent the combo by 40 pixels from the panel edge.
		doubleClickPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		doubleClickPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		doubleClickPanel.add(doubleClickCombo);
		doubleClickPanel.setBorder(doubleClickTitle);
		// Caps the combo's height so the horizontal BoxLayout does not stretch it to fill the tab.
		doubleClickCombo.setMaximumSize(new Dimension(400, 25));
		doubleClickPanel.setAlignmentX(0.0f);

		//.........................................................................
		//language component
		this.languageCombo = new JComboBox();
		// "English" is always first. Extra languages come from the colon-separated
		// "availableLanguages" message, one combo item per field.
		languageCombo.addItem("English");

		// *** Initialise the language list from this setting ***
		String languageListStr =
			messages.getString("availableLanguages");
		FieldTokenizer tokenizer = null;
		tokenizer = new FieldTokenizer(languageListStr, ":");
		String st = null;
		int i = 0;
		// For example, "Deutsch:Italiano" adds two items after "English", for three in total.
		while (tokenizer.hasMoreFields()) {
			st = tokenizer.nextField();
			languageCombo.addItem(st);
		}
		languageCombo.setSize(30, 30);

		//create panel for languageCombo
		TitledBorder languageTitle =
			BorderFactory.createTitledBorder(messages.getString("language"));
		JPanel languagePanel = new JPanel();
		languagePanel.setLayout(new BoxLayout(languagePanel, BoxLayout.X_AXIS));
		label = new JLabel(messages.getString("language"));
		languagePanel.add(Box.createRigidArea(new Dimension(20, 0)));
		languagePanel.add(Box.createRigidArea(new Dimension(20, 0)));
		languagePanel.add(languageCombo);
		languagePanel.setBorder(languageTitle);
		languageCombo.setMaximumSize(new Dimension(400, 25));
		languagePanel.setAlignmentX(0.0f);

		//.........................................................................
		//look & feel component
		this.lookAndFeelCombo = new JComboBox();
		// Each LookAndFeelEntry object becomes a combo item, so loadSettings can select one by
		// passing the entry object itself.
		LookAndFeelEntry[] lafe =
			LookAndFeelManager.getInstance().getEntries();
		for (i = 0; i < lafe.length; i++)
			this.lookAndFeelCombo.addItem(lafe[i]);
		lookAndFeelCombo.setSize(30, 30);

		//create panel for lookAndFeelCombo
		TitledBorder lookAndFeelTitle =
			BorderFactory.createTitledBorder(
				messages.getString("lookAndFeel"));
		JPanel lookAndFeelPanel = new JPanel();
		lookAndFeelPanel.setLayout(new BoxLayout(lookAndFeelPanel, BoxLayout.X_AXIS));
		label = new JLabel(messages.getString("lookAndFeel"));
		label = new JLabel(messages.getString("restartPWMMsg"));
		lookAndFeelPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		lookAndFeelPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		lookAndFeelPanel.add(lookAndFeelCombo);
		lookAndFeelCombo.setMaximumSize(new Dimension(400, 25));
		lookAndFeelPanel.setAlignmentX(0.0f);
		
		//message explaining restart
		JPanel restartPanel = new JPanel();
		restartPanel.setLayout(new BoxLayout(restartPanel, BoxLayout.X_AXIS));
		// Tells the user that a look-and-feel change needs a restart. It sits under the combo
		// inside the titled group panel.
		JLabel restartMsg = new JLabel(messages.getString("restartPWMMsg"));
		restartPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		restartPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		restartPanel.add(restartMsg);
		restartMsg.setMaximumSize(new Dimension(400, 25));
		restartPanel.setAlignmentX(0.0f);

		//group vertically top the panels
		JPanel lookAndFeelPanelOverall = new JPanel();
		lookAndFeelPanelOverall.setLayout(new BoxLayout(lookAndFeelPanelOverall, BoxLayout.Y_AXIS));
		lookAndFeelPanelOverall.setLayout(new BoxLayout(lookAndFeelPanelOverall, BoxLayout.Y_AXIS));
		lookAndFeelPanelOverall.setBorder(lookAndFeelTitle);
		lookAndFeelPanelOverall.add(lookAndFeelPanel);
		lookAndFeelPanelOverall.add(restartPanel);
					

		//.......................................................................
		//tool bar  component
		this.toolBarLabelCheck = new JCheckBox(messages.getString("showToolBarLabel"));
		// Uses the same shared item listener as the browser checkbox.
		this.toolBarLabelCheck.addItemListener(il);

		//Add panel for toolbar
		TitledBorder toolBarTitle = BorderFactory.createTitledBorder("ToolBar");
		JPanel toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.Y_AXIS));
		toolBarPanel.setBorder(toolBarTitle);
		toolBarPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		toolBarPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		toolBarPanel.add(toolBarLabelCheck);
		toolBarLabelCheck.setMaximumSize(new Dimension(400, 25));
		toolBarPanel.setAlignmentX(0.0f);

		// General tab, top to bottom: timeout, double-click action, language, look and feel, and
		// toolbar. Each is separated by a 20-pixel vertical gap.
		JPanel generalPanel = new JPanel();
		generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
		generalPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		generalPanel.add(timeoutPanel);
		generalPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		generalPanel.add(doubleClickPanel);
		generalPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		generalPanel.add(languagePanel);
		generalPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		generalPanel.add(lookAndFeelPanelOverall);
		generalPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		generalPanel.add(toolBarPanel);

		//.........................................................................
		//Column Settings Panel Creation
		JPanel panelColumn1 = new JPanel();
		// A 2×2 grid filled in row order. Three empty labels take cells (0,0), (0,1) and (1,0), so
		// the button lands in the bottom-right cell.
		panelColumn1.setLayout(new GridLayout(2, 2));
		for (i = 0; i < 3; i++)
			//trick to clear first 3 positions
			panelColumn1.add(new JLabel(""));

		panelColumn1.add(editColumnButton);

		JPanel panelColumn3 = new JPanel();
		panelColumn3.setLayout(new GridLayout(2, 2));
		for (i = 0; i < 3; i++)
			//trick to clear first 3 positions
			panelColumn3.add(new JLabel(""));

		// Same trick as above: the default-values button ends up bottom-right, below the table.
		panelColumn3.add(columnDefaultButton);

		JPanel columnPanel = new JPanel();
		columnPanel.setLayout(new BorderLayout());
		columnPanel.add(panelColumn1, BorderLayout.NORTH);
		// The scroll pane gives the sixteen-row table a header and scrolling, and takes the space
		// left by the north and south button grids.
		columnPanel.add(new JScrollPane(columnTable), BorderLayout.CENTER);
		columnPanel.add(panelColumn3, BorderLayout.SOUTH);
		columnPanel.setBorder(BorderFactory.createEtchedBorder());

		//styling the column panel
		columnPanel.setBorder(compoundBorder);

		//.........................................................................
		//Security Panel Creation
		JPanel securityPanel = new JPanel();
		this.clearClipboardCheck =
			new JCheckBox(messages.getString("clearClipBoardOnExit"));
		this.showPasswordTableCheck =
			new JCheckBox(messages.getString("showPasswordInTable"));
		this.showPasswordRecordCheck =
			new JCheckBox(messages.getString("showPasswordInRecord"));

		//	Announce that action concerning any of the above three
		//	checkbox buttons should be captured for processing
		this.clearClipboardCheck.addItemListener(il);
		this.showPasswordTableCheck.addItemListener(il);
		this.showPasswordRecordCheck.addItemListener(il);

		//Add panel for clipboard
		JPanel clipboardPanel = new JPanel();
		clipboardPanel.setLayout(new BoxLayout(clipboardPanel, BoxLayout.Y_AXIS));
		clipboardPanel.setBorder(BorderFactory.createTitledBorder("Clipboard"));
		clipboardPanel.add(this.clearClipboardCheck);
		clipboardPanel.setAlignmentX(0.0f);

		// sets JTable dimension to preferred size when scrollpanel is taking
		// default size
		this.maskTable = new JTable(new MaskTableModel(this));
		// Without this, the viewport would take the JTable default size. 500×70 keeps the mask
		// table short inside the security tab.
		this.maskTable.setPreferredScrollableViewportSize(
			new Dimension(500, 70));
		// Create a JscrollPane to house maskTable
		JScrollPane maskScrollPane = new JScrollPane(this.maskTable);

		//Add panel for mask table
		JPanel maskPanel = new JPanel();
		maskPanel.setLayout(new BoxLayout(maskPanel, BoxLayout.Y_AXIS));
		maskPanel.setBorder(BorderFactory.createTitledBorder("Mask Data"));
		maskPanel.add(maskScrollPane);
		maskPanel.setAlignmentX(0.0f);

		securityPanel.setLayout(new BoxLayout(securityPanel, BoxLayout.Y_AXIS));
		securityPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		securityPanel.add(clipboardPanel);
		securityPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		securityPanel.add(maskPanel);

		//STYLE SECURITY PANEL
		// *** Applies a border to adorn the appearance
		securityPanel.setBorder(compoundBorder);

		//.........................................................................................
		// Clipboard Panel Creation
		JPanel clipboardOptionsPanel = new JPanel();
		clipboardOptionsPanel.setBorder(BorderFactory.createEtchedBorder());
		clipboardOptionsPanel.setLayout(
			new BoxLayout(clipboardOptionsPanel, BoxLayout.Y_AXIS));

		this.clipboardGroup = new ButtonGroup();

		// "Copy Nothing" starts selected, and loadSettings falls back to it for any ON URL LAUNCH
		// value it does not recognise.
		this.copyNothingRadio =
			new JRadioButton(messages.getString("copyNothingMsg")); //"Copy nothing to the clipboard");
		this.copyNothingRadio.setActionCommand("Copy Nothing");
		this.copyNothingRadio.setSelected(true);
		this.clipboardGroup.add(this.copyNothingRadio);
		clipboardOptionsPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		clipboardOptionsPanel.add(this.copyNothingRadio);

		this.copyUserIdRadio =
			new JRadioButton(messages.getString("copyUserIdMsg")); //"Copy the userid to the clipboard");
		this.copyUserIdRadio.setActionCommand("Copy UserId");
		this.clipboardGroup.add(this.copyUserIdRadio);
		clipboardOptionsPanel.add(this.copyUserIdRadio);

		this.copyPasswordRadio =
			new JRadioButton(messages.getString("copyPasswordMsg")); //"Copy the password to the clipboard");
		this.copyPasswordRadio.setActionCommand("Copy Password");
		this.clipboardGroup.add(this.copyPasswordRadio);
		clipboardOptionsPanel.add(this.copyPasswordRadio);

		//STYLE CLIPBOARD PANEL
		clipboardOptionsPanel.setBorder(compoundBorder);

		//.........................................................................
		// Browser Panel Creation
		JPanel browserPanel = new JPanel();
		browserPanel.setBorder(BorderFactory.createEtchedBorder());
		browserPanel.setLayout(new BoxLayout(browserPanel, BoxLayout.Y_AXIS));

		this.browserGroup = new ButtonGroup();

		this.useDefaultBrowserRadio =
			new JRadioButton(messages.getString("useDefaultBrowser"));
		this.useDefaultBrowserRadio.setAlignmentX(0.0f);
		// The action command and the listener command are the same string, "Default Browser", so
		// either can be used to tell which radio fired.
		this.useDefaultBrowserRadio.setActionCommand("Default Browser");
		this.useDefaultBrowserRadio.addActionListener(
			new OptionsActionListener(this, this, "Default Browser"));
		// Default selection until loadSettings reads DEFAULT BROWSER, whose own fallback is
		// "TRUE".
		this.useDefaultBrowserRadio.setSelected(true);
		this.browserGroup.add(this.useDefaultBrowserRadio);
		browserPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		browserPanel.add(this.useDefaultBrowserRadio);

		this.selectBrowserRadio =
			new JRadioButton(messages.getString("selectBrowser"));
		//message "Use the browser specified below");
		this.selectBrowserRadio.setAlignmentX(0.0f);
		this.selectBrowserRadio.setActionCommand("Specific Browser");
		this.selectBrowserRadio.addActionListener(
			new OptionsActionListener(this, this, "Specific Browser"));
		this.browserGroup.add(this.selectBrowserRadio);
		browserPanel.add(this.selectBrowserRadio);

		// Tweak browser field
		this.browserField.setMaximumSize(new Dimension(400, 25));

		//create another row for browser file and button
		JPanel browserFieldPanel = new JPanel();
		browserFieldPanel.setLayout(new BoxLayout(browserFieldPanel, BoxLayout.X_AXIS));
		browserFieldPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		browserFieldPanel.add(this.browserField);
		browserFieldPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		browserFieldPanel.add(this.browseButton);
		browserFieldPanel.setAlignmentX(0.0f);
		browserPanel.add(browserFieldPanel);

		//STYLE BROWSER PANEL
		// *** Applies a border to adorn the appearance
		browserPanel.setBorder(compoundBorder);

		//.........................................................................
		// Startup Panel Creation
		TitledBorder etchTitledBorder3 =
			BorderFactory.createTitledBorder(messages.getString("startupFile"));

		//Add titled etched border
		TitledBorder orderByTitleWithEtchedBorderLeft =
			BorderFactory.createTitledBorder(
				messages.getString("startupOrderby")); //"Startup Orderby");
		TitledBorder categoryTitleWithEtchedBorderLeft =
			BorderFactory.createTitledBorder(
				messages.getString("startupCategory")); //"Startup Category");

		JPanel startupPanel1 = new JPanel();
		startupPanel1.setLayout(new BoxLayout(startupPanel1, BoxLayout.Y_AXIS));
		startupPanel1.setBorder(etchTitledBorder3);

		JPanel startupPanel = new JPanel();
		startupPanel.setBorder(BorderFactory.createEtchedBorder());
		startupPanel.setLayout(new BoxLayout(startupPanel, BoxLayout.Y_AXIS));

		this.startupGroup = new ButtonGroup();

		this.noFileRadio =
			new JRadioButton(messages.getString("openNothingMsg")); //"The window will be open with nothing");
		this.noFileRadio.setActionCommand("No File Open");
		this.noFileRadio.addActionListener(
			new OptionsActionListener(this, this, "No File Open"));
		// Starting choice. loadSettings selects one of the three radios from STARTUP FILE OPTION.
		this.noFileRadio.setSelected(true);
		this.startupGroup.add(this.noFileRadio);
		startupPanel1.add(this.noFileRadio);

		this.lastFileRadio =
			new JRadioButton(messages.getString("openLastMsg"));
		this.lastFileRadio.setAlignmentX(0.0f);
		this.lastFileRadio.setActionCommand("Last Data File");
		this.lastFileRadio.addActionListener(
			new OptionsActionListener(this, this, "Last Data File"));
		this.startupGroup.add(this.lastFileRadio);
		startupPanel1.add(this.lastFileRadio);

		this.specificFileRadio =
			new JRadioButton(messages.getString("openFileMsg")); //"Open the following data file");
		this.specificFileRadio.setAlignmentX(0.0f);
		this.specificFileRadio.setActionCommand("Specific File");
		this.specificFileRadio.addActionListener(
			new OptionsActionListener(this, this, "Specific File"));
		this.startupGroup.add(this.specificFileRadio);
		startupPanel1.add(this.specificFileRadio);

		// Starts enabled. loadSettings disables it and the startup path field when the option is
		// "Last Data File" or "No File Open".
		this.chooseStartupButton =
			new JButton(messages.getString("chooseStartupFile"));
		this.chooseStartupButton.addActionListener(
			new OptionsActionListener(this, this, "Choose Startup File"));
		this.startupFileField = new JTextField();
		startupFileField.setMaximumSize(new Dimension(400, 25));

		JPanel panel3 = new JPanel();
		panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
		panel3.add(Box.createRigidArea(new Dimension(20, 0)));
		panel3.add(this.startupFileField);
		panel3.add(Box.createRigidArea(new Dimension(20, 0)));
		panel3.add(this.chooseStartupButton);
		panel3.setAlignmentX(0.0f);
		startupPanel1.add(panel3);

		startupPanel.setBorder(compoundBorder);

		// Loads the column labels into the order by combo box
		this.orderByCombo = new JComboBox();
		// Index 0 is the "<None>" sentinel. loadSettings leaves it selected when the stored
		// STARTUP ORDERBY text matches no item.
		this.orderByCombo.addItem("<None>");
		this.orderByCombo.setSelectedIndex(0);
		this.orderByCombo.setSize(30, 30);

		// Reads columnLabels indices 1 through 6, so that array must have at least seven entries.
		this.orderByCombo.addItem(AppStartup.columnLabels[1]);
		this.orderByCombo.addItem(AppStartup.columnLabels[2]);
		this.orderByCombo.addItem(AppStartup.columnLabels[3]);
		this.orderByCombo.addItem(AppStartup.columnLabels[4]);
		this.orderByCombo.addItem(AppStartup.columnLabels[5]);
		this.orderByCombo.addItem(AppStartup.columnLabels[6]);
		//create panel for the order by setting
		JPanel orderbyPanel = new JPanel();
		orderbyPanel.setLayout(new BoxLayout(orderbyPanel, BoxLayout.X_AXIS));
		JLabel orderByLabel = new JLabel(messages.getString("orderBy"));
		orderbyPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		orderbyPanel.add(orderByLabel);
		orderbyPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		orderbyPanel.add(this.orderByCombo);
		orderbyPanel.setBorder(orderByTitleWithEtchedBorderLeft);
		orderByCombo.setMaximumSize(new Dimension(400, 25));
		orderbyPanel.setAlignmentX(0.0f);

		// Loads the category list into the combo box
		this.categoryCombo = new JComboBox();
		// "All" takes index 0 and is the STARTUP CATEGORY fallback in loadSettings.
		this.categoryCombo.addItem("All");
		this.categoryCombo.setSelectedIndex(0);
		this.categoryCombo.setSize(30, 30);

		// Items are cast to String, so every entry of categoryNames must be a String. "Unfiled" is
		// left out; with categories [Unfiled, Work, Home] the combo holds All, Work, Home.
		for (i = 0; i < AppStartup.categoryNames.size(); i++)
			if (!((String) AppStartup.categoryNames.elementAt(i)).equals("Unfiled"))
				this.categoryCombo.addItem(
					AppStartup.categoryNames.elementAt(i));

		//create panel for the category setting
		JPanel categoryPanel = new JPanel();
		categoryPanel.setLayout(
			new BoxLayout(categoryPanel, BoxLayout.X_AXIS));
		JLabel categoryLabel =
			new JLabel(
				PasswordFileManager.removeMnemonic(messages.getString("category")));
		categoryPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		categoryPanel.add(categoryLabel);
		categoryPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		categoryPanel.add(this.categoryCombo);
		categoryPanel.setBorder(categoryTitleWithEtchedBorderLeft);
		categoryCombo.setMaximumSize(new Dimension(400, 25));
		categoryPanel.setAlignmentX(0.0f);

		startupPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		startupPanel.add(startupPanel1);

		startupPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		startupPanel.add(orderbyPanel);
		startupPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		startupPanel.add(categoryPanel);
		//.........................................................................................
		//Backup Panel Creation
		this.backupGroup = new ButtonGroup();

		this.noBackupRadio = new JRadioButton(messages.getString("noBackup")); //"Don't take backup");
		this.noBackupRadio.setActionCommand("No Backup");
		this.noBackupRadio.setToolTipText(
			messages.getString("noBackupTip"));
		// Starting choice. loadSettings selects "Take Backup" only when BACKUP OPTION is exactly
		// that string.
		this.noBackupRadio.setSelected(true);
		this.noBackupRadio.setAlignmentX(0.0f);
		this.backupGroup.add(this.noBackupRadio);

		this.takeBackupRadio = new JRadioButton(messages.getString("takeBackup2")); //"Take backup every time the data is saved");
		this.takeBackupRadio.setActionCommand("Take Backup");
		this.takeBackupRadio.setToolTipText(
			messages.getString("takeBackup2Tip"));
		this.takeBackupRadio.setAlignmentX(0.0f);
		this.backupGroup.add(this.takeBackupRadio);

		this.takeBackupRadio.setMaximumSize(new Dimension(400, 25));
		//.........................................................................
		// Directory panel for the backup directory option
		String tipBuf =
			messages.getString("backupDirectoryTip");

		TitledBorder backupDirectoryBorder =
			BorderFactory.createTitledBorder(
				messages.getString("backupDirectory"));

		JButton dirButton =
			new JButton(messages.getString("chooseBackupDirectory"));
		dirButton.addActionListener(
			new OptionsActionListener(this, this, "Choose Backup Directory"));
		// The local button is also stored in the field so loadSettings can enable or disable it.
		this.chooseBackupButton = dirButton;

		JTextField dirField = new JTextField();
		dirField.setToolTipText(tipBuf);
		// Kept in a field so loadSettings can fill it from BACKUP DIRECTORY.
		this.backupDirField = dirField;
		dirField.setMaximumSize(new Dimension(400, 25));

		JPanel backupPanel = new JPanel();
		backupPanel.setLayout(new BoxLayout(backupPanel, BoxLayout.Y_AXIS));
		backupPanel.add(dirField);
		backupPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		backupPanel.add(dirButton);
		backupPanel.setAlignmentX(0.0f);
		backupPanel.setBorder(backupDirectoryBorder);
		backupPanel.setToolTipText(tipBuf);
		//.........................................................................
		//create a titledborder for backup Options
		TitledBorder backupOptionBorder =
			BorderFactory.createTitledBorder(
				messages.getString("backupOption2")); //"Backup Options");
		//create panel for opt1
		JPanel backupOptionPanel = new JPanel();
		JLabel label7 =
			new JLabel(messages.getString("whenSaveButtonClicked")); //"When Save button is clicked");
		backupOptionPanel.setLayout(
			new BoxLayout(backupOptionPanel, BoxLayout.Y_AXIS));
		backupOptionPanel.setBorder(backupOptionBorder);
		backupOptionPanel.add(this.noBackupRadio);
		backupOptionPanel.add(this.takeBackupRadio);

		//.......................................................
		TitledBorder backupOption1Border =
			BorderFactory.createTitledBorder(
				messages.getString("backupOption1"));

		//create a buttonGroup to hold the option as radio button
		ButtonGroup backupOptionGroup = new ButtonGroup();
		// Lives in its own one-button group and is always selected. It is local, so no other
		// method here reads its state.
		JRadioButton takeBackupOnceRadio =
			new JRadioButton(messages.getString("takeBackup1"));
		takeBackupOnceRadio.setToolTipText(messages.getString("takeBackup1Tip"));
		backupOptionGroup.add(takeBackupOnceRadio);
		takeBackupOnceRadio.setMaximumSize(new Dimension(400, 25));
		takeBackupOnceRadio.setSelected(true);

		//create panel for radiobutton
		JPanel backupOption1Panel = new JPanel();
		backupOption1Panel.setLayout(
			new BoxLayout(backupOption1Panel, BoxLayout.Y_AXIS));
		backupOption1Panel.setBorder(backupOption1Border);
		backupOption1Panel.add(takeBackupOnceRadio);
		//.........................................................
		//add all components to the backup pane
		JPanel backup = new JPanel();
		backup.setLayout(new BoxLayout(backup, BoxLayout.Y_AXIS));
		backup.add(Box.createRigidArea(new Dimension(0, 20)));
		backup.add(backupOption1Panel);
		backup.add(Box.createRigidArea(new Dimension(0, 20)));
		backup.add(backupOptionPanel);
		backup.add(Box.createRigidArea(new Dimension(0, 20)));
		backup.add(backupPanel);
		backup.setBorder(compoundBorder);

		//.........................................................................
		// Load initial settings into various components
		this.loadSettings();

		//create icons for use a tabs
		ImageIcon generalIcon =
			new ImageIcon(this.getClass().getResource("/images/gui/General16.gif"));
		ImageIcon columnIcon =
			new ImageIcon(this.getClass().getResource("/images/gui/ColumnSettings16.gif"));
		ImageIcon securityIcon =
			new ImageIcon(this.getClass().getResource("/images/gui/Security16.gif"));
		ImageIcon clipboardIcon = new ImageIcon(this.getClass().getResource("/images/gui/ClipBoard16.gif"));
		ImageIcon browserIcon =
				new ImageIcon(this.getClass().getResource("/images/gui/Web16.gif"));
		ImageIcon startupIcon =
			new ImageIcon(this.getClass().getResource("/images/gui/Startup16.gif"));
		ImageIcon backupIcon =
			new ImageIcon(this.getClass().getResource("/images/gui/Backup16.gif"));

		//assemble all components into main tab dialog panels
		JTabbedPane tabbedPane =
			new JTabbedPane();
		// The icon goes before the panel and the tooltip after it. Each tab reuses its title as
		// its tooltip.
		tabbedPane.addTab(messages.getString("general"), generalIcon, generalPanel,
				messages.getString("general"));
		tabbedPane.addTab(messages.getString("columnSettings"), columnIcon, columnPanel,
				messages.getString("columnSettings"));
		tabbedPane.addTab(messages.getString("security"), securityIcon, securityPanel,
				messages.getString("security"));
		tabbedPane.addTab(messages.getString("clipboard"), clipboardIcon, clipboardOptionsPanel,
				messages.getString("clipboard"));
		tabbedPane
			.addTab(messages.getString("browser"), browserIcon, browserPanel,
				messages.getString("browser"));
		tabbedPane.addTab(messages.getString("startup"), startupIcon, startupPanel,
				messages.getString("startup"));
		tabbedPane.addTab(messages.getString("backup"), backupIcon, backup,
				messages.getString("backup"));

		rootPanel.add(tabbedPane);
		// The Save/Cancel row sits below the tabs in the vertical root box.
		rootPanel.add(buttonPanel1);
		
		cp.add(rootPanel);
		this.setTitle(PasswordFileManager.removeMnemonic(messages.getString("option")));

		// Closing the window from its frame is handled by WindowCloseListener, which is given this
		// dialog.
		this.addWindowListener(new WindowCloseListener(this, this));
		// pack sizes the window from getPreferredSize, so the fixed 400×180 override decides the
		// final size rather than the earlier setSize call.
		this.pack();
		// Places the dialog at the screen's top-left corner.
		this.setLocation(0, 0);
	}

	public OptionsDialog(DataManagerFrame owner) {
		// Only hands the owner to JDialog. buildUI must be called before the dialog is usable.
		super(owner);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// A fixed preference that ignores the contents. Tabs larger than 400×180 depend on their
		// own scrolling or clipping.
		return new Dimension(400,180);
	}

	//--------------------------------------------
	//loads the file containing user setings
	//--------------------------------------------
	private void loadSettings() {

		// Each call opens the ini afresh, so it reflects whatever is stored at that moment.
		String appfile = AppStartup.appDataPath + ".passwordmanager.ini";

		IniFile ini = new IniFile(appfile);

		// fall back to 30 when the ini value is broken
		int initialInactiveTimeOut = 0;
		try{			
		// A non-numeric value such as "abc" throws, and the catch uses 30. An in-range value such
		// as 45 is used as is.
		initialInactiveTimeOut = Integer.parseInt(ini.getValue("DATA MANAGER", "INACTIVE TIMEOUT", "30"));
		}catch(Exception e){
			initialInactiveTimeOut = 30;
		}
		// The slider model keeps its value within 5–60, so a stored 2 shows as 5 and a stored 90
		// shows as 60.
		this.timeoutSlider.setValue(initialInactiveTimeOut);

		//set the double-click to default(First word = "Edit attribute") or the user preference(second word - "View attribute")
		String doubleClickWord =
			ini.getValue("DATA MANAGER", "DOUBLE CLICK ACTION", messages.getString("editRecord")); //"Edit Record");
		// No break: every equal item is selected in turn, so the last match wins. If nothing
		// matches, for example text saved in another language, the first item stays selected.
		for (int row = 0; row < this.doubleClickCombo.getItemCount(); row++) {
			if (this.doubleClickCombo.getItemAt(row).equals(doubleClickWord))
				this.doubleClickCombo.setSelectedIndex(row);
		}

		//select the language currently in use
		for (int row = 0; row < this.languageCombo.getItemCount(); row++) {
			// The current language is found by comparing each item with the bundle's
			// "longLanguage" text, not with the ini. If nothing matches, the selection stays on
			// "English".
			if (!this
				.languageCombo
				.getItemAt(row)
				.equals(messages.getString("longLanguage")))
				continue;
			this.languageCombo.setSelectedIndex(row);
		}

		//set the look & feel
		LookAndFeelEntry entry = null;
		String lafClassName =  ini.getValue("DATA MANAGER", "LAF_CLASS", "todo");
		String lafName = ini.getValue("DATA MANAGER", "LAF_NAME", "todo");
		
		//try to find look and feel class name
		entry = LookAndFeelManager.getInstance().findByClassName(lafClassName);
		
		if (entry == null)
		{
			entry = LookAndFeelManager.getInstance().findByName(lafName);
		}
		
		if (entry == null)
		{
			entry = null;
		}
		
		// On Windows only, a still-unmatched look and feel falls back to a fixed named entry. On
		// other systems a null entry is passed to the combo.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
		{
			if (entry == null)
			{
				entry = LookAndFeelManager.getInstance().findByName("Kunststoff");
			}
		}

		this.lookAndFeelCombo.setSelectedItem(entry);
				
		//set the Use text to the toolbar
		String toolBarValue = ini.getValue("DATA MANAGER", "SHOW_TOOLBAR_TEXT", "FALSE");
		// Case-sensitive comparison: only "TRUE" turns the checkbox on, so "true" leaves it off.
		if (toolBarValue.equals("TRUE"))
		{
			this.toolBarLabelCheck.setSelected(true);
		}

		//Mask column2 data
		String column2Value = ini.getValue("DATA MANAGER", "MASK COLUMN2", "FALSE");
		if (column2Value.equals("TRUE"))
			this.showPasswordTableCheck.setSelected(true);

		//Clipboard checkbox
		String clearClipboardValue = ini.getValue("DATA MANAGER", "CLEAR CLIPBOARD", "FALSE");

		// Only turns the checkbox on. It stays off when the value is anything else.
		if (clearClipboardValue.equals("TRUE"))
			this.clearClipboardCheck.setSelected(true);

		String showPasswordInTableValue = ini.getValue("DATA MANAGER", "MASK COLUMN2", "FALSE");

		if (showPasswordInTableValue.equals("TRUE"))
			this.showPasswordTableCheck.setSelected(true);

		String showPasswordInRecordValue = ini.getValue("DATA MANAGER", "MASK COLUMN2_IN_VIEW", "FALSE");

		// MASK COLUMN2_IN_VIEW controls the record-view checkbox, separately from the MASK COLUMN2
		// table setting.
		if (showPasswordInRecordValue.equals("TRUE"))
			this.showPasswordRecordCheck.setSelected(true);

		String clipboardOption = ini.getValue("DATA MANAGER", "ON URL LAUNCH", "Copy Nothing");

		// "Copy UserId" and "Copy Password" select their radios. Any other value, including a
		// missing key, selects Copy Nothing.
		if (clipboardOption.equals("Copy UserId"))
			this.copyUserIdRadio.setSelected(true);
		else if (clipboardOption.equals("Copy Password"))
			this.copyPasswordRadio.setSelected(true);
		else
			this.copyNothingRadio.setSelected(true);

		// Browser setting
		String useDefaultBrowser = ini.getValue("DATA MANAGER", "DEFAULT BROWSER", "TRUE");

		// Only "TRUE", which is also the fallback, selects the default-browser radio. Every other
		// value selects the specific-browser radio.
		if (useDefaultBrowser.equals("TRUE"))
			this.useDefaultBrowserRadio.setSelected(true);
		else
			this.selectBrowserRadio.setSelected(true);

		this.browserField.setText(
			ini.getValue("DATA MANAGER", "WEB BROWSER", ""));

		// Enabling tests for the exact string "FALSE". The field and browse button are enabled
		// only then, and are disabled for "TRUE" or any other text.
		if ("FALSE".equals(useDefaultBrowser)) {
			this.browseButton.setEnabled(true);
			browserField.setEnabled(true);
		} else {
			this.browseButton.setEnabled(false);
			browserField.setEnabled(false);
		}

		//startup
		String startupOption = ini.getValue("DATA MANAGER", "STARTUP FILE OPTION", "No File Open");

		// Unknown values fall through to "No File Open", as in the clipboard choice above.
		if (startupOption.equals("Specific File"))
			this.specificFileRadio.setSelected(true);
		else if (startupOption.equals("Last Data File"))
			this.lastFileRadio.setSelected(true);
		else
			this.noFileRadio.setSelected(true);

		// configure the file according to ini
		this.startupFileField.setText(ini.getValue("DATA MANAGER", "STARTUP FILE", ""));

		// set efective if activated
		if ("Specific File".equals(startupOption)) {
			this.chooseStartupButton.setEnabled(true);
			this.startupFileField.setEnabled(true);
		} else if ("Last Data File".equals(startupOption)
			|| "No File Open".equals(startupOption)) {
			this.chooseStartupButton.setEnabled(false);
			this.startupFileField.setEnabled(false);
		}
		
		//set the order checked to that specified
		
		String value = ini.getValue("DATA MANAGER", "STARTUP ORDERBY", "<None>");
		// Matches the stored text against "<None>" and the six column labels. With no match, index
		// 0 ("<None>") stays selected.
		for (int i = 0; i < this.orderByCombo.getItemCount(); i++)
		{
			if (this.orderByCombo.getItemAt(i).equals(value))
			{
				this.orderByCombo.setSelectedIndex(i);
			}
		}
		
		//set the category checked to that from the preference - attach on category list if non-existent
		value = ini.getValue("DATA MANAGER", "STARTUP CATEGORY", "All");
		boolean found = false;
		// "Unfiled" was left out of the combo in buildUI, so a stored "Unfiled" finds no row here.
		for (int row = 0; row < this.categoryCombo.getItemCount(); row++) {
			if (!this.categoryCombo.getItemAt(row).equals(value))
			continue;
			this.categoryCombo.setSelectedIndex(row);
			found = true;
		}
		//add the stored category when it is not in the list
		if (found == false && !value.equals("All")) {
			this.categoryCombo.addItem(value);
			this.categoryCombo.setSelectedIndex(
				this.categoryCombo.getItemCount() - 1);
		}

		//backup
		String backupOption = ini.getValue("DATA MANAGER", "BACKUP OPTION", "No Backup");

		// Only the exact "Take Backup" selects that radio. Anything else selects No Backup.
		if (backupOption.equals("Take Backup"))
			this.takeBackupRadio.setSelected(true);
		else
			this.noBackupRadio.setSelected(true);

		this.backupDirField.setText(
			ini.getValue("DATA MANAGER", "BACKUP DIRECTORY", ""));

		// For either known backup option, the directory field and its chooser button are enabled.
		if ("Take Backup".equals(backupOption)) {
			this.chooseBackupButton.setEnabled(true);
			this.backupDirField.setEnabled(true);
		} else if ("No Backup".equals(backupOption)) {
			this.chooseBackupButton.setEnabled(true);
			this.backupDirField.setEnabled(true);
		}
	}

	//--------------------------------------------------------------
	private static Object[][] defaultColumnData() {

		// Builds a 16×2 table. Rows 0–5 hold the fixed columns and rows 6–15 the ten attributes;
		// column 0 is the name and column 1 the default value.
		int i;
		String columnNames[] = new String[15 + 1];

		String rowData[][] = new String[15 + 1][2];

		String appfile = AppStartup.appDataPath + ".passwordmanager.ini";
		IniFile ini = null;
		ini = new IniFile(appfile);

		// Columns 0 to 5 - the fixed columns
		for (i = 0; i <= 5; i++) {
			// The name is stored under "COLUMN0" to "COLUMN5", with AppStartup.columnNames shifted
			// by one as the fallback. For example, row 2 falls back to columnNames[3].
			columnNames[i] = ini.getValue("DATA MANAGER", "COLUMN" + i, AppStartup.columnNames[i + 1]);
			rowData[i][0] = columnNames[i];
			rowData[i][1] = ini.getValue("DATA MANAGER", "COLUMN" + i + " Default", "");
			if (i == 3)
				rowData[i][1] = ini.getValue("DATA MANAGER", "COLUMN" + i + " Default", "http://");
			if (i == 4)
				rowData[i][1] = ini.getValue("DATA MANAGER", "COLUMN" + i + " Default", "");
		}
		// Columns 6 to 15 - the application attributes
		for (i = 6; i <= 15; i++) {
			// For row i, both the key and the fallback name are attributeNames[i-6]. Row 9, for
			// example, reads attributeNames[3], so that array needs at least ten entries.
			columnNames[i] = ini.getValue("DATA MANAGER", AppStartup.attributeNames[i-6], AppStartup.attributeNames[i-6]);
			rowData[i][0] = columnNames[i];
			// The default is stored under the attribute name followed by " Default", with an empty
			// fallback.
			rowData[i][1] = ini.getValue("DATA MANAGER", AppStartup.attributeNames[i-6] + " Default", "");
		}
		// The String[][] is returned as Object[][] and passed straight to the JTable constructor
		// in buildUI.
		return rowData;
	}

	//--------------------------------------------------------------
	// switches the messages to the chosen language, stores it and refreshes the main frame
	static void changeLanguage(OptionsDialog dialog, String language) {
		// Compares the combo's display name with each known language and sets the matching Locale
		// on the shared Messages instance. For example, "Deutsch" selects Locale.GERMANY. A name
		// not listed leaves the locale unchanged.
		if (language.equals("ChineseBig5")) {
			dialog.messages.setLocale(new Locale("zhb5", "CN"));
		} else if (language.equals("ChineseGB")) {
			dialog.messages.setLocale(new Locale("zhgb", "CN"));
		} else if (language.equals("\u010cesky")) {
			dialog.messages.setLocale(new Locale("cz", "CZ"));
		} else if (language.equals("Dansk")) {
			dialog.messages.setLocale(new Locale("da", "DK"));
		} else if (language.equals("Deutsch")) {
			dialog.messages.setLocale(Locale.GERMANY);
		} else if (language.equals("English")) {
			// "English" maps to Locale.US, which matches the fixed first item buildUI puts in the
			// language combo.
			dialog.messages.setLocale(Locale.US);
		} else if (language.equals("Espa\u00f1ol")) {
			dialog.messages.setLocale(new Locale("es", "ES"));
		} else if (language.equals("Estonian")) {
			dialog.messages.setLocale(new Locale("et", "ET"));
		} else if (language.equals("Fran\u00e7ais")) {
			dialog.messages.setLocale(Locale.FRANCE);
		} else if (language.equals("Hungarian")) {
			dialog.messages.setLocale(new Locale("hu", "HU"));
		} else if (language.equals("\u05e2\u05d1\u05e8\u05d9\u05ea")) {
			dialog.messages.setLocale(new Locale("iw", "iW"));
		} else if (language.equals("Italiano")) {
			dialog.messages.setLocale(Locale.ITALY);
		} else if (language.equals("Japanese")) {
			dialog.messages.setLocale(new Locale("ja", "JP"));
		} else if (language.equals("Nederlands")) {
			dialog.messages.setLocale(new Locale("nl", "NL"));
		} else if (language.equals("Norsk")) {
			dialog.messages.setLocale(new Locale("no", "NO"));
		} else if (language.equals("Polski")) {
			dialog.messages.setLocale(new Locale("pl", "PL"));
		} else if (language.equals("Portugues")) {
			dialog.messages.setLocale(new Locale("pt", "PT"));
		} else if (language.equals("Portugu\u00eas do Brasil")) {
			dialog.messages.setLocale(new Locale("pt", "BR"));
		} else if (language.equals("Svenska")) {
			dialog.messages.setLocale(new Locale("sv", "SV"));
		} else if (language.equals("T\u00fcrk\u00e7e")) {
			dialog.messages.setLocale(new Locale("tr", "TR"));
		} else if (language.equals("\u0420\u0443\u0441\u0441\u043a\u0438\u0439")) {
			dialog.messages.setLocale(new Locale("ru", "RU"));
		} else if (language.equals("Slovensky")) {
			dialog.messages.setLocale(new Locale("sk", "SK"));
		} else if (language.equals("Czech")) {
			dialog.messages.setLocale(new Locale("cs", "CS"));
		}
		// The name is stored under LANGUAGE even when no branch matched, so the ini keeps the
		// display name exactly as chosen.
		IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
		ini.setValue("DATA MANAGER", "LANGUAGE", language);
		// The locale is set before these refresh calls, so the menu bar, toolbar labels, panel
		// labels, filter items and record count are refreshed after the switch. This needs
		// dialog.owner, which buildUI assigns.
		dialog.owner.menuBar.refresh();
		dialog.owner.toolBar.refreshButtonLabels();
		dialog.owner.mainPanel.refreshLabels();
		dialog.owner.mainPanel.reloadFilterItems();
		dialog.owner.mainPanel.updateRecordCount();
	}

	//--------------------------------------------------------------
	// restores the default column names and default values in the column table
	static void resetColumnDefaults(OptionsDialog dialog) {
		// Rows 0–5 get the built-in names from AppStartup.columnNames shifted by one, the same
		// fallbacks defaultColumnData uses, and their default values are cleared.
		for (int i = 0; i < 6; i++) {
			dialog.columnTable.setValueAt(AppStartup.columnNames[i + 1], i, 0);
			dialog.columnTable.setValueAt("", i, 1);
		}
		// Rows 6–15 get attributeNames[0] through [9] back as names, with empty defaults. This
		// needs the table to have 16 rows, as built by defaultColumnData.
		for (int i = 6; i < 16; i++) {
			dialog.columnTable.setValueAt(AppStartup.attributeNames[i - 6], i, 0);
			dialog.columnTable.setValueAt("", i, 1);
		}
		dialog.columnTable.setValueAt("http://", 3, 1);
		dialog.columnTable.setValueAt("{sysdate}", 4, 1);
	}
}
