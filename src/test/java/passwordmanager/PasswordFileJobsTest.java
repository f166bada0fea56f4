/*
 * Exercises the file jobs of the frame: new, open, save, save as, close, exit, lock, change master
 * password, recent files, the startup file and the conversion of the older text format. vault
 * writes data files into a temporary folder through the program's own save, and read opens a file
 * directly, outside the window, with a given password. act fires an action on the event thread
 * while Gui.answer steps reply to each modal dialog in turn. It fails if the action is still
 * running after 60 s or the steps after 20 s. The record list, category names, file name and
 * status text in AppStartup are static and shared, so tearDown resets them after every test.
 */
package passwordmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

/** The password-file jobs of the File menu and the tool bar. */
public class PasswordFileJobsTest {

  /**
   * A fresh folder for each test, deleted after it, so file names such as "v.pwm" never clash
   * between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Message-box texts collected in order by Gui.message steps; tests check it whole or by index.
   */
  private final List<String> seen = new ArrayList<String>();
  private DataManagerFrame frame;

  @After
  public void tearDown() throws Exception {
    // frame stays null when a test's windows are never kept, as with the first start in the
    // startup-file test. The timer is stopped first so that a lock cannot fire during cleanup, and
    // resetData touches the frame, so it runs on the event thread.
    if (frame != null) {
      frame.controller.inactivityTimer.stop();
      Gui.run(() -> AppStartup.resetData(frame));
    }
    AppStartup.statusText = "Ready..";
    Gui.closeAll();
  }

  @Test
  public void newFileEmptiesTheTableAndTakesRecords() throws Exception {
    frame = Gui.start();
    newFile();

    assertTrue(frame.getTitle().endsWith(" <New File>"));
    // A new file has the single category Unfiled and no records.
    assertEquals("[Unfiled]", AppStartup.categoryNames.toString());
    assertEquals("[]", accounts());
    addRecord("Mail");
    assertEquals("[Mail]", accounts());
    assertTrue(AppStartup.needsSave);
    assertTrue(frame.mainPanel.buttonPanel.isVisible());
  }

