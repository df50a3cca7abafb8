/*
 * Calls SALight's board rules directly on boards set by hand at the main menu: tile refills by
 * levelScore, runs of three, the cards' pattern in either orientation, and the full top row. The
 * @After sets level back to -1 and levelScore back to 0.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The board rules the play rests on, on boards set by hand. */
public class RulesTest {
    @Before
    public void emptyBoard() throws Exception {
        Phone.start();
        Phone.screen(4);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                SALight.board[y][x] = 0;
            }
        }
    }

    @After
    public void menuState() {
        SALight.level = -1;
        SALight.levelScore = 0;
    }

    /** Tiles drawn for levelScore s: the kinds of every levelTable row whose threshold s reached. */
    private static Set<Integer> refills(int levelScore) {
        SALight.level = 0;
        SALight.levelScore = levelScore;
        Set<Integer> tiles = new HashSet<Integer>();
        // Makes 400 draws into the cleared top-row cell at column 3 and reads each drawn tile from
        // boardFlags[0][3], so each unlocked kind is all but sure to appear.
        for (int i = 0; i < 400; i++) {
            SALight.board[0][3] = 0;
            SALight.fillCell(3);
            tiles.add(SALight.boardFlags[0][3] & 0xffff);
        }
        return tiles;
    }

    @Test
    public void refillDrawsFromTheRowsThatLevelScoreUnlocked() {
        Set<Integer> start = refills(0);
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(0x101, 0x102)), start);
        Set<Integer> later = refills(150);
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(0x101, 0x102, 0x103, 0x104, 0x105)), later);
    }

    @Test
    public void aRunOfThreeIsFoundFromEitherEndOrTheMiddle() {
        SALight.board[5][2] = 0x203;
        SALight.board[5][3] = 0x203;
        SALight.board[5][4] = 0x203;
        SALight.board[5][5] = 0x103;
        // The run across columns 2..4 of row 5 is found as starting at column 2 from any of its
        // cells. The 0x103 beside it differs, and 0x400000 on the middle cell breaks the run.
        assertEquals(2, SALight.findRunStart(5, 2));
        assertEquals(2, SALight.findRunStart(5, 4));
        assertEquals(2, SALight.findRunStart(5, 3));
        assertEquals(-1, SALight.findRunStart(5, 5));
        SALight.board[5][3] |= 0x400000;
        assertEquals(-1, SALight.findRunStart(5, 2));
    }

    @Test
    public void thePatternIsFoundAlongARowOrDownAColumn() {
        SALight.cards = new int[] {0x101, 0x302};
        SALight.board[6][4] = 0x101;
        SALight.board[6][5] = 0x302;
        SALight.board[3][1] = 0x101;
        SALight.board[4][1] = 0x302;
        SALight.orientation = 1;
        // With orientation 1 the pattern is searched along row 6 and starts at column 4. With
        // orientation 0 it is searched down column 1 and starts at row 3. Setting 0x800000 on one
        // of its cells hides it.
        assertEquals(4, SALight.findPattern(6, 0));
        assertEquals(-1, SALight.findPattern(3, 1));
        SALight.orientation = 0;
        assertEquals(3, SALight.findPattern(0, 1));
        assertEquals(-1, SALight.findPattern(6, 4));
        SALight.board[4][1] |= 0x800000;
        assertEquals(-1, SALight.findPattern(0, 1));
    }

    @Test
    public void theTopRowIsFullOnlyWhenEveryCellHoldsATile() {
        for (int x = 0; x < 8; x++) {
            SALight.board[0][x] = 0x101;
        }
        assertTrue(SALight.isTopRowFull());
        SALight.board[0][7] = 0;
        assertFalse(SALight.isTopRowFull());
    }
}
