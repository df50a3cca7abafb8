/*
 * Holds the program's state in static fields and constant tables, and provides helpers over the
 * MIDP record store. Byte blobs are kept in stores named "ByteStorage" plus a number, always in
 * record 1. One helper checks that such a store exists and another deletes it. A third reads
 * record 1, falling back to a single zero byte, and a fourth writes it after checking free space.
 * The writer can create the store itself, and it closes the store and deletes it again when it
 * created the store but did not write the data. A separate reader turns a "BO" store's record into
 * flags, and sets every flag when that read fails.
 */
package unnamed;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Every field is static, so all instances and callers share one copy of each value. Final arrays
 * only fix the reference: their elements can still be written.
 */
public class SALight extends MIDlet implements CommandListener {
    private static int[] c = {
        49152032, 1025, 49152064, 1026, 274, 4, -16628107, 1028, -16694363, 1028, -16677531, 1028,
        -16661723, 1028, -16646139, 1028, -16760491, 4, 26386, 9, -16497019, 1033, -16482267, 1033,
        1661009987, 1049609, 26642, 17, 147523, 1049617, 1329, 19, -16775819, 19, 1661044051, 1048595,
        183091, 19, 530, 18, 147523, 1049618, 1329, 20, -16775819, 20, 1661044051, 1048596,
        265011, 20, 929, 5, 65603, 1049605, 16941283, 1029, 225, 10, -16777163, 10,
        1661078323, 10, 83283, 1049610, 1377, 6, 65603, 1049606, 12818, 7, -16433131, 1031,
        -16415899, 1031, -16399563, 1031, -16383083, 1031, -16366763, 1031, 65603, 1049607, 17, 21,
        -16776315, 21, 114755, 1049621, 865, 22, -16776331, 22, 114755, 1049622, 817, 23,
        -16776379, 23, 114755, 1049623, 849, 25, 114755, 1049625, 1, 8, -16776955, 8,
        65603, 1049608, 0, 4107, 1537, 12, -16777163, 12, 1661537075, 12, 181587, 1049612,
        1569, 27, -16775659, 27, 1661504307, 27, 574803, 1048603, 0, 4110, 273, 26,
        1661009987, 1050
    };
    public static byte[] a_7;
    public static byte a_3 = 0;
    public static String a_4 = "";
    public static String[][] a_5 = null;
    public static int a_6;
    /**
     * Created with 37 null slots, so each inner array has to be assigned before it is indexed.
     */
    public static byte[][] a_8 = new byte[37][];
    public static Image[] a_9;
    public static boolean[] a_10;
    public static boolean a_11 = false;
    public static Class a_12;
    public static SALight a_13;
    private static Vector a_14;
    private static Vector b;
    private static int J;
    private static A a_15;
    private static String b_2;
    private static String c_2;
    private static boolean p;
    private static int K;
    public static int b_3;
    private static int L;
    public static boolean[] b_4;
    public static D a_16;
    private static ChoiceGroup a_17;
    private static Displayable a_18;
    private static List a_19;
    private static Vector c_3;
    private static Form a_20;
    private static boolean q = false;
    public static byte b_5 = 0;
    private static Image a_21;
    private static Image b_6;
    public static Random a_22;
    public static byte c_4 = 0;
    public static int c_5 = -1;
    public static int d = 0;
    public static int e = 0;
    public static int f = 0;
    public static int g_2 = 0;
    public static boolean b_7 = false;
    public static int h = 0;
    public static int i = 0;
    public static int j = 0;
    public static int k = 0;
    public static int l = 0;
    public static int m = 0;
    public static int n = 0;
    public static int o = 0;
    public static String[] a_23;
    public static byte d_2 = 0;
    public static int p_2 = 0;
    public static int q_2 = 0;
    public static int r = 0;
    public static int[] a_24;
    public static boolean[] c_6;
    public static byte e_2 = 0;
    public static int s = 0;
    public static int t = 0;
    public static int u = 20;
    public static int v = 5920767;
    public static boolean c_7 = false;
    public static boolean d_3 = false;
    public static boolean e_3 = false;
    public static boolean f_2 = false;
    public static boolean g_3 = false;
    public static boolean h_2 = false;
    public static boolean i_2 = false;
    public static int w = 0;
    public static boolean j_2 = false;
    public static boolean k_2 = true;
    public static int[][] a_25;
    public static int[][] b_8;
    public static int x = 0;

/**
 * This is a ragged table with row lengths 4, 4, 4, 9 and 12. The first three rows hold the
 * consecutive values 0 to 11. The last two rows repeat values: 12 five times then 13 four times,
 * and 15 eight times then 14 four times.
 */
public static final byte[][] b_9 = {
    {0, 1, 2, 3},
    {4, 5, 6, 7},
    {8, 9, 10, 11},
    {12, 12, 12, 12, 12, 13, 13, 13, 13},
    {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}
};

