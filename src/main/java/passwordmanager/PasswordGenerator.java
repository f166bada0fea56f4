package passwordmanager;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Generates random passwords
 *
 *
 */
public final class PasswordGenerator {

  /** Low generation complexity. Letters and numbers, plus symbols when enabled */
  public static int LEVEL_LOW = 0;

  /** Medium generation complexity. Letters, plus symbols when enabled */
  public static int LEVEL_MEDIUM = 1;

  /** High generation complexity. Numbers, plus symbols when enabled */
  public static int LEVEL_HIGH = 2;

  /** Letter case to use. A mix of upper and lower case */
  public static int MODE_MIXED = 0;

  /** Letter case to use. All lower case letters */
  public static int MODE_LOWERCASE = 1;

  /** Letter case to use. All upper case letters */
  public static int MODE_UPPERCASE = 2;

  /** Length of password */
  private int length = 8;

  /** Decides whether we use a special character once in a while */
  private boolean useSpecialChars = false;

  /** Whether the password should be some random length */
  private boolean randomLength = false;

  /** Max number of special chars to use */
  private int maxSpecialChars = 2;

  /** Number of special chars used so far */
  private int specialCount = 0;

  /** See static fields LEVEL_* */
  private int complexityLevel = LEVEL_LOW;

  /** See static fields MODE_* */
  private int caseMode = MODE_MIXED;

  /**
   * When set, the password follows the layout of this pattern.
   */
  private String pattern = "";

  /**
   * One shared SecureRandom serves every generator instance and every randomInt call.
   */
  private static Random random = new SecureRandom();

  private String password = "";

  /**
   * Generates a single password.
   */
  public final String generate() {
    int len = length;
    // Reset for each password so maxSpecialChars caps the symbols per password, not across calls.
    specialCount = 0;
    password = "";

    if (pattern.equals("")) {
      if (randomLength) {
        // Random length is 6 to 10 inclusive, and it ignores the configured length.
        len = randomInt(6, 10);
      }

      for (int i = 0; i < len; i++) {

        // Pick a random char
        String r = pickCharType();
        char newChar = 0;

        if (r.equals("ALPHA")) {
          if (caseMode == PasswordGenerator.MODE_LOWERCASE) {
            newChar = randomLower();
          } else if (caseMode == PasswordGenerator.MODE_UPPERCASE) {
            newChar = randomUpper();
          } else if (caseMode == MODE_MIXED) {
            // randomInt(1, 2) returns 1 or 2, and 1 equals MODE_LOWERCASE, so lower and upper case
            // each come up about half the time.
            boolean randomBool = (randomInt(1, 2) == MODE_LOWERCASE);

            if (randomBool) {
              newChar = randomLower();
            } else {
              newChar = randomUpper();
            }
          } else {
            newChar = 'x';
          }
        } else if (r.equals("NUMERIC")) {
          newChar = randomDigit();
        } else if (r.equals("SPECIAL")) {
          newChar = randomSymbol();
        } else {
          newChar = 'a';
        }

        password = password + newChar;
      }
    } else {
      // A pattern overrides length, random length, complexity and case mode.
      generateFromPattern();
    }

    return password;
  }

  /**
   * Appends random characters following the pattern: 'A' upper case, 'a' lower
   * case, '9' digit, '#' symbol.
   */
  private void generateFromPattern() {
    // Characters other than 'A', 'a', '9' and '#' add nothing, so "Aa-9" gives a three character
    // password.
    char[] chars = pattern.toCharArray();

    for (int x = 0; x < pattern.length(); x++) {

      if (chars[x] == 'A') {
        password = password + randomUpper();
      } else if (chars[x] == 'a') {
        password = password + randomLower();
      } else if (chars[x] == '9') {
        password = password + randomDigit();
      } else if (chars[x] == '#') {
        password = password + randomSymbol();
      }
    }
  }

