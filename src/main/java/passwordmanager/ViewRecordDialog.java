/*
 * Shows one password record, read-only, as an HTML table. The constructor builds a tree of
 * html.Element nodes with one row per field via makeRow, serialises it to text and loads it into a
 * JEditorPane through an HTMLEditorKit. Each of the six main fields can be replaced by *****
 * according to flags in the passwordmanager ini file, the ten attribute rows take their labels
 * from the same file, and the creation and update times close the table. Because the dialog is
 * modal and shown at the end of the constructor, the constructor returns only after the dialog is
 * closed.
 */
package passwordmanager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import html.Element;

/**
 * This dialog shows the details of a record
 */
 
public final class ViewRecordDialog extends JDialog {

    private Messages bundle = Messages.getInstance();

    public ViewRecordDialog(DataManagerFrame myFrame, PasswordRecord record) {
    
        super(myFrame);        
        this.setModal(true);
        this.setTitle(bundle.getString("viewRecord"));
        
        Container pane = getContentPane();
        
        JPanel mainPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JButton cancelButton = new JButton();
        cancelButton = PasswordFileManager.setButtonText(cancelButton, this.bundle.getString("cancel"));
        // As the default button, cancel is also triggered by the Enter key.
        this.getRootPane().setDefaultButton(cancelButton);

        buttonPanel.add(cancelButton);
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new DialogCloser(this));
                
        JEditorPane ep = new JEditorPane();
        JScrollPane sp = new JScrollPane();
        // The vertical scroll bar is always shown, even when the table fits.
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        
        ep.setContentType("text/html");
        // This grey matches the bgcolor d6d3d6 given to every cell in makeRow, so the cells and
        // the pane share one colour.
        ep.setBackground(Color.decode("#d6d3d6"));
        
        try {
        
            HTMLEditorKit kit = new HTMLEditorKit();
            ep.setEditable(false);
            
            // The kit set here is the one whose read call below fills the pane's document.
            ep.setEditorKit(kit); 

            PasswordRecord rec = record;
            
            IniFile ini = new IniFile(AppStartup.appDataPath + ".passwordmanager.ini");
            
            ini.getValue("DATA MANAGER", "MASK COLUMN2_IN_VIEW", "FALSE");
            
            // is HTML Text
            Element html = new Element("html");
            
            Element body = new Element("body");         
            
            Element head = new Element("head");         
            Element title = new Element("title");         
            title.add("Password Manager");
            head.add(title);

            // assemble document
            html.add(head);
            html.add(body);
            
            Element table = new Element("table", "border=0 cellpadding=1 width=100%");
            body.add(table);
            
            Element tr;
            
            String show = null;

            // Only the exact text TRUE masks a field, so lowercase true leaves it shown. TRUE
            // under MASK_IN_VIEW_COLUMNn masks the row labelled columnLabels[n+1]; COLUMN0 hides
            // the account name and COLUMN2 hides the password.
            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN0", "FALSE")).equals("TRUE")) {
            
                tr = makeRow(AppStartup.columnLabels[1], "*****");
                table.add(tr);
                                
            } else {
            
                // Only the account name is trimmed; the other main fields are shown as stored.
                String x = rec.getAccountName().trim();
                
                tr = makeRow(AppStartup.columnLabels[1], x);
                table.add(tr);
            
            } // end if

            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN1", "FALSE")).equals("TRUE")) {
            
