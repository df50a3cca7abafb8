import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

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
            waitFor("main menu", () -> {
                if (startScreens.isEmpty() || startScreens.get(startScreens.size() - 1) != SALight.screenId) {
                    startScreens.add(SALight.screenId);
                }
                return SALight.screenId == 4 && shown() instanceof javax.microedition.lcdui.List;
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

    /** Calls one of SALight's private static methods. */
    static Object call(String name, Class[] types, Object... args) throws Exception {
        Method m = SALight.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
}