    public static byte f_3 = 0;
    public static byte g_4 = 0;
    public static byte h_3 = 1;
    public static byte i_3 = 0;
    public static byte j_3 = 0;
    public static byte k_3 = 0;
    public static boolean l_2 = false;
    public static byte l_3 = 0;
    /**
     * Entry i equals i / 3 in integer division for i from 0 to 8. For example, index 4 gives 1 and
     * index 8 gives 2; any index above 8 is out of range.
     */
    public static final byte[] b_10 = {0, 0, 0, 1, 1, 1, 2, 2, 2};
    public static int y = 0;
    public static boolean m_2 = false;
    private static int[][] c_8;
    public static int z = 0;
    public static int A = 0;
    public static int B = 0;
    public static int C = 0;
    public static int D = 0;
    public static int E = 0;
    public static boolean n_2 = false;
    public static int F = 0;

    /**
     * Fifty rows of eight bytes. Column 6 never decreases down the table and runs from 1 to 13.
     * Column 7 is either 0 or the next number in a count from 1 to 22 taken in row order, so each
     * nonzero value in that column appears exactly once.
     */
    public static final byte[][] c_9 = {
        {1, 1, 1, 0, 0, 0, 0, 1},
        {1, 2, 1, 0, 0, 0, 0, 2},
        {2, 1, 2, 1, 0, 0, 1, 3},
        {1, 1, 2, 2, 0, 1, 2, 4},
        {1, 1, 1, 1, 1, 1, 3, 5},
        {2, 2, 2, 2, 2, 1, 4, 6},
        {4, 4, 4, 0, 0, 0, 4, 7},
        {4, 4, 2, 0, 0, 1, 4, 0},
        {1, 2, 4, 0, 0, 0, 4, 0},
        {4, 4, 4, 4, 4, 0, 5, 8},
        {4, 4, 2, 0, 0, 1, 6, 9},
        {1, 1, 4, 4, 0, 1, 6, 0},
        {2, 2, 2, 1, 0, 0, 6, 0},
        {1, 4, 1, 4, 0, 1, 6, 0},
        {3, 3, 3, 3, 3, 0, 7, 10},
        {3, 4, 3, 0, 0, 0, 8, 11},
        {4, 3, 4, 0, 0, 1, 8, 0},
        {2, 2, 4, 4, 0, 0, 8, 0},
        {4, 4, 2, 2, 0, 0, 8, 0},
        {1, 1, 3, 4, 0, 0, 8, 0},
        {2, 2, 1, 1, 0, 1, 8, 0},
        {4, 1, 4, 0, 0, 1, 8, 0},
        {3, 2, 1, 0, 0, 0, 8, 0},
        {1, 2, 3, 0, 0, 0, 8, 0},
        {2, 2, 2, 2, 2, 1, 9, 12},
        {2, 2, 2, 0, 0, 1, 10, 13},
        {1, 1, 2, 2, 0, 0, 10, 0},
        {2, 2, 2, 4, 0, 0, 10, 0},
        {2, 2, 4, 2, 0, 1, 10, 0},
        {3, 3, 3, 3, 3, 0, 11, 14},
        {5, 5, 5, 5, 5, 1, 12, 15},
        {1, 1, 2, 0, 0, 0, 12, 0},
        {4, 4, 5, 0, 0, 0, 12, 0},
        {2, 2, 1, 1, 0, 1, 12, 0},
        {4, 4, 4, 4, 4, 1, 12, 16},
        {4, 4, 4, 4, 4, 0, 13, 17},
        {1, 1, 2, 2, 0, 1, 13, 0},
        {1, 5, 5, 1, 0, 0, 13, 0},
        {5, 1, 1, 5, 0, 1, 13, 0},
        {1, 1, 1, 1, 1, 0, 13, 18},
        {1, 1, 1, 1, 0, 1, 13, 19},
        {2, 2, 1, 0, 0, 0, 13, 0},
        {3, 3, 4, 0, 0, 0, 13, 0},
        {5, 5, 1, 1, 0, 0, 13, 0},
        {5, 5, 5, 5, 5, 0, 13, 20},
        {5, 5, 5, 5, 5, 1, 13, 0},
        {5, 4, 4, 5, 5, 0, 13, 0},
        {1, 5, 4, 2, 3, 1, 13, 0},
        {1, 4, 3, 5, 2, 1, 13, 21},
        {5, 4, 2, 2, 4, 1, 13, 22}
    };

