package passwordmanager;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of Password Manager, used with the Metal and Kunststoff look and feels.
 */
public final class PwmTheme extends DefaultMetalTheme {

    @Override
    public final String getName() {
        return "Password Manager";
    }
}
