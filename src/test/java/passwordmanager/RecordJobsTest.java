/*
 * Drives the running Swing program the way a user would and checks the record table, the status
 * text, the clipboard and the settings file. Each test starts the program with settings, saves
 * three records, and opens the file through File > Open by answering the file chooser and password
 * dialogs. It then fires menu actions, buttons, popup items, mouse events and keys. A job that
 * opens a modal dialog runs only after a Gui.answer thread has been started to answer it, and
 * Gui.done waits for that thread. Records are shared through the static AppStartup lists, so
 * assertSavedAsShown checks that the table shows those same objects and that they survive a save
 * and reopen.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The record jobs on an open file, as the menus, buttons, popup, mouse and keyboard reach them. */
public class RecordJobsTest {

  private static final String OLD = "01-Jan-2020 00:00:00 UTC";
  /**
   * A step that does nothing with the window it is given.
   */
  private static final Gui.Step SKIP = w -> { };

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DataManagerFrame frame;
  private DataManagerPanel panel;
  private File file;
  private final List<String> seen = new ArrayList<String>();

  @After
  public void tearDown() throws Exception {
    Gui.closeAll();
  }

  /** Starts the program and saves a file of three records, not yet open. */
  private void start(String... settings) throws Exception {
    // Marking no file as open makes the first Add in the add test report that a file is needed.
    FileController.fileOpen = false;
    frame = Gui.start(settings);
    panel = frame.mainPanel;
    AppStartup.recordList.clear();
    AppStartup.categoryNames.clear();
    Collections.addAll(AppStartup.categoryNames, "Unfiled", "Work", "Home");
    record("0", "Bank", "jdoe", "pw-bank", "https://bank.example", "savings", "Work");
    // The lowercase "apple" and the notes "bank alerts" let later tests show that search and
    // ordering ignore case.
    record("1", "apple", "mary", "pw-apple", "https://apple.example", "bank alerts", "Home");
    record("2", "Cash", "al", "pw-cash", "", "", "Work");
    PasswordFileManager.filePassword = "pw";
    file = new File(tmp.getRoot(), "vault.pwm");
    PasswordFileManager.saveFile(file.getPath());
    // Clearing the list after the save makes every later record come from the reopened file.
    AppStartup.recordList.clear();
  }

  private void open(String... settings) throws Exception {
    start(settings);
    reopen();
  }

  /** File > Open: the chooser, then the master password. */
  private void reopen() throws Exception {
    answering(fire(frame.menuBar.openAction), Gui.choose(file), Gui.type("OK", "pw"));
  }

  private static void record(String... f) {
    PasswordRecord r = new PasswordRecord();
    r.setId(f[0]);
    r.setAccountName(f[1]);
    r.setUserId(f[2]);
    r.setPassword(f[3]);
    r.setUrl(f[4]);
    r.setNotes(f[5]);
    r.setCategory(f[6]);
    r.setCreatedOn(OLD);
    r.setUpdatedOn(OLD);
    AppStartup.recordList.add(r);
  }

  private Runnable fire(Action a) {
    return () -> a.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
  }

  private void act(Action a) throws Exception {
    Gui.run(fire(a));
  }

  /** Runs the action while the steps answer the dialogs it opens. */
  private static void answering(Runnable action, Gui.Step... steps) throws Exception {
    // The answering thread must start before the action, because the action blocks on its modal
    // dialog until a step closes it.
    Thread t = Gui.answer(steps);
    Gui.run(action);
    Gui.done(t);
  }

  private void select(int first, int last) throws Exception {
    Gui.run(() -> panel.recordTable.setRowSelectionInterval(first, last));
  }

  private PasswordRecord row(int i) {
    return panel.recordModel.getRecord(i);
  }

  private String names() {
    return column(PasswordRecord::getAccountName);
  }

  /** The values of one field in the rows of the table, in order. */
  private String column(Function<PasswordRecord, String> field) {
    String s = "";
    for (int i = 0; i < panel.recordTable.getRowCount(); i++) {
      s += " " + field.apply(row(i));
    }
    // Each value is prefixed by a space, and trim drops the first one; an empty table gives "".
    return s.trim();
  }

  private static String clipboard() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  private static String html(Container c) throws Exception {
    JEditorPane pane = Gui.all(c, JEditorPane.class).get(0);
    // Reads the pane's document text, which is the shown content without markup, from its first
    // editor pane.
    return pane.getDocument().getText(0, pane.getDocument().getLength());
  }

