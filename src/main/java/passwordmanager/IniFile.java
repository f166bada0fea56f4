package passwordmanager;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

// Read and write an INI format configuration (settings) file.

/**
 * Used to read and write configuration settings using an INI format file.  An INI file divides the file content
 * into named sections. Each section's content consists of zero or more Name=Value lines - one line per parameter.
 * <p>
 * Name=Value pairs that are not found in a named section are assigned to the nearest section above the Name=Value pair.
 * <p>
 * While a value is being stored, a Vector containing the content of the INI file is kept in memory.
 */

public final class IniFile {
    // The INI file's path.
    private String filePath = null;
    // The lines of the INI file, one line per element.
    private Vector lines = new Vector();
    // Indicates whether or not we have already loaded in file contents.
    private boolean loaded = false;

    /**
     * Create an IniFile object and set the filePath to the INI file path.
     */

    public IniFile(String path) {
        filePath = path;
    }

    // Get an indexOf type where the first character is position 1.
    private static int indexOfText(String s, String match, int startAt) {
        // Example: indexOfText("key=val", "=", 1) returns 4, so callers take substring(0, 3) as
        // the key. It returns 0 when there is no match or when match is longer than s.
        int i, N;
        int result = 0;
        if (match.length() <= s.length()) {
            N = s.length() - match.length() + 1;
            for (i = 0; i < N; i++) {
                String s1 = s.substring(i, i + match.length());
                if (s1.compareTo(match) == 0) {
                    result = i + 1;
                    break;
                }
            }
        } else {
            // The sub string is too big to fit in the mainstring - no match.
            result = 0;
        }
        return result;
    }

    /**
     * Clears the lines Vector and, if loaded is set, fills it with the
     * contents of the INI file, one trimmed line per vector element.
     */

