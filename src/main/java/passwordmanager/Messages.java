package passwordmanager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts shown by the application, read from the resource bundle
 * passwordmanager/messages (one properties file per language).
 */
public final class Messages {

    private static final String BUNDLE_NAME = "passwordmanager.messages";

    private static Messages instance = null;

    private ResourceBundle bundle;

    private Messages() {
        setLocale(Locale.US);
    }

    /**
     * Returns the one Messages object of the application.
     */
    public static synchronized Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }
        return instance;
    }

    /**
     * Reloads the texts for the given locale. The machine's default locale
     * is never consulted: a locale without its own file gets the base file.
     */
    public void setLocale(Locale locale) {
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * Returns the text stored under the given key.
     */
    public String getString(String key) {
        return bundle.getString(key);
    }
}
