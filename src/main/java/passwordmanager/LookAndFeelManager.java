package passwordmanager;

import javax.swing.UIManager;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

/**
 * Knows the look and feels the user can choose: the installed ones plus
 * Kunststoff. The entries are made once and the same ones are returned every time.
 */
public final class LookAndFeelManager {

    private static LookAndFeelManager instance;

    private LookAndFeelEntry[] entries;

    private LookAndFeelManager() {
        new KunststoffLookAndFeel(); // installs Kunststoff among the look and feels, once
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        entries = new LookAndFeelEntry[installed.length];
        for (int i = 0; i < installed.length; i++) {
            entries[i] = new LookAndFeelEntry(installed[i]);
        }
    }

    public static synchronized LookAndFeelManager getInstance() {
        if (instance == null) {
            instance = new LookAndFeelManager();
        }
        return instance;
    }

    public final LookAndFeelEntry[] getEntries() {
        return entries;
    }

    /** Returns the entry with the given class name, or null when there is none. */
    public final LookAndFeelEntry findByClassName(String className) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getClassName().equals(className)) {
                return entries[i];
            }
        }
        return null;
    }

    /** Returns the entry with the given name, or null when there is none. */
    public final LookAndFeelEntry findByName(String name) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getName().equals(name)) {
                return entries[i];
            }
        }
        return null;
    }
}
