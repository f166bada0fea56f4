package passwordmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: starts the program with its own settings and answers the modal
 * dialogs that block the caller, from a helper thread.
 */
final class Gui {

  /** What a step does with the dialog it waited for. */
  interface Step {
    void run(Window w) throws Exception;
  }

  private Gui() {
  }

  /** Writes the settings file in the working folder, one "KEY=VALUE" a line. */
  static void settings(String... lines) throws Exception {
    AppStartup.appDataPath = "";
    // Overwrites any earlier settings file and starts with the section header.
    FileWriter w = new FileWriter(".passwordmanager.ini");
    w.write("[DATA MANAGER]\n");
    for (String line : lines) {
      w.write(line + "\n");
    }
    w.close();
  }

  /** Starts the program as its main method does and returns its main window. */
  static DataManagerFrame start(String... settingLines) throws Exception {
    closeAll();
    // Every start writes the language and licence lines first; the caller's lines follow, so
    // start("A=1") writes three lines.
    String[] all = new String[settingLines.length + 2];
    all[0] = "LANGUAGE=English";
    all[1] = "LICENSE_V5.0=AGREE";
    System.arraycopy(settingLines, 0, all, 2, settingLines.length);
    settings(all);
    // A static flag, cleared so a change from an earlier test does not carry over.
    AppStartup.needsSave = false;
    // Waits for main on the event thread, then returns the first main window that is showing.
    SwingUtilities.invokeAndWait(() -> DataManagerFrame.main(new String[0]));
    for (Frame f : Frame.getFrames()) {
      if (f instanceof DataManagerFrame && f.isShowing()) {
        return (DataManagerFrame) f;
      }
    }
    throw new AssertionError("main window not shown");
  }

  /** Disposes every window left by an earlier test. */
  static void closeAll() throws Exception {
    // Disposes every window, including hidden ones, on the event thread.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  /**
   * Runs the steps one after the other from a helper thread: each waits for a new
   * modal dialog to show and then acts on it on the event thread.
   */
  static Thread answer(Step... steps) {
    Thread t = new Thread(() -> {
      // Dialogs answered earlier stay listed, so a dialog still open under a newer one is not
      // picked again.
      List<Window> handled = new ArrayList<Window>();
      for (Step step : steps) {
        Window w = waitForDialog(handled);
        handled.add(w);
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        try {
          // The step runs on the event thread. A step that opens a modal dialog directly stalls
          // this call until that dialog closes, so such steps defer with invokeLater.
          SwingUtilities.invokeAndWait(() -> {
            try {
              step.run(w);
            } catch (Exception e) {
              failure.set(e);
            }
          });
        } catch (Exception e) {
          failure.set(e);
        }
        // Failures are only printed; a test notices them through its own assertions or through
        // done timing out.
        if (failure.get() != null) {
          failure.get().printStackTrace();
        }
      }
    });
    // A daemon thread, so a helper still waiting cannot keep the JVM alive.
    t.setDaemon(true);
    t.start();
    return t;
  }

  /** Runs an action of the program on the event thread and waits for it. */
  static void run(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  private static Window waitForDialog(List<Window> handled) {
    // Each step waits at most 15 s for its dialog.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && !handled.contains(w)) {
          return w;
        }
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return null;
      }
    }
    throw new AssertionError("no dialog appeared");
  }

  /** Step: press the button with this text. */
  static Step click(String text) {
    return w -> button(w, text).doClick();
  }

  /** Step: type the texts into the dialog's text fields in order, then press the button. */
  static Step type(String buttonText, String... texts) {
    return w -> {
      List<JTextComponent> fields = all(w, JTextComponent.class);
      for (int i = 0; i < texts.length; i++) {
        // Fields are filled in layout order; any field past the given texts is left untouched.
        fields.get(i).setText(texts[i]);
      }
      button(w, buttonText).doClick();
    };
  }

  /** Step: choose this file in a file chooser. */
  static Step choose(File file) {
    return w -> {
      JFileChooser chooser = all(w, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    };
  }

  /** Step: note the message of a message box, then press its button. */
  static Step message(List<String> seen, String buttonText) {
    return w -> {
      seen.add(String.valueOf(all(w, JOptionPane.class).get(0).getMessage()));
      button(w, buttonText).doClick();
    };
  }

  /**
   * The first button, depth first, whose text matches exactly; throws if there is none.
   */
  static AbstractButton button(Container c, String text) {
    for (AbstractButton b : all(c, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** Every component of that type inside the container, in layout order. */
  static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(all((Container) child, type));
      }
    }
    return found;
  }

  /** Waits until the helper thread has answered all its dialogs. */
  static void done(Thread t) throws Exception {
    // Waits at most 20 s in total for all the steps.
    t.join(20000);
    if (t.isAlive()) {
      throw new AssertionError("a dialog was not answered");
    }
  }
}
