/*
 * Builds password records from SAX events. characters collects text into m_buff. Each start or end
 * event hands that text to the field named by m_elementName, the element whose text it was, and
 * then moves on. endElement reuses startElement for that hand-off and, at each closing record tag,
 * adds a copy of the collected record to PasswordFileManager.records. The handler also writes
 * shared static state: the file password, the category name and filter lists, and the id counter.
 */
package passwordmanager;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Import support class. Implements Content Handler interface.
 * Called by the SAX parser to do the work of importing records.
 */

public final class XmlImportHandler extends DefaultHandler {
    private StringBuffer m_buff;
    private String m_elementName;
    private String m_content;
    private PasswordRecord m_current_rec;

    /**
     * Creates the first record holder; without it the first field setter would be called on null.
     */
    public void startDocument() {
        m_current_rec = new PasswordRecord();
    }

    public void endDocument() {
    }

    /**
     * Fetch value for this element.
     * An XML tag is treated as a field name in the Password record.
     * These name/value pairs are used to create a new Password Record which is added to the list in memory.
     */
    public void startElement(String namespaceURI, String localName,
                             String rawName, Attributes atts) {
        // Resetting to empty means an element with no text still sets its field, e.g.
        // <notes></notes> sets notes to "".
        m_content = "";
        if (m_buff != null) {
            m_content = m_buff.toString();
            m_buff = null;
        }
        // m_elementName is the element opened by the previous start event. Text that follows a
        // record tag or a closing tag lands where m_elementName is record or null, matches no
        // branch and is dropped.
        if (m_elementName != null && m_elementName.equals("accountname")) {
            m_current_rec.setAccountName(m_content);
        }
        if (m_elementName != null && m_elementName.equals("userid")) {
            m_current_rec.setUserId(m_content);
        }
        if (m_elementName != null && m_elementName.equals("password")) {
            m_current_rec.setPassword(m_content);
        }
        if (m_elementName != null && m_elementName.equals("url")) {
            m_current_rec.setUrl(m_content);
        }
        if (m_elementName != null && m_elementName.equals("notes")) {
            m_current_rec.setNotes(m_content);
        }
        if (m_elementName != null && m_elementName.equals("category")) {
            m_current_rec.setCategory(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute1")) {
            m_current_rec.setAttribute1(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute2")) {
            m_current_rec.setAttribute2(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute3")) {
            m_current_rec.setAttribute3(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute4")) {
            m_current_rec.setAttribute4(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute5")) {
            m_current_rec.setAttribute5(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute6")) {
            m_current_rec.setAttribute6(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute7")) {
            m_current_rec.setAttribute7(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute8")) {
            m_current_rec.setAttribute8(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute9")) {
            m_current_rec.setAttribute9(m_content);
        }
        if (m_elementName != null && m_elementName.equals("attribute10")) {
            m_current_rec.setAttribute10(m_content);
        }
        if (m_elementName != null && m_elementName.equals("createdon")) {
            m_current_rec.setCreatedOn(m_content);
        }
        if (m_elementName != null && m_elementName.equals("updatedon")) {
            m_current_rec.setUpdatedOn(m_content);
        }
        if (m_elementName != null && m_elementName.equals("filepassword")) {
            // The content goes into a static field, not into the current record.
            PasswordFileManager.filePassword = m_content;
        }
        if (m_elementName != null && m_elementName.equals("categoryname")) {
            // Each categoryname element is appended to both lists, with no check for duplicates.
            AppStartup.categoryNames.addElement(m_content);
            AppStartup.categoryFilters.addElement(m_content);
        }
        // Support for namespaces
        m_elementName = "".equals(localName) ? rawName : localName;
        // atts is null when called from endElement, so attributes are read only on real start
        // events.
        if (atts != null) {
            for (int i = 0; i < atts.getLength(); i++) {
                String localAttrName = atts.getLocalName(i);
                if ("".equals(localAttrName)) {
                    localAttrName = atts.getQName(i);
                }
                // An id attribute is taken only from a record element; id attributes on other
                // elements are ignored.
                if (m_elementName != null && m_elementName.equals("record")) {
                    if (localAttrName != null && localAttrName.equals("id")) {
                        m_current_rec.setId(atts.getValue(i));
                        // Keeps the counter one above the highest id imported, e.g. ids 3 and 7
                        // with a counter of 1 leave it at 8. A non-numeric id makes parseInt throw
                        // NumberFormatException, which propagates out of the handler.
                        AppStartup.idCounter = Math.max(AppStartup.idCounter, Integer.parseInt(m_current_rec.getId()) + 1);
                    }
                }
            }
        }
    }

    /**
     * At the end of an entire record, add an new PasswordRecord to the list.
     */
    public void endElement(String namespaceURI, String localName,
                           String rawName) {
        // the text of the element that closes here is applied now
        startElement(namespaceURI, localName, rawName, null);
        // Cleared so that text between this end tag and the next tag, such as indentation, is not
        // assigned to the field just closed.
        m_elementName = null;
        // Support for namespaces
        String name = "".equals(localName) ? rawName : localName;
        if (name != null && name.equals("record")) {
            // Every field listed is copied, id included, into a new record before it is prepared
            // and stored.
            PasswordRecord rec_real = new PasswordRecord();
            rec_real.setId(m_current_rec.getId());
            rec_real.setAccountName(m_current_rec.getAccountName());
            rec_real.setUserId(m_current_rec.getUserId());
            rec_real.setPassword(m_current_rec.getPassword());
            rec_real.setUrl(m_current_rec.getUrl());
            rec_real.setNotes(m_current_rec.getNotes());
            rec_real.setCategory(m_current_rec.getCategory());
            rec_real.setAttribute1(m_current_rec.getAttribute1());
            rec_real.setAttribute2(m_current_rec.getAttribute2());
            rec_real.setAttribute3(m_current_rec.getAttribute3());
            rec_real.setAttribute4(m_current_rec.getAttribute4());
            rec_real.setAttribute5(m_current_rec.getAttribute5());
            rec_real.setAttribute6(m_current_rec.getAttribute6());
            rec_real.setAttribute7(m_current_rec.getAttribute7());
            rec_real.setAttribute8(m_current_rec.getAttribute8());
            rec_real.setAttribute9(m_current_rec.getAttribute9());
            rec_real.setAttribute10(m_current_rec.getAttribute10());
            rec_real.setCreatedOn(m_current_rec.getCreatedOn());
            rec_real.setUpdatedOn(m_current_rec.getUpdatedOn());
            rec_real.prepareForSave();
            PasswordFileManager.records.addRecord(rec_real);
            // A fresh holder keeps one record's fields from carrying over into the next; fields
            // absent from the next record keep PasswordRecord's initial values.
            m_current_rec = new PasswordRecord();
        }
    }

    /**
     * A SAX parser may deliver one element's text in several chunks, so they are appended until
     * the next start or end event consumes them.
     */
    public void characters(char[] ch, int start, int length) {
        String s = new String(ch, start, length);
        if (m_buff == null) {
            m_buff = new StringBuffer(s);
        } else {
            m_buff.append(s);
        }
    }
}