  @Test
  public void saveAsAsksFileAndConfirmedPasswordUntilBothAreRight() throws Exception {
    frame = Gui.start();
    newFile();
    addRecord("Mail");
    File chosen = new File(tmp.getRoot(), "fresh");
    // Choosing "fresh" yields "fresh.pwm". An empty password pair and then a mismatched pair are
    // each refused with a message before the matching pair "pw1" is accepted.
    act(() -> frame.toolBar.saveAsButton.doClick(), Gui.choose(chosen),
        typeLater("OK", "", ""), Gui.message(seen, "OK"),
        typeLater("OK", "pw1", "pw2"), Gui.message(seen, "OK"), typeLater("OK", "pw1", "pw1"));

    String file = chosen.getPath() + ".pwm";
    assertEquals("[The password cannot be empty., The password and its confirmation do not match.]",
        seen.toString());
    assertTrue(frame.getTitle().endsWith(" - " + file));
    assertTrue(frame.menuBar.saveAction.isEnabled());
    assertEquals(file, AppStartup.currentFileName);

    File other = new File(tmp.getRoot(), "other.pwm");
    String title = frame.getTitle();
    // Neither way of backing out of the password dialog may create other.pwm or change the title.
    act(frame.menuBar.saveAsAction, Gui.choose(other),
        w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING))); // the window button counts as Cancel
    act(frame.menuBar.saveAsAction, Gui.choose(other), Gui.click("Cancel"));
    assertFalse(other.exists());
    assertEquals(title, frame.getTitle());
    File taken = tmp.newFolder("taken.pwm"); // a folder has that name: the save fails and says so
    // The name "taken" gets ".pwm" added and then meets the folder. Index 2 is used because two
    // messages came earlier.
    act(frame.menuBar.saveAsAction, Gui.choose(new File(tmp.getRoot(), "taken")), typeLater("OK", "pw1", "pw1"),
        Gui.message(seen, "OK"));
    assertTrue(seen.get(2).startsWith("Unable to save the file : " + taken));
    assertEquals(title, frame.getTitle());
    // The file still holds what the first successful save wrote under "pw1".
    assertEquals("[Mail]", read(file, "pw1"));
  }

  @Test
  public void openShowsRecordsAndAsksAgainForAWrongPassword() throws Exception {
    String file = vault("v.pwm", "right", "Zeta:Work", "Mail:Unfiled", "Alpha:Work");
    frame = Gui.start("STARTUP ORDERBY=Account Name", "STARTUP CATEGORY=Work");
    // A name without the .pwm ending is refused before any password is asked.
    act(frame.menuBar.openAction, Gui.choose(tmp.newFile("notes.txt")), Gui.message(seen, "OK"));
    // An empty password is refused with the same message as a wrong one, so the message appears
    // twice.
    act(frame.menuBar.openAction, Gui.choose(new File(file)), typeLater("OK", ""), Gui.message(seen, "OK"),
        typeLater("OK", "wrong"), Gui.message(seen, "OK"), typeLater("OK", "right"));

    assertEquals("[The file name must end with .pwm, The password is not correct., "
        + "The password is not correct.]", seen.toString());
    // With STARTUP CATEGORY=Work and ordering by account name, only Alpha and Zeta show, while the
    // status still counts all three records.
    assertEquals("[Alpha, Zeta]", accounts());
    assertEquals("Work", frame.mainPanel.categoryCombo.getSelectedItem());
    assertEquals("Account Name", frame.mainPanel.orderByCombo.getSelectedItem());
    assertTrue(status().contains("Total Records: 3"));
    assertTrue(frame.mainPanel.buttonPanel.isVisible());
    assertTrue(frame.getTitle().endsWith(" - " + file));
    // Opening leaves a copy byte for byte equal to the file under the name ending "_bak1".
    assertArrayEquals(bytes(file), bytes(file + "_bak1"));

    // Cancelling the password prompt for a second open leaves the table empty: the data shown
    // before is gone.
    act(frame.menuBar.openAction, Gui.choose(new File(file)), Gui.click("Cancel"));
    assertEquals("[]", accounts());
  }

  @Test
  public void saveWritesChangesAfterABackup() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    frame = Gui.start("BACKUP OPTION=Take Backup");
    open(file, "pw");
    // With no changes, Save only reports that there is nothing to save and writes no second
    // backup.
    act(frame.menuBar.saveAction);
    assertTrue(status().startsWith("There is nothing to save."));
    assertFalse(new File(file + "_bak2").exists());

    byte[] before = bytes(file);
    addRecord("Mail");
    act(frame.menuBar.saveAction);
    assertTrue(status().startsWith("File saved."));
    // With BACKUP OPTION=Take Backup, the "_bak2" file holds the bytes from before this save.
    assertArrayEquals(before, bytes(file + "_bak2"));
    assertEquals("[Bank, Mail]", read(file, "pw"));
  }

  @Test
  public void closeOffersToSaveIntoTheOpenFileOrThroughSaveAs() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    frame = Gui.start();
    open(file, "pw");
    addRecord("Mail");
    // For a file that is already named, Yes saves into it without asking for a file or a password.
    act(frame.menuBar.closeAction, Gui.message(seen, "Yes"));
    assertEquals("[The file has been modified. Save the changes?]", seen.toString());
    assertEquals("[]", accounts());
    assertTrue(status().startsWith("File closed."));

    newFile();
    addRecord("Shop");
    File fresh = new File(tmp.getRoot(), "fresh.pwm");
    // For an unnamed new file, Yes leads into save as: choose a file, then give the password pair.
    act(frame.menuBar.closeAction, Gui.click("Yes"), Gui.choose(fresh), typeLater("OK", "pw2", "pw2"));
    assertEquals(fresh.getPath(), AppStartup.currentFileName);
    assertEquals("[Shop]", read(fresh.getPath(), "pw2"));
    // The first file is left as the first close saved it.
    assertEquals("[Bank, Mail]", read(file, "pw"));
  }

  @Test
  public void exitOffersToSaveStoresTheWindowAndClearsTheClipboard() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    frame = Gui.start();
    open(file, "pw");
    addRecord("Mail");
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipboard.setContents(new StringSelection("secret"), null);
    JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    AtomicInteger exits = new AtomicInteger();
    // Grants every permission but counts and refuses System.exit, so both exit paths run up to the
    // exit call while the JVM keeps running.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission p) {
      }

      @Override
      public void checkExit(int status) {
        exits.incrementAndGet();
        throw new SecurityException("exit");
      }
    });
    try {
      // Closing the window with unsaved changes asks to save, and Yes saves. The Exit item, the
      // last in the File menu, then finds nothing to save and shows no dialog.
      act(() -> exitRefused(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))),
          Gui.click("Yes"));
      act(() -> exitRefused(() -> fileMenu.getItem(fileMenu.getItemCount() - 1).doClick()));
    } finally {
      // Restored in finally so that a failing assert cannot leave exit blocked for later tests.
      System.setSecurityManager(null);
    }

    assertEquals(2, exits.get());
    IniFile ini = new IniFile(".passwordmanager.ini");
    // Exit stores the window size and the split-pane divider position in the settings file.
    assertEquals(frame.getWidth() + "x" + frame.getHeight() + " " + frame.mainPanel.splitPane.getDividerLocation(),
        ini.getValue("DATA MANAGER", "APPLICATION WIDTH", "") + "x"
        + ini.getValue("DATA MANAGER", "APPLICATION HEIGHT", "") + " "
        + ini.getValue("DATA MANAGER", "DIVIDER LOCATION", ""));
    // Exit replaces the clipboard content "secret" with the empty string.
    assertEquals("", clipboard.getData(DataFlavor.stringFlavor));
    assertEquals("[Bank, Mail]", read(file, "pw"));
  }

  @Test
  public void changeMasterPasswordRefusesEachBadEntryThenSaves() throws Exception {
    String file = vault("v.pwm", "old", "Bank:Work");
    frame = Gui.start();
    open(file, "old");
    // The checks run in this order: wrong old password, empty new password, mismatch, new password
    // equal to the old one, and finally success. Each attempt ends with a message box answered OK.
    act(() -> frame.menuBar.changePasswordItem.doClick(),
        typeLater("OK", "bad", "n1", "n1"), Gui.message(seen, "OK"),
        typeLater("OK", "old", "", ""), Gui.message(seen, "OK"),
        typeLater("OK", "old", "n1", "n2"), Gui.message(seen, "OK"),
        typeLater("OK", "old", "old", "old"), Gui.message(seen, "OK"),
        typeLater("OK", "old", "n1", "n1"), Gui.message(seen, "OK"));

    assertEquals("[The old password is not correct., The password cannot be empty., "
        + "The new password and its confirmation do not match., The new password is the same as the old one., "
        + "The master password has been changed.]", seen.toString());
    // Once the password has changed, reading with the old one yields no records.
    assertEquals("[]", read(file, "old"));
    assertEquals("[Bank]", read(file, "n1"));
  }

  @Test
  public void lockOffersToSaveClearsTheWindowAndAsksThePasswordAgain() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    frame = Gui.start("INACTIVE TIMEOUT=2");
    // INACTIVE TIMEOUT=2 gives 2 × 60 × 1000 = 120,000 ms.
    assertEquals(2 * 60 * 1000, frame.controller.inactivityTimer.getDelay());
    open(file, "pw");
    addRecord("Mail");
    List<String> whileLocked = new ArrayList<String>();
    // Locking asks to save (Yes). While the password prompt shows, the table is empty, and the
    // right password brings both records back.
    act(() -> frame.menuBar.lockItem.doClick(), Gui.click("Yes"), w -> {
      whileLocked.add(accounts());
      typeLater("OK", "pw").run(w);
    });

    assertEquals("[[]]", whileLocked.toString());
    assertEquals("[Bank, Mail]", accounts());
  }

  @Test
  public void recentFilesAreListedAndOpened() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    frame = Gui.start();
    // Written after start: the File menu reads the recent names when the mouse enters it, which
    // the dispatched MOUSE_ENTERED event stands in for.
    new IniFile(".passwordmanager.ini").setValue("DATA MANAGER", "FILE NAME1", file);
    JMenu fileMenu = frame.getJMenuBar().getMenu(0);
    act(() -> fileMenu.dispatchEvent(new MouseEvent(fileMenu, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
    assertEquals(file, frame.menuBar.recentFile1Item.getText());
    assertTrue(frame.menuBar.recentFile1Item.isVisible());

    // A recent item asks only for the password, never for a file.
    act(() -> frame.menuBar.recentFile1Item.doClick(), typeLater("OK", "pw"));
    assertEquals("[Bank]", accounts());
  }

  @Test
  public void startupFilePasswordIsAskedAtStart() throws Exception {
    String file = vault("v.pwm", "pw", "Bank:Work");
    // The helper starts before Gui.start because start waits on invokeAndWait while the startup
    // prompt is modal. The first start's window is not kept, since the next Gui.start disposes it.
    Thread t = Gui.answer(Gui.message(seen, "OK"));
    Gui.start("STARTUP FILE OPTION=Last Data File", "FILE NAME=" + tmp.newFile("notes.txt"));
    Gui.done(t);
    assertEquals("[The file name must end with .pwm]", seen.toString());

    t = Gui.answer(typeLater("OK", "pw"));
    frame = Gui.start("STARTUP FILE OPTION=Specific File", "STARTUP FILE=" + file);
    Gui.done(t);
    assertEquals("[Bank]", accounts());
  }

  @Test
  public void oldFormatIsConvertedOnOpen() throws Exception {
    File old = new File(tmp.getRoot(), "old.pwm");
    // Writes the older format: Blowfish-encrypted comma-separated lines after a "PWM" line. It
    // includes an empty line, a notes field of two spaces and a quoted category, so the conversion
    // meets each of these.
    BlowfishOutputStream out = new BlowfishOutputStream("oldpw", new FileOutputStream(old));
    out.write(("PWM\n55555,COLUMN1ENCRYPTKEY,oldpw,COLUMN3ENCRYPTKEY,COLUMN4ENCRYPTKEY\n"
        + "55555,COLUMN1CATEGORYKEY,Unfiled:Work,COLUMN3CATEGORYKEY,COLUMN4CATEGORYKEY\n"
        + "0,Bank,jdoe,pw1,http://bank,note,Work\n1,Mail,me,pw2,http://mail,  ,\"Unfiled\",\n\n"
        + "2,Shop,you,pw3,http://shop,,Work\n")
        .getBytes(StandardCharsets.UTF_8));
    out.close();
    byte[] oldBytes = bytes(old.getPath());
    frame = Gui.start("TMP_LOCATION=SAME");
    act(frame.menuBar.openAction, Gui.choose(old), typeLater("OK", "oldpw"), Gui.message(seen, "OK"));

    // The message names the backup of the unconverted file, which ends in "_bak_v3".
    assertTrue(seen.get(0).startsWith("The file " + old + " was written by an older version"));
    assertTrue(seen.get(0).endsWith(old + "_bak_v3"));
    assertEquals("[Bank, Mail, Shop]", accounts());
    assertEquals("", frame.mainPanel.recordModel.getRecord(1).getNotes()); // a blank field stays blank
    assertArrayEquals(oldBytes, bytes(old + "_bak_v3"));
    // After conversion the file still opens with "oldpw" but now holds UTF-8 XML.
    byte[] plain = new BlowfishInputStream("oldpw", new FileInputStream(old)).readAllBytes();
    assertTrue(new String(plain, StandardCharsets.UTF_8).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
  }

  /** Writes a data file of "account:category" records through the program's save. */
  private String vault(String name, String password, String... records) {
    // Deletes the settings file and fills the shared lists by hand. Each record string is split at
    // ":" into account and category, and ids run from 0. The list is emptied after the save so
    // that the window starts with no records.
    AppStartup.appDataPath = "";
    new File(".passwordmanager.ini").delete();
    AppStartup.recordList.clear();
    AppStartup.categoryNames.clear();
    AppStartup.categoryNames.add("Unfiled");
    AppStartup.categoryNames.add("Work");
    for (int i = 0; i < records.length; i++) {
      PasswordRecord r = new PasswordRecord();
      r.setId(String.valueOf(i));
      r.setAccountName(records[i].split(":")[0]);
      r.setCategory(records[i].split(":")[1]);
      AppStartup.recordList.add(r);
    }
    PasswordFileManager.filePassword = password;
    String file = new File(tmp.getRoot(), name).getPath();
    PasswordFileManager.saveFile(file);
    AppStartup.recordList.clear();
    return file;
  }

  /** The account names a data file holds when read with this password. */
  private static String read(String file, String password) {
    // read sets FileLoader.lastEntered before calling openDataFile and lists column 1 of the table
    // model it returns.
    FileLoader.lastEntered = password;
    return accounts(PasswordFileManager.openDataFile(file));
  }

  private static byte[] bytes(String file) throws Exception {
    return Files.readAllBytes(new File(file).toPath());
  }

  /** The account names the window shows. */
  private String accounts() {
    return accounts(frame.mainPanel.recordTable.getModel());
  }

  /**
   * Column 1 of the record model holds the account name.
   */
  private static String accounts(TableModel model) {
    List<Object> names = new ArrayList<Object>();
    for (int i = 0; i < model.getRowCount(); i++) {
      names.add(model.getValueAt(i, 1));
    }
    return names.toString();
  }

  private String status() {
    // The texts of all labels in the status bar, each followed by a space, so tests use contains
    // or startsWith.
    String text = "";
    for (JLabel label : Gui.all(frame.mainPanel.statusBar, JLabel.class)) {
      text += label.getText() + " ";
    }
    return text;
  }

  private void newFile() throws Exception {
    // A new file shows one dialog, which is answered with OK.
    act(frame.menuBar.newAction, Gui.click("OK"));
  }

  private void open(String file, String password) throws Exception {
    act(frame.menuBar.openAction, Gui.choose(new File(file)), typeLater("OK", password));
  }

  private void addRecord(String account) throws Exception {
    act(frame.menuBar.addRecordAction, Gui.type("Add", account));
  }

  /** Gui.type, pressing the button after the helper moved on: the button may open the next dialog at once. */
  private static Gui.Step typeLater(String button, String... texts) {
    // The step itself returns at once. A failure inside is rethrown as an AssertionError on the
    // event thread, outside the failure capture in Gui.answer.
    return w -> SwingUtilities.invokeLater(() -> {
      try {
        Gui.type(button, texts).run(w);
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
  }

  /**
   * Lets an exit path end at the refused System.exit without the SecurityException leaving the
   * queued task.
   */
  private static void exitRefused(Runnable exit) {
    try {
      exit.run();
    } catch (SecurityException e) {
      // the test's security manager refused System.exit
    }
  }

  private void act(Action action, Gui.Step... steps) throws Exception {
    // The event has the frame as its source and an empty command string.
    act(() -> action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")), steps);
  }

  /** Runs a program action on the event thread while the steps answer its dialogs; fails instead of hanging. */
  private static void act(Runnable action, Gui.Step... steps) throws Exception {
    // The helper starts first. invokeLater, unlike invokeAndWait, leaves the test thread free, so
    // a dialog left open fails the latch after 60 s instead of hanging the test.
    Thread t = Gui.answer(steps);
    CountDownLatch done = new CountDownLatch(1);
    SwingUtilities.invokeLater(() -> {
      try {
        action.run();
      } finally {
        done.countDown();
      }
    });
    assertTrue("a dialog was left open", done.await(60, TimeUnit.SECONDS));
    Gui.done(t);
  }
}
