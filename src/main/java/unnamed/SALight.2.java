/*
 * Implements the MIDlet that loads language resources, looks up strings by numeric id, wraps text
 * to a font width, builds LCDUI screens from packed int pairs and loads PNG images on demand. The
 * language path runs a(), which reads /ldf into a_3, a_4 and a_5, then a(String), which fills a_7,
 * then a_4(int), which decodes single strings from a_7, so the calls must come in that order.
 * Screens from a_6 draw their titles and labels from a_4 and their images from a_9, which b()
 * fills. Commands and list entries carry 14-bit codes that commandAction passes on. Small settings
 * live packed in a_14, and codes are stacked in b.
 */
package unnamed;

import a.g;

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
import javax.microedition.rms.RecordStore;

public class SALight extends MIDlet implements CommandListener {
    /**
     * Holds the loaded .lng body without its 2-byte size header; byte 0 selects the encoding and a
     * table of 16-bit little-endian string offsets follows, which a_4 reads.
     */
    public static byte[] a_7;
    /**
     * Language mode read from /ldf: 0 disables lookup, 1 always uses the default file, 2 uses the
     * requested code as the file name, 3 maps codes through a_5.
     */
    public static byte a_3 = 0;
    public static String a_4 = "";
    /**
     * Pairs of [code, file name], filled only in mode 3.
     */
    public static String[][] a_5 = null;
    public static int a_6;
    /**
     * Raw PNG bytes, kept by b() only for image slots 23 to 36; other slots stay null.
     */
    public static byte[][] a_8 = new byte[37][];
    public static Image[] a_9;
    /**
     * Per-slot flags telling b() which of the 37 images must be in memory; slots set false are
     * released on the next b() run.
     */
    public static boolean[] a_10;
    /**
     * Set at the end of b(); while true, b() returns at once.
     */
    public static boolean a_11 = false;
    public static Class a_12;
    public static SALight a_13;
    /**
     * Settings list; each Integer packs key << 8 | value, searched by b_2.
     */
    private static Vector a_14;
    /**
     * Stack of int codes: b_3 pushes, c pops the most recent.
     */
    private static Vector b;
    private static int J;
    private static String b_2;
    private static String c_2;
    private static boolean p;
    private static int K;
    public static int b_3;
    private static int L;
    public static boolean[] b_4;
    public static D a_16;
    private static Displayable a_18;
    private static List a_19;
    /**
     * One Integer per entry of the current list, holding the 14-bit code that commandAction passes
     * on when that entry is selected.
     */
    private static Vector c_3;
    private static Form a_20;
    /**
     * Number of upcoming pauseApp calls to ignore; each ignored call decrements it.
     */
    public static byte b_5 = 0;
    public static int d = 0;
    public static int i = 0;
    public static int k = 0;
    public static int l = 0;
    public static int n = 0;
    public static int o = 0;
    public static int s = 0;
    public static boolean k_2 = true;
    public static int A = 0;
    public static boolean n_2 = false;
    public static int I = 0;
    /**
     * Guards a_5 so c_3 runs on the first call only.
     */
    private boolean s_3;

