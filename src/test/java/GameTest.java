/*
 * Drives whole games through Game and Phone: each test starts a new game, sets board cells, score
 * or flags by hand, steps the game by ticks or keys, and checks SALight's static fields, saved
 * records and paints. A cell holds its tile in the low 16 bits, with flags such as MOVING above
 * them. Tests that reach game over end on screen 27, where the @After quit can answer No.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

public class GameTest {
    /**
     * Flag of a falling tile. Tests set it on the last cell they place, so that the next tick
     * lands that tile and scores, ends the level or ends the game from it.
     */
    static final int MOVING = 0x200000;

    @After
    public void quit() throws Exception {
        Game.quit();
    }

    /** Leaves the level intro and the cards for play, with an empty board. */
    static void play(int mode) throws Exception {
        Game.newGame(mode);
        // Key 53, the 5 key, turns the intro pages and the cards until stage 208, play.
        while (SALight.stage != 208) {
            Game.key(53);
        }
        // Emptied only after play is reached, so a test sees just the tiles it sets.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                SALight.board[y][x] = 0;
            }
        }
    }

    @Test
    public void newClassicGameBuildsLevelOneAndReachesPlay() throws Exception {
        Game.newGame(0);
        assertTrue(SALight.classicMode);
        assertEquals(206, SALight.stage);
        assertEquals(0, SALight.level);
        assertEquals(3, SALight.cards.length);
        // newGame deleted record 1 (1 + mode) first, so its presence shows that the new game saved
        // it.
        assertTrue(SALight.storeExists(1));
        assertNotNull(SALight.images[36]);
        for (int x = 0; x < 8; x++) {
            assertTrue(SALight.boardFlags[0][x] != 0 && SALight.boardFlags[1][x] != 0);
        }
        Game.paint();
        // Up to five presses page through the intro, painting each page, until the stage leaves
        // 206.
        for (int page = 0; SALight.stage == 206 && page < 5; page++) {
            Game.key(53);
            Game.paint();
        }
        assertEquals(207, SALight.stage);
        Game.key(53);
        assertEquals(208, SALight.stage);
        Game.paint();
    }

    @Test
    public void newMarathonGameGoesStraightToTheCards() throws Exception {
        Game.newGame(1);
        assertFalse(SALight.classicMode);
        assertEquals(207, SALight.stage);
        assertTrue(SALight.storeExists(2));
        Game.paint();
    }

    @Test
    public void fireDropsTheNextTileWhichFallsToTheBottom() throws Exception {
        play(0);
        int next = SALight.currentTile & 0xffff;
        Game.key(-5);
        assertEquals(1, SALight.levelScore);
        Game.tickUntil("drop", () -> SALight.sweepDir == 0);
        // Clamps cursorCol into the eight columns 0..7.
        int col = Math.max(0, Math.min(7, SALight.cursorCol));
        assertEquals(19, SALight.multiplier);
        // The dropped tile shows first in the top row with its boardFlags cell set, then falls to
        // row 7.
        assertEquals(next, SALight.board[0][col] & 0xffff);
        assertTrue(SALight.boardFlags[0][col] != 0);
        Game.tickUntil("landing", () -> SALight.board[7][col] != 0 && (SALight.board[7][col] & MOVING) == 0);
        assertEquals(next, SALight.board[7][col] & 0xffff);
        Game.tickUntil("sweep", () -> SALight.sweepDir == 1 || SALight.sweepDir == -1);
        Game.paint();
    }

    @Test
    public void threeTilesInARowClearAndScore() throws Exception {
        play(0);
        SALight.score = 0;
        SALight.board[7][0] = 0x101;
        SALight.board[7][1] = 0x101;
        SALight.board[7][2] = 0x101 | MOVING;
        Game.tick(1);
        assertEquals(12, SALight.score);
        assertTrue(SALight.done[0]);
        Game.paint();
        Game.tickUntil("clear", () -> SALight.board[7][0] == 0 && SALight.board[7][1] == 0 && SALight.board[7][2] == 0);
    }

    @Test
    public void thePatternEndsTheLevelAndTheNextOneIsBuilt() throws Exception {
        play(0);
        for (int i = 0; i < SALight.done.length; i++) {
            SALight.done[i] = true;
        }
        int n = SALight.cards.length;
        for (int i = 0; i < n; i++) {
            SALight.board[8 - n + i][4] = SALight.cards[i] & 0xffff;
        }
        SALight.board[7][4] |= MOVING;
        SALight.score = 100;
        Game.tick(1);
        assertTrue(SALight.animating);
        // Two times 20 per card: with three cards, 100 becomes 220.
        assertEquals(100 + 2 * 20 * n, SALight.score);
        Game.tickUntil("bonus count", () -> SALight.stage == 212);
        Game.paint();
        // Presses 5 on each tick of the bonus count, stage 212, until level 1's intro starts.
        Game.tickUntil("next level", () -> {
            if (SALight.stage == 212) {
                Game.canvas.keyPressed(53);
                Game.paint();
            }
            return SALight.stage != 212;
        });
        assertEquals(1, SALight.level);
        assertEquals(206, SALight.stage);
        Game.paint();
    }

    @Test
    public void aMovingTileWaitsTwoTicksBeforeEachFall() throws Exception {
        play(0);
        // 0x20000 is held beside MOVING: two ticks clear it, and the third moves the tile one row
        // down with it set again.
        SALight.board[2][3] = 0x101 | MOVING | 0x20000;
        Game.tick(2);
        assertEquals(0x101 | MOVING, SALight.board[2][3]);
        Game.tick(1);
        assertEquals(0, SALight.board[2][3]);
        assertEquals(0x101 | MOVING | 0x20000, SALight.board[3][3]);
    }

    @Test
    public void aClearIsNotDoubledWhenTheTimeBarIsNotFull() throws Exception {
        play(0);
        SALight.score = 0;
        SALight.multiplier = 19;
        SALight.board[7][5] = 0x302;
        SALight.board[7][6] = 0x302;
        SALight.board[6][6] = 0x302;
        SALight.board[7][7] = 0x302 | MOVING;
        Game.tick(1);
        // 19 * 4 / 10 is 7 in integer arithmetic, and the multiplier then rises from 19 to 20.
        assertEquals(19 * 4 / 10, SALight.score);
        assertEquals(20, SALight.multiplier);
    }

    /** Fills the board without any three alike in a row, and lands one more tile in the top row. */
    static void fillBoard() {
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Alternates 0x101 and 0x201 by the parity of x + y, so no row or column has three
                // alike.
                SALight.board[y][x] = ((x + y) % 2 == 0) ? 0x101 : 0x201;
            }
        }
        SALight.board[0][3] |= MOVING;
    }

    @Test
    public void aFullTopRowEndsTheGameAndKeepsTheBestScore() throws Exception {
        play(0);
        SALight.bestScoreA = 100;
        SALight.score = 500;
        fillBoard();
        Game.tick(1);
        assertEquals(213, SALight.stage);
        assertEquals(500, SALight.bestScoreA);
        // Four little-endian bytes: 500 is 0x1F4, so 0xF4, 1, 0, 0.
        assertArrayEquals(new byte[] {(byte) 0xf4, 1, 0, 0}, SALight.readRecord(3));
        Game.paint();
        Game.key(53);
        Phone.screen(27);
        Phone.command("No");
        Phone.screen(4);
        Phone.select(1);
        Phone.screen(5);
        assertTrue(Phone.text(), Phone.text().contains("Classic:\n  500"));
        Phone.command("Back");
    }

    @Test
    public void theBestScoreIsKeptPerMode() throws Exception {
        play(1);
        SALight.bestScoreA = 0;
        SALight.bestScore = 10;
        SALight.score = 300;
        byte[] before = SALight.readRecord(3);
        fillBoard();
        Game.tick(1);
        assertEquals(213, SALight.stage);
        assertEquals(300, SALight.bestScore);
        assertEquals(0, SALight.bestScoreA);
        // 300 is 0x12C, so record 4 holds 44, 1, 0, 0, and record 3 stays as it was.
        assertArrayEquals(new byte[] {44, 1, 0, 0}, SALight.readRecord(4));
        assertArrayEquals(before, SALight.readRecord(3));
        Game.key(53);
        Phone.screen(27);
        Phone.command("No");
        Phone.screen(4);
    }
}
