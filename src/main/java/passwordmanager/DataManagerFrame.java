/*
 * Starts the application. main scans the arguments for -cmd and either runs a console session or
 * builds the main window. The window path reads .passwordmanager.ini through IniFile and may show
 * the language and license dialogs. It then applies the look and feel and PwmTheme, and assembles
 * the menu bar, the toolbar at the top and the record panel in the centre. A splash window covers
 * the build, after which the startup file is opened and the frame is sized from the saved width
 * and height and shown.
 */
package passwordmanager;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class DataManagerFrame extends JFrame {
    protected DataManagerPanel mainPanel;
    protected FileController toolBar;
    protected MainFrame menuBar;
    protected AutoLockListener controller;
    public Messages messages = Messages.getInstance();

    public static void main(String[] args) {
        new KunststoffLookAndFeel();
        boolean commandLine = false;
        // Only an exact, case-sensitive -cmd turns on console mode; every other argument is
        // ignored.
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.equals("-cmd")) {
                commandLine = true;
                break;
            }
        }
        AppStartup.appDataPath = "";
        File settingsFile = new File(".passwordmanager.ini");
        if (settingsFile.isFile()) {
            AppStartup.appDataPath = "";
        }
        if (commandLine) {
            // The console session opens no window, so it also runs without a display.
            new CommandLineRunner();
            return;
        }
        // The constructor builds and shows the window itself, so the reference is not kept.
        DataManagerFrame dm = new DataManagerFrame(commandLine);
    }

    private DataManagerFrame(boolean commandLine) {
        if (commandLine) {
            try {
                CommandLineRunner cli = new CommandLineRunner();
                cli = null;
            } catch (Exception th) {
            }
        } else {
            IniFile settings;
            settings = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
            String sLanguage = settings.getValue("DATA MANAGER", "LANGUAGE", "NONE");
            // NONE is the default getValue returns when the key is missing or blank, so the
            // language dialog appears whenever no language is stored.
            if (sLanguage.equals("NONE")) {
                LanguageDialog ld;
                ld = new LanguageDialog();
                ld.show();
            }
            // Ask for the license agreement unless it was already agreed to.
            String sLicense = settings.getValue("DATA MANAGER", "LICENSE_V5.0", "DISAGREE");
            if (!sLicense.equals("AGREE")) {
                LicenseDialog ld;
                ld = new LicenseDialog();
                ld.show();
                if (!ld.agreed) {
                    // Declining ends the program before the splash or any main window is created.
                    System.exit(0);
                }
            }
            // The splash stays up while the look and feel and components are built, and is
            // disposed just before the startup file opens.
            SplashWindow sw = new SplashWindow();
            AppStartup ast = new AppStartup();
            ast.initLookAndFeel();
            controller = new AutoLockListener(this);
            String theClassName;
            theClassName = ast.lookAndFeel.getClassName();
            try {
                Class seeIfItExists;
                // Loading and instantiating the class tests that the chosen look and feel can be
                // used; if either step throws, the themes are skipped, but setLookAndFeel below is
                // still tried.
                seeIfItExists = Class.forName(theClassName);
                seeIfItExists.newInstance();
                seeIfItExists = null;
                MetalLookAndFeel.setCurrentTheme(new PwmTheme());
                KunststoffLookAndFeel.setCurrentTheme(new PwmTheme());
            } catch (Exception error) {
                // laf won't work on this system; the themes are left unset.
            }
            try {
                // A failure here is only printed, and Swing keeps the look and feel it already
                // had.
                UIManager.setLookAndFeel(ast.lookAndFeel.getClassName());
            } catch (Exception e) {
                System.out.println("UIManager exception..." + e.getMessage());
            }
            setTitle(ast.getWindowTitle());
            menuBar = new MainFrame(this, toolBar);
            JMenuBar bar = menuBar.createMenuBar();
            setJMenuBar(bar);
            setIconImage(new ImageIcon(getClass().getResource("/images/gui/key16.gif")).getImage());
            Container cp = getContentPane();
            cp.setLayout(new BorderLayout());
            mainPanel = new DataManagerPanel(this);
            // The toolbar must exist before openStartupFile below, which receives it.
            toolBar = new FileController(this);
            mainPanel.setBackground(AppStartup.rowStripeColor);
            cp.add(mainPanel, BorderLayout.CENTER);
            cp.add(toolBar, BorderLayout.NORTH);
            // Closing is left to the window listener added next instead of letting Swing hide or
            // dispose the frame.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            addWindowListener(new PreviewWindowListener(this, this));
            sw.dispose();
            AppStartup.openStartupFile(this, toolBar);
            // pack lays out the components first; the saved size then replaces the packed size.
            pack();
            settings.getValue("DATA MANAGER", "VIEW_PREVIEW_PANEL", "TRUE");
            String appWidth = settings.getValue("DATA MANAGER", "APPLICATION WIDTH", "800");
            String appHeight = settings.getValue("DATA MANAGER", "APPLICATION HEIGHT", "600");
            // With no saved values this gives 800 by 600; a stored value that is not an integer
            // makes parseInt throw NumberFormatException.
            this.setSize(Integer.parseInt(appWidth), Integer.parseInt(appHeight));
            show();
        }
    }
}
