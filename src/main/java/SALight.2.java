/*
 * Runs a MIDP application that reads a language description and a string table from JAR resources,
 * builds LCDUI screens from packed integer descriptors, sends user commands back as packed target
 * numbers, and keeps small settings in RMS record stores. loadLanguages must run before
 * loadLanguageFile, because it sets the text mode and default name that loadLanguageFile uses to
 * fill the shared buffer. getString decodes that buffer, and createScreen calls getString for
 * every title, label and command text. The changeScreen methods call leaveScreen before screenId
 * changes and enterScreen after it, and changeStage wraps leaveStage and enterStage the same way.
 * All shared state is held in static fields and reached through the single instance.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Single MIDlet that is also the CommandListener for every Form and List it builds. All its state
 * is static. createScreen, setScreen and destroyApp pass the static instance field to LCDUI.
 */
public class SALight extends MIDlet implements CommandListener {
    /**
     * Text mode read from the ldf resource: 0 means no texts, 1 the default language only, 2 the
     * language name used as file name, and 3 a lookup through textTable. getString and
     * loadLanguageFile branch on it.
     */
    static byte byteFlag = 0;
    static String defaultLang = "";
    /**
     * Rows of {language name, file name} pairs, filled only in mode 3.
     */
    static String[][] textTable = (String[][]) null;
    /**
     * Language data loaded by loadLanguageFile, without its two-byte size prefix. Byte 0 is the
     * encoding, then comes the table of offsets, then the string bytes; getString reads it
     * directly.
     */
    static byte[] buffer;
    /**
     * Number of the screen being shown. The changeScreen methods set it between leaveScreen and
     * enterScreen.
     */
    protected static int screenId;
    static SALight instance;
    /**
     * Key/value entries packed as key << 8 | value, managed by setValue, getValue and
     * findValueIndex.
     */
    private static Vector pendingItems;
    /**
     * Stack of ints used by push and pop; the last element is the top.
     */
    private static Vector activeItems;
    private static int counter;
    public static Image[] images;
    public static boolean[] options;
    private static String alertTitle;
    private static String alertText;
    private static boolean flag;
    private static int counter2;
    public static int stage;
    /**
     * Stage to return to. changeStage stores the previous stage here, and pauseApp stores the
     * interrupted stage when it pauses on screen 11.
     */
    private static int backScreen;
    public static boolean[] flags;
    public static SoundPlayer engine;
    private static Displayable currentDisplay;
    private static List menuList;
    /**
     * Command targets kept parallel to the entries of menuList, one Integer per appended entry, so
     * a selected index maps straight to its target.
     */
    private static Vector commands;
    private static Form currentForm;
    private static Vector formItems;
    /**
     * Number of upcoming pauseApp calls to absorb. Each such call only decrements this and skips
     * the rest of the pause handling.
     */
    public static byte pauseDepth = 0;
    public static boolean firstRun = true;
    public static boolean navigating = false;

    // ============================================================================
    // DATA STORAGE - Persistent data in RMS
    // ============================================================================

    /**
     * Write byte data to record store
     * Returns: 0 = success, 1 = error, 2 = not enough space or store not found
     */
    private static int writeByteStorage(byte[] data, int slotId, int depth, boolean removeOld) {
        int result = 0;
        RecordStore store = null;
        boolean created = false;
        
        try {
            // Open or create "ByteStorage" + slotId
            store = RecordStore.openRecordStore("ByteStorage" + slotId, true);
            
            // A new or empty store gets the data as its first record. created marks this so the
            // store can be removed at the end if the space check below fails.
            if (store.getNumRecords() < 1) {
                // Empty store - add first record
                store.addRecord(data, 0, data.length);
                created = true;
            }
            // The space check runs after that record is added. For example, 100 bytes of data need
            // at least 200 bytes still available; otherwise result is 2 and created stays true.
            if (store.getSizeAvailable() < data.length * 2) {
                // Not enough space (need 2x for safety)
                result = 2;
            } else {
                // Update first record
                RecordEnumeration records = store.enumerateRecords(null, null, true);
                // Overwrites the first record the enumeration returns. In a store just filled
                // above, that is the record added there, so the store ends up holding the data
                // once.
                if (records.hasNextElement()) {
                    int recordId = records.nextRecordId();
                    store.setRecord(recordId, data, 0, data.length);
                }
                // Clearing created keeps the store when it is closed, once its record has been
                // written.
                created = false;
            }
        } catch (Exception e) {
            // Exceptions are told apart only by their message text: a match gives 2, and any other
            // failure gives 1.
            if (e.getMessage().compareTo("javax/microeditions/rms/RecordStoreNotFoundException") == 0) {
                result = 2;
            } else {
                result = 1;
            }
        }
        
        // Close RecordStore; a store created here that could not take the data is removed again
        if (store != null) {
            // The store is closed before deleteStore is called, since an open RMS store cannot be
            // deleted. Any exception here is ignored and leaves the result unchanged.
            try {
                store.closeRecordStore();
                if (created) {
                    deleteStore(slotId);
                }
            } catch (Exception e) {
                // Store closed
            }
        }
        
        return result;
    }