    /**
     * Seventy-two rows of three shorts. The first column never decreases, going from 1 to 22, and
     * the second stays within 0 to 7. The third counts up by one from 105 to 176, so it equals the
     * row index plus 105: row 0 holds 105 and row 71 holds 176.
     */
    public static final short[][] a_26 = {
        {1, 0, 105},
        {1, 1, 106},
        {1, 2, 107},
        {1, 0, 108},
        {1, 0, 109},
        {2, 0, 110},
        {2, 1, 111},
        {3, 0, 112},
        {3, 0, 113},
        {4, 2, 114},
        {4, 2, 115},
        {5, 0, 116},
        {5, 0, 117},
        {5, 0, 118},
        {6, 0, 119},
        {6, 0, 120},
        {6, 2, 121},
        {6, 2, 122},
        {7, 1, 123},
        {7, 0, 124},
        {8, 1, 125},
        {8, 0, 126},
        {8, 0, 127},
        {9, 0, 128},
        {9, 2, 129},
        {10, 2, 130},
        {10, 0, 131},
        {11, 1, 132},
        {11, 0, 133},
        {11, 7, 134},
        {11, 7, 135},
        {11, 2, 136},
        {11, 0, 137},
        {12, 2, 138},
        {12, 6, 139},
        {12, 1, 140},
        {12, 2, 141},
        {13, 2, 142},
        {13, 1, 143},
        {13, 7, 144},
        {14, 1, 145},
        {14, 3, 146},
        {14, 1, 147},
        {14, 3, 148},
        {15, 3, 149},
        {15, 7, 150},
        {15, 2, 151},
        {15, 1, 152},
        {16, 1, 153},
        {16, 2, 154},
        {16, 5, 155},
        {16, 5, 156},
        {17, 5, 157},
        {18, 1, 158},
        {18, 4, 159},
        {18, 1, 160},
        {18, 4, 161},
        {19, 4, 162},
        {19, 2, 163},
        {20, 7, 164},
        {20, 1, 165},
        {20, 7, 166},
        {21, 7, 167},
        {21, 1, 168},
        {21, 2, 169},
        {22, 0, 170},
        {22, 1, 171},
        {22, 2, 172},
        {22, 0, 173},
        {22, 1, 174},
        {22, 2, 175},
        {22, 1, 176}
    };

