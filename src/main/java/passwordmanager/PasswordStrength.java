package passwordmanager;

public final class PasswordStrength {

    /**
     * Compute a strength indication for a string.
     * Returns 0 for a null or empty string, otherwise an integer from 2 to 10.
     */
    public static int computeStrength(String s) {
        // Every non-empty string starts at 2, and the bonuses below add at most 8, for a top score
        // of 10. Example: "Password1" scores 2 + 2 (length 9) + 1 (letters and a digit) + 1 (mixed
        // case) = 6. Its lone trailing digit and initial capital earn nothing more.
        int strength = 2;
        int hasNumber = 0;     // Has one or more digits.
        int hasLetter = 0;     // Has one or more letters
        int hasSymbol = 0;     // Has one or more non-alphanumeric chars.
        // Lower and upper case chars seen.
        int hasLowerCase = 0;
        int hasUpperCase = 0;
        int hasTrailingNumber = 0;
        int hasInitialCapital = 0;
        if (s == null || s.equals("")) {
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            int chr;
            chr = s.charAt(i);
            if (chr >= 'a' && chr <= 'z') {
                hasLetter = 1;
                hasLowerCase = 1;
            }
            if (chr >= 'A' && chr <= 'Z') {
                hasLetter = 1;
                hasUpperCase = 1;
                if (i == 0) {
                    hasInitialCapital = 1;
                } else {
                    // Any later capital clears the flag, so "PassworD" earns the point for a
                    // non-initial capital.
                    hasInitialCapital = 0;
                }
            }
            if (chr >= '0' && chr <= '9') {
                // The only digit is the last character of the string.
                if (i == s.length() - 1 && hasNumber == 0) {
                    hasTrailingNumber = 1;
                }
                hasNumber = 1;
            }
            // Only printable ASCII punctuation counts as a symbol. Characters outside ASCII add
            // nothing.
            if (chr >= '!' && chr <= '/' ||
                    chr >= ':' && chr <= '@' ||
                    chr >= '[' && chr <= '`' ||
                    chr >= '{' && chr <= '~') {
                hasSymbol = 1;
            }
        }
        // Add two points for a length of eight or more characters.
        if (s.length() >= 8) {
            strength += 2;
        }
        // Add point for mixed letters and numbers
        if (hasNumber != 0 && hasLetter != 0) {
            strength++;
        }
        // Add point if there are numbers other than at the end of the string.
        if (hasNumber != 0 && hasTrailingNumber == 0) {
            strength++;
        }
        // Add two points for any symbol.
        if (hasSymbol != 0) {
            strength += 2;
        }
        // Add point for mixed upper case and lower case.
        if (hasLowerCase != 0 && hasUpperCase != 0) {
            strength++;
        }
        // Add point for upper case other than initial letter.
        if (hasUpperCase != 0 && hasInitialCapital == 0) {
            strength++;
        }
        return strength;
    }
}
