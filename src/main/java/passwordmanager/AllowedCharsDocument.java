package passwordmanager;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class rules out the input of unallowed characters into the editing field. Only the
 * characters in "allowedChars" are valid.
 * 
 */
 
public final class AllowedCharsDocument extends PlainDocument {

    private String allowedChars = null;

    public AllowedCharsDocument(PasswordGeneratorPanel panel, String allowedChars) {

        super();

        this.allowedChars = allowedChars;

    }

    /**
     * The whole insertion is rejected if any single character is missing from allowedChars, so a
     * paste containing one disallowed character inserts nothing. A null string is ignored the same
     * way.
     */
    @Override
    public final void insertString(int offs, String str, AttributeSet a) 
            throws BadLocationException {

        // Only insert the text if the string is not null
        // and if every character of it is allowed

        if (str == null) {
        
          return;
          
        } // end if

        for (int i = 0; i < str.length(); i++) {
        
            if (this.allowedChars.indexOf(String.valueOf(str.charAt(i))) == -1) {
        
            return;
            
            } // end if
        
        } // end for

        super.insertString(offs, str, a);

    } // end method

} // end class
