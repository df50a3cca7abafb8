import java.lang.reflect.Method;

/**
 * Starts MicroEmulator once for the whole test run, in this JVM, so the tests and the game share
 * SALight's static fields.
 */
final class Phone {
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            org.microemu.app.Headless.main(new String[0]);
            started = true;
        }
    }

    /** Calls one of SALight's private static methods. */
    static Object call(String name, Class[] types, Object... args) throws Exception {
        Method m = SALight.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
}