    /**
     * Load flag array from record store
     * Flags are stored inverted: true is stored as 0
     */
    private static boolean[] loadFlags(int slotId, int depth) {
        // The default false entries are replaced below. A missing store, a missing record or a
        // short record goes to the catch, which makes every flag true.
        boolean[] flagArray = new boolean[depth];
        
        try {
            RecordStore store = RecordStore.openRecordStore("BO" + slotId, false);
            // The record id read is slotId itself, the same id that saveFlags writes with
            // setRecord.
            byte[] record = store.getRecord(slotId);
            
            for (int i = 0; i < depth; i++) {
                // A zero byte means true and any other byte means false, the inverse encoding that
                // saveFlags writes. For example, bytes {0, 1} load as {true, false}.
                if (record[i] == 0) {
                    flagArray[i] = true;
                }
            }
            
            store.closeRecordStore();
        } catch (Exception e) {
            // Init all flags to true if read failed
            for (int i = 0; i < depth; i++) {
                flagArray[i] = true;
            }
        }
        
        return flagArray;
    }

    /**
     * Save flag array to record store
     */
    private static void saveFlags(boolean[] flagArray, int slotId) {
        // Serialize flags (inverted)
        byte[] data = new byte[flagArray.length];
        for (int i = 0; i < flagArray.length; i++) {
            // true becomes 0 and false becomes 1, so {true, false} is stored as {0, 1}, matching
            // loadFlags.
            data[i] = (byte) (flagArray[i] ? 0 : 1);
        }
        
        // Failures in opening the store, adding a record or setting it are dropped here, so the
        // caller gets no sign that the flags were not saved.
        try {
            RecordStore store = RecordStore.openRecordStore("BO" + slotId, true);
            
            // Create records if they don't exist
            while (store.getNumRecords() < 1) {
                store.addRecord(data, 0, 1);
            }
            
            // Update record
            store.setRecord(slotId, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // Issue while opening the store
        }
    }

    // ============================================================================
    // TEXT UTILITIES - Word wrapping and measurement
    // ============================================================================

    /**
     * Wrap text into lines fitting 'maxWidth' using specified font
     * Returns a single " " line if the text has no width or maxWidth is less than the widest char
     * Supports NEWLINE within text
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        // The total width only serves to reject text that draws nothing. For example, an empty
        // string gives 0 and returns a single blank line.
        int textWidth = measureWidth(text, font);
        
        // maxWidth must be at least as wide as the widest character
        if (maxWidth < maxCharWidth(text, font) || textWidth == 0) {
            return new String[]{" "};
        }
        
        // Break points for splitting text ('\n' = 10, ' ' = 32)
        char[] breakPoints = {(char)10, (char)32, ',', '?', '-', ':', ';', '/', '.', '"', '!'};
        
        String result = "";              // Wrapped text, lines separated by '\n'
        int lineWidth = 0;               // Current width of the line
        int lastBreakPos = -1;           // Last valid break point
        int lineStart = 0;               // Start of the text line
        int wordWidth = 0;               // Width of current word
        int overflowPos = -1;            // Overflow point for the word
        int nextWordEnd = 0;             // Last position that still fits the line
        int resultLineCount = 0;         // Counter for lines in result
        
        // Copies the text to the result line by line
        // If the line is full, the text continues on the next line
        // Line breaks are made on break points where possible
        for (int i = 0; i < text.length(); i++) {
            // Worked example with every glyph 5 wide and maxWidth 12 on "ab cd". At the space,
            // lineWidth reaches 15 with no break point known, so "ab" is emitted, the space is
            // skipped, and lineWidth restarts at 5 for 'c'. At the last char "cd" is appended,
            // giving {"ab", "cd"}.
            char currentChar = text.charAt(i);
            
            // Code is '\n', there is more text after it and the line still fits
            if (currentChar == (char)10 && i != text.length() - 1 && lineWidth <= maxWidth) {
                // Copy current string (screen line) to result line
                result += text.substring(lineStart, i);
                // Append newline character
                result += "\n";
                // An explicit newline closes the line as long as lineWidth still fits, and the
                // break state below is reset for the new line.
                resultLineCount++;
                lineStart = i + 1;
                // Skip a WHITESPACE after the newline
                if (text.charAt(i + 1) == (char)32 && i + 1 != text.length() - 1) {
                    // Jumps over the newline and the space after it, so the new line does not
                    // begin with a blank.
                    i += 2;
                    lineStart = i;
                }
                lastBreakPos = -1;
                // Reset the line width
                lineWidth = font.charWidth(text.charAt(i));
                if (lineWidth <= maxWidth && overflowPos == -1) {
                    nextWordEnd = i;
                }
            } else {
                // Add current symbol width
                lineWidth += font.charWidth(text.charAt(i));
                // wordWidth grows only while no overflow is marked. It measures the word since the
                // last break point.
                if (overflowPos == -1) {
                    wordWidth += font.charWidth(text.charAt(i));
                }
                // Remember the last position that still fits
                if (lineWidth <= maxWidth && overflowPos == -1) {
                    // nextWordEnd follows i until the line first overflows. It then becomes the
                    // cut position when a single word is too long.
                    nextWordEnd = i;
                }
                // Text ends on an overflowing line
                if (lineWidth > maxWidth && i == text.length() - 1) {
                    // At the last character an overflowing line forces the break branch below,
                    // even when a break point is pending.
                    overflowPos = i;
                }
                // Line is full: break it
                if (lineWidth > maxWidth << 1 || (lineWidth > maxWidth && lastBreakPos == -1) || overflowPos != -1) {
                    // The break branch runs when lineWidth exceeds twice maxWidth (for example 25
                    // with maxWidth 12), exceeds maxWidth with no break point seen, or an overflow
                    // was marked. A known break point then decides where to cut.
                    if (lastBreakPos != -1) {
                        // Only one word. Break the string at the char position
                        if (lineStart == lastBreakPos) {
                            // A word that starts the line and does not fit is cut after
                            // nextWordEnd, the last character that still fit.
                            nextWordEnd += 1;
                            result += text.substring(lineStart, nextWordEnd);
                            lineStart = nextWordEnd;
                            i = nextWordEnd;
                        }
                        // Break point lies before the line start
                        else if (lastBreakPos < lineStart) {
                            // When the break point lies behind lineStart, the text between them is
                            // appended and lastBreakPos moves one on.
                            result += text.substring(lastBreakPos, lineStart);
                            lastBreakPos += 1;
                        }
                        else {
                            // A trailing WHITESPACE does not count if the word fits without it
                            if (overflowPos != -1 && text.charAt(overflowPos) == (char)32) {
                                // A space that marked the overflow is not counted when the word
                                // fits without it. For example, wordWidth 13 with a 3-wide space
                                // and maxWidth 12 becomes 10.
                                if (wordWidth - font.charWidth((char)32) <= maxWidth) {
                                    wordWidth -= font.charWidth((char)32);
                                }
                            }
                            if (wordWidth <= maxWidth) {
                                // The cut goes just after the break character, so punctuation such
                                // as ',' or '-' stays at the end of the current line.
                                lastBreakPos += 1;
                                // Break at the last break point
                                result += text.substring(lineStart, lastBreakPos);
                                // Modify the next line position
                                lineStart = lastBreakPos;
                                i = lastBreakPos;
                            }
                            else {
                                // If the word is too wide even from the break point, the cut goes
                                // after the last character that still fit.
                                nextWordEnd += 1;
                                // Break after the last symbol that fits
                                result += text.substring(lineStart, nextWordEnd);
                                // Modify the next line position
                                lineStart = nextWordEnd;
                                i = nextWordEnd;
                            }
                        }
                        // Reset the break position and overflow position
                        lastBreakPos = -1;
                        // All word-tracking state is cleared so the next line starts with no break
                        // point.
                        overflowPos = -1;
                        nextWordEnd = 0;
                        wordWidth = 0;
                    }
                    else {
                        // No break point: break at the current symbol
                        result += text.substring(lineStart, i);
                        // Modify the next line position
                        lineStart = i;
                    }
                    // Avoid WHITESPACE
                    if (text.charAt(i) == (char)32 && i != text.length() - 1) {
                        // A space at the cut is dropped so the next line does not begin with it,
                        // unless that space is the last character of the text.
                        i += 1;
                        lineStart = i;
                    }
                    // Reset the line width
                    lineWidth = font.charWidth(text.charAt(i));
                    // nextWordEnd restarts at the first character of the new line.
                    if (lineWidth <= maxWidth && overflowPos == -1) {
                        nextWordEnd = i;
                    }
                    // Append newline character
                    result += "\n";
                    // Every '\n' added to result is counted, so the final array size matches the
                    // number of lines.
                    resultLineCount++;
                }
            }
            // Break points are not checked on the last char of the text
            if (i != text.length() - 1) {
                // A break character is remembered only while the line still fits. For '\n' the
                // position after it is stored, for other characters the character itself, and
                // wordWidth restarts from zero.
                for (int j = 0; j < breakPoints.length; j++) {
                    // If char is one of the break point characters
                    if (text.charAt(i) == breakPoints[j]) {
                        // The line still fits: note the break point
                        if (lineWidth <= maxWidth) {
                            if (text.charAt(i) == (char)10) {
                                lastBreakPos = i + 1;
                            }
                            else {
                                lastBreakPos = i;
                            }
                            wordWidth = 0;
                            overflowPos = -1;
                        }
                        else {
                            // Mark end of overflowing word
                            if (lastBreakPos != -1) {
                                // A break character past the width, after an earlier break point,
                                // marks where the overflowing word ends. The nonzero overflowPos
                                // then takes the break branch on the next character.
                                overflowPos = i;
                            }
                        }
                    }
                }
            }
            // At the last char, copy the rest of the text to the result
            if (i == text.length() - 1) {
                // The remainder from lineStart through the last character always becomes the final
                // line.
                result += text.substring(lineStart, i + 1);
                resultLineCount++;
                // Append newline character
                result += "\n";
            }
        }
        
        // Split the result into an array of screen lines at each '\n'
        int foundLines = 0;
        int lastPos = 0;
        // karray is sized by the counted lines. The foundLines check keeps any surplus '\n' from
        // writing past its end.
        String karray[] = new String[resultLineCount];
        for (int i = 0; i < result.length(); i++) {
            // Found '\n' and there is another line left
            if (result.charAt(i) == (char)10 && foundLines < karray.length) {
                // Create a new string (screen line)
                karray[foundLines] = result.substring(lastPos, i);
                // Set up last found position
                lastPos = i + 1;
                // Modify counter
                foundLines++;
            }
        }
        // Each element holds one screen line without its '\n'.
        return karray;
    }

    /**
     * Measure string width
     * Returns sum of all glyph widths in string
     */
    public static int measureWidth(String str, Font font) {
        // null counts as width 0, the same as an empty string.
        if (str == null) {
            return 0;
        }
        int totalWidth = 0;
        // Sums the per-character widths; for example, three 5-wide glyphs give 15.
        for (int i = 0; i < str.length(); i++) {
            totalWidth += font.charWidth(str.charAt(i));
        }
        return totalWidth;
    }
    
    /**
     * Find maximum char width in string
     */
    public static int maxCharWidth(String str, Font font) {
        if (str == null) {
            return 0;
        }
        // Starts at 0, so an empty string also returns 0. wrapText compares maxWidth against this
        // value.
        int maxW = 0;
        for (int i = 0; i < str.length(); i++) {
            if (maxW < font.charWidth(str.charAt(i))) {
                maxW = font.charWidth(str.charAt(i));
            }
        }
        return maxW;
    }

    // ============================================================================
    // LANGUAGE LOADING - Multilingual text support
    // ============================================================================

    /**
     * Load language description from 'ldf' file
     * Returns: 0 = loaded, -1 = loading failed
     * Mode is byteFlag (0=no texts, 1=default language, 2=language name is file name, 3=lookup table)
     */
    public int loadLanguages() {
        InputStream reader = null;
        
        try {
            // Load resource as stream
            reader = getClass().getResourceAsStream("/ldf");
        } catch (Exception e) {
            return -1;
        }
        
        // getResourceAsStream returns null when the ldf resource is absent.
        if (reader == null) {
            return -1;
        }
        
        try {
            // The first byte of ldf is skipped; the second selects the text mode.
            reader.read();
            byteFlag = (byte) reader.read();
            
            // The name length is a single byte read as signed. Lengths above 127 give a negative
            // array size, which throws and makes the method return -1.
            byte[] buffer = new byte[(byte) reader.read()];
            reader.read(buffer);
            defaultLang = new String(buffer);
            
            // Only mode 3 carries a table: a count byte, then for each language a length-prefixed
            // name and a length-prefixed file name.
            if (byteFlag == 3) {
                byte size = (byte) reader.read();
                textTable = new String[size][2];
                
                // Load table of languages:
                // byte - size of a string | string - language name
                // byte - size of a string | string - file name
                for (int i = 0; i < size; i++) {
                    byte[] buffer1 = new byte[(byte) reader.read()];
                    reader.read(buffer1);
                    textTable[i][0] = new String(buffer1);
                    
                    byte[] buffer2 = new byte[(byte) reader.read()];
                    reader.read(buffer2);
                    textTable[i][1] = new String(buffer2);
                }
            }
        } catch (Exception e) {
            return -1;
        }
        
        // Close resource
        try {
            reader.close();
        } catch (Exception e) {
            return -1;
        }
        
        // Requests a garbage collection once the temporary read buffers are no longer in use.
        System.gc();
        
        return 0;
    }

    /**
     * Load language resources as byte array
     * Returns: 0 = loaded, -1 = failed
     */
    private int loadLanguageFile(String language) {
        int result = 0;
        InputStream reader = null;
        
        try {
            String filename = null;
            
            // The file name follows the mode: none in mode 0, defaultLang in mode 1, the argument
            // in mode 2, and the matching table entry in mode 3.
            switch (byteFlag) {
                case 0: result = -1; break;              // No texts available
                case 1: filename = defaultLang; break;   // Default language
                case 2: filename = language; break;      // Language name is the file name
                case 3:                                   // Look the language up in the table
                    boolean token = true;
                    // token stops the loop at the first row whose name equals language. With no
                    // match, filename stays null and falls back to defaultLang below.
                    for (int i = 0; i < textTable.length && token != false; i++) {
                        if (textTable[i][0].compareTo(language) == 0) {
                            filename = textTable[i][1];
                            token = false;
                        }
                    }
                    break;
            }
            
            if (result == -1) {
                return result;
            }
            
            if (filename == null) {
                filename = defaultLang;
            }
            
            // Load resource file as stream
            reader = getClass().getResourceAsStream("/" + filename + "." + "lng");
            
            // If the chosen resource is missing, defaultLang.lng is tried when its name differs
            // from the chosen one.
            if (reader == null) {
                // Try default language if not found
                if (filename.compareTo(defaultLang) != 0) {
                    reader = getClass().getResourceAsStream("/" + defaultLang + "." + "lng");
                }
                if (reader == null) {
                    reader = getClass().getResourceAsStream("/" + filename + ".lng");
                }
            }
            
            if (reader == null) {
                return -1;
            }
            
            // Read the size of the file (2-bytes int number)
            byte[] arrSize = new byte[2];
            // The first two bytes give the total file size, little-endian, counting these two
            // bytes.
            reader.read(arrSize, 0, 2);
            
            // Convert byte pair to unsigned size, without the size field itself
            int fileSize = (((arrSize[1] + 256) % 256) << 8) | ((arrSize[0] + 256) % 256);
            // For example, bytes 0x34, 0x12 give 0x1234 = 4660, so 4658 bytes of text data follow.
            // (b + 256) % 256 turns a signed byte such as -1 into 255.
            fileSize -= 2;
            
            // A size field below 2 makes fileSize negative and fails the load.
            if (fileSize < 0) {
                return -1;
            }
            
            // Read the text data
            byte[] buffer = new byte[fileSize];
            reader.read(buffer);
            // The shared static buffer is replaced only after the read call returns. If an earlier
            // step fails, getString keeps the previous data.
            SALight.buffer = buffer;
            
            // Close resource
            try {
                reader.close();
            } catch (Exception e) {
                return -1;
            }
        } catch (Exception e) {
            // Return the current result
        }
        
        return result;
    }

    /**
     * Check exit code and destroy app if needed
     */
    public void checkExit(int code) {
        // Negative codes, such as -1 from loadLanguages or loadLanguageFile, end the application;
        // zero and positive codes do nothing.
        if (code < 0) {
            destroyApp(true);
        }
    }

    // ============================================================================
    // STRING STORAGE - String table access
    // ============================================================================

    /**
     * Get string with index stringIdx from the loaded language data
     * Format:
     * Offset 0: byte encoding
     * Then a table of unsigned little-endian shorts holding the string offsets
     * At the end: raw string data
     */
    public static String getString(int stringIdx) {
        // 1023 is the largest value a 10-bit string field from screenDefs can hold (mask 0x3FF),
        // and it always maps to a single space.
        if (stringIdx == 1023) {
            return " ";
        }
        
        String result = null;
        int el1, begin, end;
        
        // In mode 0 no language data exists, so a fixed marker string is returned instead of
        // reading buffer.
        if (byteFlag == 0) {
            return "BAADFOOD";
        }
        
        // Index k reads its start offset from the short at byte 2k+3 and the next string's start
        // from byte 2k+5. For example, k = 0 uses bytes 3-4 and 5-6, so the short at bytes 1-2 is
        // not read here.
        stringIdx++;
        
        // Calculate offset into string table
        el1 = stringIdx * 2;
        
        // Only el1 itself is range-checked against buffer.length.
        if (el1 < 0 || el1 >= buffer.length) {
            return "";
        }
        
        // Get end and start positions of the string within the data (unsigned short)
        begin = (((buffer[el1 + 4] + 256) % 256) << 8) | ((buffer[el1 + 3] + 256) % 256);
        // Despite the names, end holds the string's start offset and begin the offset just past
        // it. For example, end 40 and begin 52 give 12 raw bytes.
        end = (((buffer[el1 + 2] + 256) % 256) << 8) | ((buffer[el1 + 1] + 256) % 256);
        
        // Store whole string characters as raw data
        byte[] rawData = new byte[begin - end];
        System.arraycopy(buffer, end, rawData, 0, rawData.length);
        
        // Parse as default encoding, UCS-2, or UTF
        switch (buffer[0]) {
            case 0:  // Platform default encoding
                // Encoding byte 0 uses the platform default charset. In this case and the others,
                // every carriage return in the result becomes a newline.
                result = (new String(rawData, 0, rawData.length)).replace('\r','\n');
                break;
            case 1:  // UCS-2 little-endian
                StringBuffer sb = new StringBuffer(rawData.length / 2);
                // Pairs are low byte first, so 0x41, 0x00 gives 'A'. An odd trailing byte is left
                // out.
                for (int i = 0; i < rawData.length - 1; i += 2) {
                    int val;
                    val = (((rawData[i + 1] + 256) % 256) << 8) | ((rawData[i] + 256) % 256);
                    sb.append((char)(val));
                }
                result = sb.toString().replace('\r','\n');
                break;
            case 2:  // Modified UTF-8, read with a size prefix
                // readUTF expects a two-byte big-endian length first, so one is built from
                // rawData.length. For example, 300 bytes give the prefix 0x01, 0x2C.
                byte[] tmpData = new byte[rawData.length + 2];
                tmpData[0] = (byte)(rawData.length >>> 8);
                tmpData[1] = (byte)(rawData.length);
                System.arraycopy(rawData, 0, tmpData, 2, rawData.length);
                // A malformed byte sequence is caught here and leaves result null.
                try {
                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(tmpData));
                    result = stream.readUTF().replace('\r','\n');
                } catch (Exception e) {
                    // Error creating string
                }
                break;
        }
        
        // An encoding byte other than 0, 1 or 2 returns null.
        return result;
    }

