package passwordmanager;

import javax.swing.UIManager;

/**
 * Wrapper around a UIManager look and feel that shows its name.
 */
public final class LookAndFeelEntry extends UIManager.LookAndFeelInfo {

  private String displayName;

  /**
   * The name is kept so toString shows it in lists and combo boxes instead of the class name.
   */
  private LookAndFeelEntry(final String name, final String className) {
    super(name, className);
    displayName = name;
  }

  public LookAndFeelEntry(final UIManager.LookAndFeelInfo info) {
    this(info.getName(), info.getClassName());
  }

  @Override
  public final String toString() {
    return displayName;
  }
}
