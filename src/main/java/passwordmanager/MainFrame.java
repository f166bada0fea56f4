/*
 * Builds the main window's menu bar and keeps the shared CommandAction objects that menus, tool
 * bar, popup menu and record dialog bind to, so enabling one action changes every control that
 * uses it. createMenuBar creates each menu and item and records its Messages key in labelKeys. It
 * then publishes itself in the static instance, loads texts and View ticks through refresh, and
 * disables everything that needs an open file. Afterwards the static setFileActionsEnabled and the
 * showSingleSelect/showMultiSelect pair switch groups of actions as files open and selections
 * change. refresh can run again, for example after Messages.setLocale, to relabel every registered
 * item.
 */
package passwordmanager;

import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of the main window: builds the File, Record, View, Tools and
 * Help menus and holds the actions that the tool bar, the table's popup menu
 * and the record dialog share with it.
 */
public final class MainFrame {

    /** The menu bar that was built last; null until createMenuBar runs. */
    private static MainFrame instance;

    DataManagerFrame dataManager;
    Messages strings = Messages.getInstance();
    OptionsDialog optionsDialog;

    JMenuItem changePasswordItem, lockItem;
    JMenuItem recentFile1Item, recentFile2Item, recentFile3Item;
    JCheckBoxMenuItem toolBarItem, statusBarItem, previewPanelItem;
    private JMenu exportMenu;

    /**
     * One action object backs its menu item and any other button or popup entry built from it, so
     * setEnabled on the action turns all of them on or off together.
     */
    CommandAction newAction = new CommandAction(this, "FILE_NEW", null);
    CommandAction openAction = new CommandAction(this, "FILE_OPEN", null);
    CommandAction closeAction = new CommandAction(this, "FILE_CLOSE", null);
    CommandAction saveAction = new CommandAction(this, "FILE_SAVE", null);
    CommandAction saveAsAction = new CommandAction(this, "FILE_SAVEAS", null);
    CommandAction addRecordAction = new CommandAction(this, "RECORD_ADD", null);
    CommandAction editRecordAction = new CommandAction(this, "RECORD_EDIT", null);
    CommandAction deleteRecordAction = new CommandAction(this, "RECORD_DELETE", null);
    CommandAction viewRecordAction = new CommandAction(this, "RECORD_VIEW", null);
    CommandAction duplicateRecordAction = new CommandAction(this, "RECORD_DUPLICATE", null);
    CommandAction copyUserIdAction = new CommandAction(this, "COPY_UID", null);
    CommandAction copyPasswordAction = new CommandAction(this, "COPY_PWD", null);
    CommandAction copyUrlAction = new CommandAction(this, "COPY_URL", null);
    CommandAction copyRecordAction = new CommandAction(this, "COPY_RECORD", null);
    CommandAction launchUrlAction = new CommandAction(this, "LAUNCH_URL", null);
    CommandAction optionAction = new CommandAction(this, "OPTION", null);
    CommandAction changeCategoryAction = new CommandAction(this, "CHANGE_CATEGORY", null);
    CommandAction updateUpdatedOnAction = new CommandAction(this, "UPDATE_UPDATEDON", null);

    /** The actions that need an open file. */
    private final CommandAction[] fileActions = {closeAction, saveAction, saveAsAction,
        addRecordAction, editRecordAction, deleteRecordAction, viewRecordAction,
        duplicateRecordAction, copyUserIdAction, copyPasswordAction, copyUrlAction,
        copyRecordAction, launchUrlAction, changeCategoryAction, updateUpdatedOnAction};

    /** The actions that work on one selected record only. */
    private final CommandAction[] singleRecordActions = {editRecordAction, viewRecordAction,
        duplicateRecordAction, copyUserIdAction, copyPasswordAction, copyUrlAction,
        copyRecordAction, launchUrlAction};

    /** Each menu and item with the Messages key of its text. */
    private final Map<JMenuItem, String> labelKeys = new LinkedHashMap<JMenuItem, String>();
    private final FileLabelRefresher fileLabelRefresher = new FileLabelRefresher(this, 1);

    /** The tool bar is still null here: it is reached later through the frame. */
    public MainFrame(DataManagerFrame dataManager, FileController toolBar) {
        this.dataManager = dataManager;
    }

    public JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();