    // ============================================================================
    // APPLICATION LIFECYCLE
    // ============================================================================

    
    /**
     * MIDlet startApp method
     * Called when app is started or unpaused
     */
    protected void startApp() {
        // Builds the first screen only when screenId is -1. A resume with any other value leaves
        // the current screen as it is.
        if (screenId == -1) {
            // Show the first screen
            changeScreen(1);
        }
    }

    /**
     * MIDlet pauseApp method
     * Called when the app is paused
     * Handles sound stopping and state persistence
     */
    protected void pauseApp() {
        // playing is cleared on every call, including the calls absorbed by pauseDepth.
        engine.playing = false;
        if (pauseDepth > 0) {
            pauseDepth--;
        } else {
            // On screen 11, remember the current stage and switch to stage 214
            if (screenId == 11) {
                // This check keeps a second pause from overwriting the remembered stage with 214
                // itself.
                if (stage != 214) {
                    backScreen = stage;
                }
                stage = 214;
                
                // Stop sounds if flag 1 is set
                if (flags[1]) {
                    // Sounds 1 and 2 are stopped only when flags[1] is set.
                    engine.stopSound(1);
                    engine.stopSound(2);
                    engine.playing = false;
                }
            }
            
            // Set first run flag
            firstRun = true;
            
            // Stop all sounds if any flag set (except on screens 1, 2 and 4)
            if ((flags[0] || flags[1]) && 
                screenId != 1 && screenId != 2 && screenId != 4) {
                // Runs only when flags[0] or flags[1] is set and the screen is not 1, 2 or 4.
                engine.stopAll();
            }
            
            // Notify system that app is paused
            notifyPaused();
        }
    }

