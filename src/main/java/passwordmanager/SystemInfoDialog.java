/*
 * Lists a fixed set of Java system properties with their current values in a two-column table
 * above an OK button. With a frame, the dialog is modal and placed relative to that frame. The
 * no-argument constructor builds the same content without either setting.
 */
package passwordmanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

public final class SystemInfoDialog extends JDialog {

    private JButton okButton;
    private Messages bundle = Messages.getInstance();

    public SystemInfoDialog(DataManagerFrame frame) {

        super(frame);
        // Set before the layout is built; setLocationRelativeTo comes after initLayout, so it
        // positions the 400 by 510 size set there.
        setModal(true);
        this.initLayout();
        this.setLocationRelativeTo(frame);

    }

    public SystemInfoDialog() {

        this.initLayout();

    }

    private void initLayout() {

        String[] columnHeaders = {this.bundle.getString("name"), this.bundle.getString("value")};

        String[] propertyNames = {"file.encoding", "file.encoding.pkg", "file.separator", 
                                  "java.class.path", "java.class.version", "java.compiler", "java.home",
                                  "java.io.tmpdir", "java.version", "java.vendor", "java.vendor.url", "java.vm.name",
                                  "java.vm.vendor", "java.vm.version", "line.separator", "os.name", "os.arch",
                                  "os.version", "path.separator", "sun.os.patch.level", "user.country", "user.dir",
                                  "user.home", "user.language", "user.name", "user.region", "user.timezone"};

        int rows = propertyNames.length;
        String[][] data = new String[rows][2];

        for (int i = 0; i < propertyNames.length; i++) {
          data[i][0] = propertyNames[i];
          // System.getProperty returns null for a property not defined in the running JVM, and
          // that cell is then shown empty.
          data[i][1] = System.getProperty(propertyNames[i]);
        } // end for

        JTable table = new JTable();
        table = new JTable(data, columnHeaders);
        // The grid, selection and background colours come from shared fields in AppStartup.
        table.setGridColor(AppStartup.highlightColor);
        table.setSelectionBackground(AppStartup.headerColor);
        table.setBackground(AppStartup.tableSelectionTextColor);
        TableColumn column = null;

        // set the properties name column
        column = table.getColumnModel().getColumn(0);
        // Preferred, minimum and maximum widths are all 120, so the name column stays 120 pixels
        // wide and only the value column takes any extra width.
        column.setPreferredWidth(120);
        column.setMinWidth(120);
        column.setMaxWidth(120);

        // OK button
        this.okButton = new JButton();
        this.okButton = PasswordFileManager.setButtonText(this.okButton, this.bundle.getString("ok"));
        this.okButton.setMnemonic(KeyEvent.VK_O);
        // As the default button, OK is also triggered by the Enter key.
        this.getRootPane().setDefaultButton(this.okButton);
        this.okButton.addActionListener(new DialogCloser(this));

        this.okButton.setAlignmentX(Component.CENTER_ALIGNMENT);

        // panel: main
        JPanel panel = new JPanel();

        Border raisedBorder = BorderFactory.createRaisedBevelBorder();
        Border loweredBorder = BorderFactory.createLoweredBevelBorder();

        // A red line around a raised and a lowered bevel frames the content.
        panel.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red),
                BorderFactory.createCompoundBorder(raisedBorder, loweredBorder)));

        // set layout

        Container pane = this.getContentPane();

        // layout: main panel
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JScrollPane scrollPane = new JScrollPane(table);

        panel.add(scrollPane);

        // Puts 10 pixels of vertical space between the table and the button.
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(this.okButton);

        this.setTitle(PasswordFileManager.removeMnemonic(this.bundle.getString("systemInfo")));
        // A fixed size is set and pack is never called, so the dialog opens at this size.
        this.setSize(400, 510);
        pane.add(panel);

    } // end method

} // end class
