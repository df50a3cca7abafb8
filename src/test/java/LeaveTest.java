/*
 * Leaves a running game and checks what it returns to: the 0 key's pause, save and quit on screen
 * 12, restart after game over, hiding the canvas, the digit sequence that opens debug keys, and
 * saveGame with loadGame called directly. The @After quit needs screen 11 or 27 at the end.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Leaving a running game and coming back to it. */
public class LeaveTest {
    @After
    public void quit() throws Exception {
        Game.quit();
    }

    @Test
    public void zeroPausesEachStageAndReturnsToIt() throws Exception {
        Game.newGame(0);
        // Key 48, the 0 key, pauses at stage 214, and a second press returns to the stage that was
        // left with the score kept, for the intro, the cards and play alike.
        int[] stages = {206, 207, 208};
        for (int i = 0; i < stages.length; i++) {
            while (SALight.stage != stages[i]) {
                Game.key(53);
            }
            int score = SALight.score;
            Game.key(48);
            assertEquals(214, SALight.stage);
            Game.paint();
            Game.key(48);
            assertEquals(stages[i], SALight.stage);
            assertEquals(score, SALight.score);
        }
    }

    @Test
    public void saveAndQuitThenContinueCarriesOnFromTheSavedGame() throws Exception {
        GameTest.play(0);
        SALight.bestScoreA = 0;
        SALight.score = 250;
        SALight.board[7][2] = 0x103;
        int level = SALight.level;
        // The first question is answered No, which returns to the game. The test then waits until
        // the canvas asks for a repaint again and stops its loop once more before asking to leave
        // a second time.
        Game.canvas.keyPressed(-7);
        Phone.screen(12);
        Phone.command("No");
        Phone.waitFor("game", () -> SALight.screenId == 11 && Game.canvas.needsRepaint);
        Game.stopLoop();
        Game.canvas.keyPressed(-7);
        Phone.screen(12);
        Phone.command("Yes");
        Phone.screen(4);
        // After Yes the menu shows level -1, and the classic best of 250 is written to record 3 as
        // the bytes 250, 0, 0, 0.
        assertEquals(-1, SALight.level);
        assertEquals(250, SALight.bestScoreA);
        assertArrayEquals(new byte[] {(byte) 250, 0, 0, 0}, SALight.readRecord(3));
        Phone.select(0);
        Phone.screen(9);
        Phone.select(0);
        Phone.screen(17);
        Phone.select(0);
        Phone.waitFor("saved game", () -> SALight.screenId == 11 && SALight.stage >= 206);
        Game.stopLoop();
        assertEquals(level, SALight.level);
        assertEquals(250, SALight.score);
        assertEquals(0x103, SALight.board[7][2] & 0xffff);
    }

    @Test
    public void restartAfterGameOverPlaysTheLevelAgainFromItsStart() throws Exception {
        GameTest.play(0);
        SALight.levelScore = 7;
        SALight.movesAtStart = 3;
        SALight.score = 90;
        GameTest.fillBoard();
        Game.tick(1);
        assertEquals(213, SALight.stage);
        Game.key(53);
        Phone.screen(27);
        Phone.command("Yes");
        Phone.waitFor("level again", () -> SALight.screenId == 11 && SALight.stage >= 206);
        Game.stopLoop();
        // Yes to restart brings level 0 back from its start: score 0, multiplier 20, an empty
        // bottom-row cell, and levelScore reset to movesAtStart's 3 rather than the 7 reached.
        assertEquals(0, SALight.level);
        assertEquals(0, SALight.score);
        assertEquals(3, SALight.levelScore);
        assertEquals(20, SALight.multiplier);
        assertEquals(0, SALight.board[7][0]);
    }

    @Test
    public void hidingTheCanvasPausesTheGameUntilZero() throws Exception {
        GameTest.play(0);
        Phone.waitFor("first pause absorbed", () -> SALight.pauseDepth == 0);
        SALight.engine.playing = true;
        // hideNotify pauses the game at stage 214 and clears the engine's playing flag. startApp,
        // as the phone calls it on return, keeps the pause until 0 is pressed.
        Game.canvas.hideNotify();
        assertEquals(214, SALight.stage);
        assertFalse(SALight.engine.playing);
        org.microemu.MIDletBridge.getMIDletAccess(SALight.instance).startApp();
        assertEquals(11, SALight.screenId);
        assertEquals(214, SALight.stage);
        Game.key(48);
        assertEquals(208, SALight.stage);
    }

    private static void keys(int... codes) {
        for (int c : codes) {
            Game.key(c);
        }
    }

