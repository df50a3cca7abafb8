import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
    /** The MIDlet shows its two splash canvases, the loading canvas and then the main menu. */
    @Test
    public void startsThroughSplashAndLoadingToMainMenu() throws Exception {
        Phone.start();
        assertEquals("[1, 2, 14, 4]", Phone.startScreens.toString());
        List menu = (List) Phone.shown();
        assertEquals(6, menu.size());
        assertEquals("Play", menu.getString(0));
        assertEquals("Exit", menu.getString(5));
        assertNotNull(SALight.images[40]);
    }
}
