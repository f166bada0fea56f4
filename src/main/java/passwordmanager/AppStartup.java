/*
 * Holds the program's shared static state (record list, category lists, row id counter, save
 * flags, colors, column labels) and the startup and shutdown steps that read and write a per-user
 * ini file in the home directory. initLookAndFeel reads column labels, the browser choice, the
 * language and the look and feel from that file, sets the shared Messages locale and picks a
 * LookAndFeelEntry with platform fallbacks. openStartupFile chooses a file from the startup
 * option, checks its extension and existence, then runs confirmSave, resetData and a FileLoader in
 * that order. exitApplication offers to save, writes the window size and divider position, and
 * ends the JVM.
 */
package passwordmanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 *
 * Application initialization.<p>
 */
public final class AppStartup {

      /**
       * Used by getWindowTitle for the localized application name.
       */
      private Messages messages = Messages.getInstance();

	/**
	 * Set by initLookAndFeel; it stays null when none of the lookups there find an entry.
	 */
	public LookAndFeelEntry lookAndFeel;

	public static String statusText = "Ready..";

	public static Random random = new Random();

	/**
	 * confirmSave compares this with "<New File>" to choose between saving to the last file name
	 * and a save-as.
	 */
	public static String currentFileName = "";

	private static Properties systemProperties = System.getProperties();
	/**
	 * The home directory plus the platform separator; every ini path here is this prefix plus
	 * ".passwordmanager.ini", e.g. "/home/u" and "/" give "/home/u/.passwordmanager.ini".
	 */
	public static String appDataPath = (String) systemProperties.get(
			"user.home") + ((String) systemProperties.get("file.separator"));

	/**
	 * openStartupFile clears this before it creates a FileLoader.
	 */
	public static boolean passwordDialogCancelled = false;

	public static boolean autoSaveEnabled = false;

	/** Column headings for main table */
	public static final String[] columnNames = {"Row Id", "Account Name",
			"UserId", "Password", "URL", "Notes", "Category" };

	/** Column headings for additional attributes */
	public static final String[] attributeNames = {"Attribute 1", "Attribute 2",
			"Attribute 3", "Attribute 4", "Attribute 5", "Attribute 6",
			"Attribute 7", "Attribute 8", "Attribute 9", "Attribute 10" };

	/** Column headings for additional information  */
	public static final String[] additionalInfoNames = {"Additional Information" };

	/** Main record list */
	public static List recordList = new ArrayList();

	/** Various colors */
  public static Color tableBackground = Color.lightGray;

 public static Color tableGridColor = Color.lightGray;

	public static Color tableSelectionTextColor = Color.white;

	/** Color used for highlighting */
	public static Color highlightColor = new Color(255, 205, 12);

	public static Color headerColor = Color.lightGray;

	public static Color rowStripeColor = new Color(230, 230, 230);

	/** Flag to signal unsaved changes */
	public static boolean needsSave = false;

	public static String saveAsFileName = "<notset>";

	public static boolean encryptFiles = true;

	/** Whether to use the default browser */
	public static boolean useDefaultBrowser = true;

	/**
	 * resetData leaves "Unfiled" as the only entry; the table's context menu skips that name when
	 * it lists categories.
	 */
	public static Vector categoryNames = new Vector();

	/** List of categories for filtering. */
	public static Vector categoryFilters = new Vector();

	/**
	 * Source for nextRowId; resetData sets it back to 0, so ids start again at "0" for each new
	 * data set.
	 */
	public static int idCounter = 0;

	/**
	 * initLookAndFeel overwrites all seven entries: index 0 becomes "Row ID" and indexes 1 to 6
	 * come from ini keys COLUMN0 to COLUMN5.
	 */
	public static String[] columnLabels = new String[] {"Row Id",
			"Account Name", "User Id", "Password", "URL", "Comment",
			"Category" };

	public static String backupSuffix1 = "_bak1";

	public static String backupSuffix2 = "_bak2";