  private Runnable mouse(int id, int modifiers, int clicks, boolean popup, int button) {
    // Only this one event is dispatched, so a bare MOUSE_CLICKED leaves the selection where select
    // put it; the edit test depends on this when the double click opens row 1.
    return () -> panel.recordTable.dispatchEvent(
        new MouseEvent(panel.recordTable, id, 0, modifiers, 5, 5, clicks, popup, button));
  }

  /** The table shows the master list's own records, and a save then reopen shows them again. */
  private void assertSavedAsShown() throws Exception {
    String shown = names();
    assertEquals(AppStartup.recordList.size(), panel.recordTable.getRowCount());
    for (int i = 0; i < AppStartup.recordList.size(); i++) {
      // assertSame demands that the table rows be the master list's own objects, in the same
      // order, not copies.
      assertSame(AppStartup.recordList.get(i), row(i));
    }
    act(frame.menuBar.saveAction);
    reopen();
    assertEquals(shown, names());
  }

  @Test
  public void addSavesANewRecordCancelAddsNothingAndNoFileAsksForOne() throws Exception {
    // The settings rename column 0 to Site and give defaults to new records' first field and
    // attribute 1.
    start("COLUMN0=Site", "COLUMN0 Default=New site", "Attribute 1 Default=q1");
    answering(fire(frame.menuBar.addRecordAction), Gui.message(seen, "OK"));
    assertTrue(seen.get(0).startsWith("Records are kept in a file"));

    reopen();
    assertTrue(panel.addButton.isShowing());
    answering(fire(frame.menuBar.addRecordAction), w -> {
      List<JTextComponent> f = Gui.all(w, JTextComponent.class);
      // Field 0 and field 6 must show the defaults "New site" and "q1".
      seen.add(f.get(0).getText() + "|" + f.get(6).getText());
      assertTrue(Gui.all(w, JLabel.class).stream().anyMatch(l -> l.getText().trim().equals("Site")));
      f.get(0).setText("Shop");
      f.get(2).setText("Str0ng!Pass#9");
      // setText fires no key event, so a key release is dispatched by hand; the strength bar is
      // then expected at 10.
      f.get(2).dispatchEvent(new KeyEvent(f.get(2), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_9, '9'));
      seen.add("strength " + Gui.all(w, JProgressBar.class).get(0).getValue());
      Gui.button(w, "Add").doClick();
    });
    assertEquals("[New site|q1, strength 10]", seen.subList(1, 3).toString());
    assertEquals("Site", panel.recordTable.getColumnName(0));
    assertEquals("Bank apple Cash Shop", names());
    // The new record takes id 3, after the saved ids 0 to 2, and gets the attribute default.
    assertEquals("3 q1", row(3).getId() + " " + row(3).getAttribute1());
    assertTrue(row(3).getCreatedOn().length() > 0 && row(3).getCreatedOn().equals(row(3).getUpdatedOn()));
    assertEquals("Record added.", AppStartup.statusText);

    // Cancelling an add must leave the list as it was, which the following save-and-reopen check
    // confirms.
    answering(() -> panel.addButton.doClick(), Gui.click("Cancel"));
    assertSavedAsShown();
  }

  @Test
  public void editReplacesTheRecordAndDoubleClickEdits() throws Exception {
    open();
    select(1, 1);
    answering(fire(frame.menuBar.editRecordAction), w -> {
      JTextComponent name = Gui.all(w, JTextComponent.class).get(0);
      seen.add(name.getText());
      name.setText("Apricot");
      Gui.button(w, "Save").doClick();
    });
    assertEquals("apple", seen.get(0));
    assertEquals("Bank Apricot Cash", names());
    // Editing keeps the id, the other fields and the created time, and changes only the updated
    // time.
    assertEquals("1 mary " + OLD, row(1).getId() + " " + row(1).getUserId() + " " + row(1).getCreatedOn());
    assertNotEquals(OLD, row(1).getUpdatedOn());

    answering(mouse(MouseEvent.MOUSE_CLICKED, 0, 2, false, MouseEvent.BUTTON1), w -> {
      seen.add(Gui.all(w, JTextComponent.class).get(0).getText());
      Gui.button(w, "Cancel").doClick();
    });
    assertEquals("Apricot", seen.get(1));
    assertSavedAsShown();
  }

