import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;

/**
 * Starts the game once for the whole test run in MicroEmulator, in this JVM, so the tests and the
 * game share SALight's static fields, and waits for the main menu.
 */
final class Phone {
    private static boolean started;
    /** The screens the game showed while it started, in order. */
    static final List<Integer> startScreens = new ArrayList<Integer>();

    static synchronized void start() throws Exception {
        if (!started) {
            String jad = new File("target/classes/META-INF/MANIFEST.MF").getPath();
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad, "SALight"});
            started = true;
            final Object[] last = {null};
            waitFor("main menu", () -> {
                if (field("currentDisplay") != last[0]) {
                    last[0] = field("currentDisplay");
                    startScreens.add(SALight.screenId);
                }
                return SALight.screenId == 4 && shown() instanceof javax.microedition.lcdui.List && shown() == last[0];
            });
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + SALight.screenId + ", stage " + SALight.stage + ")");
            }
            Thread.sleep(5);
        }
    }

    static Displayable shown() {
        return Display.getDisplay(SALight.instance).getCurrent();
    }

    /** Waits for a screen to be shown and returns what the display shows. */
    static Displayable screen(final int id) throws Exception {
        waitFor("screen " + id, () -> SALight.screenId == id && shown() != null && shown() == field("currentDisplay"));
        return shown();
    }

    /** Chooses an entry of the shown implicit list, as the phone's select key does. */
    static void select(int index) {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) shown();
        list.setSelectedIndex(index, true);
        SALight.instance.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
    }

    /** Invokes the command with this label on the shown screen, as its soft key does. */
    static void command(String label) throws Exception {
        Displayable d = shown();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector) m.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                SALight.instance.commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on screen " + SALight.screenId);
    }

    /** The text of every string of the shown form, one after another. */
    static String text() {
        Form f = (Form) shown();
        StringBuffer b = new StringBuffer(f.getTitle() + "|");
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof StringItem) {
                b.append(((StringItem) f.get(i)).getText()).append('|');
            }
        }
        return b.toString();
    }

    /** Starts the MIDlet again, as the phone's launcher does after it was closed. */
    static void restart() throws Exception {
        Method m = MIDletBridge.getMicroEmulator().getClass().getDeclaredMethod("startMidlet", Class.class, org.microemu.MIDletAccess.class);
        m.setAccessible(true);
        m.invoke(MIDletBridge.getMicroEmulator(), SALight.class, MIDletBridge.getMIDletAccess());
        waitFor("main menu", () -> SALight.screenId == 4 && shown() instanceof javax.microedition.lcdui.List);
    }

    static Object field(String name) throws Exception {
        java.lang.reflect.Field f = SALight.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Calls one of SALight's private static methods. */
    static Object call(String name, Class[] types, Object... args) throws Exception {
        Method m = SALight.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
}
