/*
 * A modal Swing dialog that serves two purposes: it can show a table of record counts per
 * category, or it can collect export options and then write password records to a comma-separated
 * text file, an HTML page or an XML file. The constructor stores the format and sets the title,
 * and the caller then fills the content with buildSummary or buildOptions. Before an export,
 * rowSelection and, for HTML, layoutMode must hold one of the radio-button action commands. The
 * chooseHtmlFile, chooseXmlFile and chooseTextFile methods ask for a target file and hand it to a
 * write method. Each write method walks either every record in AppStartup.recordList or the rows
 * selected in the frame's main table. It builds each record through helpers that read the field
 * checkboxes at write time and, for HTML, toggle the shared currentRowStyle.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

import html.Element;

/*
 The following class contains the export types together with field
 hiding capabilities.  The user will be presented with a checklist to choose
 which fields should be shown in the export, and with options for the rows
 to export and, for HTML, the layout.
 
 Types of exports: comma separated text, XML, tabular HTML format, and
 a vertical or form format for HTML.
 */
/**
 * The dialog window that allows the user to choose the export options.
 */
public final class ExportDialog extends JDialog {

    // Local objects
    private JCheckBox additionalAttributesBox;
    /**
     * Each field checkbox controls one column in every format. The write helpers call isSelected()
     * while writing, so the ticks that count are the ones in place when the export runs.
     */
    private JCheckBox titleBox;
    private JCheckBox usernameBox;
    /**
     * Item changes on this box are routed to an ExportWarningListener in buildOptions.
     */
    protected JCheckBox passwordBox;
    private JCheckBox notesBox;
    private JCheckBox urlBox;
    private JCheckBox categoryBox;
    /**
     * Groups the All Rows and Selected Rows radio buttons; their action commands are the strings
     * that rowSelection is compared with.
     */
    protected ButtonGroup rowsGroup;
    /**
     * Groups the Tabular and Form radio buttons; their action commands are the strings that
     * layoutMode is compared with.
     */
    protected ButtonGroup layoutGroup;
    /**
     * The constructor gives any other value the record-count title, and buildOptions adds the
     * layout panel only when this is 1.
     */
    public int format = 0;  // 0=text, 1=html, 2=xml
    private JButton exportButton;
    private JButton cancelButton;
    /**
     * recordRow and recordTable alternate between plainRowStyle and alternateRowStyle as the tr
     * attribute. Both hold bgcolor=white here, so every row gets that attribute until one of them
     * is changed.
     */
    private String plainRowStyle = "bgcolor=white";
    private String alternateRowStyle = "bgcolor=white";
    /**
     * Starts at the plain style and is flipped before each HTML record is built, so the first
     * record gets the alternate style. It is not reset between exports made from the same dialog.
     */
    private String currentRowStyle = plainRowStyle;
    /**
     * Source of the localized titles, labels and messages used throughout the dialog.
     */
    Messages translator = Messages.getInstance();

    //Button commands
    private String allRowsCommand = "All Rows";
    /**
     * Also the action command of the Selected Rows radio button. The HTML and XML exports take the
     * selected-row path only on an exact match with this string.
     */
    String selectedRowsCommand = "Selected Rows";
    /**
     * Every write method calls equals on this value, so it must be set before any export runs.
     */
    String rowSelection;			// the rows choice - all or selected
    /**
     * In chooseHtmlFile, only an exact match with this value produces the single table with a
     * heading row; any other layoutMode produces one table per record.
     */
    private String tabularCommand = "Tabular";
    private String formCommand = "Form";
    /**
     * chooseHtmlFile reads this without a null check, so it must be set before an HTML export.
     */
    String layoutMode;				// the layout choice - tabular or form
    /**
     * Set by buildSummary and buildOptions. It centres the dialog and the file chooser and, for
     * selected-row exports, gives access to the main panel's table and record model.
     */
    protected DataManagerFrame frame;	// reference to the parent frame

    /**
     * Creates the dialog and sets its title for the given export type.
     */
    public ExportDialog(int type) {
        // The type also drives later behaviour. A value outside 0 to 2 produces the record-count
        // title, with its mnemonic marker removed by removeMnemonic.
        format = type;
        if (format == 0) {
            this.setTitle(translator.getString("exportToTextTitle"));
        } else if (format == 1) {
            this.setTitle(translator.getString("exportToHtmlTitle"));
        } else if (format == 2) {
            this.setTitle(translator.getString("exportToXmlTitle"));
        } else {
            this.setTitle(PasswordFileManager.removeMnemonic(translator.getString("recordCount")));
        }
    } // end ExportDialog()

    /**
     * builds the content in the export dialog (this) for the summary dialog
     *
     */
    public final void buildSummary(DataManagerFrame parent) {
        // Counts the records in each category by scanning the whole record list once per category
        // name, so the work grows with the number of categories times the number of records.
        int recordCount = 0;
        ExportDialog dialog = null;
        dialog = this;

        // Determine the current record count for all categories
        frame = parent;
        // Because the dialog is modal, a later setVisible(true) blocks the caller until the
        // summary is closed.
        dialog.setModal(true);
        String[] columnNames = {PasswordFileManager.removeMnemonic(translator.getString("category")),
            translator.getString("count")};

        recordCount = AppStartup.recordList.size();
        // The array has two extra rows: a blank separator and a total. With 3 categories it has 5
        // rows: indices 0 to 2 hold the counts, 3 is blank and 4 holds the total.
        String[][] data = new String[AppStartup.categoryNames.size() + 2][2];
        int i = 0;
        for (i = 0; i < AppStartup.categoryNames.size(); i++) {
            int count = 0;
            for (int j = 0; j < recordCount; j++) {
                PasswordRecord record = (PasswordRecord) AppStartup.recordList.get(j);
                // A record whose category matches no entry in categoryNames is counted only in the
                // total. The per-category counts can therefore add up to less than the total row.
                if (record.getCategory().equals(AppStartup.categoryNames.elementAt(i))) {
                    count++;
                }
            }
            data[i][0] = AppStartup.categoryNames.elementAt(i).toString();
            data[i][1] = Integer.toString(count);
        } // end for

        // Handle Total Count item
        data[i][0] = "";
        // After the loop, i equals the number of categories, so this fills the blank separator
        // row; the increment that follows moves to the total row.
        data[i][1] = "";
        i++;
        data[i][0] = dialog.translator.getString("totalCount");
        data[i][1] = Integer.toString(recordCount);

        // Setup the table
        JTable table = new JTable(data, columnNames);
        table.setGridColor(AppStartup.highlightColor);
        table.setSelectionBackground(AppStartup.headerColor);
        table.setBackground(AppStartup.tableSelectionTextColor);
        // The table is disabled so the summary is read-only and its rows cannot be selected or
        // edited.
        table.setEnabled(false);

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        tablePanel.add(scrollPane, BorderLayout.CENTER);

        // Add the panel to the dialog
        Container myContent = dialog.getContentPane();
        myContent.add(tablePanel);
        dialog.getRootPane().setDefaultButton(exportButton);
        // pack runs before setLocationRelativeTo so the final size is known when the dialog is
        // centred over the frame.
        dialog.pack();
        dialog.setLocationRelativeTo(frame);

    } // end buildSummary()