        // Mouse entry on the File menu runs fileLabelRefresher, which refresh also calls directly,
        // so its work happens both on hover and after every refresh.
        JMenu fileMenu = addMenu(bar, "fileMenu");
        fileMenu.addMouseListener(fileLabelRefresher);
        addItem(fileMenu, new JMenuItem(newAction), "newFile");
        addItem(fileMenu, new JMenuItem(openAction), "openFile");
        addItem(fileMenu, new JMenuItem(closeAction), "closeFile");
        fileMenu.addSeparator();
        addItem(fileMenu, new JMenuItem(saveAction), "saveFile");
        addItem(fileMenu, new JMenuItem(saveAsAction), "saveAsFile");
        fileMenu.addSeparator();
        // Change password and lock are plain items with listeners, not shared actions, which is
        // why setFileActionsEnabled switches them one by one.
        changePasswordItem = addItem(fileMenu, new JMenuItem(), "fileChangePassword");
        changePasswordItem.addActionListener(e -> new FileLoader(dataManager, true));
        lockItem = addItem(fileMenu, new JMenuItem(), "lockFile");
        // The item has no action command of its own, so by Swing's rule the event's command is the
        // item's displayed text, set by refresh from "lockFile"; changing that message changes
        // what the controller receives.
        lockItem.addActionListener(e -> dataManager.controller.actionPerformed(e));
        fileMenu.addSeparator();
        exportMenu = (JMenu) addItem(fileMenu, new JMenu(), "export");
        addItem(exportMenu, new JMenuItem(), "exportToTextTitle").addActionListener(e -> export(0));
        addItem(exportMenu, new JMenuItem(), "exportToHtmlTitle").addActionListener(e -> export(1));
        addItem(exportMenu, new JMenuItem(), "exportToXmlTitle").addActionListener(e -> export(2));
        exportMenu.addSeparator();
        addItem(exportMenu, new JMenuItem(), "recordCount").addActionListener(e -> export(3));
        fileMenu.addSeparator();
        // One listener serves all three recent-file items and takes the clicked item's text as the
        // file name, so these items must carry a plain path as text. They are kept out of
        // labelKeys, so refresh never overwrites that text with a message.
        ActionListener recentFileOpener = e -> openRecentFile(((JMenuItem) e.getSource()).getText());
        recentFile1Item = new JMenuItem();
        recentFile2Item = new JMenuItem();
        recentFile3Item = new JMenuItem();
        for (JMenuItem item : new JMenuItem[] {recentFile1Item, recentFile2Item, recentFile3Item}) {
            item.addActionListener(recentFileOpener);
            fileMenu.add(item);
        }
        fileMenu.addSeparator();
        addItem(fileMenu, new JMenuItem(), "exit")
            .addActionListener(e -> AppStartup.exitApplication(dataManager));

        JMenu recordMenu = addMenu(bar, "recordMenu");
        addItem(recordMenu, new JMenuItem(addRecordAction), "addRecord");
        addItem(recordMenu, new JMenuItem(editRecordAction), "editRecord");
        addItem(recordMenu, new JMenuItem(deleteRecordAction), "deleteRecord");
        addItem(recordMenu, new JMenuItem(viewRecordAction), "viewRecord");
        addItem(recordMenu, new JMenuItem(duplicateRecordAction), "duplicate");
        recordMenu.addSeparator();
        addItem(recordMenu, new JMenuItem(copyUserIdAction), "copyUserId");
        addItem(recordMenu, new JMenuItem(copyPasswordAction), "copyPassword");
        addItem(recordMenu, new JMenuItem(copyUrlAction), "copyUrl");
        addItem(recordMenu, new JMenuItem(copyRecordAction), "copyRecord");
        recordMenu.addSeparator();
        addItem(recordMenu, new JMenuItem(launchUrlAction), "goUrl");

        JMenu viewMenu = addMenu(bar, "viewMenu");
        // The View check items get their own CommandActions that are not kept in fields; their
        // ticks come from the ini file in refresh.
        toolBarItem = (JCheckBoxMenuItem) addItem(viewMenu,
            new JCheckBoxMenuItem(new CommandAction(this, "VIEW_TOOLBAR", null)), "toolBar");
        statusBarItem = (JCheckBoxMenuItem) addItem(viewMenu,
            new JCheckBoxMenuItem(new CommandAction(this, "VIEW_STATUSBAR", null)), "statusBar");
        previewPanelItem = (JCheckBoxMenuItem) addItem(viewMenu,
            new JCheckBoxMenuItem(new CommandAction(this, "VIEW_PREVIEWPANEL", null)), "previewPanel");

        JMenu toolsMenu = addMenu(bar, "toolsMenu");
        addItem(toolsMenu, new JMenuItem(optionAction), "option");
        addItem(toolsMenu, new JMenuItem(), "passwordGenerator")
            .addActionListener(e -> new PasswordGeneratorDialog(dataManager));
        addItem(toolsMenu, new JMenuItem(), "systemInfo")
            .addActionListener(e -> new SystemInfoDialog(dataManager).setVisible(true));

        JMenu helpMenu = addMenu(bar, "helpMenu");
        addItem(helpMenu, new JMenuItem(), "license")
            .addActionListener(e -> new LicenseDialog(true).setVisible(true));
        addItem(helpMenu, new JMenuItem(), "registration")
            .addActionListener(e -> new RegistrationDialog().setVisible(true));

