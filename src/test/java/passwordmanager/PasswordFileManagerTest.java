/*
 * Checks that PasswordFileManager.saveFile writes an encrypted file that openDataFile reads back
 * whole, that a wrong master password yields no records, and that saving also keeps backups and
 * the recent-file list in the settings file. Records go in through the shared static
 * AppStartup.recordList and come back through the RecordTableModel that openDataFile returns. The
 * open takes its password from FileLoader.lastEntered and sets PasswordFileManager.filePassword.
 * setUp resets the shared statics and settings before each test, because every test changes them.
 */
package passwordmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BlowfishJ.BlowfishOutputStream;

/** Saving and reading back the encrypted data file. */
public class PasswordFileManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    // An empty data path and a deleted settings file start each test with no backup option and no
    // recent files, so one test's settings cannot reach the next.
    AppStartup.appDataPath = "";
    new File(".passwordmanager.ini").delete();
    // The record and category lists are static and shared across tests; two known categories let
    // the round trip check at the end that a load leaves them as they were.
    AppStartup.recordList.clear();
    AppStartup.categoryNames.clear();
    AppStartup.categoryNames.add("Unfiled");
    AppStartup.categoryNames.add("Work");
  }

  @Test
  public void savedRecordReadsBackWithEveryField() throws Exception {
    PasswordRecord r = new PasswordRecord();
    r.setId("7");
    r.setAccountName("Bank");
    r.setUserId("jdoe");
    // The trailing space here and in the master password checks that the file keeps leading and
    // trailing blanks rather than trimming them.
    r.setPassword("s3cret-Pass ");
    r.setUrl("https://bank.example");
    // An ampersand and angle brackets must be escaped in the stored XML and restored on reading.
    r.setNotes("notes & <more>");
    r.setCategory("Work");
    r.setAttribute1("a1");
    r.setAttribute2("a2");
    r.setAttribute3("a3");
    r.setAttribute4("a4");
    r.setAttribute5("a5");
    r.setAttribute6("a6");
    r.setAttribute7("a7");
    r.setAttribute8("a8");
    r.setAttribute9("a9");
    r.setAttribute10("a10");
    r.setCreatedOn("01-Jan-2026 10:00:00 UTC");
    r.setUpdatedOn("02-Jan-2026 11:00:00 UTC");
    AppStartup.recordList.add(r);
    PasswordFileManager.filePassword = "master-1 ";
    String file = new File(tmp.getRoot(), "vault.pwm").getPath();

    PasswordFileManager.saveFile(file);

    // ISO-8859-1 maps every byte to one character, so any ciphertext reads without decoding errors
    // before the search for plain field values.
    String raw = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1);
    assertFalse(raw.contains("s3cret-Pass"));
    assertFalse(raw.contains("Bank"));

    AppStartup.recordList.clear();
    // With filePassword cleared, the check below proves the open set it from the entered password.
    PasswordFileManager.filePassword = "";
    FileLoader.lastEntered = "master-1 ";
    RecordTableModel model = PasswordFileManager.openDataFile(file);

    assertEquals("master-1 ", PasswordFileManager.filePassword); // spaces are kept
    assertEquals(1, model.getRowCount());
    PasswordRecord b = model.getRecord(0);
    assertEquals("7", b.getId());
    assertEquals("Bank", b.getAccountName());
    assertEquals("jdoe", b.getUserId());
    assertEquals("s3cret-Pass ", b.getPassword());
    assertEquals("https://bank.example", b.getUrl());
    assertEquals("notes & <more>", b.getNotes());
    assertEquals("Work", b.getCategory());
    assertEquals("a1 a2 a3 a4 a5 a6 a7 a8 a9 a10", b.getAttribute1() + " " + b.getAttribute2() + " "
        + b.getAttribute3() + " " + b.getAttribute4() + " " + b.getAttribute5() + " " + b.getAttribute6()
        + " " + b.getAttribute7() + " " + b.getAttribute8() + " " + b.getAttribute9() + " " + b.getAttribute10());
    assertEquals("01-Jan-2026 10:00:00 UTC", b.getCreatedOn());
    assertEquals("02-Jan-2026 11:00:00 UTC", b.getUpdatedOn());
    assertEquals("[Unfiled, Work]", AppStartup.categoryNames.toString());
  }

  @Test
  public void eachRecordKeepsItsOwnLastFieldInAFileWithoutLineBreaks() throws Exception {
    File file = new File(tmp.getRoot(), "compact.pwm");
    // The XML is written straight through the cipher stream with no line breaks between records,
    // so record 1's notes must not carry over into record 2, whose notes must come back empty.
    OutputStream out = new BlowfishOutputStream("pw", new FileOutputStream(file));
    out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pwm><record id=\"1\"><accountname>Bank</accountname>"
        + "<notes>n1</notes></record><record id=\"2\"><accountname>Mail</accountname></record>"
        + "<system><filepassword>pw</filepassword></system></pwm>").getBytes(StandardCharsets.UTF_8));
    out.close();

    PasswordFileManager.filePassword = "";
    FileLoader.lastEntered = "pw";
    RecordTableModel model = PasswordFileManager.openDataFile(file.getPath());

    assertEquals("pw", PasswordFileManager.filePassword);
    assertEquals("n1", model.getRecord(0).getNotes());
    assertEquals("Mail", model.getRecord(1).getAccountName());
    assertEquals("", model.getRecord(1).getNotes());
  }

  @Test
  public void wrongPasswordReadsNothing() throws Exception {
    PasswordRecord r = new PasswordRecord();
    r.setId("0");
    r.setAccountName("Mail");
    AppStartup.recordList.add(r);
    PasswordFileManager.filePassword = "right";
    String file = new File(tmp.getRoot(), "v.pwm").getPath();
    PasswordFileManager.saveFile(file);

    AppStartup.recordList.clear();
    PasswordFileManager.filePassword = "";
    FileLoader.lastEntered = "wrong";
    RecordTableModel model = PasswordFileManager.openDataFile(file);

    // Opening with the wrong password gives an empty model, and the wrong password is not accepted
    // as the master password.
    assertEquals(0, model.getRowCount());
    assertFalse(FileLoader.isMasterPassword("wrong"));
  }

  @Test
  public void backupsGoToTheBackupDirectoryWhenItExists() throws Exception {
    PasswordFileManager.filePassword = "pw";
    File file = new File(tmp.getRoot(), "v.pwm");
    PasswordFileManager.saveFile(file.getPath());
    // Without a backup option, a save leaves no second backup beside the file.
    assertFalse(new File(tmp.getRoot(), "v.pwm_bak2").exists());
    byte[] first = Files.readAllBytes(file.toPath());
    File dir = tmp.newFolder("backups");
    IniFile ini = new IniFile(".passwordmanager.ini");
    ini.setValue("DATA MANAGER", "BACKUP OPTION", "Take Backup");
    ini.setValue("DATA MANAGER", "BACKUP DIRECTORY", dir.getPath());

    PasswordFileManager.saveFile(file.getPath());
    PasswordFileManager.backupFile(file.getPath());

    // After the second save and an explicit backupFile, _bak2 in the backup folder holds the first
    // save's bytes and _bak1 the current file's, and nothing is written beside the file itself.
    assertArrayEquals(first, Files.readAllBytes(new File(dir, "v.pwm_bak2").toPath()));
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(dir, "v.pwm_bak1").toPath()));
    assertFalse(new File(tmp.getRoot(), "v.pwm_bak2").exists());
  }

  @Test
  public void savedFilesBecomeRecentFilesOnceEach() throws Exception {
    PasswordFileManager.filePassword = "pw";
    // Saving a, b, a and c must leave the three names in slots 1 to 3 with no entry for the
    // repeated a; a fourth name, d, then lands in slot 1.
    for (String name : new String[] {"a", "b", "a", "c"}) {
      PasswordFileManager.saveFile(new File(tmp.getRoot(), name + ".pwm").getPath());
    }
    IniFile ini = new IniFile(".passwordmanager.ini");
    assertEquals("a.pwm b.pwm c.pwm", recent(ini, 1) + " " + recent(ini, 2) + " " + recent(ini, 3));

    PasswordFileManager.saveFile(new File(tmp.getRoot(), "d.pwm").getPath());
    assertEquals("d.pwm", recent(new IniFile(".passwordmanager.ini"), 1));
  }

  private static String recent(IniFile ini, int slot) {
    // getName drops the temporary folder from the stored path; an empty slot gives "", whose name
    // is also "".
    return new File(ini.getValue("DATA MANAGER", "FILE NAME" + slot, "")).getName();
  }
}
