package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	This action listener will be used for the "ok", "agree" and "disagree" buttons of the license dialog
 */
public final class LicenseButtonListener implements ActionListener
{

	private LicenseDialog dialog;
	private String command;
	private LicenseDialog licenseDialog;

	/**
	 * Every command closes myDlg. Only "AGREE" is persisted, under LICENSE_V5.0 in the ini.
	 * "DISAGREE" clears agreed for this run only, and "OK" leaves agreed as it was.
	 */
	public LicenseButtonListener(
		LicenseDialog licenseDialog,
		LicenseDialog myDlg,
		String command)
	{
		this.licenseDialog = licenseDialog;
		this.dialog = myDlg;
		this.command = command;
	}

	public final void actionPerformed(ActionEvent e)
	{

		if ("OK".equals(command))
		{
			//handled by close.
		}
		else
		{
			if ("AGREE".equals(command))
			{
				licenseDialog.agreed = true;
				IniFile ini = null;
				ini =
					new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
				ini.setValue("DATA MANAGER", "LICENSE_V5.0", "AGREE");
			}
			else if ("DISAGREE".equals(command))
			{
				licenseDialog.agreed = false;
			}
		}
		dialog.dispose();
	}
}
