package passwordmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	This action listener will be used for "ok" and "cancel" dialog
 */
public final class DialogActionListener implements ActionListener
{

	private EditColumnDialog ownDialog;
	private String command;
	private EditColumnDialog inputDialog;

	/**
	 * dlg is the dialog whose accepted flag is set, and dlgOwn is the one closed. Only "OK" sets
	 * accepted; "CANCEL" just closes, and any other command does nothing.
	 */
	public DialogActionListener(
		EditColumnDialog dlg,
		EditColumnDialog dlgOwn,
		String command)
	{
		inputDialog = dlg;
		ownDialog = dlgOwn;
		this.command = command;
	}

	public final void actionPerformed(ActionEvent e)
	{

		if ("OK".equals(command))
		{
			ownDialog.dispose();
			inputDialog.accepted = true;
		}
		// Or the user has cancelled
		else
		{
			if ("CANCEL".equals(command))
			{
				ownDialog.dispose();
			}
		}
	}
}
