/*
 * Loads, searches, saves and converts the password data file, keeping the loaded data in shared
 * static state: AppStartup's recordList, categoryNames and categoryFilters, plus the records
 * model. When encryption is on, opening decrypts the file with Blowfish into memory. The first
 * line then decides the format: XML is parsed by XmlImportHandler, and the older comma-separated
 * "PWM" format goes through convertFile, which rewrites it as XML. Saving can first copy the
 * current file to a backup, then writes XML to the target path, and with encryption on encrypts
 * that into a temporary file that replaces it. Temporary and backup locations come from the DATA
 * MANAGER section of the ini file, and each completed open or save updates a three-slot
 * recent-files list.
 */
package passwordmanager;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Holds only static members, so every field below is one process-wide copy shared by all callers
 * and overwritten by each open, convert or save.
 */
public final class PasswordFileManager {
	/**
	 * Assigned only by openDataFile, at the start of each call, before any reading can fail.
	 */
	private static String filePath;
	/**
	 * Incremented once per line read by convertFile; nothing here resets it, so it keeps counting
	 * across conversions.
	 */
	private static int lineCount = 0;
	/**
	 * Key given to BlowfishOutputStream when saveFile and convertFile encrypt. It is set from the
	 * third field of an old-format header line by isEncryptedHeader and written into the XML
	 * system section by writeXmlFile.
	 */
	public static String filePassword = "";
	/**
	 * Colon-separated category names taken from the third field of an old-format category header
	 * line; it keeps its last value between calls.
	 */
	private static String categoryList = "";
	/**
	 * Set to true after an old-format file is opened and converted, and to false when an XML file
	 * is loaded.
	 */
	public static boolean converted = false;
	/**
	 * Replaced with a new empty model on every openDataFile call; convertFile adds the converted
	 * records to it.
	 */
	public static RecordTableModel records;
	/**
	 * Supplies the localized column names that the sort and search selectors are compared against.
	 */
	private static Messages messages = Messages.getInstance();

