/*
 * Parses an HTML attribute string such as bgcolor=red width="50 %" into Attribute objects kept in
 * this list, and writes them back out as text. The parsing constructor feeds the string through a
 * character-by-character state machine that names each Attribute, fills in its value and adds it
 * in the order found. toString joins the elements' own toString results with spaces.
 */
package html;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A List of string attributes.
 */
public final class AttributeList extends LinkedList {

    /**
     * Construct an empty AttributeList.
     */
    public AttributeList() {

    }

    /**
     * Parse an Attribute String.
     * 
     * @param attributelist
     *            A String containing Attributes.
     */
    public AttributeList(String attributelist) {

        // Bad input throws IllegalArgumentException, and a null string throws NullPointerException
        // at its first length call.
        parse(attributelist);

    }

    /**
     * Find the names and values of all attributes in the given attributelist
     * and add them to the list.
     * 
     * @param information
     *            The available information.
     */
    private void parse(String information) {

        // Parse Algorithm
        Attribute a = new Attribute();
        StringBuffer buf = new StringBuffer();
        // buf collects the name or value being read. state is the next state. cstate keeps the
        // state a character was read in, so an error can still name that state after state has
        // become -1.
        int state = 0; /* label: defining state S0 */
        int cstate = -1; /* current state */
        int pos = 0;

        // The loop runs one step past the end and reads a space there, which ends a name or
        // unquoted value still open. For "nowrap" that space moves state 2 to 3 and creates the
        // Attribute, which is added after the loop.
        while ((pos <= information.length()) && (state != -1)) {

            char t;
            if (pos < information.length()) {
                t = information.charAt(pos);
            } else {
                t = ' ';
            }

            ++pos;
            cstate = state;

            switch (state) {
            case 0:
                // Begin: find attname
                switch (t) {
                case ' ':
                    break;
                case '=':
                case '"':
                    state = -1;
                    break;
                default:
                    buf.append(t);
                    state = 2;
                    break;
                }
                break;
            case 2:
                // attname: find = or whitespace or end
                switch (t) {
                // A space completes the name, but a value may still follow after more spaces, so
                // the Attribute waits in state 3 instead of being added.
                case ' ':
                    a = new Attribute(buf.toString());
                    state = 3;
                    break;
                case '=':
                    a = new Attribute(buf.toString());
                    state = 4;
                    break;
                case '"':
                    state = -1;
                    break;
                default:
                    buf.append(t);
                    state = 2;
                    break;
                }
                break;
            case 3:
                // late: find next attname
                switch (t) {
                case '=':
                    state = 4;
                    break;
                case ' ':
                    break;
                default:
                    // Any other character starts a new name, so the previous attribute is added
                    // without a value.
                    add(a);
                    buf = new StringBuffer();
                    buf.append(t);
                    state = 2;
                    break;
                }
                break;
            case 4:
                // start of value
                buf = new StringBuffer();
                switch (t) {
                case '"':
                    state = 6;
                    break;
                case ' ':
                    break;
                case '=':
                    state = -1;
                    break;
                default:
                    buf.append(t);
                    state = 5;
                    break;
                }
                break;
            case 5:
                // in value
                switch (t) {
                case ' ':
                    a.value = buf.toString();
                    add(a);
                    buf = new StringBuffer();
                    state = 0;
                    break;
                case '=':
                    state = -1;
                    break;
                default:
                    buf.append(t);
                    state = 5;
                    break;
                }
                break;
            case 6:
                // in value, within "": spaces are part of the value
                switch (t) {
                // Only a closing quote ends a quoted value, so width="50 %" keeps the inner space.
                case '"':
                    a.value = buf.toString();
                    add(a);
                    buf = new StringBuffer();
                    state = 0;
                    break;
                default:
                    buf.append(t);
                    state = 6;
                    break;
                }
                break;
            }
        } // while

        // state is -1 only after an error, so this test tells a finished parse from a failed one.
        if ((pos > information.length()) && (state != -1)) {
            // a trailing attribute without a value is still pending
            if (state == 3) {
                add(a);
            }
            return;
        } else {

            System.err.println("Parse error:");
            System.err.println(information);

            // pos was already advanced past the bad character, so pos - 1 spaces put the caret
            // under it. For a"b this prints one space and reports state 2.
            for (int i = 0; i < pos - 1; i++) {
                System.err.print(' ');
            }
            System.err.println('^');
            throw new IllegalArgumentException("Parse error in state "
                    + Integer.toString(cstate));
        }

    }

    public final String toString() {

        // A non-empty list yields a leading space that fits right after a tag name, while an empty
        // list yields an empty string.
        StringBuffer attributelist = new StringBuffer(" ");

        for (ListIterator iter = listIterator(); iter.hasNext();) {
            attributelist.append(iter.next().toString());
            attributelist.append(' ');
        }

        attributelist.deleteCharAt(attributelist.length() - 1);

        return attributelist.toString();

    }

} // class AttributeList
