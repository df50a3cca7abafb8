/*
 * Keeps an 8x8 tile board, a pool of 64 animation slots and a pool of 15 enemy slots in static
 * fields, and advances them one frame per call. Each board cell packs a tile value in its low 16
 * bits, a 4-bit counter in bits 16-19 and flags in bits 20-23. floodFill and the two finders read
 * those bits to find matching tiles, and floodFill sets bit 23 on each cell it matches.
 * spawnSprites turns those marked cells, and a few standalone effects, into slots and sets bit 20
 * on cells it has handled; updateSprites moves the slots, clears finished cells and, once nothing
 * moves, sweeps every flagged cell. spawnEnemy and advanceEnemies run the enemy pool the same way,
 * with field 4 as the timer.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {
    public static boolean[] flags;
    /**
     * The value 212 stops the cells behind type-3 sprites from being cleared at spawn when no slot
     * is free, and stops the final sweep in updateSprites.
     */
    public static int stage;
    /**
     * The signed number shown by a type-12 sprite; spawnSprites resets it to 0 once the sprite is
     * created.
     */
    public static int levelBonus = 0;
    /**
     * Copied into field 3 of the type-12 sprite as 1 or 0, then reset to false.
     */
    public static boolean comboBonus = false;
    /**
     * Sequence that findPattern compares with the board, using only the low 16 bits of each entry;
     * its length also keeps type-9 sprites out of the last cards.length slots.
     */
    public static int[] cards;
    /**
     * 1 makes findPattern scan along row r; any other value makes it scan down column col.
     */
    public static byte orientation = 0;
    /**
     * Indexed [row][col], 8 by 8; low 16 bits hold the tile value, bits 16-19 a counter, bit 20
     * means sprites were spawned for the cell, bit 23 means it is marked for clearing, and bit 22,
     * or bit 21 with a nonzero counter, keeps a cell out of every match.
     */
    public static int[][] board;
    public static byte dropColumn = 0;
    /**
     * Its sign picks the side that type-2 sprites enter from, and a value of -1 makes spawnEnemy
     * place enemies to the right of the cursor column.
     */
    public static byte currentPiece = 1;
    public static byte cursorCol = 0;
    /**
     * Counts consecutive updateSprites passes in which something still moved; spawnSprites and an
     * idle pass both reset it to 0.
     */
    public static int animTicks = 0;
    /**
     * updateSprites returns at once while this is false, so every spawn must set it; each pass
     * clears it and any slot still running sets it again.
     */
    public static boolean boardChanged = false;
    /**
     * 64 slots of at least 10 ints: [0] sprite type, [1] frame, [2] board column, [3] board row,
     * [4] x, [5] y, [6] x speed, [7] y speed, [8] y acceleration, [9] timer. Type 12 uses [1], [6]
     * and [7] for value, digit count and sign instead. A timer of 0 or less is waiting, 1 to 19 is
     * running, and 20 or more is free for reuse.
     */
    private static int[][] animTimers;
    /**
     * 15 enemy slots: [1] frame, [2] x, [3] a negative speed set at spawn, [4] state, where 0 or
     * less is waiting, 1 to 3 is active and 4 or more is free.
     */
    private static int[][] collisionMap;
    /**
     * floodFill leaves the smallest row and column of the matched group here, so both must start
     * high before it runs; spawnSprites type 12 uses them as the score sprite's position and
     * changes baseX.
     */
    public static int baseX = 0, baseY = 0;
    /**
     * Largest row and column reached by floodFill; both must start low before it runs.
     */
    public static int maxCol = 0, maxRow = 0;
    /**
     * Number of cells floodFill marked; it must be reset before a fill, and types 6 and 8 keep the
     * top cellCount slots free.
     */
    public static int cellCount = 0;

    /** 判断顶排是否全满 */
    public static boolean isTopRowFull() {
        // Any empty cell in row 0 means false; only when all 8 cells hold a value is the result
        // true.
        for (int col = 0; col < 8; col++) {
            if (board[0][col] == 0) {
                return false;
            }
        }
        return true;
    }

    /** 寻找图案起始位置 或-1 */
    final public static int findPattern(int r, int col) {
        // Searches every start j from 0 to 7 along the chosen line and returns the first j where
        // all of cards matches; with cards empty nothing can match, so the result is -1.
        int i, j;
        boolean matched = false;
        if (orientation == 1) { // Horizontal
            for (j = 0; j < 8; j++) {
                matched = false;
                for (i = 0; i < cards.length; ++i) {
                    // A pattern that would pass column or row 7 fails. With 3 cards, j = 6 fails
                    // when i reaches 2.
                    if (j + i >= 8) {
                        matched = false;
                        break;
                    }
                    // A cell matches when its low 16 bits equal the card's, bits 22 and 23 are
                    // clear, and bit 21 is clear or the counter in bits 16-19 is zero.
                    if ((board[r][j + i] & (0x0000FFFF)) ==
                        (cards[i] & (0x0000FFFF)) && 
                            (board[r][j + i] >> 22 & 1) == 0 && ((board[r][j + i] >> 21 & 1) == 0 || 
                            (board[r][j + i] >> 21 & 1) == 1 && 
                            (board[r][j + i] >> (16) & 15) == 0) &&
                            (board[r][j + i] >> 23 & 1) == 0)
                    {
                        matched = true;
                    } else {
                        matched = false;
                        // Pushing i to cards.length ends the inner loop with matched false, so
                        // this start is dropped. Example: cards {5,7} against a row whose values
                        // begin 0,5,7 fails at j = 0 and returns 1.
                        i = cards.length;
                    }
                }
                if (matched) {
                    return j;
                }
            }
        } else { // Vertical
            // Same test as the horizontal branch, but walking down column col from row j.
            for (j = 0; j < 8; j++) {
                matched = false;
                for (i = 0; i < cards.length; ++i) {
                    if (j + i >= 8) {
                        matched = false;
                        break;
                    }
                    if ((board[j + i][col] & (0x0000FFFF)) ==
                        (cards[i] & (0x0000FFFF)) && 
                            (board[j + i][col] >> 22 & 1) == 0 && ((board[j + i][col] >> 21 & 1) == 0 || 
                            (board[j + i][col] >> 21 & 1) == 1 && 
                            (board[j + i][col] >> (16) & 15) == 0) &&
                            (board[j + i][col] >> 23 & 1) == 0)
                    {
                        matched = true;
                    } else {
                        matched = false;
                        i = cards.length;
                    }
                }
                if (matched) {
                    return j;
                }
            }
        }
        return -1;
    }

    // Finds a run of three matching cells in the row that includes the given column.
    /** 寻找组起始坐标或-1 */
    final public static int findRunStart(int r, int col) {
        // Only the low 16 bits (the tile value) are compared with the neighbours.
        int data = board[r][col] & (0x0000FFFF);
        // A cell with bit 22 set never starts a run, and the result is -1.
        if ((board[r][col] >> 22 & 1) == 0)
            // extends to the right
            if (col < 6 && data == (board[r][col + 1] & (0x0000FFFF)) && data == (board[r][col + 2] & (0x0000FFFF)) && (board[r][col + 1] >> 22 & 1) == 0 && (board[r][col + 2] >> 22 & 1) == 0 && (board[r][col + 1] >> 23 & 1) == 0 && (board[r][col + 2] >> 23 & 1) == 0 &&
                ((board[r][col + 1] >> 21 & 1) == 0 || (board[r][col + 1] >> 21 & 1) == 1 && (board[r][col + 1] >> 16 & 15) == 0) && ((board[r][col + 2] >> 21 & 1) == 0 || (board[r][col + 2] >> 21 & 1) == 1 && (board[r][col + 2] >> 16 & 15) == 0))
            {
                return col;
            // extends to the left
            } else if (col > 1 && data == (board[r][col - 1] & (0x0000FFFF)) && data == (board[r][col - 2] & (0x0000FFFF)) && (board[r][col - 1] >> 22 & 1) == 0 && (board[r][col - 2] >> 22 & 1) == 0 && (board[r][col - 1] >> 23 & 1) == 0 && (board[r][col - 2] >> 23 & 1) == 0 &&
                ((board[r][col - 1] >> 21 & 1) == 0 || (board[r][col - 1] >> 21 & 1) == 1 && (board[r][col - 1] >> 16 & 15) == 0) && ((board[r][col - 2] >> 21 & 1) == 0 || (board[r][col - 2] >> 21 & 1) == 1 && (board[r][col - 2] >> 16 & 15) == 0))
            {
                return col - 2;
            // middle
            } else if (col > 0 && col < 7 && data == (board[r][col + 1] & (0x0000FFFF)) && data == (board[r][col - 1] & (0x0000FFFF)) && (board[r][col + 1] >> 22 & 1) == 0 && (board[r][col - 1] >> 22 & 1) == 0 && (board[r][col + 1] >> 23 & 1) == 0 && (board[r][col - 1] >> 23 & 1) == 0 &&
                ((board[r][col + 1] >> 21 & 1) == 0 || (board[r][col + 1] >> 21 & 1) == 1 && (board[r][col + 1] >> 16 & 15) == 0) && ((board[r][col - 1] >> 21 & 1) == 0 || (board[r][col - 1] >> 21 & 1) == 1 && (board[r][col - 1] >> 16 & 15) == 0))
            {
                return col - 1;
            }
        return -1;
    }

    // Starts sprites of the given type.
    final public static void spawnSprites(int type) {
        int i = 0, j = 0, u = 0, v = 0, spriteType = type;
        int val = 0;
        // Start value of the next sprite's timer; values <= 0 wait before moving
        int delay = 0;

        // Type 12 shows levelBonus as rising digits in the first free slot, centred on baseX,
        // baseY.
        if (spriteType == 12) { 
            for (i = 0; i < 64; ++i) {
                if (animTimers[i][9] >= 20){
                    animTimers[i][0] = 12;
                    animTimers[i][3] = (byte)(comboBonus ? 1 : 0);
                    val = levelBonus;
                    j = 0;
                    animTimers[i][7] = 1;
                    // Zero still counts as one digit, and its sign field is 0.
                    if (val == 0) {
                        j = 1;
                        animTimers[i][7] = 0;
                        animTimers[i][1] = 0;
                    } else {
                        if (val < 0) {
                            val *= -1;
                            animTimers[i][7] = -1;
                        }
                        animTimers[i][1] = val;
                        // Counts decimal digits: 305 gives 3, and -42 is stored as 42 with sign -1
                        // and gives 2.
                        while (val > 0) {
                            val /= 10;
                            ++j;
                        }
                    }
                    // Moves the start left by half the text width at 10 pixels per digit: 3 digits
                    // shift it by 10. It never goes below 10.
                    baseX -= ((j - 1) * 10) >> 1;
                    if (baseX < 10) {
                        baseX = 10;
                    }
                    animTimers[i][4] = baseX;
                    animTimers[i][5] = baseY;
                    animTimers[i][6] = j;
                    // Rise speed; updateSprites subtracts it from y each frame, for 19 frames
                    // until the timer reaches 20.
                    animTimers[i][8] = 1;
                    animTimers[i][9] = 1;
                    break;
                }
            }
            levelBonus = 0;
            comboBonus = false;
            boardChanged = true;
        } else if (spriteType == 1) {
            // Types 1, 2 and 11 only use slot 63, and nothing is started while that slot is still
            // running.
            if (animTimers[63][9] >= 20) {
                animTimers[63][0] = spriteType;
                animTimers[63][1] = 0;
                // Starts at x 226 and moves 2 pixels left per frame; updateSprites ends it once x
                // passes -18.
                animTimers[63][4] = 226;
                animTimers[63][5] = 126;
                animTimers[63][6] = -2;
                animTimers[63][7] = 0;
                animTimers[63][9] = 1;
            }
            boardChanged = true;
        } else if (spriteType == 2) {
            if (animTimers[63][9] >= 20) {
                animTimers[63][0] = spriteType;
                animTimers[63][1] = 0;
                // A negative currentPiece makes it enter at the left edge and move right;
                // otherwise it enters at 208 and moves left. [7] is the first vertical speed and
                // [8] is added to it every frame.
                animTimers[63][4] = ((currentPiece < 0) ? -18 : 208);
                animTimers[63][5] = randomRange(0, 145);
                animTimers[63][6] = (currentPiece < 0 ? 1 : -1) * randomRange(1, 5);
                animTimers[63][7] = randomRange(1, 3);
                animTimers[63][8] = randomRange(-2, 2);
                animTimers[63][9] = 1;
            }
            boardChanged = true;
        } else if (spriteType == 11) {
            if (animTimers[63][9] >= 20) {
                animTimers[63][0] = spriteType;
                animTimers[63][1] = 0;
                // x is clamped: cursorCol 5 or more gives 144, 0 or less gives 18. Otherwise, for
                // example, cursorCol 2, currentPiece 1 and dropColumn 2 give 36 + 6 - 18 = 24.
                if (cursorCol >= 5)
                {
                    animTimers[63][4] = 144;
                } else if (cursorCol <= 0) {
                    animTimers[63][4] = 18;
                } else {
                    animTimers[63][4] = 
                        cursorCol * 18 + currentPiece * dropColumn * 3 - 18;
                }
                // Starts above the board at y -14 and falls by [8] per frame; updateSprites
                // reverses it at timer 10.
                animTimers[63][5] = -14;
                animTimers[63][6] = 0;
                animTimers[63][7] = 0;
                animTimers[63][8] = randomRange(1, 9);
                animTimers[63][9] = 1;
            }
            boardChanged = true;
        } else if (spriteType == 10) {
            // Starts three burst particles around (104, 104), each in the first free slot at or
            // after i. Their timers are 0, -1 and -2, so each starts one frame after the one
            // before.
            for (i = 0; i < 64 && i - 0 < 3; ++i) {
                for (j = i; j < 64; ++j) {
                    if (animTimers[j][9] >= 20) {
                        animTimers[j][0] = spriteType;
                        animTimers[j][1] = 20 + randomRange(0, 3);
                        animTimers[j][4] = 104 + 
                            randomRange(-20, 20);
                        animTimers[j][5] = 104 + 
                            randomRange(-32, 32);
                        animTimers[j][6] = randomRange(-4, 4);
                        animTimers[j][7] = randomRange(-20, -5);
                        animTimers[j][8] = randomRange(1, 3);
                        animTimers[j][9] = delay;
                        break;
                    }
                }
                delay--;
            }
            boardChanged = true;
        } else {
            // All other types act on board cells that floodFill marked (bit 23) and that have no
            // sprites yet (bit 20 clear).
            int start = 0;
            for (i = 0; i < 8; ++i) {
                for (j = 0; j < 8; ++j) {
                    val = 0;
                    if (((board[i][j] >> 23) & 1) == 1 && 
                        ((board[i][j] >> 20) & 1) == 0)
                    {
                        switch (spriteType) {
                        case 0:
                        case 4:
                            // Types 0 and 4 use one slot per cell; start moves past the slot just
                            // used, so the next cell searches only later slots.
                            for (u = start; u < 64; ++u) {
                                if (animTimers[u][9] >= 20) {
                                    val = 1;
                                    animTimers[u][0] = spriteType;
                                    animTimers[u][1] = randomRange(0, 2);
                                    animTimers[u][2] = j;
                                    animTimers[u][3] = i;
                                    animTimers[u][4] = j * 18;
                                    animTimers[u][5] = i * 18;
                                    animTimers[u][9] = delay;
                                    start = (u + 1);
                                    // Bit 20 stops this cell from being spawned again on a later
                                    // call.
                                    board[i][j] |= 0x100000;
                                    break;
                                }
                            }
                            if (val != 0) {
                                // Each handled cell starts one frame later than the one before.
                                // With no free slot left, the cell is cleared at once.
                                delay--;
                                boardChanged = true;
                            } else {
                                board[i][j] = 0;
                            }
                            break;
                        case 9:
                            // Up to 5 particles per cell, never in the last cards.length slots; u
                            // carries the search position over to the next cell.
                            for (start = u; start < 64 - cards.length && 
                                     start - u < 5; ++start)
                            {
                                for (v = start; v < 64 - cards.length; ++v) {
                                    if (animTimers[v][9] >= 20) {
                                        animTimers[v][0] = spriteType;
                                        // The frame base comes from the low byte of the tile: a
                                        // tile value of 3 gives frames 8 to 11.
                                        animTimers[v][1] = 
                                            ((board[i][j] & 0x000000FF) - 1) * 4 + 
                                            randomRange(0, 3);
                                        animTimers[v][2] = j;
                                        animTimers[v][3] = i;
                                        animTimers[v][4] = j * 18 + 9;
                                        animTimers[v][5] = i * 18;
                                        animTimers[v][6] = randomRange(-3, 3);
                                        animTimers[v][7] = randomRange(-25, 0);
                                        animTimers[v][8] = randomRange(1, 3);
                                        animTimers[v][9] = 
                                            delay - cards.length * 1;
                                        break;
                                    }
                                }
                            }
                            delay--;
                            u = start;
                            boardChanged = true;
                            break;
                        case 3:
                            // Up to 2 particles per cell; updateSprites clears the cell when a
                            // type-3 timer reaches 2.
                            for (start = u; start < 64 && start - u < 2; ++start) {
                                for (v = start; v < 64; ++v) {
                                    if (animTimers[v][9] >= 20) {
                                        val = 1;
                                        animTimers[v][0] = spriteType;
                                        animTimers[v][1] = 
                                            ((board[i][j] & 0x000000FF) - 1) * 4 + 
                                            randomRange(0, 3);
                                        animTimers[v][2] = j;
                                        animTimers[v][3] = i;
                                        animTimers[v][4] = j * 18 + 9;
                                        animTimers[v][5] = i * 18;
                                        animTimers[v][6] = randomRange(-4, 4);
                                        animTimers[v][7] = randomRange(-20, -5);
                                        animTimers[v][8] = randomRange(1, 3);
                                        animTimers[v][9] = delay;
                                        board[i][j] |= 0x100000;
                                        break;
                                    }
                                }
                            }
                            delay--;
                            // If no slot was free, the cell is cleared here at once, except on
                            // stage 212.
                            if (val == 0 && stage != 212) {
                                board[i][j] = 0;
                            }
                            u = start;
                            boardChanged = true;
                            break;
                        case 6:
                            // Up to 2 particles per cell, kept out of the top cellCount slots and
                            // delayed by cellCount frames.
                            for (start = u; start < 64 - cellCount && 
                                     start - u < 2; start++)
                            {
                                for (v = start; v < 64 - cellCount; ++v) {
                                    if (animTimers[v][9] >= 20) {
                                        animTimers[v][0] = spriteType;
                                        animTimers[v][1] = 20 + randomRange(0, 3);
                                        // Row -1 makes updateSprites skip the board when this
                                        // sprite finishes.
                                        animTimers[v][3] = -1;
                                        animTimers[v][4] = j * 18 + 9;
                                        animTimers[v][5] = i * 18;
                                        animTimers[v][6] = randomRange(-3, 3);
                                        animTimers[v][7] = randomRange(-25, 0);
                                        animTimers[v][8] = randomRange(1, 3);
                                        animTimers[v][9] = 
                                            delay - cellCount * 1;
                                        break;
                                    }
                                }
                            }
                            delay--;
                            u = start;
                            boardChanged = true;
                            break;
                        case 8:
                            // Up to 4 particles per cell with no start delay. The cell is cleared
                            // at once instead of waiting for its sprites.
                            for (start = u; start < 64 - cellCount && start - u < 4;
                                 ++start)
                            {
                                for (v = start; v < 64 - cellCount; ++v) {
                                    if (animTimers[v][9] >= 20) {
                                        animTimers[v][0] = spriteType;
                                        animTimers[v][1] = 20 + randomRange(0, 3);
                                        animTimers[v][2] = j;
                                        animTimers[v][3] = i;
                                        animTimers[v][4] = j * 18 + 9;
                                        animTimers[v][5] = i * 18;
                                        animTimers[v][6] = randomRange(-5, 5);
                                        animTimers[v][7] = randomRange(-5, 5);
                                        animTimers[v][8] = randomRange(0, 1);
                                        animTimers[v][9] = 1;
                                        break;
                                    }
                                }
                            }
                            board[i][j] = 0;
                            u = start;
                            boardChanged = true;
                            break;
                        }
                    }
                }
            }
        }

        // Each spawn restarts the count of busy frames.
        animTicks = 0;
    }

    // Advances all active sprites by one frame.
    final public static void updateSprites() {
        int u = 0;

        // Skips the whole pass, and leaves animTicks as it is, until a spawn or the last pass sets
        // boardChanged.
        if (!boardChanged) { return; }

        boardChanged = false;
        // Animate each piece.
        for (u = 0; u < 64; ++u) {
            // Running slots advance by type; waiting slots count up toward 1, and a slot at
            // exactly 20 gets its finish step once.
            if (animTimers[u][9] > 0 && animTimers[u][9] < 20) {
                switch (animTimers[u][0]) {
                    case 0:
                        ++animTimers[u][1];
                        // Frame cycles 0, 1, 2, and the timer runs from 1 to 20, so the sprite
                        // shows for 19 frames.
                        animTimers[u][1] %= 3;
                        ++animTimers[u][9];
                        boardChanged = true;
                        break;
                    case 1:
                        ++animTimers[u][1];
                        animTimers[u][1] %= 4;
                        // Type 1 has no timer step; it ends only when x leaves the range -18 to
                        // 226.
                        animTimers[u][4] += animTimers[u][6];
                        if (animTimers[u][4] < -18 || 
                            animTimers[u][4] > 226) { 
                            animTimers[u][9] = 20; // end sprite
                        }
                        boardChanged = true;
                        break;
                    case 2:
                        ++animTimers[u][1];
                        animTimers[u][1] %= 4;
                        // Speeds y by the acceleration in [8] before moving, so the path bends.
                        // The sprite ends when it leaves the square from -18 to 226 on either
                        // axis.
                        animTimers[u][7] += animTimers[u][8];
                        animTimers[u][4] += animTimers[u][6];
                        animTimers[u][5] += animTimers[u][7];
                        if (animTimers[u][4] < -18 || 
                            animTimers[u][4] > 226 || 
                            animTimers[u][5] < -18 || 
                            animTimers[u][5] > 226) 
                        {
                            animTimers[u][9] = 20;
                        }
                        boardChanged = true;
                        break;
                    case 3:
                        ++animTimers[u][1];
                        // Keeps the frame inside its group of four: base 8 plus 3 gives 11, then
                        // 12 wraps back to 8.
                        if ((animTimers[u][1] % 4) == 0) {
                            animTimers[u][1] -= 4;
                        }
                        animTimers[u][7] += animTimers[u][8];
                        animTimers[u][4] += animTimers[u][6];
                        animTimers[u][5] += animTimers[u][7];
                        ++animTimers[u][9];
                        // Clear the square here.
                        if (animTimers[u][9] == 2) {
                            board[animTimers[u][3]][animTimers[u][2]] = 0;
                        }
                        boardChanged = true;
                        break;
                    case 4:
                        ++animTimers[u][1];
                        animTimers[u][1] %= 3;
                        ++animTimers[u][9];
                        boardChanged = true;
                        break;
                    case 6:
                    case 8:
                    case 9:
                        ++animTimers[u][1];
                        // Same motion as type 3, but these types never clear a cell while they
                        // run.
                        if ((animTimers[u][1] % 4) == 0) {
                            animTimers[u][1] -= 4;
                        }
                        animTimers[u][7] += animTimers[u][8];
                        animTimers[u][4] += animTimers[u][6];
                        animTimers[u][5] += animTimers[u][7];
                        ++animTimers[u][9];
                        boardChanged = true;
                        break;
                    case 10:
                        ++animTimers[u][1];
                        if ((animTimers[u][1] % 4) == 0) {
                            animTimers[u][1] -= 4;
                        }
                        animTimers[u][7] += animTimers[u][8];
                        animTimers[u][4] += animTimers[u][6];
                        animTimers[u][5] += animTimers[u][7];
                        ++animTimers[u][9];
                        boardChanged = true;
                        break;
                    case 11:
                        ++animTimers[u][1];
                        animTimers[u][1] %= 4;
                        animTimers[u][5] += animTimers[u][8];
                        ++animTimers[u][9];
                        // Falls by [8] per frame and ends below y 171. At timer 10, halfway
                        // through its life, its direction reverses.
                        if ((animTimers[u][5]) > 171) {
                            animTimers[u][9] = 20; // end sprite
                        }
                        if (animTimers[u][9] == 10) {
                            animTimers[u][8] *= -1;
                        }
                        boardChanged = true;
                        break;
                    case 12:
                        // Rises by [8] per frame until its timer reaches 20.
                        animTimers[u][5] -= animTimers[u][8];
                        ++animTimers[u][9];
                        boardChanged = true;
                        break;
                    }
                } else if (animTimers[u][9] <= 0) {
                    // A waiting slot keeps the pass busy: a timer of -2 waits three passes (-2,
                    // -1, 0) before it runs at 1.
                    boardChanged = true;
                    ++animTimers[u][9];
                } else if (animTimers[u][9] == 20) {
                    // The finish step clears the slot's board cell only if it is on the board and
                    // still marked, then sets 21 so the step never repeats; the slot stays free
                    // for reuse.
                    if (animTimers[u][3] >= 0 && animTimers[u][3] < 8 && 
                        animTimers[u][2] >= 0 && animTimers[u][2] < 
                        8) 
                    {
                        if (((board[animTimers[u][3]][animTimers[u][2]]
                              >> 23) & 1) == 1) {
                            board[animTimers[u][3]][animTimers[u][2]] = 0;
                        }                        
                    }
                    animTimers[u][2] = 0;
                    animTimers[u][3] = 0;
                    animTimers[u][9] = 21;
                }
            }
        // Any moving or waiting slot counts one more busy frame. Otherwise the animation is idle
        // and the counter resets.
        if (boardChanged) {
            ++animTicks;
        } else {
            animTicks = 0;

            // With nothing left moving, every cell still flagged by bit 20 or bit 23 is removed,
            // except on stage 212.
            if (stage != 212) {
                for (int col = 0; col < 8 ; col++) {
                	for (int row = 0; row < 8; row++) {			
                		if (((board[row][col] >> 20) & 1) != 0 ||
                			((board[row][col] >> 23) & 1) == 1) 
                		{
                			board[row][col] = 0;
                		}
                	}
                }
            }
        }
    }

    public static void spawnEnemy() {
        int j = 0;
        int spawnCounter = 0;
        // Each pass of the inner loop fills the first free slot at or after k, then jumps k to it,
        // so one call can fill every free slot in turn.
        for (int k = 0; k < 15 && k - 0 < 15; k++) {
            for (j = k; j < 15; j++) {
                if (collisionMap[j][4] >= 4) {
                    // Frames of 4 or more are reduced mod 2: values 4 to 8 become 0, 1, 0, 1, 0.
                    collisionMap[j][1] = randomRange(0, 8);
                    if (collisionMap[j][1] >= 4)
                        collisionMap[j][1] %= 2;
                    // With currentPiece -1 the x lies 28 to 48 pixels right of the cursor column's
                    // left edge; otherwise it lies 28 to 48 pixels left of the column's right
                    // edge. cursorCol 3 and -1 give 82 to 102.
                    if (currentPiece == -1)
                        collisionMap[j][2] = cursorCol * 18 + 30 - 2 + 
                            randomRange(0, 20);
                    else
                        collisionMap[j][2] = (cursorCol + 1) * 18 - 30 + 2 - 
                            randomRange(0, 20);
                    // An x off the board (183 or more, or -10 or less) leaves the slot free, so
                    // nothing spawns there.
                    if (collisionMap[j][2] >= 183) {
                        collisionMap[j][4] = 4;
                        } else if (collisionMap[j][2] <= -10) {
                        collisionMap[j][4] = 4;
                        } else {
                        collisionMap[j][3] = -randomRange(5, 13);
                        // Accepted enemies get states 0, -1, -2 and so on, so each one starts a
                        // tick after the one before.
                        collisionMap[j][4] = spawnCounter;
                        spawnCounter--;
                    }
                    // Setting j to 15 ends the inner search; k then moves on from the slot after
                    // the one just handled.
                    k = j;
                    j = 15;
                }
            }
        }

    }

    public static void advanceEnemies() {
        for (int u = 0; u < 15; ++u) {
            // An active enemy steps its frame and its state together and ends when either reaches
            // 4. Example: frame 1, state 0 becomes state 1, then frame 2 state 2, frame 3 state 3,
            // then frame 4 ends it.
            if (collisionMap[u][4] > 0 && collisionMap[u][4] < 4) {
                ++collisionMap[u][1];
                if (collisionMap[u][1] >= 4) {
                    collisionMap[u][4] = 4; // end
                    } else {
                    ++collisionMap[u][4];
                }
            } else if (collisionMap[u][4] <= 0) {
                // Waiting enemies count up to 1 before they become active.
                ++collisionMap[u][4];
            }
        }
    }

    /**
     * Marks the group of cells with tile value data that are joined to (y, x) through their four
     * neighbours, counting them and widening the bounds in baseX/baseY/maxCol/maxRow.
     */
    public static final void floodFill(int y, int x, int data) {
        // Off-board, empty, negative or already marked cells end this branch, and so do cells with
        // bit 20, bit 22, or bit 21 with a nonzero counter. A different value ends it too.
        if (0 <= y && y < 8 && 0 <= x && x < 8 && board[y][x] > 0 && 
            (board[y][x] >> 23 & 1) == 0 && 
            (board[y][x] >> 20 & 1) == 0 && ((board[y][x] >> 21 & 1) == 0 || 
             (board[y][x] >> 21 & 1) == 1 && ((board[y][x] >> 16) & 15) == 0)
            &&
             data == (board[y][x] & (0x0000FFFF)) && 
            (board[y][x] >> 22 & 1) == 0) {
            ++cellCount;
            if ((board[y][x] >> 22 & 1) == 0)
                board[y][x] |= 0x800000;
            if (y < baseY)
                baseY = y;
            if (y > maxRow)
                maxRow = y;
            if (x < baseX)
                baseX = x;
            if (x > maxCol)
                maxCol = x;
            // Visits up, right, left, then down. Every matching cell reachable from the start ends
            // up marked, in any visiting order.
            floodFill(y - 1, x, data);
            floodFill(y, x + 1, data);
            floodFill(y, x - 1, data);
            floodFill(y + 1, x, data);
        }
    }

}
