package html;

/**
 * This class represents a HTML tag attribute.
 */
public final class Attribute {

    /**
     * A null name makes toString return an empty string, whatever the value holds.
     */
    private String name = null;

    /**
     * Package-private so that AttributeList can fill in the value after the name is parsed.
     */
    String value = null;

    /**
     * Creates an Attribute. The constructor does nothing, and then is probably
     * of minor interest.
     */
    public Attribute() {

        name = null;
        value = null;

    }

    /**
     * Creates an Attribute.
     * 
     * @param name
     *            The name of the Attribute.
     * 
     * @see html.AttributeList
     */
    public Attribute(String name) {

        this();

        this.name = name;

    }

    /**
     * Gives the HTML-Representation of the Attribute.
     * 
     * @return The text of the Attribute.
     */
    public final String toString() {

        if (name == null) {
            return "";
        }

        // The name is lowercased but the value is written as is, between double quotes.
        if (value != null) {
            return (name.toLowerCase() + "=\"" + value + "\"");
        } else {
            return name.toLowerCase();
        }

    }

} // class Attribute