    /**
     * Fifteen pairs. The first value rises from 0 to 4000, with the first two rows both at 0. The
     * second values use each number from 0 to 14 exactly once, in a mixed order.
     */
    public static final short[][] b_11 = {
        {0, 0},
        {0, 3},
        {50, 9},
        {100, 6},
        {150, 12},
        {300, 1},
        {500, 4},
        {700, 10},
        {900, 7},
        {1100, 13},
        {1300, 2},
        {2000, 5},
        {2500, 11},
        {3000, 8},
        {4000, 14}
    };
    /**
     * Thirteen consecutive values from 22 to 34. b_12 continues the run from 35 to 47, so b_12[i]
     * is always a_27[i] + 13.
     */
    public static final short[] a_27 = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};
    public static final short[] b_12 = {35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
    public static String[] b_13;
    public static int G = 0;
    private static boolean r_2 = false;
    public static int H = 0;
    private static int M = 0;
    public static int I = 0;

	/**
	 * Written in groups of three bytes, then three zeros, then four closing bytes; the tables d_4
	 * to l_4 follow the same shape. Values above 127 appear as negatives because Java bytes are
	 * signed, and masking with 0xFF recovers the unsigned value, for example -1 becomes 255.
	 */
	public static final byte[] c_10 = {
        0, 0, 0,    6, 0, 0,    14, 0, 0,
        23, 0, 0,   34, 0, 0,   45, 0, 0,
        57, 0, 0,   70, 0, 0,   85, 0, 0,
        98, 0, 0,   112, 0, 0,  126, 0, 0,
        -114, 0, 0, -100, 0, 0, -79, 0, 0,
        -59, 0, 0,  -47, 0, 0,  -36, 0, 0,
        -25, 0, 0,  -15, 0, 0,  -8, 0, 0,
        -1, 0, 0,   -1, 20, 0,  -1, 54, 0,
        -1, 90, 0,  -1, 126, 0, -1, -104, 0,
        -1, -76, 0, -1, -53, 0, -1, -35, 0,
        -1, -20, 0, 0, 0, 0, 11, 107, 24, -90
    };

    public static final byte[] d_4 = {
        0, 0, 0,    5, 3, 3,    14, 7, 6,
        24, 12, 11, 36, 17, 16, 48, 24, 22,
        56, 27, 26, 63, 29, 29, 72, 31, 32,
        78, 33, 35, 86, 34, 39, 94, 36, 42,
        102, 37, 45, 110, 39, 48, 117, 41, 51,
        -127, 44, 57, -115, 48, 60, -108, 50, 63,
        -100, 53, 65, -94, 54, 66, -90, 55, 67,
        -85, 56, 68,  -79, 70, 72, -69, 94, 77,
        -57, 120, 82, -45, -111, 87, -36, -92, 90,
        -30, -73, 92, -22, -55, 93, -16, -41, 94,
        -12, -29, 94, 0, 0, 0, 81, -39, 85, 59
    };

    public static final byte[] e_4 = {
        0, 0, 0,    8, 3, 4,
        19, 8, 11,  33, 13, 18,
        49, 20, 24, 65, 26, 28,
        79, 31, 27, 94, 35, 24,
        113, 39, 19, -127, 44, 13,
        -111, 49, 7, -97, 57, 2,
        -82, 69, 0, -73, 81, 0,
        -68, 89, 0, -62, 99, 0,
        -58, 109, 0, -53, 118, 0,
        -49, -128, 0, -45, -117, 0,
        -41, -108, 0, -38, -99, 0,
        -34, -90, 0,  -28, -77, 0,
        -23, -65, 0, -19, -52, 0,
        -14, -40, 0, -10, -27, 0,
        -7, -17, 0, -4, -8, 0, -1, -2, 0,
        0, 0, 0, -102, 73, 123, 76
    };
    public static final byte[] f_4 = {
        0, 0, 0,    10, 7, 7,
        28, 20, 20, 44, 32, 33,
        54, 38, 41, 63, 44, 48,
        71, 48, 53, 79, 52, 55,
        90, 57, 59, 100, 62, 60,
        111, 68, 62, 121, 75, 63,
        -126, 83, 65, -119, 89, 67,
        -113, 96, 69, -107, 103, 71,
        -100, 110, 74, -89, 123, 77,
        -80, -121, 80, -73, -112, 82,
        -66, -104, 84, -61, -97, 86,
        -56, -90, 87, -48, -80, 89,
        -41, -70, 91, -35, -61, 92,
        -27, -49, 93, -21, -38, 93,
        -16, -29, 93, -12, -21, 94,
        -8, -16, 94, 0, 0, 0, -57, -112, 88, 14
    };
    public static final byte[] g_5 = {
        0, 0, 0,    0, 0, 6,    0, 0, 13,
        0, 0, 23,   0, 0, 38,   0, 0, 57,
        2, 2, 73,   4, 4, 89,   8, 7, 111,
        11, 10, -125, 15, 13, -103, 19, 17, -81,
        25, 23, -57,  31, 29, -38,  42, 41, -14,
        54, 55, -1,   61, 63, -1,   69, 73, -1,
        78, 84, -1,   89, 97, -1,   99, 109, -1,
        110, 122, -1, 120, -121, -1, -124, -106, -1,
        -114, -93, -1, -104, -81, -1, -94, -70, -1,
        -85, -58, -1,  -77, -48, -1,  -71, -40, -1,
        -66, -34, -1, 0, 0, 0, 109, -103, -29, -97
    };

    public static final byte[] h_4 = {
        0, 0, 0,    2, 2, 4,
        5, 4, 9,    8, 7, 16,
        10, 9, 25,  16, 14, 37,
        25, 22, 51, 32, 29, 66,
        36, 32, 78, 40, 36, 91,
        43, 39, 103, 46, 43, 118,
        50, 48, -122, 55, 53, -109,
        61, 59, -96, 69, 68, -85,
        77, 77, -78, 83, 83, -76,
        91, 91, -73, 100, 101, -70,
        111, 111, -68, 122, 122, -65,
        -116, -117, -60, -99, -99, -56,
        -88, -88, -54, -78, -79, -52,
        -70, -70, -50, -60, -59, -50,
        -52, -49, -49, -45, -41, -49,
        -40, -35, -48, 0, 0, 0,
        -110, 66, 56, -101
    };
    public static final byte[] i_4 = {
        0, 0, 0,    0, 5, 2,    0, 12, 4,
        0, 20, 7,   0, 30, 10,  0, 38, 13,
        0, 42, 15,  0, 45, 16,  0, 49, 17,
        0, 52, 18,  0, 58, 19,  0, 65, 23,
        0, 70, 26,  0, 76, 29,  0, 83, 34,
        3, 91, 40,  12, 98, 46, 22, 106, 52,
        33, 114, 60, 48, 125, 69, 62, -121, 77,
        77, -111, 86, 92, -101, 95, 109, -90, 105,
        125, -80, 114, -117, -70, 122, -103, -61, -126,
        -89, -52, -118, -78, -45, -111, -68, -39, -106,
        -61, -34, -101, 0, 0, 0, -26, -106, 102, 127
    };

    public static final byte[] j_4 = {
        0, 0, 0,    5, 6, 5,
        12, 16, 11, 23, 28, 21,
        29, 40, 30, 32, 45, 35,
        33, 49, 38, 34, 51, 40,
        35, 54, 43, 36, 56, 45,
        37, 60, 48, 38, 62, 50,
        39, 66, 55, 40, 70, 59,
        41, 74, 63, 43, 79, 68,
        47, 85, 76, 55, 92, 83,
        63, 100, 88, 79, 112, 98,
        98, 127, 109, 111, -119, 116,
        125, -109, 123, -116, -99, -125,
        -102, -88, -118, -89, -78, -112,
        -78, -70, -107, -67, -61, -101,
        -57, -53, -98, -48, -46, -95,
        -42, -40, -93, 0, 0, 0,
        -95, -7, 42, 3
    };

    public static final byte[] k_4 = {
        0, 0, 0,    3, 4, 5,
        6, 10, 10,  10, 16, 16,
        14, 24, 24, 19, 31, 32,
        23, 39, 40, 28, 48, 49,
        34, 58, 59, 40, 67, 68,
        45, 77, 78, 51, 86, 87,
        57, 97, 98, 63, 106, 108,
        72, 120, 122, 81, -122, -120,
        86, -114, -112, 92, -106, -104,
        97, -99, -97,  104, -89, -87,
        113, -79, -77, 121, -69, -67,
        -126, -60, -58, -116, -50, -48,
        -107, -41, -39, -98, -34, -31,
        -90, -26, -24, -82, -19, -17,
        -76, -13, -11, -70, -8, -6,
        -65, -3, -1, 0, 0, 0, 48, 25, 100, 12
    };

    public static final byte[] l_4 = {
        0, 0, 0,    7, 6, 6,
        18, 18, 16, 29, 29, 27,
        37, 38, 37, 41, 43, 45,
        45, 49, 53, 49, 56, 62,
        53, 63, 72, 59, 70, 82,
        64, 79, 91, 71, 86, 99,
        78, 95, 108, 85, 102, 115,
        92, 110, 121, 99, 118, -128,
        107, 127, -121, 115, -122, -116,
        122, -114, -110, -128, -108, -105,
        -114, -93, -95, -100, -81, -85,
        -91, -72, -79, -82, -63, -73,
        -73, -54, -68, -64, -46, -64,
        -56, -38, -60, -49, -30, -57,
        -43, -23, -54, -39, -18, -51,
        -34, -13, -48, 0, 0, 0, -72, -90, -61, -105
    };
    /**
     * Equal to the last four bytes of c_10. n_3 through v_2 likewise equal the last four bytes of
     * d_4 through l_4, in that order.
     */
    public static final byte[] m_3 = {11, 107, 24, -90};
    public static final byte[] n_3 = {81, -39, 85, 59};
	public static final byte[] o_2 = { -102, 73, 123, 76 };
    public static final byte[] p_3 = {-57, -112, 88, 14};
    public static final byte[] q_3 = {109, -103, -29, -97};
    public static final byte[] r_3 = {-110, 66, 56, -101};
    public static final byte[] s_2 = {-26, -106, 102, 127};
    public static final byte[] t_2 = {-95, -7, 42, 3};
    public static final byte[] u_2 = {48, 25, 100, 12};
    public static final byte[] v_2 = {-72, -90, -61, -105};
    private static Form b_14;
    public static byte m_4 = 0;
    public static final int[] b_15 = {50, 50, 55, 50, 53, 50};
    public static byte n_4 = 0;
    public static boolean o_3 = false;
    private boolean s_3;

    /**
     * Opening with createIfNecessary false makes a missing store throw, and the catch turns that
     * into false. Any other open failure also returns false, so false does not prove the store is
     * absent.
     */
    public static boolean a(int storeId) {
        RecordStore recordStore;
        boolean exists2;
        try {
            recordStore = RecordStore.openRecordStore(new StringBuffer().append("ByteStorage").append(storeId).toString(), false);
            exists2 = true;
        } catch (Exception e) {
            return false;
        }
        // The store is closed straight away, because MIDP's deleteRecordStore fails on a store
        // this MIDlet still holds open. A failing close is ignored and the result stays true.
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        return exists2;
    }

    /**
     * Does nothing when the existence check fails. All errors are swallowed, so callers cannot
     * tell whether the store is gone.
     */
    private static void h(int storeId) {
        RecordStore recordStore;
        if (!a(storeId)) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore(new StringBuffer().append("ByteStorage").append(storeId).toString(), false);
            // Record 1 is removed only when it is the store's sole record. With any other record
            // count, the records stay until the store itself is deleted below.
            if (recordStore.getNumRecords() == 1) {
                recordStore.deleteRecord(1);
            }
            // Closing must come before deleteRecordStore, which throws while the store is still
            // open here. That exception would be swallowed and the store would survive.
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(new StringBuffer().append("ByteStorage").append(storeId).toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reads record 1 of the id's store through the two-argument reader, so the result is never
     * null.
     */
    private static byte[] b(int storeId) {
        return a(storeId, false);
    }

    // Returns a single zero byte when the store or its record cannot be read.
    private static byte[] a(int storeId, boolean silent) {
        byte[] data;
        RecordStore recordStore = null;
        try {
            // Because the open does not create the store, a missing store, a missing record 1 and
            // a read error all end in the same fallback. A stored one-byte record holding 0
            // therefore looks exactly like a failure.
            recordStore = RecordStore.openRecordStore(new StringBuffer().append("ByteStorage").append(storeId).toString(), false);
            data = recordStore.getRecord(1);
        } catch (Exception e) {
            data = new byte[1];
            data[0] = 0;
        }
        // recordStore stays null when the open itself threw, so only a store that was actually
        // opened gets closed. Close errors are ignored, and the data already read is still
        // returned.
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e3) {
            }
        }
        return data;
    }

    /**
     * A shorter form of the writer below that returns its status code unchanged, where 0 means the
     * data was stored.
     */
    private static int a(byte[] data, int storeId) {
        return a(data, storeId, -1, false);
    }

    // Returns 0 on success, 1 on a general error and 2 when storage is short.
    // A store created here is removed again unless the write succeeded.
    private static int a(byte[] data, int storeId, int capacity, boolean silent) {
        // firstRecord carries the status code returned at the end, and storeExisted decides
        // whether the store is deleted after closing. storeExisted starts true, so a store that
        // already had records is never deleted here, even when the write fails.
        int firstRecord;
        boolean storeExisted;
        firstRecord = 0;
        storeExisted = true;
        RecordStore recordStore = null;
        try {
            // With createIfNecessary true, a missing store is created rather than thrown for, so
            // the catch below never sees a not-found open.
            recordStore = RecordStore.openRecordStore(new StringBuffer().append("ByteStorage").append(storeId).toString(), true);
            // A new or empty store first gets a one-byte record holding data[0], so that a record
            // exists for setRecord below; in a new store the first added record gets id 1. data
            // must hold at least one byte for this call to succeed. storeExisted turns false so
            // the store can be removed if the real write does not happen.
            if (recordStore.getNumRecords() < 1) {
                recordStore.addRecord(data, 0, 1);
                storeExisted = false;
            }
            // Twice the data length must be free, not just the length. For example, 100 bytes of
            // data with 150 bytes available returns 2 and writes nothing. If the store was just
            // created, storeExisted is still false, so the store is deleted again after closing.
            if (recordStore.getSizeAvailable() < data.length * 2) {
                firstRecord = 2;
            } else {
                // Overwrites record 1 with the whole array, replacing the placeholder byte or any
                // earlier contents. Setting storeExisted to true keeps a store created by this
                // call.
                recordStore.setRecord(1, data, 0, data.length);
                storeExisted = true;
            }
        } catch (Exception e) {
            // Any failure after the open lands here. A full store gives 2, like the space check
            // above, and every other failure gives 1.
            if (e instanceof RecordStoreFullException) {
                firstRecord = 2;
            } else {
                firstRecord = 1;
            }
        }
        // Closing happens on every path that opened the store. Deletion through h follows only a
        // successful close, because h cannot delete a store that is still open. A store created by
        // this call that never received the data is removed, leaving storage as it was before the
        // call.
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
                if (!storeExisted) {
                    h(storeId);
                }
            } catch (Exception e2) {
            }
        }
        // Stays 0 only when setRecord returned normally, and a failure while closing or deleting
        // afterwards does not change it.
        return firstRecord;
    }

    // All flags are set when the store cannot be read.
    private static boolean[] a(int storeId, int count) {
        // An element is true when the stored byte at that index is 0, and false when that byte is
        // nonzero. Unlike the ByteStorage helpers, this reads the record whose id equals storeId,
        // so id 3 reads record 3 of store "BO3".
        boolean[] flags = new boolean[count];
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(new StringBuffer().append("BO").append(storeId).toString(), false);
            byte[] data = store.getRecord(storeId);
            // Every index below count must exist in the record. A shorter record throws partway
            // through, and the catch then sets every flag, including any the loop left false.
            for (int index = 0; index < count; index++) {
                if (data[index] == 0) {
                    flags[index] = true;
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A missing store, a missing record or a too-short record all give count true flags,
            // while a count of 0 gives an empty array either way.
            for (int index2 = 0; index2 < count; index2++) {
                flags[index2] = true;
            }
            // A store that opened is closed again, so it can still be deleted later.
            if (store != null) {
                try { store.closeRecordStore(); } catch (Exception e2) {}
            }
        }
        return flags;
    }

}
