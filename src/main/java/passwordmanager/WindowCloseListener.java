/*
 * Saves the options dialog's width and height to the ini file while it is closing, under the
 * OPTION WIDTH and OPTION HEIGHT keys that the OPTION command reads to size the dialog next time.
 */
package passwordmanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	private OptionsDialog options = null;

	WindowCloseListener(OptionsDialog owner, OptionsDialog dlgOptions)
	{
		options = dlgOptions;
	}

	public final void windowClosing(WindowEvent e)
	{
		int width = options.getWidth();
		int height = options.getHeight();
		IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
		ini.setValue("DATA MANAGER", "OPTION HEIGHT", Integer.toString(height));
		ini.setValue("DATA MANAGER", "OPTION WIDTH", Integer.toString(width));
	}
}