	public static String backupSuffix3 = "_bak_v3";

	/**
	 * Reads display settings from the ini and writes them into the static columnLabels and
	 * useDefaultBrowser, the shared Messages locale and this instance's lookAndFeel.
	 */
	public final void initLookAndFeel() {

		Messages s = Messages.getInstance();
		IniFile i = new IniFile(appDataPath + ".passwordmanager.ini");

		// Set the column labels, loaded from the ini file when present.
		columnLabels[0] = "Row ID";
		// Keys are offset by one from the label index, e.g. COLUMN0 fills columnLabels[1] and
		// falls back to columnNames[1], "Account Name".
		columnLabels[1] = i.getValue("DATA MANAGER", "COLUMN0",
				columnNames[1]);
		columnLabels[2] = i.getValue("DATA MANAGER", "COLUMN1",
				columnNames[2]);
		columnLabels[3] = i.getValue("DATA MANAGER", "COLUMN2",
				columnNames[3]);
		columnLabels[4] = i.getValue("DATA MANAGER", "COLUMN3",
				columnNames[4]);
		columnLabels[5] = i.getValue("DATA MANAGER", "COLUMN4",
				columnNames[5]);
		columnLabels[6] = i.getValue("DATA MANAGER", "COLUMN5",
				columnNames[6]);

		i.getValue("DATA MANAGER", "MASK COLUMN2", "TRUE");

		String defaultBrowser = i.getValue("DATA MANAGER",
				"DEFAULT BROWSER", "TRUE");
		// Only the exact text "TRUE" turns the default browser on; "true" or any other value turns
		// it off.
		if (defaultBrowser.equals("TRUE"))
			useDefaultBrowser = true;
		else
			useDefaultBrowser = false;

		i.getValue("DATA MANAGER", "FILE NAME", "<not set>");

		String lang = i.getValue("DATA MANAGER", "LANGUAGE", "en");

		// Default is US English
		s.setLocale(Locale.US);

		// Matching is exact and case sensitive; a value that matches no branch keeps the US locale
		// set just above. A few short codes are accepted too, so "de" and "Deutsch" both give
		// Locale.GERMANY.
		if (lang.equals("ChineseBig5")) {
			s.setLocale(new Locale("zhb5", "CN"));
		} else if (lang.equals("ChineseGB")) {
			s.setLocale(new Locale("zhgb", "CN"));
		} else if (lang.equals("Česky")) {
			s.setLocale(new Locale("cz", "CZ"));
		} else if (lang.equals("Dansk")) {
			s.setLocale(new Locale("da", "DK"));
		} else if (lang.equals("Deutsch") || lang.equals("de")) {
			s.setLocale(Locale.GERMANY);
		} else if (lang.equals("English") || lang.equals("en")) {
			s.setLocale(Locale.US);
		} else if (lang.equals("Español")) {
			s.setLocale(new Locale("es", "ES"));
		} else if (lang.equals("Estonian")) {
			s.setLocale(new Locale("et", "ET"));
		} else if (lang.equals("Français")) {
			s.setLocale(Locale.FRANCE);
		} else if (lang.equals("Hungarian")) {
			s.setLocale(new Locale("hu", "HU"));
		} else if (lang.equals("עברית")) {
			s.setLocale(new Locale("iw", "iW"));
		} else if (lang.equals("Italiano") || lang.equals("it")) {
			s.setLocale(Locale.ITALY);
		} else if (lang.equals("Japanese")) {
			s.setLocale(new Locale("ja", "JP"));
		} else if (lang.equals("Nederlands")) {
			s.setLocale(new Locale("nl", "NL"));
		} else if (lang.equals("Norsk")) {
			s.setLocale(new Locale("no", "NO"));
		} else if (lang.equals("Polski")) {
			s.setLocale(new Locale("pl", "PL"));
		} else if (lang.equals("Portugues")) {
			s.setLocale(new Locale("pt", "PT"));
		} else if (lang.equals("Português do Brasil")) {
			s.setLocale(new Locale("pt", "BR"));
		} else if (lang.equals("Svenska")) {
			s.setLocale(new Locale("sv", "SV"));
		} else if (lang.equals("Türkçe")) {
			s.setLocale(new Locale("tr", "TR"));
		} else if (lang.equals("Русский")) {
			s.setLocale(new Locale("ru", "RU"));
		} else if (lang.equals("Slovensky")) {
			s.setLocale(new Locale("sk", "SK"));
		} else if (lang.equals("Czech")) {
			s.setLocale(new Locale("cs", "CS"));
		}

		// The class name lookup is tried first and the display name only when it finds nothing.
		String lafClassName = i.getValue("DATA MANAGER", "LAF_CLASS",
				"todo");
		String lafName = i.getValue("DATA MANAGER", "LAF_NAME", "todo");

		LookAndFeelEntry lafEntry = LookAndFeelManager.getInstance()
				.findByClassName(lafClassName);
		if (lafEntry == null)
			lafEntry = LookAndFeelManager.getInstance().findByName(lafName);

		// A failed lookup does not clear lookAndFeel, so a value held from before stays and the
		// platform fallback below is skipped.
		if (lafEntry != null) {
			lookAndFeel = lafEntry;
		}

		// Fall back to platform defaults when no look and feel was found
		if (lookAndFeel == null) {
			// On Windows the bundled look and feel is looked up by class name and then by name;
			// when the class lookup fails, the name lookup result is stored, even if null, and the
			// method returns.
			if (java.lang.System.getProperty("os.name").toLowerCase()
					.startsWith("windows")) {
				String defaultLafClassName = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
				String defaultLafName = "Kunststoff";

				LookAndFeelEntry found = LookAndFeelManager.getInstance()
						.findByClassName(defaultLafClassName);
				if (found != null)
					lookAndFeel = found;

				if (found == null) {
					lookAndFeel = LookAndFeelManager.getInstance().findByName(
							defaultLafName);
					return;
				}
			} else {
				// Elsewhere the lookups go from the system look and feel to the named one to the
				// cross-platform one; the last result reached is stored and may be null.
				LookAndFeelManager l = LookAndFeelManager.getInstance();
				LookAndFeelEntry e = l
						.findByClassName(UIManager.getSystemLookAndFeelClassName());
				if (e == null)
					e = l.findByName("Kunststoff");
				if (e == null)
					e = l.findByClassName(UIManager
							.getCrossPlatformLookAndFeelClassName());
				lookAndFeel = e;
			}
		}
	}

