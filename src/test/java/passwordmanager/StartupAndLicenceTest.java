/*
 * Drives the program through its entry point and its Help menu, then checks the windows and files
 * it leaves behind. Tests that start the program answer its modal dialogs from a thread returned
 * by Gui.answer and fire the action with invokeAndWait or invokeLater. They then join that thread
 * with Gui.done before asserting on what the answering steps put into local lists. The settings
 * file and pwm.key in the working directory are shared between tests, so pwm.key is deleted before
 * and after each one. The console test feeds System.in one line per read and captures System.out.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** First start (language, licence), the Help menu's licence and registration, and the -cmd console mode. */
public class StartupAndLicenceTest {

  /**
   * Settings file that the assertions read back from the working directory.
   */
  private static final String INI = ".passwordmanager.ini";
  /**
   * Passed to both KeyFileWriter calls, so the key written here can be read back with it.
   */
  private static final String KEY_SECRET = "Get_CLI_2_Version()";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    // A key left by an earlier run would change what checkLicense and the registration dialog see.
    new File("pwm.key").delete();
  }

  @After
  public void tearDown() throws Exception {
    // Removes any key a test wrote, so no later test starts with one.
    new File("pwm.key").delete();
    Gui.closeAll();
  }

  @Test
  public void firstRunWritesTheChosenLanguageAndAgreeGoesOnToTheMainWindow() throws Exception {
    // Closing first means mainWindow can only find the frame that this run shows.
    Gui.closeAll();
    // With these settings (a look and feel but no language or licence entry) the test expects both
    // first-run dialogs; the last assertion checks that this class became active.
    Gui.settings("LAF_CLASS=com.incors.plaf.kunststoff.KunststoffLookAndFeel");
    List<String> languages = new ArrayList<String>();
    // The first step records the combo's choices, picks Deutsch and confirms; the second presses
    // Agree on the licence dialog that follows.
    Thread t = Gui.answer(w -> {
      JComboBox combo = Gui.all(w, JComboBox.class).get(0);
      for (int i = 0; i < combo.getItemCount(); i++) {
        languages.add((String) combo.getItemAt(i));
      }
      combo.setSelectedItem("Deutsch");
      Gui.button(w, "OK").doClick();
    }, Gui.click("Agree"));
    // invokeAndWait returns only once main has finished on the event thread, while the answering
    // thread handles its modal dialogs.
    SwingUtilities.invokeAndWait(() -> DataManagerFrame.main(new String[0]));
    Gui.done(t);

    String[] bundle = Messages.getInstance().getString("availableLanguages").split(":");
    // The combo lists English plus one entry per colon-separated name in availableLanguages, so
    // three names give four items.
    assertEquals(bundle.length + 1, languages.size());
    assertEquals("English", languages.get(0));
    assertTrue(languages.contains("Deutsch"));
    String ini = read(INI);
    assertTrue(ini, ini.contains("LANGUAGE=Deutsch"));
    assertTrue(ini, ini.contains("LICENSE_V5.0=AGREE"));
    assertTrue(mainWindow().isShowing());
    assertEquals("com.incors.plaf.kunststoff.KunststoffLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
  }

  @Test
  public void disagreeEndsTheProgram() throws Exception {
    Gui.closeAll();
    Gui.settings("LANGUAGE=English");
    List<Integer> exitStatus = new ArrayList<Integer>();
    Thread t = Gui.answer(Gui.click("Disagree"));
    // Allows every permission but exit, which it records and refuses with a SecurityException, so
    // the test JVM survives the program's System.exit.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        exitStatus.add(status);
        throw new SecurityException("exit");
      }
    });
    try {
      SwingUtilities.invokeAndWait(() -> DataManagerFrame.main(new String[0]));
    } catch (InvocationTargetException e) {
      assertTrue(e.getCause() instanceof SecurityException);
    } finally {
      // Removed in finally so that later tests run without the intercepting manager.
      System.setSecurityManager(null);
    }
    Gui.done(t);

    // Exactly one exit attempt, with status 0.
    assertEquals("[0]", exitStatus.toString());
    assertFalse(read(INI).contains("LICENSE_V5.0"));
    assertNull(mainWindow());
  }

  @Test
  public void helpMenuShowsTheLicenceWithOkOnly() throws Exception {
    DataManagerFrame frame = Gui.start();
    List<String> buttons = new ArrayList<String>();
    List<String> text = new ArrayList<String>();
    Thread t = Gui.answer(w -> {
      for (AbstractButton b : Gui.all(w, AbstractButton.class)) {
        // Buttons without text are skipped, so the licence dialog must have OK as its only
        // labelled button.
        if (!"".equals(b.getText())) {
          buttons.add(b.getText());
        }
      }
      text.add(Gui.all(w, JTextArea.class).get(0).getText());
      Gui.button(w, "OK").doClick();
    });
    Gui.run(() -> helpItem(frame, "License Agreement").doClick());
    Gui.done(t);

    assertEquals("[OK]", buttons.toString());
    assertTrue(text.get(0).startsWith("PASSWORD MANAGER V5.0 - LICENSE AGREEMENT"));
  }

  @Test
  public void registrationWithAWrongCodeIsRefusedAndWritesNoKey() throws Exception {
    DataManagerFrame frame = Gui.start();
    List<String> seen = new ArrayList<String>();
    List<Window> dialog = new ArrayList<Window>();
    // The first step records the three fields' initial texts, fills them with a code that is
    // refused and queues OK; the Gui.message step adds the message box text to seen and presses
    // its OK.
    Thread t = Gui.answer(w -> {
      dialog.add(w);
      List<JTextField> fields = Gui.all(w, JTextField.class);
      for (JTextField f : fields) {
        seen.add(f.getText());
      }
      fields.get(0).setText("Tester");
      fields.get(1).setText("tester@mail.example");
      fields.get(2).setText("AAA-BBB-CCC-DDD-EEE");
      // OK opens a message box: press it later, so that this step ends and the next answers the box.
      SwingUtilities.invokeLater(() -> Gui.button(w, "OK").doClick());
    }, Gui.message(seen, "OK"));
    // invokeLater, because the registration dialog is still open after the refusal and is closed
    // only by the Cancel click further down.
    SwingUtilities.invokeLater(() -> helpItem(frame, "Registration").doClick());
    Gui.done(t);

    // Three pre-filled field values, then the text of the refusal message.
    assertEquals("[Unregistered, Unregistered, Unregistered, Invalid Registration Code]", seen.toString());
    // A refused code leaves the dialog open for another try.
    assertTrue(dialog.get(0).isShowing());
    assertFalse(new File("pwm.key").exists());
    Gui.run(() -> Gui.button(dialog.get(0), "Cancel").doClick());
    assertFalse(dialog.get(0).isShowing());
    assertFalse(new File("pwm.key").exists());
  }

  @Test
  public void licenceCheckFailsWithoutKeyAndWithAKeyHoldingAWrongCode() throws Exception {
    // setUp removed any key file, so the check fails.
    assertFalse(Util.checkLicense());

    String data = "Tester:tester@mail.example:AAA-BBB-CCC-DDD-EEE:1234567";
    KeyFileWriter.write(data, "pwm.key", KEY_SECRET);
    // The name must not appear as plain bytes in the written key file.
    assertFalse(read("pwm.key").contains("Tester"));
    assertEquals(data, KeyFileWriter.readKeyValue("pwm.key", KEY_SECRET));
    // Building the dialog fills its fields from the key file's colon-separated value; the trailing
    // number is not shown in any field.
    RegistrationDialog shown = new RegistrationDialog();
    assertEquals("Tester tester@mail.example AAA-BBB-CCC-DDD-EEE",
        shown.nameField.getText() + " " + shown.emailField.getText() + " " + shown.codeField.getText());
    shown.dispose();

    // A key file that reads back correctly still fails the check when its code is wrong.
    assertFalse(Util.checkLicense());
  }

  @Test
  public void consoleModePrintsMatchesForTheRightPasswordAndRefusesAWrongOne() throws Exception {
    Gui.settings("LANGUAGE=English", "LICENSE_V5.0=AGREE");
    // recordList is static; it is cleared before the vault is built and again after saving, so the
    // console run can only show records loaded from the file.
    AppStartup.recordList.clear();
    AppStartup.recordList.add(record("1", "Bank", "jdoe", "s3cret-Pass", "https://bank.example"));
    AppStartup.recordList.add(record("2", "Mail", "jane", "mail-Pw9", "https://mail.example"));
    // saveFile encrypts with this static master password, which the console run must then type.
    PasswordFileManager.filePassword = "master-1";
    String file = new File(tmp.getRoot(), "vault.pwm").getPath();
    PasswordFileManager.saveFile(file);
    AppStartup.recordList.clear();

    // Lines are the file path, the master password, a search for bank that must match only Bank, a
    // search for zzz with no hits, and an empty line.
    String right = console(file + "\nmaster-1\nbank\nzzz\n\n");
    assertTrue(right, right.contains("Bank | jdoe | s3cret-Pass | https://bank.example"));
    assertTrue(right, right.contains("No records found."));
    assertFalse(right, right.contains("Mail | jane"));
    assertFalse(right, right.contains("not correct"));

    // After a wrong password no search prompt may appear and no stored password may be printed.
    String wrong = console(file + "\nmaster-2\n");
    assertTrue(wrong, wrong.contains("The password is not correct."));
    assertFalse(wrong, wrong.contains("Search Text"));
    assertFalse(wrong, wrong.contains("s3cret-Pass"));
  }

  /** Runs the program with -cmd on these input lines and returns what it printed. */
  private static String console(String input) throws Exception {
    // The real streams are kept so that finally restores them even if main throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setIn(oneLinePerRead(input));
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      DataManagerFrame.main(new String[] {"-cmd"});
    } finally {
      System.setOut(out);
      System.setIn(in);
    }
    // Decoded as UTF-8, the same encoding the capturing PrintStream writes.
    return printed.toString("UTF-8");
  }

  /** Input that hands out at most one line a read, so that each prompt's own reader gets its line. */
  private static InputStream oneLinePerRead(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)) {
      @Override
      public synchronized int read(byte[] b, int off, int len) {
        int n = 0;
        int c = 0;
        // Copies bytes until len is reached, a newline has been copied, or the input ends; for
        // "a\nb\n" the calls return "a\n", then "b\n", then -1.
        while (n < len && c != '\n' && (c = read()) != -1) {
          b[off + n++] = (byte) c;
        }
        // Returns -1 only when nothing was copied, as the InputStream contract requires at end of
        // input.
        return n == 0 ? -1 : n;
      }

      @Override
      public synchronized int available() {
        // Always zero, so a reader wrapped around this stream gets no hint that bytes beyond the
        // current line are ready.
        return 0;
      }
    };
  }

  private static PasswordRecord record(String id, String account, String user, String password, String url) {
    PasswordRecord r = new PasswordRecord();
    r.setId(id);
    r.setAccountName(account);
    r.setUserId(user);
    r.setPassword(password);
    r.setUrl(url);
    r.setCategory("Unfiled");
    return r;
  }

  private static JMenuItem helpItem(DataManagerFrame frame, String text) {
    // Help is the fifth menu, index 4, in the order File Record View Tools Help.
    JMenu help = frame.getJMenuBar().getMenu(4);
    for (int i = 0; i < help.getItemCount(); i++) {
      // JMenu.getItem returns null for entries that are not menu items, such as separators, hence
      // the null check.
      if (help.getItem(i) != null && text.equals(help.getItem(i).getText())) {
        return help.getItem(i);
      }
    }
    throw new AssertionError("no Help item " + text);
  }

  private static DataManagerFrame mainWindow() {
    for (Frame f : Frame.getFrames()) {
      // Only a DataManagerFrame that is showing counts, so a hidden or disposed frame gives null.
      if (f instanceof DataManagerFrame && f.isShowing()) {
        return (DataManagerFrame) f;
      }
    }
    return null;
  }

  private static String read(String file) throws Exception {
    // ISO-8859-1 maps each byte to one char, so binary key data reads without decoding errors.
    return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1);
  }
}