    // Stores the flags (inverted, one byte each) in the record store "BO<index>".
    private static void a(boolean[] flags, int index) {
        byte[] bytes = new byte[flags.length];
        for (int pos = 0; pos < flags.length; pos++) {
            // A true flag is stored as 0 and false as 1, so {true, false} becomes {0, 1}.
            bytes[pos] = (byte) (flags[pos] ? 0 : 1);
        }
        RecordStore store = null;
        try {
            // The store name carries the index, so index 2 opens or creates "BO2".
            store = RecordStore.openRecordStore(new StringBuffer().append("BO").append(index).toString(), true);
            // A new store has no records; adding one (holding the first byte) gives setRecord an
            // existing record to overwrite.
            while (store.getNumRecords() < 1) {
                store.addRecord(bytes, 0, 1);
            }
            // The record id written equals index and the whole array replaces it; any RecordStore
            // exception ends in the catch, which closes a store that opened, so a failed save is
            // silent.
            store.setRecord(index, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception e) {
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception e2) {}
            }
        }
    }

    // Wraps the text into lines no wider than maxWidth, preferring to break at punctuation or spaces.
    public static String[] a(String text, Font font, int maxWidth) {
        // totalWidth only rejects text whose characters add up to zero width.
        int totalWidth = a(text, font);
        // Wrapping is tried only when every single character fits in maxWidth; otherwise the
        // one-entry array {" "} is returned.
        if (maxWidth >= b(text, font) && totalWidth != 0) {
            // A line may break after any of these; for a newline the candidate break moves past
            // it.
            char[] breakChars = {'\n', ' ', ',', '?', '-', ':', ';', '/', '.', '\"', '!'};
            // Lines collect here, each ended by '\n', and are split into the array at the end;
            // lineCount counts the '\n' appended.
            String result = "";
            int lineWidth = 0;
            // breakPos is the latest break character that still fit on the line (-1 if none),
            // wordWidth the width since it, overflowPos a break character met after the line
            // overflowed, lastFit the last position that still fit.
            int breakPos = -1;
            int lineStart = 0;
            int lineCount = 0;
            int wordWidth = 0;
            int overflowPos = -1;
            int lastFit = 0;
            for (int pos = 0; pos < text.length(); pos++) {
                char charAt = text.charAt(pos);
                // An explicit newline ends the line unless it is the final character; the newline
                // itself is dropped from the output.
                if (charAt == '\n' && pos != text.length() - 1 && lineWidth <= maxWidth) {
                    String line = new StringBuffer().append(result).append(text.substring(lineStart, pos)).toString();
                    result = new StringBuffer().append(line).append("\n").toString();
                    lineCount++;
                    lineStart = pos + 1;
                    // One space right after the newline is skipped as well, so the next line does
                    // not start with it.
                    if (text.charAt(pos + 1) == ' ' && pos + 1 != text.length() - 1) {
                        pos += 2;
                        lineStart = pos;
                    }
                    breakPos = -1;
                    // The new line's width restarts with the character now at pos; the loop
                    // increment then moves past it.
                    lineWidth = font.charWidth(text.charAt(pos));
                    if (lineWidth <= maxWidth && overflowPos == -1) {
                        lastFit = pos;
                    }
                } else {
                    lineWidth += font.charWidth(charAt);
                    if (overflowPos == -1) {
                        wordWidth += font.charWidth(charAt);
                    }
                    if (lineWidth <= maxWidth && overflowPos == -1) {
                        lastFit = pos;
                    }
                    // On the final character a too-wide line must wrap now, since no later
                    // character could trigger it.
                    if (lineWidth > maxWidth && pos == text.length() - 1) {
                        overflowPos = pos;
                    }
                    // A wrap happens when the line exceeds twice maxWidth, when it is too wide
                    // with no break candidate, or once a break character was seen after
                    // overflowing, so a line can run past maxWidth for a few characters before it
                    // is cut.
                    if (lineWidth > maxWidth << 1 || (lineWidth > maxWidth && breakPos == -1) || overflowPos != -1) {
                        String line;
                        if (breakPos != -1) {
                            // A break candidate at the very line start leaves nothing to break
                            // after, so the line is cut after lastFit.
                            if (lineStart == breakPos) {
                                lastFit++;
                                line = new StringBuffer().append(result).append(text.substring(lineStart, lastFit)).toString();
                                lineStart = lastFit;
                                pos = lastFit;
                            } else if (breakPos < lineStart) {
                                line = new StringBuffer().append(result).append(text.substring(breakPos, lineStart)).toString();
                                breakPos++;
                            } else {
                                // A space at the overflow point does not count toward the word's
                                // width.
                                if (overflowPos != -1 && text.charAt(overflowPos) == ' ' && wordWidth - font.charWidth(' ') <= maxWidth) {
                                    wordWidth -= font.charWidth(' ');
                                }
                                // A fitting word breaks just after the break character, a longer
                                // one is cut at lastFit. Example with every char 6 wide, maxWidth
                                // 30 and text "ab cd ef": the space at 5 overflows (36) and sets
                                // overflowPos, at 'e' wordWidth 18 - 6 = 12 fits, so the line is
                                // "ab " and "cd ef" follows.
                                if (wordWidth <= maxWidth) {
                                    breakPos++;
                                    line = new StringBuffer().append(result).append(text.substring(lineStart, breakPos)).toString();
                                    lineStart = breakPos;
                                    pos = breakPos;
                                } else {
                                    lastFit++;
                                    line = new StringBuffer().append(result).append(text.substring(lineStart, lastFit)).toString();
                                    lineStart = lastFit;
                                    pos = lastFit;
                                }
                            }
                            breakPos = -1;
                            overflowPos = -1;
                            lastFit = 0;
                            wordWidth = 0;
                        } else {
                            // With no break candidate, the character that caused the overflow
                            // starts the next line.
                            line = new StringBuffer().append(result).append(text.substring(lineStart, pos)).toString();
                            lineStart = pos;
                        }
                        // A space at the start of the new line is skipped unless it is the last
                        // character.
                        if (text.charAt(pos) == ' ' && pos != text.length() - 1) {
                            pos++;
                            lineStart = pos;
                        }
                        lineWidth = font.charWidth(text.charAt(pos));
                        if (lineWidth <= maxWidth && overflowPos == -1) {
                            lastFit = pos;
                        }
                        result = new StringBuffer().append(line).append("\n").toString();
                        lineCount++;
                    }
                }
                // Break candidates are recorded only before the final character; one that arrives
                // after the line overflowed becomes overflowPos and forces the wrap on the next
                // step.
                if (pos != text.length() - 1) {
                    for (int c = 0; c < breakChars.length; c++) {
                        if (text.charAt(pos) == breakChars[c]) {
                            if (lineWidth <= maxWidth) {
                                if (text.charAt(pos) == '\n') {
                                    breakPos = pos + 1;
                                } else {
                                    breakPos = pos;
                                }
                                wordWidth = 0;
                                overflowPos = -1;
                            } else if (breakPos != -1) {
                                overflowPos = pos;
                            }
                        }
                    }
                }
                // The final character always closes the last line with whatever remains after
                // lineStart.
                if (pos == text.length() - 1) {
                    String line = new StringBuffer().append(result).append(text.substring(lineStart, pos + 1)).toString();
                    lineCount++;
                    result = new StringBuffer().append(line).append("\n").toString();
                }
            }
            String[] lines = new String[lineCount];
            int lineIndex = 0;
            int start = 0;
            // Splits result at each '\n'; the index check stops extra separators from running past
            // the array.
            for (int pos = 0; pos < result.length(); pos++) {
                if (result.charAt(pos) == '\n' && lineIndex < lines.length) {
                    lines[lineIndex] = result.substring(start, pos);
                    start = pos + 1;
                    lineIndex++;
                }
            }
            return lines;
        }
        return new String[]{" "};
    }

    /**
     * Sums the width of every character; null yields 0.
     */
    public static int a(String text, Font font) {
        int width = 0;
        if (text == null) {
            return 0;
        }
        for (int pos = 0; pos < text.length(); pos++) {
            width += font.charWidth(text.charAt(pos));
        }
        return width;
    }

    /**
     * Width of the widest single character; null yields 0. The wrapper needs it to decide whether
     * any wrap can succeed.
     */
    public static int b(String text, Font font) {
        int width = 0;
        if (text == null) {
            return 0;
        }
        for (int pos = 0; pos < text.length(); pos++) {
            if (width < font.charWidth(text.charAt(pos))) {
                width = font.charWidth(text.charAt(pos));
            }
        }
        return width;
    }

    // Reads the language descriptor "/ldf": mode, default language and, for mode 3, the language table.
    public int a() {
        InputStream resourceAsStream;
        try {
            resourceAsStream = getClass().getResourceAsStream("/ldf");
        } catch (Exception e) {
            return -1;
        }
        if (resourceAsStream == null) {
            return -1;
        }
        try {
            // The first byte is read and discarded.
            resourceAsStream.read();
            a_3 = (byte) resourceAsStream.read();
            // Strings are prefixed by a one-byte length; the byte cast makes lengths 128 to 255
            // negative, so array creation throws and -1 is returned.
            byte[] bytes = new byte[(byte) resourceAsStream.read()];
            resourceAsStream.read(bytes);
            a_4 = new String(bytes);
            // Only mode 3 has a table: a count byte, then that many pairs of length-prefixed code
            // and file name.
            if (a_3 == 3) {
                byte count = (byte) resourceAsStream.read();
                a_5 = new String[count][2];
                for (int index = 0; index < count; index++) {
                    byte[] keyBytes = new byte[(byte) resourceAsStream.read()];
                    resourceAsStream.read(keyBytes);
                    a_5[index][0] = new String(keyBytes);
                    byte[] valueBytes = new byte[(byte) resourceAsStream.read()];
                    resourceAsStream.read(valueBytes);
                    a_5[index][1] = new String(valueBytes);
                }
            }
        } catch (Exception e) {
            return -1;
        }
        try {
            resourceAsStream.close();
        } catch (Exception e) {
            return -1;
        }
        System.gc();
        // Returns 0 on success; a missing resource or any failed read or close gives -1.
        return 0;
    }

    // Loads the string table of the chosen language from "/<name>.lng".
    private int a(String langCode) {
        int result = 0;
        try {
            String fileName = null;
            switch (a_3) {
                case 0:
                    // Mode 0 has no language file; -1 is returned before any resource is opened.
                    result = -1;
                    break;
                case 1:
                    fileName = a_4;
                    break;
                case 2:
                    fileName = langCode;
                    break;
                case 3:
                    {
                        boolean searching = true;
                        // Exact, case-sensitive match on the code; an unknown code leaves fileName
                        // null, which falls back to the default below.
                        for (int index = 0; index < a_5.length && searching; index++) {
                            if (a_5[index][0].compareTo(langCode) == 0) {
                                fileName = a_5[index][1];
                                searching = false;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
            if (result == -1) {
                return result;
            }
            // Also covers modes outside 0 to 3, which leave fileName unset.
            if (fileName == null) {
                fileName = a_4;
            }
            InputStream resourceAsStream = getClass()
                    .getResourceAsStream(new StringBuffer().append("/").append(fileName).append(".").append("lng").toString());
            if (resourceAsStream == null) {
                // A missing file falls back to the default language file when that was not already
                // the one tried.
                if (fileName.compareTo(a_4) != 0) {
                    resourceAsStream = getClass()
                            .getResourceAsStream(new StringBuffer().append("/").append(a_4).append(".").append("lng")
                            .toString());
                }
                // A last attempt builds the path from fileName again.
                if (resourceAsStream == null) {
                    resourceAsStream = getClass()
                            .getResourceAsStream(new StringBuffer().append("/").append(fileName).append(".lng").toString());
                }
            }
            if (resourceAsStream == null) {
                return -1;
            }
            // The first two bytes hold the little-endian file size including themselves.
            byte[] header = new byte[2];
            resourceAsStream.read(header, 0, 2);
            // Each byte is made unsigned with (b + 256) % 256; bytes 0x10, 0x01 give 0x0110 = 272,
            // so a 270-byte body follows.
            int length = (((header[1] + 256) % 256) << 8 | (header[0] + 256) % 256) - 2;
            if (length < 0) {
                return -1;
            }
            byte[] data = new byte[length];
            resourceAsStream.read(data);
            // a_7 is replaced only after the header checks pass; earlier failures leave the
            // previous table in place.
            a_7 = data;
            try {
                resourceAsStream.close();
                return result;
            } catch (Exception e) {
            }
            return -1;
        } catch (Exception e) {
            // An exception anywhere above returns result, which is 0 for modes 1 to 3, not -1.
            return result;
        }
    }

    /**
     * A negative status, such as -1 from the loaders, ends the MIDlet via destroyApp(true); zero
     * or positive does nothing.
     */
    public void a_3(int result) {
        if (result < 0) {
            destroyApp(true);
        }
    }

    // Returns the string with the given id from the loaded language table.
    public static String a_4(int id) {
        // 1023 is 0x3ff, the largest id the 10-bit fields can hold; it gives a space without
        // touching the table, so it works even in mode 0.
        if (id == 1023) {
            return " ";
        }
        String text = null;
        if (a_3 == 0) {
            // With mode 0 no table is loaded and a fixed marker string is returned.
            return "BAADFOOD";
        }
        id++;
        // Table entry id+1, a little-endian word at byte 2*(id+1)+1, is the string's start offset
        // and entry id+2 its end, both within a_7; for id 0 the start comes from bytes 3 and 4,
        // the end from bytes 5 and 6.
        int offset = id * 2;
        if (offset >= 0 && offset < a_7.length) {
            int end = ((a_7[offset + 4] + 256) % 256) << 8 | (a_7[offset + 3] + 256) % 256;
            int start = ((a_7[offset + 2] + 256) % 256) << 8 | (a_7[offset + 1] + 256) % 256;
            byte[] bytes = new byte[end - start];
            System.arraycopy(a_7, start, bytes, 0, bytes.length);
            // The first byte tells the encoding: 0 plain bytes, 1 UTF-16LE, 2 UTF-8.
            switch (a_7[0]) {
                case 0:
                    // Every branch turns '\r' into '\n', which the wrapper treats as a forced line
                    // break.
                    text = new String(bytes, 0, bytes.length).replace('\r', '\n');
                    break;
                case 1:
                    {
                        StringBuffer buffer = new StringBuffer(bytes.length / 2);
                        // Each little-endian byte pair forms one char; an odd trailing byte is
                        // dropped.
                        for (int pos = 0; pos < bytes.length - 1; pos += 2) {
                            buffer.append((char) (((bytes[pos + 1] + 256) % 256) << 8 | (bytes[pos] + 256) % 256));
                        }
                        text = buffer.toString().replace('\r', '\n');
                        break;
                    }
                case 2:
                    {
                        // readUTF expects a 2-byte big-endian length before the data, so one is
                        // prepended; a decoding error leaves text null.
                        byte[] utf = new byte[bytes.length + 2];
                        utf[0] = (byte) (bytes.length >>> 8);
                        utf[1] = (byte) bytes.length;
                        System.arraycopy(bytes, 0, utf, 2, bytes.length);
                        try {
                            text = new DataInputStream(new ByteArrayInputStream(utf)).readUTF().replace('\r', '\n');
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    }
                default:
                    // An unknown encoding byte makes the method return null.
                    break;
            }
            return text;
        }
        // An id whose offset falls outside the table gives an empty string.
        return "";
    }

    public void a_5() {
        if (!s_3) {
            s_3 = true;
            c_3();
        }
        // This check runs on every call, not just the first: while a_6 is -1, c_2(1) is called.
        if (a_6 == -1) {
            c_2(1);
        }
    }

    public void pauseApp() {
        // While b_5 is positive the pause is only counted down; the rest runs once it reaches 0.
        if (b_5 > 0) {
            b_5--;
        } else {
            if (a_6 == 11) {
                // When b_3 is already 214, L keeps its earlier value instead of being overwritten
                // with 214.
                if (b_3 != 214) {
                    L = b_3;
                }
                b_3 = 214;
                if (b_4[1]) {
                    a_16.b(1);
                    a_16.b(2);
                    a_16.a_5 = false;
                }
            }
            k_2 = true;
        }
    }

    public void destroyApp(boolean unconditional) {
        if (Display.getDisplay(a_13) != null) {
            g.a((Displayable) null);
        }
        g.b(4);
        g.b(4);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (a_18 != a_18) {
            return;
        }
        if (command == List.SELECT_COMMAND) {
            if (a_19.getSelectedIndex() > -1) {
                // A list selection passes the code stored in c_3 for the chosen entry, with false
                // as the second argument.
                b(((Integer) c_3.elementAt(a_19.getSelectedIndex())).intValue() & 0x3fff, false);
            }
        } else {
            // Other commands pass the priority's low 14 bits; the flag is true only for
            // Command.BACK, whose type is 2.
            b(command.getPriority() & 0x3fff, command.getCommandType() == 2);
        }
    }

    // Builds the screen with the given id from the packed screen definitions in c.
    private static Displayable a_6(int screenId) {
        Displayable displayable = null;
        Item item = null;
        // c holds pairs (def, extra); every pair whose extra low 10 bits equal screenId is applied
        // in array order, so a screen's container entry must come before its commands and items,
        // as kind 3 uses displayable from an earlier entry.
        for (int index = 0; index < c.length; index += 2) {
            int def = c[index];
            int extra = c[index + 1];
            if (screenId == (extra & 0x3ff)) {
                // The low 4 bits of def select the entry kind.
                switch (def & 0xf) {
                    case 0:
                        displayable = new A(a_13, def >>> 14, extra & 0x3c00 | def >> 4 & 0x3ff);
                        displayable.setCommandListener(a_13);
                        J = def;
                        break;
                    case 1:
                        // The form title is the string id in def bits 4 to 13.
                        a_20 = new Form(a_4(def >> 4 & 0x3ff));
                        displayable = a_20;
                        displayable.setCommandListener(a_13);
                        new Vector();
                        J = def;
                        break;
                    case 2:
                        {
                            int listType;
                            // def bits 4 to 7 pick the list type: 1 gives IMPLICIT (3), 2
                            // EXCLUSIVE (1), 3 MULTIPLE (2), anything else 0.
                            switch (def >> 4 & 0xf) {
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
                            // The list title is the string id in def bits 8 to 17.
                            a_19 = new List(a_4(def >> 8 & 0x3ff), listType);
                            c_3 = new Vector();
                            displayable = a_19;
                            displayable.setCommandListener(a_13);
                            J = def;
                            break;
                        }
                    case 3:
                        {
                            int commandType;
                            // A value of 1 in extra's bits from 20 up makes a BACK command;
                            // anything else makes SCREEN.
                            switch (extra >>> 20) {
                                case 1:
                                    commandType = 2;
                                    break;
                                default:
                                    commandType = 1;
                                    break;
                            }
                            // The priority's low 14 bits take def bits 14 to 23 as bits 0 to 9 and
                            // extra bits 10 to 13; def's top byte is shifted in from bit 13, and
                            // commandAction keeps only & 0x3fff.
                            displayable.addCommand(new Command(a_4(def >> 4 & 0x3ff), commandType,
                                    def >>> 24 << 13 | extra & 0x3c00 | def >> 14 & 0x3ff));
                            break;
                        }
                    case 5:
                        {
                            Image image = null;
                            // A top byte of 255 means no image; other values index a_9, which
                            // holds null unless b() loaded that slot.
                            if (def >>> 24 != 255) {
                                image = a_9[def >>> 24];
                            }
                            // Entries go to a_20 whenever it is non-null, else to the list, where
                            // the code for commandAction is also stored; a form gets either the
                            // image or the text, not both.
                            if (a_20 != null) {
                                if (image != null) {
                                    a_20.append(image);
                                    break;
                                }
                                String text = a_4(def >> 4 & 0x3ff);
                                a_20.append(text);
                                break;
                            }
                            if (a_19 != null) {
                                a_19.append(a_4(def >> 4 & 0x3ff), image);
                                c_3.addElement(new Integer(def >> 14 & 0x3ff | extra & 0x3c00));
                            }
                            break;
                        }
                    case 6:
                        {
                            Alert alert = new Alert(a_4(def >> 4 & 0x3ff));
                            if (screenId == 8) {
                                // For screen 8 the text joins "(c) 20", the last two characters
                                // of this literal, the string id in def bits 14 to 23,
                                // a newline and the MIDlet-Version property.
                                char[] date = new String("21-03-2006").toCharArray();
                                alert.setString(new StringBuffer().append("(c) 20").append(date[8]).append(date[9])
                                        .append(" ").append(a_4(def >> 14 & 0x3ff)).append("\n")
                                        .append(a_13.getAppProperty("MIDlet-Version")).toString());
                            } else {
                                alert.setString(a_4(def >> 14 & 0x3ff));
                            }
                            // The top byte counts 50 ms steps and 0 means Alert.FOREVER (-2); def
                            // 0x14014036 gives kind 6, title id 3, text id 5 and a timeout of 20 *
                            // 50 = 1000 ms.
                            int timeout = (def >>> 24) * 50;
                            alert.setTimeout(timeout == 0 ? -2 : timeout);
                            displayable = alert;
                            break;
                        }
                    case 7:
                        {
                            Image image = null;
                            if (def >>> 24 != 255) {
                                image = a_9[def >>> 24];
                            }
                            if (a_20 != null) {
                                switch (def >> 14 & 0x3ff) {
                                    default:
                                        {
                                            // Label from def bits 4 to 13, alternate text from
                                            // extra bits 14 to 23, default layout.
                                            item = new ImageItem(a_4(def >> 4 & 0x3ff), image, 0, a_4(extra >> 14 & 0x3ff));
                                            a_20.append(item);
                                            break;
                                        }
                                }
                            }
                            break;
                        }
                    case 8:
                        if (a_20 != null) {
                            // Label from def bits 4 to 13, text from extra bits 14 to 23.
                            item = new StringItem(a_4(def >> 4 & 0x3ff), a_4(extra >> 14 & 0x3ff), 0);
                            a_20.append(item);
                        }
                        break;
                    case 9:
                        // Item commands attach to the last item made in this pass, or are skipped
                        // without one; extra type 1 gives BACK, 2 OK, anything else SCREEN.
                        if (item != null) {
                            int commandType;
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
                            item.addCommand(new Command(a_4(def >> 4 & 0x3ff), commandType,
                                    def >>> 24 << 13 | extra & 0x3c00 | def >> 14 & 0x3ff));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return displayable;
    }

    private static void i(int screenId) {
        // The Display returned here is not used; the built screen goes to g.a.
        Display.getDisplay(a_13);
        g.a(a_6(screenId));
    }

    // Settings are packed as (key << 8 | value).
    private static int b_2(int key) {
        // Linear search comparing the key bits (value >>> 8); returns the first matching index or
        // -1.
        for (int index = 0; index < a_14.size(); index++) {
            if (((Integer) a_14.elementAt(index)).intValue() >>> 8 == key) {
                return index;
            }
        }
        return -1;
    }

    private static void a_8(int key, int value) {
        // Key 3 with value 7 packs to 0x307 = 775; values must stay within 0 to 255 or they spill
        // into the key bits.
        int packed = value | key << 8;
        int index = b_2(key);
        // New keys are appended and existing ones replaced in place, so each key appears once.
        if (index == -1) {
            a_14.addElement(new Integer(packed));
        } else {
            a_14.setElementAt(new Integer(packed), index);
        }
    }

    private static int c(int key) {
        int index = b_2(key);
        if (index == -1) {
            // A missing key reads as 0, the same as a stored 0.
            return 0;
        }
        return ((Integer) a_14.elementAt(index)).intValue() & 0xff;
    }

    public static void b_3(int code) {
        b.addElement(new Integer(code));
    }

    private static int c() {
        // An empty stack makes lastElement throw NoSuchElementException.
        int intValue = ((Integer) b.lastElement()).intValue();
        // The top entry itself is removed, so duplicate codes keep their order.
        b.removeElementAt(b.size() - 1);
        return intValue;
    }

    public static void c_2(int screen) {
        l();
        // a_6 is set between l() and k(), so k() sees the new screen.
        a_6 = screen;
        k();
    }

    public static void a(int screen, String first, String second) {
        l();
        b_2 = first;
        // These strings are visible only while k() runs and are nulled afterwards.
        c_2 = second;
        a_6 = screen;
        k();
        b_2 = null;
        c_2 = null;
    }

    public static void a_9(int screen, boolean flag) {
        l();
        // Besides a_6, the flag goes to p and the screen to K.
        p = flag;
        K = screen;
        a_6 = screen;
        k();
    }

    public static void d(int code) {
        // n_2 is true only between o() and n(); L receives the previous b_3.
        n_2 = true;
        o();
        L = b_3;
        b_3 = code;
        n();
        n_2 = false;
    }

    // Frees images that are not needed and loads the needed ones; some also keep their raw PNG bytes.
    public static void b() {
        // Runs once; later calls return at once until a_11 is set back to false.
        if (a_11) {
            return;
        }
        int last = -1;
        // The first pass releases unneeded slots and records the highest needed but missing index,
        // so loading stops there.
        for (int index = 0; index < 37; index++) {
            if (!a_10[index]) {
                a_9[index] = null;
                System.gc();
            } else if (a_9[index] == null) {
                last = index;
            }
        }
        System.gc();
        if (last >= 0) {
            for (int index = 0; index <= last; index++) {
                if (a_10[index] && a_9[index] == null) {
                    try {
                        String prefix = "/";
                        // Indexes under 10 get a leading zero: 7 loads "/07.png", 23 loads
                        // "/23.png".
                        if (index < 10) {
                            prefix = new StringBuffer().append("/").append("0").toString();
                        }
                        String path = new StringBuffer().append(prefix).append(index).append(".png").toString();
                        a_9[index] = Image.createImage(path);
                        // Slots 23 to 36 also keep their PNG bytes: the stream is read once to
                        // count bytes, then reopened to fill an array of exactly that size.
                        if (index >= 23 && index <= 36) {
                            int size = 0;
                            InputStream resourceAsStream = a_12.getResourceAsStream(path);
                            while (resourceAsStream.read() >= 0) {
                                size++;
                            }
                            resourceAsStream.close();
                            InputStream resourceAsStream1 = a_12.getResourceAsStream(path);
                            a_8[index] = new byte[size];
                            resourceAsStream1.read(a_8[index], 0, size);
                            resourceAsStream1.close();
                        }
                    } catch (Exception e) {
                    }
                }
                I++;
            }
        }
        a_11 = true;
    }

    // Returns the offset of the "PLTE" chunk name in PNG data, or -1.
    public static final int a(byte[] bytes) {
        int pos = 0;
        while (pos > -1) {
            // The scan ends with -1 once pos reaches length - 4; otherwise it returns the index of
            // the 'P' in the ASCII bytes 80, 76, 84, 69.
            if (pos >= bytes.length - 4) {
                pos = -1;
                continue;
            }
            if (bytes[pos] == 80 && bytes[pos + 1] == 76 && bytes[pos + 2] == 84 && bytes[pos + 3] == 69) {
                break;
            }
            pos++;
        }
        return pos;
    }
}
