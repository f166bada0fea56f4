package passwordmanager;

import java.io.IOException;

/**
 * Opens a web address on Mac OS through the open command.
 */
public final class MacOpener {

    public static void openUrl(String url) throws IOException {
        Runtime.getRuntime().exec(new String[] {"open", url});
    }
}