  @Test
  public void deleteAsksAndRemovesEverySelectedRecord() throws Exception {
    open();
    select(0, 1);
    // Answering No keeps both selected rows; Yes then removes both rows 0 and 1.
    answering(fire(frame.menuBar.deleteRecordAction), Gui.click("No"));
    assertEquals("Bank apple Cash", names());
    answering(fire(frame.menuBar.deleteRecordAction), Gui.click("Yes"));
    assertEquals("Cash", names());
    assertEquals("Record(s) deleted.", AppStartup.statusText);
    assertSavedAsShown();
  }

  @Test
  public void doubleClickViewsTheRecordWithMaskedColumns() throws Exception {
    // The settings make a double click open the view and mask column 2, the password, so the view
    // shows asterisks and never pw-bank.
    open("DOUBLE CLICK ACTION=View Record", "MASK_IN_VIEW_COLUMN2=TRUE");
    select(0, 0);
    answering(mouse(MouseEvent.MOUSE_CLICKED, 0, 2, false, MouseEvent.BUTTON1), w -> {
      seen.add(html(w));
      Gui.button(w, "Cancel").doClick();
    });
    assertTrue(seen.get(0).contains("Bank") && seen.get(0).contains("jdoe") && seen.get(0).contains("*****"));
    assertFalse(seen.get(0).contains("pw-bank"));
  }

  @Test
  public void duplicateAddsACopyWithANewId() throws Exception {
    open();
    select(0, 0);
    act(frame.menuBar.duplicateRecordAction);
    assertEquals("Bank apple Cash Bank", names());
    // The copy is appended at the end with the next free id, 3, and keeps the password.
    assertEquals("3 pw-bank", row(3).getId() + " " + row(3).getPassword());
    assertEquals("Record duplicated.", AppStartup.statusText);
    assertSavedAsShown();
  }

  @Test
  public void copyPutsTheValueOnTheClipboardAndSaysSo() throws Exception {
    open();
    Gui.run(() -> panel.recordTable.clearSelection());
    // With nothing selected, the copy shows a message instead of copying.
    answering(fire(frame.menuBar.copyUserIdAction), Gui.message(seen, "OK"));
    assertEquals("[Select a record first.]", seen.toString());

    select(1, 1);
    act(frame.menuBar.copyUserIdAction);
    assertEquals("mary User Id copied to the clipboard.", clipboard() + " " + AppStartup.statusText);
    Gui.run(() -> panel.copyPasswordButton.doClick());
    assertEquals("pw-apple Password copied to the clipboard.", clipboard() + " " + AppStartup.statusText);
    Gui.run(() -> panel.copyUrlItem.doClick());
    assertEquals("https://apple.example URL copied to the clipboard.", clipboard() + " " + AppStartup.statusText);
    Gui.run(() -> panel.copyRecordItem.doClick());
    // Copying a whole record writes labelled lines, each field on its own line.
    assertTrue(clipboard().startsWith("Account Name : apple\nUserId : mary\nPassword : pw-apple\n"));
    assertEquals("Record copied to the clipboard.", AppStartup.statusText);
  }