                tr = makeRow(AppStartup.columnLabels[2], "*****");
                table.add(tr);
                
            } else {
            
                String t = rec.getUserId();
                tr = makeRow(AppStartup.columnLabels[2], t);
                table.add(tr);
            
            } // end if

            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN2", "FALSE")).equals("TRUE")) {
                            
                tr = makeRow(AppStartup.columnLabels[3], "*****");
                table.add(tr);
                                                    
            } else {
            
                String t = rec.getPassword();
                tr = makeRow(AppStartup.columnLabels[3], t);
                table.add(tr);
                                
            } // end if
            
            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN3", "FALSE")).equals("TRUE")) {
                            
                tr = makeRow(AppStartup.columnLabels[4], "*****");
                table.add(tr);
                                
            } else {
            
                String t = rec.getUrl();            
                tr = makeRow(AppStartup.columnLabels[4], t);
                table.add(tr);
                            
            } // end if

            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN4", "FALSE")).equals("TRUE")) {
                            
                tr = makeRow(AppStartup.columnLabels[5], "*****");
                table.add(tr);
                
            } else {
            
                String t = rec.getNotes();            
                tr = makeRow(AppStartup.columnLabels[5], t);
                table.add(tr);
                            
            } // end if

            if ((show = ini.getValue("DATA MANAGER", "MASK_IN_VIEW_COLUMN5", "FALSE")).equals("TRUE")) {
                                            
                tr = makeRow(AppStartup.columnLabels[6], "*****");
                table.add(tr);
                            
            } else {
            
                String t = rec.getCategory();            
                tr = makeRow(AppStartup.columnLabels[6], t);
                table.add(tr);
                            
            } // end if
            
            // Attributes that are null are shown as empty text, so every attribute row is always
            // present.
            String t = null;
            
            if ((t = rec.getAttribute1()) == null) {
                
                t = "";
                
            } // end if
                
            // The row label is the ini value under the key named by the attribute, falling back to
            // that name itself, so a label renamed in the ini file appears here.
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[0], AppStartup.attributeNames[0]), t);
            table.add(tr);
            
            if ((t = rec.getAttribute2()) == null) {
                
                t = "";
                
            } // end if
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[1], AppStartup.attributeNames[1]), t);
            table.add(tr);

            if ((t = rec.getAttribute3()) == null) {
                
                t = "";
                
            } // end if
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[2], AppStartup.attributeNames[2]), t);
            table.add(tr);

            if ((t = rec.getAttribute4()) == null) {
                
                t = "";
                
            } // end if
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[3], AppStartup.attributeNames[3]), t);
            table.add(tr);

            if ((t = rec.getAttribute5()) == null) {
                
                t = "";
                
            } // end if            
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[4], AppStartup.attributeNames[4]), t);
            table.add(tr);

            if ((t = rec.getAttribute6()) == null) {
                
                t = "";
                
            } // end if                        
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[5], AppStartup.attributeNames[5]), t);
            table.add(tr);

            if ((t = rec.getAttribute7()) == null) {
                
                t = "";
                
            } // end if
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[6], AppStartup.attributeNames[6]), t);
            table.add(tr);
                        
            if ((t = rec.getAttribute8()) == null) {
                
                t = "";
                
            } // end if                        
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[7], AppStartup.attributeNames[7]), t);
            table.add(tr);

            if ((t = rec.getAttribute9()) == null) {
                
                t = "";
                
            } // end if                        
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[8], AppStartup.attributeNames[8]), t);
            table.add(tr);

            // Unlike the other attributes, the tenth is trimmed.
            if (rec.getAttribute10() != null) {
            
                t = rec.getAttribute10().trim();                

            } else {
                
                t = "";
                
            } // end if
            
            tr = makeRow(ini.getValue("DATA MANAGER", AppStartup.attributeNames[9], AppStartup.attributeNames[9]), t);
            table.add(tr);
            
            if ((t = rec.getCreatedOn()) == null) {
                
                t = "";
                
            } // end if                        

            // These two labels are fixed English text, not taken from the message bundle.
            tr = makeRow("Created On", t);
            table.add(tr);

            if ((t = rec.getUpdatedOn()) == null) {
            
                t = "";
                
            } // end if                                    

            tr = makeRow("Updated On", t);
            table.add(tr);
                        
            // html.toString() gives the serialised document, which the kit parses into the
            // editor's document at offset 0.
            Reader rd = new BufferedReader(new StringReader(html.toString()));
            kit.read(rd, ep.getDocument(), 0);
                        
        } catch (Exception ex) {
            
            // Any failure while building or parsing prints only its message; the dialog is still
            // laid out and shown with whatever content was loaded.
            System.out.println(ex.getMessage());
            
        } // end try
                
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));        

        // This preferred size decides the dialog's size once pack runs.
        mainPanel.setPreferredSize(new Dimension(500, 470));
        sp.getViewport().add(ep);        
        // Keeps the view scrolled to the top of the table.
        ep.setCaretPosition(0);  
        mainPanel.add(sp);
        mainPanel.add(buttonPanel);
        
        pane.add(mainPanel);
        this.pack();
        this.show();
        
    } // end constructor method

    /**
     * Builds one row: the header in bold inside a top-aligned, non-wrapping cell, and the value in
     * a second cell, both on the d6d3d6 background. It is static and uses no dialog state.
     */
    public static Element makeRow(String header, String value) {
    
        Element tr = new Element("tr");
                
        Element b = new Element("b");
        b.add(header);
        
        // nowrap keeps a long label on one line, and valign=top aligns it with the first line of a
        // value that spans several lines.
        Element tdheader = new Element("td", "valign=top nowrap bgcolor=d6d3d6");
        tdheader.add(b);
        
        Element tdvalue = new Element("td", "bgcolor=d6d3d6");
        tdvalue.add(value);
        
        tr.add(tdheader);
        tr.add(tdvalue);
        
        return tr;
        
    } // end method
    
} // end class
