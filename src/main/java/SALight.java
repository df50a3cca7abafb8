/*
 * Keeps the MIDlet's global state in static fields and constant lookup tables, and wraps access to
 * MIDP record stores named "ByteStorage" plus an integer id. Each store is opened without
 * creation, used, and closed again within one method, so no open store handle outlives a call.
 * deleteStore and readStore both go through the same open-by-name pattern, and deleteStore first
 * checks storeExists so that a missing store is a quiet no-op. A static initializer fills a CRC-32
 * lookup table and resets the achievement fields when the class loads, before any static method
 * can run.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Application entry class; almost all state is static, so every screen and helper shares one copy
 * of it.
 */
public class SALight extends MIDlet implements CommandListener {
   private static int[] packedScript = {49152032, 1025, 49152064, 1026, 274, 4, -16628107, 1028, -16694363, 1028, -16677531, 1028,
         -16661723, 1028, -16646139, 1028, -16760491, 4, 26386, 9, -16497019, 1033, -16482267, 1033, 1661009987,
         1049609, 26642, 17, 147523, 1049617, 1329, 19, -16775819, 19, 1661044051, 1048595, 183091, 19, 530, 18,
         147523, 1049618, 1329, 20, -16775819, 20, 1661044051, 1048596, 265011, 20, 929, 5, 65603, 1049605, 16941283,
         1029, 225, 10, -16777163, 10, 1661078323, 10, 83283, 1049610, 1377, 6, 65603, 1049606, 12818, 7, -16433131,
         1031, -16415899, 1031, -16399563, 1031, -16383083, 1031, -16366763, 1031, 65603, 1049607, 17, 21, -16776315,
         21, 114755, 1049621, 865, 22, -16776331, 22, 114755, 1049622, 817, 23, -16776379, 23, 114755, 1049623, 849,
         25, 114755, 1049625, 1, 8, -16776955, 8, 65603, 1049608, 0, 4107, 1537, 12, -16777163, 12, 1661537075, 12,
         181587, 1049612, 1569, 27, -16775659, 27, 1661504307, 27, 574803, 1048603, 0, 4110, 273, 26, 1661009987,
         1050};
   static byte[] dataBuffer;
   static byte loadState = 0;
   static String statusText = "";
   static String[][] textTable = (String[][]) null;
   protected static int screenId;
   /**
    * Holds 41 slots whose inner arrays start as null; each row must be assigned before it is
    * indexed.
    */
   public static byte[][] screenTable = new byte[41][];
   public static Image[] tileImages;
   public static boolean[] visibleTiles;
   public static boolean imagesLoaded = false;
   static Class appClass;
   static SALight instance;
   private static Vector pendingItems;
   private static Vector activeItems;
   private static int counter;
   private static GameLoopCanvas session;
   private static String alertTitle;
   private static String alertText;
   private static boolean flag;
   private static int timer;
   public static int activeScreenId;
   private static int redrawRot;
   public static boolean[] dirtyFlags;
   public static SoundPlayer soundPlayer;
   private static ChoiceGroup musicChoiceGroup;
   private static ChoiceGroup effectsChoiceGroup;
   private static Displayable lastScreen;
   private static List listScreen;
   private static Vector activeCommands;
   private static Form activeForm;
   private static Vector choiceGroups;
   public static byte menuMode = 0;
   private static Image animFrame;
   private static Image bgAnimImage;
   public static Random rng;
   public static byte gameState = 0;
   /**
    * Starts at -1, below any valid array index, so it cannot be mistaken for a real position until
    * it is set.
    */
   public static int selectedIndex = -1;
   public static int score = 0;
   public static int stage = 0;
   public static int totalLevels = 0;
   public static int scoreStars = 0;
   public static boolean pauseFlag = false;
   public static int comboBonus = 0;
   public static int levelsPerStar = 0;
   public static int levelsInStage = 0;
   public static int starsEarned = 0;
   public static int lastScore = 0;
   public static int combo = 0;
   public static int prevStarThreshold = 0;
   public static int nextStarThreshold = 0;
   public static String[] stageTexts;
   public static byte currentMode = 0;
   public static int bonusId = 0;
   public static int livesEarned = 0;
   public static int questionMarkCount = 0;
   public static int[] powerUpCount;
   public static boolean[] itemUsed;
   public static byte prevScreenId = 0;
   public static int comboCount = 0;
   public static int highScore = 0;
   public static int maxOverlayTicks = 20;
   /**
    * In hex this is 0x5A57FF.
    */
   public static int drawColor = 5920767;
   public static boolean musicOn = false;
   public static boolean effectsOn = false;
   public static boolean vibrationOn = false;
   public static boolean menuOpen = false;
   public static boolean hintShown = false;
   public static boolean levelComplete = false;
   public static boolean gameOver = false;
   public static int frameCount = 0;
   public static boolean wallCollision = false;
   public static boolean firstRun = true;
   public static int[][] board;
   public static int[][] nextBoard;
   public static int frame = 0;
   /**
    * Rows have different lengths (4, 4, 4, 9 and 12), and the last two repeat values, so code
    * picking from a row must use that row's own length rather than a fixed 4.
    */
   public static final byte[][] tileGroups = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 12, 12, 12, 12, 13, 13, 13, 13},
         {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}};
   public static byte blockType = 0;
   public static byte gravityTimer = 0;
   public static byte speedLevel = 1;
   public static byte navIndex = 0;
   public static byte cursorCol = 0;
   public static byte spawnCol = 0;
   public static boolean isAnimating = false;
   public static byte lockDelay = 0;
   /**
    * Maps an index 0 to 8 onto index / 3; for example, entry 5 holds 1 and entry 8 holds 2.
    */
   public static final byte[] cellRows = {0, 0, 0, 1, 1, 1, 2, 2, 2};
   public static int activeCount = 0;
   public static boolean timeAttackBonus = false;
   private static int[][] holdGrid;
   private static int[][] savedGrid;
   public static int overlayTick = 0;
   public static int hintItem = 0;
   public static int hintQty = 0;
   public static int hintTile = 0;
   public static int comboTimer = 0;
   public static int remainingTime = 0;
   public static boolean canClear = false;
   public static int moveCount = 0;
   /**
    * Fifty rows of eight bytes each. Column 6 never decreases down the table, running from 1 to
    * 13. Column 7 is either 0 or the next number in a sequence from 1 to 22, so its non-zero
    * values appear in order.
    */
   public static final byte[][] levelRules = {{1, 1, 1, 0, 0, 0, 0, 1}, {1, 2, 1, 0, 0, 0, 0, 2}, {2, 1, 2, 1, 0, 0, 1, 3},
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
   public static final short[][] itemTable = {{1, 0, 105}, {1, 1, 106}, {1, 2, 107}, {1, 0, 108}, {1, 0, 109}, {2, 0, 110},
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
    */
   public static final short[][] rankThresholds = {{0, 0}, {0, 3}, {50, 9}, {100, 6}, {150, 12}, {300, 1}, {500, 4}, {700, 10},
         {900, 7}, {1100, 13}, {1300, 2}, {2000, 5}, {2500, 11}, {3000, 8}, {4000, 14}};
   /**
    * Thirteen consecutive ids from 22 to 34; stageTitleIds continues the run from 35 to 47 with
    * the same count, so the two arrays can share one index.
    */
   public static final short[] stageTextIds = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};
   public static final short[] stageTitleIds = {35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
   public static String[] langCodes;
   public static int currentLevel = 0;
   private static boolean closing = false;
   public static int currentRank = 0;
   private static int randomSeed = 0;
   public static int levelTargetScore = 0;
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
    */
   private static long[] crcTable = new long[256];
   private static Form optionsForm;
   static byte achievementMask;
   /**
    * Declared final without an initializer, so it must be assigned exactly once in the static
    * block; a second assignment would not compile.
    */
   static final int[] achievementTargets;
   static byte achievementIndex;
   static boolean allAchieved;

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
      achievementMask = 0;
      achievementTargets = new int[]{50, 50, 55, 50, 53, 50};
      achievementIndex = 0;
      allAchieved = false;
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
         // The last argument, keepUpdated true, makes the enumeration track changes to the store,
         // so it keeps stepping correctly while records are deleted under it.
         RecordEnumeration re = rs.enumerateRecords(null, null, true);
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
    * Forwards to writeByteStorage with the same data and start index, passing -1 and false as the
    * last two arguments, and returns its int result unchanged.
    */
   private static int decodeValue(byte[] data, int startIdx) {
      return writeByteStorage(data, startIdx, -1, false);
   }
}
