/*
 * Walks the main menu from screen 4 with Phone, as a player's list choices and soft keys would. It
 * covers the Play lists and their Continue entry, best scores and their reset, options saved
 * across a restart, help pages, about, exit and the remembered selection. Stores are written and
 * deleted directly through reflection to set what the lists show.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    @Before
    public void mainMenu() throws Exception {
        Phone.start();
        Phone.screen(4);
    }

    /**
     * Title and every entry of the shown list, space separated, so that a whole list is compared
     * as one string.
     */
    private static String entries() {
        List l = (List) Phone.shown();
        StringBuffer b = new StringBuffer(l.getTitle() + ":");
        for (int i = 0; i < l.size(); i++) {
            b.append(' ').append(l.getString(i));
        }
        return b.toString();
    }

    private static void store(int id) throws Exception {
        // The three bytes only have to exist: store 2 holding them is enough for Marathon's list
        // to offer Continue.
        Phone.call("writeStore", new Class[] {byte[].class, int.class}, new byte[] {1, 2, 3}, id);
    }

    private static void deleteStore(int id) throws Exception {
        Phone.call("deleteStore", new Class[] {int.class}, id);
    }

    @Test
    public void playListsOfferContinueOnlyWithASavedGame() throws Exception {
        deleteStore(1);
        deleteStore(2);
        Phone.select(0);
        Phone.screen(9);
        assertEquals("Play: Classic Marathon", entries());
        Phone.select(0);
        Phone.screen(17);
        assertEquals("Classic: New game", entries());
        Phone.command("Back");
        Phone.screen(9);
        store(2);
        Phone.select(1);
        Phone.screen(18);
        assertEquals("Marathon: Continue New game", entries());
        // New game over a saved game asks first on screen 20. No goes back to the Play list with
        // Marathon still selected.
        Phone.select(1);
        Phone.screen(20);
        assertEquals("New game|The saved game will be lost.|", Phone.text());
        Phone.command("No");
        Phone.screen(9);
        assertEquals(1, ((List) Phone.shown()).getSelectedIndex());
        Phone.command("Back");
        deleteStore(2);
    }

    @Test
    public void bestScoresShowBothModesAndReset() throws Exception {
        SALight.bestScoreA = 120;
        SALight.bestScore = 45;
        Phone.select(1);
        Phone.screen(5);
        assertEquals("Best scores| Classic:\n  120\n\n Marathon:\n  45|", Phone.text());
        Phone.command("Reset");
        Phone.screen(10);
        // Reset, once confirmed on screen 10, sets both bests to 0 and writes four zero bytes to
        // records 3 and 4.
        Phone.command("Yes");
        Phone.screen(5);
        assertEquals("Best scores| Classic:\n  0\n\n Marathon:\n  0|", Phone.text());
        assertArrayEquals(new byte[4], SALight.readRecord(3));
        assertArrayEquals(new byte[4], SALight.readRecord(4));
        Phone.command("Back");
    }

    @Test
    public void optionsAreSavedWhenLeftAndReadAfterARestart() throws Exception {
        Phone.select(2);
        Form options = (Form) Phone.screen(6);
        ChoiceGroup sound = (ChoiceGroup) options.get(0);
        ChoiceGroup light = (ChoiceGroup) options.get(1);
        // Sound picks choice 2 and light's first choice is cleared. The option flags then read all
        // false, both after Back and after Exit and a restart, while the sound choice is read back
        // as 2.
        sound.setSelectedIndex(2, true);
        light.setSelectedIndex(0, false);
        Phone.command("Back");
        Phone.screen(4);
        assertArrayEquals(new boolean[] {false, false, false, false}, SALight.options);
        Phone.select(5);
        Phone.restart();
        assertArrayEquals(new boolean[] {false, false, false, false}, SALight.options);
        Phone.select(2);
        options = (Form) Phone.screen(6);
        assertEquals(2, ((ChoiceGroup) options.get(0)).getSelectedIndex());
        ((ChoiceGroup) options.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) options.get(1)).setSelectedIndex(0, true);
        Phone.command("Back");
        Phone.screen(4);
        // Sound choice 1 and light choice 0 show as the second and third flags, both in
        // SALight.options and as loadFlags reads them back from the store.
        assertArrayEquals(new boolean[] {false, true, true, false}, SALight.options);
        assertArrayEquals(new boolean[] {false, true, true, false},
                (boolean[]) Phone.call("loadFlags", new Class[] {int.class, int.class}, 1, 4));
    }

    @Test
    public void helpPagesComeBackToTheHelpList() throws Exception {
        Phone.select(3);
        Phone.screen(7);
        assertEquals("Help: SALight How to play Scoring Special tiles Keys", entries());
        int[] pages = {21, 22, 23, 24, 25};
        for (int i = 0; i < pages.length; i++) {
            Phone.select(i);
            Form page = (Form) Phone.screen(pages[i]);
            // Help entries 0 to 4 open screens 21 to 25. Page 24, Special tiles, is checked for
            // its 26 items with an image first, and the other pages only for some text.
            if (pages[i] == 24) {
                assertEquals(26, page.size());
                assertTrue(page.get(0) instanceof ImageItem);
                assertTrue(Phone.text().contains("Bonus time \nDoubles the time bar"));
            } else {
                assertTrue(Phone.text(), Phone.text().length() > 20);
            }
            Phone.command("Back");
            Phone.screen(7);
        }
        Phone.command("Back");
    }

    @Test
    public void aboutShowsCopyrightNameAndVersion() throws Exception {
        Phone.select(4);
        Phone.screen(8);
        assertEquals("About|(c) 2006,\nThe authors\nSALight\n1.0.0|", Phone.text());
        Phone.command("Back");
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        SALight before = SALight.instance;
        Phone.select(5);
        // MIDlet's private destroyed flag is read through reflection to see that Exit finished.
        // The restart then builds a new SALight.
        java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        Phone.waitFor("destroyed", () -> destroyed.getBoolean(before));
        Phone.restart();
        assertNotSame(before, SALight.instance);
    }

    @Test
    public void mainMenuRemembersItsSelection() throws Exception {
        Phone.select(3);
        Phone.screen(7);
        Phone.command("Back");
        Phone.screen(4);
        assertEquals(3, ((List) Phone.shown()).getSelectedIndex());
    }
}
