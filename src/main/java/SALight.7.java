/*
 * Holds the game's shared state in static fields and implements tile feeding, an input-sequence
 * tracker, session teardown, save/load and per-screen drawing over that state. fillCell pushes
 * tiles from a two-row preview queue in boardFlags into the top row of the 8x8 board, packing
 * colour and state into bit fields of each int. saveGame and loadGame serialise the same fields in
 * one fixed order, so the two methods must be changed together. drawScreen branches on screenId,
 * which the screen-change calls set elsewhere.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {
    protected static int screenId;
    public static boolean[] optionFlags;
    private static GameLoopCanvas session;
    private static boolean toggled;
    private static Image backgroundImage;
    private static Image backImage;
    public static byte extraMode = 0;
    public static int level = -1;
    public static int score = 0;
    public static int extraTileId = 0;
    public static int cellSize = 0;
    public static int bestMoves = 0;
    public static int gridHeight = 0;
    public static int heldTile = 0;
    public static String[] messages;
    public static byte direction = 0;
    public static int currentTile = 0;
    public static int levelScore = 0;
    public static int[] cards;
    public static boolean[] done;
    public static byte orientation = 0;
    public static int frameDelay = 20;
    public static int backgroundColor = 0x5A57FF;
    public static boolean gameOver = false;
    public static boolean animating = false;
    public static int[][] board;
    public static int[][] boardFlags;
    public static byte dropColumn = 0;
    public static byte currentPiece = 1;
    public static byte cursorCol = 0;
    public static byte pieceVariant = 0;
    public static byte combo = 0;
    public static boolean blinking = false;
    public static int cursorRow = 0;
    /**
     * Each pair is a levelScore threshold and a tile value. fillCell unlocks every row whose
     * threshold is at or below levelScore.
     */
    public static final short[][] levelTable = new short[][]{
            {0, 0}, {0, 3}, {50, 9}, {100, 6}, {150, 12}, {300, 1}, {500, 4},
            {700, 10}, {900, 7}, {1100, 13}, {1300, 2}, {2000, 5}, {2500, 11}, {3000, 8}, {4000, 14}
    };
    /**
     * String ids for item messages, indexed by an item tile's low 7 bits minus one, so those bits
     * must lie in 1..13.
     */
    public static final short[] itemIds = new short[]{
            22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34
    };
    static byte achievementMask;
    static final int[] achievementTargets;
    static byte achievementIndex;
    static boolean allAchieved;

    // ============================================================
    // Board Helpers
    // ============================================================

    public static boolean fillCell(int i) {
        // Clamps the column to 0..7, so an out-of-range column still acts on an edge column.
        if (i >= 8) {
            i = 7;
        } else if (i < 0) {
            i = 0;
        }

        // An occupied top cell places nothing. The result is true only when bit 21 is set and the
        // nibble at bits 16-19 is nonzero: bit21=1 with nibble 2 gives true, and bit21=0 gives
        // false.
        if (board[0][i] != 0) {
            return ((board[0][i] >> 21) & 0x1) != 0 && (((board[0][i] >> 21) & 0x1) != 1 ||
                    ((board[0][i] >> 16) & 0xF) != 0);
        }

        // The column advances one step like a queue. The current tile drops into the board, row 1
        // of the preview becomes current, row 0 moves to row 1, and row 0 is refilled below.
        board[0][i] = currentTile;
        currentTile = boardFlags[1][i];
        boardFlags[1][i] = boardFlags[0][i];

        // Rolls an item tile roughly once in 19 draws, and only when the level has item ids at
        // pieceTable[level][6] or lies past the end of pieceTable.
        if (randomRange(0, 100) % 19 == 0 && (level >= pieceTable.length ||
                (level < pieceTable.length && pieceTable[level][6] != 0))) {
            // The item takes the previously held tile id in its low byte, and a new id is drawn
            // for the next item. Bit 24 marks the cell as an item.
            boardFlags[0][i] &= ~0xFF;
            boardFlags[0][i] |= heldTile;

            if (level < pieceTable.length) {
                heldTile = randomRange(1, pieceTable[level][6]);
            } else {
                heldTile = randomRange(1, 13);
            }

            boardFlags[0][i] |= 0x1000000;
        } else {
            boardFlags[0][i] = 0;

            int j;
            // Counts the levelTable rows whose threshold is at or below levelScore. With
            // levelScore 120, the rows for 0, 50 and 100 pass, so j ends at 3. After the decrement
            // j is 2, the last unlocked index. This relies on levelScore being at least 0, so that
            // row 0 always passes.
            for (j = 0; j < levelTable.length && levelScore >= levelTable[j][0]; j++) {
            }

            j--;
            int k = randomRange(0, j);
            boardFlags[0][i] &= ~0xFF;
            // Splits the chosen value into two fields. The low byte gets value/3+1 and bits 8-15
            // get value%3+1. For k=2 the value is 9, giving 4 and 1.
            boardFlags[0][i] |= levelTable[k][1] / 3 + 1;
            boardFlags[0][i] &= ~0xFF00;
            boardFlags[0][i] |= (levelTable[k][1] % 3 + 1) << 8;
        }

        // Gives all four cells that just moved the same state: bit 21 set and nibble 16-19 set to
        // 2.
        board[0][i] |= 0x200000;
        board[0][i] &= ~0xF0000;
        board[0][i] |= 0x20000;
        boardFlags[0][i] |= 0x200000;
        boardFlags[0][i] &= ~0xF0000;
        boardFlags[0][i] |= 0x20000;
        boardFlags[1][i] |= 0x200000;
        boardFlags[1][i] &= ~0xF0000;
        boardFlags[1][i] |= 0x20000;
        currentTile |= 0x200000;
        currentTile &= ~0xF0000;
        currentTile |= 0x20000;

        // When an item becomes the current tile, its message is wrapped to the 208-pixel width and
        // direction is reset.
        if ((currentTile & 0x1000000) == 0x1000000) {
            messages = wrapText(getString(itemIds[(currentTile & 0x7F) - 1]), Font.getDefaultFont(), 208);
            direction = 0;
        }

        return true;
    }

    // ============================================================
    // Input Sequence Tracker
    // ============================================================

    public static void updateAchievements() {
        // Every call consumes cursorRow. A match with the next target sets that step's bit and
        // advances the index. Zero counts as no input and changes nothing. Any other value
        // restarts the sequence and is not checked against the first target.
        if (cursorRow == achievementTargets[achievementIndex]) {
            achievementMask |= 1 << achievementIndex;
            achievementIndex++;
        } else if (cursorRow != 0) {
            achievementMask = 0;
            achievementIndex = 0;
        }

        // Six consecutive matches fill mask 63, set allAchieved and re-arm the tracker.
        if (achievementMask == 63) {
            allAchieved = true;
            achievementMask = 0;
            achievementIndex = 0;
        }

        cursorRow = 0;
    }

    // ============================================================
    // Session Lifecycle
    // ============================================================

    public static void endSession() {
        switchScreen(200);

        if (session != null) {
            // Clears the loop flags before dropping the reference, so the running loop can see
            // that it must stop.
            session.needsRepaint = false;
            session.running = false;
            session = null;
        }

        // Returns the game state to its pre-game values before moving to screen 4.
        level = -1;
        score = 0;
        gridHeight = 0;
        combo = 0;
        blinking = false;
        changeScreen(4);
    }

    // ============================================================
    // Save / Load
    // ============================================================

    private static void saveGame(int index) {
        ByteArrayOutputStream buffer = null;
        DataOutputStream out = null;
        try {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);

            // The record layout is a header, the queue and tile state, the card count and entries,
            // then the 64 board ints and the 16 boardFlags ints. loadGame reads back in exactly
            // this order.
            out.writeByte(extraMode);
            out.writeInt(level);
            out.writeInt(score);
            out.writeInt(frameDelay);
            out.writeInt(backgroundColor);
            out.writeInt(levelScore);
            out.writeInt(extraTileId);
            out.writeInt(cellSize);
            out.writeInt(bestMoves);
            out.writeInt(heldTile);
            out.writeInt(gridHeight);
            out.writeInt(currentTile);
            out.writeByte(dropColumn);
            out.writeByte(currentPiece);
            out.writeByte(cursorCol);
            out.writeByte(pieceVariant);
            out.writeByte(combo);
            out.writeByte(orientation);
            // The card count is written as a single byte, so the list must stay small enough for
            // loadGame to read it back as a positive byte.
            out.writeByte(cards.length);

            for (int i = 0; i < cards.length; i++) {
                out.writeInt(cards[i]);
                out.writeByte(done[i] ? 1 : 0);
            }

            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    // cells marked with bit 23 are not persisted
                    if (((board[row][col] >> 23) & 0x1) == 1) {
                        // The marked cell is zeroed in the live board as well, not only in the
                        // saved record.
                        board[row][col] = 0;
                    }
                    out.writeInt(board[row][col]);
                }
            }

            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 8; col++) {
                    out.writeInt(boardFlags[row][col]);
                }
            }

            byte[] saveData = buffer.toByteArray();
            // A result of 2 or 1 selects which message is shown, and any other result shows
            // nothing. Exceptions are swallowed, so a failed save gives no feedback.
            int result = decodeValue(saveData, index);

            if (result == 2) {
                changeScreenWithArgs(screenId, getString(17), getString(18));
            } else if (result == 1) {
                changeScreenWithArgs(screenId, getString(17), getString(20));
            }

        } catch (Exception e) {
        } finally {
            try {
                buffer.close();
                out.close();
            } catch (Exception e) {
            }
        }
    }

    private static void loadGame(int index) {
        byte[] saveData = readStore(index);

        // readStore signals an empty slot with a one-byte array, which shows message 19 instead of
        // loading.
        if (saveData.length == 1) {
            changeScreenWithArgs(screenId, getString(17), getString(19));
        } else {
            ByteArrayInputStream buffer = null;
            DataInputStream in = null;

            try {
                buffer = new ByteArrayInputStream(saveData);
                in = new DataInputStream(buffer);

                extraMode = in.readByte();
                level = in.readInt();
                score = in.readInt();
                frameDelay = in.readInt();
                backgroundColor = in.readInt();
                levelScore = in.readInt();
                extraTileId = in.readInt();
                cellSize = in.readInt();
                bestMoves = in.readInt();

                // In extraMode 1 only the header is read. The mode is cleared along with animating
                // and gameOver, and the board and queue keep their current contents.
                if (extraMode == 1) {
                    extraMode = 0;
                    animating = false;
                    gameOver = false;
                } else {
                    heldTile = in.readInt();
                    gridHeight = in.readInt();
                    currentTile = in.readInt();
                    dropColumn = in.readByte();
                    currentPiece = in.readByte();
                    cursorCol = in.readByte();
                    pieceVariant = in.readByte();
                    combo = in.readByte();
                    orientation = in.readByte();

                    // The card and done arrays are rebuilt at the stored size. Then the board and
                    // boardFlags are overwritten in saveGame's order.
                    cards = new int[in.readByte()];
                    done = new boolean[cards.length];

                    for (int i = 0; i < cards.length; i++) {
                        cards[i] = in.readInt();
                        done[i] = in.readByte() == 1;
                    }

                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            board[row][col] = in.readInt();
                        }
                    }

                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < 8; col++) {
                            boardFlags[row][col] = in.readInt();
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    buffer.close();
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static final void drawScreen(Graphics graphics) {
        String label;

        // Screen ids without a case draw nothing.
        switch (screenId) {
            case 1:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());

                if (backgroundImage != null) {
                    // Anchor 3 is HCENTER|VCENTER, which centres the image on (104, 104) in the
                    // 208x208 area.
                    graphics.drawImage(backgroundImage, 104, 104, 3);
                }
                break;

            case 2:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());

                if (backImage != null) {
                    graphics.drawImage(backImage, 104, 104, 3);
                }
                break;

            case 4:
            case 14:
                label = getString(90);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 208, 208);
                graphics.setColor(0xffffff);
                graphics.setFont(Font.getDefaultFont());
                // Centres string 90 both horizontally and vertically on the black 208x208 fill.
                drawOutlinedText(graphics, Font.getDefaultFont(), label, 104 - Font.getDefaultFont().stringWidth(label) / 2,
                        104 - Font.getDefaultFont().getHeight() / 2 - 0, 16776539, 16750080, 16649472, 0);
                break;

            case 11:
                // Screen 11 is the play screen, and drawGameScreen does all of its drawing.
                drawGameScreen(graphics);
                break;
        }
    }
}