  /**
   * Used to pick a valid character type to use in the password. Options are:
   * ALPHA (alphabetical), SPECIAL (special symbols), NUMERIC.
   */
  private String pickCharType() {
    String[] charType = {"ALPHA", "SPECIAL", "NUMERIC" };
    int r;

    // Index mapping: high with symbols gives SPECIAL or NUMERIC; high without gives NUMERIC;
    // medium with symbols gives ALPHA or SPECIAL; medium without gives ALPHA; low with symbols
    // gives any type; low without gives ALPHA or NUMERIC, with 1 remapped to 2.
    if ((complexityLevel == LEVEL_HIGH) && (useSpecialChars)) {
      r = randomInt(1, 2);
    }

    else if ((complexityLevel == LEVEL_HIGH) && (!useSpecialChars)) {
      r = 2;
    }

    else if ((complexityLevel == LEVEL_MEDIUM) && (useSpecialChars)) {
      r = randomInt(0, 1);
    } else if ((complexityLevel == LEVEL_MEDIUM) && (!useSpecialChars)) {
      r = 0;
    } else if ((complexityLevel == LEVEL_LOW) && (useSpecialChars)) {
      r = randomInt(0, 2);
    }

    else if ((complexityLevel == LEVEL_LOW) && (!useSpecialChars)) {
      r = randomInt(0, 1);

      if (r == 1) {
        r = 2;
      }
    } else {
      r = 9;
    }

    if (charType[r].equals("SPECIAL")) {
      // Once the cap is reached the type is drawn again until it is not SPECIAL; with high
      // complexity and symbols, that means NUMERIC.
      if (specialCount == maxSpecialChars) {
        return pickCharType();
      }

      specialCount++;
    }

    return charType[r];
  }

  /**
   * Returns n number of passwords.
   */
  public final String[] generateMany(final int n) {
    // n of 0 returns an empty array; a negative n throws NegativeArraySizeException.
    String[] result = new String[n];

    for (int x = 0; x < n; x++) {
      result[x] = generate();
    }

    return result;
  }

  /**
   * Creates a random character that is uppercase.
   */
  private char randomUpper() {
    // ASCII 65-90 is 'A'-'Z' (97-122 in randomLower is 'a'-'z').
    char upperChar = (char) randomInt(65, 90);

    return upperChar;
  }

  /**
   * Creates a random character that is lowercase.
   */
  private char randomLower() {
    char lowerChar = (char) randomInt(97, 122);

    return lowerChar;
  }

  /**
   * Creates a random number 0-9.
   */
  private char randomDigit() {
    int i = randomInt(0, 9);
    String num = String.valueOf(i);
    num = num.substring(0, 1);
    char n = num.charAt(0);

    return n;
  }

  /**
   * Creates a random symbol from within the ASCII character set.
   */
  private char randomSymbol() {
    // Draws from 33-96 and redraws digits (48-57) and upper case letters (65-90), leaving the
    // punctuation ranges 33-47, 58-64 and 91-96.
    int i = randomInt(33, 96);

    if (((i > 47) && (i < 58)) || ((i > 64) && (i < 91))) {
      return randomSymbol();
    } else {
      char n = (char) i;
      return n;
    }
  }

  /**
   * Creates a random integer within the specified range.
   */
  private static int randomInt(final int low, final int high) {
    // The remainder of nextInt can be negative, so it is negated. For randomInt(6, 10), the
    // remainder lies in -4..4, its absolute value in 0..4, giving 6..10 inclusive.
    int number = random.nextInt() % (high - low + 1);

    if (number < 0) {
      number = -number;
    }

    number = low + number;

    return number;
  }

  /**
   * Sets the generation pattern.
   */
  public final void setPattern(final String p) {
    pattern = p;
  }

  /**
   * Level of complexity we want to use when generating password.
   *
   * @param newLevel
   *                One of the following: LEVEL_LOW, LEVEL_MEDIUM OR LEVEL_HIGH
   */
  public final void setComplexity(final int newLevel) {
    complexityLevel = newLevel;
  }

  /**
   * Sets the case mode.
   *
   * @param newMode
   *                One of the following: MODE_LOWERCASE, MODE_UPPERCASE OR
   *                MODE_MIXED.
   */
  public final void setCaseMode(final int newMode) {
    caseMode = newMode;
  }

  public final void setUseSpecialChars(final boolean newValue) {
    useSpecialChars = newValue;
  }

  public final void setLength(final int newLength) {
    length = newLength;
  }

  public final void setRandomLength(final boolean newValue) {
    randomLength = newValue;
  }
}
