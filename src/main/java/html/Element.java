/*
 * Models one HTML element as a lowercased tag name, an AttributeList and child objects kept in
 * list order. toString writes the start tag with its attributes, then each child's toString, then
 * an end tag and newline unless writeEndTag is false.
 */
package html;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class represents a complex tag, such as <c>&lt;tag bgcolor=red&gt;text
 * okay</c>, as a LinkedList of subsequently appearing tags and literal chunks.
 */
public final class Element extends LinkedList {

    private String tagName;

    private AttributeList attributes;

    private boolean writeEndTag = true;

    public Element(String tagName) {
        this.tagName = tagName.toLowerCase();
        attributes = new AttributeList();
    }

    public Element(String tag, boolean writeEndTag) {
        this(tag);
        this.writeEndTag = writeEndTag;
    }

    public Element(String tagName, String tagInfo) {
        this(tagName);
        // Replaces the empty list from this(tagName) with one parsed from tagInfo, which can throw
        // IllegalArgumentException.
        attributes = new AttributeList(tagInfo);
    }

    public final String toString() {
        StringBuffer html = new StringBuffer("<" + tagName);

        html.append(attributes.toString());
        html.append(">");

        ListIterator iter = super.listIterator();

        while (iter.hasNext()) {
            html.append(iter.next().toString());
        }

        // Element("TD", "align=left") holding "x" gives <td align="left">x</td> and a newline.
        if (writeEndTag) {
            html.append("</" + tagName + ">\n");
        }

        return html.toString();
    }
}
