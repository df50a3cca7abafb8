/*
 * Keeps the MIDlet's shared static state and services: screen navigation, an int-keyed screen
 * registry, Base64 coding and sound shortcuts over Settings and Audio. Startup goes from startApp
 * to run, usually on a new thread, which calls init and then release once before calling the
 * midlet's onReady. The static dispatch and connection methods forward to instance, which init may
 * replace. pushScreen and popScreen are meant to be paired. While depth is above zero, showScreen
 * and showAlert queue displayables on screenStack instead of changing the display.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.SALight;

public class AppController implements Runnable {
    public static MIDlet midlet;
    public static int appId = 663;
    public static Settings settings;
    /**
     * Maps Integer-wrapped ids to ScreenHandler objects; registering an id a second time replaces
     * the earlier handler.
     */
    private static Hashtable screenRegistry = new Hashtable();
    /**
     * Holds screens saved by pushScreen and screens queued by showScreen or showAlert while depth
     * is nonzero; popScreen restores from the top.
     */
    private static Stack screenStack = new Stack();

    public static AppController instance;
    public static boolean started;
    private static Displayable currentScreen;
    /**
     * Count of pushScreen calls not yet matched by popScreen; any nonzero value makes showScreen
     * and showAlert defer to the stack.
     */
    private static int depth;
    private static boolean dirty;

    /**
     * Base64 alphabet in standard order, filled by the static block, so index n gives the
     * character for 6-bit value n.
     */
    private static final char[] base64Chars;
    /**
     * Reverse table indexed by character code 0 to 127, holding -1 for characters outside the
     * alphabet.
     */
    private static final byte[] base64Decode;

    static {
        instance = new AppController();
        started = false;
        // The three ranges plus '+' and '/' fill exactly 26 + 26 + 10 + 2 = 64 slots.
        char[] chars = new char[64];
        int idx = 0;
        char ch;
        for (ch = 'A'; ch <= 'Z'; ch++) chars[idx++] = ch;
        for (ch = 'a'; ch <= 'z'; ch++) chars[idx++] = ch;
        for (ch = '0'; ch <= '9'; ch++) chars[idx++] = ch;
        chars[idx++] = '+';
        chars[idx++] = '/';
        base64Chars = chars;

        base64Decode = new byte[128];
        for (idx = 0; idx < base64Decode.length; idx++) base64Decode[idx] = -1;
        // For example 'a' has code 97 and sits at alphabet index 26, so base64Decode[97] becomes
        // 26.
        for (idx = 0; idx < base64Chars.length; idx++) base64Decode[base64Chars[idx]] = (byte) idx;
    }

    public static void init() {
        String profiles = System.getProperty("microedition.profiles");
        // On MIDP 2 profiles, try to use the extended controller class instead
        if (profiles != null && profiles.indexOf("2") >= 0) {
            // If the class is absent or fails to load or cast, the Throwable is swallowed and the
            // base instance stays in place.
            try {
                instance = (AppController) Class.forName("a.a").newInstance();
            } catch (Throwable t) {}
        }
        Startup.begin();
        Cache.init(10);
        Pool.init(8);
    }

    /**
     * settings must already be assigned, because playMusic reads from it.
     */
    public static void release() {
        Startup.complete();
        playMusic(3);
    }

    public static void registerScreen(int id, ScreenHandler screen) {
        // Hashtable keys must be objects, so the id is boxed; getScreen boxes it the same way, and
        // Integer equality makes the lookup match.
        screenRegistry.put(new Integer(id), screen);
    }

    public static ScreenHandler getScreen(int id) {
        return (ScreenHandler) screenRegistry.get(new Integer(id));
    }

    /**
     * With depth 0 the screen shows at once and becomes currentScreen; otherwise it waits on the
     * stack until a popScreen reaches it.
     */
    public static void showScreen(Displayable screen) {
        dirty = true;
        if (depth == 0) {
            currentScreen = screen;
            Display.getDisplay(midlet).setCurrent(screen);
        } else {
            screenStack.push(screen);
        }
    }

    /**
     * The next screen is pushed before the alert, so popScreen finds the Alert on top and pops
     * next from beneath it to call setCurrent(alert, next).
     */
    public static void showAlert(Alert alert, Displayable next) {
        dirty = true;
        if (depth == 0) {
            currentScreen = next;
            Display.getDisplay(midlet).setCurrent(alert, next);
        } else {
            screenStack.push(next);
            screenStack.push(alert);
        }
    }

    /**
     * Polls every 500 ms until no Alert is current, so an alert is never saved as the screen to
     * return to. If nothing is current, nothing is pushed, yet depth still rises.
     */
    public static void pushScreen(Displayable screen) {
        Display display = Display.getDisplay(midlet);
        Displayable active;
        while ((active = display.getCurrent()) instanceof Alert) {
            try { Thread.sleep(500L); } catch (InterruptedException e) {}
        }
        if (active != null) screenStack.push(active);
        currentScreen = screen;
        display.setCurrent(screen);
        depth++;
    }

    /**
     * With an empty stack currentScreen stays null and the display is left as it is, but depth is
     * still decremented.
     */
    public static void popScreen() {
        Display display = Display.getDisplay(midlet);
        currentScreen = null;
        if (!screenStack.empty()) {
            currentScreen = (Displayable) screenStack.pop();
            if (currentScreen instanceof Alert) {
                Alert alert = (Alert) currentScreen;
                currentScreen = (Displayable) screenStack.pop();
                display.setCurrent(alert, currentScreen);
            } else {
                display.setCurrent(currentScreen);
            }
        }
        depth--;
    }

    /**
     * Going through instance lets a replacement chosen in init override handleCanvas; the base
     * handler returns false.
     */
    public static boolean dispatchCanvas(Canvas canvas) {
        return instance.handleCanvas(canvas);
    }

    public static boolean dispatchString(String msg) {
        return instance.handleString(msg);
    }

    public static void showError(String message, Throwable throwable) {
        Alert alert = new Alert("error", message, null, AlertType.ERROR);
        // A timeout of -2 is Alert.FOREVER, so the error stays until the user dismisses it.
        alert.setTimeout(-2);
        Display.getDisplay(midlet).setCurrent(alert);
    }

    public static DataInputStream createInputStream(byte[] data, int offset, int length) {
        // The stream reads only the length bytes starting at offset, not the whole array.
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    public static StreamConnection openConnection() throws IOException {
        return instance.createConnection();
    }

    public boolean handleCanvas(Canvas canvas) {
        return false;
    }

    public boolean handleString(String msg) {
        return false;
    }

    public StreamConnection createConnection() throws IOException {
        return new DefaultConnection();
    }

    /**
     * The first call starts a thread so init runs off the caller's thread; once started is true,
     * later calls run directly and only reach onReady.
     */
    public void startApp() {
        if (started) {
            run();
        } else {
            new Thread(this).start();
        }
    }

    public void run() {
        // started is set before init, so a second entry skips init and release; midlet must be an
        // SALight for the cast below.
        if (!started) {
            started = true;
            init();
            release();
        }
        ((SALight) midlet).onReady();
    }

    /**
     * out counts the significant characters, which is ceil(length * 4 / 3), and the array is
     * rounded up to whole groups of four. For example, one byte 0x4D gives out = 2: 0x4D >> 2 = 19
     * gives 'T', and ((0x4D << 4) & 0x3F) = 16 gives 'Q'. The two remaining slots are at or past
     * out, which produces "TQ==".
     */
    public static String encodeBase64(byte[] data, int offset, int length) {
        int out = (length * 4 + 2) / 3;
        char[] encoded = new char[((length + 2) / 3) * 4];
        int outIdx = 0;
        int endIdx = length + offset;
        int i = offset;
        while (i < endIdx) {
            int b0 = data[i++] & 0xFF;
            // Missing trailing bytes read as 0 so the bit arithmetic stays uniform; their output
            // positions become '=' below.
            int b1 = (i < endIdx) ? (data[i++] & 0xFF) : 0;
            int b2 = (i < endIdx) ? (data[i++] & 0xFF) : 0;
            encoded[outIdx++] = base64Chars[b0 >> 2];
            // The low 2 bits of b0 move up to bits 5 and 4, and the high nibble of b1 fills the
            // rest.
            encoded[outIdx++] = base64Chars[((b0 << 4) & 0x3F) | (b1 >> 4)];
            encoded[outIdx] = (outIdx < out) ? base64Chars[((b1 << 2) & 0x3F) | (b2 >> 6)] : '=';
            outIdx++;
            encoded[outIdx] = (outIdx < out) ? base64Chars[b2 & 0x3F] : '=';
            outIdx++;
        }
        return new String(encoded);
    }

    /**
     * The input length must be a multiple of 4, and trailing '=' are stripped before sizing. For
     * "TQ==", len becomes 2 and the result is 2 * 3 / 4 = 1 byte: (19 << 2) | (16 >> 4) = 77 =
     * 0x4D.
     */
    public static byte[] decodeBase64(String data) {
        char[] chars = data.toCharArray();
        int len = chars.length;
        if (len % 4 != 0) {
            throw new IllegalArgumentException("slen%4!=0.");
        }
        while (len > 0 && chars[len - 1] == '=') {
            len--;
        }
        byte[] result = new byte[len * 3 / 4];
        int i = 0;
        int outIdx = 0;
        while (i < len) {
            byte s0 = base64Decode[chars[i++]];
            byte s1 = base64Decode[chars[i++]];
            // Characters cut off by padding are read as 'A', which decodes to 0.
            byte s2 = base64Decode[(i < len) ? chars[i++] : 'A'];
            byte s3 = base64Decode[(i < len) ? chars[i++] : 'A'];
            result[outIdx++] = (byte) ((s0 << 2) | (s1 >> 4));
            // These bounds checks drop the bytes that exist only because of padding.
            if (outIdx < result.length) {
                result[outIdx++] = (byte) ((s1 << 4) | (s2 >> 2));
            }
            if (outIdx < result.length) {
                result[outIdx++] = (byte) ((s2 << 6) | s3);
            }
        }
        return result;
    }

    public static void playMusic(int musicId) {
        // Reads settings.getValue(1, 200) with default 1 as the volume; playEffect does the same
        // with key 300 and default 2, and passes true where this passes false.
        int volume = (int) settings.getValue((short) 1, (short) 200, 1L, false);
        int duration = (int) settings.getValue((short) 1, (short) 201, 3000L, false);
        Audio.play(musicId, volume, false);
    }

    public static void playEffect(int effectId) {
        int volume = (int) settings.getValue((short) 1, (short) 300, 2L, false);
        int duration = (int) settings.getValue((short) 1, (short) 301, 3000L, false);
        Audio.play(effectId, volume, true);
    }
}
