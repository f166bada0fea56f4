/*
 * Drives File > Export through the real menus. setUp starts the program with a shell script as web
 * browser that appends each address it receives to a file, saves three records to a file under a
 * master password and reopens it through File > Open, so the table shows them. Each test clicks an
 * export entry, answers the dialogs that follow on a helper thread, and checks the written file,
 * the messages shown and which files the script was asked to open.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Export: text, HTML and XML files of the chosen fields and records, and the record count. */
public class ExportTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DataManagerFrame frame;
  private File opened;

  /** Starts the program with a browser that notes what it opens, and opens a file of three records. */
  @Before
  public void setUp() throws Exception {
    opened = new File(tmp.getRoot(), "opened.txt");
    File browser = new File(tmp.getRoot(), "browser.sh");
    // The script appends its first argument as one line of opened.txt, so each browser launch
    // leaves a line that openedFiles counts.
    Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + opened + "\n").getBytes(StandardCharsets.UTF_8));
    browser.setExecutable(true);
    frame = Gui.start("DEFAULT BROWSER=FALSE", "WEB BROWSER=" + browser);

    AppStartup.recordList.clear();
    AppStartup.categoryNames.clear();
    AppStartup.categoryNames.add("Unfiled");
    AppStartup.categoryNames.add("Work");
    // The records include a comma, a quote, an ampersand, angle brackets and an empty user id, so
    // each format shows how it quotes or escapes them.
    AppStartup.recordList.add(record("1", "Bank, main", "jdoe", "pw\"1", "Work", "a&b"));
    AppStartup.recordList.add(record("2", "Mail", "me", "pw2", "Unfiled", ""));
    AppStartup.recordList.add(record("3", "Shop", "", "pw3", "Work", "<n>"));
    PasswordFileManager.filePassword = "master-1";
    File vault = new File(tmp.getRoot(), "vault.pwm");
    PasswordFileManager.saveFile(vault.getPath());
    // The list is emptied after saving so the tests see records read back from the file, not the
    // ones in memory.
    AppStartup.recordList.clear();

    // The answering thread picks the vault in the file chooser, then types the master password and
    // presses OK; it is started before the action so it is waiting when the dialogs appear.
    Thread t = Gui.answer(Gui.choose(vault), Gui.type("OK", "master-1"));
    Gui.run(() -> frame.menuBar.openAction.actionPerformed(null));
    Gui.done(t);
  }

  @After
  public void tearDown() throws Exception {
    Gui.closeAll();
    AppStartup.statusText = "Ready.."; // the status a new program starts with
  }

  private static PasswordRecord record(String id, String name, String user, String pwd, String category,
      String notes) {
    PasswordRecord r = new PasswordRecord();
    r.setId(id);
    r.setAccountName(name);
    r.setUserId(user);
    r.setPassword(pwd);
    r.setUrl("http://" + id + ".example");
    r.setNotes(notes);
    r.setCategory(category);
    r.setAttribute1("x" + id);
    r.prepareForSave();
    return r;
  }

  private JMenuItem exportItem(String text) {
    // Menu 0 is File and every submenu of it is searched; matching is by the English texts of the
    // US bundle.
    for (JMenuItem i : Gui.all(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenu.class)) {
      for (JMenuItem s : Gui.all(((JMenu) i).getPopupMenu(), JMenuItem.class)) {
        if (s.getText().equals(text)) {
          return s;
        }
      }
    }
    throw new AssertionError("no export item " + text);
  }

  /** Runs the menu item's action without waiting on it, waits until the dialogs are answered, then for it. */
  private void runAnswered(JMenuItem item, Thread t) throws Exception {
    // invokeLater keeps the caller free while the item's modal dialogs block; the final empty run
    // waits until events queued behind the click are handled.
    SwingUtilities.invokeLater(() -> item.doClick());
    Gui.done(t);
    Gui.run(() -> { });
  }

  /**
   * Exports through the menu item: clicks the given boxes and radios of the export dialog, then Export (after
   * answering the password warning when the password box is among them), and saves to the file.
   */
  private String export(String item, File file, List<String> seen, String... clicks) throws Exception {
    // A one-element array lets both steps share the options window, since captured locals must be
    // effectively final.
    Window[] dialog = new Window[1];
    Gui.Step options = w -> {
      dialog[0] = w;
      // Clicks are deferred to the event queue so the step returns and the answering thread can
      // move on to the next dialog. Each click toggles a box, so one that starts ticked is
      // dropped: in the text test URL goes out and the attributes come in.
      SwingUtilities.invokeLater(() -> {
        for (String c : clicks) {
          Gui.button(w, c).doClick();
        }
        // When seen is given, a Password click raises the warning, and Export is pressed by the
        // warning step only after that warning is answered.
        if (seen == null) {
          Gui.button(w, "Export").doClick();
        }
      });
    };
    Gui.Step warning = w -> {
      Gui.message(seen, "OK").run(w);
      SwingUtilities.invokeLater(() -> Gui.button(dialog[0], "Export").doClick());
    };
    // Each menu click builds a new export dialog, so every export starts from the default boxes.
    runAnswered(exportItem(item),
        seen == null ? Gui.answer(options, Gui.choose(file)) : Gui.answer(options, warning, Gui.choose(file)));
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** The modal dialog other than the given one, once it shows. */
  private static Window waitForModal(Window other) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && w != other) {
          // The pause lets the dialog settle on screen before a robot clicks it; 200 rounds of 50
          // ms give up after about ten seconds.
          Thread.sleep(300);
          return w;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  /** A real mouse click on the component's left part. */
  private static void click(Robot robot, Component c) throws Exception {
    Point[] p = new Point[1];
    Gui.run(() -> p[0] = c.getLocationOnScreen());
    // Six pixels in from the left edge, at half the height, lands on a check box's box rather than
    // its label.
    robot.mouseMove(p[0].x + 6, p[0].y + c.getHeight() / 2);
    robot.waitForIdle();
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  /** What the browser was asked to open, once it has noted that many files (or after 5 seconds). */
  private String openedFiles(int count) throws Exception {
    String text = "";
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      text = opened.exists() ? new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8) : "";
      // split with -1 keeps the empty piece after the last newline, so two complete lines give
      // three pieces, more than a count of 2.
      if (text.split("\n", -1).length > count) {
        break;
      }
    }
    return text;
  }

  @Test
  public void textExportWritesTheChosenFieldsOfAllRecords() throws Exception {
    File file = new File(tmp.getRoot(), "out.txt");
    String text = export("Export to Text", file, null, "URL", "Additional Attributes");

    // Each line holds name, user id, notes, category and ten attributes, attributes 2 to 10 empty;
    // only the value with a comma is quoted, and removing \r makes the check hold under either
    // line separator.
    assertEquals("\"Bank, main\",jdoe,a&b,Work,x1,,,,,,,,,\nMail,me,,Unfiled,x2,,,,,,,,,\n"
        + "Shop,,<n>,Work,x3,,,,,,,,,\n", text.replace("\r", ""));
  }

  @Test
  public void htmlExportWritesTabularAndFormLayoutsWithThePasswordAfterTheWarning() throws Exception {
    List<String> seen = new ArrayList<String>();
    File tabular = new File(tmp.getRoot(), "t.html");
    String html = export("Export to HTML", tabular, seen, "Password", "Notes", "Category");
    File form = new File(tmp.getRoot(), "f.html");
    String formHtml = export("Export to HTML", form, null, "Form", "URL", "Notes", "Category");

    assertEquals("[The exported file will hold your passwords as plain text. Keep it in a safe place.]",
        seen.toString());
    // Tabular layout writes a header row, then one row per record; the quote in the password
    // becomes &quot; and the empty user id &nbsp.
    assertTrue(html, html.contains("<b>Account Name</b>\n</font>\n</td>\n<td valign=\"top\" nowrap "
        + "bgcolor=\"#cccc99\"><font color=\"#336699\"><b>UserId</b>\n</font>\n</td>\n<td valign=\"top\" nowrap "
        + "bgcolor=\"#cccc99\"><font color=\"#336699\"><b>Password</b>\n</font>\n</td>\n<td valign=\"top\" nowrap "
        + "bgcolor=\"#cccc99\"><font color=\"#336699\"><b>URL</b>"));
    assertTrue(html, html.contains("<tr bgcolor=\"white\"><td bgcolor=\"#f7f7e7\">Bank, main</td>\n"
        + "<td bgcolor=\"#f7f7e7\">jdoe</td>\n<td bgcolor=\"#f7f7e7\">pw&quot;1</td>\n<td bgcolor=\"#f7f7e7\">"
        + "<a href=\"http://1.example\">http://1.example</a></td>\n</tr>"));
    assertTrue(html, html.contains("Shop</td>\n<td bgcolor=\"#f7f7e7\">&nbsp</td>"));
    // Notes and Category start ticked and were clicked off, so neither their headers nor their
    // values appear.
    assertTrue(!html.contains("Notes") && !html.contains("Work") && !html.contains("x1"));
    // Form layout puts each field label in a cell beside its value; Password is not ticked, so no
    // warning appears and seen is null for this export.
    assertTrue(formHtml, formHtml.contains("<tr bgcolor=\"white\"><td bgcolor=\"#f7f7e7\"><td valign=\"top\" "
        + "nowrap bgcolor=\"#cccc99\"><font color=\"#336699\"><b>Account Name</b>\n</font>\n</td>\n</td>\n"
        + "<td bgcolor=\"#f7f7e7\">Mail</td>\n</tr>"));
    assertTrue(!formHtml.contains("pw2") && !formHtml.contains("http://2.example") && formHtml.contains(">me<"));
    // Both exports were handed to the browser script, in order.
    assertEquals(tabular + "\n" + form + "\n", openedFiles(2));
  }

  @Test
  public void xmlExportWritesSelectedRecordsOnlyAndNoneSelectedIsRefused() throws Exception {
    Gui.run(() -> frame.mainPanel.recordTable.clearSelection());
    List<String> seen = new ArrayList<String>();
    // With no row selected and Selected Rows chosen, Export shows a message instead of a file
    // chooser, so only that message is answered.
    runAnswered(exportItem("Export to XML"), Gui.answer(w -> {
      Gui.button(w, "Selected Rows").doClick();
      SwingUtilities.invokeLater(() -> Gui.button(w, "Export").doClick());
    }, Gui.message(seen, "OK")));
    assertEquals("[No records are selected for export.]", seen.toString());

    // Row 2 holds the Shop record; the XML then contains just that record, without the unticked
    // UserId and with the angle brackets of its notes escaped.
    Gui.run(() -> frame.mainPanel.recordTable.setRowSelectionInterval(2, 2));
    File file = new File(tmp.getRoot(), "out.xml");
    String xml = export("Export to XML", file, null, "Selected Rows", "UserId", "Additional Attributes");

    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PasswordManager>\n  <record>\n"
        + "    <Account-Name>Shop</Account-Name>\n    <URL>http://3.example</URL>\n    <Notes>&lt;n&gt;</Notes>\n"
        + "    <Category>Work</Category>\n    <Attribute-1>x3</Attribute-1>\n    <Attribute-2></Attribute-2>\n";
    assertEquals(head, xml.replace("\r", "").substring(0, head.length()));
    assertTrue(xml, xml.replace("\r", "").endsWith("<Attribute-10></Attribute-10>\n  </record>\n</PasswordManager>\n"));
    assertEquals(file + "\n", openedFiles(1));
  }

  @Test
  public void passwordBoxTickedByMouseStaysTickedOnceTheWarningIsAnswered() throws Exception {
    SwingUtilities.invokeLater(() -> exportItem("Export to XML").doClick());
    ExportDialog d = (ExportDialog) waitForModal(null);
    Robot robot = new Robot();
    // A real mouse press and release, not doClick, gives the box the event sequence a user
    // produces; the warning it raises is answered by a mouse click too.
    click(robot, d.passwordBox);
    Window warning = waitForModal(d);
    click(robot, Gui.button(warning, "OK"));
    robot.waitForIdle();
    boolean[] ticked = new boolean[1];
    // The tick is read on the event thread before Cancel closes the dialog.
    Gui.run(() -> ticked[0] = d.passwordBox.isSelected());
    Gui.run(() -> Gui.button(d, "Cancel").doClick());
    assertTrue(ticked[0]);
  }

  @Test
  public void recordCountShowsTheCountPerCategoryAndTheTotal() throws Exception {
    List<String> seen = new ArrayList<String>();
    Thread t = Gui.answer(w -> {
      JTable table = Gui.all(w, JTable.class).get(0);
      for (int i = 0; i < table.getRowCount(); i++) {
        seen.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
      }
      w.dispose();
    });
    runAnswered(exportItem("Record Count"), t);

    // The summary lists each category with its count, then a blank row, then the total of all
    // three records.
    assertEquals("[Unfiled=1, Work=2, =, Total=3]", seen.toString());
  }
}
