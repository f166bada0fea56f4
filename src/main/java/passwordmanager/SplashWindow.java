/*
 * Shows a borderless window, centred on the screen, holding one of four splash images chosen at
 * random, or an empty label when the chosen image resource is absent.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Splashwindow, inherits Java's JWindow class
 *
 */
 
final class SplashWindow extends JWindow {

  public SplashWindow() {
  
    // nextInt(4) yields 0 to 3, so the name runs from about_0.jpg to about_3.jpg.
    String fileName = "/images/gui/about_" + AppStartup.random.nextInt(4) + ".jpg";
    
    URL url = getClass().getResource(fileName);

    JLabel label = null;
    
    if (url != null) {
    
      ImageIcon icon = new ImageIcon(url);
      label = new JLabel(icon);
      
    } else {
    
      label = new JLabel("");
      
    } // end if

    label.setAlignmentX(Component.CENTER_ALIGNMENT);

    this.getContentPane().add(label, BorderLayout.CENTER);
    this.pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
    Dimension labelSize = label.getPreferredSize();
    
    // Centres using the label's preferred size: on a 1920 by 1080 screen a 400 by 300 image is
    // placed at 760, 390.
    this.setLocation(screenSize.width/2 - (labelSize.width/2),
        screenSize.height/2 - (labelSize.height/2));

    this.setVisible(true);

  } // end method

} // end class
