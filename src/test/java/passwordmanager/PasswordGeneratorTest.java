/*
 * Checks, over 30 passwords per setting, which characters PasswordGenerator uses for each
 * complexity level, case mode and special-character flag, that at most two special characters
 * appear, that random length stays within 6 to 10, and that a pattern sets the kind of each
 * position.
 */
package passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the password generator builds passwords by. */
public class PasswordGeneratorTest {

  /**
   * ASCII punctuation in three ranges: ! to /, : to @, and [ to `.
   */
  private static final String SYMBOL = "[!-/:-@\\[-`]";

  private static void assertAll(PasswordGenerator g, String regex) {
    for (String p : g.generateMany(30)) {
      assertTrue(p + " !~ " + regex, p.matches(regex));
      // Stripping letters and digits leaves only the special characters, and at most two of them
      // are allowed.
      assertTrue(p, p.replaceAll("[A-Za-z0-9]", "").length() <= 2);
    }
  }

  private static PasswordGenerator generator(int complexity, int caseMode, boolean special) {
    PasswordGenerator g = new PasswordGenerator();
    g.setLength(24);
    g.setComplexity(complexity);
    g.setCaseMode(caseMode);
    g.setUseSpecialChars(special);
    return g;
  }

  @Test
  public void lengthComplexityCaseAndAtMostTwoSpecialCharacters() {
    // LOW gives letters and digits, MEDIUM only letters, and HIGH only digits, whatever the case
    // mode; special characters mix into each.
    assertAll(generator(PasswordGenerator.LEVEL_LOW, PasswordGenerator.MODE_MIXED, false), "[A-Za-z0-9]{24}");
    assertAll(generator(PasswordGenerator.LEVEL_LOW, PasswordGenerator.MODE_UPPERCASE, true),
        "([A-Z0-9]|" + SYMBOL + "){24}");
    assertAll(generator(PasswordGenerator.LEVEL_MEDIUM, PasswordGenerator.MODE_LOWERCASE, false), "[a-z]{24}");
    assertAll(generator(PasswordGenerator.LEVEL_MEDIUM, PasswordGenerator.MODE_MIXED, true),
        "([A-Za-z]|" + SYMBOL + "){24}");
    assertAll(generator(PasswordGenerator.LEVEL_HIGH, PasswordGenerator.MODE_MIXED, false), "[0-9]{24}");
    assertAll(generator(PasswordGenerator.LEVEL_HIGH, PasswordGenerator.MODE_MIXED, true),
        "([0-9]|" + SYMBOL + "){24}");

    PasswordGenerator random = generator(PasswordGenerator.LEVEL_LOW, PasswordGenerator.MODE_MIXED, false);
    random.setRandomLength(true);
    // Random length overrides the set length of 24.
    assertAll(random, "[A-Za-z0-9]{6,10}");
  }

  @Test
  public void patternPlacesOneCharacterOfEachKindAndOverridesLengthAndComplexity() {
    PasswordGenerator g = generator(PasswordGenerator.LEVEL_HIGH, PasswordGenerator.MODE_LOWERCASE, false);
    // The six-character pattern yields five characters, with the '-' adding none; the length of 24
    // and the HIGH complexity are ignored.
    g.setPattern("Aa9#-A");
    String[] passwords = g.generateMany(3);

    assertEquals(3, passwords.length);
    for (String p : passwords) {
      assertTrue(p, p.matches("[A-Z][a-z][0-9]" + SYMBOL + "[A-Z]"));
    }
  }
}