    @Test
    public void theKeySequenceOpensTheDebugKeys() throws Exception {
        GameTest.play(0);
        Game.key(48);
        // While paused, the digits 2, 2, 7, 2, 5, 2 open the debug menu, in which later digits
        // change the level, the tile and the score. Pressing 0 returns to play.
        keys(50, 50, 55, 50, 53, 50);
        assertTrue(SALight.debugMenu);
        Game.paint();
        keys(54, 53, 51);
        assertEquals(101, SALight.levelScore);
        assertEquals(10, SALight.level);
        keys(55);
        assertEquals(0x1000000, SALight.currentTile & 0x1000000);
        int score = SALight.score;
        keys(48);
        assertEquals(208, SALight.stage);
        assertTrue(SALight.animating);
        assertEquals(score + 20 * SALight.cards.length * 11, SALight.score);
    }

    @Test
    public void aLevelPastTheTableIsDealtAtAnyLevelScore() throws Exception {
        GameTest.play(0);
        Game.key(48);
        keys(50, 50, 55, 50, 53, 50, 51, 51, 51, 51, 51, 52, 48);
        // The ticks run on a daemon thread that join waits for at most 20 seconds, so a level that
        // is never dealt fails the asserts instead of blocking the run. Stage 212's bonus count is
        // passed with key 5.
        Thread ticks = new Thread(() -> {
            for (int i = 0; i < 2000 && SALight.stage != 207; i++) {
                if (SALight.stage == 212) {
                    Game.canvas.keyPressed(53);
                }
                SALight.updateScreen();
            }
        });
        ticks.setDaemon(true);
        ticks.start();
        ticks.join(20000);
        assertEquals(207, SALight.stage);
        assertEquals(51, SALight.level);
        assertEquals(0, SALight.levelScore);
        assertTrue(SALight.cards.length >= 3);
    }

    @Test
    public void aWrongKeyRestartsTheSequence() throws Exception {
        GameTest.play(0);
        Game.key(48);
        // The keys 2, 2, 2, 2, 7, 2, 5, 2 end with the right six digits, yet they leave the menu
        // closed, while 3 followed by those six digits opens it.
        keys(50, 50, 50, 50, 55, 50, 53, 50);
        assertFalse(SALight.debugMenu);
        keys(51, 50, 50, 55, 50, 53, 50);
        assertTrue(SALight.debugMenu);
        // Key 57, the 9 key, in the debug menu ends the game at stage 213. Pressing 5 then leads
        // to screen 27 for the @After quit.
        keys(57);
        assertEquals(213, SALight.stage);
        Game.key(53);
        Phone.screen(27);
    }

    @Test
    public void saveAndLoadRestoreEverySavedField() throws Exception {
        GameTest.play(1);
        // A cell with 0x400000 is saved and loaded back, while a cell carrying 0x800000 comes back
        // empty.
        SALight.board[7][1] = 0x105 | 0x400000;
        SALight.board[6][1] = 0x102 | 0x800000;
        SALight.extraMode = 0;
        SALight.level = 4;
        SALight.score = 1234;
        SALight.multiplier = 13;
        SALight.barColor = 0xff0000;
        SALight.levelScore = 77;
        SALight.heldTile = 9;
        SALight.heldEffect = 0x10503;
        SALight.cursorCol = 5;
        SALight.comboCount = -1;
        SALight.sweepPace = 2;
        SALight.orientation = 1;
        SALight.done[0] = true;
        int[] cards = SALight.cards.clone();
        int[] preview = SALight.boardFlags[1].clone();
        Phone.call("saveGame", new Class[] {int.class}, 2);
        SALight.level = 0;
        SALight.score = 0;
        SALight.multiplier = 20;
        SALight.barColor = 0;
        SALight.levelScore = 0;
        SALight.heldTile = 0;
        SALight.heldEffect = 0;
        SALight.cursorCol = 0;
        SALight.comboCount = 0;
        SALight.sweepPace = 0;
        SALight.orientation = 0;
        SALight.cards = new int[0];
        SALight.board[7][1] = 0;
        SALight.boardFlags[1][0] = 0;
        Phone.call("loadGame", new Class[] {int.class}, 2);
        assertEquals(4, SALight.level);
        assertEquals(1234, SALight.score);
        assertEquals(13, SALight.multiplier);
        assertEquals(0xff0000, SALight.barColor);
        assertEquals(77, SALight.levelScore);
        assertEquals(9, SALight.heldTile);
        assertEquals(0x10503, SALight.heldEffect);
        assertEquals(5, SALight.cursorCol);
        assertEquals(-1, SALight.comboCount);
        assertEquals(2, SALight.sweepPace);
        assertEquals(1, SALight.orientation);
        assertArrayEquals(cards, SALight.cards);
        assertTrue(SALight.done[0]);
        assertEquals(0x105 | 0x400000, SALight.board[7][1]);
        assertEquals(0, SALight.board[6][1]);
        assertArrayEquals(preview, SALight.boardFlags[1]);
    }
}