    /**
     * builds the content in the export dialog (this) for the options dialog
     *
     */
    public final void buildOptions(DataManagerFrame parent) {

        ExportDialog dialog = null;
        frame = parent;
        dialog = this;
        // Modal like the summary, so the caller's setVisible(true) blocks until this dialog is
        // closed.
        dialog.setModal(true);

        // Setup the field selection checkboxes
        additionalAttributesBox = new JCheckBox(translator.getString("additionalAttributes"));
        // Alt+A toggles the additional-attributes box, which starts unticked, so the ten extra
        // attributes are left out by default.
        additionalAttributesBox.setMnemonic(KeyEvent.VK_A);
        additionalAttributesBox.setSelected(false);

        // Indices 1 to 6 of columnLabels supply the title, user name, password, URL, notes and
        // category labels. Every write helper uses the same indices, so the checkbox text matches
        // the heading or element name in the export.
        titleBox = new JCheckBox(AppStartup.columnLabels[1]);
        titleBox.setSelected(true);
        usernameBox = new JCheckBox(AppStartup.columnLabels[2]);
        usernameBox.setSelected(true);
        passwordBox = new JCheckBox(AppStartup.columnLabels[3]);
        // The password column starts unticked, so passwords are left out of an export unless the
        // user ticks this box.
        passwordBox.setSelected(false);
        // The listener receives this dialog both through its constructor and through its owner
        // field before it is attached to the password box.
        ExportWarningListener warningListener = new ExportWarningListener(this);
        warningListener.owner = this;
        passwordBox.addItemListener(warningListener);
        urlBox = new JCheckBox(AppStartup.columnLabels[4]);
        urlBox.setSelected(true);
        notesBox = new JCheckBox(AppStartup.columnLabels[5]);
        notesBox.setSelected(true);
        categoryBox = new JCheckBox(AppStartup.columnLabels[6]);
        categoryBox.setSelected(true);

        // Setup buttons and position on dialog.
        exportButton = new JButton();
        cancelButton = new JButton();
        // setButtonText returns a button, and that returned reference is the one stored and wired
        // to the handlers below.
        exportButton = PasswordFileManager.setButtonText(exportButton, translator.getString("export"));
        cancelButton = PasswordFileManager.setButtonText(cancelButton, translator.getString("cancel"));
        // Both buttons go through ActionHandler with this dialog and a command string, EXPORT or
        // CANCEL, that tells the handler which path to take.
        exportButton.addActionListener(new ActionHandler(this, this, "EXPORT"));
        cancelButton.addActionListener(new ActionHandler(this, this, "CANCEL"));

        // Stuff all components into their border containers.
        Border raisedBorder = BorderFactory.createRaisedBevelBorder();
        Border loweredBorder = BorderFactory.createLoweredBevelBorder();
        Border lineBorder = BorderFactory.createLineBorder(Color.red);
        Border tempBorder = BorderFactory.createCompoundBorder(raisedBorder, loweredBorder);
        Border myBorder = BorderFactory.createCompoundBorder(lineBorder, tempBorder);

        JPanel fieldsContainer = new JPanel();
        // A GridLayout with 0 rows and 1 column stacks the checkboxes in a single column and adds
        // rows as components are added.
        fieldsContainer.setLayout(new GridLayout(0, 1));
        fieldsContainer.setBorder(BorderFactory.createTitledBorder(translator.getString("fields")));
        fieldsContainer.add(titleBox);
        fieldsContainer.add(usernameBox);
        fieldsContainer.add(passwordBox);
        fieldsContainer.add(urlBox);
        fieldsContainer.add(notesBox);
        fieldsContainer.add(categoryBox);
        // The attributes box comes last, which matches the place of the ten attribute columns at
        // the end of each exported record.
        fieldsContainer.add(additionalAttributesBox);

        JPanel buttonContainer = new JPanel();
        buttonContainer.setLayout(new GridLayout(1, 0));
        buttonContainer.add(exportButton);
        buttonContainer.add(cancelButton);

        // Create the row selection container with radio buttons.
        JPanel rowsContainer = new JPanel();
        rowsContainer.setLayout(new GridLayout(2, 1));
        rowsContainer.setBorder(BorderFactory.createTitledBorder(translator.getString("rows")));
        rowsGroup = new ButtonGroup();
        JRadioButton allRows = new JRadioButton(translator.getString("allRows"));
        allRows.setActionCommand(allRowsCommand);
        // All Rows is preselected, so an export with no change to this group covers every record
        // in the list.
        allRows.setSelected(true);
        rowsGroup.add(allRows);
        rowsContainer.add(allRows);
        JRadioButton selectedRows = new JRadioButton(translator.getString("selectedRows"));
        selectedRows.setActionCommand(selectedRowsCommand);
        rowsGroup.add(selectedRows);
        rowsContainer.add(selectedRows);

        // Create layout container
        JPanel layoutContainer = new JPanel();
        layoutContainer.setLayout(new GridLayout(2, 1));
        layoutContainer.setBorder(BorderFactory.createTitledBorder(translator.getString("layout")));
        layoutGroup = new ButtonGroup();
        JRadioButton tab = new JRadioButton(translator.getString("tabular"));
        tab.setActionCommand(tabularCommand);
        // Tabular is preselected; in chooseHtmlFile this choice leads to writeHtmlRows.
        tab.setSelected(true);
        layoutGroup.add(tab);
        layoutContainer.add(tab);
        JRadioButton form = new JRadioButton(translator.getString("form"));
        form.setActionCommand(formCommand);
        layoutGroup.add(form);
        layoutContainer.add(form);

        // Build the main export dialog using box layout
        JPanel myContainer = new JPanel();
        myContainer.setLayout(new BoxLayout(myContainer, BoxLayout.Y_AXIS));
        myContainer.add(rowsContainer);
        // The layout choice applies only to HTML, so the panel is shown only for format 1.
        // layoutGroup is still created for the other formats.
        if (format == 1) {
            myContainer.add(layoutContainer);
        } // end if
        myContainer.add(fieldsContainer);
        myContainer.add(buttonContainer);

        Container myContent = dialog.getContentPane();
        myContent.add(myContainer);
        // Pressing Enter in the dialog triggers the Export button.
        dialog.getRootPane().setDefaultButton(exportButton);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);

    } // end buildOptions()

    /**
     * Allow user to choose target file name and process export (HTML)
     */
    public final void chooseHtmlFile() {
        // The chooser starts at the data-file path stored in the ini file, or at the literal text
        // <not set> when no entry exists.
        IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        String fileName = config.getValue("DATA MANAGER", "FILE NAME", "<not set>");
        JFileChooser chooser = new JFileChooser(fileName);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("html");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        filter.setDescription("HTML Files (*.html)");
        // A cancelled or closed chooser returns a value other than APPROVE_OPTION, and then
        // nothing is written.
        int returnVal = chooser.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File targetFile = chooser.getSelectedFile();
            String targetName = targetFile.getAbsoluteFile().toString();
            // The suffix check is exact and case-sensitive: /home/u/list becomes
            // /home/u/list.html, and /home/u/list.HTML becomes /home/u/list.HTML.html.
            if (!targetName.substring(targetName.length() - 5).equals(".html")) {
                targetName += ".html";
            } // end if
            // process the export
            if (layoutMode.equals(tabularCommand)) {
                writeHtmlRows(targetName);
            } else {
                writeHtmlTable(targetName);
            } // end else
        }
    } // end chooseHtmlFile()

    /**
     * Allow user to choose target file name and process export (XML)
     */
    public final void chooseXmlFile() {
        IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        String fileName = config.getValue("DATA MANAGER", "FILE NAME", "<not set>");
        JFileChooser chooser = new JFileChooser(fileName);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("xml");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        filter.setDescription("XML Files (*.xml)");
        int returnVal = chooser.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File targetFile = chooser.getSelectedFile();
            String targetName = targetFile.getAbsoluteFile().toString();
            // The last four characters must equal .xml exactly, otherwise .xml is appended; for
            // example, /home/u/backup becomes /home/u/backup.xml.
            if (!targetName.substring(targetName.length() - 4).equals(".xml")) {
                targetName += ".xml";
            } // end if
            // process the export
            writeXml(targetName);
        }
    } // end chooseXmlFile()

    /**
     * Allow user to choose target file name and process export (TEXT)
     */
    public final void chooseTextFile() {
        IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        String fileName = config.getValue("DATA MANAGER", "FILE NAME", "<not set>");
        JFileChooser chooser = new JFileChooser(fileName);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("txt");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        filter.setDescription("Text Files (*.txt)");
        int returnVal = chooser.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File targetFile = chooser.getSelectedFile();
            String targetName = targetFile.getAbsoluteFile().toString();
            // Same rule for .txt: /home/u/list.csv becomes /home/u/list.csv.txt, because the last
            // four characters are not .txt.
            if (!targetName.substring(targetName.length() - 4).equals(".txt")) {
                targetName += ".txt";
            } // end if
            // process the export
            writeText(targetName);
        }
    } // end chooseTextFile()

    /*
     * This will create a HTML Table for each record.
     */
    private void writeHtmlTable(String fileName) {
        // Any exception, whether from opening the file or from building and printing the markup,
        // goes to the catch at the end, which reports the file name and the exception to the user.
        try {
            FileOutputStream output = new FileOutputStream(fileName);
            PrintStream p = new PrintStream(output);
            categoryHeaderLine();
            PasswordRecord record = null;
            Element element = null;

            // Build the main HTML segements for file
            element = new Element("html");
            Element body = new Element("body");
            Element header = new Element("head");
            Element title = new Element("title");
            title.add(translator.getString("applicationName"));
            header.add(title);
            element.add(header);
            body.add(new Element("br", false));
            element.add(body);

            // If selected rows, process only those rows, else all rows.
            body.add(new Element("table", "border=1 cellpadding=0 " + "cellspacing=0"));
            // Any rowSelection other than the Selected Rows command takes this path, which exports
            // every record in AppStartup.recordList in list order.
            if (!rowSelection.equals(selectedRowsCommand)) {
                for (int i = 0; i < AppStartup.recordList.size(); i++) {
                    record = (PasswordRecord) AppStartup.recordList.get(i);
                    String categoryName = null;
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        // Each record becomes its own table directly inside body, followed by a br
                        // element that separates it from the next record.
                        body.add(recordTable(record, false));
                        body.add(new Element("br", false));
                    } else {
                        body.add(recordTable(record, true));
                        body.add(new Element("br", true));
                    }
                } // end for
                // Get list of selected rows
            } else {
                // getSelectedRows returns the selected indices in ascending order, and each index
                // is passed to the model's getRecord. With nothing selected, the page holds only
                // its frame and the signature.
                int[] rows = frame.mainPanel.recordTable.getSelectedRows();
                for (int idx = 0; idx < rows.length; idx++) {
                    record = frame.mainPanel.recordModel.getRecord(rows[idx]);
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        body.add(recordTable(record, false));
                        body.add(new Element("br", false));
                    } else {
                        body.add(recordTable(record, true));
                        body.add(new Element("br", true));
                    }
                } // end for
            } // end if

            // Add a signature at end of table
            body.add(new Element("br", false));
            // The signature is added to body as raw markup containing a link, whose text is the
            // localized application name and a fixed version label.
            String signature = translator.getString("generatedBy");
            String version = "V5.0";
            String applicationName = translator.getString("applicationName");
            signature += " " + "<a href=\"" + "http://www.vault-tool.example/index.html" + "\">"
                    + applicationName + " " + version + "</a>";
            body.add(signature);

            // Send the output to the file
            p.println(element);
            p.close();

            // Open the file in a browser window
            PasswordFileManager.openInBrowser(fileName);

        } catch (Exception ex) {
            exportFailed(fileName, ex);
            return;
        }
    } // end writeHtmlTable()

    /*
     * This will write all password records in HTML format in Table.
     */
    private void writeHtmlRows(String fileName) {
        // Follows the same flow as writeHtmlTable, but all records share one table whose first row
        // holds the headings.
        try {
            FileOutputStream output = new FileOutputStream(fileName);
            PrintStream p = new PrintStream(output);
            categoryHeaderLine();
            PasswordRecord record = null;
            Element element = null;

            // Build the main HTML segements for file
            element = new Element("html");
            Element body = new Element("body");
            Element header = new Element("head");
            Element title = new Element("title");
            title.add(translator.getString("applicationName"));
            header.add(title);
            element.add(header);
            body.add(new Element("br", false));
            element.add(body);

            // Display the headings for the generated records
            Element table = new Element("table", "border=1 cellpadding=0 " + "cellspacing=0");
            body.add(table);
            // headerRow and recordRow test the same checkboxes in the same order, which keeps each
            // heading above its values. A change to either method needs the same change in the
            // other.
            table.add(headerRow());

            //  If selected rows, process only those rows, else all rows.
            if (!rowSelection.equals(selectedRowsCommand)) {
                // Process all rows in the file
                for (int i = 0; i < AppStartup.recordList.size(); i++) {
                    record = (PasswordRecord) AppStartup.recordList.get(i);
                    String categoryName = null;
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        // Adds one tr per record. With attributes, the ten extra cells line up
                        // under the ten captions that headerRow adds.
                        table.add(recordRow(record, false));
                    } else {
                        table.add(recordRow(record, true));
                    }
                } // end for
                // Process selected rows in table
            } else {
                // The selected indices come from the main table and are resolved to records
                // through the record model, in ascending order.
                int[] rows = frame.mainPanel.recordTable.getSelectedRows();
                for (int idx = 0; idx < rows.length; idx++) {
                    record = frame.mainPanel.recordModel.getRecord(rows[idx]);
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        table.add(recordRow(record, false));
                    } else {
                        table.add(recordRow(record, true));
                    }
                } // end for
            } // end if

            // Add a signature at end of table
            body.add(new Element("br", false));
            String signature = translator.getString("generatedBy");
            String version = "V5.0";
            String applicationName = translator.getString("applicationName");
            signature += " " + "<a href=\"" + "http://www.vault-tool.example/index.html" + "\">"
                    + applicationName + " " + version + "</a>";
            body.add(signature);

            // Send the output to the file
            p.println(element);
            p.close();

            // Open the file in a browser window
            PasswordFileManager.openInBrowser(fileName);
        } catch (Exception ex) {
            exportFailed(fileName, ex);
            return;
        }
    } // end writeHtmlRows()

    /*
     * This will create a XML File for each Password Record.
     */
    private void writeXml(String fileName) {
        try {
            // Writes the XML by hand: a declaration, one PasswordManager root element, one record
            // element per exported record, and then the closing root tag.
            FileOutputStream output = new FileOutputStream(fileName);
            PrintStream p = new PrintStream(output);
            categoryHeaderLine();
            PasswordRecord record = null;

            // Header segements for file
            p.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            p.println("<PasswordManager>");

            //If selected rows, process only those rows, else all rows.
            if (!rowSelection.equals(selectedRowsCommand)) {
                // Process all rows in the file
                for (int i = 0; i < AppStartup.recordList.size(); i++) {
                    record = (PasswordRecord) AppStartup.recordList.get(i);
                    String categoryName = null;
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        writeXmlRecord(record, p);
                    } else {
                        // The extended writer adds the ten attribute elements after the selected
                        // standard fields.
                        writeExtendedXmlRecord(record, p);
                    }
                } // end for
                // Process selected rows in table
            } else {
                int[] rows = frame.mainPanel.recordTable.getSelectedRows();
                for (int idx = 0; idx < rows.length; idx++) {
                    record = frame.mainPanel.recordModel.getRecord(rows[idx]);
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        writeXmlRecord(record, p);
                    } else {
                        writeExtendedXmlRecord(record, p);
                    }
                } // end for
            } // end if

            // Close the root element
            p.println("</PasswordManager>");
            p.close();

            // Open the file in a browser window
            PasswordFileManager.openInBrowser(fileName);
        } catch (Exception ex) {
            exportFailed(fileName, ex);
            return;
        }

    } // end writeXml

    /**
     * XML element names: space → hyphen
     */
    private static String toTagName(String label) {
        // Turns a column label into an element name by replacing spaces with hyphens, so a label
        // of User Name gives User-Name.
        return Util.replaceAll(label, " ", "-");
    }

    /**
     * Escapes XML special characters in a value.
     */
    private static String escapeXml(String value) {
        // The ampersand is replaced first. If it came later, the & in entities produced by the
        // later steps would itself be escaped, turning &lt; into &amp;lt;. For example, a<b&c
        // becomes a&lt;b&amp;c.
        String result = value;
        result = Util.replace(result, "&", "&amp;");
        result = Util.replace(result, "\"", "&quot;");
        result = Util.replace(result, "'", "&apos;");
        result = Util.replace(result, "<", "&lt;");
        result = Util.replace(result, ">", "&gt;");
        return result;
    }

    /*
     * This writes the XML for the in-built Password Info
     */
    private void writeXmlRecord(PasswordRecord record, PrintStream p) {
        // Each selected field becomes one child element named after its column label, holding the
        // escaped value. Unticked fields are left out entirely, so no empty placeholder elements
        // appear.
        p.println("  <record>");
        // If any step throws, the fields already printed stay in place, the rest of this record is
        // skipped, and the export carries on with the closing tag below.
        try {
            if (titleBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[1]) + ">");
                p.print(escapeXml(record.getAccountName()));
                p.println("</" + toTagName(AppStartup.columnLabels[1]) + ">");
            }
            if (usernameBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[2]) + ">");
                p.print(escapeXml(record.getUserId()));
                p.println("</" + toTagName(AppStartup.columnLabels[2]) + ">");
            }
            if (passwordBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[3]) + ">");
                p.print(escapeXml(record.getPassword()));
                p.println("</" + toTagName(AppStartup.columnLabels[3]) + ">");
            }
            if (urlBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[4]) + ">");
                p.print(escapeXml(record.getUrl()));
                p.println("</" + toTagName(AppStartup.columnLabels[4]) + ">");
            }
            if (notesBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[5]) + ">");
                p.print(escapeXml(record.getNotes()));
                p.println("</" + toTagName(AppStartup.columnLabels[5]) + ">");
            }
            if (categoryBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[6]) + ">");
                p.print(escapeXml(record.getCategory()));
                p.println("</" + toTagName(AppStartup.columnLabels[6]) + ">");
            }
        } catch (Exception ex) {
        } // end try
        // Written outside the try so that every record element opened above is closed, even after
        // an exception.
        p.println("  </record>");
    } // end writeXmlRecord()

    /*
     * This writes the XML for the in-built Password Info PLUS the
     * user defined attributes.
     */
    private void writeExtendedXmlRecord(PasswordRecord record, PrintStream p) {
        // Retrieve attribute captions for user defines fields
        IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
        // Each caption is the ini entry keyed by the attribute's internal name, falling back to
        // that name itself. The ini file is read again for every record written.
        String caption1 = config.getValue("DATA MANAGER", AppStartup.attributeNames[0],
                AppStartup.attributeNames[0]);
        String caption2 = config.getValue("DATA MANAGER", AppStartup.attributeNames[1],
                AppStartup.attributeNames[1]);
        String caption3 = config.getValue("DATA MANAGER", AppStartup.attributeNames[2],
                AppStartup.attributeNames[2]);
        String caption4 = config.getValue("DATA MANAGER", AppStartup.attributeNames[3],
                AppStartup.attributeNames[3]);
        String caption5 = config.getValue("DATA MANAGER", AppStartup.attributeNames[4],
                AppStartup.attributeNames[4]);
        String caption6 = config.getValue("DATA MANAGER", AppStartup.attributeNames[5],
                AppStartup.attributeNames[5]);
        String caption7 = config.getValue("DATA MANAGER", AppStartup.attributeNames[6],
                AppStartup.attributeNames[6]);
        String caption8 = config.getValue("DATA MANAGER", AppStartup.attributeNames[7],
                AppStartup.attributeNames[7]);
        String caption9 = config.getValue("DATA MANAGER", AppStartup.attributeNames[8],
                AppStartup.attributeNames[8]);
        String caption10 = config.getValue("DATA MANAGER", AppStartup.attributeNames[9],
                AppStartup.attributeNames[9]);

        // Generate the record for export
        p.println("  <record>");
        try {
            if (titleBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[1]) + ">");
                p.print(escapeXml(record.getAccountName()));
                p.println("</" + toTagName(AppStartup.columnLabels[1]) + ">");
            }
            if (usernameBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[2]) + ">");
                p.print(escapeXml(record.getUserId()));
                p.println("</" + toTagName(AppStartup.columnLabels[2]) + ">");
            }
            if (passwordBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[3]) + ">");
                p.print(escapeXml(record.getPassword()));
                p.println("</" + toTagName(AppStartup.columnLabels[3]) + ">");
            }
            if (urlBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[4]) + ">");
                p.print(escapeXml(record.getUrl()));
                p.println("</" + toTagName(AppStartup.columnLabels[4]) + ">");
            }
            if (notesBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[5]) + ">");
                p.print(escapeXml(record.getNotes()));
                p.println("</" + toTagName(AppStartup.columnLabels[5]) + ">");
            }
            if (categoryBox.isSelected()) {
                p.print("    <" + toTagName(AppStartup.columnLabels[6]) + ">");
                p.print(escapeXml(record.getCategory()));
                p.println("</" + toTagName(AppStartup.columnLabels[6]) + ">");
            }
            // The ten attribute elements are written on every call regardless of the field
            // checkboxes. Their names come from the captions, so spaces in a caption become
            // hyphens.
            p.print("    <" + toTagName(caption1) + ">");
            p.print(escapeXml(record.getAttribute1()));
            p.println("</" + toTagName(caption1) + ">");
            p.print("    <" + toTagName(caption2) + ">");
            p.print(escapeXml(record.getAttribute2()));
            p.println("</" + toTagName(caption2) + ">");
            p.print("    <" + toTagName(caption3) + ">");
            p.print(escapeXml(record.getAttribute3()));
            p.println("</" + toTagName(caption3) + ">");
            p.print("    <" + toTagName(caption4) + ">");
            p.print(escapeXml(record.getAttribute4()));
            p.println("</" + toTagName(caption4) + ">");
            p.print("    <" + toTagName(caption5) + ">");
            p.print(escapeXml(record.getAttribute5()));
            p.println("</" + toTagName(caption5) + ">");
            p.print("    <" + toTagName(caption6) + ">");
            p.print(escapeXml(record.getAttribute6()));
            p.println("</" + toTagName(caption6) + ">");
            p.print("    <" + toTagName(caption7) + ">");
            p.print(escapeXml(record.getAttribute7()));
            p.println("</" + toTagName(caption7) + ">");
            p.print("    <" + toTagName(caption8) + ">");
            p.print(escapeXml(record.getAttribute8()));
            p.println("</" + toTagName(caption8) + ">");
            p.print("    <" + toTagName(caption9) + ">");
            p.print(escapeXml(record.getAttribute9()));
            p.println("</" + toTagName(caption9) + ">");
            p.print("    <" + toTagName(caption10) + ">");
            p.print(escapeXml(record.getAttribute10()));
            p.println("</" + toTagName(caption10) + ">");
        } catch (Exception ex) {
        } // end try
        // Written after the try, like in writeXmlRecord, so the record element is always closed.
        p.println("  </record>");
    } // end writeExtendedXmlRecord()

    /*
     * This will create a Text File for each Password Record.
     */
    private void writeText(String fileName) {
        // Writes one comma-separated line per record, built by toCsvLine. The file contains no
        // heading line.
        try {
            FileOutputStream output = new FileOutputStream(fileName);
            PrintStream p = new PrintStream(output);
            categoryHeaderLine();

            // Process the records in the file
            String currentLine = null;

            // If selected rows, process only those rows, else all rows.
            if (rowSelection.equals(allRowsCommand)) {
                PasswordRecord record = null;

                // Process all rows in the file
                for (int i = 0; i < AppStartup.recordList.size(); i++) {
                    record = (PasswordRecord) AppStartup.recordList.get(i);
                    currentLine = null;
                    String categoryName = null;
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        // The flag passed to toCsvLine comes straight from the
                        // additional-attributes box.
                        currentLine = toCsvLine(record, false);
                    } else {
                        currentLine = toCsvLine(record, true);
                    }
                    p.println(currentLine);
                } // end for
                // Process selected rows in table
            } else {
                PasswordRecord record = null;
                // Selected indices are resolved through the record model in ascending order; with
                // no selection the file is created empty.
                int[] rows = frame.mainPanel.recordTable.getSelectedRows();
                for (int idx = 0; idx < rows.length; idx++) {
                    record = frame.mainPanel.recordModel.getRecord(rows[idx]);
                    currentLine = null;
                    // Generate Records
                    if (!additionalAttributesBox.isSelected()) {
                        currentLine = toCsvLine(record, false);
                    } else {
                        currentLine = toCsvLine(record, true);
                    }
                    p.println(currentLine);
                } // end for
            } // end if
            // Closing the stream flushes the buffered lines to the file.
            p.close();
        } catch (Exception ex) {
            exportFailed(fileName, ex);
            return;
        }
    } // end writeText()

    /** Tells the user that the export to this file did not complete. */
    private void exportFailed(String fileName, Exception ex) {
        // Shows a warning with the target file name followed by the exception's string form,
        // titled with the application name.
        JOptionPane.showMessageDialog(frame, "Unable to export to : " + fileName + "\n\n" + ex,
                translator.getString("applicationName"), JOptionPane.WARNING_MESSAGE);
    } // end exportFailed()

    /**
     * Builds the heading row of the tabular HTML layout.
     */
    private Element headerRow()
    {
        String headerText;
        // Heading cells are added in the fixed order title, user name, password, URL, notes,
        // category, then the ten attribute captions, skipping any unticked field.
        Element row = new Element("tr");

        if (titleBox.isSelected()) {
            headerText = AppStartup.columnLabels[1];
            row.add(headerCell(headerText));
        }
        if (usernameBox.isSelected()) {
            headerText = AppStartup.columnLabels[2];
            row.add(headerCell(headerText));
        }
        if (passwordBox.isSelected()) {
            headerText = AppStartup.columnLabels[3];
            row.add(headerCell(headerText));
        }
        if (urlBox.isSelected()) {
            headerText = AppStartup.columnLabels[4];
            row.add(headerCell(headerText));
        }
        if (notesBox.isSelected()) {
            // The notes heading is padded with non-breaking spaces, which widens the notes column
            // in the rendered table.
            headerText = AppStartup.columnLabels[5] + spaces(15);
            row.add(headerCell(headerText));
        }
        if (categoryBox.isSelected()) {
            headerText = AppStartup.columnLabels[6];
            row.add(headerCell(headerText));
        }
        if (additionalAttributesBox.isSelected()) {
            // Attribute captions come from the ini file, keyed by each internal attribute name and
            // defaulting to that name.
            IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");

            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[0],
                    AppStartup.attributeNames[0]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[1],
                    AppStartup.attributeNames[1]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[2],
                    AppStartup.attributeNames[2]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[3],
                    AppStartup.attributeNames[3]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[4],
                    AppStartup.attributeNames[4]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[5],
                    AppStartup.attributeNames[5]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[6],
                    AppStartup.attributeNames[6]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[7],
                    AppStartup.attributeNames[7]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[8],
                    AppStartup.attributeNames[8]);
            row.add(headerCell(headerText));
            headerText = config.getValue("DATA MANAGER", AppStartup.attributeNames[9],
                    AppStartup.attributeNames[9]);
            row.add(headerCell(headerText));
        } // end if

        return row;
    } // end headerRow()

    /**
     * Builds one record as a label/value table for the form HTML layout.
     */
    private Element recordTable(PasswordRecord record, boolean attributeFlag)
    {
        // Each record gets a two-column table with a heading cell and a value cell for each ticked
        // field. All rows of one record share the same row style.
        Element rowTable = new Element("table", "border=1 cellpadding=0 " + "cellspacing=0");
        String cellStyle = "bgcolor=#f7f7e7";
        // Flips the shared currentRowStyle once per record, so consecutive records alternate
        // between the plain and alternate styles.
        if (currentRowStyle.equals(plainRowStyle)) {
            currentRowStyle = alternateRowStyle;
        } else {
            currentRowStyle = plainRowStyle;
        }

        if (titleBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[1]));
            // orNbsp escapes the value and turns an empty one into &nbsp, which keeps every value
            // cell non-empty.
            cell2.add(orNbsp(record.getAccountName()));
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if
        if (usernameBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[2]));
            cell2.add(orNbsp(record.getUserId()));
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if
        if (passwordBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[3]));
            cell2.add(orNbsp(record.getPassword()));
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if
        if (urlBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[4]));
            // The escaped URL serves as both the link target and the link text; an empty URL gives
            // &nbsp in both places.
            cell2.add("<a href=\"" + orNbsp(record.getUrl()) + "\">" + orNbsp(record.getUrl()) + "</a>");
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if
        if (notesBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[5]));
            cell2.add(orNbsp(record.getNotes()));
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if
        if (categoryBox.isSelected()) {
            Element row = new Element("tr", currentRowStyle);
            Element cell = new Element("td", cellStyle);
            Element cell2 = new Element("td", cellStyle);
            cell.add(headerCell(AppStartup.columnLabels[6]));
            cell2.add(orNbsp(record.getCategory()));
            row.add(cell);
            row.add(cell2);
            rowTable.add(row);
        } // end if

        // Process attributes for additional rows in output if required and available
        if (attributeFlag) {
            IniFile config = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
            Element row1 = new Element("tr", currentRowStyle);
            Element cell1 = new Element("td", cellStyle);
            Element cell11 = new Element("td", cellStyle);
            cell1.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[0],
                    AppStartup.attributeNames[0])));
            cell11.add(orNbsp(record.getAttribute1()));
            row1.add(cell1);
            row1.add(cell11);
            rowTable.add(row1);

            Element row2 = new Element("tr", currentRowStyle);
            Element cell2 = new Element("td", cellStyle);
            Element cell22 = new Element("td", cellStyle);
            cell2.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[1],
                    AppStartup.attributeNames[1])));
            cell22.add(orNbsp(record.getAttribute2()));
            row2.add(cell2);
            row2.add(cell22);
            rowTable.add(row2);

            Element row3 = new Element("tr", currentRowStyle);
            Element cell3 = new Element("td", cellStyle);
            Element cell33 = new Element("td", cellStyle);
            cell3.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[2],
                    AppStartup.attributeNames[2])));
            cell33.add(orNbsp(record.getAttribute3()));
            row3.add(cell3);
            row3.add(cell33);
            rowTable.add(row3);

            Element row4 = new Element("tr", currentRowStyle);
            Element cell4 = new Element("td", cellStyle);
            Element cell44 = new Element("td", cellStyle);
            cell4.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[3],
                    AppStartup.attributeNames[3])));
            cell44.add(orNbsp(record.getAttribute4()));
            row4.add(cell4);
            row4.add(cell44);
            rowTable.add(row4);

            Element row5 = new Element("tr", currentRowStyle);
            Element cell5 = new Element("td", cellStyle);
            Element cell55 = new Element("td", cellStyle);
            cell5.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[4],
                    AppStartup.attributeNames[4])));
            cell55.add(orNbsp(record.getAttribute5()));
            row5.add(cell5);
            row5.add(cell55);
            rowTable.add(row5);

            Element row6 = new Element("tr", currentRowStyle);
            Element cell6 = new Element("td", cellStyle);
            Element cell66 = new Element("td", cellStyle);
            cell6.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[5],
                    AppStartup.attributeNames[5])));
            cell66.add(orNbsp(record.getAttribute6()));
            row6.add(cell6);
            row6.add(cell66);
            rowTable.add(row6);

            Element row7 = new Element("tr", currentRowStyle);
            Element cell7 = new Element("td", cellStyle);
            Element cell77 = new Element("td", cellStyle);
            cell7.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[6],
                    AppStartup.attributeNames[6])));
            cell77.add(orNbsp(record.getAttribute7()));
            row7.add(cell7);
            row7.add(cell77);
            rowTable.add(row7);

            Element row8 = new Element("tr", currentRowStyle);
            Element cell8 = new Element("td", cellStyle);
            Element cell88 = new Element("td", cellStyle);
            cell8.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[7],
                    AppStartup.attributeNames[7])));
            cell88.add(orNbsp(record.getAttribute8()));
            row8.add(cell8);
            row8.add(cell88);
            rowTable.add(row8);

            Element row9 = new Element("tr", currentRowStyle);
            Element cell9 = new Element("td", cellStyle);
            Element cell99 = new Element("td", cellStyle);
            cell9.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[8],
                    AppStartup.attributeNames[8])));
            cell99.add(orNbsp(record.getAttribute9()));
            row9.add(cell9);
            row9.add(cell99);
            rowTable.add(row9);

            Element row10 = new Element("tr", currentRowStyle);
            Element cell10 = new Element("td", cellStyle);
            Element cell1010 = new Element("td", cellStyle);
            cell10.add(headerCell(config.getValue("DATA MANAGER", AppStartup.attributeNames[9],
                    AppStartup.attributeNames[9])));
            cell1010.add(orNbsp(record.getAttribute10()));
            row10.add(cell10);
            row10.add(cell1010);
            rowTable.add(row10);
        } // end if attribute

        return rowTable;
    } // end recordTable()

    /**
     * Builds one record as a table row for the tabular HTML layout.
     */
    private Element recordRow(PasswordRecord record, boolean attributeFlag)
    {
        // The cell background is fixed, while the row attribute comes from the toggled
        // currentRowStyle.
        String cellStyle = "bgcolor=#f7f7e7";
        if (currentRowStyle.equals(plainRowStyle)) {
            currentRowStyle = alternateRowStyle;
        } else {
            currentRowStyle = plainRowStyle;
        }
        // A single tr holds the whole record, and its cells follow the headerRow order so they
        // line up under the headings.
        Element row = new Element("tr", currentRowStyle);

        if (titleBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add(orNbsp(record.getAccountName()));
            row.add(cell);
        }
        if (usernameBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add(orNbsp(record.getUserId()));
            row.add(cell);
        }
        if (passwordBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add(orNbsp(record.getPassword()));
            row.add(cell);
        }
        if (urlBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add("<a href=\"" + orNbsp(record.getUrl()) + "\">" + orNbsp(record.getUrl()) + "</a>");
            row.add(cell);
        }
        if (notesBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add(orNbsp(record.getNotes()));
            row.add(cell);
        }
        if (categoryBox.isSelected()) {
            Element cell = new Element("td", cellStyle);
            cell.add(orNbsp(record.getCategory()));
            row.add(cell);
        }
        // The ten attribute cells are added without checking the field boxes, matching the ten
        // captions that headerRow adds when the same box is ticked.
        if (attributeFlag) {
            Element attr1 = new Element("td", cellStyle);
            attr1.add(orNbsp(record.getAttribute1()));
            row.add(attr1);
            Element attr2 = new Element("td", cellStyle);
            attr2.add(orNbsp(record.getAttribute2()));
            row.add(attr2);
            Element attr3 = new Element("td", cellStyle);
            attr3.add(orNbsp(record.getAttribute3()));
            row.add(attr3);
            Element attr4 = new Element("td", cellStyle);
            attr4.add(orNbsp(record.getAttribute4()));
            row.add(attr4);
            Element attr5 = new Element("td", cellStyle);
            attr5.add(orNbsp(record.getAttribute5()));
            row.add(attr5);
            Element attr6 = new Element("td", cellStyle);
            attr6.add(orNbsp(record.getAttribute6()));
            row.add(attr6);
            Element attr7 = new Element("td", cellStyle);
            attr7.add(orNbsp(record.getAttribute7()));
            row.add(attr7);
            Element attr8 = new Element("td", cellStyle);
            attr8.add(orNbsp(record.getAttribute8()));
            row.add(attr8);
            Element attr9 = new Element("td", cellStyle);
            attr9.add(orNbsp(record.getAttribute9()));
            row.add(attr9);
            Element attr10 = new Element("td", cellStyle);
            attr10.add(orNbsp(record.getAttribute10()));
            row.add(attr10);
        } // end if attributes

        return row;
    } // end recordRow()

    /**
     * Joins the ticked fields in column order, and only the title has no leading comma. With just
     * the user name bob and the password pw ticked, the line is ,bob,pw.
     */
    private String toCsvLine(PasswordRecord record, boolean attributeFlag) {
        String outputLine = "";
        // No attributes added
        if (!attributeFlag) {
            outputLine = (titleBox.isSelected() ? csvQuote(record.getAccountName()) : "")
                    + (usernameBox.isSelected() ? "," + csvQuote(record.getUserId()) : "")
                    + (passwordBox.isSelected() ? "," + csvQuote(record.getPassword()) : "")
                    + (urlBox.isSelected() ? "," + csvQuote(record.getUrl()) : "")
                    + (notesBox.isSelected() ? "," + csvQuote(record.getNotes()) : "")
                    + (categoryBox.isSelected() ? "," + csvQuote(record.getCategory()) : "");
            // attributes added
        } else {
            // With attributes, the ten attribute values are always appended after the ticked
            // fields, each preceded by a comma.
            outputLine = (titleBox.isSelected() ? csvQuote(record.getAccountName()) : "")
                    + (usernameBox.isSelected() ? "," + csvQuote(record.getUserId()) : "")
                    + (passwordBox.isSelected() ? "," + csvQuote(record.getPassword()) : "")
                    + (urlBox.isSelected() ? "," + csvQuote(record.getUrl()) : "")
                    + (notesBox.isSelected() ? "," + csvQuote(record.getNotes()) : "")
                    + (categoryBox.isSelected() ? "," + csvQuote(record.getCategory()) : "")
                    + "," + csvQuote(record.getAttribute1()) + "," + csvQuote(record.getAttribute2())
                    + "," + csvQuote(record.getAttribute3()) + "," + csvQuote(record.getAttribute4())
                    + "," + csvQuote(record.getAttribute5()) + "," + csvQuote(record.getAttribute6())
                    + "," + csvQuote(record.getAttribute7()) + "," + csvQuote(record.getAttribute8())
                    + "," + csvQuote(record.getAttribute9()) + "," + csvQuote(record.getAttribute10());
        } // end if
        return outputLine;
    } // end toCsvLine()

    /**
     * Returns null, empty and whitespace-only values unchanged. Otherwise it passes the value
     * through removeChars with the double-quote character, then wraps it in double quotes if it
     * contains a comma; for example, Smith, J becomes "Smith, J".
     */
    private static String csvQuote(String value) {
        String option = value;
        if ((option == null) || (option.trim().equals(""))) {
            return option;
        }
        option = PasswordFileManager.removeChars(option, "\"", false);
        if ((option.indexOf(",") != -1)) {
            option = "\"" + option + "\"";
        }
        return option;
    } // end csvQuote()

    /**
     * The caller must pass a non-null value, since equals is called on it. An empty value becomes
     * the literal &nbsp; anything else goes through escapeXml, so x<y appears as x&lt;y in the
     * markup.
     */
    private static String orNbsp(String value) {
        String option = value;
        if (option.equals("")) {
            option = "&nbsp";
        } else {
            option = escapeXml(option);
        }
        return option;
    } // end orNbsp()

    /**
     * Return the name of the item for CSV file.
     * 
     */
    private String categoryHeaderLine() {
        // Joins the category names with commas, puts CATEGORY RECORD in front, and then applies
        // csvQuote. With the categories Work and Home the joined text is CATEGORY
        // RECORD,Work,Home, which contains commas and so gets wrapped in quotes.
        String categoryLine = "";
        for (int i = 0; i < AppStartup.categoryNames.size(); i++) {
            if (i == 0) {
                categoryLine = (String) AppStartup.categoryNames.elementAt(i);
            } else {
                categoryLine += "," + (String) AppStartup.categoryNames.elementAt(i);
            } // end if
        } // end for
        categoryLine = "CATEGORY RECORD," + categoryLine;
        categoryLine = csvQuote(categoryLine);
        return categoryLine;
    } // end categoryHeaderLine()

    /**
     * Returns a header cell for a table using the supplied text.
     */
    private static Element headerCell(String text)
    {
        // Builds td, then font, then b around the text, with top alignment, no wrapping and a
        // fixed background. The text is added as given, without escaping.
        Element header = new Element("td", "valign=top nowrap bgcolor=#cccc99");
        Element font = new Element("font", "color=#336699");
        Element bold = new Element("b");
        bold.add(text);
        font.add(bold);
        header.add(font);
        return header;
    } // end headerCell()

    /**
     * Generates 15 non-breaking spaces for output to HTML.
     */
    private static String spaces(int count) {
        // The loop runs a fixed 15 times, producing fifteen &nbsp; entities, 90 characters in all.
        String text = "";

        for (int i = 0; i < 15; i++) {
            text += "&nbsp;";
        } // end for
        return text;
    } // end spaces()
} // end ExportDialog.java
