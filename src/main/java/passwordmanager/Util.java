package passwordmanager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class, Provides following methods:
 * replace : Replaces each occurrence of a string with another string in one pass
 * replaceAll : Repeats replace until the searched string no longer occurs (one pass
 * when the replacement itself holds it)
 * currentDateText : Returns a String representation of the date and time the method
 * was called
 * checkLicense : Checks the registration key in the key file
 * 
 */
 
public final class Util {

    /**
     * Single left-to-right pass. A null in or wh returns in unchanged, and a null by deletes each
     * match.
     */
    public static String replace(String in, String wh, String by) {
        if (in == null) {
            return in;
        } // end if
        if (wh == null) {
            return in;
        } // end if
        if (by == null) {
            by = "";
        } // end if
        int n;
        // The search resumes after the inserted text, so it is never rescanned. For example,
        // replace("aa","a","aa") gives "aaaa" and stops.
        for (n = in.indexOf(wh); n != -1; n = in.indexOf(wh, n+by.length())) {
            in = in.substring(0,n) + by + in.substring(n+wh.length());
        } // end for
        return in;
    } // end method

    /**
     * Repeats replace until wh no longer occurs, so matches created by a replacement are removed
     * as well. For example, replaceAll("aab","ab","b") gives "ab" and then "b".
     */
    public static String replaceAll(String in, String wh, String by) {
        if (in == null) {
            return in;
        } // end if
        if (wh == null) {
            return in;
        } // end if
        if (by == null) {
            by = "";
        } // end if
        if (by.indexOf(wh) != -1) {
            // the searched string would always come back: one pass replaces it
            return replace(in, wh, by);
        } // end if
        if (in.indexOf(wh) != -1) {
            return replaceAll(replace(in, wh, by), wh, by);
        } else {
            return in;
        } // end if
    } // end method
    
    public static String currentDateText() {
        Date now = new Date();
        // The month abbreviation follows the default locale, and the zone is the default time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z");
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(now);
    } // end method

	/**
	 * Any exception, including one while reading the key file, yields false. Without a key file,
	 * every value stays "Unregistered".
	 */
	public static boolean checkLicense() {
	
		try {
	
	        String keyName = "pwm.key";
	        
	        String keyValue = "Unregistered";
	        String keyStr = null;
	        String name = "Unregistered";
	        File file = new File(keyName);
	        
	        if (file.isFile()) {
	        
	            keyValue = KeyFileWriter.readKeyValue(keyName, "Get_CLI_2_Version()"); 
	            
	        } // end if
	        
	        // keyStr starts as the whole raw value, so it keeps that value when the text has fewer
	        // than two fields.
	        keyStr = keyValue;
	                   
	        // Fields are separated by ":". The first is keyValue, the second keyStr and the third
	        // name; any further fields are ignored.
	        FieldTokenizer nextToken = new FieldTokenizer(keyValue,":");
	        int k = 0;
	        String temp = null;
			
	        while (nextToken.hasMoreFields()) { // obtain the key values
	        
	            temp = nextToken.nextField();
	                    
	            if (k == 0) {
	                 keyValue = temp;
	            } // end if
	                    
	            if (k == 1) { 
	                 keyStr = temp;
	            } // end if
	                    
	            if (k == 2) { 
	                 name = temp;
	            } // end if
	                    
	            k++;
	                
	        } // end while
	        
	        RegistrationCode rc = null; 
	        rc = new RegistrationCode(keyValue, keyStr, name);
	        
	        if (rc.isValid()) {
	        
	            return true;
	                
	        } else {
	        
	            return false;
	                
	        } // end if
	        
	    } catch (Exception e) {
	    
	    	return false;
	    	
	    } // end try
	    
	} // end method

} // end class
