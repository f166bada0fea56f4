package passwordmanager;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the system's default browser.
 */
public final class DefaultBrowser {

    public static void open(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
