/*
 * Runs a whole console session in its constructor. It opens the typed file and stops unless
 * PasswordFileManager.filePassword, as set by opening, equals the typed non-empty password. It
 * then prints the account, user id, password and URL of each record matching each typed search
 * text, until an empty or null line is entered.
 */
package passwordmanager;

/**
 * The console session started with -cmd: opens a data file with its master
 * password and prints the records that match the search texts typed in.
 */
public final class CommandLineRunner {

	private Messages messages = Messages.getInstance();

	public CommandLineRunner() {
		String fileName = ConsolePrompt.promptLine(messages.getString("File Name") + " : ");
		String password = ConsolePrompt.promptLine(messages.getString("filePassword") + " : ");

		FileLoader.lastEntered = password;
		// Cleared before opening so that, if opening does not set it, it stays empty and cannot
		// equal the non-empty password that the check below requires.
		PasswordFileManager.filePassword = "";
		PasswordFileManager.openDataFile(fileName);
		if ("".equals(password) || !PasswordFileManager.filePassword.equals(password)) {
			System.out.println(messages.getString("invalidPassword"));
			return;
		}

		String searchString = ConsolePrompt.promptLine(messages.getString("searchString") + " : ");
		while (searchString != null && !searchString.equals("")) {
			RecordTableModel found = PasswordFileManager.searchRecords("All",
					messages.getString("accountName"), searchString, messages.getString("allColumns"));
			if (found.getRowCount() == 0) {
				System.out.println(messages.getString("noRecordsFound"));
			}
			for (int i = 0; i < found.getRowCount(); i++) {
				PasswordRecord record = found.getRecord(i);
				System.out.println(record.getAccountName() + " | " + record.getUserId() + " | "
						+ record.getPassword() + " | " + record.getUrl());
			}
			searchString = ConsolePrompt.promptLine(messages.getString("searchString") + " : ");
		}
	}
}