    /**
     * MIDlet destroyApp method
     * Called when app is being destroyed
     * Cleans up display resources
     */
    protected void destroyApp(boolean unconditional) {
        // Clears the current displayable before notifyDestroyed ends the MIDlet.
        if (Display.getDisplay(instance) != null) {
            Display.getDisplay(instance).setCurrent(null);
        }
        notifyDestroyed();
    }

    /**
     * CommandListener interface implementation
     * Handles user interaction with canvas/form/list
     */
    public void commandAction(Command c, Displayable d) {
        // Events from any displayable other than currentDisplay are ignored.
        if (d != currentDisplay) {
            return;
        }
        
        // An implicit list selection arrives as SELECT_COMMAND. Every other command carries its
        // packed target in its priority.
        if (c == List.SELECT_COMMAND) {
            // An index of -1 means nothing is selected, and the event is dropped. Otherwise
            // commands holds the target for that entry.
            if (menuList.getSelectedIndex() > -1) {
                int packed = ((Integer) commands.elementAt(menuList.getSelectedIndex())).intValue();
                // 0x3FFF keeps the low 14 bits: the 10-bit target plus the four flag bits that
                // createScreen takes from extra & 0x3C00.
                handleCommand(packed & 0x3FFF, false);
            }
        } else {
            // Command type 2 is BACK
            handleCommand(c.getPriority() & 0x3FFF, c.getCommandType() == 2);
        }
    }