	/** The set startup file is opened and loaded */
	public static void openStartupFile(final DataManagerFrame dm,
			final FileController fileController) {
		// Reads the startup option from the same ini file that initLookAndFeel uses.
		IniFile i = new IniFile(appDataPath + ".passwordmanager.ini");
		String startupOption = i.getValue("DATA MANAGER",
				"STARTUP FILE OPTION", "No File Open");

		String startupFile = null;

		// Only "Last Data File" and "Specific File" load anything; any other value, including the
		// default "No File Open", returns at once.
		if (startupOption.equals("Last Data File")) {
			startupFile = i.getValue("DATA MANAGER", "FILE NAME",
					"C:/nofile.txt");
		} else if (startupOption.equals("Specific File")) {
			startupFile = i.getValue("DATA MANAGER", "STARTUP FILE",
					"C:/nofile.txt");
		} else
			return;

		File f = new File(startupFile);
		String path = f.getAbsoluteFile().toString();
		// The last four characters of the absolute path, e.g. "/home/u/data.pwm" gives ".pwm"; the
		// check is case sensitive, so ".PWM" is refused.
		String ext = path.substring(path.length() - 4);

		if (!ext.equals(".pwm")) {
			JOptionPane
					.showMessageDialog(dm,
							dm.messages.getString("invalidFileExtenionMsg")
									+ ".pwm", dm.messages
									.getString("applicationName"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (!f.exists()) {
			JOptionPane.showMessageDialog(dm, dm.messages
					.getString("fileNotExistMsg"), dm.messages
					.getString("applicationName"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The user is offered a save before resetData clears the current records; FILE NAME is
		// then updated so the "Last Data File" option points at this file.
		confirmSave(dm);
		resetData(dm);

		i.setValue("DATA MANAGER", "FILE NAME", startupFile);
		FileLoader.openExistingFile = true;
		passwordDialogCancelled = false;
		// The FileLoader object is not kept; creating it is the last step.
		new FileLoader(dm, startupFile, fileController);
	}

	/** Generate a new row id/primary key */
	public static String nextRowId() {
		// Post-increment returns the current value and then advances, so after a reset the ids run
		// "0", "1", "2".
		return String.valueOf(idCounter++);
	}

	/**
	 * Exits the application. If clear clipboard is true an empty string is
	 * copied to the clipboard. The window size and divider location are saved.
	 */
	public static void exitApplication(final DataManagerFrame dm) {
		// The result of confirmSave is ignored; the exit goes on whether the user saved or not.
		if (needsSave)
			confirmSave(dm);

		IniFile init = new IniFile(appDataPath + ".passwordmanager.ini");
		String clearClipboard = init.getValue("DATA MANAGER",
				"CLEAR CLIPBOARD", "TRUE");

		// Only the exact text "TRUE" builds the copier with an empty string; the default when the
		// key is missing is "TRUE".
		if (clearClipboard.equals("TRUE")) {
			ClipboardCopier empty = new ClipboardCopier("");
		}

		Toolkit tK = Toolkit.getDefaultToolkit();
		Dimension screenSize = tK.getScreenSize();
		final int x = 0;
		final int y = 0;
		// Frame size and split pane divider position are read just before exit and written under
		// DATA MANAGER keys.
		int width = dm.getWidth();
		int height = dm.getHeight();

		IniFile i = new IniFile(appDataPath + ".passwordmanager.ini");
		i.setValue("DATA MANAGER", "APPLICATION HEIGHT", Integer
				.toString(height));
		i.setValue("DATA MANAGER", "APPLICATION WIDTH", Integer
				.toString(width));

		i.setValue("DATA MANAGER", "DIVIDER LOCATION", Integer
				.toString(dm.mainPanel.splitPane.getDividerLocation()));

		// Ends the JVM with status 0, after every ini write above.
		System.exit(0);
	}

	/**
	 * If changes have been made this method gives the user an opportunity to
	 * save them.
	 */
	public static boolean confirmSave(final DataManagerFrame dm) {
		// With no unsaved changes no dialog is shown.
		if (needsSave) {
			int i = JOptionPane
					.showConfirmDialog(dm, dm.messages
							.getString("confirmSaveMsg"), dm.messages
							.getString("confirmSaveTitle"),
							JOptionPane.YES_NO_OPTION);
			if (i == JOptionPane.YES_OPTION) {
			  // An opened file is written to its last file name, a new file
        // is handed to the file controller

        IniFile p = new IniFile(appDataPath + ".passwordmanager.ini");
	// Falls back to "default.pwm" when the ini has no FILE NAME.
	String lastFile = p.getValue("DATA MANAGER", "FILE NAME", "default.pwm");

			// A file marked "<New File>" goes to saveFileAs; otherwise the data is written to the
			// last file name and needsSave is cleared only when saveFile reports success.
			if(currentFileName.equals("<New File>") == false)
	{
		if (dm.mainPanel.saveFile(lastFile))
	  needsSave = false;
	}
	else
	{
		FileController.saveFileAs(dm);
	}

			// The result is false on every path, whatever the user chose.
			return false;

			}

			if (i == JOptionPane.NO_OPTION) {
			return false;
		}
	}

	return false;
	}

	/**
	 * Resets the status of all data manager objects.
	 */
  public static void resetData(final DataManagerFrame dm) {
	      // Clears the table before the shared lists so the panel and the static data are emptied
	      // together.
	      dm.mainPanel.clearRecords();

	     recordList.clear();

	     categoryNames.removeAllElements();
	     categoryFilters.removeAllElements();

	     // File actions stay disabled until a file is opened again.
	     MainFrame.setFileActionsEnabled(false);

       idCounter = 0;

       // Reset the category lists
       categoryNames.addElement("Unfiled");
       // After clearing, each list holds one default entry: category "Unfiled" and filter "All".
       categoryFilters.addElement("All");

       dm.menuBar.refresh();

       FileController.fileOpen = false;

       dm.mainPanel.reloadFilterItems();

       // Hide the button panel
       dm.mainPanel.buttonPanel.setVisible(false);
       // Hide the show preview
       dm.mainPanel.showPreview(null);

       needsSave = false;
       // getWindowTitle is an instance method that needs the messages field, so a new AppStartup
       // is built just to read it.
       String appTitle = (new AppStartup()).getWindowTitle();
       dm.setTitle(appTitle);
	}

	/**
	 * Gets the column names to use in the main table. Works by loading the user
	 * selected names from the ini, or defaulting to built-in English defaults.
	 */
	public static String[] loadColumnNames() {
		// Sixteen slots: six main column names first, then ten attribute names.
		String[] colNames = new String[16];

		IniFile i = new IniFile(appDataPath + ".passwordmanager.ini");

		int count = 0;
		// Get column names first
		for (int x = 0; x <= 5; x++) {
			// Keys COLUMN0 to COLUMN5 fall back to columnNames[1] to [6], skipping "Row Id".
			colNames[count] = i.getValue("DATA MANAGER", "COLUMN" + x,
					columnNames[x + 1]);
			count++;
		}

		// Now get the names of the attributes
		for (int y = 6; y <= 15; y++) {
			// Each attribute name is both its key and its default, e.g. colNames[6] is read under
			// "Attribute 1".
			colNames[y] = i.getValue("DATA MANAGER", attributeNames[y - 6],
					attributeNames[y - 6]);

		}

		return colNames;
	}

	/**
	 * Sets which columns on either the main table or the view edit dialog are
	 * masked. Works by loading the users selected settings from the ini, or
	 * defaulting to unmasked.
	 */
	public static boolean[] loadColumnMasks(String tableId) {
		IniFile p = new IniFile(appDataPath + ".passwordmanager.ini");
		boolean[] masks = new boolean[6];
		String maskSetting = null;
		// These starting values are all overwritten in the loop below, so the result depends only
		// on the ini, and a missing key gives false.
		masks[0] = true;
		masks[1] = true;
		masks[2] = true;
		masks[3] = true;
		masks[4] = true;
		masks[5] = true;

		for (int x = 0; x <= 5; x++) {
			maskSetting = null;
			// Masks for the main table
			if (tableId.equals("MAIN_TABLE")) {
				maskSetting = p.getValue("DATA MANAGER", "MASK_IN_TABLE_COLUMN"
						+ x, "FALSE");
				if (maskSetting.equals("TRUE"))
					masks[x] = true;
				else
					masks[x] = false;
			} else {
				// Masks for the view edit dialog
				maskSetting = p.getValue("DATA MANAGER",
						"MASK_IN_VIEW_COLUMN" + x, "FALSE");
				if (maskSetting.equals("TRUE"))
					masks[x] = true;
				else
					masks[x] = false;
			}
		}

		return masks;
	}

	/**
	 * Gets the main window title.
	 */
	public final String getWindowTitle() {
		String appTitle = null;

		if (Util.checkLicense() == false)
			appTitle = messages.getString("applicationName") + " "
					+ "V5.0";
		else
			appTitle = messages.getString("applicationName") + " "
					+ "V5.0";

		return appTitle;
	}
}
