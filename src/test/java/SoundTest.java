/*
 * Tests the sound option through a simulated phone: sound() sets the first choice group on the
 * options form, and started() lists which SALight.engine.players slots are in STARTED state. Each
 * test drives Game and engine calls and compares that list. quit() runs after every test, so the
 * next one starts with no game running.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class SoundTest {
    @After
    public void quit() throws Exception {
        Game.quit();
    }

    /** Chooses effects (0), music (1) or off (2) on the options screen. */
    private static void sound(int choice) throws Exception {
        Phone.start();
        Phone.screen(4);
        Phone.select(2);
        // The cast assumes screen 6 is a Form whose first item is the choice group.
        Form options = (Form) Phone.screen(6);
        ((ChoiceGroup) options.get(0)).setSelectedIndex(choice, true);
        Phone.command("Back");
        Phone.screen(4);
    }

    private static String started() {
        StringBuffer b = new StringBuffer();
        // For example, if slots 1 and 3 are started this yields "1 3"; if none are, trim leaves
        // "".
        for (int i = 0; i < SALight.engine.players.length; i++) {
            Player p = SALight.engine.players[i];
            if (p != null && p.getState() == Player.STARTED) {
                b.append(i).append(' ');
            }
        }
        return b.toString().trim();
    }

    @Test
    public void theSoundOptionDecidesWhatPlays() throws Exception {
        sound(1);
        Game.newGame(0);
        // The nextSoundId read after newGame is the track expected to be the only one playing.
        int track = SALight.engine.nextSoundId;
        assertEquals("" + track, started());
        Game.quit();
        assertEquals("", started());
        sound(0);
        GameTest.play(0);
        assertEquals("", started());
        SALight.engine.play(3);
        assertEquals("", started());
        SALight.engine.play(1);
        assertEquals("1", started());
        SALight.engine.stopAll();
        assertEquals("", started());
        Game.quit();
        sound(2);
        SALight.engine.play(1);
        // With sound off, play leaves the slot null instead of creating a stopped player.
        assertNull(SALight.engine.players[1]);
    }

    @Test
    public void musicResumesWhereItStoppedAndMovesOnAtItsEnd() throws Exception {
        sound(1);
        GameTest.play(0);
        int track = SALight.engine.nextSoundId;
        Player p = SALight.engine.players[track];
        Thread.sleep(1000);
        SALight.engine.playerUpdate(p, "stopped", null);
        long stoppedAt = SALight.engine.mediaTime;
        // Media time is in microseconds, so after sleeping one second the saved position must pass
        // half a second.
        assertTrue(stoppedAt > 500000);
        Game.tick(1);
        Player again = SALight.engine.players[track];
        assertEquals(Player.STARTED, again.getState());
        // The 50000 µs slack allows for small differences in the reported position.
        assertTrue(again.getMediaTime() > stoppedAt - 50000);
        long at = again.getMediaTime();
        SALight.engine.play(track);
        SALight.engine.playerUpdate(again, "stopped", null);
        Player third = SALight.engine.players[track];
        assertTrue(third.getMediaTime() > at - 50000);
        assertEquals(0, SALight.engine.mediaTime);
        assertTrue(SALight.engine.playing);
        // Jumping to 3.8 s lets waitFor see playing turn false at the track's end.
        third.setMediaTime(3800000);
        Phone.waitFor("end of the track", () -> !SALight.engine.playing);
        assertEquals(0, SALight.engine.mediaTime);
        Game.tick(1);
        assertEquals("" + SALight.engine.nextSoundId, started());
    }
}