    // ============================================================================
    // SCREENS AND NAVIGATION
    // ============================================================================

    /**
     * Build the screen with the given number from the packed descriptor pairs in screenDefs
     */
    private static Displayable createScreen(int screenNo) {
        // Builds a screen by applying, in array order, every descriptor pair whose extra has
        // screenNo in its low 10 bits. The entry that creates the Displayable must come before the
        // command and item entries for that screen.
        Displayable screen = null;
        // item holds the last ImageItem or StringItem built, and type 9 entries attach their
        // commands to it.
        Item item = null;
        for (int j = 0; j < screenDefs.length; j += 2) {
            // For most kinds, desc uses bits 0-3 for the entry kind, bits 4-13 for a string index,
            // bits 14-23 for a target or second string, and bits 24-31 for an image index, timeout
            // or priority bits.
            int desc = screenDefs[j];
            int extra = screenDefs[j + 1];
            if (screenNo == (extra & 0x3FF)) {
                switch (desc & 0xF) {
                    case 0:  // Canvas
                        // MainCanvas gets desc >>> 14, and a value that combines the flag bits of
                        // extra with the string field of desc.
                        screen = new MainCanvas(instance, desc >>> 14, (extra & 0x3C00) | ((desc >> 4) & 0x3FF));
                        // counter keeps the descriptor of the screen being built.
                        counter = desc;
                        break;
                    case 1:  // Form
                        currentForm = new Form(getString((desc >> 4) & 0x3FF));
                        screen = currentForm;
                        screen.setCommandListener(instance);
                        formItems = new Vector();
                        counter = desc;
                        break;
                    case 2: {  // List
                        int listType;
                        // Nibble 1 makes an IMPLICIT list, 2 an EXCLUSIVE list and 3 a MULTIPLE
                        // list, using the MIDP Choice constants 3, 1 and 2.
                        switch ((desc >> 8) & 0xF) {
                            case 1:
                                listType = 3;
                                break;
                            case 2:
                                listType = 1;
                                break;
                            case 3:
                                listType = 2;
                                break;
                            default:
                                listType = 0;
                                break;
                        }
                        // The title index comes from bits 8-17 of desc.
                        menuList = new List(getString((desc >> 8) & 0x3FF), listType);
                        commands = new Vector();
                        screen = menuList;
                        screen.setCommandListener(instance);
                        counter = desc;
                        break;
                    }
                    case 3: {  // Command on the screen
                        int commandType;
                        // extra >>> 20 equal to 1 gives Command.BACK (2); any other value gives
                        // Command.SCREEN (1).
                        switch (extra >>> 20) {
                            case 1:
                                commandType = 2;
                                break;
                            default:
                                commandType = 1;
                                break;
                        }
                        // The priority packs the target so commandAction can recover it. For
                        // example, desc = (9 << 14) | (5 << 4) | 3, with a zero top byte and zero
                        // flag bits, gives label string 5 and priority 9, and commandAction passes
                        // 9 to handleCommand.
                        screen.addCommand(new Command(getString((desc >> 4) & 0x3FF), commandType,
                                ((desc >>> 24) << 13) | (extra & 0x3C00) | ((desc >> 14) & 0x3FF)));
                        break;
                    }
                    case 5: {  // Form or list entry
                        Image image = null;
                        // An image index of 255 means no image.
                        if (desc >>> 24 != 255) {
                            image = images[desc >>> 24];
                        }
                        // An open Form takes the entry before a List does. A Form gets either the
                        // image or the label, never both.
                        if (currentForm != null) {
                            if (image != null) {
                                currentForm.append(image);
                                break;
                            }
                            String label = getString((desc >> 4) & 0x3FF);
                            currentForm.append(label);
                            break;
                        }
                        if (menuList != null) {
                            menuList.append(getString((desc >> 4) & 0x3FF), image);
                            // Each list entry's target is stored at the same position in commands,
                            // so commandAction can map the selected index to it.
                            commands.addElement(new Integer(((desc >> 14) & 0x3FF) | (extra & 0x3C00)));
                        }
                        break;
                    }
                    case 6: {  // Alert
                        Alert alert = new Alert(getString((desc >> 4) & 0x3FF));
                        // The text for screen 8 is built from two digits of a fixed string, a
                        // string-table entry and the MIDlet-Version attribute.
                        if (screenNo == 8) {
                            // About box: copyright year and version
                            char[] date = new String("21-03-2006").toCharArray();
                            alert.setString("(c) 20" + date[6] + date[7]
                                    + " " + getString((desc >> 14) & 0x3FF) + "\n"
                                    + instance.getAppProperty("MIDlet-Version"));
                        } else {
                            alert.setString(getString((desc >> 14) & 0x3FF));
                        }
                        // The timeout is the top byte times 50 ms; for example, 40 gives 2000 ms.
                        // A value of 0 keeps the alert up until it is dismissed.
                        int timeout = (desc >>> 24) * 50;
                        alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
                        screen = alert;
                        break;
                    }
                    case 7: {  // Image item
                        Image image = null;
                        if (desc >>> 24 != 255) {
                            image = images[desc >>> 24];
                        }
                        if (currentForm != null) {
                            // The label comes from desc bits 4-13 and the alternate text from
                            // extra bits 14-23. Layout 0 is LAYOUT_DEFAULT.
                            item = new ImageItem(getString((desc >> 4) & 0x3FF), image, 0, getString((extra >> 14) & 0x3FF));
                            currentForm.append(item);
                        }
                        break;
                    }
                    case 8:  // String item
                        if (currentForm != null) {
                            item = new StringItem(getString((desc >> 4) & 0x3FF), getString((extra >> 14) & 0x3FF), 0);
                            currentForm.append(item);
                        }
                        break;
                    case 9:  // Command on the last item
                        if (item != null) {
                            int commandType;
                            // Command kind 1 gives BACK (2), kind 2 gives OK (4), and any other
                            // value gives SCREEN (1).
                            switch (extra >>> 20) {
                                case 1:
                                    commandType = 2;
                                    break;
                                case 2:
                                    commandType = 4;
                                    break;
                                default:
                                    commandType = 1;
                                    break;
                            }
                            item.addCommand(new Command(getString((desc >> 4) & 0x3FF), commandType,
                                    ((desc >>> 24) << 13) | (extra & 0x3C00) | ((desc >> 14) & 0x3FF)));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Returns null when no pair matches screenNo.
        return screen;
    }

    private static void setScreen(int screenNo) {
        // Shows the built screen; a null result from createScreen is passed on unchanged.
        Display.getDisplay(instance).setCurrent(createScreen(screenNo));
    }

    /**
     * Index of the entry with the given key in pendingItems, or -1
     */
    private static int findValueIndex(int key) {
        // Linear scan that compares the key stored above the low 8 bits; the first match wins.
        for (int j = 0; j < pendingItems.size(); j++) {
            if (((Integer) pendingItems.elementAt(j)).intValue() >>> 8 == key) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Store a value under a key; entries are packed as key << 8 | value
     */
    private static void setValue(int key, int value) {
        // For example, key 3 and value 7 pack to 0x307 = 775. The value must fit in 0-255, or its
        // high bits would change the key that findValueIndex sees.
        int packed = value | key << 8;
        int index = findValueIndex(key);
        // A new key adds an entry and an existing key replaces its entry, so each key is stored
        // once.
        if (index == -1) {
            pendingItems.addElement(new Integer(packed));
        } else {
            pendingItems.setElementAt(new Integer(packed), index);
        }
    }

    private static int getValue(int key) {
        int index = findValueIndex(key);
        // A key that was never set reads as 0.
        if (index == -1) {
            return 0;
        }
        return ((Integer) pendingItems.elementAt(index)).intValue() & 0xFF;
    }

    public static void push(int value) {
        activeItems.addElement(new Integer(value));
    }

    private static int pop() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty, so each pop
        // must match an earlier push.
        int value = ((Integer) activeItems.lastElement()).intValue();
        activeItems.removeElementAt(activeItems.size() - 1);
        return value;
    }

    public static void changeScreen(int screenId) {
        // leaveScreen runs while screenId still holds the old screen, and enterScreen runs after
        // it holds the new one.
        leaveScreen();
        SALight.screenId = screenId;
        enterScreen();
    }

    public static void changeScreenWithText(int screenId, String alertTitle, String alertText) {
        leaveScreen();
        // The title and text are visible only while enterScreen runs, and are cleared to null
        // afterwards.
        SALight.alertTitle = alertTitle;
        SALight.alertText = alertText;
        SALight.screenId = screenId;
        enterScreen();
        SALight.alertTitle = null;
        SALight.alertText = null;
    }

    public static void changeScreenFlagged(int counter2, boolean flag) {
        leaveScreen();
        // flag and counter2 are set before enterScreen, and counter2 also becomes the new
        // screenId.
        SALight.flag = flag;
        SALight.counter2 = counter2;
        screenId = counter2;
        enterScreen();
    }

    public static void changeStage(int stage) {
        // navigating stays true for the whole leaveStage and enterStage sequence, and is false
        // again afterwards.
        navigating = true;
        leaveStage();
        // The stage being left is stored in backScreen before stage takes the new value.
        backScreen = SALight.stage;
        SALight.stage = stage;
        enterStage();
        navigating = false;
    }

}