  @Test
  public void launchUrlHandsTheUrlToTheBrowserAndCopiesThePassword() throws Exception {
    File out = new File(tmp.getRoot(), "url.txt");
    File browser = tmp.newFile("browser.sh");
    // The script writes its first argument to url.txt, so the file shows which URL the program
    // handed to the configured browser.
    Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + out + "\n").getBytes());
    browser.setExecutable(true);
    open("DEFAULT BROWSER=FALSE", "WEB BROWSER=" + browser, "ON URL LAUNCH=Copy Password");
    select(0, 0);
    act(frame.menuBar.launchUrlAction);
    // The browser is a separate process, so this waits up to 100 times 100 ms for it to write the
    // file.
    for (int i = 0; i < 100 && out.length() == 0; i++) {
      Thread.sleep(100);
    }
    assertEquals("https://bank.example", new String(Files.readAllBytes(out.toPath())).trim());
    assertEquals("pw-bank", clipboard());
  }

  @Test
  public void bulkActionsChangeCategoryAndUpdatedOnOfTheSelectedRecords() throws Exception {
    open();
    select(0, 1);
    // A right-button press marked as a popup trigger opens the context menu; with two rows
    // selected, the bulk menu is enabled and Edit is disabled.
    Gui.run(mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_DOWN_MASK, 1, true, MouseEvent.BUTTON3));
    assertTrue(panel.contextMenu.isVisible() && panel.bulkActionMenu.isEnabled() && !panel.editItem.isEnabled());
    // Selecting the submenu as a user would before its items are read; item 1 is expected to be
    // Home.
    Gui.run(() -> panel.changeCategoryMenu.menuSelectionChanged(true));
    JMenuItem home = panel.changeCategoryMenu.getItem(1);
    assertEquals("Home", home.getText());
    answering(() -> home.doClick(), Gui.click("Yes"));
    assertEquals("Home Home Work", column(PasswordRecord::getCategory));

    answering(() -> panel.bulkActionMenu.getItem(1).doClick(), Gui.click("Yes"));
    // The second bulk item refreshes the updated time of rows 0 and 1 only; Cash keeps OLD.
    assertEquals("false false true", column(r -> "" + r.getUpdatedOn().equals(OLD)));
  }

  /** Enter in the search field: Find. */
  private Runnable find(String text) {
    return () -> {
      panel.searchField.setText(text);
      Gui.button(panel, "Find").doClick();
    };
  }

  @Test
  public void quickSearchSelectsTheNextAccountStartingWithTheText() throws Exception {
    open();
    Gui.run(() -> panel.searchField.setText("C"));
    // Enter jumps to an account starting with the text, ignoring case: "C" from no selection finds
    // Cash in row 2, then "B" goes back up to Bank in row 0.
    Gui.run(() -> panel.searchField.postActionEvent());
    assertEquals("Cash", row(panel.recordTable.getSelectedRow()).getAccountName());
    Gui.run(() -> panel.searchField.setText("B"));
    Gui.run(() -> panel.searchField.postActionEvent());
    assertEquals("Bank", row(panel.recordTable.getSelectedRow()).getAccountName());

    Gui.run(() -> panel.searchField.setText("x"));
    // With no match, a message names the text, and the table is not filtered.
    answering(() -> panel.searchField.postActionEvent(), Gui.message(seen, "OK"));
    assertTrue(seen.get(0).contains("[x]"));
    assertEquals("Bank apple Cash", names());
  }

  @Test
  public void findSearchesAllColumnsOneColumnAndACategory() throws Exception {
    open();
    Gui.run(find("BANK"));
    // "BANK" matches Bank's name and apple's notes, ignoring case, so all columns give two rows.
    assertEquals("Bank apple", names());
    assertEquals("2 record(s) found", AppStartup.statusText);
    Gui.run(() -> panel.columnCombo.setSelectedItem("Notes"));
    Gui.run(find("BANK"));
    assertEquals("apple", names());
    Gui.run(() -> panel.columnCombo.setSelectedItem("All Columns"));
    Gui.run(() -> panel.categoryCombo.setSelectedItem("Work"));
    // Combining the Work category with all columns leaves only Bank.
    Gui.run(find("BANK"));
    assertEquals("Bank", names());

    answering(find("zzz"), Gui.message(seen, "OK"));
    assertTrue(seen.get(0).endsWith("No records found."));
    // A search with no match shows a message and keeps the previous result in the table.
    assertEquals("Bank", names());
  }

  @Test
  public void categoryFilterAndOrderByKeepTheMasterListInStep() throws Exception {
    open();
    Gui.run(() -> panel.categoryCombo.setSelectedItem("Work"));
    assertEquals("Bank Cash", names());
    select(1, 1);
    // Deleting in a filtered view removes Cash from the master list, so it stays gone after the
    // filter is cleared.
    answering(fire(frame.menuBar.deleteRecordAction), Gui.click("Yes"));
    assertEquals("Bank", names());
    Gui.run(() -> panel.categoryCombo.setSelectedItem("All"));
    Gui.run(() -> panel.orderByCombo.setSelectedItem("Account Name"));
    // Ordering by account name ignores case, so apple comes before Bank.
    assertEquals("apple Bank", names());
    select(0, 0);
    act(frame.menuBar.duplicateRecordAction);
    // The duplicate is appended below the sorted rows, not re-sorted; with no ordering, the master
    // order Bank apple apple shows again.
    assertEquals("apple Bank apple", names());
    Gui.run(() -> panel.orderByCombo.setSelectedItem("<None>"));
    assertSavedAsShown();
    assertEquals("Bank apple apple", names());

    // after File > New the filter lists Unfiled after the editor's entry, as an opened file does
    answering(fire(frame.menuBar.newAction), Gui.click("OK"));
    answering(fire(frame.menuBar.addRecordAction), Gui.type("Add", "Note"));
    Gui.run(() -> panel.categoryCombo.setSelectedIndex(2));
    assertEquals("Unfiled Note", panel.categoryCombo.getSelectedItem() + " " + names());
  }

  @Test
  public void categoryEditorAddsRenamesDeletesAndRefusesBadNames() throws Exception {
    open();
    AtomicReference<Window> editor = new AtomicReference<Window>();
    // selectedItem is set with invokeLater because the editor is modal and would block; done waits
    // until the step has stored the editor window.
    Thread t = Gui.answer(editor::set);
    SwingUtilities.invokeLater(() -> panel.categoryCombo.setSelectedItem("Edit Categories.."));
    Gui.done(t);
    Window w = editor.get();
    Runnable add = () -> Gui.button(w, "Add").doClick();
    // SKIP takes the open editor, so that the next step waits for the dialog the button opens
    answering(add, SKIP, Gui.type("OK", "Travel"));
    // A second "Travel" and a name with a colon are each refused with a message, and neither is
    // added to the list.
    answering(add, SKIP, Gui.type("OK", "Travel"), Gui.message(seen, "OK"));
    answering(add, SKIP, Gui.type("OK", "a:b"), Gui.message(seen, "OK"));
    assertEquals("[This category already exists., A category name cannot contain a colon (:).]", seen.toString());
    assertEquals("[Unfiled, Work, Home, Travel]", AppStartup.categoryNames.toString());

    JList<?> list = Gui.all(w, JList.class).get(0);
    Gui.run(() -> list.setSelectedValue("Work", false));
    answering(() -> Gui.button(w, "Edit").doClick(), SKIP, x -> {
      seen.add(Gui.all(x, JTextComponent.class).get(0).getText());
      Gui.type("OK", "Job").run(x);
    });
    assertEquals("Work", seen.get(2));
    // Renaming Work to Job renames the category of every record that had it: Bank and Cash, shown
    // in table order.
    assertEquals("Job Home Job", column(PasswordRecord::getCategory));

    Gui.run(() -> list.setSelectedValue("Job", false));
    answering(() -> Gui.button(w, "Delete").doClick(), SKIP, Gui.click("Yes"));
    assertEquals("[Unfiled, Home, Travel]", AppStartup.categoryNames.toString());
    // Deleting Job moves its records to Unfiled.
    assertEquals("Unfiled Home Unfiled", column(PasswordRecord::getCategory));
    Gui.run(() -> Gui.button(w, "Cancel").doClick());
  }

  @Test
  public void previewTableMasksAndViewMenuToggles() throws Exception {
    open("MASK_IN_TABLE_COLUMN2=TRUE", "MASK_IN_VIEW_COLUMN1=TRUE");
    select(1, 1);
    // Masking in the table hides column 2, the password, while the preview masks column 1, the
    // user id, and shows the password.
    assertEquals("apple *****", panel.recordTable.getValueAt(1, 0) + " " + panel.recordTable.getValueAt(1, 2));
    String preview = html(panel.previewPanel);
    assertTrue(preview.contains("apple") && preview.contains("pw-apple") && preview.contains("*****"));
    assertFalse(preview.contains("mary"));

    Gui.run(() -> frame.menuBar.statusBarItem.doClick());
    Gui.run(() -> frame.menuBar.toolBarItem.doClick());
    Gui.run(() -> frame.menuBar.previewPanelItem.doClick());
    assertFalse(panel.statusBar.isVisible() || frame.toolBar.isVisible() || panel.previewPanel.isVisible());
    for (String key : new String[] {"VIEW_STATUSBAR", "VIEW_TOOLBAR", "VIEW_PREVIEW_PANEL"}) {
      // Each view toggle writes FALSE for its key in the settings file.
      assertEquals(key, "FALSE", new IniFile(".passwordmanager.ini").getValue("DATA MANAGER", key, ""));
    }
  }

  @Test
  public void upAndDownKeysShowTheSelectedRecord() throws Exception {
    open();
    select(0, 0);
    key(KeyEvent.VK_DOWN);
    // The down key moves the selection to row 1, and the preview follows it to apple; up brings it
    // back to Bank.
    assertEquals(1, panel.recordTable.getSelectedRow());
    assertTrue(html(panel.previewPanel).contains("apple"));
    key(KeyEvent.VK_UP);
    assertTrue(html(panel.previewPanel).contains("Bank"));
  }

  private void key(int code) throws Exception {
    // Both the press and the release are dispatched, as a real key stroke gives the table both
    // events.
    for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
      Gui.run(() -> panel.recordTable.dispatchEvent(
          new KeyEvent(panel.recordTable, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
    }
  }
}
