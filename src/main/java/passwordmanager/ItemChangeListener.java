/*
 * Enables the browser path field and its browse button in the options dialog only while
 * useDefaultBrowserCheck is cleared.
 */
package passwordmanager;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <p>Description: Listens to using the default browser</p>
 */
final class ItemChangeListener implements ItemListener {

  private OptionsDialog optionsPanel = null;

  ItemChangeListener(OptionsDialog optionsPanel) {
    this.optionsPanel = optionsPanel;
  }

  /**
   * Implementation of the ItemListener interface
   * @param e ItemEvent
   */
  public final void itemStateChanged(ItemEvent e) {

    ItemSelectable item = e.getItemSelectable();
    Object itemName = null;
    if (item != null) {
      itemName = item;
    }
    else {
      itemName = e.getStateChange();
    }

    // Events from any other item are ignored. DESELECTED lets a specific browser path be typed or
    // browsed for, and SELECTED disables both controls.
    if (item == optionsPanel.useDefaultBrowserCheck) {
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        optionsPanel.browserField.setEnabled(true);
        optionsPanel.browseButton.setEnabled(true);
      } else {
        optionsPanel.browserField.setEnabled(false);
        optionsPanel.browseButton.setEnabled(false);
      }
    }
  }
}
