package passwordmanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	private OptionsDialog options = null;

	WindowCloseListener(OptionsDialog authorContainn, OptionsDialog dlgOptions)
	{
		options = dlgOptions;
	}

	public final void windowClosing(WindowEvent e)
	{
		int tmp1 = options.getWidth();
		int tmp2 = options.getHeight();
		IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
		ini.setValue("DATA MANAGER", "OPTION HEIGHT", Integer.toString(tmp2));
		ini.setValue("DATA MANAGER", "OPTION WIDTH", Integer.toString(tmp1));
	}
}
