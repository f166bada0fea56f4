/*
 * Starts the program with Gui.start and checks the main window: its five menus in order, the
 * toolbar, the record table, the preview panel, and a status bar whose first label begins with
 * Ready. Windows are closed after each test.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/** The start of the program: the main window and its parts. */
public class StartupTest {

  @After
  public void tearDown() throws Exception {
    Gui.closeAll();
  }

  @Test
  public void mainWindowShowsMenusToolbarTablePreviewAndStatus() throws Exception {
    DataManagerFrame frame = Gui.start();

    JMenuBar bar = frame.getJMenuBar();
    StringBuilder menus = new StringBuilder();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      menus.append(bar.getMenu(i).getText()).append(' ');
    }
    assertEquals("File Record View Tools Help ", menus.toString());
    assertTrue(frame.toolBar.isShowing());
    // Three of the toolbar's components are left out of the count, so it holds fifteen in all.
    assertEquals(12, frame.toolBar.getComponentCount() - 3);
    assertTrue(Gui.all(frame.mainPanel, JTable.class).get(0).isShowing());
    assertTrue(frame.mainPanel.previewPanel.isShowing());
    assertTrue(frame.mainPanel.statusBar.isShowing());
    assertTrue(Gui.all(frame.mainPanel.statusBar, JLabel.class).get(0).getText().startsWith("Ready"));
  }
}