        // instance must be set before setFileActionsEnabled, which otherwise returns without doing
        // anything, and refresh must follow the creation of every item because it sets texts and
        // ticks on them. The bar is returned unattached, leaving its installation to the caller.
        instance = this;
        refresh();
        setFileActionsEnabled(false);
        return bar;
    }

    /** Enables or disables what needs an open file; does nothing before the menu is built. */
    public static void setFileActionsEnabled(boolean enabled) {
        // Before any createMenuBar call, calls are silently ignored; after several builds only the
        // latest menu bar is affected.
        if (instance == null) {
            return;
        }
        for (CommandAction action : instance.fileActions) {
            action.setEnabled(enabled);
        }
        // Disabling exportMenu also blocks the four export entries under it.
        instance.changePasswordItem.setEnabled(enabled);
        instance.lockItem.setEnabled(enabled);
        instance.exportMenu.setEnabled(enabled);
    }

    /** Reloads the menu texts, the recent files and the View check items. */
    public void refresh() {
        // labelKeys is a LinkedHashMap, so texts are set in build order; each key must exist in
        // the bundle, since ResourceBundle.getString throws MissingResourceException otherwise.
        // refresh needs createMenuBar to have run, because the View check items are null before
        // that.
        for (Map.Entry<JMenuItem, String> entry : labelKeys.entrySet()) {
            setMenuItemText(entry.getKey(), strings.getString(entry.getValue()));
        }
        fileLabelRefresher.mouseEntered(null);

        IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        // A tick is on when its key is missing, since the default is "TRUE", and off for any other
        // stored value, even "true", because the comparison is exact.
        toolBarItem.setSelected(ini.getValue("DATA MANAGER", "VIEW_TOOLBAR", "TRUE").equals("TRUE"));
        statusBarItem.setSelected(ini.getValue("DATA MANAGER", "VIEW_STATUSBAR", "TRUE").equals("TRUE"));
        previewPanelItem.setSelected(
            ini.getValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "TRUE").equals("TRUE"));
    }

    /** Several rows are selected: the single-record actions are turned off. */
    public void showMultiSelect() {
        // Only the eight single-record actions are switched off; add, delete, change category and
        // updated-on stay as they were, so they still work on a multi-row selection.
        for (CommandAction action : singleRecordActions) {
            action.setEnabled(false);
        }
    }

    /** One row is selected: the single-record actions are turned on. */
    public void showSingleSelect() {
        for (CommandAction action : singleRecordActions) {
            action.setEnabled(true);
        }
    }

    private JMenu addMenu(JMenuBar bar, String key) {
        JMenu menu = new JMenu();
        bar.add(menu);
        labelKeys.put(menu, key);
        return menu;
    }

    /**
     * The item is returned so the caller can keep it or attach a listener in one expression; its
     * text stays blank until refresh applies the key.
     */
    private JMenuItem addItem(JMenu menu, JMenuItem item, String key) {
        menu.add(item);
        labelKeys.put(item, key);
        return item;
    }

    /** Opens the export dialog of the given type (0 text, 1 HTML, 2 XML, 3 record count). */
    private void export(int type) {
        ExportDialog dialog = new ExportDialog(type);
        // Type 3 fills the dialog with a per-category summary; types 0 to 2 fill it with the field
        // and record choices of a file export.
        if (type == 3) {
            dialog.buildSummary(dataManager);
        }
        else {
            dialog.buildOptions(dataManager);
        }
        dialog.setVisible(true);
    }

    /** Opens a recent file the way File - Open does. */
    private void openRecentFile(String fileName) {
        // The current data is offered for saving before resetData clears it. The chosen name is
        // then stored in the ini file as the current file before loading starts.
        AppStartup.confirmSave(dataManager);
        AppStartup.resetData(dataManager);
        IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        ini.setValue("DATA MANAGER", "FILE NAME", fileName);
        // The shared static flags are set before the FileLoader is constructed, so they are in
        // place while it runs.
        FileLoader.openExistingFile = true;
        AppStartup.passwordDialogCancelled = false;
        new FileLoader(dataManager, fileName, dataManager.toolBar);
    }

    /** Sets the text of a menu item; the character after '$' becomes its mnemonic. */
    private static void setMenuItemText(JMenuItem item, String text) {
        // Only the first '$' counts, and a character must follow it: "Save $As" shows "Save As"
        // with mnemonic 'a', while for "Exit$" length minus index is 1, the check fails and the
        // text is shown with the dollar sign.
        int index = text.indexOf('$');
        if (index != -1 && text.length() - index > 1) {
            item.setText(text.substring(0, index) + text.substring(index + 1));
            item.setMnemonic(Character.toLowerCase(text.charAt(index + 1)));
        }
        else {
            item.setText(text);
        }
    }
}
