/*
 * Keeps the MIDlet's global state in static fields and constant lookup tables, and wraps access to
 * MIDP record stores named "ByteStorage" plus an integer id. Each store is opened without
 * creation, used, and closed again within one method, so no open store handle outlives a call.
 * deleteStore and readStore both go through the same open-by-name pattern, and deleteStore first
 * checks storeExists so that a missing store is a quiet no-op. A static initializer fills a CRC-32
 * lookup table and resets the achievement fields when the class loads, before any static method
 * can run.
 */
import com.nokia.mid.ui.DeviceControl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Application entry class; almost all state is static, so every screen and helper shares one copy
 * of it.
 */
public class SALight extends MIDlet implements CommandListener {
   private static int[] screenDefs = {49152032, 1025, 49152064, 1026, 274, 4, -16628107, 1028, -16694363, 1028, -16677531, 1028,
         -16661723, 1028, -16646139, 1028, -16760491, 4, 26386, 9, -16497019, 1033, -16482267, 1033, 1661009987,
         1049609, 26642, 17, 147523, 1049617, 1329, 19, -16775819, 19, 1661044051, 1048595, 183091, 19, 530, 18,
         147523, 1049618, 1329, 20, -16775819, 20, 1661044051, 1048596, 265011, 20, 929, 5, 65603, 1049605, 16941283,
         1029, 225, 10, -16777163, 10, 1661078323, 10, 83283, 1049610, 1377, 6, 65603, 1049606, 12818, 7, -16433131,
         1031, -16415899, 1031, -16399563, 1031, -16383083, 1031, -16366763, 1031, 65603, 1049607, 17, 21, -16776315,
         21, 114755, 1049621, 865, 22, -16776331, 22, 114755, 1049622, 817, 23, -16776379, 23, 114755, 1049623, 849,
         25, 114755, 1049625, 1, 8, -16776955, 8, 65603, 1049608, 0, 4107, 1537, 12, -16777163, 12, 1661537075, 12,
         181587, 1049612, 1569, 27, -16775659, 27, 1661504307, 27, 574803, 1048603, 0, 4110, 273, 26, 1661009987,
         1050};
   /**
    * Language data loaded by loadLanguageFile, without its two-byte size prefix. Byte 0 is the
    * encoding, then comes the table of offsets, then the string bytes; getString reads it
    * directly.
    */
   static byte[] buffer;
   /**
    * Text mode read from the ldf resource: 0 means no texts, 1 the default language only, 2 the
    * language name used as file name, and 3 a lookup through textTable. getString and
    * loadLanguageFile branch on it.
    */
   static byte textMode = 0;
   static String defaultLang = "";
   /**
    * Rows of {language name, file name} pairs, filled only in mode 3.
    */
   static String[][] textTable = null;
   /**
    * Number of the screen being shown. The changeScreen methods set it between leaveScreen and
    * enterScreen.
    * drawGameScreen paints only when this is 11; any other value leaves the frame untouched.
    * current screen id
    */
   protected static int screenId;
   /**
    * Holds 41 slots whose inner arrays start as null; each row must be assigned before it is
    * indexed.
    * Raw PNG bytes, indexed like images; loadImages fills only entries 25 to 40, and patchImage
    * patches these arrays in place.
    * Holds 41 byte arrays, all null until assigned.
    */
   public static byte[][] dataChunks = new byte[41][];
   /**
    * Array of images used in the game.
    */
   public static Image[] images;
   /**
    * Which of the 41 numbered images should be resident; loadImages drops every image whose flag
    * is false and loads every flagged one that is missing.
    * Array of flags used in the game.
    */
   public static boolean[] imageFlags;
   public static boolean imagesLoaded = false;
   static Class appClass;
   static SALight instance;
   /**
    * Key/value entries packed as key << 8 | value, managed by setValue, getValue and
    * findValueIndex.
    */
   private static Vector values;
   /**
    * Stack of ints used by push and pop; the last element is the top.
    */
   private static Vector screenStack;
   private static int screenDesc;
   private static GameLoopCanvas session;
   private static String alertTitle;
   private static String alertText;
   private static boolean loading;
   private static int targetScreen;
   /**
    * Selects which branch of tick runs.
    * The value 212 stops the cells behind type-3 sprites from being cleared at spawn when no slot
    * is free, and stops the final sweep in updateSprites.
    * Sub-state within screen 11; only 200–204, 206–208 and 212–214 have a layout, and any other
    * value draws nothing.
    * Current stage of the game.
    */
   public static int stage;
   /**
    * Stage to return to. changeStage stores the previous stage here, and pauseApp stores the
    * interrupted stage when it pauses on screen 11.
    */
   private static int backScreen;
   /**
    * Persisted options loaded from and saved to flag record 1: entries 0 and 1 are mutually
    * exclusive sound choices, entry 2 turns the backlight on, and entry 3 is always cleared when
    * the options screen is left.
    * Index 0 gates sound effects and stopAll calls, index 1 gates the looping music tracks.
    * Index 0 gates effect sounds, and index 1 gates restarting engine.nextSoundId.
    */
   public static boolean[] options;
   public static SoundPlayer engine;
   private static ChoiceGroup optionsGroup;
   private static ChoiceGroup modeGroup;
   private static Displayable currentDisplay;
   private static List menuList;
   /**
    * Command targets kept parallel to the entries of menuList, one Integer per appended entry, so
    * a selected index maps straight to its target.
    * Command codes parallel to the entries of menuList, appended in the same order by the list
    * screens 17 and 18.
    */
   private static Vector commands;
   private static Form currentForm;
   private static Vector formItems;
   /**
    * Number of upcoming pauseApp calls to absorb. Each such call only decrements this and skips
    * the rest of the pause handling.
    * Set to 1 when a game canvas is created and to 0 on screen 4.
    */
   public static byte pauseDepth = 0;
   private static Image backgroundImage;
   private static Image backImage;
   public static Random random;
   /**
    * Set to 1 by command 36 when the level is ended during stage 212, an animation, or stage 214
    * entered from 212; otherwise 0.
    */
   public static byte extraMode = 0;
   /**
    * Starts at -1, below any valid array index, so it cannot be mistaken for a real position until
    * it is set.
    * Starts at -1 so the first pass through stage 204 raises it to level 0.
    * Starts at -1; awards are multiplied by level + 1, so level 0 gives a factor of 1.
    * level starts at -1 and is shown in stage 213 as level+1 in two digits, so level 0 reads 01
    * and level 98 reads 99; score, scoreBase and lines are drawn as digit sprites, lines with
    * colCount digits.
    * Current level of the game.
    */
   public static int level = -1;
   /**
    * Current total score.
    */
   public static int score = 0;
   public static int bestScoreA = 0;
   public static int bestScore = 0;
   /**
    * The most recent award, before any doubling is added to score.
    * The signed number shown by a type-12 sprite; spawnSprites resets it to 0 once the sprite is
    * created.
    */
   public static int levelBonus = 0;
   /**
    * True when the most recent award was doubled for a multiplier of 20 or 40.
    * Copied into field 3 of the type-12 sprite as 1 or 0, then reset to false.
    */
   public static boolean comboBonus = false;
   /**
    * The score shown during the count-up on screen 212, moved one unit per tick by lines.
    */
   public static int scoreBase = 0;
   /**
    * Amount still to be counted into scoreBase. It can be negative, in which case scoreBase
    * counts down.
    */
   public static int lines = 0;
   public static int colCount = 0;
   /**
    * A value of -1 makes the rope of a hanging piece (effect type 11) white; any other value
    * draws it black.
    * State of the top panel; -1 blanks it.
    */
   public static int panelImage = 0;
   public static int boardImage = 0;
   public static int levelPalette = 0;
   /**
    * Packs an effect type in its low 7 bits and a remaining-turn count in bits 8..15, with bits
    * 28 and up also tested for type 8.
    * Packs the held effect: type in the low 7 bits, a count in bits 8-15, bit 20, and a phase in
    * bits 28-31. Zero means no effect is held.
    * Tile shown in the side panel; bit 20 and bits 8-15 make it blink.
    */
   public static int heldEffect = 0;
   /**
    * Current tile id of the held tile.
    */
   public static int heldTile = 0;
   /**
    * Cleared 21 ticks after being shown, using messageTicks as the counter.
    */
   public static String[] messages;
   public static byte messageTicks = 0;
   /**
    * Bits 16-19 mirror the boardFlags countdown while the cursor is stopped.
    * Current tile id of the current tile dropping down.
    */
   public static int currentTile = 0;
   /**
    * Current score of the level.
    */
   public static int levelScore = 0;
   /**
    * Copied back into levelScore when command 34 restarts a level.
    */
   public static int movesAtStart = 0;
   /**
    * done runs parallel to cards, and cards.length also sets the pattern length and the match
    * award.
    * Sequence that findPattern compares with the board, using only the low 16 bits of each entry;
    * its length also keeps type-9 sprites out of the last cards.length slots.
    * Only its length is read here: it sets the pile size and, in stage 207, how far the sparkles
    * spread.
    * Cards shown in the pile on the HUD.
    */
   public static int[] cards;
   public static boolean[] done;
   /**
    * 1 checks patterns along a row; any other value checks down a column and moves the origin
    * vertically on screen 207.
    * 1 makes findPattern scan along row r; any other value makes it scan down column col.
    * 0 places the pile at (176,123) with sparkles spread vertically; any other value centres it
    * horizontally at y 190.
    * Layout of the card pile on the HUD.
    */
   public static byte orientation = 0;
   public static int originX = 0;
   public static int originY = 0;
   /**
    * Score multiplier: 40 after effect 1, halved by effect 2, negated by effect 6, lowered on
    * each drop, and reset to 20 after each run.
    * Timer value shown by the side bar (full at 20).
    */
   public static int multiplier = 20;
   /**
    * In hex this is 0x5A57FF.
    * 0xff0000 is checked before the zero floor on multiplier, so it must only be set together
    * with a negated multiplier.
    * RGB color of the timer bar.
    */
   public static int barColor = 5920767;
   /**
    * In stage 212 without flashing, enables drawing of type 3 effects.
    */
   public static boolean classicMode = false;
   public static boolean continueGame = false;
   /**
    * Together with a non-zero frame, adds string 59 below the score in stage 213.
    */
   public static boolean newBest = false;
   /**
    * True while a completed pattern is animating; it blocks run checks and input and removes
    * landing special cells.
    * Flag indicating if the board is animating or not.
    */
   public static boolean animating = false;
   /**
    * set while any board cell is moving
    */
   public static boolean anyActive = false;
   /**
    * flashing and boardFull, with countUpFrames, sequence the two phases of the score count-up on
    * screen 212.
    * In stage 212, chooses between type 10 effects with the prompt (true) and the wait text
    * (false).
    */
   public static boolean flashing = false;
   public static boolean boardFull = false;
   /**
    * frame counter of screen 212
    */
   public static int countUpFrames = 0;
   /**
    * In stage 207, hides the tray and adds six sparkles around the pile.
    */
   public static boolean pileMoving = false;
   /**
    * Stage 208 paints the pile only while this is true; most stages set it true on every paint.
    * Flag requesting a full-screen repaint.
    */
   public static boolean firstRun = true;
   /**
    * An 8x8 grid of packed ints, where 0 is an empty cell. Bits 21, 22 and 23 are flags that the
    * stage code sets, clears and tests.
    * Cells indexed [row][col], 8 by 8, with cells moving toward higher rows. Zero means empty,
    * the low 16 bits hold a colour, bits 16-19 a countdown, bit 21 moving, bits 22 and 23
    * markers, and bit 24 a special cell.
    * Indexed [row][col], 8 by 8; low 16 bits hold the tile value, bits 16-19 a counter, bit 20
    * means sprites were spawned for the cell, bit 23 means it is marked for clearing, and bit 22,
    * or bit 21 with a nonzero counter, keeps a cell out of every match.
    * Array containing various datas for every case of the board.
    */
   public static int[][] board;
   /**
    * Only rows 0 and 1 are read here, at the cursor column, to time a stopped cursor.
    * The two rows of tiles above the board.
    */
   public static int[][] boardFlags;
   /**
    * Cycles through 0..3, advancing once per stage 212 paint when not flashing.
    */
   public static int boardOffset = 0;
   /**
    * Rows have different lengths (4, 4, 4, 9 and 12), and the last two repeat values, so code
    * picking from a row must use that row's own length rather than a fixed 4.
    * Animation rows indexed by sweepDir + 1 for play, with row 4 used by screen 213.
    * Tabelle
    * Array containing the animation frame numbers of the sprite.
    */
   public static final byte[][] frameTable = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 12, 12, 12, 12, 13, 13, 13, 13},
         {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}};
   /**
    * Ticks within a sweep step; the cursor moves when it wraps to 0.
    * Step counter of the move animation.
    */
   public static byte sweepTick = 0;
   /**
    * index into a row of frameTable[]
    * Stage 213 indexes frameTable[4], which has 12 entries, so frame must stay within 0..11
    * there; whenever frame is 0, the prompts in stages 207, 212 and 213 and the notice in 213
    * are hidden.
    * Current frame number.
    */
   public static byte frame = 0;
   /**
    * -1 or 1 means sweeping in that direction, 0 means stopped for a drop, and 2 means stopped
    * after a pattern match.
    * Its sign picks the side that type-2 sprites enter from, and a value of -1 makes spawnEnemy
    * place enemies to the right of the cursor column.
    * Direction of the current move (-1, 0 or 1), or 2.
    */
   public static byte sweepDir = 1;
   /**
    * Ranges over -1..8 while sweeping and is clamped to 0..7 wherever it indexes the board.
    * Current column number. It goes from '0 to 7'.
    */
   public static byte cursorCol = 0;
   /**
    * Number of successive combo.
    */
   public static byte comboCount = 0;
   /**
    * Sweep pace: 0 steps every 6 ticks, 1 every 12, and 2 every 3.
    */
   public static byte sweepPace = 0;
   public static boolean blinking = false;
   /**
    * Index into animFrames, which maps 0..8 onto 0, 1 or 2 in groups of three.
    * Indexes animFrames, so it must stay within 0..8; values of 6 and above also add sparkles
    * in stage 206.
    */
   public static byte animStep = 0;
   /**
    * Maps an index 0 to 8 onto index / 3; for example, entry 5 holds 1 and entry 8 holds 2.
    * Maps animStep to a strip column: 0–2 give column 0, 3–5 column 1, 6–8 column 2;
    * animStep 4 therefore shifts a 44-wide strip by -44.
    */
   public static final byte[] animFrames = {0, 0, 0, 1, 1, 1, 2, 2, 2};
   /**
    * Counts consecutive updateSprites passes in which something still moved; spawnSprites and an
    * idle pass both reset it to 0.
    */
   public static int animTicks = 0;
   /**
    * updateSprites returns at once while this is false, so every spawn must set it; each pass
    * clears it and any slot still running sets it again.
    * Stage 208 draws the animTimers effects only while this is true.
    */
   public static boolean boardChanged = false;
   /**
    * 64 slots of at least 10 ints: [0] sprite type, [1] frame, [2] board column, [3] board row,
    * [4] x, [5] y, [6] x speed, [7] y speed, [8] y acceleration, [9] timer. Type 12 uses [1], [6]
    * and [7] for value, digit count and sign instead. A timer of 0 or less is waiting, 1 to 19 is
    * running, and 20 or more is free for reuse.
    * 64 effect records: slot 0 selects the kind, 1 a cell or value, 3 an extra flag, 4 and 5
    * the position, 6 a digit count, and 7 a sign; a record is drawn only while slot 9 lies
    * between 1 and 19.
    */
   private static int[][] animTimers;
   /**
    * 15 enemy slots: [1] frame, [2] x, [3] a negative speed set at spawn, [4] state, where 0 or
    * less is waiting, 1 to 3 is active and 4 or more is free.
    * The first 15 rows are drawn in stage 208 as 5×5 sparkles: slot 1 is the cell, 2 and 3
    * the position, and slot 4 must be 0..3.
    */
   private static int[][] enemies;
   /**
    * floodFill leaves the smallest row and column of the matched group here, so both must start
    * high before it runs; spawnSprites type 12 uses them as the score sprite's position and
    * changes baseX.
    * Anchor for the stage 212 counters: score digits go 16 px above baseY, and line digits 16
    * px below it starting at baseX.
    */
   public static int baseX = 0;
   public static int baseY = 0;
   /**
    * Largest row and column reached by floodFill; both must start low before it runs.
    */
   public static int maxCol = 0;
   public static int maxRow = 0;
   /**
    * Moved into lines one unit per tick before the score count-up.
    */
   public static int emptyBonus = 0;
   /**
    * Reset to zero before floodFill and multiplied into the run award.
    * Number of cells floodFill marked; it must be reset before a fill, and types 6 and 8 keep the
    * top cellCount slots free.
    */
   public static int cellCount = 0;
   public static boolean navigating = false;
   public static int pendingKey = 0;
   /**
    * Fifty rows of eight bytes each. Column 6 never decreases down the table, running from 1 to
    * 13. Column 7 is either 0 or the next number in a sequence from 1 to 22, so its non-zero
    * values appear in order.
    */
   public static final byte[][] pieceTable = {{1, 1, 1, 0, 0, 0, 0, 1}, {1, 2, 1, 0, 0, 0, 0, 2}, {2, 1, 2, 1, 0, 0, 1, 3},
         {1, 1, 2, 2, 0, 1, 2, 4}, {1, 1, 1, 1, 1, 1, 3, 5}, {2, 2, 2, 2, 2, 1, 4, 6}, {4, 4, 4, 0, 0, 0, 4, 7},
         {4, 4, 2, 0, 0, 1, 4, 0}, {1, 2, 4, 0, 0, 0, 4, 0}, {4, 4, 4, 4, 4, 0, 5, 8}, {4, 4, 2, 0, 0, 1, 6, 9},
         {1, 1, 4, 4, 0, 1, 6, 0}, {2, 2, 2, 1, 0, 0, 6, 0}, {1, 4, 1, 4, 0, 1, 6, 0}, {3, 3, 3, 3, 3, 0, 7, 10},
         {3, 4, 3, 0, 0, 0, 8, 11}, {4, 3, 4, 0, 0, 1, 8, 0}, {2, 2, 4, 4, 0, 0, 8, 0}, {4, 4, 2, 2, 0, 0, 8, 0},
         {1, 1, 3, 4, 0, 0, 8, 0}, {2, 2, 1, 1, 0, 1, 8, 0}, {4, 1, 4, 0, 0, 1, 8, 0}, {3, 2, 1, 0, 0, 0, 8, 0},
         {1, 2, 3, 0, 0, 0, 8, 0}, {2, 2, 2, 2, 2, 1, 9, 12}, {2, 2, 2, 0, 0, 1, 10, 13}, {1, 1, 2, 2, 0, 0, 10, 0},
         {2, 2, 2, 4, 0, 0, 10, 0}, {2, 2, 4, 2, 0, 1, 10, 0}, {3, 3, 3, 3, 3, 0, 11, 14},
         {5, 5, 5, 5, 5, 1, 12, 15}, {1, 1, 2, 0, 0, 0, 12, 0}, {4, 4, 5, 0, 0, 0, 12, 0}, {2, 2, 1, 1, 0, 1, 12, 0},
         {4, 4, 4, 4, 4, 1, 12, 16}, {4, 4, 4, 4, 4, 0, 13, 17}, {1, 1, 2, 2, 0, 1, 13, 0},
         {1, 5, 5, 1, 0, 0, 13, 0}, {5, 1, 1, 5, 0, 1, 13, 0}, {1, 1, 1, 1, 1, 0, 13, 18},
         {1, 1, 1, 1, 0, 1, 13, 19}, {2, 2, 1, 0, 0, 0, 13, 0}, {3, 3, 4, 0, 0, 0, 13, 0}, {5, 5, 1, 1, 0, 0, 13, 0},
         {5, 5, 5, 5, 5, 0, 13, 20}, {5, 5, 5, 5, 5, 1, 13, 0}, {5, 4, 4, 5, 5, 0, 13, 0}, {1, 5, 4, 2, 3, 1, 13, 0},
         {1, 4, 3, 5, 2, 1, 13, 21}, {5, 4, 2, 2, 4, 1, 13, 22}};
   /**
    * Rows of three shorts. The first column rises from 1 to 22 with repeats, and the third column
    * counts up by one from 105 to 176, giving 72 rows in all.
    */
   public static final short[][] enemyTable = {{1, 0, 105}, {1, 1, 106}, {1, 2, 107}, {1, 0, 108}, {1, 0, 109}, {2, 0, 110},
         {2, 1, 111}, {3, 0, 112}, {3, 0, 113}, {4, 2, 114}, {4, 2, 115}, {5, 0, 116}, {5, 0, 117}, {5, 0, 118},
         {6, 0, 119}, {6, 0, 120}, {6, 2, 121}, {6, 2, 122}, {7, 1, 123}, {7, 0, 124}, {8, 1, 125}, {8, 0, 126},
         {8, 0, 127}, {9, 0, 128}, {9, 2, 129}, {10, 2, 130}, {10, 0, 131}, {11, 1, 132}, {11, 0, 133}, {11, 7, 134},
         {11, 7, 135}, {11, 2, 136}, {11, 0, 137}, {12, 2, 138}, {12, 6, 139}, {12, 1, 140}, {12, 2, 141},
         {13, 2, 142}, {13, 1, 143}, {13, 7, 144}, {14, 1, 145}, {14, 3, 146}, {14, 1, 147}, {14, 3, 148},
         {15, 3, 149}, {15, 7, 150}, {15, 2, 151}, {15, 1, 152}, {16, 1, 153}, {16, 2, 154}, {16, 5, 155},
         {16, 5, 156}, {17, 5, 157}, {18, 1, 158}, {18, 4, 159}, {18, 1, 160}, {18, 4, 161}, {19, 4, 162},
         {19, 2, 163}, {20, 7, 164}, {20, 1, 165}, {20, 7, 166}, {21, 7, 167}, {21, 1, 168}, {21, 2, 169},
         {22, 0, 170}, {22, 1, 171}, {22, 2, 172}, {22, 0, 173}, {22, 1, 174}, {22, 2, 175}, {22, 1, 176}};
   /**
    * Fifteen pairs. The first column rises from 0 to 4000, so a linear scan can stop at the first
    * threshold above a value. The second column uses each number from 0 to 14 exactly once.
    * {levelScore threshold, tile code: type = code / 3 + 1, color = code % 3 + 1}
    * Rows are {score threshold, code} in ascending threshold order, so a linear scan finds a
    * tier. code/3+1 gives a card face in 1..5 and code%3+1 a suit in 1..3; for example {50, 9}
    * yields face 4 and suit 1.
    * Each pair is a levelScore threshold and a tile value. fillCell unlocks every row whose
    * threshold is at or below levelScore.
    */
   public static final short[][] levelTable = {{0, 0}, {0, 3}, {50, 9}, {100, 6}, {150, 12}, {300, 1}, {500, 4}, {700, 10},
         {900, 7}, {1100, 13}, {1300, 2}, {2000, 5}, {2500, 11}, {3000, 8}, {4000, 14}};
   /**
    * Thirteen consecutive ids from 22 to 34; textKeys continues the run from 35 to 47 with
    * the same count, so the two arrays can share one index.
    * Text ids of the 13 help entry titles; entry i pairs with textKeys[i] and the i-th 18-pixel
    * icon strip of images[1].
    * String ids for item messages, indexed by an item tile's low 7 bits minus one, so those bits
    * must lie in 1..13.
    */
   public static final short[] itemIds = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};
   public static final short[] textKeys = {35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
   /**
    * Stage 206 shows five consecutive entries ending at scrollPos; an empty entry draws a
    * single space instead of the shadowed text.
    */
   public static String[] helpLines;
   /**
    * Index of the last visible help line, clamped on each paint to 4..helpLines.length-1.
    */
   public static int scrollPos = 0;
   private static boolean helpFound = false;
   public static int helpTopLine = 0;
   /**
    * Row of enemyTable whose column 1 picks the preview sprite in stage 206.
    */
   private static int helpIndex = 0;
   public static int loadProgress = 0;
   // RGB gradient tables, three bytes per entry
   public static final byte[] firePalette = {0, 0, 0, 6, 0, 0, 14, 0, 0, 23, 0, 0, 34, 0, 0, 45, 0, 0, 57, 0, 0, 70, 0, 0, 85,
         0, 0, 98, 0, 0, 112, 0, 0, 126, 0, 0, -114, 0, 0, -100, 0, 0, -79, 0, 0, -59, 0, 0, -47, 0, 0, -36, 0, 0,
         -25, 0, 0, -15, 0, 0, -8, 0, 0, -1, 0, 0, -1, 20, 0, -1, 54, 0, -1, 90, 0, -1, 126, 0, -1, -104, 0, -1, -76,
         0, -1, -53, 0, -1, -35, 0, -1, -20, 0, 0, 0, 0, 11, 107, 24, -90};
   /**
    * Like every palette here, these are Java signed bytes: a value above 127 is stored negative,
    * so each one needs & 0xFF to be read as 0 to 255. For example, -1 reads as 255 and -114 as
    * 142.
    */
   public static final byte[] rustPalette = {0, 0, 0, 5, 3, 3, 14, 7, 6, 24, 12, 11, 36, 17, 16, 48, 24, 22, 56, 27, 26, 63, 29,
         29, 72, 31, 32, 78, 33, 35, 86, 34, 39, 94, 36, 42, 102, 37, 45, 110, 39, 48, 117, 41, 51, -127, 44, 57,
         -115, 48, 60, -108, 50, 63, -100, 53, 65, -94, 54, 66, -90, 55, 67, -85, 56, 68, -79, 70, 72, -69, 94, 77,
         -57, 120, 82, -45, -111, 87, -36, -92, 90, -30, -73, 92, -22, -55, 93, -16, -41, 94, -12, -29, 94, 0, 0, 0,
         81, -39, 85, 59};
   public static final byte[] goldPalette = {0, 0, 0, 8, 3, 4, 19, 8, 11, 33, 13, 18, 49, 20, 24, 65, 26, 28, 79, 31, 27, 94,
         35, 24, 113, 39, 19, -127, 44, 13, -111, 49, 7, -97, 57, 2, -82, 69, 0, -73, 81, 0, -68, 89, 0, -62, 99, 0,
         -58, 109, 0, -53, 118, 0, -49, -128, 0, -45, -117, 0, -41, -108, 0, -38, -99, 0, -34, -90, 0, -28, -77, 0,
         -23, -65, 0, -19, -52, 0, -14, -40, 0, -10, -27, 0, -7, -17, 0, -4, -8, 0, -1, -2, 0, 0, 0, 0, -102, 73,
         123, 76};
   public static final byte[] copperPalette = {0, 0, 0, 10, 7, 7, 28, 20, 20, 44, 32, 33, 54, 38, 41, 63, 44, 48, 71, 48, 53, 79,
         52, 55, 90, 57, 59, 100, 62, 60, 111, 68, 62, 121, 75, 63, -126, 83, 65, -119, 89, 67, -113, 96, 69, -107,
         103, 71, -100, 110, 74, -89, 123, 77, -80, -121, 80, -73, -112, 82, -66, -104, 84, -61, -97, 86, -56, -90,
         87, -48, -80, 89, -41, -70, 91, -35, -61, 92, -27, -49, 93, -21, -38, 93, -16, -29, 93, -12, -21, 94, -8,
         -16, 94, 0, 0, 0, -57, -112, 88, 14};
   public static final byte[] bluePalette = {0, 0, 0, 0, 0, 6, 0, 0, 13, 0, 0, 23, 0, 0, 38, 0, 0, 57, 2, 2, 73, 4, 4, 89, 8, 7,
         111, 11, 10, -125, 15, 13, -103, 19, 17, -81, 25, 23, -57, 31, 29, -38, 42, 41, -14, 54, 55, -1, 61, 63, -1,
         69, 73, -1, 78, 84, -1, 89, 97, -1, 99, 109, -1, 110, 122, -1, 120, -121, -1, -124, -106, -1, -114, -93, -1,
         -104, -81, -1, -94, -70, -1, -85, -58, -1, -77, -48, -1, -71, -40, -1, -66, -34, -1, 0, 0, 0, 109, -103,
         -29, -97};
   public static final byte[] violetPalette = {0, 0, 0, 2, 2, 4, 5, 4, 9, 8, 7, 16, 10, 9, 25, 16, 14, 37, 25, 22, 51, 32, 29, 66,
         36, 32, 78, 40, 36, 91, 43, 39, 103, 46, 43, 118, 50, 48, -122, 55, 53, -109, 61, 59, -96, 69, 68, -85, 77,
         77, -78, 83, 83, -76, 91, 91, -73, 100, 101, -70, 111, 111, -68, 122, 122, -65, -116, -117, -60, -99, -99,
         -56, -88, -88, -54, -78, -79, -52, -70, -70, -50, -60, -59, -50, -52, -49, -49, -45, -41, -49, -40, -35,
         -48, 0, 0, 0, -110, 66, 56, -101};
   public static final byte[] tealPalette = {0, 0, 0, 0, 5, 2, 0, 12, 4, 0, 20, 7, 0, 30, 10, 0, 38, 13, 0, 42, 15, 0, 45, 16,
         0, 49, 17, 0, 52, 18, 0, 58, 19, 0, 65, 23, 0, 70, 26, 0, 76, 29, 0, 83, 34, 3, 91, 40, 12, 98, 46, 22, 106,
         52, 33, 114, 60, 48, 125, 69, 62, -121, 77, 77, -111, 86, 92, -101, 95, 109, -90, 105, 125, -80, 114, -117,
         -70, 122, -103, -61, -126, -89, -52, -118, -78, -45, -111, -68, -39, -106, -61, -34, -101, 0, 0, 0, -26,
         -106, 102, 127};
   public static final byte[] olivePalette = {0, 0, 0, 5, 6, 5, 12, 16, 11, 23, 28, 21, 29, 40, 30, 32, 45, 35, 33, 49, 38, 34,
         51, 40, 35, 54, 43, 36, 56, 45, 37, 60, 48, 38, 62, 50, 39, 66, 55, 40, 70, 59, 41, 74, 63, 43, 79, 68, 47,
         85, 76, 55, 92, 83, 63, 100, 88, 79, 112, 98, 98, 127, 109, 111, -119, 116, 125, -109, 123, -116, -99, -125,
         -102, -88, -118, -89, -78, -112, -78, -70, -107, -67, -61, -101, -57, -53, -98, -48, -46, -95, -42, -40,
         -93, 0, 0, 0, -95, -7, 42, 3};
   public static final byte[] cyanPalette = {0, 0, 0, 3, 4, 5, 6, 10, 10, 10, 16, 16, 14, 24, 24, 19, 31, 32, 23, 39, 40, 28,
         48, 49, 34, 58, 59, 40, 67, 68, 45, 77, 78, 51, 86, 87, 57, 97, 98, 63, 106, 108, 72, 120, 122, 81, -122,
         -120, 86, -114, -112, 92, -106, -104, 97, -99, -97, 104, -89, -87, 113, -79, -77, 121, -69, -67, -126, -60,
         -58, -116, -50, -48, -107, -41, -39, -98, -34, -31, -90, -26, -24, -82, -19, -17, -76, -13, -11, -70, -8,
         -6, -65, -3, -1, 0, 0, 0, 48, 25, 100, 12};
   public static final byte[] steelPalette = {0, 0, 0, 7, 6, 6, 18, 18, 16, 29, 29, 27, 37, 38, 37, 41, 43, 45, 45, 49, 53, 49,
         56, 62, 53, 63, 72, 59, 70, 82, 64, 79, 91, 71, 86, 99, 78, 95, 108, 85, 102, 115, 92, 110, 121, 99, 118,
         -128, 107, 127, -121, 115, -122, -116, 122, -114, -110, -128, -108, -105, -114, -93, -95, -100, -81, -85,
         -91, -72, -79, -82, -63, -73, -73, -54, -68, -64, -46, -64, -56, -38, -60, -49, -30, -57, -43, -23, -54,
         -39, -18, -51, -34, -13, -48, 0, 0, 0, -72, -90, -61, -105};
   /**
    * Uses long entries so that the unsigned 32-bit CRC values stay positive.
    * CRC32
    */
   private static long[] crcTable = new long[256];
   private static Form helpForm;
   /**
    * Both debug state bytes are reset to 0 whenever stage 214 is entered.
    */
   static byte debugKeyMask;
   /**
    * Declared final without an initializer, so it must be assigned exactly once in the static
    * block; a second assignment would not compile.
    */
   static final int[] debugKeys;
   static byte debugKeyIndex;
   /**
    * Flag showing the extra section of the HUD.
    */
   static boolean debugMenu;

   // CRC table and achievement state
   static {
      // Builds the standard reflected CRC-32 table for polynomial 0xEDB88320, with one entry for
      // each possible byte value.
      for (int i = 0; i < 256; i++) {
         long crc = i;
         // Eight rounds, one per bit of the byte. Each round shifts right and XORs in the
         // polynomial when the bit shifted out was 1. Trace for i = 128: the first seven rounds
         // only shift, leaving 1, and the eighth round gives 0 ^ 0xEDB88320, so crcTable[128] is
         // 0xEDB88320. For i = 0 no bit is ever set, so entry 0 stays 0.
         for (int j = 8; j > 0; j--) {
            if ((crc & 1) != 0) {
               crc = (crc >> 1) ^ 0xEDB88320L;
            } else {
               crc >>= 1;
            }
         }
         crcTable[i] = crc;
      }
      // Resets the achievement state at class load, so the values are in place before any code
      // reads them.
      debugKeyMask = 0;
      debugKeys = new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM7, Canvas.KEY_NUM2,
            Canvas.KEY_NUM5, Canvas.KEY_NUM2};
      debugKeyIndex = 0;
      debugMenu = false;
   }

   /**
    * Returns true only when a store for this id can be opened without being created; an exception
    * during open, such as the store not existing, means false.
    */
   public static boolean storeExists(int id) {
      RecordStore rs;
      try {
         // Passing false for createIfNecessary keeps this check from creating an empty store as a
         // side effect.
         rs = RecordStore.openRecordStore("ByteStorage" + id, false);
      } catch (Exception e) {
         return false;
      }
      // Each successful open raises the store's open count, so it is closed here; otherwise a
      // later deleteRecordStore on the same name would fail because the store is still open.
      if (rs != null) {
         try { rs.closeRecordStore(); } catch (Exception e2) {}
      }
      return true;
   }

   /**
    * Removes every record and then the store itself for this id. Any failure along the way is
    * swallowed, so the caller gets no sign of whether the delete happened.
    */
   private static void deleteStore(int id) {
      // Returns early when the store is missing, which avoids opening it a second time only to hit
      // an exception.
      if (!storeExists(id)) return;
      try {
         RecordStore rs = RecordStore.openRecordStore("ByteStorage" + id, false);
         // The last argument, keepUpdated false, makes the enumeration a snapshot of the record
         // ids, so it keeps stepping correctly while records are deleted under it.
         RecordEnumeration re = rs.enumerateRecords(null, null, false);
         while (re.hasNextElement()) {
            rs.deleteRecord(re.nextRecordId());
         }
         // The store must be closed before deleteRecordStore, because MIDP refuses to delete a
         // store that is still open.
         rs.closeRecordStore();
         RecordStore.deleteRecordStore("ByteStorage" + id);
      } catch (Exception e) {}
   }

   /**
    * Reads the first record of the store for this id by passing false as the second argument.
    */
   private static byte[] readStore(int id) {
      return readStoreRecord(id, false);
   }

   /**
    * Produces one of three results. If the store has a record, it returns that record's bytes. If
    * the store opens but is empty, it returns null. If opening or reading throws, including when
    * the store does not exist, it returns a one-byte array holding 0. Callers must handle both
    * null and that one-byte result.
    */
   private static byte[] readStoreRecord(int id, boolean isText) {
      byte[] data = null;
      RecordStore rs = null;
      try {
         // Opens the store without creating it, so a missing store sends control to the catch
         // branch.
         rs = RecordStore.openRecordStore("ByteStorage" + id, false);
         RecordEnumeration re = rs.enumerateRecords(null, null, true);
         // Only the first record is read; any later records in the store are ignored.
         if (re.hasNextElement()) {
            data = rs.getRecord(re.nextRecordId());
         }
      } catch (Exception e) {
         // A failure yields the array {0} instead of null, so callers can tell a missing or
         // unreadable store apart from an empty one.
         data = new byte[1];
         data[0] = 0;
      }
      // The store is closed whether or not reading succeeded; rs stays null only when the open
      // itself threw.
      if (rs != null) {
         try { rs.closeRecordStore(); } catch (Exception e2) {}
      }
      return data;
   }

   /**
    * Forwards to writeByteStorage with the same data and slot id, passing -1 and false as the
    * last two arguments, and returns its int result unchanged.
    */
   private static int writeStore(byte[] data, int slotId) {
      return writeByteStorage(data, slotId, -1, false);
   }