	// Overwrites the default temporary file and then deletes it.
	public static void wipeDefaultTempFile() {
		try {
			// Opening a FileOutputStream truncates any existing file, so its old contents are
			// replaced by one fixed line before deletion. If no such file exists, one is created
			// and then removed. Errors are only printed.
			FileOutputStream fileOutputStream = new FileOutputStream("QX1IMA8R.dat");
			PrintStream p = new PrintStream(fileOutputStream);
			p.println ("Temporary file created by Password Manager");
			p.close();
			fileOutputStream.close();
			File file = new File("QX1IMA8R.dat");
			file.delete();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	// Overwrites the given temporary file and then deletes it.
	private static void wipeTempFile(String tempFileName) {
		try {
			// Works the same way as the default wipe, but on a caller-chosen path. openDataFile
			// may pass the default name here too, and the second wipe then just creates and
			// deletes a short file.
			FileOutputStream fileOutputStream = new FileOutputStream(tempFileName);
			PrintStream p = new PrintStream(fileOutputStream);
			p.println ("Temporary file created by Password Manager");
			p.close();
			fileOutputStream.close();
			File file = new File(tempFileName);
			file.delete();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears recordList and installs a fresh records model before any I/O, so a failure at any
	 * step returns an empty model. The method returns the same static records object that the rest
	 * of the class fills.
	 */
	public static RecordTableModel openDataFile(String fileName) {
		boolean isOldFormatFile = false;
		filePath = fileName;
		AppStartup.recordList.clear();
		records = new RecordTableModel();
		// Starts with the default name so the catch block has a path to wipe even when reading
		// fails before a location is chosen.
		String tempFileName = "QX1IMA8R.dat";

		IniFile profile = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String tempFileLocation = profile.getValue("DATA MANAGER", "TMP_LOCATION", "LOCAL");

		try {
			byte[] plainData;
			// With encryption on, the key used is FileLoader.lastEntered. With it off, the file's
			// bytes are used as they are.
			if (AppStartup.encryptFiles) {
				File file = new File(fileName);
				FileInputStream fileInputStream = new FileInputStream(file);
				BlowfishInputStream blowfishInputStream = new BlowfishInputStream(FileLoader.lastEntered, fileInputStream);
				// TMP_LOCATION "SAME" puts the temporary name next to the data file, or in the
				// working directory when the path has no parent. "LOCAL" uses the working
				// directory. Any other value is treated as a directory path, used only if it is a
				// directory and a probe file can be written there; otherwise the default name
				// stays. Example: TMP_LOCATION "D" that is a writable directory gives "D" +
				// separator + "QX1IMA8R.dat".
				if(tempFileLocation.equals("SAME"))	{
					String parentPath = file.getParent();
					if (parentPath == null) {
						tempFileName = "QX1IMA8R.dat";
					}
					else {
						tempFileName = parentPath+File.separator+"QX1IMA8R.dat";
					}
				}
				else if (tempFileLocation.equals("LOCAL")) {
					tempFileName = "QX1IMA8R.dat";
				}
				else {
					File dir = new File(tempFileLocation);
					if (dir.isDirectory()) {
						if (canWriteToDirectory(tempFileLocation+File.separator+"QX1IMA8R.dat")) {
							tempFileName = tempFileLocation + File.separator + "QX1IMA8R.dat";
						}
					}
				}

				// the decrypted data stays in memory
				ByteArrayOutputStream plainOut = new ByteArrayOutputStream();
				// Reads one decrypted byte at a time until read returns -1, collecting everything
				// in plainOut, so the whole plaintext is held in memory.
				int v;
				while((v = blowfishInputStream.read()) > -1){
					plainOut.write(v);
				}
				plainOut.close();
				fileInputStream.close();
				plainData = plainOut.toByteArray();
			}
			else {
				plainData = Files.readAllBytes(new File(fileName).toPath());
			}

			// This reader is used only to look at the first line. The full byte array is read
			// again from the start by the parser or by convertFile.
			InputStream fins = new ByteArrayInputStream(plainData);
			BufferedReader inFile = new BufferedReader(new InputStreamReader(fins, "UTF-8"));
			boolean isXmlFile =  false;
			// For empty data ready() is false and neither flag is set, so nothing is loaded. The
			// name is still remembered, and "Unfiled" is added if no category names exist.
			if (inFile.ready() == true) {
				String firstLine = inFile.readLine();
				// Only this exact declaration marks XML, which is the same line writeXmlFile
				// writes first. A first line of exactly "PWM" marks the old format, and any other
				// first line loads nothing.
				if (firstLine.equals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") == true) {
					isXmlFile = true;
					isOldFormatFile = false;
				}
				else if (firstLine.equals("PWM") == true) {
					isOldFormatFile = true;
				}
			}
			inFile.close();

			// convertFile receives the bytes that were already decrypted, so it does not read the
			// data file again to parse it.
			if (isOldFormatFile == true) {
				convertFile(fileName, plainData);
				converted = true;
			}
			else if(isXmlFile == true) {
				converted = false;
				// Category lists are reset here so that parsing the new file starts from just the
				// two fixed filter entries.
				AppStartup.categoryNames.removeAllElements();
				AppStartup.categoryFilters.removeAllElements();
				AppStartup.categoryFilters.addElement("All");
				AppStartup.categoryFilters.addElement("Edit Categories..");
				XmlImportHandler importHandler = new XmlImportHandler();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// Turns off external general and parameter entities. If the parser does not
					// support these features, the exception is ignored and parsing still happens.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch(Exception e) {
					// the parser does not support these features
				}
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					// A new stream over plainData is used because inFile has already consumed its
					// own copy. Any Throwable during parsing is only printed, so whatever the
					// handler added before the failure stays, and file actions are still enabled.
					parser.parse(new ByteArrayInputStream(plainData), importHandler);
				}
				catch(Throwable t) {
					t.printStackTrace ();
				}
				MainFrame.setFileActionsEnabled(true);
			}

			// After a successful read the temporary names are wiped only when encryption is on.
			// The catch below wipes them in every case.
			if (AppStartup.encryptFiles) {
				wipeDefaultTempFile();
				wipeTempFile(tempFileName);
			}
			rememberFileName(filePath);
		}
		catch(Exception ex) {
			wipeDefaultTempFile();
			wipeTempFile(tempFileName);
			// On failure the method returns early, so the file name is not remembered and no
			// default category is added.
			return records;
		}
		// Guarantees at least one category name, so an empty or category-less file still offers
		// "Unfiled".
		if (AppStartup.categoryNames.size() == 0)
			AppStartup.categoryNames.addElement ("Unfiled");
		return records;
	}

	/**
	 * Builds a new model from recordList in list order. "All" takes every record; any other value
	 * keeps records whose category equals it exactly, with case counting. The input order is kept
	 * and no sorting is done.
	 */
	public static RecordTableModel getRecordsByCategory(String category) {
		PasswordRecord passwordRecord;
		int m;
		RecordTableModel records1 = new RecordTableModel();
		if (category.equals("All")) {
			m = AppStartup.recordList.size();
			for (int j = 0; j < m; j++) {
				passwordRecord = (PasswordRecord)AppStartup.recordList.get(j);
				records1.addRecord(passwordRecord);
			}
			return records1;
		}
		else {
			m = AppStartup.recordList.size();
			for(int j = 0; j < m; j++) {
				passwordRecord = (PasswordRecord)AppStartup.recordList.get(j);
				if(passwordRecord.getCategory().equals(category))
				records1.addRecord(passwordRecord);
			}
			return records1;
		}
	}

	/**
	 * Filters by category the same way getRecordsByCategory does, then keeps only the records that
	 * matchesRecord accepts for the given text and field.
	 */
	public static RecordTableModel searchRecords(String category, String sortBy, String searchString, String inField) {
		RecordTableModel records1 = new RecordTableModel();
		if (category.equals("All")) {
			int m = AppStartup.recordList.size();
			for (int j = 0; j < m; j++) {
				PasswordRecord passwordRecord = (PasswordRecord) AppStartup.recordList.get(j);
				if (matchesRecord (passwordRecord, searchString, inField))
					records1.addRecord(passwordRecord);
			}
		}
		else {
			int m = AppStartup.recordList.size();
			for (int j = 0; j < m; j++) {
				PasswordRecord passwordRecord = (PasswordRecord) AppStartup.recordList.get(j);
				if (passwordRecord.getCategory().equals(category)) {
					if (matchesRecord (passwordRecord, searchString, inField))
					records1.addRecord(passwordRecord);
				}
			}
		}
		// Maps the localized column name to a column index: account 1, user 2, password 3, url 4,
		// notes 5, category 6. The category label is compared after its '$' mnemonic marker is
		// removed. An unrecognised sortBy leaves the records in recordList order.
		if (sortBy.compareTo(messages.getString("accountName")) == 0)
			records1.sortByColumn(1);
		else if (sortBy.compareTo(messages.getString("userId")) == 0)
			records1.sortByColumn(2);
		else if (sortBy.compareTo(messages.getString("password")) == 0)
			records1.sortByColumn(3);
		else if (sortBy.compareTo(messages.getString("url")) == 0)
			records1.sortByColumn(4);
		else if (sortBy.compareTo(messages.getString("notes")) == 0)
			records1.sortByColumn(5);
		else if (sortBy.compareTo(removeMnemonic(messages.getString("category"))) == 0)
			records1.sortByColumn(6);
		return records1;
	}

	/**
	 * Same category filter and column mapping as searchRecords, but with no text search, so every
	 * record in the category is returned.
	 */
	public static RecordTableModel getRecordsSortedBy(String category, String sortBy) {
		RecordTableModel records1 = new RecordTableModel();
		if (category.equals("All")) {
			int m = AppStartup.recordList.size();
			for (int j = 0; j < m; j++) {
				PasswordRecord passwordRecord = (PasswordRecord) AppStartup.recordList.get(j);
				records1.addRecord(passwordRecord);
			}
		}
		else {
			int m = AppStartup.recordList.size();
			for(int j = 0; j < m; j++) {
				PasswordRecord passwordRecord = (PasswordRecord) AppStartup.recordList.get(j);
				if(passwordRecord.getCategory().equals(category))
				records1.addRecord(passwordRecord);
			}
		}
		if (sortBy.compareTo(messages.getString("accountName")) == 0)
			records1.sortByColumn(1);
		else if (sortBy.compareTo(messages.getString("userId")) == 0)
			records1.sortByColumn(2);
		else if (sortBy.compareTo(messages.getString("password")) == 0)
			records1.sortByColumn(3);
		else if (sortBy.compareTo(messages.getString("url")) == 0)
			records1.sortByColumn(4);
		else if (sortBy.compareTo(messages.getString("notes")) == 0)
			records1.sortByColumn(5);
		else if (sortBy.compareTo(removeMnemonic(messages.getString("category"))) == 0)
			records1.sortByColumn(6);
		return records1;
	}

	/**
	 * Copies the file byte for byte to a name ending in backupSuffix1. The copy goes in the
	 * configured BACKUP DIRECTORY if that path exists, otherwise next to the file. Example:
	 * "dir/p.pwm" with no backup directory becomes "dir/p.pwm" + backupSuffix1. An existing backup
	 * of that name is overwritten, and errors are only printed.
	 */
	public static void backupFile(String fileName) {
		String outFileName;
		IniFile profile = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String backupDirectoryName = profile.getValue("DATA MANAGER", "BACKUP DIRECTORY", "");
		try {
			File file = new File(fileName);
			if ( fileExists (backupDirectoryName) )
				outFileName = backupDirectoryName+File.separator+file.getName()+AppStartup.backupSuffix1;
			else {
				String parentPath = file.getParent();
				if (parentPath == null)	{
					 outFileName = file.getName()+AppStartup.backupSuffix1;
				}
				else {
					outFileName = parentPath+File.separator+file.getName()+AppStartup.backupSuffix1;
				}
			}
			File file2 = new File(outFileName);
			FileOutputStream out = new FileOutputStream (file2);
			FileInputStream in = new FileInputStream (file);
			// Copies in 1024-byte chunks, writing only the len bytes each read returned.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read (buf)) != -1) {
				out.write (buf, 0, len);
			}
			in.close ();
			out.close ();
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checks existence, not whether the path is a directory. Any exception is printed and
	 * reported as false.
	 */
	private static boolean fileExists(String fileName) {
		try	{
			File file = new File(fileName);
			if(file.exists())
				return true;
			else
				return false;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Steps run in this order: an optional backup, writing plaintext XML to fileName, then with
	 * encryption on, encrypting it into a temporary file that replaces fileName. Last, the path is
	 * stored as FILE NAME and in the recent list. Any exception from writing or replacing shows a
	 * warning dialog and returns false; backup failures are only printed and do not stop the save.
	 */
	public static boolean saveFile(String fileName) {
		String outFileName;
		IniFile profile = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String backupOption = profile.getValue("DATA MANAGER", "BACKUP OPTION", "No Backup");
		// Any BACKUP OPTION other than exactly "No Backup" turns on a backup copy with
		// backupSuffix2, placed the same way as in backupFile.
		if (!backupOption.equals("No Backup")) {
			String backupDirectoryName = profile.getValue("DATA MANAGER", "BACKUP DIRECTORY", "");
			try {
				File file = new File(fileName);
				if ( fileExists (backupDirectoryName) )
					outFileName = backupDirectoryName+File.separator+file.getName()+AppStartup.backupSuffix2;
				else {
					String parentPath = file.getParent();
					if (parentPath == null) {
						 outFileName = file.getName()+AppStartup.backupSuffix2;
					}
					else {
						outFileName = parentPath+File.separator+file.getName()+AppStartup.backupSuffix2;
					}
				}
				File file2 = new File(outFileName);
				FileOutputStream out = new FileOutputStream (file2);
				FileInputStream in = new FileInputStream (file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read (buf)) != -1) {
					out.write (buf, 0, len);
				}
				in.close ();
				out.close ();
			}
			catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Writes the XML directly to the target path. With encryption off this is the final
			// saved file.
			writeXmlFile(fileName);
			if (AppStartup.encryptFiles) {
				IniFile profile1 = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
				String tempFileLocation = profile1.getValue("DATA MANAGER", "TMP_LOCATION", "LOCAL");
				String tempFileName = "QX1IMA8R.dat";
				try {
					// Reads back the plaintext XML that was just written, as the input for
					// encryption.
					File file = new File(fileName);
					FileInputStream fileInputStream = new FileInputStream(file);

					if(tempFileLocation.equals("SAME")) {
						String parentPath = file.getParent();
						if (parentPath == null) {
							tempFileName = "QX1IMA8R.dat";
						}
						else {
							tempFileName = parentPath+File.separator+"QX1IMA8R.dat";
						}
					}
					else if (tempFileLocation.equals("LOCAL")) {
						tempFileName = "QX1IMA8R.dat";
					}
					else {
						File dir = new File(tempFileLocation);
						if (dir.isDirectory()) {
							if (canWriteToDirectory(tempFileLocation+File.separator+"QX1IMA8R.dat")) {
								tempFileName = tempFileLocation + File.separator + "QX1IMA8R.dat";
							}
						}
					}
					File file1 = new File(tempFileName);
					FileOutputStream fileOutputStream = new FileOutputStream(file1);
					// Encrypts with filePassword, writing one byte at a time into the chosen
					// temporary file.
					BlowfishOutputStream blowfishOutputStream = new BlowfishOutputStream(filePassword, fileOutputStream);
					int v;
					while ((v = fileInputStream.read()) > -1){
						blowfishOutputStream.write(v);
					}
					blowfishOutputStream.close();
					fileInputStream.close();
					fileOutputStream.close();
				}
				catch (Exception ex) {
					System.out.println("Exception occurred."+ex);
					ex.printStackTrace();
					// Rethrowing sends control to the outer handler, which shows the warning
					// dialog and returns false.
					throw ex; // the data file is kept
				}
				// The original is deleted first because File.renameTo may refuse to replace an
				// existing file.
				File file = new File (fileName);
				file.delete ();

				File tempFile = new File(tempFileName);
				try {
					// renameTo can fail, for example when the temporary file is on another file
					// system. In that case the bytes are copied over fileName instead, and a
					// failure to delete the temporary file is only logged.
					if (!tempFile.renameTo(new File(fileName))) {
						// Rename failed: copy the temporary file over the original instead.
						InputStream in = new FileInputStream(tempFileName);
						OutputStream out = new FileOutputStream(fileName);
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0){
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
						if (!tempFile.delete()) {
							System.out.println("==>Temporary file delete failed.!");
						}
					}
				}
				catch (Exception e) {
					System.out.println("==>Rename exception..."+e);
					throw e;
				}
			}
			// FILE NAME holds the path of the most recent save, separate from the three
			// recent-file slots.
			IniFile profile1 = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
			profile1.setValue("DATA MANAGER", "FILE NAME", fileName);
			rememberFileName(fileName);
		}
		catch (Exception ex) {
			System.out.println("Exception occurred");
			System.out.println(ex);
			JOptionPane.showMessageDialog(null, "Unable to save the file : " + fileName + "\n\n" + ex,
				messages.getString("applicationName"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Splits the line on commas. It returns false as soon as field 0 is not "55555" or fields 1, 3
	 * or 4 are not their marker strings; fields past index 4 are ignored. Field 2 is stored in
	 * filePassword as it is reached, before fields 3 and 4 are checked, so a line that fails later
	 * still changes it. Missing fields are not checked, so a line holding only "55555" returns
	 * true.
	 */
	private static boolean isEncryptedHeader(String line) {
		FieldTokenizer t = null;
		t = new FieldTokenizer(line, ",");
		String token = null;
		int j = 0;
		while (t.hasMoreFields()) {
			token  =  t.nextField();
			if (j == 0) {
				if ("55555".equals(token) == false)
				return false;
			}
			if (j == 1) {
				if ("COLUMN1ENCRYPTKEY".equals(token) == false)
				return false;
			}
			if (j == 3) {
				if ("COLUMN3ENCRYPTKEY".equals(token) == false)
				return false;
			}
			if (j == 4) {
				if ("COLUMN4ENCRYPTKEY".equals(token) == false)
				return false;
			}
			if (j == 2)
			filePassword = token;
			j++;
		}
		return true;
	}

	/**
	 * Uses the same field rules as isEncryptedHeader but with the CATEGORYKEY markers, and field 2
	 * goes to categoryList. File actions are enabled on every call, even when the line does not
	 * match. On a match both category lists are rebuilt. Example: field 2 "a:b" gives names [a, b]
	 * and filters [All, Edit Categories.., a, b]. A match without field 2 reuses the previous
	 * categoryList.
	 */
	private static boolean readCategoryHeader(String line) {
		int j;
		MainFrame.setFileActionsEnabled(true);
		FieldTokenizer t = null;
		t = new FieldTokenizer(line, ",");
		String token = null;
		j = 0;
		while (t.hasMoreFields()) {
			token = t.nextField();
			if (j == 0) {
				if ("55555".equals(token) == false)
				return false;
			}
			if (j == 1) {
				if ("COLUMN1CATEGORYKEY".equals(token) == false)
				return false;
			}
			if (j == 3) {
				if ("COLUMN3CATEGORYKEY".equals(token) == false)
				return false;
			}
			if (j == 4) {
				if ("COLUMN4CATEGORYKEY".equals(token) == false)
				return false;
			}
			if (j == 2)
			categoryList = token;
			j++;
		}
		FieldTokenizer t1 = new FieldTokenizer(categoryList, ":");
		AppStartup.categoryNames.removeAllElements();
		AppStartup.categoryFilters.removeAllElements();
		AppStartup.categoryFilters.addElement("All");
		AppStartup.categoryFilters.addElement("Edit Categories..");
		while (t1.hasMoreFields()) {
			token  =  t1.nextField();
			AppStartup.categoryNames.addElement(token);
			AppStartup.categoryFilters.addElement(token);
		}
		return true;
	}

	/**
	 * Checks FILE NAME1, FILE NAME2 and FILE NAME3 in order. The first slot equal to the path
	 * means no change, and the first "<not set>" slot receives the path. If all three are set to
	 * other paths, the list shifts: slots A, B, C with new path D become D, A, B, and C is
	 * dropped. A path equal to a later slot is only found when the earlier slots are set.
	 */
	private static void rememberFileName(String fileName) {
		int i;
		String newRecentFileName = fileName;
		IniFile ini = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String slot = null;

		for (i = 0; i < 3; i++) {
			if(i == 0) {
				String fileName1 = ini.getValue("DATA MANAGER", "FILE NAME1", "<not set>");
				if(fileName1.equals(newRecentFileName)) {
					slot = "Duplicate";
					break;
				}
				if(fileName1.equals("<not set>")) {
					slot = "FILE NAME1";
					break;
				}
			}
			if(i == 1) {
				String fileName2 = ini.getValue("DATA MANAGER", "FILE NAME2", "<not set>");
				if(fileName2.equals(newRecentFileName)) {
					slot = "Duplicate";
					break;
				}
				if(fileName2.equals("<not set>")) {
					slot = "FILE NAME2";
					break;
				}
			}
			if(i == 2) {
				String fileName3 = ini.getValue("DATA MANAGER", "FILE NAME3", "<not set>");
				if (fileName3.equals(newRecentFileName)) {
					slot = "Duplicate";
					break;
				}
				if (fileName3.equals("<not set>")) {
					slot = "FILE NAME3";
					break;
				}
			}
			// This is reached only when the current slot neither matched nor was empty, so after
			// the third pass it marks the list as full.
			slot = "append";
		}
		if (slot.equals("append")) {
			String temp2 = null;
			String temp1 = ini.getValue("DATA MANAGER", "FILE NAME1", "<not set>");
			temp2 = ini.getValue("DATA MANAGER", "FILE NAME2", "<not set>");
			ini.setValue("DATA MANAGER", "FILE NAME2", temp1);
			ini.setValue("DATA MANAGER", "FILE NAME3", temp2);
			ini.setValue("DATA MANAGER", "FILE NAME1", newRecentFileName);
		}
		else if (slot.equals("Duplicate")) {
			// do nothing
		}
		else
			ini.setValue("DATA MANAGER", slot, newRecentFileName);
	}

	/**
	 * "&" is replaced first so that the entities added by the later replacements are not escaped
	 * again. Example: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, since values
	 * are written only as element text.
	 */
	private static String escapeXml(String input) {
		String input_copy = input;
		input_copy = Util.replace(input_copy, "&", "&amp;");
		input_copy = Util.replace(input_copy, "<", "&lt;");
		input_copy = Util.replace(input_copy, ">", "&gt;");
		return input_copy;
	}

	/**
	 * Changes the given record in place and returns the same object. Every text field here that is
	 * null becomes the empty string; the id and category are not touched.
	 */
	public static PasswordRecord fillNullFields(PasswordRecord passwordRecord) {
		if (passwordRecord.getAccountName() == null)
			passwordRecord.setAccountName("");
		if (passwordRecord.getUserId() == null)
			passwordRecord.setUserId("");
		if (passwordRecord.getPassword() == null)
			passwordRecord.setPassword("");
		if (passwordRecord.getUrl() == null)
			passwordRecord.setUrl("");
		if (passwordRecord.getNotes() == null)
			passwordRecord.setNotes("");
		if (passwordRecord.getAttribute1() == null)
			passwordRecord.setAttribute1("");
		if (passwordRecord.getAttribute2() == null)
			passwordRecord.setAttribute2("");
		if (passwordRecord.getAttribute3() == null)
			passwordRecord.setAttribute3("");
		if (passwordRecord.getAttribute4() == null)
			passwordRecord.setAttribute4("");
		if (passwordRecord.getAttribute5() == null)
			passwordRecord.setAttribute5("");
		if (passwordRecord.getAttribute6() == null)
			passwordRecord.setAttribute6("");
		if (passwordRecord.getAttribute7() == null)
			passwordRecord.setAttribute7("");
		if (passwordRecord.getAttribute8() == null)
			passwordRecord.setAttribute8("");
		if (passwordRecord.getAttribute9() == null)
			passwordRecord.setAttribute9("");
		if (passwordRecord.getAttribute10() == null)
			passwordRecord.setAttribute10("");
		if (passwordRecord.getCreatedOn() == null)
			passwordRecord.setCreatedOn("");
		if (passwordRecord.getUpdatedOn() == null)
			passwordRecord.setUpdatedOn("");
		return passwordRecord;
	}

	/**
	 * On Mac OS the URL goes to MacOpener, and any error is ignored. Elsewhere, DEFAULT BROWSER
	 * exactly "TRUE" uses DefaultBrowser. Otherwise the configured WEB BROWSER and the URL are
	 * joined with a space and passed to Runtime.exec, which splits that single string on
	 * whitespace into program and arguments. An IOException falls back to DefaultBrowser.
	 */
	public static void openInBrowser(String url)
	{
		String osName = System.getProperty( "os.name" );
		if( osName.startsWith( "Mac OS" ) )
	    {
			try
			{
				MacOpener.openUrl(url);
			} catch (Exception emac)
			{
			}
			return;
	    }
		IniFile profile = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String useDefaultBrowser = profile.getValue("DATA MANAGER", "DEFAULT BROWSER", "FALSE");
		if(useDefaultBrowser.equals("TRUE"))	{
			DefaultBrowser.open(url);
			return;
		}
		String browserName = profile.getValue("DATA MANAGER", "WEB BROWSER", "");
		String execCommand =  browserName+" "+url;
		try {
			Runtime.getRuntime().exec(execCommand);
		}
		catch(IOException ex) {
			DefaultBrowser.open(url);
		}
	}

	/**
	 * Matches a case-insensitive substring by lower-casing both sides. Example: searching "Mail"
	 * in account "GMail acct" finds "mail" at index 1, so it matches. An empty search string
	 * matches any non-null field searched.
	 */
	private static boolean matchesRecord(PasswordRecord passwordRecord, String searchString, String inField) {
		// An unrecognised field name leaves this placeholder as the value to search.
		String thisField = "nothing";
		// The "allColumns" choice checks account, user, password, url, notes, category and
		// attributes 1 to 10 in that order, returning on the first hit. Created and updated dates
		// are not searched.
		if (inField.equals(messages.getString("allColumns"))) {
			String accountName = passwordRecord.getAccountName();
			if(accountName != null && accountName.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String userId = passwordRecord.getUserId();
			if(userId != null && userId.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String password = passwordRecord.getPassword();
			if(password != null && password.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String url = passwordRecord.getUrl();
			if(url != null && url.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String notes = passwordRecord.getNotes();
			if(notes != null && notes.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String category = passwordRecord.getCategory();
			if(category != null && category.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute1 = passwordRecord.getAttribute1();
			if(attribute1 != null && attribute1.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute2 = passwordRecord.getAttribute2();
			if(attribute2 != null && attribute2.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute3 = passwordRecord.getAttribute3();
			if(attribute3 != null && attribute3.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute4 = passwordRecord.getAttribute4();
			if(attribute4 != null && attribute4.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute5 = passwordRecord.getAttribute5();
			if(attribute5 != null && attribute5.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute6 = passwordRecord.getAttribute6();
			if(attribute6 != null && attribute6.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute7 = passwordRecord.getAttribute7();
			if(attribute7 != null && attribute7.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute8 = passwordRecord.getAttribute8();
			if(attribute8 != null && attribute8.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			String attribute9 = passwordRecord.getAttribute9();
			if(attribute9 != null && attribute9.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
			thisField = passwordRecord.getAttribute10();
			if (thisField != null && thisField.toLowerCase().indexOf(searchString.toLowerCase()) >= 0) {
				return true;
			}
		}
		else if (inField.compareTo(messages.getString("accountName")) == 0)
			thisField = passwordRecord.getAccountName();
		else if (inField.compareTo(messages.getString("userId")) == 0)
			thisField = passwordRecord.getUserId();
		else if(inField.compareTo(messages.getString("password")) == 0)
			thisField = passwordRecord.getPassword();
		else if(inField.compareTo(messages.getString("url")) == 0)
			thisField = passwordRecord.getUrl();
		else if(inField.compareTo(messages.getString("notes")) == 0)
			thisField = passwordRecord.getNotes();
		else if (inField.compareTo(removeMnemonic(messages.getString("category"))) == 0)
			thisField = passwordRecord.getCategory();
		// A null field never matches.
		if(thisField != null)
			if(thisField.toLowerCase().indexOf(searchString.toLowerCase()) >= 0)
				return true;
		return false;
	}

	/**
	 * Keeps each character of s that does not appear anywhere in chars, in its original order.
	 * Example: removeChars("a-b c", "- ", flag) gives "abc".
	 */
	public static String removeChars(String s, String chars, boolean cs) {
		int length = s.length();
		StringBuffer newString = new StringBuffer(length);
		for (int j = 0; j < length; j++) {
			if (chars.indexOf(s.charAt(j)) == -1) {
				newString.append(s.charAt(j));
			}
		}
		return newString.toString();
	}

	/**
	 * Removes only the first '$', and only when at least one character follows it. Example:
	 * "$Category" becomes "Category", while "Cat$" is returned unchanged.
	 */
	public static String removeMnemonic(String aString) {
		String temp1;
		int pos = aString.indexOf('$');
		if (pos != -1 && (aString.length() - pos) > 1) {
			temp1 = aString.substring(0, pos);
			temp1 = temp1.concat(aString.substring(pos+1));
			return temp1;
		}
		else {
			return aString;
		}
	}

	/**
	 * Shows the same text removeMnemonic would produce and uses the character right after the
	 * first '$', lower-cased, as the mnemonic. Example: "$Save" shows "Save" with mnemonic 's'.
	 * Without a usable '$' the text is set as given and the mnemonic is left alone.
	 */
	public static JButton setButtonText(JButton button, String aString) {
		String temp1;
		int pos = aString.indexOf('$');
		if (pos != -1 && (aString.length() - pos) > 1) {
			temp1 = aString.substring(0, pos);
			temp1 = temp1.concat(aString.substring(pos+1));
			button.setText(temp1);
			char mnem = aString.charAt(pos+1);
			button.setMnemonic(Character.toLowerCase(mnem));
			return button;
		}
		else {
			button.setText(aString);
			return button;
		}
	}

	/**
	 * First copies the file as it is on disk to a backup ending in backupSuffix3, placed the same
	 * way as in backupFile. It then parses plainData as old-format lines, writes the resulting
	 * XML, and with encryption on, encrypts that and moves it over the original.
	 */
	private static void convertFile(String fileName, byte[] plainData) {
		String category = "All";
		IniFile profile = new IniFile(AppStartup.appDataPath+".passwordmanager.ini");
		String backupDirectoryName = profile.getValue("DATA MANAGER", "BACKUP DIRECTORY", "");
		String outFileName;
		try {
			File file = new File(fileName);
			if ( fileExists(backupDirectoryName) )
				outFileName = backupDirectoryName+File.separator+file.getName()+AppStartup.backupSuffix3;
			else {
				String parentPath = file.getParent();
				if (parentPath == null)	{
					 outFileName = file.getName()+AppStartup.backupSuffix3;
				}
				else {
					outFileName = parentPath+File.separator+file.getName()+AppStartup.backupSuffix3;
				}
			}
			File file2 = new File(outFileName);
			FileOutputStream out = new FileOutputStream (file2);
			FileInputStream in = new FileInputStream (file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read (buf)) != -1) {
				out.write (buf, 0, len);
			}
			in.close ();
			out.close ();
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		try	{
			InputStream fins = new ByteArrayInputStream(plainData);
			// This reader uses the platform default charset, unlike the UTF-8 reader that
			// openDataFile uses to check the first line.
			BufferedReader inFile = new BufferedReader(new InputStreamReader(fins));
			String line = null;
			PasswordRecord recToSave = null;
			boolean headerPending = true;
			// ready() stays true until every byte in memory has been read, so the loop covers the
			// whole data. A first line other than "PWM" stops it at once.
			while (inFile.ready() == true) {
				lineCount++;
				line = inFile.readLine();
				if (headerPending == true) {
					if (line.equals("PWM") == true)
						headerPending = false;
					else
						break;
				}
				else {
					FieldTokenizer t = null;
					try {
						t = new FieldTokenizer (line, ",");
					}
					catch (Exception e) {
					}
					String fieldVal = null;
					recToSave = new PasswordRecord();
					int i = 0;
					while (t.hasMoreFields()) {
						try {
							fieldVal = t.nextField();
						}
						catch (Exception e) {
						}
						// Comma fields are assigned by position: 0 id, 1 account, 2 user, 3
						// password, 4 url, 5 notes, 6 category, 7 to 16 attributes 1 to 10. Later
						// fields are ignored.
						if(i == 0)
							recToSave.setId(fieldVal);
						else if(i == 1)
							recToSave.setAccountName(fieldVal);
						else if(i == 2)
							recToSave.setUserId(fieldVal);
						else if(i == 3)
							recToSave.setPassword(fieldVal);
						else if(i == 4)
							recToSave.setUrl(fieldVal);
						else if(i == 5)
							recToSave.setNotes(fieldVal);
						else if(i == 6)
							recToSave.setCategory(fieldVal);
						else if(i == 7)
							recToSave.setAttribute1(fieldVal);
						else if(i == 8)
							recToSave.setAttribute2(fieldVal);
						else if(i == 9)
							recToSave.setAttribute3(fieldVal);
						else if(i == 10)
								recToSave.setAttribute4(fieldVal);
						else if(i == 11)
								recToSave.setAttribute5(fieldVal);
						else if(i == 12)
								recToSave.setAttribute6(fieldVal);
						else if(i == 13)
								recToSave.setAttribute7(fieldVal);
						else if(i == 14)
								recToSave.setAttribute8(fieldVal);
						else if(i == 15)
								recToSave.setAttribute9(fieldVal);
						else if(i == 16)
								recToSave.setAttribute10(fieldVal);
						i++;
					}
					// Header lines are parsed as records too, but are then dropped. A line
					// matching the encryption header is only checked there, which sets
					// filePassword. A category header rebuilds the category lists. Every other
					// line becomes a record.
					if (isEncryptedHeader(line) == false) {
						if (readCategoryHeader(line) == false) {
							if(recToSave.getCategory().equals(category) || category.equals("All"))
								records.addRecord(recToSave);
							// Keeps idCounter above every converted id. Example: ids 3 and 7 leave
							// it at least 8. A non-numeric id throws NumberFormatException, which
							// ends the conversion in the outer catch.
							AppStartup.idCounter = Math.max(AppStartup.idCounter, Integer.parseInt(recToSave.getId()) + 1);
						}
					}
				}
			}
			inFile.close();
			// The XML is written under the default temporary name and, when encryption is on, is
			// encrypted from there into tempfile1.xml.
			writeXmlFile ("QX1IMA8R.dat");
			if(AppStartup.encryptFiles) {
				try {
					File file = new File("QX1IMA8R.dat");
					FileInputStream fileInputStream = new FileInputStream(file);
					File file1 = new File("tempfile1.xml");
					FileOutputStream fileOutputStream = new FileOutputStream(file1);
					BlowfishOutputStream blowfishOutputStream = new BlowfishOutputStream(filePassword, fileOutputStream);
					int v;
					while ((v = fileInputStream.read()) > -1){
						blowfishOutputStream.write(v);
					}
					blowfishOutputStream.close();
					fileInputStream.close();
					fileOutputStream.close();
				}
				catch (Exception ex) {
					System.out.println("Exception occurred."+ex);
					ex.printStackTrace();
					throw ex; // the old file is kept
				}
				File file = new File (fileName);
				file.delete ();
				File tempFile = new File("tempfile1.xml");
				try	{
					// REPLACE_EXISTING lets the move overwrite an existing target. A failed move
					// is only printed, and conversion is still marked as done.
					Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (Exception e) {
					System.out.println("==>Rename exception..."+e);
				}
			}
			converted = true;
		}
		catch(Exception ex) {
			System.out.println("Exception in convertFile : "+ex);
		}
	}

	/**
	 * Writes every record from AppStartup.recordList, calling prepareForSave on each first, as
	 * fixed elements in a fixed order. The filePassword and version sit in a system section,
	 * followed by the category names. Output is UTF-8, matching the declaration on the first line.
	 * Any exception is printed and rethrown to the caller.
	 */
	private static void writeXmlFile(String fileName) throws IOException {
		BufferedWriter bw = null;
		PasswordRecord passwordRecord = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try	{
			fos = new FileOutputStream(fileName);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<pwm>\n");
			int m = AppStartup.recordList.size();
			for (int j = 0; j < m; j++) {
				passwordRecord = (PasswordRecord)AppStartup.recordList.get(j);
				passwordRecord.prepareForSave();
				// The id is written inside the attribute without escapeXml, unlike the element
				// values below.
				bw.write("<record id=\""+passwordRecord.getId()+"\">\n");
				bw.write("<accountname>"+escapeXml(passwordRecord.getAccountName())+"</accountname>\n");
				bw.write("<userid>"+escapeXml(passwordRecord.getUserId())+"</userid>\n");
				bw.write("<password>"+escapeXml(passwordRecord.getPassword())+"</password>\n");
				bw.write("<url>"+escapeXml(passwordRecord.getUrl())+"</url>\n");
				bw.write("<notes>"+escapeXml(passwordRecord.getNotes())+"</notes>\n");
				bw.write("<category>"+escapeXml(passwordRecord.getCategory())+"</category>\n");
				bw.write("<attribute1>"+escapeXml(passwordRecord.getAttribute1())+"</attribute1>\n");
				bw.write("<attribute2>"+escapeXml(passwordRecord.getAttribute2())+"</attribute2>\n");
				bw.write("<attribute3>"+escapeXml(passwordRecord.getAttribute3())+"</attribute3>\n");
				bw.write("<attribute4>"+escapeXml(passwordRecord.getAttribute4())+"</attribute4>\n");
				bw.write("<attribute5>"+escapeXml(passwordRecord.getAttribute5())+"</attribute5>\n");
				bw.write("<attribute6>"+escapeXml(passwordRecord.getAttribute6())+"</attribute6>\n");
				bw.write("<attribute7>"+escapeXml(passwordRecord.getAttribute7())+"</attribute7>\n");
				bw.write("<attribute8>"+escapeXml(passwordRecord.getAttribute8())+"</attribute8>\n");
				bw.write("<attribute9>"+escapeXml(passwordRecord.getAttribute9())+"</attribute9>\n");
				bw.write("<attribute10>"+escapeXml(passwordRecord.getAttribute10())+"</attribute10>\n");
				bw.write("<createdon>"+escapeXml(passwordRecord.getCreatedOn())+"</createdon>\n");
				bw.write("<updatedon>"+escapeXml(passwordRecord.getUpdatedOn())+"</updatedon>\n");
				bw.write("<dummy1></dummy1>\n");
				bw.write("</record>\n");
			}
			bw.write("<system>\n");
			bw.write("<filepassword>"+escapeXml(filePassword)+"</filepassword>\n");
			bw.write("<version>5.0</version>\n");
			bw.write("</system>\n");
			bw.write("<categories>\n");
			for (int j = 0; j < AppStartup.categoryNames.size(); j++)
			{
				bw.write("<categoryname>"+escapeXml((String) AppStartup.categoryNames.elementAt(j))+"</categoryname>\n");
			}
			bw.write("</categories>\n");
			bw.write("<dummy></dummy>\n");
			bw.write("</pwm>\n");
			bw.flush();
			bw.close();
		}
		catch(Exception ex) {
			System.out.println("WriteXMLFile Exception : "+ex);
			throw ex;
		}
	}

	/**
	 * Despite its parameter name, this tests the parent directory of fileName by creating and then
	 * deleting a probe file named QX1IMA8W.dat there. A name with no parent returns false, as does
	 * any failure to create the probe. A file that already has the probe name in that directory is
	 * truncated and then removed.
	 */
	public static boolean canWriteToDirectory(String fileName) {
		String tempFileName = "QX1IMA8W.dat";
		File file = new File(fileName);
		String parentPath = file.getParent();
		String newFile = parentPath+File.separator+tempFileName;
		if (parentPath == null) {
			return false;
		}
		else {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(newFile);
				PrintStream p = new PrintStream(fileOutputStream);
				p.println ("Temporary file created by Password Manager for canWrite check.");
				p.close();
				fileOutputStream.close();
			}
			catch (Exception ex) {
				return false;
			}
			File file1 = new File(newFile);
			file1.delete();
			return true;
		}

	}
}
