/*
 * Carries out menu and toolbar commands for the main window. Each instance holds a command string
 * and, when fired, runs the matching branch of a single if-else chain. The branches work mostly
 * through static state in AppStartup and FileLoader and through the MainFrame controller's data
 * manager frame, its main panel and toolbar. The ini settings file supplies and stores the last
 * file path, column labels, the options dialog size and the view toggles. Record, copy and launch
 * commands stop the inactivity timer while their handler runs, and the record count is refreshed
 * after every command.
 */
package passwordmanager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * One instance is made per command; the constructor sets the Action's mnemonic from the given
 * value.
 */
final public class CommandAction extends AbstractAction
{
	/**
	 * The main frame whose data manager, menu items and actions each command reads or updates.
	 */
	private MainFrame controller = null;
	/**
	 * Key such as "FILE_OPEN" that selects the branch in actionPerformed; an unknown key runs no
	 * branch but still refreshes the record count.
	 */
	private String command = null;

	public CommandAction(MainFrame controller, String command, Integer mnemonic)
	{
		super();
		this.controller = controller;
		this.command = command;
		// MNEMONIC_KEY gives a menu item built from this action the keyboard mnemonic held in the
		// Integer.
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}

	public final void actionPerformed(ActionEvent e)
	{

		Object anyObject = null;
		String itemKey = null;
		String copyStr = "Copy ";
		String copyRecordKey = null;

		// Key passed to copyField when the whole record is copied: "Copy Record".
		copyRecordKey = copyStr + "Record";
		IniFile ini = null;
		// The ini file is in the application data directory and is opened on every call, whatever
		// the command.
		ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

		//File menu item
		if (command.equals("FILE_NEW"))
		{
			// Unsaved changes are offered for saving before any list is cleared.
			AppStartup.confirmSave(controller.dataManager);

			// Used only to build the window title further down.
			AppStartup startup = new AppStartup();
			AppStartup.currentFileName = controller.strings.getString("newFileTitle");
			controller.dataManager.mainPanel.clearRecords();
			AppStartup.recordList.clear();
			AppStartup.categoryNames.removeAllElements();
			AppStartup.categoryFilters.removeAllElements();
			controller.dataManager.mainPanel.showPreview(null);

			controller.setFileActionsEnabled(true);
			controller.changePasswordItem.setEnabled(false);
			controller.lockItem.setEnabled(false);
			// Record ids start again from zero for the new file.
			AppStartup.idCounter = 0;

			// categoryNames is reseeded with "Unfiled" alone, and the filter list with "All",
			// "Edit Categories.." and "Unfiled" in that order.
			AppStartup.categoryNames.addElement("Unfiled");
			AppStartup.categoryFilters.addElement("All");
			AppStartup.categoryFilters.addElement("Edit Categories..");
			AppStartup.categoryFilters.addElement("Unfiled");

			// Save stays disabled because a new file has no path yet, so only Save As can write
			// it.
			controller.saveAction.setEnabled(false);
			controller.saveAsAction.setEnabled(true);
			controller.addRecordAction.setEnabled(true);
			FileController.fileOpen = true;

			controller.dataManager.mainPanel.reloadFilterItems();
			controller.dataManager.mainPanel.buttonPanel.setVisible(true);

			// mark as clean
			AppStartup.needsSave = false;
			controller.dataManager.setTitle(startup.getWindowTitle() + " " + controller.strings.getString("newFileTitle"));
			AppStartup.autoSaveEnabled = true;

			JOptionPane.showMessageDialog(controller.dataManager,
					controller.strings.getString("newFileMsg"),
					controller.strings.getString("applicationName"),
					JOptionPane.INFORMATION_MESSAGE);

			controller.dataManager.toolBar.saveButton.setVisible(false);
			controller.dataManager.toolBar.saveAsButton.setVisible(true);

			controller.dataManager.controller.inactivityTimer.restart();
			controller.dataManager.mainPanel.setStatusText(PasswordFileManager.removeMnemonic(controller.strings.getString("newFile")));
		}
		else if (command.equals("FILE_OPEN"))
		{
			// The path last stored under FILE NAME is the chooser's starting point; "<not set>" is
			// used when the key is missing.
			String currentDirectory = ini.getValue("DATA MANAGER", "FILE NAME", "<not set>");
			JFileChooser chooser = new JFileChooser(currentDirectory);
			// The labeled block lets break restart leave the branch after a bad extension without
			// opening anything.
			restart:
			{
				ExtensionFileFilter filter = new ExtensionFileFilter();
				filter.addExtension("pwm");
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				filter.setDescription(controller.strings.getString("applicationName") + " Files  (*.pwm)");

				int returnVal = chooser.showOpenDialog(controller.dataManager);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{

					File tmpFile = chooser.getSelectedFile();
					String tmpfileName = tmpFile.getAbsoluteFile().toString();
					String extension = "";
					// The last four characters must be exactly ".pwm", which is case-sensitive:
					// "vault.pwm" passes, while "vault.PWM" and "vault.txt" get the warning.
					extension = tmpfileName.substring(tmpfileName.length() - 4);
					if (!extension.equals(".pwm"))
					{
						JOptionPane.showMessageDialog(
								controller.dataManager,
								controller.strings.getString("invalidFileExtenionMsg") + ".pwm",
								controller.strings.getString("applicationName"),
								JOptionPane.WARNING_MESSAGE);
						break restart;
					}
					// Pending changes are offered for saving and the data is reset before the new
					// path is stored and loaded.
					AppStartup.confirmSave(controller.dataManager);
					AppStartup.resetData(controller.dataManager);
					//Update or add the filename to the ini file
					ini.setValue(
							"DATA MANAGER",
							"FILE NAME",
							tmpFile.getAbsoluteFile().toString());

					// These static flags are set before FileLoader is constructed, so it takes the
					// open-existing path with the cancel state cleared.
					FileLoader.openExistingFile = true;
					AppStartup.passwordDialogCancelled = false;
					new FileLoader(controller.dataManager,
							tmpFile.getAbsoluteFile().toString(),
							controller.dataManager.toolBar);
				}
			}
		}
		else if (command.equals("FILE_CLOSE"))
		{

			AppStartup.confirmSave(controller.dataManager);
			AppStartup.resetData(controller.dataManager);

			controller.dataManager.mainPanel.showPreview(null);
			controller.dataManager.mainPanel.setStatusText(controller.strings.getString("fileClosed"));
		}
		else if (command.equals("FILE_SAVE"))
		{
			// A save counts as activity, so the timer restarts even when there is nothing to save.
			controller.dataManager.controller.inactivityTimer.restart();
			if (AppStartup.needsSave)
			{
				IniFile ini1 =
					new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
				// Saves to the path last stored under FILE NAME, or to "default.dat" when the key
				// is missing.
				String fileName =
					ini1.getValue("DATA MANAGER", "FILE NAME", "default.dat");
				File tmpFile = new File(fileName);

				if (!PasswordFileManager.canWriteToDirectory(fileName))
				{
					JOptionPane.showMessageDialog(
						controller.dataManager,
						"Unable to write the file to : "
							+ tmpFile.getParent()
							+ " \n\nPlease check the permission.",
						controller.strings.getString("applicationName"),
						JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					// needsSave is cleared only when saveFile reports success.
					if (controller.dataManager.mainPanel.saveFile(fileName))
					{
						controller.dataManager.mainPanel.setStatusText(controller.strings.getString("fileSaved"));
						AppStartup.needsSave = false;
					}
				}
			}
			else
			{
				controller.dataManager.mainPanel.setStatusText(controller.strings.getString("nothingToSave"));
			}
		}
		else if (command.equals("FILE_SAVEAS"))
		{
			// The timer is stopped while the chooser and any prompts are open, and it is restarted
			// at the end of the branch on every path.
			controller.dataManager.controller.inactivityTimer.stop();
			DataManagerFrame frame = controller.dataManager;
			IniFile ini1 =
				new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
			String currentDirectory =
				ini1.getValue("DATA MANAGER", "FILE NAME", "<not set>");
			JFileChooser chooser = new JFileChooser(currentDirectory);
			ExtensionFileFilter filter = new ExtensionFileFilter();
			filter.addExtension("pwm");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);
			filter.setDescription(frame.messages.getString("applicationName") + " Files (*.pwm)");

			int returnVal = chooser.showSaveDialog(frame);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File tmpFile = chooser.getSelectedFile();
				if (!PasswordFileManager.canWriteToDirectory(tmpFile.getAbsoluteFile().toString()))
				{
					JOptionPane.showMessageDialog(
						frame,
						"Unable to write the file to : "
							+ tmpFile.getParent()
							+ " \n\nPlease check the permission.",
						controller.strings.getString("applicationName"),
						JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					String tmpfileName = tmpFile.getAbsoluteFile().toString();
					// Adds the extension when it is missing: "backup" becomes "backup.pwm", while
					// "backup.pwm" is kept as it is.
					if (!tmpfileName.substring(tmpfileName.length() - 4).equals(".pwm"))
					{
						tmpfileName = tmpfileName + ".pwm";
					}
					// The target name reaches FileLoader through the static saveAsFileName, with
					// openExistingFile false so the loader does not take its open-existing path.
					AppStartup.saveAsFileName = tmpfileName;
					FileLoader.openExistingFile = false;
					new FileLoader(frame);
					// only update the window when the save was not cancelled and did not fail
					if (!AppStartup.passwordDialogCancelled && frame.mainPanel.saveFile(tmpfileName))
					{
						frame.toolBar.saveButton.setEnabled(true);
						frame.toolBar.saveAsButton.setEnabled(true);
						AppStartup.currentFileName = tmpfileName;
						AppStartup.needsSave = false;
						AppStartup startup = new AppStartup();
						frame.setTitle(startup.getWindowTitle() + " - " + tmpfileName);
						// Once the file has a path, the toolbar shows Save instead of Save As and
						// the menu's Save action is enabled.
						frame.toolBar.saveButton.setVisible(true);
						frame.toolBar.saveAsButton.setVisible(false);
						frame.menuBar.saveAction.setEnabled(true);
						frame.mainPanel.setStatusText(controller.strings.getString("fileSaved"));
					}
				}
			}
			controller.dataManager.controller.inactivityTimer.restart();
		}

		//Record
		//-------------------------------------------------
		else if (command.equals("RECORD_ADD"))
		{
			// Each record command stops the inactivity timer while its handler runs and starts it
			// again afterwards.
			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.onAdd();
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("RECORD_EDIT"))
		{
			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.onEdit();
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("RECORD_DELETE"))
		{
			controller.dataManager.controller.inactivityTimer.stop();

			controller.dataManager.mainPanel.onDelete();
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("RECORD_VIEW"))
		{
			controller.dataManager.controller.inactivityTimer.stop();

			controller.dataManager.mainPanel.onView();
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("RECORD_DUPLICATE"))
		{
			controller.dataManager.controller.inactivityTimer.stop();

			controller.dataManager.mainPanel.onDuplicate();
			controller.dataManager.controller.inactivityTimer.start();
		}
		//-------------------------------------------------

		//Copy Field menu item
		else if (command.equals("COPY_UID"))
		{
			// The copyField key is "Copy " plus the column label stored under COLUMN1, or
			// columnNames[2] when that key is missing; COPY_PWD and COPY_URL do the same with
			// COLUMN2 and columnNames[3], and COLUMN3 and columnNames[4].
			itemKey = copyStr
					+ ini.getValue(
					"DATA MANAGER",
					"COLUMN1",
					AppStartup.columnNames[2]);

			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.copyField(itemKey);
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("COPY_PWD"))
		{
			itemKey = copyStr
					+ ini.getValue(
					"DATA MANAGER",
					"COLUMN2",
					AppStartup.columnNames[3]);

			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.copyField(itemKey);
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("COPY_URL"))
		{
			itemKey = copyStr
					+ ini.getValue(
					"DATA MANAGER",
					"COLUMN3",
					AppStartup.columnNames[4]);

			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.copyField(itemKey);
			controller.dataManager.controller.inactivityTimer.start();
		}
		else if (command.equals("COPY_RECORD"))
		{
			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.copyField(copyRecordKey);
			controller.dataManager.controller.inactivityTimer.start();
		}
		//Go Record menu item
		else if (command.equals("LAUNCH_URL"))
		{
			itemKey = "Go "
					+ ini.getValue(
					"DATA MANAGER",
					"COLUMN3",
					AppStartup.columnNames[4]);

			controller.dataManager.controller.inactivityTimer.stop();
			controller.dataManager.mainPanel.onGoUrl();
			controller.dataManager.controller.inactivityTimer.start();
		}
		//Options menu item
		else if (command.equals("OPTION"))
		{
			// A new options dialog is built each time the command runs.
			controller.optionsDialog = new OptionsDialog(controller.dataManager);
			controller.optionsDialog.buildUI(controller.dataManager);

			try
			{
				// Size comes from OPTION WIDTH and OPTION HEIGHT, which WindowCloseListener writes
				// when the dialog closes; missing keys give 800 by 600, and any parse error, such
				// as a stored "abc", falls back to 500 by 570.
				String dw = ini.getValue("DATA MANAGER", "OPTION WIDTH", "800");
				String dh = ini.getValue("DATA MANAGER", "OPTION HEIGHT", "600");
				controller.optionsDialog.setSize(Integer.parseInt(dw), Integer.parseInt(dh));
			}
			catch (Exception ex)
			{
				controller.optionsDialog.setSize(500, 570);
			}
			controller.optionsDialog.show();
		}
		//CheckBoxMenuItem as buttons
		else if (command.equals("VIEW_TOOLBAR"))
		{
			// Each view toggle stores its new state as "TRUE" or "FALSE" in the ini file, then
			// shows or hides the matching component.
			if (controller.toolBarItem.isSelected())
			{
				ini.setValue("DATA MANAGER", "VIEW_TOOLBAR", "TRUE");
				controller.dataManager.toolBar.setVisible(true);
			}
			else
			{
				ini.setValue("DATA MANAGER", "VIEW_TOOLBAR", "FALSE");
				controller.dataManager.toolBar.setVisible(false);
			}
		}
		else if (command.equals("VIEW_STATUSBAR"))
		{
			if (controller.statusBarItem.isSelected())
			{
				ini.setValue("DATA MANAGER", "VIEW_STATUSBAR", "TRUE");
				controller.dataManager.mainPanel.statusBar.setVisible(true);
			}
			else
			{
				ini.setValue("DATA MANAGER", "VIEW_STATUSBAR", "FALSE");
				controller.dataManager.mainPanel.statusBar.setVisible(false);
			}
		}
		else if (command.equals("VIEW_PREVIEWPANEL"))
		{
			if (controller.previewPanelItem.isSelected())
			{
				ini.setValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "TRUE");
				controller.dataManager.mainPanel.previewPanel.setVisible(true);
				// Showing the preview puts the divider at 70 percent of the split pane with a
				// 10-pixel bar; hiding it sets the bar width to 0, so no divider remains.
				controller.dataManager.mainPanel.splitPane.setDividerLocation(0.7);
				controller.dataManager.mainPanel.splitPane.setDividerSize(10);
			}
			else
			{
				ini.setValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "FALSE");
				controller.dataManager.mainPanel.previewPanel.setVisible(false);
				controller.dataManager.mainPanel.splitPane.setDividerSize(0);
			}
		}
		else if (command.equals("CHANGE_CATEGORY"))
		{
			// Passes the action command of the component that fired, which is separate from this
			// action's own command field.
			controller.dataManager.mainPanel.onChangeCategory(e.getActionCommand());
		}
		else if (command.equals("UPDATE_UPDATEDON"))
		{
			controller.dataManager.mainPanel.onUpdateUpdatedOn();
		}
		// Runs after every branch, so the displayed count reflects adds, deletes, opens and
		// closes.
		controller.dataManager.mainPanel.updateRecordCount();
	}
}