/*
 * Runs a MIDP application that reads a language description and a string table from JAR resources,
 * builds LCDUI screens from packed integer descriptors, sends user commands back as packed target
 * numbers, and keeps small settings in RMS record stores. loadLanguages must run before
 * loadLanguageFile, because it sets the text mode and default name that loadLanguageFile uses to
 * fill the shared buffer. getString decodes that buffer, and createScreen calls getString for
 * every title, label and command text. The changeScreen methods call leaveScreen before screenId
 * changes and enterScreen after it, and changeStage wraps leaveStage and enterStage the same way.
 * All shared state is held in static fields and reached through the single instance.
 */
/**
 * Single MIDlet that is also the CommandListener for every Form and List it builds. All its state
 * is static. createScreen, setScreen and destroyApp pass the static instance field to LCDUI.
 */

    // ============================================================================
    // DATA STORAGE - Persistent data in RMS
    // ============================================================================

    /**
     * Write byte data to record store
     * Returns: 0 = success, 1 = error, 2 = not enough space
     */
    private static int writeByteStorage(byte[] data, int slotId, int depth, boolean removeOld) {
        int result = 0;
        RecordStore store = null;
        boolean created = false;
        
        try {
            // Open or create "ByteStorage" + slotId
            store = RecordStore.openRecordStore("ByteStorage" + slotId, true);
            
            // A new or empty store gets the data as its first record. created marks this so the
            // store can be removed at the end if the space check below fails.
            if (store.getNumRecords() < 1) {
                // Empty store - add first record
                store.addRecord(data, 0, data.length);
                created = true;
            }
            // The space check runs after that record is added. For example, 100 bytes of data need
            // at least 200 bytes still available; otherwise result is 2 and created stays true.
            if (store.getSizeAvailable() < data.length * 2) {
                // Not enough space (need 2x for safety)
                result = 2;
            } else {
                // Update first record
                RecordEnumeration records = store.enumerateRecords(null, null, true);
                // Overwrites the first record the enumeration returns. In a store just filled
                // above, that is the record added there, so the store ends up holding the data
                // once.
                if (records.hasNextElement()) {
                    int recordId = records.nextRecordId();
                    store.setRecord(recordId, data, 0, data.length);
                }
                // Clearing created keeps the store when it is closed, once its record has been
                // written.
                created = false;
            }
        } catch (Exception e) {
            // A full store gives 2, like the space check above, and any other failure gives 1.
            if (e instanceof RecordStoreFullException) {
                result = 2;
            } else {
                result = 1;
            }
        }
        
        // Close RecordStore; a store created here that could not take the data is removed again
        if (store != null) {
            // The store is closed before deleteStore is called, since an open RMS store cannot be
            // deleted. Any exception here is ignored and leaves the result unchanged.
            try {
                store.closeRecordStore();
                if (created) {
                    deleteStore(slotId);
                }
            } catch (Exception e) {
                // Store closed
            }
        }
        
        return result;
    }

    /**
     * Load flag array from record store
     * Flags are stored inverted: true is stored as 0
     */
    private static boolean[] loadFlags(int slotId, int depth) {
        // The default false entries are replaced below. A missing store, a missing record or a
        // short record goes to the catch, which makes every flag true.
        boolean[] flagArray = new boolean[depth];
        RecordStore store = null;
        
        try {
            store = RecordStore.openRecordStore("BO" + slotId, false);
            // The record id read is slotId itself, the same id that saveFlags writes with
            // setRecord.
            byte[] record = store.getRecord(slotId);
            
            for (int i = 0; i < depth; i++) {
                // A zero byte means true and any other byte means false, the inverse encoding that
                // saveFlags writes. For example, bytes {0, 1} load as {true, false}.
                if (record[i] == 0) {
                    flagArray[i] = true;
                }
            }
            
            store.closeRecordStore();
        } catch (Exception e) {
            // Init all flags to true if read failed
            for (int i = 0; i < depth; i++) {
                flagArray[i] = true;
            }
            // A store that opened is closed again, so its open count does not grow.
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception e2) {}
            }
        }
        
        return flagArray;
    }

    /**
     * Save flag array to record store
     */
    private static void saveFlags(boolean[] flagArray, int slotId) {
        // Serialize flags (inverted)
        byte[] data = new byte[flagArray.length];
        for (int i = 0; i < flagArray.length; i++) {
            // true becomes 0 and false becomes 1, so {true, false} is stored as {0, 1}, matching
            // loadFlags.
            data[i] = (byte) (flagArray[i] ? 0 : 1);
        }
        
        // Failures in opening the store, adding a record or setting it are dropped here, so the
        // caller gets no sign that the flags were not saved.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("BO" + slotId, true);
            
            // Create records if they don't exist
            while (store.getNumRecords() < 1) {
                store.addRecord(data, 0, 1);
            }
            
            // Update record
            store.setRecord(slotId, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // Issue while opening the store; a store that opened is closed again
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception e2) {}
            }
        }
    }

    // ============================================================================
    // TEXT UTILITIES - Word wrapping and measurement
    // ============================================================================

    /**
     * Wrap text into lines fitting 'maxWidth' using specified font
     * Returns a single " " line if the text has no width or maxWidth is less than the widest char
     * Supports NEWLINE within text
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        // The total width only serves to reject text that draws nothing. For example, an empty
        // string gives 0 and returns a single blank line.
        int textWidth = measureWidth(text, font);
        
        // maxWidth must be at least as wide as the widest character
        if (maxWidth < maxCharWidth(text, font) || textWidth == 0) {
            return new String[]{" "};
        }
        
        // Break points for splitting text ('\n' = 10, ' ' = 32)
        char[] breakPoints = {(char)10, (char)32, ',', '?', '-', ':', ';', '/', '.', '"', '!'};
        
        String result = "";              // Wrapped text, lines separated by '\n'
        int lineWidth = 0;               // Current width of the line
        int lastBreakPos = -1;           // Last valid break point
        int lineStart = 0;               // Start of the text line
        int wordWidth = 0;               // Width of current word
        int overflowPos = -1;            // Overflow point for the word
        int nextWordEnd = 0;             // Last position that still fits the line
        int resultLineCount = 0;         // Counter for lines in result
        
        // Copies the text to the result line by line
        // If the line is full, the text continues on the next line
        // Line breaks are made on break points where possible
        for (int i = 0; i < text.length(); i++) {
            // Worked example with every glyph 5 wide and maxWidth 12 on "ab cd". At the space,
            // lineWidth reaches 15 with no break point known, so "ab" is emitted, the space is
            // skipped, and lineWidth restarts at 5 for 'c'. At the last char "cd" is appended,
            // giving {"ab", "cd"}.
            char currentChar = text.charAt(i);
            
            // Code is '\n', there is more text after it and the line still fits
            if (currentChar == (char)10 && i != text.length() - 1 && lineWidth <= maxWidth) {
                // Copy current string (screen line) to result line
                result += text.substring(lineStart, i);
                // Append newline character
                result += "\n";
                // An explicit newline closes the line as long as lineWidth still fits, and the
                // break state below is reset for the new line.
                resultLineCount++;
                lineStart = i + 1;
                // Skip a WHITESPACE after the newline
                if (text.charAt(i + 1) == (char)32 && i + 1 != text.length() - 1) {
                    // Jumps over the newline and the space after it, so the new line does not
                    // begin with a blank.
                    i += 2;
                    lineStart = i;
                }
                lastBreakPos = -1;
                // Reset the line width
                lineWidth = font.charWidth(text.charAt(i));
                if (lineWidth <= maxWidth && overflowPos == -1) {
                    nextWordEnd = i;
                }
            } else {
                // Add current symbol width
                lineWidth += font.charWidth(text.charAt(i));
                // wordWidth grows only while no overflow is marked. It measures the word since the
                // last break point.
                if (overflowPos == -1) {
                    wordWidth += font.charWidth(text.charAt(i));
                }
                // Remember the last position that still fits
                if (lineWidth <= maxWidth && overflowPos == -1) {
                    // nextWordEnd follows i until the line first overflows. It then becomes the
                    // cut position when a single word is too long.
                    nextWordEnd = i;
                }
                // Text ends on an overflowing line
                if (lineWidth > maxWidth && i == text.length() - 1) {
                    // At the last character an overflowing line forces the break branch below,
                    // even when a break point is pending.
                    overflowPos = i;
                }
                // Line is full: break it
                if (lineWidth > maxWidth << 1 || (lineWidth > maxWidth && lastBreakPos == -1) || overflowPos != -1) {
                    // The break branch runs when lineWidth exceeds twice maxWidth (for example 25
                    // with maxWidth 12), exceeds maxWidth with no break point seen, or an overflow
                    // was marked. A known break point then decides where to cut.
                    if (lastBreakPos != -1) {
                        // Only one word. Break the string at the char position
                        if (lineStart == lastBreakPos) {
                            // A word that starts the line and does not fit is cut after
                            // nextWordEnd, the last character that still fit.
                            nextWordEnd += 1;
                            result += text.substring(lineStart, nextWordEnd);
                            lineStart = nextWordEnd;
                            i = nextWordEnd;
                        }
                        // Break point lies before the line start
                        else if (lastBreakPos < lineStart) {
                            // When the break point lies behind lineStart, the text between them is
                            // appended and lastBreakPos moves one on.
                            result += text.substring(lastBreakPos, lineStart);
                            lastBreakPos += 1;
                        }
                        else {
                            // A trailing WHITESPACE does not count if the word fits without it
                            if (overflowPos != -1 && text.charAt(overflowPos) == (char)32) {
                                // A space that marked the overflow is not counted when the word
                                // fits without it. For example, wordWidth 13 with a 3-wide space
                                // and maxWidth 12 becomes 10.
                                if (wordWidth - font.charWidth((char)32) <= maxWidth) {
                                    wordWidth -= font.charWidth((char)32);
                                }
                            }
                            if (wordWidth <= maxWidth) {
                                // The cut goes just after the break character, so punctuation such
                                // as ',' or '-' stays at the end of the current line.
                                lastBreakPos += 1;
                                // Break at the last break point
                                result += text.substring(lineStart, lastBreakPos);
                                // Modify the next line position
                                lineStart = lastBreakPos;
                                i = lastBreakPos;
                            }
                            else {
                                // If the word is too wide even from the break point, the cut goes
                                // after the last character that still fit.
                                nextWordEnd += 1;
                                // Break after the last symbol that fits
                                result += text.substring(lineStart, nextWordEnd);
                                // Modify the next line position
                                lineStart = nextWordEnd;
                                i = nextWordEnd;
                            }
                        }
                        // Reset the break position and overflow position
                        lastBreakPos = -1;
                        // All word-tracking state is cleared so the next line starts with no break
                        // point.
                        overflowPos = -1;
                        nextWordEnd = 0;
                        wordWidth = 0;
                    }
                    else {
                        // No break point: break at the current symbol
                        result += text.substring(lineStart, i);
                        // Modify the next line position
                        lineStart = i;
                    }
                    // Avoid WHITESPACE
                    if (text.charAt(i) == (char)32 && i != text.length() - 1) {
                        // A space at the cut is dropped so the next line does not begin with it,
                        // unless that space is the last character of the text.
                        i += 1;
                        lineStart = i;
                    }
                    // Reset the line width
                    lineWidth = font.charWidth(text.charAt(i));
                    // nextWordEnd restarts at the first character of the new line.
                    if (lineWidth <= maxWidth && overflowPos == -1) {
                        nextWordEnd = i;
                    }
                    // Append newline character
                    result += "\n";
                    // Every '\n' added to result is counted, so the final array size matches the
                    // number of lines.
                    resultLineCount++;
                }
            }
            // Break points are not checked on the last char of the text
            if (i != text.length() - 1) {
                // A break character is remembered only while the line still fits. For '\n' the
                // position after it is stored, for other characters the character itself, and
                // wordWidth restarts from zero.
                for (int j = 0; j < breakPoints.length; j++) {
                    // If char is one of the break point characters
                    if (text.charAt(i) == breakPoints[j]) {
                        // The line still fits: note the break point
                        if (lineWidth <= maxWidth) {
                            if (text.charAt(i) == (char)10) {
                                lastBreakPos = i + 1;
                            }
                            else {
                                lastBreakPos = i;
                            }
                            wordWidth = 0;
                            overflowPos = -1;
                        }
                        else {
                            // Mark end of overflowing word
                            if (lastBreakPos != -1) {
                                // A break character past the width, after an earlier break point,
                                // marks where the overflowing word ends. The nonzero overflowPos
                                // then takes the break branch on the next character.
                                overflowPos = i;
                            }
                        }
                    }
                }
            }
            // At the last char, copy the rest of the text to the result
            if (i == text.length() - 1) {
                // The remainder from lineStart through the last character always becomes the final
                // line.
                result += text.substring(lineStart, i + 1);
                resultLineCount++;
                // Append newline character
                result += "\n";
            }
        }
        
        // Split the result into an array of screen lines at each '\n'
        int foundLines = 0;
        int lastPos = 0;
        // karray is sized by the counted lines. The foundLines check keeps any surplus '\n' from
        // writing past its end.
        String karray[] = new String[resultLineCount];
        for (int i = 0; i < result.length(); i++) {
            // Found '\n' and there is another line left
            if (result.charAt(i) == (char)10 && foundLines < karray.length) {
                // Create a new string (screen line)
                karray[foundLines] = result.substring(lastPos, i);
                // Set up last found position
                lastPos = i + 1;
                // Modify counter
                foundLines++;
            }
        }
        // Each element holds one screen line without its '\n'.
        return karray;
    }

    /**
     * Measure string width
     * Returns sum of all glyph widths in string
     */
    public static int measureWidth(String str, Font font) {
        // null counts as width 0, the same as an empty string.
        if (str == null) {
            return 0;
        }
        int totalWidth = 0;
        // Sums the per-character widths; for example, three 5-wide glyphs give 15.
        for (int i = 0; i < str.length(); i++) {
            totalWidth += font.charWidth(str.charAt(i));
        }
        return totalWidth;
    }

    /**
     * Find maximum char width in string
     */
    public static int maxCharWidth(String str, Font font) {
        if (str == null) {
            return 0;
        }
        // Starts at 0, so an empty string also returns 0. wrapText compares maxWidth against this
        // value.
        int maxW = 0;
        for (int i = 0; i < str.length(); i++) {
            if (maxW < font.charWidth(str.charAt(i))) {
                maxW = font.charWidth(str.charAt(i));
            }
        }
        return maxW;
    }

    // ============================================================================
    // LANGUAGE LOADING - Multilingual text support
    // ============================================================================

    /**
     * Load language description from 'ldf' file
     * Returns: 0 = loaded, -1 = loading failed
     * Mode is textMode (0=no texts, 1=default language, 2=language name is file name, 3=lookup table)
     */
    public int loadLanguages() {
        InputStream reader = null;
        
        try {
            // Load resource as stream
            reader = getClass().getResourceAsStream("/ldf");
        } catch (Exception e) {
            return -1;
        }
        
        // getResourceAsStream returns null when the ldf resource is absent.
        if (reader == null) {
            return -1;
        }
        
        try {
            // The first byte of ldf is skipped; the second selects the text mode.
            reader.read();
            textMode = (byte) reader.read();
            
            // The name length is a single byte read as signed. Lengths above 127 give a negative
            // array size, which throws and makes the method return -1.
            byte[] buffer = new byte[(byte) reader.read()];
            new DataInputStream(reader).readFully(buffer);
            defaultLang = new String(buffer);
            
            // Only mode 3 carries a table: a count byte, then for each language a length-prefixed
            // name and a length-prefixed file name.
            if (textMode == 3) {
                byte size = (byte) reader.read();
                textTable = new String[size][2];
                
                // Load table of languages:
                // byte - size of a string | string - language name
                // byte - size of a string | string - file name
                for (int i = 0; i < size; i++) {
                    byte[] buffer1 = new byte[(byte) reader.read()];
                    new DataInputStream(reader).readFully(buffer1);
                    textTable[i][0] = new String(buffer1);
                    
                    byte[] buffer2 = new byte[(byte) reader.read()];
                    new DataInputStream(reader).readFully(buffer2);
                    textTable[i][1] = new String(buffer2);
                }
            }
        } catch (Exception e) {
            try { reader.close(); } catch (Exception e2) {}
            return -1;
        }
        
        // Close resource
        try {
            reader.close();
        } catch (Exception e) {
            return -1;
        }
        
        // Requests a garbage collection once the temporary read buffers are no longer in use.
        System.gc();
        
        return 0;
    }

    /**
     * Load language resources as byte array
     * Returns: 0 = loaded, -1 = failed
     */
    private int loadLanguageFile(String language) {
        int result = 0;
        InputStream reader = null;
        
        try {
            String filename = null;
            
            // The file name follows the mode: none in mode 0, defaultLang in mode 1, the argument
            // in mode 2, and the matching table entry in mode 3.
            switch (textMode) {
                case 0: result = -1; break;              // No texts available
                case 1: filename = defaultLang; break;   // Default language
                case 2: filename = language; break;      // Language name is the file name
                case 3:                                   // Look the language up in the table
                    boolean token = true;
                    // token stops the loop at the first row whose name equals language. With no
                    // match, filename stays null and falls back to defaultLang below.
                    for (int i = 0; i < textTable.length && token != false; i++) {
                        if (textTable[i][0].compareTo(language) == 0) {
                            filename = textTable[i][1];
                            token = false;
                        }
                    }
                    break;
            }
            
            if (result == -1) {
                return result;
            }
            
            if (filename == null) {
                filename = defaultLang;
            }
            
            // Load resource file as stream
            reader = getClass().getResourceAsStream("/" + filename + "." + "lng");
            
            // If the chosen resource is missing, defaultLang.lng is tried when its name differs
            // from the chosen one.
            if (reader == null) {
                // Try default language if not found
                if (filename.compareTo(defaultLang) != 0) {
                    reader = getClass().getResourceAsStream("/" + defaultLang + "." + "lng");
                }
                if (reader == null) {
                    reader = getClass().getResourceAsStream("/" + filename + ".lng");
                }
            }
            
            if (reader == null) {
                return -1;
            }
            
            // Read the size of the file (2-bytes int number)
            byte[] arrSize = new byte[2];
            // The first two bytes give the total file size, little-endian, counting these two
            // bytes.
            reader.read(arrSize, 0, 2);
            
            // Convert byte pair to unsigned size, without the size field itself
            int fileSize = (((arrSize[1] + 256) % 256) << 8) | ((arrSize[0] + 256) % 256);
            // For example, bytes 0x34, 0x12 give 0x1234 = 4660, so 4658 bytes of text data follow.
            // (b + 256) % 256 turns a signed byte such as -1 into 255.
            fileSize -= 2;
            
            // A size field below 2 makes fileSize negative and fails the load.
            if (fileSize < 0) {
                return -1;
            }
            
            // Read the text data
            byte[] buffer = new byte[fileSize];
            new DataInputStream(reader).readFully(buffer);
            // The shared static buffer is replaced only once the whole text is read. If an earlier
            // step fails, getString keeps the previous data.
            SALight.buffer = buffer;
            
            // Close resource
            try {
                reader.close();
            } catch (Exception e) {
                return -1;
            }
        } catch (Exception e) {
            // Return the current result
            try { reader.close(); } catch (Exception e2) {}
        }
        
        return result;
    }

    /**
     * Check exit code and destroy app if needed
     */
    public void checkExit(int code) {
        // Negative codes, such as -1 from loadLanguages or loadLanguageFile, end the application;
        // zero and positive codes do nothing.
        if (code < 0) {
            destroyApp(true);
        }
    }

    // ============================================================================
    // STRING STORAGE - String table access
    // ============================================================================

    /**
     * Get string with index stringIdx from the loaded language data
     * Format:
     * Offset 0: byte encoding
     * Then a table of unsigned little-endian shorts holding the string offsets
     * At the end: raw string data
     */
    public static String getString(int stringIdx) {
        // 1023 is the largest value a 10-bit string field from screenDefs can hold (mask 0x3FF),
        // and it always maps to a single space.
        if (stringIdx == 1023) {
            return " ";
        }
        
        String result = null;
        int offset, end, start;
        
        // In mode 0 no language data exists, so a fixed marker string is returned instead of
        // reading buffer.
        if (textMode == 0) {
            return "BAADFOOD";
        }
        
        // Index k reads its start offset from the short at byte 2k+3 and the next string's start
        // from byte 2k+5. For example, k = 0 uses bytes 3-4 and 5-6, so the short at bytes 1-2 is
        // not read here.
        stringIdx++;
        
        // Calculate offset into string table
        offset = stringIdx * 2;
        
        // Only offset itself is range-checked against buffer.length.
        if (offset < 0 || offset >= buffer.length) {
            return "";
        }
        
        // Get end and start positions of the string within the data (unsigned short)
        end = (((buffer[offset + 4] + 256) % 256) << 8) | ((buffer[offset + 3] + 256) % 256);
        // start is the string's offset and end the offset just past it. For example, start 40
        // and end 52 give 12 raw bytes.
        start = (((buffer[offset + 2] + 256) % 256) << 8) | ((buffer[offset + 1] + 256) % 256);
        
        // Store whole string characters as raw data
        byte[] rawData = new byte[end - start];
        System.arraycopy(buffer, start, rawData, 0, rawData.length);
        
        // Parse as default encoding, UCS-2, or UTF
        switch (buffer[0]) {
            case 0:  // Platform default encoding
                // Encoding byte 0 uses the platform default charset. In this case and the others,
                // every carriage return in the result becomes a newline.
                result = (new String(rawData, 0, rawData.length)).replace('\r','\n');
                break;
            case 1:  // UCS-2 little-endian
                StringBuffer sb = new StringBuffer(rawData.length / 2);
                // Pairs are low byte first, so 0x41, 0x00 gives 'A'. An odd trailing byte is left
                // out.
                for (int i = 0; i < rawData.length - 1; i += 2) {
                    int val;
                    val = (((rawData[i + 1] + 256) % 256) << 8) | ((rawData[i] + 256) % 256);
                    sb.append((char)(val));
                }
                result = sb.toString().replace('\r','\n');
                break;
            case 2:  // Modified UTF-8, read with a size prefix
                // readUTF expects a two-byte big-endian length first, so one is built from
                // rawData.length. For example, 300 bytes give the prefix 0x01, 0x2C.
                byte[] tmpData = new byte[rawData.length + 2];
                tmpData[0] = (byte)(rawData.length >>> 8);
                tmpData[1] = (byte)(rawData.length);
                System.arraycopy(rawData, 0, tmpData, 2, rawData.length);
                // A malformed byte sequence is caught here and leaves result null.
                try {
                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(tmpData));
                    result = stream.readUTF().replace('\r','\n');
                } catch (Exception e) {
                    // Error creating string
                }
                break;
        }
        
        // An encoding byte other than 0, 1 or 2 returns null.
        return result;
    }

    // ============================================================================
    // APPLICATION LIFECYCLE
    // ============================================================================

    
    /**
     * MIDlet startApp method
     * Called when app is started or unpaused
     */
    protected void startApp() {
        // Builds the first screen only when screenId is -1. A resume with any other value leaves
        // the current screen as it is.
        if (screenId == -1) {
            // Show the first screen
            changeScreen(1);
        }
    }

    /**
     * MIDlet pauseApp method
     * Called when the app is paused
     * Handles sound stopping and state persistence
     */
    protected void pauseApp() {
        // playing is cleared on every call, including the calls absorbed by pauseDepth.
        engine.playing = false;
        if (pauseDepth > 0) {
            pauseDepth--;
        } else {
            // On screen 11, remember the current stage and switch to stage 214
            if (screenId == 11) {
                // This check keeps a second pause from overwriting the remembered stage with 214
                // itself.
                if (stage != 214) {
                    backScreen = stage;
                }
                stage = 214;
                
                // Stop sounds if options[1] is set
                if (options[1]) {
                    // Sounds 1 and 2 are stopped only when options[1] is set.
                    engine.stopSound(1);
                    engine.stopSound(2);
                    engine.playing = false;
                }
            }
            
            // Set first run flag
            firstRun = true;
            
            // Stop all sounds if any flag set (except on screens 1, 2 and 4)
            if ((options[0] || options[1]) && 
                screenId != 1 && screenId != 2 && screenId != 4) {
                // Runs only when options[0] or options[1] is set and the screen is not 1, 2 or 4.
                engine.stopAll();
            }
            
            // Notify system that app is paused
            notifyPaused();
        }
    }

    /**
     * MIDlet destroyApp method
     * Called when app is being destroyed
     * Cleans up display resources
     */
    protected void destroyApp(boolean unconditional) {
        // Clears the current displayable before notifyDestroyed ends the MIDlet.
        if (Display.getDisplay(instance) != null) {
            Display.getDisplay(instance).setCurrent(null);
        }
        notifyDestroyed();
    }

    /**
     * CommandListener interface implementation
     * Handles user interaction with canvas/form/list
     */
    public void commandAction(Command c, Displayable d) {
        // Events from any displayable other than currentDisplay are ignored.
        if (d != currentDisplay) {
            return;
        }
        
        // An implicit list selection arrives as SELECT_COMMAND. Every other command carries its
        // packed target in its priority.
        if (c == List.SELECT_COMMAND) {
            // An index of -1 means nothing is selected, and the event is dropped. Otherwise
            // commands holds the target for that entry.
            if (menuList.getSelectedIndex() > -1) {
                int packed = ((Integer) commands.elementAt(menuList.getSelectedIndex())).intValue();
                // 0x3FFF keeps the low 14 bits: the 10-bit target plus the four flag bits that
                // createScreen takes from extra & 0x3C00.
                handleCommand(packed & 0x3FFF, false);
            }
        } else {
            handleCommand(c.getPriority() & 0x3FFF, c.getCommandType() == Command.BACK);
        }
    }

    // ============================================================================
    // SCREENS AND NAVIGATION
    // ============================================================================

    /**
     * Build the screen with the given number from the packed descriptor pairs in screenDefs
     */
    private static Displayable createScreen(int screenNo) {
        // Builds a screen by applying, in array order, every descriptor pair whose extra has
        // screenNo in its low 10 bits. The entry that creates the Displayable must come before the
        // command and item entries for that screen.
        Displayable screen = null;
        // item holds the last ImageItem or StringItem built, and type 9 entries attach their
        // commands to it.
        Item item = null;
        for (int j = 0; j < screenDefs.length; j += 2) {
            // For most kinds, desc uses bits 0-3 for the entry kind, bits 4-13 for a string index,
            // bits 14-23 for a target or second string, and bits 24-31 for an image index, timeout
            // or priority bits.
            int desc = screenDefs[j];
            int extra = screenDefs[j + 1];
            if (screenNo == (extra & 0x3FF)) {
                switch (desc & 0xF) {
                    case 0:  // Canvas
                        // GameLoopCanvas gets desc >>> 14, and a value that combines the flag bits of
                        // extra with the string field of desc.
                        screen = new GameLoopCanvas(instance, desc >>> 14, (extra & 0x3C00) | ((desc >> 4) & 0x3FF));
                        // screenDesc keeps the descriptor of the screen being built.
                        screenDesc = desc;
                        break;
                    case 1:  // Form
                        currentForm = new Form(getString((desc >> 4) & 0x3FF));
                        screen = currentForm;
                        screen.setCommandListener(instance);
                        formItems = new Vector();
                        screenDesc = desc;
                        break;
                    case 2: {  // List
                        int listType;
                        // Nibble 1 makes an IMPLICIT list, 2 an EXCLUSIVE and 3 a MULTIPLE list.
                        switch ((desc >> 4) & 0xF) {
                            case 1:
                                listType = Choice.IMPLICIT;
                                break;
                            case 2:
                                listType = Choice.EXCLUSIVE;
                                break;
                            case 3:
                                listType = Choice.MULTIPLE;
                                break;
                            default:
                                listType = 0;
                                break;
                        }
                        // The title index comes from bits 8-17 of desc.
                        menuList = new List(getString((desc >> 8) & 0x3FF), listType);
                        commands = new Vector();
                        screen = menuList;
                        screen.setCommandListener(instance);
                        screenDesc = desc;
                        break;
                    }
                    case 3: {  // Command on the screen
                        int commandType;
                        // extra >>> 20 equal to 1 gives Command.BACK (2); any other value gives
                        // Command.SCREEN (1).
                        switch (extra >>> 20) {
                            case 1:
                                commandType = Command.BACK;
                                break;
                            default:
                                commandType = Command.SCREEN;
                                break;
                        }
                        // The priority packs the target so commandAction can recover it. For
                        // example, desc = (9 << 14) | (5 << 4) | 3, with a zero top byte and zero
                        // flag bits, gives label string 5 and priority 9, and commandAction passes
                        // 9 to handleCommand.
                        screen.addCommand(new Command(getString((desc >> 4) & 0x3FF), commandType,
                                ((desc >>> 24) << 13) | (extra & 0x3C00) | ((desc >> 14) & 0x3FF)));
                        break;
                    }
                    case 5: {  // Form or list entry
                        Image image = null;
                        // An image index of 255 means no image.
                        if (desc >>> 24 != 255) {
                            image = images[desc >>> 24];
                        }
                        // An open Form takes the entry before a List does. A Form gets either the
                        // image or the label, never both.
                        if (currentForm != null) {
                            if (image != null) {
                                currentForm.append(image);
                                break;
                            }
                            String label = getString((desc >> 4) & 0x3FF);
                            currentForm.append(label);
                            break;
                        }
                        if (menuList != null) {
                            menuList.append(getString((desc >> 4) & 0x3FF), image);
                            // Each list entry's target is stored at the same position in commands,
                            // so commandAction can map the selected index to it.
                            commands.addElement(new Integer(((desc >> 14) & 0x3FF) | (extra & 0x3C00)));
                        }
                        break;
                    }
                    case 6: {  // Alert
                        Alert alert = new Alert(getString((desc >> 4) & 0x3FF));
                        // The text for screen 8 is built from the last two digits of a fixed
                        // date, a string-table entry and the MIDlet-Version attribute.
                        if (screenNo == 8) {
                            // About box: copyright year and version
                            char[] date = new String("21-03-2006").toCharArray();
                            alert.setString("(c) 20" + date[8] + date[9]
                                    + " " + getString((desc >> 14) & 0x3FF) + "\n"
                                    + instance.getAppProperty("MIDlet-Version"));
                        } else {
                            alert.setString(getString((desc >> 14) & 0x3FF));
                        }
                        // The timeout is the top byte times 50 ms; for example, 40 gives 2000 ms.
                        // A value of 0 keeps the alert up until it is dismissed.
                        int timeout = (desc >>> 24) * 50;
                        alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
                        screen = alert;
                        break;
                    }
                    case 7: {  // Image item
                        Image image = null;
                        if (desc >>> 24 != 255) {
                            image = images[desc >>> 24];
                        }
                        if (currentForm != null) {
                            // The label comes from desc bits 4-13 and the alternate text from
                            // extra bits 14-23.
                            item = new ImageItem(getString((desc >> 4) & 0x3FF), image, Item.LAYOUT_DEFAULT, getString((extra >> 14) & 0x3FF));
                            currentForm.append(item);
                        }
                        break;
                    }
                    case 8:  // String item
                        if (currentForm != null) {
                            item = new StringItem(getString((desc >> 4) & 0x3FF), getString((extra >> 14) & 0x3FF), Item.PLAIN);
                            currentForm.append(item);
                        }
                        break;
                    case 9:  // Command on the last item
                        if (item != null) {
                            int commandType;
                            // Command kind 1 gives BACK (2), kind 2 gives OK (4), and any other
                            // value gives SCREEN (1).
                            switch (extra >>> 20) {
                                case 1:
                                    commandType = Command.BACK;
                                    break;
                                case 2:
                                    commandType = Command.OK;
                                    break;
                                default:
                                    commandType = Command.SCREEN;
                                    break;
                            }
                            item.addCommand(new Command(getString((desc >> 4) & 0x3FF), commandType,
                                    ((desc >>> 24) << 13) | (extra & 0x3C00) | ((desc >> 14) & 0x3FF)));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Returns null when no pair matches screenNo.
        return screen;
    }

    private static void setScreen(int screenNo) {
        // Shows the built screen; a null result from createScreen is passed on unchanged.
        Display.getDisplay(instance).setCurrent(createScreen(screenNo));
    }

    /**
     * Index of the entry with the given key in values, or -1
     */
    private static int findValueIndex(int key) {
        // Linear scan that compares the key stored above the low 8 bits; the first match wins.
        for (int j = 0; j < values.size(); j++) {
            if (((Integer) values.elementAt(j)).intValue() >>> 8 == key) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Store a value under a key; entries are packed as key << 8 | value
     */
    private static void setValue(int key, int value) {
        // For example, key 3 and value 7 pack to 0x307 = 775. The value must fit in 0-255, or its
        // high bits would change the key that findValueIndex sees.
        int packed = value | key << 8;
        int index = findValueIndex(key);
        // A new key adds an entry and an existing key replaces its entry, so each key is stored
        // once.
        if (index == -1) {
            values.addElement(new Integer(packed));
        } else {
            values.setElementAt(new Integer(packed), index);
        }
    }

    private static int getValue(int key) {
        int index = findValueIndex(key);
        // A key that was never set reads as 0.
        if (index == -1) {
            return 0;
        }
        return ((Integer) values.elementAt(index)).intValue() & 0xFF;
    }

    public static void push(int value) {
        screenStack.addElement(new Integer(value));
    }

    private static int pop() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty, so each pop
        // must match an earlier push.
        int value = ((Integer) screenStack.lastElement()).intValue();
        screenStack.removeElementAt(screenStack.size() - 1);
        return value;
    }

    public static void changeScreen(int screenId) {
        // leaveScreen runs while screenId still holds the old screen, and enterScreen runs after
        // it holds the new one.
        leaveScreen();
        SALight.screenId = screenId;
        enterScreen();
    }

    public static void changeScreenWithText(int screenId, String alertTitle, String alertText) {
        leaveScreen();
        // The title and text are visible only while enterScreen runs, and are cleared to null
        // afterwards.
        SALight.alertTitle = alertTitle;
        SALight.alertText = alertText;
        SALight.screenId = screenId;
        enterScreen();
        SALight.alertTitle = null;
        SALight.alertText = null;
    }

    public static void changeScreenFlagged(int targetScreen, boolean loading) {
        leaveScreen();
        // loading and targetScreen are set before enterScreen, and targetScreen also becomes the new
        // screenId.
        SALight.loading = loading;
        SALight.targetScreen = targetScreen;
        screenId = targetScreen;
        enterScreen();
    }

    public static void changeStage(int stage) {
        // navigating stays true for the whole leaveStage and enterStage sequence, and is false
        // again afterwards.
        navigating = true;
        leaveStage();
        // The stage being left is stored in backScreen before stage takes the new value.
        backScreen = SALight.stage;
        SALight.stage = stage;
        enterStage();
        navigating = false;
    }

/*
 * Drives the application's screens, settings and shared game state from static fields, with the
 * MIDlet instance kept only as the command listener and display owner. enterScreen builds or
 * reuses the Displayable for screenId and fills it, while leaveScreen releases that screen's
 * images, writes back its options and remembers list selections, using the two low nibbles of
 * screenDesc to tell forms from lists. handleCommand decodes command codes into navigation, new-game
 * resets, best-score storage and level restarts. Images are loaded on demand from numbered PNG
 * resources as selected by imageFlags, and the raw bytes of some are kept so patchImage can swap
 * their PLTE chunk and recompute its CRC. fillTiles refills the two incoming board rows with tiles
 * drawn from levelTable according to levelScore.
 */

    // loads every flagged image that is still missing and drops the unflagged ones
    public static void loadImages()
    {
        // Once set, later calls do nothing, so a changed imageFlags array only takes effect after
        // imagesLoaded is cleared again.
        if (imagesLoaded)
        {
            return;
        }
        
        // Ends as the highest index that is flagged but not yet loaded, so the second loop can
        // stop there; it stays -1 when nothing needs loading.
        int imgCount = -1;
        
        for (int i = 0; i < 41; i++)
        {
            if (!SALight.imageFlags[i])
            {
                images[i] = null;
                System.gc();
            } else if (images[i] == null)
            {
                imgCount = i;
            }
        }
        
        System.gc();
        int i=0;
        
        if (imgCount >= 0)
        {
            // Walks every index up to imgCount, loaded or not, so loadProgress grows by imgCount +
            // 1; for example, flagged missing images at 3 and 7 give imgCount 7 and eight progress
            // steps.
            for (; i <= imgCount; i++)
            {
                if (SALight.imageFlags[i] && images[i] == null)
                {
                    try
                    {
                        String path = "/";
                        
                        // Names are two digits wide: index 5 gives "/05.png" and index 12 gives
                        // "/12.png".
                        if (i < 10)
                        {
                            path += "0";
                        }
                        
                        path += (i + ".png");
                        
                        images[i] = Image.createImage(path);
                        
                        // the raw bytes of these images are kept for palette patching
                        if (i >= 25 && i <= 40)
                        {
                            int size = 0;
                            
                            // The resource is read once only to count its bytes, then reopened,
                            // because the stream's length is not known in advance and the buffer
                            // must be sized before the real read.
                            InputStream input = appClass.getResourceAsStream(path);
                            
                            while (input.read() >= 0)
                            {
                                size++;
                            }
                            
                            input.close();
                            input = appClass.getResourceAsStream(path);
                            
                            dataChunks[i] = new byte[size];
                            
                            input.read(dataChunks[i], 0, size);
                            input.close();
                        }
                    } catch (Exception e) {}
                }
                
                // Counted even when the resource failed to load, because the catch above swallows
                // the error and leaves images[i] null.
                ++loadProgress;
            }
        }
        
        imagesLoaded = true;
    }

    // position of the PNG "PLTE" chunk type, or -1
    public static final int findPaletteChunk(byte[] data)
    {
        // Linear scan from the start; a match needs four bytes, so scanning stops once fewer than
        // four remain and -1 is returned.
        int pos = 0;
        
        while (pos > -1)
        {
            if (pos >= data.length - 4)
            {
                pos = -1;
                continue;
            }
            
            if (data[pos] == 80 && data[pos + 1] == 76 && data[pos + 2] == 84 && data[pos + 3] == 69)
            {
                break;
            }
            
            pos++;
        }
        
        return pos;
    }

    // replaces the palette of a stored PNG and recomputes the chunk CRC
    public static final byte[] patchImage(int palette, int index)
    {
        int pos = findPaletteChunk(dataChunks[index]);
        
        // A -1 from findPaletteChunk leaves the data unchanged and the stored array is returned as
        // is.
        if (pos > 0)
        {
            byte[] lengthBytes = new byte[4];
            // The four bytes just before the chunk type are the big-endian data length of the
            // chunk.
            System.arraycopy(dataChunks[index], pos - 4, lengthBytes, 0, 4);
            
            // chunk data length plus the 4 bytes of the chunk type
            int length = ((lengthBytes[0] + 256) % 256 << 24 | (lengthBytes[1] + 256) % 256 << 16
                    | (lengthBytes[2] + 256) % 256 << 8 | (lengthBytes[3] + 256) % 256) + 4;
            
            byte[] chunk = new byte[length];
            System.arraycopy(dataChunks[index], pos, chunk, 0, length);
            
            // Images 34 to 40 take their palettes from a second set of tables, so one palette
            // number maps to two different byte tables.
            boolean small = index >= 34 && index <= 40;
            byte[] source;
            
            switch (palette)
            {
                case 0:
                    source = small ? firePalette : rustPalette;
                    break;
                case 1:
                    source = small ? goldPalette : copperPalette;
                    break;
                case 2:
                    source = small ? bluePalette : violetPalette;
                    break;
                case 3:
                    source = small ? tealPalette : olivePalette;
                    break;
                case 4:
                    source = small ? cyanPalette : steelPalette;
                    break;
                default:
                    source = small ? goldPalette : copperPalette;
                    break;
            }
            
            // Index 0 to 3 is the chunk type and stays as is; only the palette data is replaced,
            // so the chosen table must hold at least length - 4 bytes.
            for (int k = 4; k < length; k++)
            {
                chunk[k] = source[k - 4];
            }
            
            // The CRC runs over type plus data, as PNG requires, starting from all ones and
            // inverted at the end; longToBytes writes big-endian, so bytes 4 to 7 hold the low 32
            // bits.
            byte[] crc = longToBytes(updateCrc(chunk, length, 0xFFFFFFFFL) ^ 0xFFFFFFFFL, new byte[8]);
            
            // The CRC field sits right after the chunk data, at pos + length; with length 52 it
            // fills pos + 52 to pos + 55.
            dataChunks[index][pos + length + 0] = crc[4];
            dataChunks[index][pos + length + 1] = crc[5];
            dataChunks[index][pos + length + 2] = crc[6];
            dataChunks[index][pos + length + 3] = crc[7];
            
            System.arraycopy(chunk, 0, dataChunks[index], pos, length);
            System.gc();
        }
        
        return dataChunks[index];
    }

    public static long updateCrc(byte[] data, int length, long crc)
    {
        if (length <= 0)
        {
            return crc;
        }
        
        int pos = 0;
        
        // Table-driven CRC-32 step: the low byte of crc XOR the next data byte selects a table
        // entry, which is XORed into crc shifted right by 8.
        while (length-- != 0)
        {
            crc = (crc >> 8 & 0xFFFFFFL) ^ crcTable[((int) crc ^ data[pos++]) & 0xFF];
        }
        
        return crc;
    }

    // big-endian
    public static byte[] longToBytes(long value, byte[] out)
    {
        // Fills from the last index backwards so the lowest byte of value lands in out[7]; out
        // must hold at least 8 bytes.
        for (int k = 7; k >= 0; k--)
        {
            out[k] = (byte) value;
            value >>>= 8;
        }
        
        return out;
    }

    public static final int randomRange(int low, int high)
    {
        int delta;
        
        if (high < low)
        {
            delta = Math.abs(low - high + 1);
        } else delta = Math.abs(high - low + 1);

        // For low <= high the result is inclusive at both ends: randomRange(1, 13) has delta 13
        // and yields 1 to 13, and randomRange(0, 7) yields a column 0 to 7.
        return delta == 0? 0: low + Math.abs(random.nextInt()) % delta;
    }

    private static void buildHelpForm()
    {    
        helpForm = new Form(getString(57));
        
        // images[1] must already be loaded; it is read as a vertical strip of 18 by 18 icons, one
        // per help entry.
        Image image = images[1];
        
        final int imgSize = 18;
        Image buffImg = Image.createImage(imgSize, imgSize);
        
        for (int i = 0; i < 13; ++i)
        {
            // Drawing the strip shifted up by i * 18 into the small mutable buffer places icon i
            // at its origin; createImage then takes an immutable copy the form can keep while the
            // buffer is reused.
            buffImg.getGraphics().drawImage(image, 0, -(i * imgSize), Graphics.TOP | Graphics.LEFT);
            Image icon = Image.createImage(buffImg);
            
            if (icon != null)
            {
                helpForm.append(new ImageItem(null, icon,
                        ImageItem.LAYOUT_LEFT | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null));
            }

            // Each entry is its icon on its own line, then the title text and the description text
            // from the paired id tables.
            helpForm.append(new StringBuffer().append(getString(itemIds[i])).append(" \n").append(getString(textKeys[i])).append(" \n\n\n").toString());
        }
        
        helpForm.addCommand(new Command(getString(4), Command.BACK, 33));
        helpForm.setCommandListener(instance);
    }

    public SALight()
    {
            System.out.println("Compiled on 21-03-2006");
            
            // The default language is set first so strings are available even when the locale
            // property is missing or matches nothing.
            checkExit(loadLanguages());
            
            String locale = System.getProperty("microedition.locale");
            
            if (locale != null)
            {
                // Upper-cased so the lookup in loadLanguageFile sees one letter case; a missing
                // property passes null.
                locale = locale.toUpperCase();
            }
            
            checkExit(loadLanguageFile(locale));
            
            screenId = -1;
            stage = 200;
            
            screenStack = new Vector();
            values = new Vector();
            
            appClass = getClass();
            instance = this;
            
            options = loadFlags(1, 4);
            
            // Sound options 0 and 1 are exclusive, as the options screen writes them, so a record
            // holding both keeps only option 1.
            if (options[0] && options[1])
            {
                options[0] = false;
            }
            
            if (options[2])
            {
                try
                {
                    // Level 100 keeps the backlight on and level 0 returns it to normal;
                    // exceptions are ignored so devices without this API still start.
                    DeviceControl.setLights(0, 100);
                } catch (Exception e) {}
            } else
            {
                try
                {
                    DeviceControl.setLights(0, 0);
                } catch (Exception e) {}
            }
            
            engine = new SoundPlayer();
    }

    private static void enterScreen()
    {
        Displayable screen = null;
        Thread loader = null;
        
        if (loading)
        {
                // The thread is only started at the end, after the new canvas has been made
                // current, so its work runs with the screen already shown.
                loader = new InitThread();

                screenId = 14;
                pauseDepth = 1;
                session = (GameLoopCanvas) createScreen(screenId);
                screen = session;
                session.startLoop(true, true);
        }
        else
        {
            // Screen 11 is not built here; its case below reuses the running session or creates
            // one.
            if (screenId != 11)
            {
                switch (screenId)
                {
                    case 24:
                    {
                        // The help form is built once by buildHelpForm and reused instead of being
                        // rebuilt on every visit.
                        screen = helpForm;
                        break;
                    }
                    
                    default:
                    {
                        screen = createScreen(screenId);
                    }
                }
            }
        }
        
        switch (screenId)
        {
            case 1:
                try { backgroundImage = Image.createImage("/hg.png"); }
                catch (Exception e) {}
                
                GameLoopCanvas sc;
                sc = (GameLoopCanvas) screen;
                sc.startLoop(true, true);
                
                break;
            
            case 2:
                try { backImage = Image.createImage("/splash.png"); }
                catch (Exception e) {}
                
                // Sound plays when either sound option is on.
                if (options[0] || options[1])
                {
                    engine.play(0);
                }
                
                sc = (GameLoopCanvas) screen;
                sc.startLoop(true, true);
                
                break;
                
            case 4:
                pauseDepth = 0;
                
                score = 0;
                levelScore = 0;
                
                backScreen = 200;
                
                if (screenStack != null)
                    screenStack.removeAllElements();
                
                break;
            
            case 5:
                currentForm = null;
                System.gc();
                currentForm = (Form) screen;
                
                // Shows both stored best scores, bestScoreA for the classic mode and bestScore for
                // the other mode, each under its own label.
                String info = new StringBuffer().append(" ").append(getString(104)).append(":\n  ").append(bestScoreA)
                		.append("\n\n ").append(getString(2)).append(":\n  ").append(bestScore).toString();
                
                currentForm.append(info);
                
                break;
                
            case 6:
                int idx = 0;
                String[] strings = new String[3];
                strings[idx++] = getString(100);
                strings[idx++] = getString(5);
                strings[idx++] = getString(102);
                optionsGroup = new ChoiceGroup(getString(101), Choice.EXCLUSIVE,
                        strings, null);
                
                // Maps the two exclusive sound flags onto the three choices: flag 0 selects the
                // first, flag 1 the second, neither the third.
                if (options[0])
                {
                    optionsGroup.setSelectedIndex(0, true);
                } else if (options[1])
                {
                    optionsGroup.setSelectedIndex(1, true);
                } else {
                    optionsGroup.setSelectedIndex(2, true);
                }
                
                currentForm.append(optionsGroup);
                
                idx = 0;
                strings = new String[1];
                strings[idx] =  getString(82);
                modeGroup = new ChoiceGroup(getString(86),
                        Choice.MULTIPLE, strings, null);
                
                // Both flags 2 and 3 tick the single multiple choice, but leaveScreen writes it
                // back only to flag 2.
                if (options[2])
        		{
        			modeGroup.setSelectedIndex(0, true);
        		}
                
                if (options[3])
        		{
        			modeGroup.setSelectedIndex(0, true);
        		}
                
                currentForm.append(modeGroup);
                
                break;
                
            case 8:
                StringItem content = new StringItem(null, new StringBuffer().append("(c) 2006,\n").append(getString(177)).append("\n").append(getString(1)).append("\n").append(instance.getAppProperty("MIDlet-Version")).toString());
                // Replaces item 0 rather than appending, so the form must already hold at least
                // one item.
                currentForm.set(0, content);
                
                break;
                
            case 11:
                if (session != null)
                {
                    // An existing session is reused as it stands and only asked to repaint, which
                    // keeps a paused game intact.
                    session.needsRepaint = true;
                } else
                {
                    pauseDepth = 1;
                    
                    // A new session is built only when none exists, for example after command 34
                    // discarded the old one.
                    session = (GameLoopCanvas) createScreen(screenId);
                    session.startLoop(true, true);
                    
                    navigating = true;
                    
                    // The first stage switch depends on the game mode, and stage 203 always
                    // follows it.
                    if (classicMode)
                    {
                        changeStage(201);
                    } else
                    {
                        changeStage(202);
                    }
                    
                    changeStage(203);
                }
                
                screen = session;
                
                if (options[1])
                {
                    // Music starts only once per visit: playing guards against restarting, and
                    // stage 214 gets no music.
                    if (!engine.playing && stage != 214)
                    {
                        engine.playing = true;
                        engine.mediaTime = 0;
                        
                        // Picks sound 1 or 2 at random; leaveScreen stops exactly these two.
                        engine.nextSoundId = randomRange(1, 2);
                        
                        engine.play(engine.nextSoundId);
                    }
                }

                break;
                
            case 17:
                // When store 1 exists the list offers two entries, codes 10 and 12; otherwise a
                // single entry with code 11; commands keeps these codes in list order.
                if (storeExists(1))
                {
                    menuList.append(getString(15), null);
                    commands.addElement(new Integer(10));

                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(12));
                } else
                {
                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(11));
                }
                
                break;
                
            case 18:
                // Same pattern as screen 17 for the second mode: codes 15 and 17 when store 2
                // exists, else 16.
                if (storeExists(2))
                {
                    menuList.append(getString(15), null);
                    commands.addElement(new Integer(15));

                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(17));
                } else
                {
                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(16));
                }
                
                break;
                
            case 25:
                String about = new StringBuffer().append(getString(61)).append(", ").append(getString(71)).append(":\n").append(getString(89)).append("\n\n").append(getString(66)).append(": ").append(getString(88)).append("\n\n").append(getString(80)).append(": ").append(getString(96)).toString();
                currentForm.append(about);
                break;
        }
        
        if (screen != null)
        {
            if (screen instanceof List)
            {
                // Bits 4 to 7 of screenDesc equal to 1 mark a list whose selection is remembered; the
                // saved index is clamped, so a stored 5 on a three-entry list selects index 2.
                if ((screenDesc >> 4 & 0x0F) == 1)
                {
                    if (((List) screen).size() > 0)
                    {
                        int index = getValue(screenId);
                        
                        if (index >= ((List) screen).size())
                        {
                            index = ((List) screen).size() - 1;
                        }
                        
                        try
                        {
                            ((List) screen).setSelectedIndex(index, true);
                        } catch (Exception e) {}
                    }
                }
            }
            
            // With both strings set, the alert is shown first and the new screen becomes current
            // only after it is dismissed.
            if (alertTitle != null && alertText != null)
            {
                Alert dialog = new Alert(alertTitle);
                dialog.setString(alertText);
                dialog.setTimeout(Alert.FOREVER);
                Display.getDisplay(instance).setCurrent(dialog, screen);
            } else
            {
                Display.getDisplay(instance).setCurrent(screen);
            }
            
            currentDisplay = screen;
        }
        
        if (loader != null)
        {
            loader.start();
        }
    }

    private static void leaveScreen()
    {
        switch (screenId)
        {
            case 1:
                backgroundImage = null;
                System.gc();
                
                break;
            
            case 2:
                backImage = null;
                System.gc();
                
                break;
            
            case 4:
                loadProgress = 0;
                
                break;

            case 6:
                // Writes the exclusive choice back as two flags: index 0 sets flag 0, index 1 sets
                // flag 1, index 2 clears both.
                int action = optionsGroup.getSelectedIndex();
                
                if (action == 0)
                {
                    options[0] = true;
                    options[1] = false;
                }
                else if (action == 1)
                {
                    options[0] = false;
                    options[1] = true;
                }
                else
                {
                    options[0] = false;
                    options[1] = false;
                }
                
                boolean[] flags = new boolean[1];
                modeGroup.getSelectedFlags(flags);
                
                options[2] = flags[0];
                options[3] = false;
                
                modeGroup = null;
                optionsGroup = null;
                
                // With both sound options off, every playing sound is stopped.
                if (!options[0] && !options[1])
                {
                	engine.stopAll();
                }
                
                if (options[2])
                {
                    try
                    {
                        DeviceControl.setLights(0, 100);
                    } catch (Exception e) {}
                } else
                {
                    try
                    {
                        DeviceControl.setLights(0, 0);
                    } catch (Exception e) {}
                }
                
                // Persisted only after every change above, so the record written holds all four
                // flags together.
                saveFlags(options, 1);
                
                break;
            
            case 11:
                // Only music started by screen 11 is stopped, and playing is cleared so the next
                // visit can restart it.
                if (options[1])
                {
                	engine.stopSound(1);
                	engine.stopSound(2);
                    engine.playing = false;
                }
                
                break;
            
            case 14:
                if (session != null)
                {
                    // Stopping the loop and dropping the reference means a later screen 11 or 14
                    // builds a new session.
                    session.running = false;
                    session.needsRepaint = false;
                    
                    session = null;
                }
                
                break;
        }
        
        // The low nibble of screenDesc tells what the screen was: 1 for a form, whose items are
        // deleted, or 2 for a list, whose selection may be saved.
        switch (screenDesc & 0x0F)
        {
            case 1:
            try
            {
                if (formItems != null)
                {
                    formItems.removeAllElements();
                    formItems.trimToSize();
                }
                
                if (currentForm != null)
                {
                    int i = currentForm.size();
                    for (int j = 0; j < i; j++)
                    {
                        // Always deletes index 0, because each delete shifts the remaining items
                        // down; the loop runs size times to empty the form.
                        currentForm.delete(0);
                    }

                    currentForm.setTitle(null);
                }
                
                formItems = null;
                currentForm = null;
                System.gc();
            }
            catch (Exception ex) {}
            break;
            
            case 2:
            if ((screenDesc >> 4 & 0x0F) == 1)
            {
                try
                {
                    // Saved under the screen id so enterScreen can restore it on the next visit.
                    setValue(screenId, menuList.getSelectedIndex());
                }
                catch (Exception e) {}
            }
            menuList = null;
            commands = null;
            break;
        }
    }

    public void handleCommand(int c, boolean s)
    {
        // Bit 0x400 means push the current screen and go to the target in the low 10 bits; for
        // example 0x405 pushes screenId and changes to screen 5.
        if ((c & 0x400) != 0)
        {
            push(screenId);
            
            // Going to screen 4 from a screen below 4 uses the flagged change with true instead of
            // a plain change.
            if ((c & 0x3ff) == 4 && screenId < 4)
            {
                changeScreenFlagged(c & 0x3ff, true);
            } else
            {
                changeScreen(c & 0x3ff);
            }
            
            return;
        }
        
        // Bit 0x800 shows the target screen without pushing the current one.
        if ((c & 0x800) != 0)
        {
            setScreen(c & 0x3ff);
            return;
        }
        
        if ((c & 0x3ff) == 6)
        {
            // Going back forgets the saved list selection and clears bits 4 to 7 of screenDesc, so
            // the screen returned to does not restore a list position.
            setValue(screenId, 0);
            screenDesc &= 0xffffff0f;
            
            changeScreen(pop());
            
            return;
        }
        
        switch (c & 0x3ff)
        {
            case 1:
                destroyApp(true);
                break;
                
            case 8:
                // Only a non-zero score is reset and written back, to record 3 for bestScoreA and
                // record 4 for bestScore.
                if (bestScoreA > 0)
                {
                    bestScoreA = 0;

                    byte[] data = new byte[4];

                    // Little-endian layout: 1234 is 0x04D2 and becomes D2 04 00 00.
                    data[0] = (byte) (bestScoreA & 0xff);
                    data[1] = (byte) (bestScoreA >>> 8 & 0xff);
                    data[2] = (byte) (bestScoreA >>> 16 & 0xff);
                    data[3] = (byte) (bestScoreA >>> 24 & 0xff);

                    writeStore(data, 3);
                }

                if (bestScore > 0)
                {
                    bestScore = 0;

                    byte[] data = new byte[4];

                    data[0] = (byte) (bestScore & 0xff);
                    data[1] = (byte) (bestScore >>> 8 & 0xff);
                    data[2] = (byte) (bestScore >>> 16 & 0xff);
                    data[3] = (byte) (bestScore >>> 24 & 0xff);

                    writeStore(data, 4);
                }

                changeScreen(5);

                break;
                
            // List entry shown on screen 17 only when store 1 exists; sets continueGame and
            // classicMode before going to screen 11.
            case 10:
                continueGame = true;
                classicMode = true;
                changeScreenFlagged(11, true);
                
                break;
                
            case 11:
                // A new classic game first deletes store 1, then resets score, speed, colour and
                // the whole 8 by 8 board.
                deleteStore(1);
            
                levelScore = 0;
                score = 0;
                
                continueGame = false;
                classicMode = true;
                heldEffect = 0;
                multiplier = 20;
                
                barColor = 0x5A57FF;
                
                // Clears rows and columns 0 to 7, so board must be at least 8 by 8.
                for (int y = 7; y >= 0; y--)
                {
                    for (int i = 7; i >= 0; i--)
                    {
                        board[y][i] = 0;
                    }
                }
                
                changeScreenFlagged(11, true);
                
                break;
                
            case 12:
            	// Entry 12 goes through screen 19 instead of resetting directly.
            	changeScreen(19);
            	break;
                
            case 15:
                continueGame = true;
                classicMode = false;
                changeScreenFlagged(11, true);
                
                break;
            
            case 16:
                // Same reset as command 11, but deleting store 2 and setting classicMode false.
                deleteStore(2);
            
                levelScore = 0;
                score = 0;
                
                continueGame = false;
                classicMode = false;
                heldEffect = 0;
                multiplier = 20;
                
                barColor = 0x5A57FF;
                
                for (int y = 7; y >= 0; y--)
                {
                    for (int i = 7; i >= 0; i--)
                    {
                        board[y][i] = 0;
                    }
                }
                
                changeScreenFlagged(11, true);
                
                break;
                
            case 17:
                changeScreen(20);
                
                break;
            
            case 33:
            	screenDesc = 0;
            	changeScreen(7);
            	break;
            
            case 34:
                // Restarts the current level: level is stepped back by one, levelScore goes back
                // to movesAtStart, and speed, colour, sweepPace and blinking are reset.
                score = 0;
                level--;
                heldEffect = 0;
                continueGame = false;
                levelScore = movesAtStart;
                
                multiplier = 20;
                barColor = 0x5A57FF;
                sweepPace = 0;
                blinking = false;
                
                changeStage(200);

                // Dropping the session makes enterScreen build a new canvas for screen 11 instead
                // of reusing the old one.
                if (session != null)
                {
                    session.needsRepaint = false;
                    session.running = false;
                    session = null;
                }
                
                changeScreen(11);
                
                break;
                
            case 35:
            	endSession();
            	break;
            
            case 36:
            	extraMode = 0;
            
            	// backScreen records where stage 214 was entered from, so 214 entered from 212
            	// counts like 212.
            	if (stage == 212 || animating || (stage == 214 && backScreen == 212))
            	{
            		extraMode = 1;
            	}
            	
            	if (classicMode)
                {
            		// The game is saved to the store of its mode, store 1 for classic and 2
            		// otherwise, before the best score for that mode is compared.
            		saveGame(1);
            		
            		if (score > bestScoreA)
            		{
            			bestScoreA = score;
            			
            			byte[] data = new byte[4];
            				
        				data[0] = (byte) (bestScoreA & 0xff);
        				data[1] = (byte) (bestScoreA >>> 8 & 0xff);
        				data[2] = (byte) (bestScoreA >>> 16 & 0xff);
        				data[3] = (byte) (bestScoreA >>> 24 & 0xff);
        				
        				writeStore(data, 3);
            		}
                } else
                {
                	saveGame(2);
                	
                	if (score > bestScore)
            		{
            			bestScore = score;
            			
            			byte[] data = new byte[4];
            				
        				data[0] = (byte) (bestScore & 0xff);
        				data[1] = (byte) (bestScore >>> 8 & 0xff);
        				data[2] = (byte) (bestScore >>> 16 & 0xff);
        				data[3] = (byte) (bestScore >>> 24 & 0xff);
        				
        				writeStore(data, 4);
            		}
                }           	
            	
            	endSession();
            	break;
        }
    }

    // fills the two incoming rows with random tiles, one of them possibly a bonus piece
    private static void fillTiles()
    {
    	int i = 0;
    	int bonus = 0;
    	int bonusCol;
    	
    	while (i < levelTable.length && levelScore >= levelTable[i][0]) ++i;
    	
    	// For levelScore 120 rows 0 to 3 pass and row 4 (150) stops the scan, so i becomes 3 and
    	// tiles are drawn from rows 0 to 3.
    	i--;
    	
    	if (level < pieceTable.length)
    	{
    		// Inside the table, a bonus piece appears only when this level's column 6 is non-zero
    		// and differs from the previous level's, so level must be at least 1 here.
    		if (pieceTable[level][6] != 0 &&
    			pieceTable[level - 1][6] != pieceTable[level][6])
    		{
    			bonus = pieceTable[level][6];
    		}
    	}
    	else
    	{
    		// Past the end of pieceTable every refill gets a random bonus piece from 1 to 13.
    		bonus = randomRange(1, 13);
    	}
    	
    	// Column of row 0 that receives the bonus piece when bonus is non-zero.
    	bonusCol = randomRange(0, 7);
    	
    	for (int y = 0; y < 2; y++)
    	{
    		for (int x = 0; x < 8; x++)
    		{
    			boardFlags[y][x] = 0;
    			
    			if (y == 0 && bonus != 0)
    			{
    				if (x == bonusCol)
    				{
    					// A bonus cell keeps bonus in the low byte and sets bit 24 to mark it; bits 8
    					// to 15 stay 0 because the cell was cleared just above.
    					boardFlags[y][x] &= ~(0xFF);
    					boardFlags[y][x] |= bonus;
    					boardFlags[y][x] |= (1 << 24);
    				} else
    				{
    					// Row r is chosen uniformly from the unlocked rows; code 9 gives type 9 /
    					// 3 + 1 = 4 and colour 9 % 3 + 1 = 1, and code 0 gives type 1, colour 1.
    					int r = randomRange(0, i);
    					
        	        	boardFlags[y][x] &= ~(0xFF);
        	        	boardFlags[y][x] |= levelTable[r][1] / 3 + 1; // type
        	        	boardFlags[y][x] &= ~(0xFF00);
        	        	boardFlags[y][x] |= (levelTable[r][1] % 3 + 1) << 8; // color
    				}
    			} else
    			{
    				// Row 1, and row 0 when there is no bonus piece, always gets ordinary tiles
    				// coded as type in the low byte and colour in bits 8 to 15.
    				int r = randomRange(0, i);
    				
    	        	boardFlags[y][x] &= ~(0xFF);
    	        	boardFlags[y][x] |= levelTable[r][1] / 3 + 1; // type
    	        	boardFlags[y][x] &= ~(0xFF00);
    	        	boardFlags[y][x] |= (levelTable[r][1] % 3 + 1) << 8; // color
    			}
    		}
    	}
    }

/*
 * Runs the stage flow of a MIDlet card-and-board game through static state. enterStage does the
 * setup for whatever stage number is current. leaveStage stores best scores or wipes the board on
 * exit. processKey acts on the key code that keyPressed left in pendingKey. Stage 204 builds a
 * level: it advances level, deals cards whose face and suit come from levelTable or pieceTable,
 * ages the 8x8 board, saves state and rebuilds images, then moves on to 206 or 207. Stage 214 is
 * left through changeStage(backScreen), and several setups are skipped when backScreen is 214, so
 * coming back from it does not redo them.
 */

	/**
	 * Several stages chain on through changeStage: 203 goes straight to 204, and 204 goes to 206
	 * or 207.
	 */
	private static void enterStage() {
		switch (stage) {
		case 201: {
			// loadGame reloads slot 1 here and slot 2 in stage 202, the same slots that stage
			// 204 passes to saveGame for classic and other modes.
			if (continueGame) {
				loadGame(1);
			}
		}
			break;
		case 202: {
			if (continueGame) {
				loadGame(2);
			}
		}
			break;
		case 203: {
			changeStage(204);
		}
			break;
		case 204: {
			if (options[0]) {
				engine.stopAll();
			}
			navigating = true;
			pendingKey = 0;
			levelBonus = 0;
			scoreBase = 0;
			lines = 0;
			colCount = 0;
			emptyBonus = 0;
			blinking = false;
			messages = null;
			messageTicks = 0;
			// When continueGame is set, dealing is skipped so the restored level keeps its cards and
			// board; only the shared reset below runs.
			if (!continueGame) {
				level++;
				if (level >= 99) {
					level = 98;
				}
				// Classic mode, and level 0 in the other mode, reset speed, colour, effect and
				// tiles; later non-classic levels carry them over.
				if (classicMode || level == 0) {
					multiplier = 20;
					barColor = 0x5A57FF;
					heldEffect = 0;
					sweepPace = 0;
					fillTiles();
					currentTile = boardFlags[1][0];
				}
				int row = 7;
				while (row >= 0) {
					int col = 7;
					while (col >= 0) {
						// Classic mode empties every cell. Otherwise cells with bit 23 are emptied
						// and the rest gain bit 21 (0x200000), so tiles survive into the next
						// level with a mark.
						if (classicMode) {
							board[row][col] = 0;
						} else if (board[row][col] != 0) {
							if (((board[row][col] >> 23) & 1) == 1) {
								board[row][col] = 0;
							} else {
								board[row][col] |= 0x200000;
							}
						}
						col--;
					}
					row--;
				}
				cursorCol = 0;
				sweepDir = 1;
				frame = 0;
				comboCount = 1;
				sweepTick = 0;
				byte cardCount = 0;
				// Each card packs its face in the low byte and its suit in the second byte.
				if (level >= pieceTable.length) {
					orientation = (byte) randomRange(0, 1);
					heldTile = randomRange(1, 13);
					byte total = (byte) randomRange(3, 5);
					cards = new int[total];
					int tier = 0;
					// tier ends up at the last levelTable row whose threshold levelScore has
					// reached. For example, levelScore 120 passes 0, 0, 50 and 100, stops at 150
					// with tier 4, and the decrement leaves 3.
					while (tier < levelTable.length
							&& levelScore >= levelTable[tier][0]) {
						tier++;
					}
					// Rows 0..4 hold faces 1 to 5 once each, so a tier below 4 is raised to 4 and
					// the slot search below finds a row for any face drawn.
					if (--tier < 4) {
						tier = 4;
					}
					while (total > 0) {
						total--;
						cards[total] = 0;
						int face = randomRange(1, 5);
						cards[total] &= -256;
						cards[total] |= face;
						int slot;
						// Random rows up to tier are drawn until one's code yields this face, so
						// the suit is tied to a row of that face.
						for (slot = randomRange(0, tier); (levelTable[slot][1] / 3)
								+ 1 != face; slot = randomRange(0, tier)) {
							;
						}
						int suit = (levelTable[slot][1] % 3) + 1;
						// -65281 is 0xFFFF00FF, which clears bits 8..15 before the suit is ORed
						// in.
						cards[total] &= -65281;
						cards[total] |= suit << 8;
					}
				} else {
					{
						// pieceTable[level] supplies faces in entries 0..4 (a zero ends the list),
						// orientation at 5, the upper bound for heldTile at 6 and a help id at 7.
						orientation = pieceTable[level][5];
						heldTile = randomRange(1, pieceTable[level][6]);
						while ((pieceTable[level][cardCount] != 0)
								&& (cardCount < 5)) {
							cardCount++;
						}
						cards = new int[cardCount];
						int tier = 0;
						while (tier < levelTable.length
								&& levelScore >= levelTable[tier][0]) {
							tier++;
						}
						// With a tier below 4, tier is raised to the highest levelTable row that
						// is the first match for any face this level uses, so each slot search
						// below can succeed. Rows 0..4 cover faces 1 to 5 between them.
						if (--tier < 4) {
							int remaining = cardCount;
							int best = 0;
							while (remaining > 0) {
								remaining--;
								int k = 0;
								while (k < levelTable.length) {
									if ((pieceTable[level][remaining]) == (levelTable[k][1] / 3) + 1) {
										if (k >= best) {
											best = k;
										}
										break;
									}
									k++;
								}
							}
							if (best > tier) {
								tier = best;
							}
						}
						while (cardCount > 0) {
							cardCount--;
							// Only non-zero entries are dealt.
							if (pieceTable[level][cardCount] != 0) {
								{
									cards[cardCount] = 0;
									cards[cardCount] &= -256;
									cards[cardCount] |= pieceTable[level][cardCount];
									int slot;
									for (slot = randomRange(0, tier); (levelTable[slot][1] / 3)
											+ 1 != pieceTable[level][cardCount];
											slot = randomRange(0,
											tier)) {
										;
									}
									int suit = (levelTable[slot][1] % 3) + 1;
									cards[cardCount] &= -65281;
									cards[cardCount] |= suit << 8;
								}
							}
						}
					}
				}
				byte idx = 0;
				done = new boolean[cards.length];
				while (idx < cards.length) {
					done[idx] = false;
					idx++;
				}
				// counts[f-1] tallies the cards with face f.
				int[] counts = new int[5];
				byte k = 0;
				while (k < cards.length) {
					counts[(cards[k] & 255) - 1]++;
					k++;
				}
				byte scan = 1;
				levelPalette = 0;
				// levelPalette becomes the index (face minus one) of the most frequent face, and
				// strict > keeps the lower index on ties. For example, faces 2, 4, 4 give
				// levelPalette 3.
				while (scan < 5) {
					if (counts[scan] > counts[levelPalette]) {
						levelPalette = scan;
					}
					scan++;
				}
				if (levelPalette > 5) {
					levelPalette = 5;
				}
				// Draws 0, 1 or 2 and maps them to image indexes 36, 37 and 38, with any other
				// value falling back to 36. The result is passed to patchImage below.
				boardImage = randomRange(0, 2);
				switch (boardImage) {
				case 0: {
					boardImage = 36;
				}
					break;
				case 1: {
					boardImage = 37;
				}
					break;
				case 2: {
					boardImage = 38;
				}
					break;
				case 3: {
					boardImage = 39;
				}
					break;
				case 4: {
					boardImage = 40;
				}
					break;
				default: {
					boardImage = 36;
				}
					break;
				}
				panelImage = -1;
				// panelImage stays -1 for 38 or 39, and is otherwise 34 or 35 at random.
				if (boardImage != 38 && boardImage != 39) {
					switch (randomRange(0, 1)) {
					case 0: {
						panelImage = 34;
					}
						break;
					case 1: {
						panelImage = 35;
					}
						break;
					default: {
						panelImage = 34;
					}
						break;
					}
				}
				if (classicMode) {
					saveGame(1);
				} else {
					saveGame(2);
				}
			}
			// This reset runs for both new and restored levels.
			continueGame = false;
			boardChanged = false;
			// Snapshots levelScore, which stage 208 increments once per move.
			movesAtStart = levelScore;
			int index = 63;
			while (index >= 0) {
				animTimers[index][9] = 20;
				index--;
			}
			index = 14;
			while (index >= 0) {
				enemies[index][4] = 4;
				index--;
			}
			// Images 34, 36 and 25..33 are rebuilt by patchImage keyed by levelPalette. Image 34 is
			// dropped when no extra tile was picked, and image 36 comes from boardImage.
			if (panelImage == -1) {
				images[34] = null;
			} else {
				byte[] data = patchImage(levelPalette, panelImage);
				images[34] = Image.createImage(data, 0, data.length);
			}
			byte[] data = patchImage(levelPalette, boardImage);
			images[36] = Image.createImage(data, 0, data.length);
			byte[] data1 = patchImage(levelPalette, 25);
			images[25] = Image.createImage(data1, 0, data1.length);
			byte[] data2 = patchImage(levelPalette, 26);
			images[26] = Image.createImage(data2, 0, data2.length);
			byte[] data3 = patchImage(levelPalette, 27);
			images[27] = Image.createImage(data3, 0, data3.length);
			byte[] data4 = patchImage(levelPalette, 28);
			images[28] = Image.createImage(data4, 0, data4.length);
			byte[] data5 = patchImage(levelPalette, 29);
			images[29] = Image.createImage(data5, 0, data5.length);
			byte[] data6 = patchImage(levelPalette, 30);
			images[30] = Image.createImage(data6, 0, data6.length);
			byte[] data7 = patchImage(levelPalette, 31);
			images[31] = Image.createImage(data7, 0, data7.length);
			byte[] data8 = patchImage(levelPalette, 32);
			images[32] = Image.createImage(data8, 0, data8.length);
			byte[] data9 = patchImage(levelPalette, 33);
			images[33] = Image.createImage(data9, 0, data9.length);
			// Only classic levels inside pieceTable show stage 206; every other level goes
			// straight to 207.
			if (classicMode && level < pieceTable.length) {
				pendingKey = 0;
				changeStage(206);
			}
			else
				changeStage(207);
		}
			break;
		case 206: {
			// backScreen 214 means returning, so music, help text and counters are left as they
			// were.
			if (backScreen != 214) {
				// Starts music track 1 or 2 when music is enabled and not already playing. The
				// same block repeats in 207, 208, 212 and 213.
				if (options[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				navigating = true;
				pendingKey = 0;
				helpTopLine = 0;
				scrollPos = 0;
				animStep = 0;
				// Help rows are the enemyTable rows whose entry 0 equals helpId. The first row
				// found is wrapped to width 100 in the default font, and helpIndex keeps its
				// position so processKey can page to the next row.
				byte helpId = pieceTable[level][7];
				if (helpId != 0) {
					helpFound = false;
					for (helpIndex = 0; helpIndex < enemyTable.length; ++helpIndex) {
						if (enemyTable[helpIndex][0] != helpId)
							continue;
						helpLines = wrapText(
								getString(enemyTable[helpIndex][2]),
								Font.getDefaultFont(), 100);
						helpFound = true;
						if (options[0]) {
							engine.play(9);
						}
						break;
					}
				} else {
					changeStage(207);
				}
				// Moves on to 207 when no row matches.
				if (!helpFound) {
					changeStage(207);
				}
			}
		}
			break;
		case 207: {
			if (backScreen != 214) {
				if (options[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				navigating = true;
				pileMoving = true;
				animating = false;
				frame = 0;
				animStep = -45;
				// Orientation 0 uses a fixed origin; otherwise the card row is centred on x 104.
				// For example, 4 cards give (44+18)>>1 = 31 and originX 73.
				if (orientation == 0) {
					originX = 66;
					originY = 57;
				} else {
					originX = 104
							- (((cards.length * 11) + 18) >> 1)
							- 0;
					originY = 58;
				}
				if (options[0]) {
					engine.play(7);
				}
			}
		}
			break;
		case 208: {
			if (options[1] && !engine.playing) {
				engine.playing = true;
				engine.mediaTime = 0L;
				engine.nextSoundId = randomRange(1, 2);
				engine.play(engine.nextSoundId);
			}
			navigating = true;
			pendingKey = 0;
			firstRun = true;
		}
			break;
		case 212: {
			if (backScreen != 214) {
				if (options[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				int col = 0;
				emptyBonus = 0;
				// Each empty cell adds multiplier, and the sum is halved: 10 empty cells at
				// multiplier 20 give 200/2 = 100 added to score. flashing records whether any
				// empty cell exists, and boardFull is its opposite.
				for (flashing = false; col < 8; col++) {
					for (int row = 0; row < 8; row++) {
						if (board[row][col] != 0) {
							continue;
						}
						emptyBonus += multiplier;
						flashing = true;
					}
				}
				emptyBonus /= 2;
				score += emptyBonus;
				boardFull = !flashing;
				countUpFrames = 0;
				// Effect types 1, 2 and 6 end with the level, while other types carry over.
				if ((heldEffect & 127) == 2 || (heldEffect & 127) == 1
						|| (heldEffect & 127) == 6) {
					heldEffect = 0;
				}
				barColor = 0x5A57FF;
				int absScore = (lines + emptyBonus);
				if (absScore < 0) {
					absScore *= -1;
				}
				// Number of decimal digits, used to centre the score.
				colCount = 0;
				if (absScore != 0) {
					while (absScore > 0) {
						absScore /= 10;
						colCount++;
					}
				} else {
					colCount = 1;
				}
				// For example, 1234 gives colCount 4 and baseX (208-40)>>1 = 84; zero counts as
				// one digit.
				baseX = (208 - (colCount * 10)) >> 1;
				baseY = 96;
			}
		}
			break;
		case 213: {
			frame = 0;
			if (options[1] && !engine.playing) {
				engine.playing = true;
				engine.mediaTime = 0L;
				engine.nextSoundId = randomRange(1, 2);
				engine.play(engine.nextSoundId);
			}
			navigating = true;
			if (backScreen != 214) {
				if (options[0]) {
					engine.play(6);
				}
				pendingKey = 0;
				newBest = false;
				if (classicMode) {
					// A new best sets newBest, and the value goes as 4 little-endian bytes to
					// writeStore, using slot 3 in classic mode and 4 otherwise.
					if (score > bestScoreA) {
						newBest = true;
						bestScoreA = score;
						// Little-endian bytes of the new best score.
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScoreA & 255);
						scoreBytes[1] = (byte) ((bestScoreA >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScoreA >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScoreA >>> 24) & 255);
						writeStore(scoreBytes, 3);
					}
				} else {
					if (score > bestScore) {
						newBest = true;
						bestScore = score;
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScore & 255);
						scoreBytes[1] = (byte) ((bestScore >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScore >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScore >>> 24) & 255);
						writeStore(scoreBytes, 4);
					}
				}
			}
		}
			break;
		case 214: {
			// Entering 214 clears the debug menu state and stops music tracks 1 and 2.
			debugMenu = false;
			debugKeyMask = 0;
			debugKeyIndex = 0;
			if (options[1]) {
				engine.stopSound(1);
				engine.stopSound(2);
				engine.playing = false;
			}
		}
			break;
		}
	}

	/**
	 * Does the exit work for the stage being left, and skips it when backScreen is 214.
	 */
	private static void leaveStage() {
		switch (stage) {
		// Same best-score handling as stage 213, but without raising newBest.
		case 212: {
			if (backScreen != 214) {
				if (classicMode) {
					if (score > bestScoreA) {
						bestScoreA = score;
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScoreA & 255);
						scoreBytes[1] = (byte) ((bestScoreA >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScoreA >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScoreA >>> 24) & 255);
						writeStore(scoreBytes, 3);
					}
				} else {
					if (score > bestScore) {
						bestScore = score;
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScore & 255);
						scoreBytes[1] = (byte) ((bestScore >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScore >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScore >>> 24) & 255);
						writeStore(scoreBytes, 4);
					}
				}
				multiplier = 20;
			}
		}
			break;
		case 213: {
			if (backScreen != 214) {
				continueGame = false;
				// Leaving 213 wipes the effect and the board and deletes the saved slot, so later
				// entries to 201 or 202 find no game to restore.
				heldEffect = 0;
				int row = 7;
				while (row >= 0) {
					int col = 7;
					while (col >= 0) {
						board[row][col] = 0;
						col--;
					}
					row--;
				}
				if (classicMode) {
					deleteStore(1);
				}
				else {
					deleteStore(2);
				}
			}
		}
			break;
		}
	}

	public static final void updateScreen() {
		switch (screenId) {
		// Only screen 11 advances the game each tick.
		case 11: {
			tick();
		}
			break;
		}
	}

	public static void keyPressed(int key) {
		switch (screenId) {
		case 11: {
			// Before stage 206, key presses are dropped.
			if (stage < 206) {
				pendingKey = 0;
				return;
			}
			if (key != -7) {
				// Keys other than -7 are kept for processKey only while navigating is false, and
				// are otherwise discarded.
				if (!navigating) {
					pendingKey = key;
				} else {
					pendingKey = 0;
				}
			} else {
				// After a 600 ms pause, key -7 stops all sound and switches to screen 12, except
				// when stage or backScreen is 213.
				try {
					Thread.sleep(600L);
				} catch (Exception e) {
				}
				if (stage != 213) {
					if (backScreen != 213) {
						session.needsRepaint = false;
						engine.stopAll();
						changeScreen(12);
					}
				}
				pendingKey = 0;
			}
		}
			break;
		}
	}

	public static void keyReleased(int key) {
	}

	/**
	 * Handles the pending key in pendingKey for the current stage and clears it at the end.
	 * KEY_NUM0 opens stage 214 from most stages.
	 */
	private static void processKey() {
		if (pendingKey != 0) {
			switch (stage) {
			case 206: {
				if (pendingKey == Canvas.KEY_NUM0) {
					pendingKey = 0;
					changeStage(214);
				} else {
					switch (pendingKey) {
					case -5:
					case Canvas.KEY_NUM5: {
						animStep = 0;
						byte helpId = pieceTable[level][7];
						if (helpId != 0) {
							helpFound = false;
							// Pages to the next enemyTable row. When that row carries a different
							// id, or the table ends, the help ends and play moves to 207.
							++helpIndex;
							if (helpIndex < enemyTable.length
									&& enemyTable[helpIndex][0] == helpId) {
								helpLines = wrapText(
										getString(enemyTable[helpIndex][2]),
										Font.getDefaultFont(), 100);
								helpFound = true;
								scrollPos = 0;
								helpTopLine = 0;
								if (options[0]) {
									engine.play(9);
								}
							} else {
								pendingKey = 0;
								changeStage(207);
							}
						} else {
							pendingKey = 0;
							changeStage(207);
						}
					}
						break;
					case -2:
					case Canvas.KEY_NUM8: {
						// scrollPos stops at the last line. helpTopLine follows once scrollPos
						// reaches 4 but never passes length-5; for example, 10 lines keep the top
						// line at most 5.
						++scrollPos;
						if (scrollPos > helpLines.length - 1) {
							scrollPos = helpLines.length - 1;
						}
						if (((scrollPos >= 4)
								&& (helpTopLine < (helpLines.length - 4 - 1)))) {
							++helpTopLine;
						}
						helpFound = true;
					}
						break;
					case -1:
					case Canvas.KEY_NUM2: {
						// Both values step back, twice when at or past the last line. Only
						// helpTopLine is floored at 0.
						--scrollPos;
						--helpTopLine;
						if (scrollPos >= helpLines.length - 1) {
							--scrollPos;
							--helpTopLine;
						}
						if (helpTopLine < 0) {
							helpTopLine = 0;
						}
						helpFound = true;
					}
						break;
					}
				}
			}
				break;
			case 207: {
				if (pendingKey == Canvas.KEY_NUM0) {
					pendingKey = 0;
					changeStage(214);
				} else if (pendingKey == Canvas.KEY_NUM5 || pendingKey == -5) {
					pendingKey = 0;
					changeStage(208);
				}
			}
				break;
			case 208: {
				try {
					switch (pendingKey) {
					case Canvas.KEY_NUM5:
					case -5: {
						// A move is taken only when sweepDir is 1 or -1 and not pointing off
						// the board; -1 at column 0 or 1 at column 7 clears blinking instead.
						if (((sweepDir == -1) || (sweepDir == 1))) {
							if ((((cursorCol > 0) || (sweepDir != -1)) && ((cursorCol < 7) || (sweepDir != 1)))) {
								// blinking allows one move per press until something else clears
								// it. Each move copies sweepDir into comboCount and counts one
								// levelScore.
								if (!blinking) {
									blinking = true;
									comboCount = sweepDir;
									levelScore++;
									// Low 7 bits: effect type, second byte: remaining turns.
									switch (heldEffect & 127) {
									// Counts down the turn byte, and at zero clears both the
									// effect and sweepPace. For example, 0x203 becomes 0x103, then
									// 0x003, then 0.
									case 3:
									case 4: {
										if (((heldEffect >> 8) & 255) == 0) {
											sweepPace = 0;
											heldEffect = 0;
										} else {
											int count = (((heldEffect >> 8) & 255) - 1);
											heldEffect &= -65281;
											heldEffect |= count << 8;
										}
									}
										break;
									case 8: {
										// Type 8 counts down only while bits 28 and up are zero
										// and turns remain; it never clears itself here.
										if (((heldEffect >> 28) == 0)
												&& (((heldEffect >> 8) & 255) > 0)) {
											int count = (((heldEffect >> 8) & 255) - 1);
											heldEffect &= -65281;
											heldEffect |= count << 8;
										}
									}
										break;
									case 10:
									case 12: {
										// At a zero count, cells with bit 22 trade it for bit 21
										// (-4194305 clears bit 22), and the effect ends.
										if (((heldEffect >> 8) & 255) == 0) {
											for (int row = 7; row >= 0; row--) {
												for (int col = 0; col < 8; col++) {
													if (((board[row][col] >> 22) & 1) == 1) {
														board[row][col] |= 0x200000;
														board[row][col] &= -4194305;
													}
												}
											}
											heldEffect = 0;
										} else {
											int count = (((heldEffect >> 8) & 255) - 1);
											heldEffect &= -65281;
											heldEffect |= count << 8;
										}
									}
										break;
									}
								}
							} else {
								blinking = false;
							}
						}
					}
						break;
					case Canvas.KEY_NUM0: {
						pendingKey = 0;
						changeStage(214);
					}
						break;
					}
				} catch (Exception e) {
				}
			}
				break;
			case 212: {
				if (pendingKey == Canvas.KEY_NUM0) {
					pendingKey = 0;
					changeStage(214);
				} else if (pendingKey == Canvas.KEY_NUM5 || pendingKey == -5) {
					// A press normally moves emptyBonus into lines and sets countUpFrames to 21.
					// When flashing and boardFull are both set, lines is added to scoreBase
					// instead.
					if (flashing && boardFull) {
						flashing = false;
						boardFull = false;
						scoreBase += lines;
						lines = 0;
					} else {
						countUpFrames = 21;
						lines += emptyBonus;
						emptyBonus = 0;
					}
				}
			}
				break;
			case 213: {
				if (pendingKey == Canvas.KEY_NUM0) {
					pendingKey = 0;
					changeStage(214);
				} else {
					if (pendingKey == Canvas.KEY_NUM5 || pendingKey == -5) {
						// Leaves the game: switches to stage 200, stops and drops the session,
						// then shows screen 27. The early return skips the final clear because
						// pendingKey is already 0.
						changeStage(200);
						if (session != null) {
							session.needsRepaint = false;
							session.running = false;
							session = null;
						}
						pendingKey = 0;
						changeScreen(27);
						return;
					}
				}
			}
				break;
			case 214: {
				if (pendingKey == Canvas.KEY_NUM0) {
					pendingKey = 0;
					// With the debug menu open, 0 also awards levelBonus = multiplier × cards ×
					// (level+1), for example 20×3×2 = 120, adding it to score and lines before
					// sprites spawn at (104, 126).
					if (debugMenu) {
						animating = true;
						debugMenu = false;
						comboCount = 2;
						sweepDir = 2;
						// Keeps cursorCol within 0..7.
						if (cursorCol >= 8) {
							cursorCol = 7;
						} else if (cursorCol < 0) {
							cursorCol = 0;
						}
						navigating = true;
						levelBonus = multiplier * cards.length * (level + 1);
						scoreBase = score;
						score += levelBonus;
						lines = levelBonus;
						baseX = 104;
						baseY = 126;
						spawnSprites(12);
					}
					changeStage(backScreen);
				}
				else {
					if (debugMenu) {
						switch (pendingKey) {
						// Every done flag is set to the opposite of the last flag's value.
						case Canvas.KEY_STAR: {
							debugMenu = false;
							int index = 0;
							while (index < done.length) {
								if (done[done.length - 1])
									done[index] = false;
								else
									done[index] = true;
								index++;
							}
						}
							break;
						case Canvas.KEY_NUM1: {
							level = 0;
						}
							break;
						case Canvas.KEY_NUM2: {
							level++;
						}
							break;
						case Canvas.KEY_NUM3: {
							level += 10;
						}
							break;
						case Canvas.KEY_NUM4: {
							levelScore = 0;
						}
							break;
						case Canvas.KEY_NUM5: {
							levelScore++;
						}
							break;
						case Canvas.KEY_NUM6: {
							levelScore += 100;
						}
							break;
						case Canvas.KEY_NUM7: {
							// heldTile cycles through 1..13, and currentTile takes it with bit 24
							// set.
							heldTile++;
							if (heldTile > 13) {
								heldTile = 1;
							}
							currentTile = heldTile;
							currentTile |= 0x1000000;
						}
							break;
						case Canvas.KEY_NUM8: {
							if ((heldTile > 13) || (heldTile < 1)) {
								heldTile = 1;
							}
							currentTile = heldTile;
							currentTile |= 0x1000000;
							pendingKey = 0;
							debugMenu = false;
							changeStage(backScreen);
						}
							break;
						case Canvas.KEY_NUM9: {
							// Returns to backScreen and then jumps straight to stage 213.
							pendingKey = 0;
							debugMenu = false;
							changeStage(backScreen);
							changeStage(213);
						}
							break;
						}
					} else {
						// Outside the debug menu, other keys in 214 call trackDebugKeys only
						// when 214 was reached from 208.
						if (backScreen == 208) {
							trackDebugKeys();
						}
					}
				}
			}
				break;
			}
			// Clearing the key stops it from acting again on the next call.
			pendingKey = 0;
		}
	}

/*
 * Runs the per-tick logic of a game played on an 8 by 8 board of packed int cells, branching on
 * stage to animate menu screens, count a score up, and drive the main play screen. In stage 208 a
 * cursor sweeps across the columns and drops cells through fillCell. Cells fall one row every few
 * ticks, timed by a countdown packed into bits 16-19, and landed special cells apply effects that
 * are recorded in heldEffect. Scoring, sprite spawning and screen changes all work through static
 * fields shared with the other methods. Most branches end in processKey, so input is read after
 * that tick's state update.
 */
/**
 * Holds all game state in static fields, so tick and the helpers it calls (spawnSprites, fillCell,
 * findPattern, floodFill, changeStage) share one board and one score without passing anything
 * between them.
 */

    /**
     * Advances one frame of the screen that stage selects; a stage value with no case here does
     * nothing for that tick. Case 208 is the only branch that can leave early with return, which
     * happens when the board has filled up.
     */
    public static final void tick() {
        switch (stage) {
            case 206:
                // With options[1] set, the engine is restarted on nextSoundId whenever it is
                // idle. Setting playing to true before calling play keeps the restart from
                // repeating on every tick while playing stays true.
                if (options[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                navigating = false;
                animStep++;
                // animStep cycles 0..8 over the nine entries of animFrames, so it wraps from 8
                // back to 0.
                animStep %= animFrames.length;
                // On reaching 6, animStep drops back to 0 unless randomRange returns 20 or less,
                // so entries 6 to 8 of animFrames are reached only occasionally.
                if (animStep == 6 && randomRange(0, 100) > 20) {
                    animStep = 0;
                }
                processKey();
                break;

            case 207:
                if (options[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                frame++;
                // frame loops over 0..3, the length of the first frameTable rows.
                frame %= 4;
                navigating = false;
                if (!pileMoving) {
                    animStep++;
                    // While pileMoving is false, animStep is incremented and then capped at -9.
                    if (animStep > -9) {
                        animStep = -9;
                    }
                } else {
                    // Orientation 0 slides the origin diagonally by 5 and 3 per tick until x
                    // reaches 176. For example, starting from (151, 108) it takes five ticks to
                    // reach (176, 123), and the arrival sound plays on the fifth.
                    if (orientation == 0) {
                        // An origin already at or past either limit is snapped to exactly (176,
                        // 123); pileMoving is not cleared on this path.
                        if (originX >= 176 || originY >= 123) {
                            originX = 176;
                            originY = 123;
                        } else {
                            originX += 5;
                            originY += 3;
                            if (originX >= 176) {
                                pileMoving = false;
                                if (options[0]) {
                                    engine.play(8);
                                }
                            }
                        }
                    } else if (originY >= 190) {
                        // Centres a strip 18 plus 11 per card wide on x = 104. For example, with 3
                        // cards the width is 51, half of it is 25, and originX is 79.
                        originX = 104 - ((18 + cards.length * 11) >> 1);
                        originY = 190;
                    } else {
                        // Any other orientation moves the origin straight down 6 per tick until y
                        // reaches 190, where pileMoving ends and sound 8 plays if options[0] is
                        // set.
                        originY += 6;
                        if (originY >= 190) {
                            pileMoving = false;
                            if (options[0]) {
                                engine.play(8);
                            }
                        }
                    }
                }
                processKey();
                break;

            case 212:
                frame++;
                // frameTable has a row for each sweepDir value from -1 to 2, so sweepDir +
                // 1 picks the row and frame wraps within that row's length.
                if (frame > frameTable[sweepDir + 1].length - 1) {
                    frame = 0;
                }
                // For the first 21 ticks, or whenever flashing is off, the screen only counts
                // frames; the score transfer below starts after that.
                if (!flashing || countUpFrames <= 20) {
                    countUpFrames++;
                } else {
                    if (boardFull && countUpFrames > 40) {
                        // count the displayed score towards its target
                        if (lines < 0) {
                            lines++;
                            if (lines > 0) {
                                scoreBase -= 1 - lines;
                                lines = 0;
                            } else {
                                scoreBase--;
                            }
                        } else if (lines > 0) {
                            lines--;
                            if (lines < 0) {
                                scoreBase += lines + 1;
                                lines = 0;
                            } else {
                                scoreBase++;
                            }
                        } else {
                            // When lines reaches zero the count-up is finished. In classic mode
                            // every remaining cell loses bit 22 and gains bit 23, which the play
                            // screen treats as cells that do not fall.
                            flashing = false;
                            if (classicMode) {
                                for (int c = 0; c < 8; c++) {
                                    for (int r = 0; r < 8; r++) {
                                        if (board[r][c] != 0) {
                                            board[r][c] &= 0xffbfffff;
                                            if ((board[r][c] >> 22 & 1) == 0) {
                                                board[r][c] |= 0x800000;
                                            }
                                        }
                                    }

                                }

                                spawnSprites(3);
                            }
                        }
                    } else if (emptyBonus < 0) {
                        emptyBonus++;
                        lines--;
                    } else if (emptyBonus > 0) {
                        emptyBonus--;
                        lines++;
                    } else if (emptyBonus == 0) {
                        boardFull = true;
                        countUpFrames++;
                    }
                    // Extra sprites of kind 10 appear each time the frame cycle wraps to 0, not on
                    // every tick.
                    if (frame == 0) {
                        spawnSprites(10);
                    }
                }
                updateSprites();
                // After the count-up, a non-classic game goes straight to screen 204. A classic
                // game stays here, re-marking the remaining cells and spawning sprites each tick,
                // until a sweep finds the board empty.
                if (!boardChanged && !flashing) {
                    if (!classicMode) {
                        changeStage(204);
                        break;
                    }
                    boolean flag = false;
                    for (int c = 0; c < 8; c++) {
                        for (int r = 0; r < 8; r++) {
                            if (board[r][c] != 0) {
                                flag = true;
                                board[r][c] &= 0xffbfffff;
                                if ((board[r][c] >> 22 & 1) == 0) {
                                    board[r][c] |= 0x800000;
                                }
                            }
                        }

                    }

                    if (!flag) {
                        changeStage(204);
                        break;
                    } else {
                        spawnSprites(3);
                    }
                }
                processKey();
                break;

            case 208:
                if (options[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                navigating = false;
                frame++;
                if (frame > frameTable[sweepDir + 1].length - 1) {
                    frame = 0;
                }
                // A message stays up for 21 ticks: messageTicks counts from 0 past 20, and then both
                // messageTicks and messages are reset.
                if (messages != null) {
                    messageTicks++;
                    if (messageTicks > 20) {
                        messageTicks = 0;
                        messages = null;
                    }
                }
                // sweepDir -1 or 1 means the cursor is sweeping in that direction; 0 and 2
                // mean it is stopped, and the boardFlags countdown further down handles those
                // cases.
                if (sweepDir != 0 && sweepDir != 2) {
                    // sweepPace sets the pace by how often sweepTick wraps to 0. Pace 0 steps
                    // every 6 ticks and pace 2 every 3 ticks. Pace 1 advances sweepTick only on
                    // every other tick, so it steps every 12 ticks.
                    switch (sweepPace) {
                        case 0:
                            sweepTick++;
                            sweepTick %= 6;
                            break;

                        case 1:
                            // Bit 28 of heldEffect toggles each tick here. On the tick it is set,
                            // sweepTick does not advance and frame is stepped back, which holds
                            // the animation still.
                            if ((heldEffect >> 28) == 0) {
                                sweepTick++;
                                sweepTick %= 6;
                                heldEffect = heldEffect & 0xfffffff;
                                heldEffect |= 0x10000000;
                            } else {
                                frame--;
                                if (frame < 0) {
                                    frame = 0;
                                }
                                heldEffect = heldEffect & 0xfffffff;
                            }
                            break;

                        case 2:
                            sweepTick += 2;
                            if (sweepTick >= 6) {
                                sweepTick = 0;
                            }
                            break;
                    }
                    // While the effect type in the low 7 bits of heldEffect is 3, the cursor moves
                    // only on ticks when bit 28 is set.
                    if (sweepTick == 0
                        && ((heldEffect & 0x7f) != 3 || heldEffect >> 28 == 1)) {
                        // cursorCol moves one column in the sweep direction and bounces inside
                        // -1..8: stepping past 8 reverses to -1 and clamps to 8, and stepping
                        // below -1 reverses to 1 and clamps to -1.
                        cursorCol += sweepDir;
                        spawnEnemy();
                        if (cursorCol > 8) {
                            sweepDir = -1;
                            cursorCol = 8;
                        } else if (cursorCol < -1) {
                            sweepDir = 1;
                            cursorCol = -1;
                        }
                        // When blinking is set, the cursor stops and drops a cell at cursorCol.
                        // Each drop lowers the score multiplier by 1, or by 2 under
                        // effect type 8.
                        if (blinking) {
                            if (options[0]) {
                                engine.play(3);
                            }
                            sweepDir = 0;
                            if ((heldEffect & 0x7f) == 8) {
                                multiplier -= 2;
                            } else {
                                multiplier--;
                            }
                            // multiplier is floored at 0 except when barColor is 0xff0000,
                            // which effect 6 sets at the same moment it negates multiplier. In
                            // that case the value may keep falling below zero.
                            if (barColor != 0xff0000 && multiplier < 0) {
                                multiplier = 0;
                            }
                            // When fillCell returns false, the game moves to screen 213 and this
                            // tick's board update still runs.
                            if (!fillCell(cursorCol)) {
                                changeStage(213);
                            }
                        }
                    }
                }
                // anyActive is recomputed every tick from bit 21 of the cells, so it is true
                // exactly when some cell was mid-move during this sweep.
                anyActive = false;
                // Rows are scanned from 7 down to 0 because cells move to row + 1. A cell moved
                // this tick lands in a row that has already been scanned, so it cannot move twice
                // in one tick.
                for (byte row = 7; row >= 0; row--) {
                    for (byte col = 0; col < 8; col++) {
                        // bit 21 marks a moving cell, bits 16-19 hold its countdown
                        if ((board[row][col] >> 21 & 1) == 1) {
                            anyActive = true;
                            // A countdown of 0 means the cell's wait is over. It either drops into
                            // an empty row + 1 with its countdown reset to 2, or it has landed.
                            if ((board[row][col] >> 16 & 0xf) == 0) {
                                board[row][col] = board[row][col] & 0xffdfffff;
                                if (row < 7 && board[row + 1][col] == 0) {
                                    if ((board[row + 1][col] >> 23 & 1) == 0) {
                                        board[row + 1][col] = board[row][col];
                                        board[row][col] = 0;
                                        board[row + 1][col] = board[row + 1][col]
                                            & 0xfff0ffff;
                                        board[row + 1][col] |= 0x20000;
                                    }
                                    board[row + 1][col] |= 0x200000;
                                } else if ((board[row][col] & 0x1000000) == 0x1000000) {
                                    if (animating) {
                                        board[row][col] = 0;
                                    } else if (heldEffect != 0
                                        && ((heldEffect & 1) != 1 || (board[row][col] & 1) != 0)) {
                                        if (options[0]) {
                                            engine.play(14);
                                        }
                                        if ((board[row][col] >> 22 & 1) == 0) {
                                            board[row][col] |= 0x800000;
                                        }
                                        spawnSprites(8);
                                    } else {
                                        boolean success = true;
                                        // Before a new effect replaces the old one, the old effect
                                        // is undone: type 3 restores normal sweep pace, and type 1
                                        // caps multiplier at 20 and restores the default
                                        // background colour.
                                        if (heldEffect != 0) {
                                            if ((heldEffect & 0x7f) == 3) {
                                                sweepPace = 0;
                                            } else if ((heldEffect & 0x7f) == 1) {
                                                if (multiplier > 20) {
                                                    multiplier = 20;
                                                }
                                                barColor = 0x5a57ff;
                                            }
                                        }

                                        // heldEffect takes the whole cell value, so its low 7 bits
                                        // hold the effect type. The cases below then pack a count
                                        // into bits 8-15, set bit 20, and use bits 28-31 as a
                                        // phase marker.
                                        heldEffect = board[row][col];
                                        switch (heldEffect & 0x7f) {
                                            case 1:
                                                if (options[0]) {
                                                    engine.play(11);
                                                }
                                                // Effect 1 raises multiplier to 40. Scoring doubles
                                                // an award when multiplier is 20 or 40, except while
                                                // effect 1 or 2 is held.
                                                multiplier = 40;
                                                barColor = 0x28ff4b;
                                                break;

                                            case 2:
                                                if (options[0]) {
                                                    engine.play(10);
                                                }
                                                multiplier /= 2;
                                                barColor = 0xfffc00;
                                                break;

                                            case 3:
                                                if (options[0]) {
                                                    engine.play(11);
                                                }
                                                sweepPace = 1;
                                                // Effect 3 switches to half sweep pace and stores a
                                                // count of 5 in bits 8-15 (0x500), with bits 28-31
                                                // cleared.
                                                heldEffect &= 0xffff00ff;
                                                heldEffect |= 0x500;
                                                heldEffect = heldEffect & 0xfffffff;
                                                heldEffect |= 0x100000;
                                                break;

                                            case 4:
                                                if (options[0]) {
                                                    engine.play(10);
                                                }
                                                sweepPace = 2;
                                                heldEffect &= 0xffff00ff;
                                                // Effect 4 switches to the fast sweep pace and
                                                // stores a count of 20 in bits 8-15 (0x1400).
                                                heldEffect |= 0x1400;
                                                heldEffect |= 0x100000;
                                                break;

                                            case 5:
                                                // Effect 5 needs at least two rows below the landing
                                                // row. Every occupied cell further down the column
                                                // without bits 22 and 23 is overwritten with a copy
                                                // of the cell directly below the landing cell and
                                                // set moving.
                                                if (row + 2 < 8) {
                                                    for (int j = row + 1; j < 8; j++) {
                                                        if (board[j][col] != 0
                                                            && (board[j][col] >> 22 & 1) == 0
                                                            && (board[j][col] >> 23 & 1) == 0) {
                                                            board[j][col] = board[row + 1][col];
                                                            board[j][col] |= 0x200000;
                                                        }
                                                    }

                                                    if (options[0]) {
                                                        engine.play(13);
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                heldEffect = 0;
                                                break;

                                            case 6:
                                                if (options[0]) {
                                                    engine.play(10);
                                                }
                                                // Effect 6 negates multiplier and sets the red
                                                // background colour, which exempts multiplier from
                                                // the zero floor applied on each drop.
                                                multiplier *= -1;
                                                barColor = 0xff0000;
                                                break;

                                            case 7:
                                                // Effect 7 sets bit 23 on every occupied cell from
                                                // the landing row down its column, skipping cells
                                                // with bit 22. It fails on the last row or when no
                                                // cell qualifies.
                                                if (row < 7) {
                                                    boolean f = false;
                                                    for (int j = row; j < 8; j++) {
                                                        if (board[j][col] == 0 || (board[j][col] >> 22 & 1) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[j][col] >> 22 & 1) == 0) {
                                                            board[j][col] |= 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                    if (f) {
                                                        if (options[0]) {
                                                            engine.play(12);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                heldEffect = 0;
                                                break;

                                            case 8:
                                                if (options[0]) {
                                                    engine.play(10);
                                                }
                                                heldEffect &= 0xffff00ff;
                                                // Effect 8 stores a count of 10 in bits 8-15 and
                                                // clears bits 28-31. The stopped-cursor code then
                                                // uses bit 28 to drop a second cell after each first
                                                // drop.
                                                heldEffect |= 0xa00;
                                                heldEffect = heldEffect & 0xfffffff;
                                                heldEffect |= 0x100000;
                                                break;

                                            case 9:
                                                // Effect 9 sets bit 23 on the row directly below the
                                                // landing row, skipping empty cells, cells with bit
                                                // 22, and cells still counting down a move.
                                                if (row + 1 < 8) {
                                                    boolean f = false;
                                                    for (int j = 7; j >= 0; j--) {
                                                        if (board[row + 1][j] == 0
                                                            || (board[row + 1][j] >> 22 & 1) != 0
                                                            || (board[row + 1][j] >> 21 & 1) == 1
                                                            && (board[row + 1][j] >> 16 & 0xf) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[row + 1][j] >> 22 & 1) == 0) {
                                                            board[row + 1][j] |= 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                    if (f) {
                                                        if (options[0]) {
                                                            engine.play(12);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                heldEffect = 0;
                                                break;

                                            case 10:
                                                // Effect 10 sets bit 22 on each cell below in the
                                                // column that has neither bit 23 nor bit 20. On
                                                // success it stays held with a count of 20;
                                                // otherwise heldEffect is cleared.
                                                if (row < 7) {
                                                    boolean f = false;
                                                    for (int j = row + 1; j < 8; j++) {
                                                        if (board[j][col] == 0
                                                            || (board[j][col] >> 23 & 1) != 0
                                                            || (board[j][col] >> 20 & 1) != 0) {
                                                            continue;
                                                        }
                                                        f = true;
                                                        board[j][col] = board[j][col]
                                                            | 0x400000;
                                                    }

                                                    if (f) {
                                                        if (options[0]) {
                                                            engine.play(10);
                                                        }
                                                        heldEffect &= 0xffff00ff;
                                                        heldEffect |= 0x1400;
                                                        heldEffect |= 0x100000;
                                                        // This break leaves the switch with the effect still
                                                        // held. Both failure paths below clear heldEffect
                                                        // instead.
                                                        break;
                                                    }
                                                    success = false;
                                                    heldEffect = 0;
                                                    break;
                                                }
                                                success = false;
                                                heldEffect = 0;
                                                break;

                                            case 11:
                                                // Effect 11 reads the colour in the low 16 bits of
                                                // the cell directly below and sets bit 23 on every
                                                // board cell of that colour that lacks bit 22. It
                                                // fails when there is no cell below.
                                                if (row + 1 < 8
                                                    && board[row + 1][col] != 0) {
                                                    boolean f = false;
                                                    int color = board[row + 1][col] & 0xffff;
                                                    for (int m = 0; m < 8; m++) {
                                                        for (int n = 0; n < 8; n++) {
                                                            if ((board[m][n] & 0xffff) != color) {
                                                                continue;
                                                            }
                                                            if ((board[m][n] >> 22 & 1) == 0) {
                                                                board[m][n] |= 0x800000;
                                                            }
                                                            f = true;
                                                        }

                                                    }

                                                    if (f) {
                                                        if (options[0]) {
                                                            engine.play(13);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                heldEffect = 0;
                                                break;

                                            case 12:
                                                // Effect 12 sets bit 22 on each settled cell of the
                                                // row below that lacks bits 21, 23 and 20, and holds
                                                // the effect with a count of 20 when any cell
                                                // qualifies.
                                                if (row + 1 < 8) {
                                                    boolean f = false;
                                                    for (int j = 0; j < 8; j++) {
                                                        if (board[row + 1][j] != 0
                                                            && (board[row + 1][j] >> 21 & 1) == 0
                                                            && (board[row + 1][j] >> 23 & 1) == 0
                                                            && (board[row + 1][j] >> 20 & 1) == 0) {
                                                            f = true;
                                                            board[row + 1][j] = board[row + 1][j]
                                                                | 0x400000;
                                                        }
                                                    }

                                                    if (f) {
                                                        if (options[0]) {
                                                            engine.play(10);
                                                        }
                                                        heldEffect &= 0xffff00ff;
                                                        heldEffect |= 0x1400;
                                                        heldEffect |= 0x100000;
                                                        break;
                                                    }
                                                    success = false;
                                                    heldEffect = 0;
                                                    break;
                                                }
                                                success = false;
                                                heldEffect = 0;
                                                break;

                                            case 13:
                                                // Effect 13 sets bit 23 on every occupied cell of
                                                // the board that lacks bit 22, and fails only when
                                                // no such cell exists.
                                                boolean f = false;
                                                for (int j = 7; j >= 0; j--) {
                                                    for (int m = 0; m < 8; m++) {
                                                        if (board[j][m] == 0 || (board[j][m] >> 22 & 1) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[j][m] >> 22 & 1) == 0) {
                                                            board[j][m] = board[j][m] | 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                }

                                                if (f) {
                                                    if (options[0]) {
                                                        engine.play(12);
                                                    }
                                                    spawnSprites(3);
                                                } else {
                                                    success = false;
                                                }
                                                heldEffect = 0;
                                                break;
                                        }
                                        // Every accepted special cell is removed from the board,
                                        // and a failed effect also plays sound 14 and spawns
                                        // sprite 8.
                                        board[row][col] = 0;
                                        if (!success) {
                                            if (options[0]) {
                                                engine.play(14);
                                            }
                                            if ((board[row][col] >> 22 & 1) == 0) {
                                                board[row][col] = board[row][col] | 0x800000;
                                            }
                                            spawnSprites(8);
                                        }
                                    }
                                } else if (!animating) {
                                    // Once the last card is done, every landed cell is checked
                                    // with findPattern, and a result of -1 means no match. On a
                                    // match the pattern animation starts and the award is recorded
                                    // for the score count-up.
                                    if (done[cards.length - 1]) {
                                        int start = findPattern(row, col);
                                        if (start > -1) {
                                            animating = true;
                                            // Example: with multiplier 20, 3 cards and level 0,
                                            // the award is 20 * 3 * 1 = 60. Because multiplier is
                                            // 20, it is doubled unless effect 1 or 2 is held,
                                            // adding 120 to score and to lines.
                                            levelBonus = multiplier
                                                * cards.length
                                                * (level + 1);
                                            // scoreBase keeps the score from before the award, and
                                            // lines holds the amount still to be counted up on
                                            // screen 212.
                                            scoreBase = score;
                                            lines = levelBonus;
                                            score += levelBonus;
                                            comboBonus = false;
                                            if ((multiplier == 20 || multiplier == 40)
                                                && (heldEffect & 0x7f) != 1
                                                && (heldEffect & 0x7f) != 2) {
                                                score += levelBonus;
                                                lines += levelBonus;
                                                comboBonus = true;
                                            }
                                            baseX = 104;
                                            baseY = 126;
                                            spawnSprites(12);
                                            comboCount = 2;
                                            sweepDir = 2;
                                            frame = 0;
                                            // cursorCol may sit at -1 or 8 while sweeping, so it
                                            // is pulled back into 0..7 before the cursor stops.
                                            if (cursorCol >= 8) {
                                                cursorCol = 7;
                                            } else if (cursorCol < 0) {
                                                cursorCol = 0;
                                            }
                                            // Orientation 1 marks the matched cards along the
                                            // landing row starting at column start; otherwise they
                                            // are marked down the landing column starting at row
                                            // start.
                                            if (orientation == 1) {
                                                for (int j = start; j < start
                                                    + cards.length; j++) {
                                                    if ((board[row][j] >> 22 & 1) == 0) {
                                                        board[row][j] |= 0x800000;
                                                    }
                                                }

                                            } else {
                                                for (int j = start; j < start
                                                    + cards.length; j++) {
                                                    if ((board[j][col] >> 22 & 1) == 0) {
                                                        board[j][col] |= 0x800000;
                                                    }
                                                }

                                            }
                                            spawnSprites(9);
                                            spawnSprites(4);
                                            if (options[0]) {
                                                engine.play(5);
                                            }
                                        }
                                    }
                                    // Runs are checked only when no pattern animation is in
                                    // progress, which includes the case where one started on this
                                    // same cell.
                                    if (!animating) {
                                        int pos = findRunStart(row, col);
                                        if (pos > -1) {
                                            baseX = pos;
                                            baseY = row;
                                            // The bounding box starts as the run's first cell,
                                            // with maxCol one past it, and cellCount starts at
                                            // zero, so floodFill has fresh values to update for
                                            // this run's colour.
                                            maxCol = pos + 1;
                                            maxRow = row;
                                            cellCount = 0;
                                            comboBonus = false;
                                            floodFill(row, pos, board[row][pos] & 0xffff);
                                            // Averages the box edges in 16.16 fixed point and
                                            // scales by 18. For example, baseX 2 and maxCol 5 give
                                            // 3.5 * 18 = 63, which becomes 72 after the added 9.
                                            baseX = (baseX + maxCol << 16) / 2 * 18 >> 16;
                                            baseX += 9;
                                            baseY = (baseY + maxRow << 16) / 2 * 18 >> 16;
                                            spawnSprites(6);
                                            spawnSprites(0);
                                            // Example: multiplier 20, 5 cells and level 0 award 20
                                            // * 5 * 1 / 10 = 10, doubled to 20 unless effect 1 or
                                            // 2 is held.
                                            levelBonus = ((multiplier * cellCount * (level + 1)) / 10);
                                            score += levelBonus;
                                            if ((multiplier == 20 || multiplier == 40)
                                                && (heldEffect & 0x7f) != 1
                                                && (heldEffect & 0x7f) != 2) {
                                                score += levelBonus;
                                                comboBonus = true;
                                            }
                                            spawnSprites(12);
                                            // Clearing a run resets the multiplier and background
                                            // colour, and ends effects 1, 2 and 6, since they act
                                            // only on the next clear.
                                            multiplier = 20;
                                            barColor = 0x5a57ff;
                                            if ((heldEffect & 0x7f) == 2
                                                || (heldEffect & 0x7f) == 1) {
                                                heldEffect = 0;
                                            } else if ((heldEffect & 0x7f) == 6) {
                                                heldEffect = 0;
                                            }
                                            // mark the first unfinished card as done
                                            for (int i = 0; i < cards.length; i++) {
                                                // Cards are marked in order, so done[cards.length -
                                                // 1] becomes true only after every card is done.
                                                // Setting i to cards.length stops the loop after
                                                // marking one card.
                                                if (done[i]) {
                                                    continue;
                                                }
                                                done[i] = true;
                                                if (i == cards.length - 1) {
                                                    // When the last card is marked, bit 21 is set on
                                                    // every occupied cell. Each one then has its landing
                                                    // re-checked, which gives findPattern a chance to
                                                    // run on the whole board.
                                                    for (int j = 7; j >= 0; j--) {
                                                        for (int m = 7; m >= 0; m--) {
                                                            if (board[j][m] != 0) {
                                                                board[j][m] |= 0x200000;
                                                            }
                                                        }

                                                    }

                                                }
                                                i = cards.length;
                                            }

                                            if (options[0]) {
                                                engine.play(4);
                                            }
                                        }
                                        // With no run and a full top row, the game moves to screen
                                        // 213. return skips the rest of the tick, including sprite
                                        // and enemy updates.
                                        if (pos == -1 && isTopRowFull()) {
                                            changeStage(213);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // A countdown that is still positive is decremented in bits 16-19.
                                // A cell set to 2 when it moves waits two ticks and moves again on
                                // the third.
                                int age = (board[row][col]
                                    >> 16 & 0xf) - 1;
                                board[row][col] = board[row][col] & 0xfff0ffff;
                                board[row][col] |= age << 16;
                            }
                            continue;
                        }
                        // A settled cell starts falling when the space below is empty and it lacks
                        // bit 23. board > 0 excludes empty cells and any cell with bit 31 set.
                        if (row < 7 && board[row][col] > 0 && board[row + 1][col] == 0
                            && (board[row][col] >> 23 & 1) == 0) {
                            board[row + 1][col] = board[row][col];
                            board[row][col] = 0;
                            board[row + 1][col] = board[row + 1][col] & 0xfff0ffff;
                            board[row + 1][col] |= 0x20000;
                            board[row + 1][col] |= 0x200000;
                        }
                    }

                }

                // While the cursor is stopped, boardFlags rows 0 and 1 at the clamped cursor
                // column are counted down with the same bit 21 and bits 16-19 scheme. When a
                // countdown ends, the sweep resumes.
                if (sweepDir == 0 || sweepDir == 2) {
                    firstRun = true;
                    byte col = cursorCol;
                    if (col >= 8) {
                        col = 7;
                    } else if (col < 0) {
                        col = 0;
                    }
                    for (byte row = 0; row < 2; row++) {
                        if ((boardFlags[row][col] >> 21 & 1) == 1) {
                            if ((boardFlags[row][col] >> 16 & 0xf) == 0) {
                                boardFlags[row][col] &= 0xffdfffff;
                                if (row != 1) {
                                    // The sweep resumes in the direction stored in comboCount.
                                    sweepDir = comboCount;
                                    blinking = false;
                                } else if ((heldEffect & 0x7f) == 8) {
                                    if (heldEffect >> 28 == 0) {
                                        sweepDir = 0;
                                        blinking = true;
                                        heldEffect = heldEffect & 0xfffffff;
                                        heldEffect |= 0x10000000;
                                        if (!fillCell(cursorCol)) {
                                            changeStage(213);
                                        }
                                    } else {
                                        if ((heldEffect >> 8 & 0xff) == 0) {
                                            heldEffect = 0;
                                        } else {
                                            heldEffect = heldEffect & 0xfffffff;
                                        }
                                        sweepDir = comboCount;
                                        blinking = false;
                                    }
                                } else {
                                    sweepDir = comboCount;
                                    blinking = false;
                                }
                            } else {
                                int age = (boardFlags[row][col] >> 16 & 0xf) - 1;
                                boardFlags[row][col] = boardFlags[row][col] & 0xfff0ffff;
                                boardFlags[row][col] |= age << 16;
                                // The countdown is mirrored into bits 16-19 of currentTile.
                                currentTile = currentTile & 0xfff0ffff;
                                currentTile |= age << 16;
                            }
                        }
                    }

                }
                // An ambient sprite appears only on a tick where frame is 0, the board is
                // unchanged, and randomRange returns a value below 1. Its kind is chosen from the
                // parity of levelScore and sweepTick.
                if (!boardChanged && frame == 0 && randomRange(0, 100) < 1) {
                    if (levelScore % 2 == 0) {
                        spawnSprites(11);
                    } else if (sweepTick % 2 == 0) {
                        spawnSprites(1);
                    } else {
                        spawnSprites(2);
                    }
                }
                updateSprites();
                advanceEnemies();
                // The pattern animation ends once no cell is moving and the board is unchanged,
                // and play then moves to screen 212 for the score count-up.
                if (animating && !anyActive && !boardChanged) {
                    animating = false;
                    flashing = false;
                    changeStage(212);
                    break;
                }
                // Input is ignored while the pattern animation runs.
                if (!animating) {
                    processKey();
                }
                break;

            case 213:
                navigating = false;
                frame++;
                // Screen 213 animates over frameTable[4], the 12-entry row not reached by
                // sweepDir + 1.
                if (frame > frameTable[4].length - 1) {
                    frame = 0;
                }
                processKey();
                break;

            case 214:
                navigating = false;
                processKey();
                break;
        }

    }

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
                // A negative sweepDir makes it enter at the left edge and move right;
                // otherwise it enters at 208 and moves left. [7] is the first vertical speed and
                // [8] is added to it every frame.
                animTimers[63][4] = ((sweepDir < 0) ? -18 : 208);
                animTimers[63][5] = randomRange(0, 145);
                animTimers[63][6] = (sweepDir < 0 ? 1 : -1) * randomRange(1, 5);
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
                // example, cursorCol 2, sweepDir 1 and sweepTick 2 give 36 + 6 - 18 = 24.
                if (cursorCol >= 5)
                {
                    animTimers[63][4] = 144;
                } else if (cursorCol <= 0) {
                    animTimers[63][4] = 18;
                } else {
                    animTimers[63][4] = 
                        cursorCol * 18 + sweepDir * sweepTick * 3 - 18;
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
            for (i = 0; i < 3; ++i) {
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
                                            delay - cards.length;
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
                                            delay - cellCount;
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
        for (int k = 0; k < 15; k++) {
            for (j = k; j < 15; j++) {
                if (enemies[j][4] >= 4) {
                    // Frames of 4 or more are reduced mod 2: values 4 to 8 become 0, 1, 0, 1, 0.
                    enemies[j][1] = randomRange(0, 8);
                    if (enemies[j][1] >= 4)
                        enemies[j][1] %= 2;
                    // With sweepDir -1 the x lies 28 to 48 pixels right of the cursor column's
                    // left edge; otherwise it lies 28 to 48 pixels left of the column's right
                    // edge. cursorCol 3 and -1 give 82 to 102.
                    if (sweepDir == -1)
                        enemies[j][2] = cursorCol * 18 + 30 - 2 + 
                            randomRange(0, 20);
                    else
                        enemies[j][2] = (cursorCol + 1) * 18 - 30 + 2 - 
                            randomRange(0, 20);
                    // An x off the board (183 or more, or -10 or less) leaves the slot free, so
                    // nothing spawns there.
                    if (enemies[j][2] >= 183) {
                        enemies[j][4] = 4;
                        } else if (enemies[j][2] <= -10) {
                        enemies[j][4] = 4;
                        } else {
                        enemies[j][3] = -randomRange(5, 13);
                        // Accepted enemies get states 0, -1, -2 and so on, so each one starts a
                        // tick after the one before.
                        enemies[j][4] = spawnCounter;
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
            if (enemies[u][4] > 0 && enemies[u][4] < 4) {
                ++enemies[u][1];
                if (enemies[u][1] >= 4) {
                    enemies[u][4] = 4; // end
                    } else {
                    ++enemies[u][4];
                }
            } else if (enemies[u][4] <= 0) {
                // Waiting enemies count up to 1 before they become active.
                ++enemies[u][4];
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

/*
 * Holds the game's shared state in static fields and implements tile feeding, an input-sequence
 * tracker, session teardown, save/load and per-screen drawing over that state. fillCell pushes
 * tiles from a two-row preview queue in boardFlags into the top row of the 8x8 board, packing
 * colour and state into bit fields of each int. saveGame and loadGame serialise the same fields in
 * one fixed order, so the two methods must be changed together. drawScreen branches on screenId,
 * which the screen-change calls set elsewhere.
 */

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
        // messageTicks is reset.
        if ((currentTile & 0x1000000) == 0x1000000) {
            messages = wrapText(getString(itemIds[(currentTile & 0x7F) - 1]), Font.getDefaultFont(), 208);
            messageTicks = 0;
        }

        return true;
    }

    // ============================================================
    // Input Sequence Tracker
    // ============================================================

    public static void trackDebugKeys() {
        // Every call consumes pendingKey. A match with the next target sets that step's bit and
        // advances the index. Zero counts as no input and changes nothing. Any other value
        // restarts the sequence and is not checked against the first target.
        if (pendingKey == debugKeys[debugKeyIndex]) {
            debugKeyMask |= 1 << debugKeyIndex;
            debugKeyIndex++;
        } else if (pendingKey != 0) {
            debugKeyMask = 0;
            debugKeyIndex = 0;
        }

        // Six consecutive matches fill mask 63, set debugMenu and re-arm the tracker.
        if (debugKeyMask == 63) {
            debugMenu = true;
            debugKeyMask = 0;
            debugKeyIndex = 0;
        }

        pendingKey = 0;
    }

    // ============================================================
    // Session Lifecycle
    // ============================================================

    public static void endSession() {
        changeStage(200);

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
        heldEffect = 0;
        sweepPace = 0;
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
            out.writeInt(multiplier);
            out.writeInt(barColor);
            out.writeInt(levelScore);
            out.writeInt(panelImage);
            out.writeInt(boardImage);
            out.writeInt(levelPalette);
            out.writeInt(heldTile);
            out.writeInt(heldEffect);
            out.writeInt(currentTile);
            out.writeByte(sweepTick);
            out.writeByte(sweepDir);
            out.writeByte(cursorCol);
            out.writeByte(comboCount);
            out.writeByte(sweepPace);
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
            int result = writeStore(saveData, index);

            if (result == 2) {
                changeScreenWithText(screenId, getString(17), getString(18));
            } else if (result == 1) {
                changeScreenWithText(screenId, getString(17), getString(20));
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
            changeScreenWithText(screenId, getString(17), getString(19));
        } else {
            ByteArrayInputStream buffer = null;
            DataInputStream in = null;

            try {
                buffer = new ByteArrayInputStream(saveData);
                in = new DataInputStream(buffer);

                extraMode = in.readByte();
                level = in.readInt();
                score = in.readInt();
                multiplier = in.readInt();
                barColor = in.readInt();
                levelScore = in.readInt();
                panelImage = in.readInt();
                boardImage = in.readInt();
                levelPalette = in.readInt();

                // In extraMode 1 only the header is read. The mode is cleared along with animating
                // and continueGame, and the board and queue keep their current contents.
                if (extraMode == 1) {
                    extraMode = 0;
                    animating = false;
                    continueGame = false;
                } else {
                    heldTile = in.readInt();
                    heldEffect = in.readInt();
                    currentTile = in.readInt();
                    sweepTick = in.readByte();
                    sweepDir = in.readByte();
                    cursorCol = in.readByte();
                    comboCount = in.readByte();
                    sweepPace = in.readByte();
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
                    graphics.drawImage(backgroundImage, 104, 104, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;

            case 2:
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());

                if (backImage != null) {
                    graphics.drawImage(backImage, 104, 104, Graphics.HCENTER | Graphics.VCENTER);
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
                        104 - Font.getDefaultFont().getHeight() / 2, 16776539, 16750080, 16649472, 0);
                break;

            case 11:
                // Screen 11 is the play screen, and drawGameScreen does all of its drawing.
                drawGameScreen(graphics);
                break;
        }
    }

/*
 * Paints one 208×208 frame for screen 11, choosing a layout from stage. Stages 200–204 show a
 * centred wait text, and 206 shows a sprite preview with a five-line scrolling text. Stage 207
 * shows the deck, 208 the board with particle and effect sprites, 212 the board with score and
 * line counters, 213 a summary of level and score, and 214 a HUD. All inputs are static fields
 * that other code updates between repaints; here they are only read, except that scrollPos and
 * helpTopLine are clamped, boardOffset is advanced and firstRun is set. Each sprite is drawn the
 * same way: translate to its position, clip to one cell, and offset a strip image so the chosen
 * cell falls inside the clip, then undo the translate and restore the full 208×208 clip.
 */
/**
 * All game and display state is held in static fields, which drawGameScreen reads directly, so
 * painting needs no instance.
 */

		/**
		 * Random sparkle offsets are drawn again on every call, so repeated repaints make the
		 * sparkles move.
		 */
		public final static void drawGameScreen(Graphics g)
		{
			switch (screenId) {
				case 11:
					switch (stage) {
						case 200:
						case 201:
						case 202:
						case 203:
						case 204:
						{
							g.setColor(0x000000);
							g.fillRect(0, 0, 208, 208);
							String text = getString(90);
							// Centres horizontally around x 104: a text 60 px wide starts at x 74;
							// the y below centres it vertically the same way.
							int px = 104 - Font.getDefaultFont().stringWidth(text)/2;
							g.setColor(0xffffff);
							g.setFont(Font.getDefaultFont());
							drawOutlinedText(g, Font.getDefaultFont(), text, px, 104 - Font.getDefaultFont().getHeight()/2, 0xfffd5b, 0xff9600, 0xfe0d00, 0);
							break;
						}
						case 206:
						{
							firstRun = true;

							paintBackground(g);
							// Resets the origin to (0,0) whatever translation paintBackground left
							// behind, so the absolute coordinates that follow are on screen.
							g.translate(-g.getTranslateX(), -g.getTranslateY());
							g.setClip(0, 0, 208, 208);
							paintFrame(g);
							g.translate(-g.getTranslateX(), -g.getTranslateY());
							g.setClip(0, 0, 208, 208);
							// An enemyTable value of 1 gives image 6; the image number decides the
							// cell size and position of the preview below.
							int spriteId = 5 + enemyTable[helpIndex][1];
							if (images[spriteId] != null) {
								if (spriteId == 6) {
									// Image 6 has 28×36 cells at (40,40), image 7 has 44×46 cells
									// at (40,30), and the others 44×52 cells at (40,24);
									// animFrames[animStep] picks the column, e.g. animStep 7
									// offsets image 7 by -88.
									g.translate(40,40); g.setClip(0, 0, 28,36); g.drawImage(images[spriteId], -(animFrames[animStep]*28), 0, Graphics.TOP | Graphics.LEFT);
									g.translate(-40,-40); g.setClip(0, 0, 208,208);
								} else if (spriteId == 7) {
									g.translate(40,30); g.setClip(0, 0, 44,46); g.drawImage(images[spriteId], -(animFrames[animStep]*44), 0, Graphics.TOP | Graphics.LEFT);
									g.translate(-40,-30); g.setClip(0, 0, 208,208);
								} else {
									g.translate(40,24); g.setClip(0, 0, 44,52); g.drawImage(images[spriteId], -(animFrames[animStep]*44), 0, Graphics.TOP | Graphics.LEFT);
									g.translate(-40,-24); g.setClip(0, 0, 208,208);
								}
							}
							// Column 6 of pieceTable minus 1 gives the tile row in image 1 (18 px
							// each, so tile 3 sits at -54); a negative result means no tile.
							if (level < pieceTable.length)
							{ int tile = pieceTable[level][6] - 1;
								// only shown when the tile differs from the previous level's one
								if (tile >= 0 && images[1] != null && pieceTable[level-1][6] - 1 != tile) {
									g.translate(90,58);
									g.clipRect(0, 0, 18,18);
									g.drawImage(images[1], 0, -(tile*18), Graphics.TOP | Graphics.LEFT);
									g.translate(-90,-58);
									g.setClip(0, 0, 208,208);
									// Two 5×5 sparkles around the 18×18 tile drawn at (90,58);
									// their offsets come from randomRange.
									for (int k=0;k<2;k++) {
										int sx = 90 + randomRange(0, 13);
										int sy = 67 - randomRange(0, 18);
										int spark = randomRange(0, 3);
										// Image 23 is a grid of 5×5 cells, four per row: cell n
										// sits at column n%4 and row n/4, so cell 3 draws at (-15,
										// 0).
										g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), Graphics.TOP | Graphics.LEFT);
										g.translate(-sx,-sy); g.setClip(0, 0, 208, 208);
									}
								}
							}
							// Difficulty 6 and above is the last animFrames column; it adds six
							// sparkles over the preview sprite area.
							if (animStep >= 6) {
								if (spriteId == 5) {
									for (int k=0;k<6;k++) {
										int sx = 40 + randomRange(0, 44);
										int sy = 24 - randomRange(-26, 26);
										int spark = randomRange(0, 3);
										g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), Graphics.TOP | Graphics.LEFT);
										g.translate(-sx,-sy); g.setClip(0, 0, 208, 208);
									}
								} else if (spriteId > 7) {
									for (int k=0;k<6;k++) {
										int sx = 40 + randomRange(0, 44);
										int sy = 24 - randomRange(-26, 26);
										int colorRow;
										// Maps sprites 8–12 to a row of image 22, which has 10×10
										// cells, four per row; sprite 10 with a random 2 gives
										// cell 14, drawn at (-20, -30).
										switch (spriteId) {
											case 8:
												colorRow = 2;
												break;
											case 9:
												colorRow = 0;
												break;
											case 10:
												colorRow = 3;
												break;
											case 11:
												colorRow = 1;
												break;
											case 12:
												colorRow = 4;
												break;
											default:
												colorRow = 0;
												break;
										}
										int cell = colorRow*4 + randomRange(0, 3);
										g.translate(sx, sy); g.setClip(0, 0, 10,10); g.drawImage(images[22], -(cell%4*10), -(cell/4*10), Graphics.TOP | Graphics.LEFT);
										g.translate(-sx,-sy); g.setClip(0, 0, 208, 208);
									}
								}
							}
							g.translate(-g.getTranslateX(), -g.getTranslateY());
							g.setClip(0, 0, 208, 208);

							// Keeps helpTopLine at most helpLines.length-5.
							if (helpTopLine >= helpLines.length - 4) {
								helpTopLine = helpLines.length - 4 - 1;
							}
							// With fewer than five lines the upper clamp wins and scrollPos drops
							// below 4; the loop start then falls back to 0, so 3 lines show rows
							// 0..2.
							if (scrollPos < 4) {
								scrollPos = 4;
							}
							if (scrollPos >= helpLines.length) {
								scrollPos = helpLines.length - 1;
							}
							// the last five lines up to scrollPos
							int lineRow = 0;
							// Rows are 18 px apart starting at y 81, so the five-line window spans
							// y 81 to 153.
							for (int line = scrollPos >= 4 ? scrollPos - 4 : 0; line <= scrollPos; line++) {
								if (helpLines[line].length()==0)
									g.drawString(" ", 44, 81 + lineRow*18, Graphics.TOP | Graphics.LEFT);
								else {
									String text = "";
									if (line >= 0 && line < helpLines.length) text = helpLines[line];
									g.setFont(Font.getDefaultFont());
									// A tan copy offset by one pixel to the right and down is
									// drawn first, so the black text on top appears shadowed.
									g.setColor(0xc0a773);
									g.drawString(text, 45, 82 + lineRow*18, Graphics.TOP | Graphics.LEFT);
									g.setColor(0x000000);
									g.drawString(text, 44, 81 + lineRow*18, Graphics.TOP | Graphics.LEFT);
								}
								lineRow++;
							}
							break;
						}
						case 207:
							firstRun = true;

							paintBackground(g);
							if (!pileMoving) paintTray(g, animStep);

							// paint the deck
							paintPile(originX, originY, g, cards.length);

							// paint shimmer
							if (pileMoving) {
								// Six sparkles per paint: with orientation 0 they spread
								// vertically over cards.length*18 px, otherwise horizontally.
								for (int i = 0; i < 6; i++) {
									int sx, sy;
									if (orientation == 0) {
										sx = originX + randomRange(-18, 5);
										sy = originY + randomRange(-18, cards.length * 18);
									} else {
										sx = originX + randomRange(-18, cards.length * 18);
										sy = originY + randomRange(-18, 5);
									}
									int spark = randomRange(0,3);
									g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), Graphics.TOP | Graphics.LEFT);
									g.translate(-sx,-sy); g.setClip(0, 0, 208, 208);
								}
							}

							// paint message if not on first frame
							if (frame!=0) {
								// The prompt is string 95 followed by string 71 in single quotes,
								// centred at x 104 near y 189.
								String text = new StringBuffer().append(getString(95)).append(" '").append(getString(71)).append("'").toString();
								int halfWidth = Font.getDefaultFont().stringWidth(text) >> 1;
								drawOutlinedText(g, Font.getDefaultFont(), text, 104 - halfWidth,
									189 - (Font.getDefaultFont().getHeight() >> 1) + 4,
									0xfffd5b, 0xff9600, 0xfe0d00, 0);
							}
							break;
						case 208:
							paintBackground(g);

							// paint the deck
							if (firstRun) {
								if (orientation == 0) {
									// Horizontal layout centre: 10 cards give (10*11+18)>>1 = 64,
									// so the pile starts at x 40.
									paintPile(176, 123, g, cards.length);
								} else {
									paintPile(104-(cards.length*11+18>>1), 190, g, cards.length);
								}
							}

							// paint board pieces and pieces behind the board
							if (images[0] != null) {
								// Pieces are painted before the board, so the board covers them
								// where they overlap.
								paintPieces(g);
								paintBoard(g);
							}
							for (int k = 0; k < 15; k++) {
								int[] piece = enemies[k];
								// Only particles whose slot 4 lies in 0..3 are drawn; any other
								// value hides that row.
								if (piece[4] >= 0 && piece[4] < 4) {
									g.translate(piece[2],piece[3]); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(piece[1]%4*5), -(piece[1]/4*5), Graphics.TOP | Graphics.LEFT); g.translate(-piece[2],-piece[3]); g.setClip(0, 0, 208,208);
								}
							}

							if (boardChanged) {
								for (int i = 0; i < 64; i++) {
									int[] fx = animTimers[i];
									if (fx[9]>0&&fx[9]<20) {
										// Types 0 and 4 use 18×18 cells of image 18 and type 1
										// those of image 19; type 2 adds 4 to the cell, one row
										// down, so cell 1 becomes 5 at (-18,-18). Types 3 and 6
										// use 10×10 cells of image 21, 8 of image 20, and 9 of
										// image 22.
										switch (fx[0]) {
											case  0 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[18], -(fx[1]%4*18), -(fx[1]/4*18), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  1 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[19], -(fx[1]%4*18), -(fx[1]/4*18), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  2 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[19], -((fx[1]+4)%4*18), -((fx[1]+4)/4*18), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  3 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  4 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[18], -(fx[1]%4*18), -(fx[1]/4*18), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  6 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  8 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[20], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  9 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[22], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;

											case 11 :
												if (panelImage == -1) g.setColor(0xffffff);
												else g.setColor(0x000000);
												// hanging piece: a line from the top down to the piece
												g.clipRect(0, 4, 208, 208);
												// The rope hangs from the piece's centre (x+9) down
												// to its top; the clipRect above intersects the full
												// clip, so the rope is visible only from y 4.
												g.drawLine(fx[4]+9, 0, fx[4]+9, fx[5]);
												// Adding 8 selects cells two rows down in image 19.
												g.translate(fx[4], fx[5]); g.clipRect(0, 0, 18,18); g.drawImage(images[19], -((fx[1]+8)%4*18), -((fx[1]+8)/4*18), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4], -fx[5]); g.setClip(0, 0, 208,208);
												break;

											case 12 :
											{
												// number of fx[6] digits, lowest digit rightmost
												int value = fx[1];
												// Digits are 10×16 rows of image 3, drawn lowest
												// first from right to left: value 305 with 3 digits
												// at x 100 puts 5 at 120, 0 at 110 and 3 at 100.
												for (int j=0;j<fx[6];j++) {
													g.translate(fx[4] + (fx[6]-1-j)*10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(value%10*16), Graphics.TOP | Graphics.LEFT); g.translate(-(fx[4] + (fx[6]-1-j)*10), -fx[5]); g.setClip(0, 0, 208,208);
													value /= 10;
												}
												// Offsets -176 and -160 are rows 11 and 10 of image
												// 3, placed one cell left of the number; the
												// counters below use the same rows for negative and
												// positive values.
												if (fx[7] == -1) {
													g.translate(fx[4]-10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, Graphics.TOP | Graphics.LEFT); g.translate(-(fx[4]-10), -fx[5]); g.setClip(0, 0, 208,208);
												}
												else if (fx[7] == 1) {
													g.translate(fx[4]-10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -160, Graphics.TOP | Graphics.LEFT); g.translate(-(fx[4]-10), -fx[5]); g.setClip(0, 0, 208,208);
												}
												// Flag 1 adds the cells at offsets -32 and -192 in
												// the row 16 px above, left of and at the number's
												// start.
												if (fx[3] == 1) {
													g.translate(fx[4]-10, fx[5]-16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -32, Graphics.TOP | Graphics.LEFT); g.translate(-(fx[4]-10), -(fx[5]-16)); g.setClip(0, 0, 208,208);
													g.translate(fx[4], fx[5]-16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -192, Graphics.TOP | Graphics.LEFT); g.translate(-fx[4], -(fx[5]-16)); g.setClip(0, 0, 208,208);
												}
												break;
											}
											default:
												break;
										}
									}
								}
								firstRun = true;
							}

							g.translate(-g.getTranslateX(), -g.getTranslateY());
							g.setClip(0, 0, 208, 208);

							if (messages != null) {
								// Each message is centred at x 104 and stacked one font height
								// apart from y 52.
								for (int i = messages.length-1; i >= 0; i--) {
									int px = 104 - (Font.getDefaultFont().stringWidth(messages[i]) >> 1);
									drawOutlinedText(g, Font.getDefaultFont(), messages[i], px, 52 + i*Font.getDefaultFont().getHeight(), 0xfffd5b, 0xff9600, 0xfe0d00, 0);
								}
							}
							break;
						case 212:
						{
							firstRun = true;

							paintBackground(g);

							// paint the deck
							if (orientation == 0) {
								paintPile(176, 123, g, cards.length);
							} else {
								paintPile(104-(cards.length*11+18>>1), 190, g, cards.length);
							}

							// paint board pieces and pieces behind the board
							if (images[0] != null) {
								paintPieces(g);
								paintBoard(g);
							}
							// Flashing shows type 10 effects and the prompt; otherwise the wait
							// text replaces the prompt.
							if (flashing) {
								g.translate(-g.getTranslateX(), -g.getTranslateY());
								g.setClip(0, 0, 208, 208);
								for (int i = 0; i < 64; i++) {
									int[] fx = animTimers[i];
									if (fx[9]>0&&fx[9]<20) {
										switch (fx[0]) {
											case 10 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											default:
												break;
										}
									}
								}
								if (frame!=0) {
									String text = new StringBuffer().append(getString(95)).append(" '").append(getString(71)).append("'").toString();
									int halfWidth = Font.getDefaultFont().stringWidth(text) >> 1;
									drawOutlinedText(g, Font.getDefaultFont(), text, 104 - halfWidth,
										189 - (Font.getDefaultFont().getHeight() >> 1) + 4,
										0xfffd5b, 0xff9600, 0xfe0d00, 0);
								}
							} else {
								if (classicMode) {
									for (int i = 0; i < 64; i++) {
										int[] fx = animTimers[i];
										if (fx[9]>0&&fx[9]<20) {
											switch (fx[0]) {
												case 3 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), Graphics.TOP | Graphics.LEFT); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
												default:
													break;
											}
										}
									}
								}
								g.translate(-g.getTranslateX(), -g.getTranslateY());
								g.setClip(0, 0, 208, 208);
								String waitText = getString(90);
								// Advances through 0, 1, 2, 3 and wraps to 0.
								boardOffset = (boardOffset + 1) % 4;
								int halfWidth = Font.getDefaultFont().stringWidth(waitText) >> 1;
								drawOutlinedText(g, Font.getDefaultFont(), waitText, 104 - halfWidth,
									189 - (Font.getDefaultFont().getHeight() >> 1) + 4,
									0xfffd5b, 0xff9600, 0xfe0d00, 0);
							}
							g.translate(-g.getTranslateX(), -g.getTranslateY());
							g.setClip(0, 0, 208, 208);

							// nine digits of scoreBase, right to left
							int digit = 0;
							// The magnitude is capped at 999999999 so nine digits fit, placed at x
							// 137 down to 57; -42 shows as 000000042, with row 11 drawn at x 47
							// because digit ends at 9.
							int value = scoreBase;
							if (value < 0) {
								value *= -1;
							}
							if (value > 999999999) {
								value = 999999999;
							}
							for (; digit < 9; digit++) {
								g.translate(137 - digit*10, baseY - 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(value%10*16), Graphics.TOP | Graphics.LEFT);
								g.translate(-(137 - digit*10), -(baseY - 16)); g.setClip(0, 0, 208,208);
								value /= 10;
							}
							if (scoreBase < 0) {
								g.translate(137 - digit*10, baseY - 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, Graphics.TOP | Graphics.LEFT);
								g.translate(-(137 - digit*10), -(baseY - 16)); g.setClip(0, 0, 208,208);
							}

							// colCount digits of lines with its sign
							int lineValue = lines;
							if (lineValue < 0) {
								lineValue *= -1;
							}
							for (int j = 0; j < colCount; j++) {
								g.translate(baseX + (colCount-1-j)*10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(lineValue%10*16), Graphics.TOP | Graphics.LEFT);
								g.translate(-(baseX + (colCount-1-j)*10), -(baseY + 16)); g.setClip(0, 0, 208,208);
								lineValue /= 10;
							}
							if (lines < 0) {
								g.translate(baseX - 10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, Graphics.TOP | Graphics.LEFT);
								g.translate(-(baseX - 10), -(baseY + 16)); g.setClip(0, 0, 208,208);
								// Leaving here skips the positive marker below.
								break;
							}
							if (lines > 0) {
								g.translate(baseX - 10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -160, Graphics.TOP | Graphics.LEFT);
								g.translate(-(baseX - 10), -(baseY + 16)); g.setClip(0, 0, 208,208);
							}
							break;
						}
						case 213:
						{
							firstRun = true;

							paintBackground(g);
							g.setColor(0x000000);
							g.setClip(0, 0, 208, 208);
							// diagonal hatching over the whole screen
							for (int y = -208; y <= 208; y += 2) {
								g.drawLine(0, y, 208, y + 208);
							}
							g.translate(26, 10);
							g.clipRect(0, 0, 30, 36);
							// frameTable[4][frame] is a cell of image 2 with 30×36 cells, four per
							// row; frame 9 gives cell 14, drawn at (-60, -108).
							g.drawImage(images[2], -(frameTable[4][frame]%4*30), -(frameTable[4][frame]/4*36), Graphics.TOP | Graphics.LEFT);
							g.translate(-26, -10);
							g.setClip(0, 0, 208, 208);
							String title = getString(48);
							int titleWidth = Font.getDefaultFont().stringWidth(title);
							// Shift binds looser than addition, so this is (208 - titleWidth) >>
							// 1, which centres the title.
							drawOutlinedText(g, Font.getDefaultFont(), title, (208 - titleWidth) >> 1, 10, 0xfffd5b, 0xff9600, 0xfe0d00, 0);
							// With font height h, the label lands at y 18+h, the level digits at
							// 18+2h, string 94 at 36+2h, the score at 36+3h and the notice at
							// 63+3h.
							drawOutlinedText(g, Font.getDefaultFont(), getString(81), 57,
								4 + Font.getDefaultFont().getHeight() + 16 - 2, 0xfffd5b, 0xff9600, 0xfe0d00, 0);

							// two digits of the level number
							g.translate(57,
								4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight());
							g.setClip(0, 0, 10, 16);
							// Tens digit at x 57 and units at x 67: level 11 shows 1 and 2.
							g.drawImage(images[3], 0, -((level + 1) / 10 * 16), Graphics.TOP | Graphics.LEFT);
							g.translate(-57,
								-(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight()));
							g.setClip(0, 0, 208, 208);
							g.translate(67,
								4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight());
							g.setClip(0, 0, 10, 16);
							g.drawImage(images[3], 0, -((level + 1) % 10 * 16), Graphics.TOP | Graphics.LEFT);
							g.translate(-67,
								-(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight()));
							g.setClip(0, 0, 208, 208);
							drawOutlinedText(g, Font.getDefaultFont(), getString(94), 57,
								4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight()
								+ 16 + 2, 0xfffd5b, 0xff9600, 0xfe0d00, 0);

							// nine digits of the score, right to left
							int digit = 0;
							int value = score;
							if (value < 0) {
								value *= -1;
							}
							if (value > 999999999) {
								value = 999999999;
							}
							// Same nine-digit layout as the stage 212 score, at x 137 down to 57,
							// but at a fixed y.
							for (; digit < 9; digit++) {
								g.translate(137 - digit * 10,
									4 + Font.getDefaultFont().getHeight() + 16 - 2
									+ Font.getDefaultFont().getHeight() + 16 + 2 + Font.getDefaultFont().getHeight());
								g.setClip(0, 0, 10, 16);
								g.drawImage(images[3], 0, -(value % 10 * 16), Graphics.TOP | Graphics.LEFT);
								g.translate(-(137 - digit * 10),
									-(4 + Font.getDefaultFont().getHeight() + 16 - 2
									+ Font.getDefaultFont().getHeight() + 16 + 2 + Font.getDefaultFont().getHeight()));
								g.setClip(0, 0, 208, 208);
								value /= 10;
							}
							if (score < 0) {
								g.translate(137 - digit * 10,
									4 + Font.getDefaultFont().getHeight() + 16 - 2
									+ Font.getDefaultFont().getHeight() + 16 + 2 + Font.getDefaultFont().getHeight());
								g.setClip(0, 0, 10, 16);
								g.drawImage(images[3], 0, -176, Graphics.TOP | Graphics.LEFT);
								g.translate(-(137 - digit * 10),
									-(4 + Font.getDefaultFont().getHeight() + 16 - 2
									+ Font.getDefaultFont().getHeight() + 16 + 2 + Font.getDefaultFont().getHeight()));
								g.setClip(0, 0, 208, 208);
							}

							// the four corner ornaments
							g.translate(0, 0);
							// Image 17 stacks four 44×44 cells vertically: cell 0 goes top-left, 1
							// top-right, 2 bottom-right and 3 bottom-left; 164 is 208 minus 44.
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, 0, Graphics.TOP | Graphics.LEFT);
							g.translate(0, 0);
							g.setClip(0, 0, 208, 208);
							g.translate(164, 0);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -44, Graphics.TOP | Graphics.LEFT);
							g.translate(-164, 0);
							g.setClip(0, 0, 208, 208);
							g.translate(164, 164);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -88, Graphics.TOP | Graphics.LEFT);
							g.translate(-164, -164);
							g.setClip(0, 0, 208, 208);
							g.translate(0, 164);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -132, Graphics.TOP | Graphics.LEFT);
							g.translate(0, -164);
							g.setClip(0, 0, 208, 208);
							if (newBest && frame != 0) {
								String notice = getString(59);
								int noticeWidth = Font.getDefaultFont().stringWidth(notice);
								drawOutlinedText(g, Font.getDefaultFont(), notice, (208 - noticeWidth) >> 1,
									4 + Font.getDefaultFont().getHeight() + 16 - 2
									+ Font.getDefaultFont().getHeight() + 16 + 2 + Font.getDefaultFont().getHeight()
									+ 32 - 5, 0xfffd5b, 0xff9600, 0xfe0d00, 0);
							}
							// Unlike stages 207 and 212, this prompt is drawn on every frame.
							String text = new StringBuffer().append(getString(95)).append(" '").append(getString(71)).append("'").toString();
							int halfWidth = Font.getDefaultFont().stringWidth(text) >> 1;
							drawOutlinedText(g, Font.getDefaultFont(), text, 104 - halfWidth,
								189 - (Font.getDefaultFont().getHeight() >> 1) + 4, 0xfffd5b, 0xff9600, 0xfe0d00, 0);
							break;
						}
						case 214:
							paintHud(g);
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}

/*
 * Static painting routines for a 208x208 screen, all driven by the public static fields of the
 * MIDlet. They draw the framed background with its timer bar, an 8x8 board of 18-pixel tiles, the
 * two rows above the board with the moving piece and its animated sprite, and a HUD showing level,
 * score and cards, all with outlined gradient text. Sprite sheets are cut by clipping to one cell
 * and drawing the sheet at a negative offset. Every step undoes its translate and resets the clip
 * to the full screen, so the next step starts from the origin. paintHud sets firstRun and then
 * calls paintBackground, which makes the background draw everything.
 */
/**
 * The class <code>SALight</code> is the main MIDlet class of the game.
 */

	/**
	 * Graphical subroutine that paints the in-game HUD.
	 */
	public final static void paintHud(Graphics g) {
		int		i, j;
		String	str;

		// Setting firstRun makes paintBackground take its full-repaint branches, borders included;
		// nothing here clears it again.
		firstRun = true;
		paintBackground(g);
		// Diagonal hatching over the whole screen.
		g.setColor(0x000000);
		// Lines from (0,i) to (208,i+208) every 2 pixels, with i running from -208 to 208, cover
		// the whole square with 45-degree stripes.
		g.setClip(0, 0, 208, 208);
		for (i = -208; i <= 208; i += 2) {
			g.drawLine(0, i, 208, i + 208);
		}

		// Level HUD.
		g.translate(26, 10);
		// The icon is clipped to its 28x36 size at (26,10) before the origin is restored.
		g.setClip(0, 0, 28, 36);
		g.drawImage(images[6], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.translate(-26, -10);
		g.setClip(0, 0, 208, 208);

		// The three packed RGB values and black are the top, middle, bottom and outline colors
		// that every HUD label reuses.
		drawOutlinedText(g, Font.getDefaultFont(), getString(81), 57, 4, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);

		g.translate(57, 4 + Font.getDefaultFont().getHeight());
		g.setClip(0, 0, 10, 16);
		// images[3] is a vertical strip of 10x16 digit cells, so digit d sits at y = -16*d; the
		// tens digit of level+1 goes here, and the initial level -1 shows as 00.
		g.drawImage(images[3], 0, -((level + 1) / 10 * 16), Graphics.TOP | Graphics.LEFT);
		g.translate(-57, -(4 + Font.getDefaultFont().getHeight()));
		g.setClip(0, 0, 208, 208);

		g.translate(67, 4 + Font.getDefaultFont().getHeight());
		g.setClip(0, 0, 10, 16);
		// Ones digit of level+1; for level 11 the tens cell is at -16 and the ones cell at -32,
		// showing "12".
		g.drawImage(images[3], 0, -((level + 1) % 10 * 16), Graphics.TOP | Graphics.LEFT);
		g.translate(-67, -(4 + Font.getDefaultFont().getHeight()));
		g.setClip(0, 0, 208, 208);

		drawOutlinedText(g, Font.getDefaultFont(), getString(94), 57, 4 + Font.getDefaultFont().getHeight() + 16 - 2, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);

		// Score HUD.
		if (score < 0) {
			// Only the magnitude is drawn as digits; the sign is handled separately after the
			// loop.
			i = -score;
		} else {

			i = score;
		}
		// Nine digit cells can show at most 999999999, so larger magnitudes are clamped to it.
		if (i > 999999999) {
			j = 999999999;
		} else {
			j = i;
		}

		// Clip a chiffre.
		for (i = 0; i < 9; i++) {
			// Digits are drawn right to left from x=137 in 10-pixel steps, with leading zeros
			// kept; score 4071 shows as 000004071.
			g.translate(137 - i * 10, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2);
			g.setClip(0, 0, 10, 16);
			g.drawImage(images[3], 0, -(j % 10 * 16), Graphics.TOP | Graphics.LEFT);
			g.translate(-(137 - i * 10), -(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2));
			g.setClip(0, 0, 208, 208);
			j /= 10;
		}
		// Minus sign.
		if (score < 0) {
			// After the loop i is 9, so the minus cell (the twelfth cell of the strip, at -176)
			// lands at x=47, left of the nine digits.
			g.translate(137 - i * 10, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2);
			g.setClip(0, 0, 10, 16);
			g.drawImage(images[3], 0, -176, Graphics.TOP | Graphics.LEFT);
			g.translate(-(137 - i * 10), -(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2));
			g.setClip(0, 0, 208, 208);
		}

		drawOutlinedText(g, Font.getDefaultFont(), getString(49), 57, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);

		// Cards HUD.
		if (orientation == 0) {
			// Layout 0 puts the pile at a fixed x of 95 beside the labels.
			paintPile(95, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight(), g, cards.length);
		} else {
			// Any other layout centers the pile on x=104 one tile row lower; the shift binds after
			// the addition, so 4 cards give (44+18)>>1 = 31 and x = 73.
			paintPile(104 - (cards.length * 11 + 18 >> 1), 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight() + 18, g, cards.length);
		}

		// Corners.
		g.translate(0, 0);
		// images[17] stacks four 44x44 corner cells; offsets 0, -44, -88 and -132 are drawn at
		// top-left, top-right, bottom-right and bottom-left.
		g.setClip(0, 0, 44, 44);
		g.drawImage(images[17], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.translate(0, 0);
		g.setClip(0, 0, 208, 208);

		g.translate(164, 0);
		g.setClip(0, 0, 44, 44);
		g.drawImage(images[17], 0, -44, Graphics.TOP | Graphics.LEFT);
		g.translate(-164, 0);
		g.setClip(0, 0, 208, 208);

		g.translate(164, 164);
		g.setClip(0, 0, 44, 44);
		g.drawImage(images[17], 0, -88, Graphics.TOP | Graphics.LEFT);
		g.translate(-164, -164);
		g.setClip(0, 0, 208, 208);

		g.translate(0, 164);
		g.setClip(0, 0, 44, 44);
		g.drawImage(images[17], 0, -132, Graphics.TOP | Graphics.LEFT);
		g.translate(0, -164);
		g.setClip(0, 0, 208, 208);

		str = getString(95) + " '" + getString(66) + "'";
		// Half the string width is subtracted from 104 to center the text in the bottom band.
		j = Font.getDefaultFont().stringWidth(str) >> 1;
		drawOutlinedText(g, Font.getDefaultFont(), str, 104 - j, 189 - (Font.getDefaultFont().getHeight() >> 1) + 4, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);

		// The extra section is drawn in the left column at x=15, level with the score and card
		// rows.
		if (debugMenu == true) {
			drawOutlinedText(g, Font.getDefaultFont(), getString(84), 15, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);
			if (heldTile != 0) {
				g.translate(15, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight());
				g.setClip(0, 0, 18, 18);
				// The tile cell comes from the low byte of heldTile (1-based); with heldTile 0 no
				// icon is drawn.
				g.drawImage(images[1], 0, -(((heldTile & 255) - 1) * 18), Graphics.TOP | Graphics.LEFT);
				g.translate(-15, -(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight()));
				g.setClip(0, 0, 208, 208);
			}
			// The label index uses only the low seven bits, so with heldTile 0 it still draws,
			// using string 21.
			drawOutlinedText(g, Font.getDefaultFont(), " " + getString(22 + (heldTile & 127) - 1), 33, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight(), ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);
			// Shows levelScore against multiplier one tile height plus 5 pixels below the icon
			// row.
			drawOutlinedText(g, Font.getDefaultFont(), levelScore + " / " + multiplier, 15, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight() + 18 + 5, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);
		}
	}

	/**
	 * Method that paints the static background on-screen.
	 */
	public final static void paintBackground(Graphics g) {
		int i;

		// Reset the top clip to 0.
		g.translate(0, 0);

		// Top panel: blanked in black when panelImage is -1.
		if (panelImage == -1) {
			// On a full repaint the clip is opened to the whole screen; otherwise black only
			// reaches the top 56 rows of the panel, even though the fill is 65 tall.
			if (firstRun == true) {
				g.setClip(0, 0, 208, 208);
			} else {
				g.setClip(16, 0, 148, 56);
			}
			g.setColor(0x000000);
			g.fillRect(16, 0, 148, 65);
		} else {
			// On a partial repaint the panel image is kept inside the same 148x56 band as the
			// black fill.
			if (firstRun == false) {
				g.setClip(16, 0, 148, 56);
			}
			g.drawImage(images[34], 16, 0, Graphics.TOP | Graphics.LEFT);
		}
		// The clip is restored only in the partial case, because the full case never narrowed it.
		if (firstRun == false) {
			g.setClip(0, 0, 208, 208);
		}

		// Each optional image is skipped when its slot is null, so partly loaded image sets still
		// paint.
		if (images[36] != null) {
			if (firstRun == false) {
				g.setClip(18, 0, 144, 208);
			}
			g.drawImage(images[36], 16, 65, Graphics.TOP | Graphics.LEFT);
			if (firstRun == false) {
				g.setClip(0, 0, 208, 208);
			}
		}

		if (images[26] != null) {
			g.drawImage(images[26], 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		if (images[28] != null) {
			g.drawImage(images[28], 149, 0, Graphics.TOP | Graphics.LEFT);
		}

		// Side and bottom borders, only on a full repaint.
		if (firstRun == true) {
			// The side and bottom borders are only redrawn on a full repaint: left and right
			// pieces at y = 78, 113, 148 and 183, bottom pieces at x = 0, 42, 84, 126 and 168.
			if (images[27] != null) {
				for (i = 78; i < 189; i += 35) {
					g.drawImage(images[27], 0, i, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (images[29] != null) {
				for (i = 78; i < 189; i += 35) {
					g.drawImage(images[29], 162, i, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (images[25] != null) {
				for (i = 0; i < 208; i += 42) {
					g.drawImage(images[25], i, 189, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// Repeats images[31] at x = 31, 62, 93 and 124 along y=27.
		if (images[31] != null) {
			for (i = 31; i < 149; i += 31) {
				g.drawImage(images[31], i, 27, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Timer background.
		if (images[32] != null) {
			// The timer well is clipped to 12x36 at (179,61).
			g.translate(179, 61);
			g.setClip(0, 0, 12, 36);
			g.drawImage(images[32], 0, 0, Graphics.TOP | Graphics.LEFT);
			g.translate(-179, -61);
			g.setClip(0, 0, 208, 208);
		}
		// Timer.
		if (multiplier != 0) {
			g.setColor(barColor);
			// The sign of multiplier is dropped, and values above 20 draw a full bar.
			i = multiplier;
			if (i < 0) {
				i *= -1;
			}
			if (i > 20) {
				i = 20;
			}
			// Bar height scaled to 32 pixels in 16.16 fixed point.
			i = (((i << 16) / (20)) * (32) >> 16);
			// The bar height is |multiplier| * 32 / 20 in 16.16 fixed point, e.g. 10 gives
			// (655360/20)*32>>16 = 16. The origin moves to 93 - height so the bar grows upward
			// from y=93; the reverse translate is written as height - 93.
			g.translate(179, 93 - i);
			g.setClip(0, 0, 12, 32);
			g.fillRect(0, 0, 12, i);
			g.translate(-179, i - 93);
			g.setClip(0, 0, 208, 208);
		}

		if (images[30] != null) {
			g.translate(172, 98);
			g.setClip(0, 0, 26, 26);
			g.drawImage(images[30], 0, 0, Graphics.TOP | Graphics.LEFT);
			g.translate(-172, -98);
			g.setClip(0, 0, 208, 208);
		}

		// Side panel tile, blinking depending on its flags.
		if (images[1] != null && heldEffect != 0) {
			// With bit 20 set and bits 8-15 equal to 1, the tile only shows on frame 2; with them
			// equal to 0 it shows on frames 0 and 2; any other value draws it steadily.
			if (((heldEffect >> 20) & 1) == 1 && (((heldEffect >> 8) & 255) < 2)) {
				if (((heldEffect >> 8) & 255) == 1) {
					if (frame == 2) {
						g.translate(176, 102);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(((heldEffect & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-176, -102);
						g.setClip(0, 0, 208, 208);
					}
				} else {
					if (frame == 0 || frame == 2) {
						g.translate(176, 102);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(((heldEffect & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-176, -102);
						g.setClip(0, 0, 208, 208);
					}
				}
			} else {
				// Steady case; the cell index comes from the low seven bits, 1-based.
				g.translate(176, 102);
				g.setClip(0, 0, 18, 18);
				g.drawImage(images[1], 0, -(((heldEffect & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
				g.translate(-176, -102);
				g.setClip(0, 0, 208, 208);
			}
		}

		// images[33] is drawn last, over the timer and side tile.
		if (images[33] != null) {
			g.translate(172, 45);
			g.setClip(0, 0, 26, 79);
			g.drawImage(images[33], 0, 0, Graphics.TOP | Graphics.LEFT);
			g.translate(-172, -45);
			g.setClip(0, 0, 208, 208);
		}
	}

	/**
	 * Graphical subroutine that paints the game board.
	 */
	public final static void paintBoard(Graphics g) {
		int x, y;
		int j, i, k;
		int[] curRow;
		j = 0;
		// The board's top-left corner is at (18,45), and the clip keeps tiles inside its 144x144
		// area.
		g.translate(18, 45);
		g.setClip(0, 0, 144, 144);
		// Marker on the lowest free row of the target column.
		if (stage == 208 && animating == false && sweepDir != 2 && ((cursorCol > 0 || sweepDir != -1) && (cursorCol < 7 || sweepDir != 1))) {
			// The marker only shows while stage is 208, the board is still and there is a piece
			// (sweepDir 2 has none). The two cursor tests keep the target column
			// cursorCol+sweepDir from going below 0 or above 7 when moving left from column 0
			// or right from column 7.
			k = cursorCol + sweepDir;
			// Rows are scanned from the bottom, 7, up to 1 for the first empty cell; row 0 is
			// never chosen, and a full column leaves j at 0 so no marker is drawn.
			for (j = 7; j > 0; j--) {
				if (board[j][k] == 0) {
					break;
				}
			}
			if (j > 0) {
				g.translate(k * 18 + 0, j * 18 + 0);
				g.setClip(0, 0, 18, 18);
				// images[24] has 18-pixel frames side by side, stepped by sweepTick modulo 6.
				g.drawImage(images[24], -(sweepTick % 6 * 18), 0, Graphics.TOP | Graphics.LEFT);
				g.translate(-(k * 18 + 0), -(j * 18 + 0));
				g.setClip(0, 0, 208, 208);
			}
			// j is reset so the tile loop below always starts at row 0, whether or not the marker
			// branch ran.
			j = 0;
		}
		for (; j < 8; j++) {
			curRow = board[j];
			for (i = 0; i < 8; i++) {
				if (curRow[i] == 0) {
					continue;
				}
				// Bit 24 picks the single-column sheet images[1], indexed by the low byte; other
				// cells use images[0], where each kind has three variants.
				if ((curRow[i] & 0x1000000) == 0x1000000) {
					// A low byte of 0 gives -1, so such cells are skipped.
					k = ((curRow[i] & 255) - 1);
					if (k >= 0) {
						y = j * 18;
						// Bits 16-19 raise the tile by 6 pixels per step, e.g. 2 lifts it 12
						// pixels above its row.
						y -= (6 * (((curRow[i] >> 16) & 15)));
						g.translate(i * 18, y);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(k * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-(i * 18), -(y));
						g.setClip(0, 0, 208, 208);
					}
				} else {
					// Cell index = (kind-1)*3 + (variant-1), with kind in the low byte and variant
					// in bits 8-15; kind 2, variant 3 gives 5, drawn from y=-90.
					k = ((((curRow[i] & 255) - 1) * 3 + ((curRow[i] >> 8) & 255) - 1));
					y = j * 18;
					y -= (6 * (((curRow[i] >> 16) & 15)));
					g.translate(i * 18, y);
					g.setClip(0, 0, 18, 18);
					g.drawImage(images[0], 0, -(k * 18), Graphics.TOP | Graphics.LEFT);
					g.translate(-(i * 18), -(y));
					g.setClip(0, 0, 208, 208);
					// Bit 21 on a raised tile adds a 10x10 animated badge 4 pixels in from the
					// tile's left edge and 10 pixels above its shifted top.
					if (((curRow[i] >> 21) & 1) == 1 && (((curRow[i] >> 16) & 15) != 0)) {
						x = i * 18 + 4;
						y = y - 10;
						k = ((curRow[i] & 255) - 1) * 4;
						k = k + frame % 4;
						g.translate(x, y);
						g.setClip(0, 0, 10, 10);
						// images[20] has four frames per kind in rows of four; kind 3 on frame 5
						// gives k = 8+1 = 9, so column 1 and row 2.
						g.drawImage(images[20], -((k % 4) * 10), -((k / 4) * 10), Graphics.TOP | Graphics.LEFT);
						g.translate(-(x), -y);
						g.setClip(0, 0, 208, 208);
					} else {
						// Bit 22 adds an overlay from images[4] at the tile's unshifted row
						// position, chosen by variant modulo 3.
						if (((curRow[i] >> 22) & 1) == 1) {
							k = ((curRow[i] >> 8) & 255) - 1;
							g.translate(i * 18, j * 18);
							g.setClip(0, 0, 18, 18);
							// The overlay ignores the raise offset, unlike the tile under it.
							g.drawImage(images[4], 0, -((k % 3) * 18), Graphics.TOP | Graphics.LEFT);
							g.translate(-(i * 18), -(j * 18));
							g.setClip(0, 0, 208, 208);
						}
					}
				}
			}
		}
	}

	/**
	 * Subroutine that paints extra top lines, current piece and the sprite above it.
	 */
	public final static void paintPieces(Graphics g) {
		int j, i, k;
		int[] curRow;
		int y;

		// Draw TOP (extra) case(s).
		k = 0;
		// On a partial repaint row 0 of boardFlags is skipped and only row 1 is redrawn.
		if (!firstRun) {
			k = 1;
		}
		// The two rows sit 9 pixels above the screen top at x=18, so row 0 is only half visible.
		g.translate(18, -9);
		j = k;
		for (; j < 2; j++) {
			curRow = boardFlags[j];
			for (i = 0; i < 8; i++) {
				// Same cell encoding as the board; empty cells give a negative index and are
				// skipped by the k >= 0 tests.
				if ((curRow[i] & 0x1000000) == 0x1000000) {
					k = ((curRow[i] & 255) - 1);
					if (k >= 0) {
						y = j * 18;
						y -= (6 * (((curRow[i] >> 16) & 15)));
						g.translate(i * 18, y);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(k * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-(i * 18), -(y));
						g.setClip(0, 0, 208, 208);
					}
				} else {
					k = ((((curRow[i] & 255) - 1) * 3 + ((curRow[i] >> 8) & 255) - 1));
					if (k >= 0) {
						y = j * 18;
						y -= (6 * (((curRow[i] >> 16) & 15)));
						g.translate(i * 18, y);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[0], 0, -(k * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-(i * 18), -(y));
						g.setClip(0, 0, 208, 208);
					}
				}
			}
		}
		// Undoes the translate before the piece uses its own origin.
		g.translate(-18, 9);

		// Draw CURRENT piece.
		g.translate(18, 27);
		// The clip extends 10 pixels left and 18 pixels above the origin, so a sliding or raised
		// piece is not cut off.
		g.setClip(-10, -18, 164, 36);
		if (sweepDir != 2) {
			// The piece is drawn in the target column cursorCol+sweepDir; sweepDir 2 draws
			// no piece.
			j = (cursorCol + sweepDir) * 18;
			k = 0;
			// With no sideways move, the piece is only raised by bits 16-19 of currentTile.
			if (sweepDir == 0) {
				k -= 6 * (((currentTile >> 16) & 15));
			} else if (sweepTick == 0) {
				// While moving, the piece lags back toward the cursor by 9, 6 and 3 pixels for
				// sweepTick 0, 1 and 2. Moving right from column 3 with sweepTick 1 puts it at
				// 4*18 - 6 = 66.
				j -= sweepDir * 3 * 3;
			} else if (sweepTick == 1) {
				j -= sweepDir * 2 * 3;
			} else if (sweepTick == 2) {
				j -= sweepDir * 1 * 3;
			}
			// clipRect intersects with the wider clip above, so the 18x18 cell stays inside the
			// piece row.
			if ((currentTile & 0x1000000) == 0x1000000) {
				g.translate(j, k);
				g.clipRect(0, 0, 18, 18);
				g.drawImage(images[1], 0, -(((currentTile & 255) - 1) * 18), Graphics.TOP | Graphics.LEFT);
				g.translate(-(j), -(k));
				g.setClip(0, 0, 208, 208);
			} else {
				g.translate(j, k);
				g.clipRect(0, 0, 18, 18);
				g.drawImage(images[0], 0, -(((((currentTile & 255) - 1) * 3 + ((currentTile >> 8) & 255) - 1)) * 18), Graphics.TOP | Graphics.LEFT);
				g.translate(-(j), -(k));
				g.setClip(0, 0, 208, 208);
			}
		}
		g.translate(-18, -27);
		g.setClip(0, 0, 208, 208);

		// Draw the animated sprite.
		//
		// Get its column.
		j = cursorCol * 18;
		// The sprite moves the other way, sweepDir*sweepTick*3 pixels from the cursor; in the
		// same case as above it sits at 54 + 3 = 57.
		if (sweepTick > 0) {
			if (sweepDir != 2) {
				if (sweepDir != 0) {
					j += sweepDir * sweepTick * 3;
				}
			}
		}
		g.translate(-3, 9);
		g.setClip(11, 0, 164, 36);
		// The sprite is offset a further 30 pixels when facing left, or when standing (0 or 2)
		// with comboCount -1.
		if (sweepDir == -1 || ((sweepDir == 0 || sweepDir == 2) && comboCount == -1)) {
			j += 30;
		}
		g.translate(j, 0);
		g.clipRect(0, 0, 30, 36);
		// frameTable row sweepDir+1 maps frame to a cell of images[2], four 30x36 cells per
		// row; value 13 gives (-30,-108). frame must be below that row's length, 4 for rows 0-2.
		g.drawImage(images[2], -(frameTable[sweepDir + 1][frame] % 4 * 30), -(frameTable[sweepDir + 1][frame] / 4 * 36), Graphics.TOP | Graphics.LEFT);
		g.translate(-(j), 0);
		g.translate(3, -9);
		g.setClip(0, 0, 208, 208);
	}

	/**
	 * Subroutine that paints the two top rows of tiles at a given height.
	 * @param i_top Starting top position of the paint.
	 */
	public final static void paintTray(Graphics g, int i_top) {
		int j, i, k, y;
		int[] curRow;

		// Unlike paintPieces, both rows are always drawn here, at the caller's height and without
		// the raise offset.
		g.translate(18, i_top);
		for (j = 0; j < 2; j++) {
			curRow = boardFlags[j];
			for (i = 0; i < 8; i++) {
				if ((curRow[i] & 0x1000000) == 0x1000000) {
					k = (((curRow[i] & 255) - 1));
					if (k >= 0) {
						// Tiles sit at j*18 only, so bits 16-19 have no effect here.
						y = j * 18;
						g.translate(i * 18, y);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -((k) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-(i * 18), -(y));
						g.setClip(0, 0, 208, 208);
					}
				} else {
					k = ((((curRow[i] & 255) - 1) * 3 + ((curRow[i] >> 8) & 255) - 1));
					if (k >= 0) {
						y = j * 18;
						g.translate(i * 18, y);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[0], 0, -((k) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-(i * 18), -(y));
						g.setClip(0, 0, 208, 208);
					}
				}
			}
		}
		g.translate(-18, -(i_top));
		g.setClip(0, 0, 208, 208);
	}

	/**
	 * Subroutine that draws text with a three-band vertical gradient and an optional outline.
	 * @param g The graphics variable used for drawing.
	 * @param font The Font for the text.
	 * @param str The string to display.
	 * @param x The x position to display the string at.
	 * @param y The y position to display the string at.
	 * @param argbtop The top color for the gradient in RGB format.
	 * @param argbmid The middle color for the gradient in RGB format.
	 * @param argbbot The bottom color for the gradient in RGB format.
	 * @param argbline The outline color in RGB format. -1 if no outline.
	 */
	public final static void drawOutlinedText(Graphics g, Font font, String str, int x, int y, int argbtop, int argbmid, int argbbot, int argbline) {
		g.setFont(font);
		int fontheight = font.getHeight();
		// With fontheight 15, _1quar is 3 and _3quar is 8, the upper half rounded up; the bands
		// start at y, y+3 and y+8.
		int _1quar = fontheight >> 2;
		int _3quar = fontheight - (fontheight >> 1);

		// -1 skips the outline.
		if (argbline != -1) {
			// The outline is four copies offset diagonally by one pixel, drawn first so the fill
			// covers their middle.
			g.setColor(argbline);
			g.setClip(0, 0, 208, 208);

			// down right
			g.drawString(str, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			// up right
			g.drawString(str, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
			// down left
			g.drawString(str, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
			// up left
			g.drawString(str, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
		}
		// y + 0
		g.setClip(0, y, 208, y + _1quar);
		// The gradient comes from drawing the same string three times, each under a clip that
		// begins at a lower band.
		g.setColor(argbtop);
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
		// y + 1/4
		g.setClip(0, y + _1quar, 208, y + _3quar);
		g.setColor(argbmid);
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
		// y + 1/2
		g.setClip(0, y + _3quar, 208, y + fontheight);
		g.setColor(argbbot);
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);

		// Leaves a full-screen clip, as every other routine expects.
		g.setClip(0, 0, 208, 208);
	}

/*
 * Draws a help frame with a scrollbar and a row of cards onto a 208x208 screen by cutting cells
 * out of sprite strips in images. Every draw translates the Graphics, clips to one cell, draws the
 * strip shifted up by a negative offset, then undoes the translation and restores the full-screen
 * clip. Shared static state drives the drawing: helpLines and helpTopLine feed the scrollbar,
 * cards and done feed the pile, and orientation picks the pile's direction.
 */

  public static final void paintFrame(Graphics g)
  {
    g.translate(27, 76);
    g.setClip(0,0,126,18);
    g.drawImage(images[15], 0,0, Graphics.TOP|Graphics.LEFT);
    g.translate(-27, -76);
    g.setClip(0,0,208,208);

    int i;
    // Rows 1 to 4 alternate strip offsets -36 and -18. The loop leaves i at 5, so the closing row
    // lands at y 76+90=166.
    for (i=1; i<=4; i++)
    {
      if ((i%2)==0)
      {
        g.translate(27, 76+(i*18));
        g.setClip(0,0,126,18);
        g.drawImage(images[15], 0,-36, Graphics.TOP|Graphics.LEFT);
        g.translate(-27, -(76+(i*18)));
        g.setClip(0,0,208,208);
      }
      else
      {
        g.translate(27, 76+(i*18));
        g.setClip(0,0,126,18);
        g.drawImage(images[15], 0,-18, Graphics.TOP|Graphics.LEFT);
        g.translate(-27, -(76+(i*18)));
        g.setClip(0,0,208,208);
      }
    }

    g.translate(27, 76+(i*18));
    g.setClip(0,0,126,18);
    g.drawImage(images[15], 0,-54, Graphics.TOP|Graphics.LEFT);
    g.translate(-27, -(76+(i*18)));
    g.setClip(0,0,208,208);

    // The scrollbar appears only when there are more than five lines. Five lines fit in the frame.
    if (helpLines.length>5)
    {
         //Ayudas scrollbar
         g.translate(140, 84);
         g.setClip(0,0,8,8);
         g.drawImage(images[16], 0,0, Graphics.TOP|Graphics.LEFT);
         g.translate(-140, -84);
         g.setClip(0,0,208,208);

         // Once helpTopLine reaches length-5, the last five lines are showing, so the thumb is
         // pinned at y 164.
         if (helpTopLine>=(helpLines.length-4-1))
         {
           g.translate(140, 164);
           g.setClip(0,0,8,8);
           g.drawImage(images[16],0,-8, Graphics.TOP|Graphics.LEFT);
           g.translate(-140, -164);
           g.setClip(0,0,208,208);
         }
         else
         {
           //Posición del cursor en punto fijo 16.16
           int pos=89+(((72*65536)/(helpLines.length-4-1)*helpTopLine)>>16);
           // The thumb position is 16.16 fixed point. For 10 lines and helpTopLine 2:
           // 72*65536/5=943718, times 2 shifted right by 16 gives 28, so pos is 117.
           g.translate(140,pos);
           g.setClip(0,0,8,8);
           g.drawImage(images[16],0,-8, Graphics.TOP|Graphics.LEFT);
           g.translate(-140, -pos);
           g.setClip(0,0,208,208);
         }

         g.translate(140, 169);
         g.setClip(0,0,8,8);
         g.drawImage(images[16],0,-16, Graphics.TOP|Graphics.LEFT);
         g.translate(-140, -169);
         g.setClip(0,0,208,208);
    }
  }

  public static final void paintPile(int x, int y, Graphics g, int total)
  {

    //Imagen 14: pila=0 - hueco=1 - contorno=2
    if (images[14]!=null)
    {
      //Cabecera
      g.translate(x, y);
      g.setClip(0,0,18,18);
      // Each orientation owns three 18-pixel cells in images[14]: header (0), slot (1) and footer
      // (2).
      g.drawImage(images[14], 0,-((orientation*3+0)*18), Graphics.TOP|Graphics.LEFT);
      g.setClip(0,0,208,208);

      //Hueco para fotos
      for (int i=0; i<cards.length; i++)
      {
        // Translations pile up across iterations, so each of the cards.length slots sits 11 pixels
        // past the previous one.
        if (orientation==0)
        {
          g.translate(0, 11);
          g.setClip(0,0,18, 11);
          g.drawImage(images[14], 0,-((orientation*3+1)*18), Graphics.TOP|Graphics.LEFT);
        }
        else
        {
          g.translate(11, 0);
          g.setClip(0,0,11, 18);
          g.drawImage(images[14], 0,-((orientation*3+1)*18), Graphics.TOP|Graphics.LEFT);
        }

        g.setClip(0,0,208,208);
      }

      //Cosa de debajo
      if (orientation==0)
        g.translate(0,11);
      else
        g.translate(11, 0);

      g.setClip(0,0,18,18);
      g.drawImage(images[14], 0,-((orientation*3+2)*18), Graphics.TOP|Graphics.LEFT);
      // Subtracting the current translation returns to the origin, undoing every accumulated step
      // at once.
      g.translate(-g.getTranslateX(),-g.getTranslateY());
      g.setClip(0,0,208,208);
    }

    if (images[13]!=null)
    {
      //Tamaño carta
      int cw=11, ch=11;
      // The step is added before each draw, so the first horizontal card lands at x+10, y+2.
      int posx=x+10-11, posy=y+2;
      int movx=11, movy=0;

      if (orientation==0)
      {
        // For a vertical pile the first card lands at x+3, y+11.
        posx=x+3;
        posy=y+11-11;
        movx=0;
        movy=11;
      }

      // total indexes both done and cards, so it must not exceed either length.
      for (int i=0; i<total; i++)
      {
        posx+=movx;
        posy+=movy;

        // A card that is not done draws frame 15, the strip at offset -165.
        if (!done[i]){
          g.translate(posx, posy);
          g.setClip(0,0,cw,ch);
          g.drawImage(images[13], 0,-((1*15+0)*cw), Graphics.TOP|Graphics.LEFT);
          g.translate(-posx,-posy);
          g.setClip(0,0,208,208);
        }
        else{
          // The low byte holds o and the next byte holds n, both 1-based. For o=2 and n=3 the
          // frame is (1*3+2)=5, offset -55.
          int o=(cards[i]&255);
          int n=((cards[i]>>8)&255);

          g.translate(posx, posy);
          g.setClip(0,0,cw,ch);
          //Coger la imagen o-1 y según la imagen, la carta n-1
          g.drawImage(images[13], 0,-(((o-1)*3+(n-1))*cw), Graphics.TOP|Graphics.LEFT);
          g.translate(-posx, -posy);
          g.setClip(0,0,208,208);
        }

      }
    }
  }

static int getTargetScreen(){
    return targetScreen;
}

/**
 * Stores the array reference in animTimers and returns that same array.
 */
static int[][] setAnimTimers(int[][] grid){
    animTimers=grid;
    return grid;
}

static int[][] setEnemies(int[][] aux){
    enemies=aux;
    return aux;
}

static byte[] readRecord(int id){
    return readStore(id);
}

/**
 * Only rebuilds the help content through buildHelpForm.
 */
static void initHelpForm(){
    buildHelpForm();
}

static boolean setLoading(boolean value){
    return loading=value;
}

static int setTargetScreen(int value){
    return targetScreen=value;
}
}
