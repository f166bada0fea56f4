/*
 * Rewrites the options dialog's timeout label from the slider value, putting the number in place
 * of "#MINUTES#" in timeoutTitle.
 */
package passwordmanager;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Description: Listens to sliding of the autologoff </p>
 */
final class SliderChangeListener implements ChangeListener {

  private OptionsDialog optionsPanel = null;

  SliderChangeListener(OptionsDialog optionsPanel) {
    this.optionsPanel = optionsPanel;
  }

  /**
   * Implementation of the ChangeListener interface
   * @param e ChangeEvent
   */
  public final void stateChanged(ChangeEvent e) {
    JSlider source = (JSlider) e.getSource();
    // The label waits until the slider stops adjusting, so dragging changes it once, on release; a
    // value of 15 puts "15" in place of the placeholder. The event source must be a JSlider or the
    // cast fails.
    if (!source.getValueIsAdjusting()) {
      int timeout = source.getValue();
      if (optionsPanel.timeoutLabel != null)
        optionsPanel.timeoutLabel.setText(Util.replaceAll(optionsPanel.timeoutTitle,
                                                          "#MINUTES#",
                                                          Integer.toString(timeout)));
    }
  }
}
