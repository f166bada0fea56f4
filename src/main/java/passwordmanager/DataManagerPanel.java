/*
 * Builds the main record-browsing screen: a search and filter bar on top, a table of password
 * records with its id column hidden, an HTML preview beside it in a split pane, and a status bar
 * below. Buttons and combo boxes are wired to ActionCommandListener objects with fixed command
 * strings, and the popup items share the menu bar's Action objects. The on... handlers read the
 * selected table row, open dialogs, change the shared RecordTableModel, and set
 * AppStartup.needsSave and the status text. The selected row index and the current add/edit dialog
 * are kept in fields, so onRecordAdded and onRecordEdited depend on an earlier onAdd or onEdit.
 * Column labels, preview masking, dialog sizes and panel visibility come from the
 * .passwordmanager.ini file under AppStartup.appDataPath, which is read anew at each use.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLEditorKit;

import html.Element;

/**UI for the Data Manager*/
public final class DataManagerPanel extends
JPanel implements ActionListener, ChangeListener
{
    /**Combo box containing categories list*/
    protected JComboBox categoryCombo;

    /**Combo box containing column names list*/
    protected JComboBox orderByCombo;
    /**Combo box containing column names list*/
    protected JComboBox columnCombo;

    /**Button panel*/
    public JPanel                buttonPanel;

    /**Used to show the table of records*/
    protected JTable                  recordTable;

    /**Model for the recordTable*/
    protected RecordTableModel        recordModel;

    /**Find button*/
    private JButton                   findButton;

    /**Button for "Add Record"*/
    protected JButton                 addButton;

    /**Button for "View Record"*/
    protected JButton                 viewButton;

    /**Button for "Edit Record"*/
    protected JButton                 editButton;

    /**Button for "Delete Record"*/
    protected JButton                 deleteButton;

    /**Button for "Copy User Id"*/
    protected JButton                 copyUserIdButton;

    /**Button for "Copy Password"*/
    protected JButton                 copyPasswordButton;

    /**Button for "Copy URL"*/
    protected JButton                 copyUrlButton;

    /**Button for "Go URL"*/
    protected JButton                 goUrlButton;

    /**JLabel for "Search"*/
    private JLabel searchLabel;

    /**JLabel for "Category""*/
    private JLabel categoryLabel;

    /**JLabel for "Order by"*/
    private JLabel orderByLabel;

    /**JTextField for search query*/
    protected JTextField              searchField;

    /**Popup Menu*/
    protected JPopupMenu              contextMenu;

    /**The parent frame*/
    protected DataManagerFrame        frame;

    /**Editor box for Add and Edit record operations*/
    private RecordEditDialog recordDialog;

    /**Index of the currently selected record in the Table*/
    protected int                     selectedRow;

    /**Indent prefix for the column header labels*/
    private String                    labelIndent     = "        ";

    /**Prefix string for "Copy" menu items*/
    private String                    copyPrefix      = "Copy ";

    /**The category last chosen in the filter, "All" at first*/
    protected String                  lastCategory    = "All";

    /**String for "Add" popup menu */
    protected String                  addValue        = "Add";

    /**String for "Edit" popup menu*/
    protected String                  editValue       = "Edit";

    /**String for "Delete" popup menu*/
    protected String                  deleteValue     = "Delete";

    /**String for "View" popup menu*/
    protected String                  viewValue       = "View";

    /**String for popup menu */
    protected String                  copyUserIdKey       = "";

    /**String for popup menu */
    protected String                  copyPasswordKey     = "";

    /**String for popup menu */
    protected String                  copyUrlKey          = "";

    /**String for popup menu */
    protected String                  goUrlKey            = "";

    /**String for popup menu */
    private String                    copyRecordKey       = copyPrefix + "Record";

    /**"Add record" menu item*/
    JMenuItem addItem;

    /**Edit Record menu item*/
    JMenuItem editItem;

    /**Duplicate Record menu item*/
    JMenuItem duplicateItem;

    /**"Delete record" menu item*/
    JMenuItem deleteItem;

    /**"View record" menu item*/
    JMenuItem viewItem;

    /**Copy User Id menu item*/
    JMenuItem copyUserIdItem;

    /**Copy Password menu item*/
    JMenuItem copyPasswordItem;

    /**Copy Url menu item*/
    JMenuItem copyUrlItem;

    /**Copy Record menu item*/
    JMenuItem copyRecordItem;

    /**Go Url menu item*/
    JMenuItem goUrlItem;

    /**Bulk action menu*/
    JMenu bulkActionMenu;

    /**"Change Category" menu*/
    JMenu changeCategoryMenu;

    /**"Update UpdatedOn Value" menu item*/
    private JMenuItem updateUpdatedOnItem;

    /**Whether the inactivity timer was running*/
    boolean timerWasRunning;

    /**Messages strings used in the application*/
    Messages strings = Messages.getInstance();

    // Status bar components

    /**Status label*/
    private JLabel statusLabel;

    /**Total record label*/
    private JLabel recordCountLabel;

    /**Panel that displays the status labels*/
    protected JPanel statusBar;

    /**Detail panel*/
    protected JPanel detailPanel;

    /**JPanel that contains preview*/
    protected JPanel previewPanel;

    /**JPanel that contains the table of records*/
    private JPanel listPanel;

    /**Splitter between records panel and preview panel*/
    protected JSplitPane splitPane;

    /**Label for the "Account Name"*/
    private JLabel accountNameHeader;

    /**Label for the "User Id"*/
    private JLabel userIdHeader;

    /**Label for the "Password"*/
    private JLabel passwordHeader;

    /**Label for the "Url"*/
    private JLabel urlHeader;

    /**Label for the "Notes"*/
    private JLabel notesHeader;

    /**Label for the "Category"*/
    private JLabel categoryHeader;

    /**Label for the selected record "Account Name"*/
    private JLabel accountNameValue;

    /**Label for the selected record "User Id"*/
    private JLabel userIdValue;

    /**Label for the selected record "Password"*/
    private JLabel passwordValue;

    /**Label for the selected record "Url"*/
    private JLabel urlValue;

    /**Label for the selected record "Notes"*/
    private JLabel notesValue;

    /**Label for the selected record "Category"*/
    private JLabel categoryValue;

    /**Text field for the selected record "Account Name"*/
    private JTextField accountNameField;

    /**Text field for the selected record "User Id"*/
    private JTextField userIdField;

    /**Masked field for the selected record "Password"*/
    private JPasswordField passwordMaskField;

    /**Text field for the selected record "Password"*/
    private JTextField passwordField;

    /**Text field for the selected record "Url"*/
    private JTextField urlField;

    /**Text area for the selected record "Notes"*/
    private JTextArea notesArea;

    /**Text area for the selected record "Notes" (preview) */
    private JTextArea notesPreviewArea;

    /**Preview pane to display html text*/
    private JEditorPane previewPane;

    /**Scroll pane that contains the preview JEditorPane*/
    private JScrollPane previewScrollPane;

    /**The html editor used by the preview pane*/
    private HTMLEditorKit previewKit;

    /**The height for the text field */
    private int fieldHeight = 25;

    /**The width for the text field*/
    private int fieldWidth = 50;

    /**
     * Constructs the DataManagerPanel
     * @param frame The parent frame
     */
    public DataManagerPanel(DataManagerFrame frame)
    {
        // The frame is stored first because the popup menu items further down are built from
        // frame.menuBar's actions, so the frame's menu bar must already exist before this panel is
        // constructed.
        this.frame = frame;
        recordTable = new JTable();
        Color headerColor = new Color(255, 205, 12);
        Color rtableColor = new Color(128, 128, 128);
        Color rowColor = new Color(204, 204, 204);

        // Grid, selection and background colors come from the shared AppStartup settings rather
        // than the local colors declared just above.
        recordTable.setGridColor(AppStartup.tableGridColor);
        recordTable.setSelectionBackground(AppStartup.highlightColor);
        recordTable.setBackground(AppStartup.tableBackground);

        // Table selection changes go to a SelectionListener, key presses to a TableKeyListener and
        // mouse events to a MainTableMouseListener; each of them receives this panel.
        ListSelectionModel rowSM = recordTable.getSelectionModel();
        rowSM.addListSelectionListener(new SelectionListener(this));

        recordTable.addKeyListener(new TableKeyListener(this));

        recordTable.addMouseListener(new MainTableMouseListener(this));

        IniFile oIni;

        // The settings file is opened once for the constructor; its lookups all use the "DATA
        // MANAGER" section, and each getValue call passes a fallback string as its third argument.
        oIni = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

        // Each header label is labelIndent plus a configured column name. The ini key COLUMNn
        // pairs with AppStartup.columnNames[n + 1], so COLUMN0 falls back to columnNames[1] and
        // COLUMN5 falls back to columnNames[6]. TRAILING alignment puts the text at the end of the
        // label.
        accountNameHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN0",
                        AppStartup.columnNames[1]),
                        SwingConstants.TRAILING);
        userIdHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN1",
                        AppStartup.columnNames[2]),
                        SwingConstants.TRAILING);
        passwordHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN2",
                        AppStartup.columnNames[3]),
                        SwingConstants.TRAILING);
        urlHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN3",
                        AppStartup.columnNames[4]),
                        SwingConstants.TRAILING);
        notesHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN4",
                        AppStartup.columnNames[5]),
                        SwingConstants.TRAILING);
        categoryHeader = new JLabel(labelIndent
                + oIni.getValue("DATA MANAGER", "COLUMN5",
                        AppStartup.columnNames[6]),
                        SwingConstants.TRAILING);

        // Account name label/text field

        accountNameValue = new JLabel("");
        userIdValue = new JLabel("");
        passwordValue = new JLabel("");
        urlValue = new JLabel("");
        notesValue = new JLabel("");
        categoryValue = new JLabel("");

        // The editable fields mirror the value labels; passwordMaskField and passwordField both
        // exist so the password can be held masked or in plain text.
        accountNameField = new JTextField();
        userIdField = new JTextField();
        passwordMaskField = new JPasswordField();
        passwordField = new JTextField();
        urlField = new JTextField();

        // The notes editor is ten rows high and wraps at word boundaries instead of growing
        // sideways; its scroll pane always shows a vertical bar, so the layout does not jump when
        // the text grows.
        notesArea = new JTextArea();
        notesArea.setRows(10);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane notesAreaScrollPane = new JScrollPane(notesArea);

        notesAreaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The notes preview area does not wrap, so its scroll pane always shows a horizontal bar
        // for long lines.
        notesPreviewArea = new JTextArea();
        JScrollPane notesPreviewScrollPane = new JScrollPane(notesPreviewArea);

        notesPreviewScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // The preview is an HTML JEditorPane inside its own scroll pane; showPreview later
        // replaces its editor kit and its whole content for each selected record.
        previewPane = new JEditorPane();
        previewScrollPane = new JScrollPane();
        previewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        previewPane.setContentType("text/html");
        previewPane.setBackground(Color.decode("#d6d3d6"));

        // Setting up the editor kit is wrapped so that a failure only prints its message, and
        // construction goes on with the pane as it is.
        try
        {
            previewKit = new HTMLEditorKit();
            previewPane.setEditable(false);
            previewPane.setEditorKit(previewKit);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }

        // Adding the pane to the viewport makes it the scrolled view; a caret position of 0 keeps
        // the view at the top of the document.
        previewScrollPane.getViewport().add(previewPane);

        previewPane.setCaretPosition(0);

        buttonPanel = new JPanel();
        JPanel sPanel = new JPanel();
        // Toolbar icons are 24-pixel images loaded from the classpath. ImageIcon's URL constructor
        // does not accept the null that getResource returns for a missing path, so every image
        // named here must be packaged.
        ImageIcon deleteIcon = new ImageIcon(getClass().getResource("/images/gui/Delete24.gif"));
        ImageIcon copyIcon = new ImageIcon(getClass().getResource("/images/gui/Copy24.gif"));
        ImageIcon copyPasswordIcon = new ImageIcon(getClass().getResource("/images/gui/CopyPWD24.gif"));
        ImageIcon addIcon = new ImageIcon(getClass().getResource("/images/gui/Add24.gif"));
        ImageIcon editIcon = new ImageIcon(getClass().getResource("/images/gui/Edit24.gif"));
        ImageIcon viewIcon = new ImageIcon(getClass().getResource("/images/gui/View24.gif"));
        ImageIcon goUrlIcon = new ImageIcon(getClass().getResource("/images/gui/Web24.gif"));
        ImageIcon findIcon = new ImageIcon(getClass().getResource("/images/gui/Find16.gif"));
        // The logo is read by file path, relative to the working directory, not from the classpath
        // like the other icons.
        ImageIcon logoIcon = new ImageIcon("images/logo.gif");
        Color buttonColor;

        // Command keys are "Copy " or "Go " plus the configured column name; with COLUMN2 unset,
        // for example, the password key is "Copy " + columnNames[3]. The same strings are given to
        // the button listeners below and compared in copyField, so buttons and copyField agree on
        // the field even after a column is renamed in the ini.
        copyUserIdKey = copyPrefix + oIni.getValue("DATA MANAGER", "COLUMN1", AppStartup.columnNames[2]);
        copyPasswordKey = copyPrefix + oIni.getValue("DATA MANAGER", "COLUMN2", AppStartup.columnNames[3]);
        copyUrlKey = copyPrefix + oIni.getValue("DATA MANAGER", "COLUMN3", AppStartup.columnNames[4]);
        goUrlKey = "Go " + oIni.getValue("DATA MANAGER", "COLUMN3", AppStartup.columnNames[4]);

        // The buttons are created empty because refreshButtons sets their text and mnemonics, and
        // it uses every button it labels, so all of them must exist before it runs. copyUrlButton
        // gets its text from its key here and is not relabeled by refreshButtons.
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        viewButton = new JButton();
        copyUserIdButton = new JButton();
        copyPasswordButton = new JButton();
        copyUrlButton = new JButton(copyUrlKey);
        goUrlButton = new JButton();
        findButton = new JButton();

        refreshButtons();

        addButton.setIcon(addIcon);
        editButton.setIcon(editIcon);
        deleteButton.setIcon(deleteIcon);
        viewButton.setIcon(viewIcon);
        copyUserIdButton.setIcon(copyIcon);
        copyPasswordButton.setIcon(copyPasswordIcon);
        goUrlButton.setIcon(goUrlIcon);
        findButton.setIcon(findIcon);

        // Tooltips use the localized message passed through removeMnemonic, so they show the plain
        // label instead of the '$'-marked form that setButtonText parses.
        addButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("add"))));
        editButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("edit"))));
        deleteButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("delete"))));
        viewButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("view"))));
        copyUserIdButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("copyUserId"))));
        copyPasswordButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("copyPassword"))));
        goUrlButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("goUrl"))));
        findButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString("find")));

        JButton logoButton = new JButton(logoIcon);

        // The buttons share the table's stripe color as their background and paint no border. Each
        // gets a ButtonBorderHighlighter for mouse events, with its own number from 1 to 8.
        buttonColor = AppStartup.rowStripeColor;

        addButton.setBackground(buttonColor);
        editButton.setBackground(buttonColor);
        deleteButton.setBackground(buttonColor);
        viewButton.setBackground(buttonColor);
        copyUserIdButton.setBackground(buttonColor);
        copyPasswordButton.setBackground(buttonColor);
        copyUrlButton.setBackground(buttonColor);
        goUrlButton.setBackground(buttonColor);

        addButton.setBorderPainted(false);
        editButton.setBorderPainted(false);
        deleteButton.setBorderPainted(false);
        viewButton.setBorderPainted(false);
        copyUserIdButton.setBorderPainted(false);
        copyPasswordButton.setBorderPainted(false);
        copyUrlButton.setBorderPainted(false);
        goUrlButton.setBorderPainted(false);

        addButton.addMouseListener(new ButtonBorderHighlighter(this, 1));
        editButton.addMouseListener(new ButtonBorderHighlighter(this, 2));
        deleteButton.addMouseListener(new ButtonBorderHighlighter(this, 3));
        viewButton.addMouseListener(new ButtonBorderHighlighter(this, 8));
        copyUserIdButton.addMouseListener(new ButtonBorderHighlighter(this, 4));
        copyPasswordButton.addMouseListener(new ButtonBorderHighlighter(this, 5));
        goUrlButton.addMouseListener(new ButtonBorderHighlighter(this, 6));
        copyUrlButton.addMouseListener(new ButtonBorderHighlighter(this, 7));

        // Each button sends a fixed command string to ActionCommandListener: the
        // Add/Edit/Delete/View words, the copy and go keys computed above, or "FIND" for the
        // search button.
        addButton.addActionListener(new ActionCommandListener(this, addValue));
        editButton.addActionListener(new ActionCommandListener(this, editValue));

        deleteButton.addActionListener(new ActionCommandListener(this, deleteValue));
        viewButton.addActionListener(new ActionCommandListener(this, viewValue));
        copyPasswordButton.addActionListener(new ActionCommandListener(this, copyPasswordKey));
        copyUserIdButton.addActionListener(new ActionCommandListener(this, copyUserIdKey));
        copyUrlButton.addActionListener(new ActionCommandListener(this, copyUrlKey));
        goUrlButton.addActionListener(new ActionCommandListener(this, goUrlKey));
        findButton.addActionListener(new ActionCommandListener(this, "FIND"));

        // Create popup menu

        ImageIcon cAddIcon = new ImageIcon(getClass().getResource("/images/gui/Add16.gif"));
        ImageIcon cEditIcon = new ImageIcon(getClass().getResource("/images/gui/Edit16.gif"));
        ImageIcon cDuplicateIcon = new ImageIcon(getClass().getResource("/images/gui/DuplicateRecord16.gif"));
        ImageIcon cDeleteIcon = new ImageIcon(getClass().getResource("/images/gui/Delete16.gif"));
        ImageIcon cViewIcon = new ImageIcon(getClass().getResource("/images/gui/View16.gif"));
        ImageIcon cCopyIcon = new ImageIcon(getClass().getResource("/images/gui/Copy16.gif"));
        ImageIcon cCopyPasswordIcon = new ImageIcon(getClass().getResource("/images/gui/CopyPWD16.gif"));
        ImageIcon cCopyUrlIcon = new ImageIcon(getClass().getResource("/images/gui/CopyURL16.gif"));
        ImageIcon cCopyRecordIcon = new ImageIcon(getClass().getResource("/images/gui/CopyRecord16.gif"));
        ImageIcon cUrlIcon = new ImageIcon(getClass().getResource("/images/gui/Web16.gif"));

        // The popup items are built from the menu bar's Action objects, so they share those
        // actions' handlers and enabled state with the main menu. Their texts are then overwritten
        // by refreshMenuItems.
        addItem = new JMenuItem(frame.menuBar.addRecordAction);
        editItem = new JMenuItem(frame.menuBar.editRecordAction);
        duplicateItem = new JMenuItem(frame.menuBar.duplicateRecordAction);
        deleteItem = new JMenuItem(frame.menuBar.deleteRecordAction);
        viewItem = new JMenuItem(frame.menuBar.viewRecordAction);
        copyUserIdItem = new JMenuItem(frame.menuBar.copyUserIdAction);
        copyPasswordItem = new JMenuItem(frame.menuBar.copyPasswordAction);
        copyUrlItem = new JMenuItem(frame.menuBar.copyUrlAction);
        copyRecordItem = new JMenuItem(frame.menuBar.copyRecordAction);
        goUrlItem = new JMenuItem(frame.menuBar.launchUrlAction);
        bulkActionMenu = new JMenu();
        // The Change Category submenu starts empty. Registering this panel as its ChangeListener
        // makes stateChanged rebuild its items from the current category names whenever the menu's
        // state changes, such as when it is selected.
        changeCategoryMenu = new JMenu();
        changeCategoryMenu.addChangeListener(this);
        updateUpdatedOnItem = new JMenuItem(frame.menuBar.updateUpdatedOnAction);

        // The bulk-action submenu groups the category change and the UpdatedOn refresh, both of
        // which act on every selected row.
        bulkActionMenu.add(changeCategoryMenu);
        bulkActionMenu.add(updateUpdatedOnItem);

        addItem.setIcon(cAddIcon);
        editItem.setIcon(cEditIcon);
        duplicateItem.setIcon(cDuplicateIcon);
        deleteItem.setIcon(cDeleteIcon);
        viewItem.setIcon(cViewIcon);
        copyUserIdItem.setIcon(cCopyIcon);
        copyPasswordItem.setIcon(cCopyPasswordIcon);
        copyUrlItem.setIcon(cCopyUrlIcon);
        copyRecordItem.setIcon(cCopyRecordIcon);
        goUrlItem.setIcon(cUrlIcon);
        bulkActionMenu.setIcon(cUrlIcon);

        // This relabels each item created above and returns the same objects, so it must run only
        // after all of them exist.
        refreshMenuItems();

        // The popup is ordered as the record operations, then the copy operations, then URL launch
        // and bulk actions, with separators between the groups. It is added to the table as a
        // child component.
        contextMenu = new JPopupMenu("Menu");
        contextMenu.add(addItem);
        contextMenu.add(editItem);
        contextMenu.add(deleteItem);
        contextMenu.add(viewItem);
        contextMenu.add(duplicateItem);
        contextMenu.addSeparator();
        contextMenu.add(copyUserIdItem);
        contextMenu.add(copyPasswordItem);
        contextMenu.add(copyUrlItem);
        contextMenu.add(copyRecordItem);
        contextMenu.addSeparator();
        contextMenu.add(goUrlItem);
        contextMenu.add(bulkActionMenu);
        recordTable.add(contextMenu);

        // GridLayout(1, 3) has a nonzero row count, so Swing derives the column count from the
        // number of components. The seven buttons added here therefore end up as one row of seven
        // equal cells.
        buttonPanel.setLayout(new GridLayout(1, 3));
        buttonPanel.add(addButton);

        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);

        buttonPanel.add(viewButton);
        buttonPanel.add(copyUserIdButton);

        buttonPanel.add(copyPasswordButton);

        buttonPanel.add(goUrlButton);

        // The button strip is built but hidden; the same add, edit, delete, view and copy commands
        // stay reachable through the popup menu.
        buttonPanel.setVisible(false);
        categoryCombo = new JComboBox();

        // The localized "all" entry is appended to the shared AppStartup.categoryFilters list, and
        // element 0 of that list is shown as the combo's first item. reloadFilterItems later
        // writes the localized "all" text at index 0 itself.
        AppStartup.categoryFilters.addElement(strings.getString("all"));

        categoryCombo.addItem(AppStartup.categoryFilters.elementAt(0));

        categoryCombo.setSelectedIndex(0);

        orderByCombo = new JComboBox();

        // "<None>" sits at index 0; reloadFilterItems keeps this entry and rebuilds only the ones
        // after it.
        orderByCombo.addItem("<None>");

        orderByCombo.setSelectedIndex(0);
        // The ORDERBY listener is registered only after the first item is added and selected, so
        // building the combo does not send an ORDERBY command during construction. The CATEGORY
        // listener below follows the same order for the category combo.
        orderByCombo.addActionListener(new ActionCommandListener(this, "ORDERBY"));
        orderByCombo.setSize(30, 30);

        // The column combo starts with just the localized "allColumns" entry; reloadFilterItems
        // adds the six column names.
        columnCombo = new JComboBox();
        columnCombo.addItem(strings.getString("allColumns"));
        columnCombo.setSelectedIndex(0);
        categoryCombo.addActionListener(new ActionCommandListener(this, "CATEGORY"));

        // The alignment value 0 is SwingConstants.CENTER.
        searchLabel = new JLabel(strings.getString("search"), 0);

        JLabel empty03Label = new JLabel(" ", SwingConstants.RIGHT);
        categoryLabel = new JLabel(PasswordFileManager.removeMnemonic(strings.getString(("category"))), SwingConstants.RIGHT);
        orderByLabel = new JLabel(strings.getString(("orderBy")), SwingConstants.RIGHT);

        // Pressing Enter in a JTextField fires its ActionEvent, so Enter here sends the "SEARCH"
        // command.
        searchField = new JTextField();
        searchField.addActionListener(new ActionCommandListener(this, "SEARCH"));

        // The three combos start at 150x25 but have an unbounded maximum, so the horizontal
        // BoxLayout of the search bar can stretch them to share extra width.
        columnCombo.setMinimumSize(new Dimension(150, 25));
        columnCombo.setPreferredSize(new Dimension(150, 25));
        columnCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

        orderByCombo.setMinimumSize(new Dimension(150, 25));
        orderByCombo.setPreferredSize(new Dimension(150, 25));
        orderByCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

        categoryCombo.setMinimumSize(new Dimension(150, 25));
        categoryCombo.setPreferredSize(new Dimension(150, 25));
        categoryCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

        addButton.setEnabled(true);

        // The search bar lays out left to right: the search label, field, column combo and find
        // button, a 5-pixel gap, the order-by label and combo, another gap, then the category
        // label and combo.
        sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.X_AXIS));
        sPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        sPanel.add(searchLabel);
        sPanel.add(searchField);
        sPanel.add(columnCombo);
        sPanel.add(findButton);
        sPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        sPanel.add(orderByLabel);
        sPanel.add(orderByCombo);
        sPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        sPanel.add(this.categoryLabel);
        sPanel.add(categoryCombo);

        // Status bar components

        statusBar = new JPanel();
        statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.X_AXIS));

        statusLabel = new JLabel(strings.getString("ready"));
        // An unbounded maximum lets statusLabel take all spare width in the horizontal BoxLayout,
        // which pushes the record count and the spacer to the right edge.
        statusLabel.setMaximumSize( new Dimension( Short.MAX_VALUE, Short.MAX_VALUE ) );
        recordCountLabel = new JLabel();

        JLabel spacer = new JLabel("  ");

        // updateRecordCount reads AppStartup.statusText and AppStartup.recordList.size(), so the
        // record list must exist before this panel is built. The call also replaces the "ready"
        // text with whatever AppStartup.statusText holds.
        updateRecordCount();
        statusBar.add(statusLabel);
        statusBar.add(recordCountLabel);
        statusBar.add(spacer);

        // The record text fields are capped at 50x25 and prefer that size, so BoxLayout keeps them
        // small instead of stretching them.
        accountNameField.setMaximumSize(new Dimension(fieldWidth, fieldHeight));
        userIdField.setMaximumSize(new Dimension(fieldWidth, fieldHeight));
        passwordMaskField.setMaximumSize(new Dimension(fieldWidth, fieldHeight));
        passwordField.setMaximumSize(new Dimension(fieldWidth, fieldHeight));
        urlField.setMaximumSize(new Dimension(fieldWidth, fieldHeight));

        accountNameField.setPreferredSize(new java.awt.Dimension(fieldWidth, fieldHeight));
        userIdField.setPreferredSize(new java.awt.Dimension(fieldWidth, fieldHeight));
        passwordMaskField.setPreferredSize(new java.awt.Dimension(fieldWidth, fieldHeight));
        passwordField.setPreferredSize(new java.awt.Dimension(fieldWidth, fieldHeight));
        urlField.setPreferredSize(new java.awt.Dimension(fieldWidth, fieldHeight));

        listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        detailPanel = new JPanel();

        // Only the exact, case-sensitive value "TRUE" keeps the status bar. "true", "FALSE" or any
        // other text hides it.
        String viewStatusBar = oIni.getValue("DATA MANAGER", "VIEW_STATUSBAR", "TRUE");

        if (!viewStatusBar.equals("TRUE"))
            statusBar.setVisible(false);

        // Start of Preview Panel

        previewPanel = new JPanel();
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.X_AXIS));

        previewPanel.add(previewScrollPane);

        // BoxLayout ignores the BorderLayout.CENTER constraint, so the components stack top to
        // bottom in the order they are added, with the table's scroll pane above the button strip.
        listPanel.add(new JScrollPane(recordTable), BorderLayout.CENTER);
        // The button strip's maximum height is capped at its preferred height, so the vertical
        // BoxLayout gives it no extra height and leaves that to the table's scroll pane.
        buttonPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, buttonPanel.getPreferredSize().height));
        listPanel.add(buttonPanel);

        listPanel.add(previewPanel);

        // The split pane shows listPanel on the left and previewPanel on the right. A proportional
        // location of 0.7 asks for 70 percent of the width on the list side, and the divider is 10
        // pixels wide.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                listPanel,
                previewPanel);

        splitPane.setOneTouchExpandable(false);

        splitPane.setDividerLocation(0.7);
        splitPane.setDividerSize(10);
        previewPanel.setVisible(true);
        previewPanel.setVisible(true);

        // With VIEW_PREVIEW_PANEL set to exactly "TRUE" the preview stays visible with a 10-pixel
        // divider. Any other value hides the preview and sets the divider size to 0, so no bar is
        // left to drag.
        String viewPreviewPanel = oIni.getValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "TRUE");

        if (viewPreviewPanel.equals("TRUE"))
        {
            previewPanel.setVisible(true);
            splitPane.setDividerLocation(0.7);
            splitPane.setDividerSize(10);
        }
        else
        {
            previewPanel.setVisible(false);
            splitPane.setDividerSize(0);
        }

        // BorderLayout puts the status bar at the bottom and the search bar at the top. The split
        // pane goes in the center, which is where add places a component given without a
        // constraint.
        setLayout(new BorderLayout());

        add(statusBar, BorderLayout.SOUTH);

        add(sPanel, BorderLayout.NORTH);

        add(splitPane);

        // A fresh JTable has no rows, so nothing is selected here and showSelectedRecord returns
        // without touching recordModel, which is still null.
        this.showSelectedRecord();
    }

    /**Shows the data of the currently selected record*/
    public final void showSelectedRecord()
    {
        // Details are refreshed only when exactly one row is selected. With no row or several rows
        // selected, the previous labels, fields and preview stay unchanged. The index is kept in
        // selectedRow, which onRecordEdited later relies on.
        if (recordTable.getSelectedRowCount() == 1)
        {
            selectedRow = recordTable.getSelectedRow();

            // Only indexes from 0 to rowCount - 1 are read from the model.
            if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
            {
                if (recordTable.getSelectedRowCount() != 1)
                {
                    JOptionPane.showMessageDialog(frame,
                            strings.getString("multipleSelectionNotAllowedMsg"));
                }
                else
                {
                    // The table row index goes straight to recordModel.getRecord, so table row n
                    // shows model record n.
                    PasswordRecord record = recordModel.getRecord(selectedRow);

                    // The record's values fill both the read-only labels and the editable fields.
                    // The password is put into passwordField in plain text.
                    accountNameValue.setText(record.getAccountName());
                    userIdValue.setText(record.getUserId());
                    passwordValue.setText(record.getPassword());
                    urlValue.setText(record.getUrl());
                    categoryValue.setText(record.getCategory());
                    notesValue.setText(record.getNotes());

                    accountNameField.setText(record.getAccountName());
                    userIdField.setText(record.getUserId());

                    passwordField.setText(record.getPassword());
                    urlField.setText(record.getUrl());

                    notesArea.setText(record.getNotes());

                    // Hiding detailPanel and showing it again makes Swing revalidate and repaint
                    // it with the new values.
                    detailPanel.setVisible(false);
                    detailPanel.setVisible(true);

                    // Selecting a record makes previewPanel visible again, whatever
                    // VIEW_PREVIEW_PANEL said when the panel was built.
                    previewPanel.setVisible(true);

                    showPreview(record);
                }
            }
        }
    }

    /**
     * Shows the preview view pane on the right side of the recordTable
     * @param record The currently selected record
     */
    public final void showPreview(PasswordRecord record)
    {
        try
        {
            // A fresh HTMLEditorKit is installed on every call. setEditorKit also gives the pane a
            // new empty document from that kit, so the read at the end starts from a blank page
            // and a null record leaves the preview empty.
            HTMLEditorKit kit = new HTMLEditorKit();
            previewPane.setEditable(false);
            previewPane.setEditorKit(kit);

            // Create HTML table with property names and values

            BufferedReader br;

            if (record != null)
            {
                PasswordRecord rec = record;
                IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

                iniFile.getValue("DATA MANAGER", "MASK COLUMN2_IN_VIEW", "FALSE");

                String value;

                value = null;

                // The page is built as an Element tree: html holds head, with the title, and body,
                // and body holds one table. Its toString() is the HTML text handed to the kit at
                // the end.
                Element htmlElement = new Element("html");
                Element bodyElement = new Element("body");
                Element headElement = new Element("head");
                Element titleElement = new Element("title");

                titleElement.add("Password Manager");
                headElement.add(titleElement);
                htmlElement.add(headElement);
                htmlElement.add(bodyElement);

                Element tableElement = new Element("table",
                        "border=0 cellpadding=1 width=100%");

                bodyElement.add(tableElement);

                // Each of the six main columns is checked against the ini key
                // MASK_IN_VIEW_COLUMNn. Exactly "TRUE" shows "*****" instead of the value; any
                // other value or a missing key shows the real value. Labels come from
                // AppStartup.columnLabels[n + 1], so MASK_IN_VIEW_COLUMN0 governs the row labelled
                // columnLabels[1].
                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN0", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[1], "*****"));
                }
                else
                {
                    // The account name is trimmed before display, so getAccountName must not
                    // return null here. The other main columns are shown as returned.
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[1], rec.getAccountName().trim()));
                }

                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN1", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[2], "*****"));
                }
                else
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[2], rec.getUserId()));
                }

                // With MASK_IN_VIEW_COLUMN2=TRUE, for example, the row labelled columnLabels[3]
                // shows "*****" in place of the password.
                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN2", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[3], "*****"));
                }
                else
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[3], rec.getPassword()));
                }

                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN3", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[4], "*****"));
                }
                else
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[4], rec.getUrl()));
                }

                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN4", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[5], "*****"));
                }
                else
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[5], rec.getNotes()));
                }

                if (iniFile.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN5", "FALSE").equals("TRUE"))
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[6], "*****"));
                }
                else
                {
                    tableElement.add(ViewRecordDialog.makeRow(AppStartup.columnLabels[6], rec.getCategory()));
                }

                // The ten extra attributes follow, and a null attribute shows as an empty cell.
                // Each row label is looked up in the ini under the attribute's own name as key,
                // with that name as fallback. An entry keyed by attributeNames[0] therefore gives
                // the first attribute a custom label; without one, the name itself is shown.
                if ((value = rec.getAttribute1()) == null)
                    value = "";

                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[0], AppStartup.attributeNames[0]), value));

                if ((value = rec.getAttribute2()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[1], AppStartup.attributeNames[1]), value));

                if ((value = rec.getAttribute3()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[2], AppStartup.attributeNames[2]), value));

                if ((value = rec.getAttribute4()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[3], AppStartup.attributeNames[3]), value));

                if ((value = rec.getAttribute5()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[4], AppStartup.attributeNames[4]), value));

                if ((value = rec.getAttribute6()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[5], AppStartup.attributeNames[5]), value));

                if ((value = rec.getAttribute7()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[6], AppStartup.attributeNames[6]), value));

                if ((value = rec.getAttribute8()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[7], AppStartup.attributeNames[7]), value));

                if ((value = rec.getAttribute9()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[8], AppStartup.attributeNames[8]), value));

                // Unlike the other attributes, attribute10 is trimmed before display.
                if (rec.getAttribute10() != null)
                    value = rec.getAttribute10().trim();
                else
                    value = "";

                tableElement.add(ViewRecordDialog.makeRow(iniFile.getValue("DATA MANAGER",
                        AppStartup.attributeNames[9], AppStartup.attributeNames[9]), value));

                // The two date rows use fixed English labels and show an empty cell when a date is
                // null.
                if ((value = rec.getCreatedOn()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow("Created On", value));

                if ((value = rec.getUpdatedOn()) == null)
                    value = "";
                tableElement.add(ViewRecordDialog.makeRow("Updated On", value));

                br = new BufferedReader(new StringReader(htmlElement.toString()));
            }
            else
            {
                br = new BufferedReader(new StringReader(""));
            } // end of else

            // Reading at offset 0 inserts the parsed HTML into the pane's new document. Parse or
            // I/O errors go to the catch, which only prints the message; the layout steps below
            // still run.
            kit.read(br, previewPane.getDocument(), 0);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }

        // The panel is switched to a vertical BoxLayout with a 500x470 preferred size on each
        // call. Re-adding previewScrollPane moves it rather than duplicating it, because Swing
        // removes a component from its old parent before adding it. A caret position of 0 scrolls
        // the preview back to its top.
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.Y_AXIS));

        previewPanel.setPreferredSize(new Dimension(500, 470));
        previewScrollPane.getViewport().add(previewPane);
        previewPane.setCaretPosition(0);
        previewPanel.add(previewScrollPane);
    }

    /**Reloads the text of the search labels and the column header labels*/
    public final void refreshLabels()
    {
        // The search-bar labels are reloaded from the messages, and the ini is read again so the
        // headers show the current COLUMN0 to COLUMN5 values, falling back to columnNames[1] to
        // columnNames[6].
        searchLabel.setText(strings.getString("search"));
        orderByLabel.setText(strings.getString("orderBy"));
        categoryLabel.setText(PasswordFileManager.removeMnemonic(strings.getString("category")));

        IniFile oIni;
        oIni = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

        accountNameHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN0",
                AppStartup.columnNames[1]));
        userIdHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN1", AppStartup.columnNames[2]));
        passwordHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN2", AppStartup.columnNames[3]));
        urlHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN3", AppStartup.columnNames[4]));
        notesHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN4", AppStartup.columnNames[5]));
        categoryHeader.setText(oIni.getValue("DATA MANAGER", "COLUMN5", AppStartup.columnNames[6]));
    }

    /**Loads the text of the popup menu items*/
    public final void refreshMenuItems()
    {
        // Each message text may mark its mnemonic with '$'. setMenuItemText and setMenuText strip
        // the marker, set the mnemonic and return the same object, so these reassignments leave
        // the fields pointing at the items already in the popup.
        addItem = setMenuItemText(addItem, strings.getString("add"));
        editItem = setMenuItemText(editItem, strings.getString("edit"));
        duplicateItem = setMenuItemText(duplicateItem, strings.getString("duplicate"));
        deleteItem = setMenuItemText(deleteItem, strings.getString("delete"));
        viewItem = setMenuItemText(viewItem, strings.getString("view"));
        copyUserIdItem = setMenuItemText(copyUserIdItem, strings.getString("copyUserId"));
        copyPasswordItem = setMenuItemText(copyPasswordItem, strings.getString("copyPassword"));
        copyUrlItem = setMenuItemText(copyUrlItem, strings.getString("copyUrl"));
        copyRecordItem = setMenuItemText(copyRecordItem, strings.getString("copyRecord"));
        goUrlItem = setMenuItemText(goUrlItem, strings.getString("goUrl"));
        bulkActionMenu = setMenuText(bulkActionMenu, strings.getString("bulkAction"));
        changeCategoryMenu = setMenuText(changeCategoryMenu,
                strings.getString("changeCategory"));
        updateUpdatedOnItem = setMenuItemText(updateUpdatedOnItem,
                strings.getString("updateUpdatedOn"));
    }

    /**Loads the text and tooltips of the buttons*/
    public final void refreshButtons()
    {
        // The button texts go through setButtonText for '$' mnemonics. The find text has
        // removeMnemonic applied before that, so the find button gets no mnemonic from this path
        // unless a '$' is still left.
        addButton = setButtonText(addButton, strings.getString("add"));
        editButton = setButtonText(editButton, strings.getString("edit"));
        deleteButton = setButtonText(deleteButton, strings.getString("delete"));
        viewButton = setButtonText(viewButton, strings.getString("view"));
        copyUserIdButton = setButtonText(copyUserIdButton, strings.getString("copyUserId"));
        copyPasswordButton = setButtonText(copyPasswordButton,
                strings.getString("copyPassword"));
        goUrlButton = setButtonText(goUrlButton, strings.getString("goUrl"));
        findButton = setButtonText(findButton, PasswordFileManager.removeMnemonic(strings.getString("find")));

        // The tooltips are set again so that they follow the current language together with the
        // button texts.
        addButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("add"))));
        editButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("edit"))));
        deleteButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("delete"))));
        viewButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("view"))));
        copyUserIdButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("copyUserId"))));
        copyPasswordButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("copyPassword"))));
        goUrlButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString(("goUrl"))));
        findButton.setToolTipText(PasswordFileManager.removeMnemonic(strings.getString("find")));

    }

    /**Called after an "Add" record operation*/
    public final void onRecordAdded()
    {
        // Builds a new record from recordDialog's fields, so it must run while the dialog created
        // by onAdd is the current one. The record gets a new id from AppStartup.nextRowId, and its
        // created and updated dates are both set to the current time.
        PasswordRecord record = new PasswordRecord();
        record.setAccountName(recordDialog.getRecordName());
        record.setUserId(recordDialog.getUserId());
        record.setPassword(recordDialog.getPassword());
        record.setUrl(recordDialog.getUrl());
        record.setNotes(recordDialog.getNotes());
        record.setCategory(recordDialog.getCategory());
        record.setId(AppStartup.nextRowId());
        record.setCreatedOn(Util.currentDateText());
        record.setUpdatedOn(Util.currentDateText());
        Vector extendedProps = recordDialog.getAttributes();

        // Attributes are copied only if the dialog returned any. A non-empty vector must then hold
        // at least ten strings, read from indexes 0 to 9 into attribute1 to attribute10.
        if (extendedProps.size() != 0)
        {
            record.setAttribute1((String) extendedProps.elementAt(0));
            record.setAttribute2((String) extendedProps.elementAt(1));
            record.setAttribute3((String) extendedProps.elementAt(2));
            record.setAttribute4((String) extendedProps.elementAt(3));
            record.setAttribute5((String) extendedProps.elementAt(4));
            record.setAttribute6((String) extendedProps.elementAt(5));
            record.setAttribute7((String) extendedProps.elementAt(6));
            record.setAttribute8((String) extendedProps.elementAt(7));
            record.setAttribute9((String) extendedProps.elementAt(8));
            record.setAttribute10((String) extendedProps.elementAt(9));

        }

        // When no file has produced a model yet, a new empty RecordTableModel is installed on the
        // table so the first record has a model to go into.
        if (recordModel == null)
        {
            recordModel = new RecordTableModel();
            recordTable.setModel(recordModel);
            recordTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        }

        recordModel.addRecord(record);

        // needsSave marks the data as changed for the save logic.
        AppStartup.needsSave = true;
        // Column 0 is the Row Id column. It is removed from the view only while its header is
        // still "Row Id", so on later adds, when it is already gone, the first visible column is
        // left alone. removeColumn drops it from the table's column model only; the model keeps
        // the id data.
        TableColumn hiddenCol = null;
        hiddenCol = recordTable.getColumnModel().getColumn(0);
        String colName = (String) hiddenCol.getHeaderValue();

        if (colName.equals("Row Id"))
        {
            recordTable.removeColumn(hiddenCol);
        }
    }

    /**Called after an "Edit" record operation*/
    public final void onRecordEdited()
    {
        // Rebuilds the record from recordDialog, keeping the dialog's record id and creation date
        // and stamping the update date with the current time. It is stored at selectedRow, so
        // selectedRow must still be the row that onEdit opened the dialog for.
        PasswordRecord record = new PasswordRecord();
        record.setId(recordDialog.getRecordId());
        record.setAccountName(recordDialog.getRecordName());
        record.setUserId(recordDialog.getUserId());
        record.setPassword(recordDialog.getPassword());
        record.setUrl(recordDialog.getUrl());
        record.setNotes(recordDialog.getNotes());
        record.setCategory(recordDialog.getCategory());
        record.setCreatedOn(recordDialog.getCreatedOn());
        record.setUpdatedOn(Util.currentDateText());

        recordModel.setRecord(selectedRow, record);

        AppStartup.needsSave = true;
        // Attributes follow the same rule as in onRecordAdded: an empty vector leaves them unset,
        // and a non-empty one must have ten entries.
        Vector extendedProps = recordDialog.getAttributes();

        if (extendedProps.size() != 0)
        {
            record.setAttribute1((String) extendedProps.elementAt(0));
            record.setAttribute2((String) extendedProps.elementAt(1));
            record.setAttribute3((String) extendedProps.elementAt(2));
            record.setAttribute4((String) extendedProps.elementAt(3));
            record.setAttribute5((String) extendedProps.elementAt(4));
            record.setAttribute6((String) extendedProps.elementAt(5));
            record.setAttribute7((String) extendedProps.elementAt(6));
            record.setAttribute8((String) extendedProps.elementAt(7));
            record.setAttribute9((String) extendedProps.elementAt(8));
            record.setAttribute10((String) extendedProps.elementAt(9));
        }

        setStatusText("Record Modified.");
    }

    /**
     * The preferred size is fixed at 600x300 regardless of the children's sizes, and layouts size
     * this panel by it.
     */
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(600, 300);
    }

    /**
     * Opens a password manager file
     * @param fileName The path to the a password manager file
     * @param doLoad Unused
     * @param dateFormat Unused
     */
    public final void openDatabase(String fileName, boolean doLoad,
            String dateFormat)
    {
        // Records the current file name and loads the file into a new model through
        // PasswordFileManager. The Row Id column 0 is hidden from view and auto-save is switched
        // on. doLoad and dateFormat are not read.
        AppStartup.currentFileName = fileName;

        recordModel = PasswordFileManager.openDataFile(fileName);
        recordTable.setModel(recordModel);
        // sizeColumnsToFit adjusts the column widths to the table width for the new model before
        // the id column is hidden.
        recordTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        TableColumn hiddenCol = null;
        hiddenCol = recordTable.getColumnModel().getColumn(0);
        recordTable.removeColumn(hiddenCol);

        AppStartup.autoSaveEnabled = true;
    }

    /**
     * Selects the record with the given row index
     * @param selectedRow The index of the record in the table to be selected
     */
    public final void selectRow(int selectedRow)
    {
        // Selecting through the selection model notifies the table's SelectionListener. The table
        // then takes focus, and the details and preview are refreshed directly.
        ListSelectionModel rowSelectionModel = recordTable.getSelectionModel();

        rowSelectionModel.setSelectionInterval(selectedRow, selectedRow);

        recordTable.grabFocus();

        showSelectedRecord();
    }

    /**Re-selects the currently selected range of records*/
    private void restoreSelection()
    {
        // At least one row must be selected, since rows[0] is read. Its callers reach it only
        // after getSelectedRow returned a valid index.
        ListSelectionModel rowSelectionModel = recordTable.getSelectionModel();
        int[] rows = recordTable.getSelectedRows();
        // The first and last selected indexes define one contiguous range, so a selection of rows
        // 1 and 4 comes back as rows 1 to 4.
        int row = rows[0];
        int row1 = rows[rows.length - 1];

        // Selecting row 0 first makes the second call a real change of selection, unless the range
        // is row 0 alone, so selection listeners see the range again and the details are redrawn
        // for the changed records.
        rowSelectionModel.setSelectionInterval(0, 0);
        rowSelectionModel.setSelectionInterval(row, row1);

        recordTable.grabFocus();

        showSelectedRecord();
    }

    /**
     * Selects the record with the given row index and focuses on the record table
     * @param rowIndex The row index of the record to be selected
     * @param setFocus If true the record table gains focus*/
    public final void selectRowAndFocus(int rowIndex, boolean setFocus)
    {
        // Works like selectRow, but focus moves to the table only when setFocus is true; the
        // details and preview are refreshed either way.
        ListSelectionModel rowSelectionModel = recordTable.getSelectionModel();
        rowSelectionModel.setSelectionInterval(rowIndex, rowIndex);

        if (setFocus)
        {
            recordTable.grabFocus();
        }

        showSelectedRecord();
    }

    /**
     * Filters record by Category
     * @param filterValue The filter value
     * @param orderBy The name of the column the records are ordered by
     */
    public final void filterRecords(String filterValue, String orderBy)
    {
        // The combo shows a localized "all" label. It is turned back into the literal "All" before
        // PasswordFileManager builds the filtered, sorted model.
        if (filterValue.equals(strings.getString(("all"))))
        {
            filterValue = "All";
        }

        recordModel = PasswordFileManager.getRecordsSortedBy(filterValue, orderBy);
        recordTable.setModel(recordModel);
        recordTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        TableColumn hiddenCol = null;
        // Each new model brings the Row Id column back, so it is hidden again; then the first row
        // is selected so the preview shows a record from the new list.
        hiddenCol = recordTable.getColumnModel().getColumn(0);
        recordTable.removeColumn(hiddenCol);
        selectRow(0);
    }

    /**
     * Searches records by Category
     * @param filterValue The filter value
     * @param orderBy The name of the column the records are ordered by
     * @param searchString The search value
     * @param searchColumn The searched column
     */
    public final void searchRecords(String filterValue, String orderBy,
            String searchString, String searchColumn)
    {
        // The category is kept as the user saw it, so the not-found message shows the localized
        // label rather than the internal "All".
        String origCategory = filterValue;

        if (filterValue.equals(strings.getString(("all"))))
        {
            filterValue = "All";
        }

        RecordTableModel rTableModel;

        rTableModel = PasswordFileManager.searchRecords(filterValue, orderBy,
                searchString, searchColumn);

        // An empty result leaves the current model and selection as they were. A warning lists the
        // category, column and search text, each as "label = value" on its own line, then a blank
        // line and the not-found text. The status bar reports the miss and the method returns.
        if (rTableModel.getRowCount() == 0)
        {
            String message = PasswordFileManager.removeMnemonic(strings.getString(("category"))) + " = "
                    + origCategory + "\n"
                    + strings.getString("column") + " = "
                    + searchColumn + "\n"
                    + strings.getString("searchString") + " = "
                    + searchString + "\n\n"
                    + strings.getString("noRecordsFound");

            JOptionPane.showMessageDialog(frame,
                    message, strings.getString("applicationName"),
                    JOptionPane.WARNING_MESSAGE);

            setStatusText(strings.getString("noRecordsFound"));

            return;
        }

        // A non-empty result replaces the model and hides the id column. The status shows the hit
        // count followed by the localized text, e.g. "3 " plus the recordsFound message for three
        // matches.
        recordModel = rTableModel;
        recordTable.setModel(recordModel);
        recordTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        TableColumn hiddenCol = null;
        hiddenCol = recordTable.getColumnModel().getColumn(0);
        recordTable.removeColumn(hiddenCol);

        setStatusText(recordModel.getRowCount() + " " + strings.getString("recordsFound"));

        selectRow(0);
    }

    /**
     * Filters records by Category
     */
    public final void onCategoryChanged()
    {
        // The selected combo label is passed as it is to getRecordsByCategory; the table gets the
        // new model with its id column hidden, and the combos are then refilled.
        String filterValue = (String) categoryCombo.getSelectedItem();

        recordModel = PasswordFileManager.getRecordsByCategory(filterValue);
        recordTable.setModel(recordModel);
        recordTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        TableColumn hiddenCol = null;
        hiddenCol = recordTable.getColumnModel().getColumn(0);
        recordTable.removeColumn(hiddenCol);

        reloadFilterItems();
    }

    /**
     * Reloads the items of the category, order by and column combo boxes
     */
    public final void reloadFilterItems()
    {
        Vector filterItems = new Vector();
        int size;

        // When the category combo does not exist yet, a new one is created holding each entry of
        // AppStartup.categoryFilters in order, and it takes focus.
        if (categoryCombo == null)
        {
            categoryCombo = new JComboBox();

            for (int i = 0; i < AppStartup.categoryFilters.size(); i++)
            {
                categoryCombo.addItem(AppStartup.categoryFilters.elementAt(i));
            }

            categoryCombo.grabFocus();

        }
        else
        {
            // An existing combo is refilled only if it currently has items. Index 0 gets the
            // localized "all" text and index 1 the localized "editCategory" text, whatever
            // categoryFilters holds there; entries from index 2 on come from categoryFilters. With
            // five filters, the combo gets the two labels plus filters 2 to 4.
            if (categoryCombo.getItemCount() > 0)
            {
                // Clearing and refilling changes the selected item, which JComboBox reports to its
                // action listeners, so the "CATEGORY" listener can fire during this reload.
                categoryCombo.removeAllItems();

                for (int i = 0; i < AppStartup.categoryFilters.size(); i++)
                {
                    if (i == 0)
                    {
                        categoryCombo.addItem(strings.getString(("all")));
                    }
                    else if (i == 1)
                    {
                        categoryCombo.addItem(strings.getString("editCategory"));
                    }
                    else
                    {
                        categoryCombo.addItem(AppStartup.categoryFilters.elementAt(i));
                    }
                }

                categoryCombo.grabFocus();
            } //end of if
        } //end of else
          // Reload order by combo

        if (orderByCombo != null)
        {
            if (orderByCombo.getItemCount() > 0)
            {
                // Removing index 1 size - 1 times deletes every entry after "<None>": with seven
                // items, six removals leave only index 0. Six localized column names are then
                // appended, so repeated reloads keep the combo at seven items.
                size = orderByCombo.getItemCount();

                for (int i = 1; i < size; i++)
                {
                    orderByCombo.removeItemAt(1);
                } //end of for

                orderByCombo.addItem(strings.getString(("accountName")));
                orderByCombo.addItem(strings.getString(("userId")));
                orderByCombo.addItem(strings.getString(("password")));
                orderByCombo.addItem(strings.getString(("url")));
                orderByCombo.addItem(strings.getString(("notes")));
                orderByCombo.addItem(PasswordFileManager.removeMnemonic(strings.getString(("category"))));
                orderByCombo.grabFocus();
            } //end of if
        } // end of if

        if (columnCombo != null)
        {
            if (columnCombo.getItemCount() > 0)
            {
                // The column combo is cleared completely and rebuilt with "allColumns" followed by
                // the same six column names as the order-by combo.
                size = columnCombo.getItemCount();

                columnCombo.removeAllItems();

                columnCombo.addItem(strings.getString(("allColumns")));
                columnCombo.addItem(strings.getString(("accountName")));
                columnCombo.addItem(strings.getString(("userId")));
                columnCombo.addItem(strings.getString(("password")));
                columnCombo.addItem(strings.getString(("url")));
                columnCombo.addItem(strings.getString(("notes")));
                columnCombo.addItem(PasswordFileManager.removeMnemonic(strings.getString(("category"))));
                columnCombo.grabFocus();
            } //end of if
        } // end of if
    }

    /**
     * Removes a record from the recordTable
     * @param recId The record id in the RowId column
     */
    public final void removeRecordById(String recId)
    {
        // The record is removed by its RowId value rather than by table index, so the call does
        // not depend on the current sort or filter.
        recordModel.removeRecord(recId);
    }

    /**
     * Saves the records to a password manager file
     * @param fileName The path to the password manager file
     */
    public final boolean saveFile(String fileName)
    {
        // Saving is delegated to PasswordFileManager; only the file name is passed, not this
        // panel's model.
        return PasswordFileManager.saveFile(fileName);
    }

    /**Removes all records from the table*/
    public final void clearRecords()
    {
        // The row count is read once before the loop. Index 0 is removed that many times because
        // each removal shifts the remaining rows up: three rows take three removals of row 0.
        int count = recordTable.getRowCount();

        for (int i = 0; i < count; i++)
        {
            recordModel.removeRow(0);
        } //end of for
    }

    /**
     * Runs on each state change of the Change Category submenu and rebuilds its items from
     * scratch, so categories added since the last opening appear in it.
     */
    public final void stateChanged(ChangeEvent event)
    {
        Vector items = new Vector();

        changeCategoryMenu.removeAll();

        // Each category except "Unfiled" gets an item. Every item shares changeCategoryAction and
        // carries the category name as both its text and its action command, so the ActionEvent
        // from an item names the chosen category.
        for (int i = 0; i < AppStartup.categoryNames.size(); i++)
        {
            String categ = (String) AppStartup.categoryNames.elementAt(i);

            if (!categ.equals("Unfiled"))
            {
                JMenuItem item = new JMenuItem(frame.menuBar.changeCategoryAction);
                item.setText(categ);
                item.setActionCommand(categ);
                changeCategoryMenu.add(item);
            }
        } //end of for
    } //end of method

    /** onAdd is called when user clicks the Add button */
    protected final void onAdd()
    {
        // The record handed to the dialog already carries the category selected in the filter
        // combo.
        String category = (String) categoryCombo.getSelectedItem();
        PasswordRecord record = new PasswordRecord();
        record.setCategory(category);

        // A file must be open before records can be added.
        if (FileController.fileOpen == false)
        {
            JOptionPane.showMessageDialog(frame, strings.getString("newFileMsg"));
            return;
        }

        // The dialog is opened in "Add" mode with this panel as a reference; onRecordAdded later
        // reads the entered values through the recordDialog field.
        recordDialog = new RecordEditDialog(frame, this, record, "Add");

        try
        {
            IniFile oIni;
            oIni = new IniFile(AppStartup.appDataPath
                    + ".passwordmanager.ini");
            // The dialog size comes from ADD_EDIT WIDTH and ADD_EDIT HEIGHT, defaulting to 475 and
            // 500. A non-numeric value such as "wide" makes parseInt throw, and the catch then
            // applies 475x500.
            String dialogWidthStr = oIni.getValue("DATA MANAGER", "ADD_EDIT WIDTH", "475");
            String dialogHeightStr = oIni.getValue("DATA MANAGER", "ADD_EDIT HEIGHT", "500");
            int viewWidth = Integer.parseInt(dialogWidthStr);
            int viewHeight = Integer.parseInt(dialogHeightStr);
            recordDialog.setSize(viewWidth, viewHeight);
        }
        catch (Exception e)
        {
            recordDialog.setSize(475, 500);
        }

        // The row count taken before show() is compared with the count afterwards; only a grown
        // table sets the "recordAdded" status. The last row is selected in either case.
        int rowCount = recordTable.getRowCount();
        recordDialog.show();

        selectRow(recordTable.getRowCount() - 1);

        if (recordTable.getRowCount() > rowCount)
            AppStartup.statusText = strings.getString("recordAdded");
        // This displays the status text assigned above and refreshes the total in the status bar.
        updateRecordCount();
    } //end of method onAdd

    /**
     * onEdit is called when user clicks the Edit button
     */
    protected final void onEdit()
    {
        // getSelectedRow returns -1 when nothing is selected, which fails the bounds check and
        // leads to the select-a-record message.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            // Editing needs exactly one selected row; several selected rows only produce a
            // warning.
            if (recordTable.getSelectedRowCount() != 1)
            {
                JOptionPane.showMessageDialog(frame,
                        strings.getString("multipleSelectionNotAllowedMsg"));
            }
            else
            {
                PasswordRecord record = recordModel.getRecord(selectedRow);
                // The dialog opens in "Edit" mode on the model's record object; onRecordEdited
                // later stores a new object built from the dialog at selectedRow.
                recordDialog = new RecordEditDialog(frame, this, record, "Edit");

                try
                {
                    IniFile oIni;
                    oIni = new IniFile(AppStartup.appDataPath
                            + ".passwordmanager.ini");
                    // The size rules are the same as in onAdd: the ini width and height, or
                    // 475x500 when a value is missing or not a number.
                    String dialogWidthStr = oIni.getValue("DATA MANAGER", "ADD_EDIT WIDTH",
                            "475");
                    String dialogHeightStr = oIni.getValue("DATA MANAGER", "ADD_EDIT HEIGHT",
                            "500");
                    int viewWidth = Integer.parseInt(dialogWidthStr);
                    int viewHeight = Integer.parseInt(dialogHeightStr);
                    recordDialog.setSize(viewWidth, viewHeight);
                }
                catch (Exception e)
                {
                    recordDialog.setSize(475, 500);
                }

                // After show() returns, the row is reselected to refresh the preview. The status
                // is set only if the model now returns a different object at that row, as happens
                // when onRecordEdited stores its newly built record there.
                recordDialog.show();
                selectRow(selectedRow);
                if (recordModel.getRecord(selectedRow) != record)
                    AppStartup.statusText = strings.getString("recordModified");
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    } //end of onEdit

    /**
     * onView is called when user clicks the View button
     */
    protected final void onView()
    {
        // Viewing uses the same guards as editing: a valid index and exactly one selected row.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            if (recordTable.getSelectedRowCount() != 1)
            {
                JOptionPane.showMessageDialog(frame,
                        strings.getString("multipleSelectionNotAllowedMsg"));
            }
            else
            {
                PasswordRecord record = recordModel.getRecord(selectedRow);

                // The view dialog gets the record itself; afterwards the row is selected again so
                // the table keeps focus and the preview is refreshed.
                new ViewRecordDialog(frame, record);

                selectRow(selectedRow);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    } //end of onView

    /**
     * onDuplicate is called when user clicks the Duplicate button
     */
    protected final void onDuplicate()
    {
        // Duplication uses the same guards as editing: a valid index and exactly one selected row.
        selectedRow = recordTable.getSelectedRow();
        int rowCount = recordTable.getRowCount();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            if (recordTable.getSelectedRowCount() != 1)
            {
                JOptionPane.showMessageDialog(frame,
                        strings.getString("multipleSelectionNotAllowedMsg"));
            }
            else
            {
                // Every field is copied except the id and the two dates. The copy gets a new id
                // from AppStartup.nextRowId and both dates set to the current time, so it is a
                // distinct record rather than a second reference to the original.
                PasswordRecord origRecord = recordModel.getRecord(selectedRow);
                PasswordRecord duplicateRecord = new PasswordRecord();

                duplicateRecord.setAccountName(origRecord.getAccountName());
                duplicateRecord.setUserId(origRecord.getUserId());
                duplicateRecord.setPassword(origRecord.getPassword());
                duplicateRecord.setUrl(origRecord.getUrl());
                duplicateRecord.setNotes(origRecord.getNotes());
                duplicateRecord.setCategory(origRecord.getCategory());
                duplicateRecord.setAttribute1(origRecord.getAttribute1());
                duplicateRecord.setAttribute2(origRecord.getAttribute2());
                duplicateRecord.setAttribute3(origRecord.getAttribute3());
                duplicateRecord.setAttribute4(origRecord.getAttribute4());
                duplicateRecord.setAttribute5(origRecord.getAttribute5());
                duplicateRecord.setAttribute6(origRecord.getAttribute6());
                duplicateRecord.setAttribute7(origRecord.getAttribute7());
                duplicateRecord.setAttribute8(origRecord.getAttribute8());
                duplicateRecord.setAttribute9(origRecord.getAttribute9());
                duplicateRecord.setAttribute10(origRecord.getAttribute10());
                duplicateRecord.setCreatedOn(Util.currentDateText());
                duplicateRecord.setUpdatedOn(Util.currentDateText());
                duplicateRecord.setId(AppStartup.nextRowId());

                // The copy is added to the model and marked for saving, then the table's last row
                // is selected with focus, and the status and total are refreshed.
                recordModel.addRecord(duplicateRecord);
                AppStartup.needsSave = true;
                selectRowAndFocus(recordTable.getRowCount() - 1, true);
                AppStartup.statusText = strings.getString(("recordDuplicated"));
                updateRecordCount();
            } //end of else
        } //end of if

        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    }

    /**
     * onChangeCategory is called when user clicks the Change Category button
     * @param categoryName The new category name
     */
    protected final void onChangeCategory(String categoryName)
    {
        // Only the first selected index is checked, but the change is applied to each selected
        // row.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            String text = strings.getString("changeCategoryMsg");
            // "#CATEGORY#" in the message template is replaced by the chosen name; a template such
            // as "Move to #CATEGORY#?" with "Email" becomes "Move to Email?".
            text = Util.replaceAll(text, "#CATEGORY#", categoryName);
            System.out.println(text);

            int answer = JOptionPane.showConfirmDialog(frame, text,
                    strings.getString(("confirmCategoryChange")),
                    JOptionPane.YES_NO_OPTION);

            // Only a Yes answer changes anything. The records are changed in place through the
            // model's getRecord, then the selection is restored so the preview shows the new
            // category.
            if (answer == JOptionPane.YES_OPTION)
            {
                int rows[] = recordTable.getSelectedRows();

                for (int i = 0; i < rows.length; i++)
                {
                    int row = rows[i];
                    PasswordRecord record = recordModel.getRecord(row);
                    record.setCategory(categoryName);
                }

                AppStartup.needsSave = true;
                restoreSelection();
                AppStartup.statusText = strings.getString(("categoryChanged"));
                updateRecordCount();
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    } //end of onChangeCategory

    /**
     * onUpdateUpdatedOn is called when user clicks the Update UpdatedOn button
     */
    protected final void onUpdateUpdatedOn()
    {
        // Only the first selected index is checked; the timestamp is applied to each selected row
        // after confirmation.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            String text = strings.getString("updateUpdatedOnMsg");

            int answer = JOptionPane.showConfirmDialog(frame, text,
                    strings.getString("confirmUpdateUpdatedOn"),
                    JOptionPane.YES_NO_OPTION);

            if (answer == JOptionPane.YES_OPTION)
            {
                int rows[] = recordTable.getSelectedRows();

                for (int i = 0; i < rows.length; i++)
                {
                    int row = rows[i];
                    PasswordRecord record = recordModel.getRecord(row);
                    // Each selected record gets its own call to Util.currentDateText, so records
                    // updated in one batch can differ if the clock moves on between calls.
                    record.setUpdatedOn(Util.currentDateText());
                }

                AppStartup.needsSave = true;

                restoreSelection();
                // This status text is a fixed English sentence rather than a localized message,
                // unlike the other handlers.
                AppStartup.statusText = "Current time updated on the UpdatedOn field for the selected records.";

                updateRecordCount();
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    } //end of onUpdateUpdatedOn

    /**
     * onDelete is called when user clicks the Delete button
     */
    protected final void onDelete()
    {
        // getSelectedRow returns the lowest selected index; it serves as the guard here and later
        // picks the row to select after the deletion.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            int answer = JOptionPane.showConfirmDialog(frame,
                    strings.getString("confirmDeleteMsg"),
                    strings.getString(("confirmDelete")),
                    JOptionPane.YES_NO_OPTION);

            if (answer == JOptionPane.YES_OPTION)
            {
                int rows[] = recordTable.getSelectedRows();
                // The ids are collected before anything is removed, because removing a record
                // shifts the indexes of the rows after it.
                String ids[] = new String[rows.length];

                for (int i = 0; i < rows.length; i++)
                {
                    int row = rows[i];
                    PasswordRecord record = recordModel.getRecord(row);
                    ids[i] = record.getId();
                }

                recordModel.removeRecords(ids);

                AppStartup.needsSave = true;

                // Example: with five rows, deleting row 4 leaves four rows; 4 equals the new
                // count, so row 3 is selected. Deleting rows 1 to 3 of six leaves three rows, and
                // row 1 is selected, which now holds the record that followed the deleted block.
                if (selectedRow != recordTable.getRowCount())
                {
                    selectRow(selectedRow);
                }
                else
                {
                    selectRow(selectedRow - 1);
                }

                AppStartup.statusText = strings.getString(("recordDeleted"));
                updateRecordCount();
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        } //end of else
    } //end of method onDelete

    /**
     * Copies the text of the selected field
     * @param columnName The name of the column under which the selected field's value resides
     */
    protected final void copyField(String columnName)
    {
        // Copying needs exactly one selected row. columnName must be one of the four command keys;
        // any other value copies nothing and shows no message.
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            if (recordTable.getSelectedRowCount() != 1)
            {
                JOptionPane.showMessageDialog(frame,
                        strings.getString("multipleSelectionNotAllowedMsg"));
            }
            else
            {
                PasswordRecord record = recordModel.getRecord(selectedRow);

                // The keys built in the constructor decide the field. The single-field copies use
                // the get...Value accessors, while the full-record copy below uses the plain
                // getters.
                if (copyPasswordKey.equals(columnName))
                {
                    new ClipboardCopier(record.getPasswordValue());
                    setStatusText(strings.getString(("passwordCopied")));
                } //end of if
                else if (copyUserIdKey.equals(columnName))
                {
                    new ClipboardCopier(record.getUserIdValue());
                    setStatusText(strings.getString(("userIdCopied")));
                } //end of if
                else if (copyUrlKey.equals(columnName))
                {
                    new ClipboardCopier(record.getUrlValue());
                    setStatusText(strings.getString(("urlCopied")));
                } //end of if
                else if (copyRecordKey.equals(columnName))
                {
                    // The record text is six "label : value" lines in the order account name, user
                    // id, password, URL, notes and category. Labels come from the ini COLUMN0 to
                    // COLUMN5, with columnNames[1] to columnNames[6] as fallbacks.
                    PasswordRecord rec = record;
                    IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
                    String separator = " : ";
                    String newLine = "\n";
                    String col0Name = iniFile.getValue("DATA MANAGER", "COLUMN0", AppStartup.columnNames[1]);
                    String col0NameLabel = col0Name + separator;
                    String col1Name = iniFile.getValue("DATA MANAGER", "COLUMN1", AppStartup.columnNames[2]);
                    String col1NameLabel = col1Name + separator;
                    String col2Name = iniFile.getValue("DATA MANAGER", "COLUMN2", AppStartup.columnNames[3]);
                    String col2NameLabel = col2Name + separator;
                    String col3Name = iniFile.getValue("DATA MANAGER", "COLUMN3", AppStartup.columnNames[4]);
                    String col3NameLabel = col3Name + separator;
                    String col4Name = iniFile.getValue("DATA MANAGER", "COLUMN4", AppStartup.columnNames[5]);
                    String col4NameLabel = col4Name + separator;
                    String col5Name = iniFile.getValue("DATA MANAGER", "COLUMN5", AppStartup.columnNames[6]);
                    String col5NameLabel = col5Name + separator;

                    String col0Val = rec.getAccountName();
                    String col1Val = rec.getUserId();
                    String col2Val = rec.getPassword();
                    String col3Val = rec.getUrl();
                    String col4Val = rec.getNotes();
                    String col5Val = rec.getCategory();

                    // With the default names, the first line is columnNames[1] + " : " + the
                    // account name. Each line, including the last, ends with "\n".
                    String colString = col0NameLabel + col0Val + newLine + col1NameLabel + col1Val + newLine +
                    col2NameLabel + col2Val + newLine + col3NameLabel + col3Val + newLine +
                    col4NameLabel + col4Val + newLine + col5NameLabel + col5Val + newLine;

                    new ClipboardCopier(colString);
                    setStatusText(strings.getString(("recordCopied")));
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    }

    /**
     * Launches a URL in a default browser
     */
    protected final void onGoUrl()
    {
        // The ini is opened before the selection is checked, so it is read even when no row is
        // selected.
        IniFile iniFile = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        selectedRow = recordTable.getSelectedRow();

        if ((selectedRow < recordTable.getRowCount()) && selectedRow >= 0)
        {
            if (recordTable.getSelectedRowCount() != 1)
            {
                JOptionPane.showMessageDialog(frame,
                        strings.getString("multipleSelectionNotAllowedMsg"));
            }
            else
            {
                PasswordRecord record = recordModel.getRecord(selectedRow);

                // The record's URL is opened first; then ON URL LAUNCH decides whether the user id
                // or the password is also copied to the clipboard.
                PasswordFileManager.openInBrowser(record.getUrl());
                String copyFieldOnUrlLaunch = iniFile.getValue("DATA MANAGER",
                        "ON URL LAUNCH", "Copy Nothing");

                /*
                     Constraints:
                     "Copy UserId", "Copy Password", "Copy Nothing"
                 */
                if (copyFieldOnUrlLaunch.equals("Copy UserId") == true)
                {
                    new ClipboardCopier(record.getUserIdValue());
                }
                else if (copyFieldOnUrlLaunch.equals("Copy Password") == true)
                {
                    new ClipboardCopier(record.getPasswordValue());
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(frame, strings.getString("selectRecordMsg"));
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e)
    {
        // The inactivity timer is stopped while the command runs and started again afterwards, so
        // time spent inside the handler, including any dialog it shows, is not counted by the
        // timer.
        frame.controller.inactivityTimer.stop();
        // The event source must be a JMenuItem. Its name, when set, takes precedence over its
        // visible text as the command.
        JMenuItem item = (JMenuItem) e.getSource();

        String itemData = item.getText();

        if (item.getName() != null)
        {
            itemData = item.getName();
        } //end of if

        // Commands are compared with removeMnemonic applied to the same message keys used to label
        // the items, so matching follows the current language. Text that matches none of them runs
        // no handler, but the timer is still restarted.
        if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("add"))))
        {
            onAdd();
        } //end of if
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("edit"))))
        {
            onEdit();
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("duplicate"))))
        {
            onDuplicate();
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("delete"))))
        {
            onDelete();
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("view"))))
        {
            onView();
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("copyUserId"))))
        {
            copyField(copyUserIdKey);
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("copyPassword"))))
        {
            copyField(copyPasswordKey);
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("copyUrl"))))
        {
            copyField(copyUrlKey);
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("copyRecord"))))
        {
            copyField(copyRecordKey);
        }
        else if (itemData.equals(PasswordFileManager.removeMnemonic(strings.getString("goUrl"))))
        {
            onGoUrl();
        } //end of else

        frame.controller.inactivityTimer.start();
    } //end of method actionPerformed

    /**
     * setButtonText sets a button's text and mnemonic; the character after
     * '$' becomes the mnemonic
     */
    private static JButton setButtonText(JButton button, String text)
    {
        int index;
        char mnemonic;

        // The first '$' marks the mnemonic and must be followed by at least one character. "Co$py"
        // becomes "Copy" with mnemonic 'p'. "Add$" has only the marker after its index (4 - 3 =
        // 1), so it is set unchanged, '$' included. Uppercase mnemonic letters are lowered before
        // setMnemonic.
        if (((index = text.indexOf('$')) != -1) && (text.length() - index) > 1)
        {
            mnemonic = text.charAt(index + 1);
            button.setText(text.substring(0, index)
                    + text.substring(index + 1));
            button.setMnemonic(Character.toLowerCase(mnemonic));
        } //end of if
        else
        {
            button.setText(text);
        }
        return button;
    } //end of method setButtonText

    /**
     * Same '$' rule as setButtonText, applied to a menu item; it returns the item it was given.
     */
    private static JMenuItem setMenuItemText(JMenuItem mItem, String text)
    {
        int index;
        char mnemonic;

        if (((index = text.indexOf('$')) != -1) && (text.length() - index) > 1)
        {
            mnemonic = text.charAt(index + 1);
            mItem.setText(text.substring(0, index)
                    + text.substring(index + 1));
            mItem.setMnemonic(Character.toLowerCase(mnemonic));
        } //end of if
        else
        {
            mItem.setText(text);
        } //end of else

        return mItem;
    } //end of method setMenuItemText

    /**
     * Same '$' rule as setButtonText, applied to a submenu such as the bulk-action or
     * change-category menu.
     */
    private static JMenu setMenuText(JMenu mItem, String text)
    {
        int index;
        char mnemonic;

        if (((index = text.indexOf('$')) != -1) && (text.length() - index) > 1)
        {
            mnemonic = text.charAt(index + 1);
            mItem.setText(text.substring(0, index)
                    + text.substring(index + 1));
            mItem.setMnemonic(Character.toLowerCase(mnemonic));
        } //end of if
        else
        {
            mItem.setText(text);
        } //end of else

        return mItem;
    } //end of method setMenuText

    /**
     * Sets the status text
     * @param message The message to be displayed in the status bar
     */
    public final void setStatusText(String message)
    {
        // Both the label and AppStartup.statusText are written, so updateRecordCount, which
        // displays AppStartup.statusText again, keeps this message.
        statusLabel.setText(message);
        AppStartup.statusText = message;
    }

    /**Updates the record count label in the status bar*/
    public final void updateRecordCount()
    {
        // Handlers such as onAdd and onDelete assign AppStartup.statusText directly; this call
        // shows that text in the label and refreshes the total. With 12 records, for example, the
        // label reads the totalRecords text followed directly by "12", since no space is added
        // here.
        setStatusText(AppStartup.statusText);
        recordCountLabel.setText(strings.getString("totalRecords")
                + AppStartup.recordList.size());
    }
} //end of class DataManagerPanel