    private synchronized void loadLines() {
        // The vector is emptied even when loaded is false. On a read error it keeps the lines read
        // so far.
        lines.clear();
        if (loaded) {
            try {
                LineNumberReader file = new LineNumberReader(
                        new FileReader(filePath));
                String workString;
                while ((workString = file.readLine()) != null) {
                    lines.add(workString.trim());
                }
                file.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Read the value for specified section and key from the INI file. Returns
     * the parameter value if found and not blank, or the default value.
     *
     * @param sectionName Section to locate key
     * @param keyName     Key to look for
     * @param defaultVal  Default value to return
     * @return Value from INI file or default value
     */
    public final String getValue(String sectionName, String keyName,
                                 String defaultVal) {
        String workString;
        workString = new String("");
        String inSection = new String("");
        String iniLine = new String("");
        String tempKey = new String("");
        String tempValue = new String("");
        // If the file content is already loaded, just scan in memory.
        if (loaded) {
            for (int i = 0; i < lines.size(); i++) {
                iniLine = lines.elementAt(i).toString();
                if (iniLine.trim().length() > 0) {
                    // A trimmed line starting with '[' is a section header. Its first and last
                    // characters are dropped, so "[DATA MANAGER]" gives "DATA MANAGER". The key
                    // and value reset at each header.
                    if (iniLine.trim().substring(0, 1).compareTo("[") == 0) {
                        inSection = iniLine.trim();
                        inSection = inSection.substring(1, inSection
                                .length() - 1);
                        tempKey = "";
                        tempValue = "";
                    } else {
                        // A position above 1 means the key is non-empty. A line like "=x", or one
                        // without '=', leaves the previous key and value unchanged.
                        if (indexOfText(iniLine, "=", 1) > 1) {
                            // The key is everything before the first '=' and is not trimmed, so
                            // "WIDTH = 5" yields the key "WIDTH " and does not match "WIDTH". The
                            // value keeps all text after the first '=', further '=' signs
                            // included.
                            tempKey = iniLine.substring(0, indexOfText(iniLine,
                                    "=", 1) - 1);
                            tempValue = iniLine.substring(tempKey.length() + 1);
                        }
                    }
                } else {
                    tempValue = "";
                }
                // Section and key compare case-insensitively, and the first matching pair wins.
                if (inSection.compareToIgnoreCase(sectionName) == 0
                        && tempKey.compareToIgnoreCase(keyName) == 0) {
                    break;
                }
            }
        } else {
            // The file content has not been loaded, scan sequentially through the
            // file. This way is slow but uses less resources.
            try {
                // Without loaded lines, each call reopens the file and reads until the key is
                // found.
                LineNumberReader file = new LineNumberReader(
                        new FileReader(filePath));
                boolean bStop;
                bStop = false;
                synchronized (file) {
                    while (!bStop) {
                        workString = file.readLine();
                        // Reaching the end of the file without a match clears the value, so the
                        // default is returned.
                        if (workString == null) {
                            workString = "";
                            tempValue = "";
                            bStop = true;
                        } else {
                            if (workString.trim().length() > 0) {
                                if (workString.trim().substring(0, 1)
                                        .compareTo("[") == 0) {
                                    inSection = workString.trim();
                                    inSection = inSection.substring(1,
                                            inSection.length() - 1);
                                    tempKey = "";
                                    tempValue = "";
                                } else {
                                    if (indexOfText(workString, "=", 1) > 1) {
                                        tempKey = workString.substring(0,
                                                indexOfText(workString, "=", 1) - 1);
                                        tempValue = workString
                                                .substring(tempKey.length() + 1);
                                    }
                                }
                            } else {
                                tempValue = "";
                            }
                            if (inSection.compareToIgnoreCase(sectionName) == 0
                                    && tempKey.compareToIgnoreCase(keyName) == 0) {
                                bStop = true;
                            }
                        }
                    }
                }
                file.close();
            } catch (IOException e) {
                // A missing or unreadable file also falls back to the default.
                tempValue = "";
            }
        }
        // A value that is empty or only spaces counts as absent and yields defaultVal.
        if (tempValue.trim().compareTo("") == 0) {
            tempValue = defaultVal;
        }
        return tempValue;
    }

    /**
     * This method is used to store a value in the INI file for the specified
     * section and key. It will update a line for the specified key in the
     * specified section, or add a new line with the value. If the section does
     * not exist, a new section will be created/added to the end of the INI file.
     *
     * @param sectionName The section to put the key/value in.
     * @param keyName     The key to set value for.
     * @param keyValue    The value to store for the keyName parameter.
     */
    public final void setValue(String sectionName, String keyName,
                               String keyValue) {
        if (loaded) {
            // If the file is already loaded, just change in memory.
            updateEntry(sectionName, keyName, keyValue);
        } else {
            // If the file is not loaded, load into memory, update and save.
            loaded = true;
            loadLines();
            updateEntry(sectionName, keyName, keyValue);
            saveLines();
            loaded = false;
            lines.clear();
        }
    }

    /**
     * If loaded is set, writes the lines Vector to the INI file, one
     * element per line.
     */

    private synchronized void saveLines() {
        if (loaded) {
            try {
                // FileWriter replaces the file. Every line is written back trimmed, as loadLines
                // stored it.
                FileWriter file = new FileWriter(filePath);
                for (int i = 0; i < lines.size(); i++) {
                    file.write(lines.elementAt(i).toString());
                    // Separators go only between lines, so the file ends without a line break.
                    if (i < lines.size() - 1) {
                        // New-lines in Windows are CR-LF
                        file.write(13);
                        file.write(10);
                    }
                }
                file.flush();
                file.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * This method does the actual entry update in the lines Vector; it is
     * broken out of the setValue method.
     *
     * @param sectionName     The section to update or add key/value pair in/to.
     * @param keyName         The key that will have its value updated.
     * @param keyValue        The value to update key to.
     */

    private void updateEntry(String sectionName, String keyName,
                             String keyValue) {
        String inSection = new String("");
        String iniLine = new String("");
        String workString = new String("");
        String tempKey = new String("");
        String tempValue = new String("");
        boolean bOkay = false;
        // Scan the lines and change only the value for the key that is in
        // the desired section.
        int i;
        for (i = 0; i < lines.size(); i++) {
            // workString holds the section in force before this line, so a header line is judged
            // as the last line of the previous section.
            workString = inSection;
            iniLine = lines.elementAt(i).toString();
            if (iniLine.trim().length() > 0) {
                if (iniLine.trim().substring(0, 1).compareTo("[") == 0) {
                    inSection = iniLine.trim();
                    inSection = inSection.substring(1, inSection.length() - 1);
                    tempKey = "";
                } else if (indexOfText(iniLine, "=", 1) > 1) {
                    tempKey = iniLine.substring(0, indexOfText(iniLine, "=", 1) - 1);
                    tempValue = iniLine.substring(tempKey.length() + 1);
                }
            } else {
                iniLine = "";
            }
            // Example: with lines [A], x=1, [B] and setValue("A", "y", "2"), the [B] line is
            // reached with workString "A" and inSection "B". So y=2 and a blank line are inserted
            // before [B].
            if (workString.compareToIgnoreCase(sectionName) == 0) {
                if (tempKey.compareToIgnoreCase(keyName) == 0) {
                    // If we found the key in the section, update the line in place.
                    lines.remove(i);
                    // Only the value changes. The key keeps the spelling and case found in the
                    // file.
                    lines.insertElementAt(new String(tempKey + "=" + keyValue),
                            i);
                    bOkay = true;
                    break;
                } else if (inSection.compareToIgnoreCase(sectionName) != 0) {
                    // If we passed the section, add the key/value before the next section.
                    lines.insertElementAt(new String(keyName + "=" + keyValue),
                            i);
                    // Force a blank line after the insert.
                    lines.insertElementAt(new String(""), i + 1);
                    bOkay = true;
                    break;
                } else if (iniLine.trim().length() == 0) {
                    // We found a blank line in the section of interest - stick
                    // our key/value pair in here.
                    lines.insertElementAt(new String(keyName + "=" + keyValue),
                            i);
                    bOkay = true;
                    break;
                } else if (i == lines.size() - 1) {
                    // We reached the end of the file, and the current section
                    // is the one we're looking for  - stick our key/value pair in here.
                    lines.add(new String(keyName + "=" + keyValue));
                    bOkay = true;
                    break;
                }
            }
        }
        // If the INI file is empty or the section wasn't found, add the Section
        // to the end of the INI file, and then add the key/value pair
        if (!bOkay) {
            // iniLine is the last line scanned. A blank separator is added only if that line was
            // not blank, so an empty file gets just the header and the pair.
            if (iniLine.trim().length() > 0) {
                lines.add(new String(""));
            }
            lines.add(new String("[" + sectionName + "]"));
            lines.add(new String(keyName + "=" + keyValue));
        }
    }
}
