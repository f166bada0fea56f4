/*
 * Drives the options dialog, the password generator and the system-information dialog from the
 * menu bar, the frame's actions and the tool bar, and checks both what they show and what they
 * write to the settings file. Each test starts the program through Gui.start, which rewrites the
 * settings file and disposes earlier windows. Modal dialogs are answered by Gui.answer steps on a
 * helper thread, which must be started before the action that opens them. Settings are read back
 * through ini, which opens the settings file anew on each lookup.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Options, the password generator dialog and system info, as the menus and toolbar reach them. */
public class OptionsAndToolsTest {

  /**
   * Runs after each test. Disposing the windows means the next Gui.start finds no stale main
   * window, and AppStartup.statusText is static, so without the reset it would carry over into the
   * next test.
   */
  @After
  public void tearDown() throws Exception {
    Gui.closeAll();
    AppStartup.statusText = "Ready.."; // the status a new program starts with
  }

  /**
   * Reads one key of the DATA MANAGER section from the settings file in the working folder and
   * gives "" for a missing key, so an assert on an unsaved key compares against the empty string.
   */
  private static String ini(String key) {
    return new IniFile(".passwordmanager.ini").getValue("DATA MANAGER", key, "");
  }

  /** The item with this text in the menu bar's menu at this position (a submenu's items too). */
  private static JMenuItem item(DataManagerFrame frame, int menu, String text) {
    // Two levels are searched: the menu's own items, then the items of each direct submenu. A
    // submenu's items sit in its popup menu rather than among its child components, so Gui.all
    // alone would not reach them. The first item whose text matches wins.
    for (JMenuItem i : Gui.all(frame.getJMenuBar().getMenu(menu).getPopupMenu(), JMenuItem.class)) {
      if (i.getText().equals(text)) {
        return i;
      }
      if (i instanceof JMenu) {
        for (JMenuItem s : Gui.all(((JMenu) i).getPopupMenu(), JMenuItem.class)) {
          if (s.getText().equals(text)) {
            return s;
          }
        }
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  /** What the options dialog shows, one setting a line. */
  private static String shown(OptionsDialog d) {
    // Builds one string from the dialog's controls in a fixed order, and the expected strings in
    // the asserts follow that order. Mask cells (2,1) and (0,2) are read. Each button group
    // reports the action command of its selected button, so every group needs a selected button or
    // getSelection returns null and this throws.
    return d.timeoutSlider.getValue() + " " + d.timeoutLabel.getText() + "\n" + d.toolBarLabelCheck.isSelected()
        + " " + d.doubleClickCombo.getSelectedItem() + " " + d.languageCombo.getSelectedItem() + " "
        + d.lookAndFeelCombo.getSelectedItem() + "\nmask " + d.maskTable.getValueAt(2, 1) + " "
        + d.maskTable.getValueAt(0, 2) + " clear " + d.clearClipboardCheck.isSelected() + "\n"
        + d.clipboardGroup.getSelection().getActionCommand() + ", " + d.browserGroup.getSelection().getActionCommand()
        + " " + d.browserField.getText() + "\n" + d.startupGroup.getSelection().getActionCommand() + " "
        + d.startupFileField.getText() + " " + d.orderByCombo.getSelectedItem() + " " + d.categoryCombo.getSelectedItem()
        + "\n" + d.backupGroup.getSelection().getActionCommand() + " " + d.backupDirField.getText() + "\n"
        + d.getWidth() + "x" + d.getHeight();
  }

  @Test
  public void optionsShowTheIniSaveWritesAndAppliesThemCancelChangesNothing() throws Exception {
    DataManagerFrame frame = Gui.start();
    // The helper thread starts before the actions because Gui.run waits on invokeAndWait until the
    // modal dialog closes. The first dialog (new file) gets OK and the second (add record) gets
    // account "Mail" and user "me".
    Thread add = Gui.answer(Gui.click("OK"), Gui.type("Add", "Mail", "me"));
    Gui.run(() -> frame.menuBar.newAction.actionPerformed(null));
    Gui.run(() -> frame.menuBar.addRecordAction.actionPerformed(null));
    Gui.done(add);
    // Shows the Unfiled record in the table so that row 0 can be checked after the options are
    // saved.
    Gui.run(() -> frame.mainPanel.categoryCombo.setSelectedItem("Unfiled"));
    // Rewritten after the program has started. The first snapshot shows these values (for example
    // the 20 minutes), so the dialog reads the file when it opens.
    Gui.settings("LANGUAGE=English", "INACTIVE TIMEOUT=20", "DOUBLE CLICK ACTION=View Record",
        "LAF_CLASS=com.incors.plaf.kunststoff.KunststoffLookAndFeel", "MASK_IN_TABLE_COLUMN2=TRUE",
        "CLEAR CLIPBOARD=TRUE", "ON URL LAUNCH=Copy UserId", "DEFAULT BROWSER=FALSE", "WEB BROWSER=firefox",
        "STARTUP FILE OPTION=Specific File", "STARTUP FILE=/data/v.pwm", "STARTUP ORDERBY=URL",
        "STARTUP CATEGORY=Work", "BACKUP OPTION=Take Backup", "BACKUP DIRECTORY=/bak", "OPTION WIDTH=700",
        "OPTION HEIGHT=520");
    List<String> seen = new ArrayList<String>();
    // The only step: it records the snapshot, counts the "Kunststoff" entries in the look-and-feel
    // list and collects labels starting with "Restart". It then changes the settings and presses
    // Save.
    Thread t = Gui.answer(w -> {
      OptionsDialog d = (OptionsDialog) w;
      seen.add(shown(d));
      int kunststoff = 0;
      for (int i = 0; i < d.lookAndFeelCombo.getItemCount(); i++) {
        kunststoff += d.lookAndFeelCombo.getItemAt(i).toString().equals("Kunststoff") ? 1 : 0;
      }
      seen.add("Kunststoff entries " + kunststoff);
      for (JLabel l : Gui.all(d, JLabel.class)) {
        if (l.getText().startsWith("Restart")) {
          seen.add(l.getText());
        }
      }
      // 45 minutes later shows up as INACTIVE TIMEOUT=45 and as a timer delay of 45 × 60 × 1000 =
      // 2,700,000 ms.
      d.timeoutSlider.setValue(45);
      d.toolBarLabelCheck.setSelected(true);
      d.lookAndFeelCombo.setSelectedItem(LookAndFeelManager.getInstance().findByName("Metal"));
      d.languageCombo.setSelectedItem("Deutsch");
      d.maskTable.setValueAt(Boolean.TRUE, 0, 2);
      d.maskTable.setValueAt(Boolean.TRUE, 1, 1);
      // These buttons are selected by their text and switch the clipboard, browser, startup and
      // backup choices shown in the second snapshot.
      Gui.button(d, "Copy the password to the clipboard").doClick();
      Gui.button(d, "Use the default browser").doClick();
      Gui.button(d, "Open the last used data file").doClick();
      Gui.button(d, "Do not take a backup").doClick();
      // The size is saved as OPTION WIDTH and OPTION HEIGHT, so the next snapshot ends in 730x540.
      d.setSize(730, 540);
      Gui.button(d, "Save").doClick();
    });
    Gui.run(() -> frame.menuBar.optionAction.actionPerformed(null));
    Gui.done(t);

    // With DEFAULT BROWSER=FALSE the browser group shows "Specific Browser" next to the stored
    // "firefox". Cell (2,1) is ticked by MASK_IN_TABLE_COLUMN2=TRUE, while cell (0,2) starts
    // unticked.
    assertEquals("20 Lock the file after 20 minutes of inactivity\nfalse View Record English Kunststoff\n"
        + "mask true false clear true\nCopy UserId, Specific Browser firefox\nSpecific File /data/v.pwm URL Work\n"
        + "Take Backup /bak\n700x520", seen.get(0));
    assertEquals("Kunststoff entries 1", seen.get(1));
    assertEquals("Restart Password Manager to apply the new look and feel.", seen.get(2));
    // Choosing Metal stores both its name and its class name.
    assertEquals("45 TRUE View Record Deutsch Metal javax.swing.plaf.metal.MetalLookAndFeel",
        ini("INACTIVE TIMEOUT") + " " + ini("SHOW_TOOLBAR_TEXT") + " " + ini("DOUBLE CLICK ACTION") + " "
        + ini("LANGUAGE") + " " + ini("LAF_NAME") + " " + ini("LAF_CLASS"));
    // The ticked cell (0,2) comes back as MASK_IN_VIEW_COLUMN0=TRUE. STARTUP CATEGORY keeps Work
    // because that choice was left alone.
    assertEquals("TRUE TRUE TRUE Copy Password TRUE Last Data File Work No Backup 730x540",
        ini("MASK_IN_TABLE_COLUMN2") + " " + ini("MASK_IN_VIEW_COLUMN0") + " " + ini("CLEAR CLIPBOARD") + " "
        + ini("ON URL LAUNCH") + " " + ini("DEFAULT BROWSER") + " " + ini("STARTUP FILE OPTION") + " "
        + ini("STARTUP CATEGORY") + " " + ini("BACKUP OPTION") + " " + ini("OPTION WIDTH") + "x"
        + ini("OPTION HEIGHT"));
    // Saving options re-arms the frame's inactivity timer with the new timeout in milliseconds.
    assertEquals(45 * 60 * 1000, frame.controller.inactivityTimer.getInitialDelay());
    // Ticking mask cell (1,1) makes column 1 of the record table show ***** in place of "Mail".
    // The record's user id and the selected category are unchanged by the save.
    assertEquals("me ***** Unfiled", ((PasswordRecord) AppStartup.recordList.get(0)).getUserId() + " "
        + frame.mainPanel.recordTable.getValueAt(0, 1) + " " + frame.mainPanel.categoryCombo.getSelectedItem());
    // With the tool-bar text option on, the first tool-bar button shows its label "New".
    assertEquals("New", Gui.all(frame.toolBar, AbstractButton.class).get(0).getText());

    // again from the Tools menu: the saved values are read back; Cancel keeps them
    Thread again = Gui.answer(w -> {
      OptionsDialog d = (OptionsDialog) w;
      seen.add(shown(d));
      d.toolBarLabelCheck.setSelected(false);
      d.timeoutSlider.setValue(10);
      Gui.button(d, "Cancel").doClick();
    });
    // Menu index 3 is the menu that holds Options, Password Generator and System Information.
    Gui.run(() -> item(frame, 3, "Options").doClick());
    Gui.done(again);
    // Index 3 because the first round added three entries. The values now come from the saved
    // file: 45, true, Metal, Copy Password, Default Browser, Last Data File, No Backup and
    // 730x540.
    assertEquals("45 Lock the file after 45 minutes of inactivity\ntrue View Record English Metal\n"
        + "mask true true clear true\nCopy Password, Default Browser firefox\nLast Data File /data/v.pwm URL Work\n"
        + "No Backup /bak\n730x540", seen.get(3));
    assertEquals("45 TRUE", ini("INACTIVE TIMEOUT") + " " + ini("SHOW_TOOLBAR_TEXT"));
    // Counts the process's open descriptors through /proc/self/fd, a Linux path. After 100 lookups
    // fewer than 50 new descriptors may be open, so a lookup that left its file open would fail
    // this check.
    int openFiles = new File("/proc/self/fd").list().length; // each lookup closes the settings file
    for (int i = 0; i < 100; i++) {
      ini("INACTIVE TIMEOUT");
    }
    assertTrue(new File("/proc/self/fd").list().length < openFiles + 50);
  }

  @Test
  public void columnEditOpensTheColumnsNameAndDefaultResetRestoresThem() throws Exception {
    // Renames the second attribute column to "PIN code" with default "0000" in the settings before
    // start. It appears as row 7 of the column table.
    DataManagerFrame frame = Gui.start("Attribute 2=PIN code", "Attribute 2 Default=0000");
    List<String> seen = new ArrayList<String>();
    Thread t = Gui.answer(w -> {
      OptionsDialog d = (OptionsDialog) w;
      d.columnTable.setRowSelectionInterval(7, 7);
      // Edit opens a second modal dialog. Pressed directly, it would block this step's
      // invokeAndWait until that dialog closed, and the helper thread could then never answer it,
      // so the press is queued for later instead.
      SwingUtilities.invokeLater(() -> Gui.button(d, "Edit").doClick());
    }, w -> {
      EditColumnDialog e = (EditColumnDialog) w;
      // Records the name, the value label and whether it shows, the default value, and whether the
      // hint field shows.
      seen.add(e.nameField.getText() + "|" + e.valueLabel.getText() + " " + e.valueLabel.isShowing() + "|"
          + e.valueField.getText() + "|" + e.hintField.isShowing());
      // Gui.type fills the text fields in layout order, name first and then value.
      Gui.type("OK", "PIN", "1234").run(w);
    });
    // invokeLater rather than Gui.run: the options dialog is still open when the steps end, so
    // invokeAndWait would block here until it closed.
    SwingUtilities.invokeLater(() -> frame.menuBar.optionAction.actionPerformed(null));
    Gui.done(t);
    // The open dialog is reached through the menu bar's field and handled directly on the event
    // thread.
    OptionsDialog d = frame.menuBar.optionsDialog;
    Gui.run(() -> {
      seen.add(d.columnTable.getValueAt(7, 0) + "=" + d.columnTable.getValueAt(7, 1));
      d.columnTable.clearSelection();
      // No row is selected, so this Edit press must open no modal dialog, or Gui.run would wait
      // for a dialog that no helper answers.
      Gui.button(d, "Edit").doClick();
      Gui.button(d, "Restore Defaults").doClick();
      seen.add(d.columnTable.getValueAt(7, 0) + "=" + d.columnTable.getValueAt(7, 1) + " "
          + d.columnTable.getValueAt(3, 1) + " " + d.columnTable.getValueAt(4, 1));
      Gui.button(d, "Save").doClick();
    });

    // The space after "Attribute 2=" comes from the empty default followed by the separator placed
    // before row 3.
    assertEquals("[PIN code|Default Value true|0000|false, PIN=1234, Attribute 2= http:// {sysdate}]",
        seen.toString());
    // The keys are concatenated with no separator, so "Attribute 2" directly followed by an empty
    // default shows that Save wrote the restored name and cleared its default.
    assertEquals("Attribute 2 {sysdate}", ini("Attribute 2") + ini("Attribute 2 Default") + " "
        + ini("COLUMN4 Default"));
  }

  @Test
  public void generatorFromTheMenuGeneratesToItsSettings() throws Exception {
    DataManagerFrame frame = Gui.start();
    // The generator opens without blocking Gui.run, so it is found afterwards among the showing
    // windows, and the last match is kept.
    Gui.run(() -> item(frame, 3, "Password Generator").doClick());
    PasswordGeneratorDialog g = null;
    for (Window w : Window.getWindows()) {
      if (w instanceof PasswordGeneratorDialog && w.isShowing()) {
        g = (PasswordGeneratorDialog) w;
      }
    }
    // Copied into an effectively final variable so the lambda below can use it.
    PasswordGeneratorDialog d = g;
    List<String> seen = new ArrayList<String>();
    Gui.run(() -> {
      List<JTextField> fields = Gui.all(d, JTextField.class);
      // The length field takes only digits, so setting "1x" leaves it empty.
      fields.get(0).setText("1x");
      seen.add("[" + fields.get(0).getText() + "]");
      fields.get(0).setText("12");
      fields.get(2).setText("3");
      // With length 12, count 3 and index 2 of the first combo box, the assertions expect three
      // passwords of 12 digits each.
      Gui.all(d, javax.swing.JComboBox.class).get(0).setSelectedIndex(2);
      Gui.button(d, "Generate Password").doClick();
      seen.add(Gui.all(d, JList.class).get(0).getModel().getSize() + " " + Gui.all(d, JList.class).get(0)
          .getModel().getElementAt(2));
      // The second field holds a pattern. "Aa9#" gives one upper-case letter, one lower-case
      // letter, one digit and one other character, in that order.
      fields.get(1).setText("Aa9#");
      Gui.button(d, "Generate Password").doClick();
      seen.add((String) Gui.all(d, JList.class).get(0).getModel().getElementAt(0));
      // The generator opened from the menu has no "Use" button.
      seen.add(String.valueOf(Gui.all(d, AbstractButton.class).stream().anyMatch(b -> b.getText().equals("Use"))));
      Gui.button(d, "Close").doClick();
    });

    assertEquals("[]", seen.get(0));
    assertTrue(seen.get(1), seen.get(1).matches("3 [0-9]{12}"));
    assertTrue(seen.get(2), seen.get(2).matches("[A-Z][a-z][0-9][^A-Za-z0-9]"));
    assertEquals("false", seen.get(3));
    // Close disposes the dialog, so it is no longer displayable.
    assertFalse(d.isDisplayable());
  }

  @Test
  public void generatorFromTheRecordDialogUsesThePasswordInTheRecord() throws Exception {
    DataManagerFrame frame = Gui.start();
    // Creates a new file first so that a record can be added.
    Thread t = Gui.answer(Gui.click("OK"));
    Gui.run(() -> frame.menuBar.newAction.actionPerformed(null));
    Gui.done(t);
    List<String> seen = new ArrayList<String>();
    t = Gui.answer(w -> {
      RecordEditDialog r = (RecordEditDialog) w;
      // The generate button is found by its tool tip, not by its text.
      for (JButton b : Gui.all(r, JButton.class)) {
        if ("Generate Password".equals(b.getToolTipText())) {
          b.doClick();
        }
      }
      // When doClick returns, the generator is looked up among the windows the record dialog owns.
      // "Use" closes it and puts the generated password into the record's password field.
      for (Window o : r.getOwnedWindows()) {
        if (o instanceof PasswordGeneratorDialog && o.isShowing()) {
          // Pattern "Aa99#a" means upper, lower, digit, digit, other, lower, which the regular
          // expression below checks.
          Gui.all((PasswordGeneratorDialog) o, JTextField.class).get(1).setText("Aa99#a");
          Gui.button((PasswordGeneratorDialog) o, "Generate Password").doClick();
          Gui.button((PasswordGeneratorDialog) o, "Use").doClick();
          seen.add(String.valueOf(o.isDisplayable()));
        }
      }
      seen.add(r.passwordField.getText());
      seen.add(r.strengthBar.getValue() + " " + r.strengthBar.getString());
      Gui.button(r, "Cancel").doClick();
    });
    Gui.run(() -> frame.menuBar.addRecordAction.actionPerformed(null));
    Gui.done(t);

    assertEquals("false", seen.get(0));
    assertTrue(seen.get(1), seen.get(1).matches("[A-Z][a-z][0-9]{2}[^A-Za-z0-9][a-z]"));
    int strength = PasswordStrength.computeStrength(seen.get(1));
    // The bar's value is the computed strength and its text shows ten times that as a percentage;
    // for example, a strength of 7 gives "7 Password Strength 70%".
    assertEquals(strength + " Password Strength " + strength + "0%", seen.get(2));
  }

  @Test
  public void systemInfoShowsTheJavaPropertiesAndCloses() throws Exception {
    DataManagerFrame frame = Gui.start();
    List<String> seen = new ArrayList<String>();
    // A one-element array lets the step pass the dialog out to the test thread.
    Window[] dialog = new Window[1];
    Thread t = Gui.answer(w -> {
      dialog[0] = w;
      JTable table = Gui.all(w, JTable.class).get(0);
      for (int i = 0; i < table.getRowCount(); i++) {
        seen.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
      }
      Gui.button(w, "OK").doClick();
    });
    Gui.run(() -> item(frame, 3, "System Information").doClick());
    Gui.done(t);

    // The dialog runs in the same JVM as the test, so its table must hold the same values of these
    // three system properties.
    assertTrue(seen.contains("java.version=" + System.getProperty("java.version")));
    assertTrue(seen.contains("os.name=" + System.getProperty("os.name")));
    assertTrue(seen.contains("user.dir=" + System.getProperty("user.dir")));
    assertFalse(dialog[0].isShowing());
  }
}
