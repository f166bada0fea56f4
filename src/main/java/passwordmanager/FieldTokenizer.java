/*
 * Splits one delimited line into fields, treating quoted text that contains the delimiter as a
 * single field and a doubled quote as a literal quote. It wraps a StringTokenizer that returns
 * delimiters as tokens; nextField rebuilds quoted runs from those tokens, trims the result and
 * strips the outer quotes. hasMoreFields compares the number of fields read with a total that
 * countFields computes from the raw string on first use. It also serves as an Enumeration.
 */
package passwordmanager;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class FieldTokenizer implements Enumeration {
  private String source;
  private String delim;
  private boolean finished = false;
  private StringTokenizer st;
  private int quoteScan = 0;
  /**
   * The previous token; a delimiter following a delimiter marks an empty field.
   */
  private String lastToken = "";
  /**
   * Fields returned so far, compared against tokenTotal by hasMoreFields.
   */
  private int tokensRead = 0;
  private int tokenTotal = 0;
  private int count = 0;
  private int delimLength = 0;

  public FieldTokenizer(String s, String delim) {
    source = s;
    this.delim = delim;
    delimLength = this.delim.length();
    // Returning delimiters as tokens is what lets adjacent delimiters be seen as an empty field.
    st = new StringTokenizer(s, delim, true);
  }

  public final String nextField() {
    String returnValue;
    String token2;
    returnValue = st.nextToken();
    // Trace for "a,,b" with delimiter ",": the first call gives "a"; the second reads "," and
    // recurses at the bare-delimiter check, which reads the next "," and returns ""; the third
    // gives "b".
    if (lastToken.equals(delim) && returnValue.equals(delim)) {
      lastToken = returnValue;
      tokensRead++;
      return "";
    }
    else
    if (returnValue.trim().startsWith("\"") && returnValue.length() == 1) {
      token2 = st.nextToken();
      while (!token2.trim().endsWith("\"")) {
        returnValue += token2;
        token2 = st.nextToken();
      }
      returnValue += token2;
      lastToken = returnValue;
      tokensRead++;
      return returnValue.substring(1, returnValue.length() - 1);
    }
    else
    if (returnValue.trim().startsWith("\"")
            && (!returnValue.trim().endsWith("\"") || returnValue.trim().endsWith("\"\""))
            && st.hasMoreTokens()) {
      String token = "";
      while (true) {
        token = st.nextToken();
        if (!token.trim().endsWith("\"") || token.trim().endsWith("\"\"")) {
          returnValue += token;
          // The token was already appended, so it is cleared here to avoid appending it a second
          // time below.
          if (!st.hasMoreTokens()) {
            token = "";
            break;
          }
        }
        else {
          break;
        }
      }
      returnValue += token;
    }
    lastToken = returnValue;
    if (returnValue.length() > 0) {
      // Surrounding whitespace is trimmed from every non-empty field.
      returnValue = returnValue.trim();
      if (returnValue.length() > 1 && returnValue.charAt(0) == '\"' && returnValue.charAt(returnValue.length() - 1) == '"') {
        returnValue = returnValue.substring(1, returnValue.length() - 1);
      }
      int index;
      String token = "";
      // Each doubled quote becomes one, and the next search starts after the quote just kept; e.g.
      // a""b becomes a"b.
      if ( (index = returnValue.indexOf("\"\"")) != -1) {
        token2 = returnValue;
        int index2 = 0;
        while (index != -1) {
          token = token2.substring(0, index + 1);
          token += token2.substring(index + 2);
          returnValue = token;
          index2 = index;
          token2 = token;
          index = token.indexOf("\"\"", index2 + 1);
        }
      }
    }
    // A bare delimiter is not a field, so the next token is read instead and only real fields
    // advance tokensRead.
    if (returnValue.equals(delim)) {
      returnValue = nextField();
    }
    else {
      tokensRead++;
    }
    return returnValue;
  }

  /**
   * The total is computed lazily; because countTokens counts only tokens not yet read, call this
   * before the first nextField. A total of 0 is recomputed on each call.
   */
  public final boolean hasMoreFields() {
    if (tokenTotal == 0) {
      tokenTotal = countFields();
    }
    if (tokensRead < tokenTotal) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean hasMoreElements() {
    return hasMoreFields();
  }

  public final Object nextElement() {
    return nextField();
  }

  /**
   * Starts from StringTokenizer's token count, which includes delimiter tokens. The first loop
   * subtracts delimiters that lie between an opening and a closing quote. The second loop
   * subtracts the delimiters outside the quote pattern it checks, treating each run of adjacent
   * delimiters as one.
   */
  public final int countFields() {
    count = st.countTokens();
    // check for escaped quotes
    int[] fieldStart = new int[count];
    if (count > 0) {
      fieldStart[0] = 0;
    }
    int bindex = 0;
    boolean inside = false;
    int fi = 0;
    int vindex = 0;
    for (int pno = 1; pno < (fieldStart.length); pno++) {
      if ( (bindex = (source.indexOf(delim, bindex + 1))) == -1) {
        break;
      }
      int next;
      while (source.substring(bindex - delimLength, bindex).equals(delim)
              && (next = source.indexOf(delim, bindex + 1)) != -1) {
        bindex = next;
      }
      fieldStart[pno] = bindex;
      inside = false;
      fi = bindex;
      // Quote spans are scanned from the first quote in the string for each delimiter position.
      int index = source.indexOf("\"", 0);
      if (fi >= index) {
        if (source.charAt(fi - 1) != '"' || (fi + 1 + delimLength) > source.length() || source.charAt(fi + 1) != '"'
                || !source.substring(fi + 1, fi + 1 + delimLength).equals(delim)) {
          do { // search for escaping quotes
            if (index == -1) {
              break;
            }
            quoteScan = source.indexOf("\"", index + 1); // check if quotes in field
            // A delimiter strictly between an opening quote and its closing quote belongs to a
            // quoted field.
            if (fi > index && fi < quoteScan) {
              inside = true;
              break;
            }
          }
          while ( (index = source.indexOf("\"", quoteScan + 1)) != -1);
        }
        else
          this.count -= 2;
      }
      if (inside) { // inside quotes ! count it
        this.count--;
      }
    }

    // The search starts at index 1 so that charAt(vindex - 1) below never reads index -1.
    vindex = source.indexOf(delim, 1);
    while (vindex != -1) {
      if (source.charAt(vindex - 1) != '"' || ( (vindex + 1 + delimLength) > source.length())
              || source.charAt(vindex + 1) != '"'
              || !source.substring(vindex + 1, vindex + 1 + delimLength).equals(delim)) {
        this.count--;
      }
      // Stepping over adjacent delimiters makes a run count as one subtraction.
      while (vindex + 1 < source.length()
              && source.substring(vindex + 1, vindex + 1 + delimLength).equals(delim)) {
        vindex += delimLength;
      }
      vindex = source.indexOf(delim, vindex + 1);
    }

    return this.count;
  }
}
