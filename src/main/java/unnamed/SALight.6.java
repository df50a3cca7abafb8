/*
 * Runs the board logic of an 8 by 8 cell game. a_25 holds each cell as a packed int: kind in the
 * low 16 bits, a counter in bits 16 to 19, and flag bits 20 to 24. b_4 feeds new cells into the
 * top row from a per-column queue, while b, c and a find patterns, runs of three and connected
 * groups that are free to match. a marks a group with bit 23 and records its extent, then g fills
 * free slots of the 64-entry effect table c_8 for the marked cells. Each f call advances those
 * entries and clears board cells when their effects end; m_2 links the two, since g sets it and f
 * keeps it set only while something is still running.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {
    public static String a_4 = "";
    public static boolean a_11 = false;
    public static Class a_12;
    private static Vector b;
    private static A a_15;
    private static String c_2;
    /**
     * When b_3 equals 212, f skips its final sweep of flagged cells and case 3 of g keeps a cell
     * that got no effect slot.
     */
    public static int b_3;
    public static boolean[] b_4;
    /**
     * Row of c_9 used by b_4 for special cells; a value at or beyond c_9.length selects the fixed
     * range 1 to 13 instead.
     */
    public static int c_5 = -1;
    public static int d = 0;
    public static int f = 0;
    /**
     * Value shown by a type 12 effect; g splits it into magnitude, sign and digit count, then
     * resets it to 0.
     */
    public static int g_2 = 0;
    /**
     * Copied as 1 or 0 into field 3 of a type 12 effect, then reset by g.
     */
    public static boolean b_7 = false;
    public static int h = 0;
    public static int i = 0;
    public static int n = 0;
    public static int o = 0;
    public static String[] a_23;
    public static byte d_2 = 0;
    /**
     * Next cell to enter the board; one value shared by all columns, refilled from b_8[1] of
     * whichever column b_4 fills.
     */
    public static int p_2 = 0;
    /**
     * Compared with the thresholds in b_11; higher values let new cells take more of its kinds.
     */
    public static int q_2 = 0;
    /**
     * Kinds that b looks for, compared on the low 16 bits; its length also limits the slots and
     * delays used by case 9 of g.
     */
    public static int[] a_24;
    /**
     * 1 makes b scan a row; any other value makes it scan a column.
     */
    public static byte e_2 = 0;
    /**
     * Board indexed [row][column], 0 meaning empty. Bits 16 to 19 hold a counter, bit 20 means g
     * gave the cell an effect, bit 21 with a nonzero counter or bit 22 keeps it out of matching,
     * bit 23 marks it as taken by a, and bit 24 is set on special cells from b_4.
     */
    public static int[][] a_25;
    /**
     * Two queued cells per column: b_8[0][col] is made first, moves to b_8[1][col], then into p_2
     * and onto the board.
     */
    public static int[][] b_8;
    public static byte k_3 = 0;
    public static boolean l_2 = false;
    /**
     * Counts consecutive f calls with effects running; g and an idle f reset it to 0.
     */
    public static int y = 0;
    /**
     * True while effects may still run; g sets it and f keeps it only when some entry advanced or
     * still waits.
     */
    public static boolean m_2 = false;
    /**
     * 64 effect entries. Field 0 is the type, 1 the frame, 2 and 3 the board column and row, 4 and
     * 5 x and y, 6 and 7 the x and y step, 8 the change added to the y step. Field 9 is the state:
     * 0 or below is a start delay, 1 to 19 active, 20 ending, 21 idle, and 20 or more means free
     * for g. Type 12 uses fields 1, 6 and 7 for magnitude, digit count and sign.
     */
    private static int[][] c_8;
    /**
     * Lowest column reached by a; g also uses it, shifted left by the digit count, as the x of a
     * type 12 effect.
     */
    public static int z = 0;
    /**
     * Lowest row reached by a; also the y of a type 12 effect.
     */
    public static int A = 0;
    /**
     * Highest column reached by a.
     */
    public static int B = 0;
    /**
     * Highest row reached by a.
     */
    public static int C = 0;
    /**
     * Number of cells marked by a; case 6 of g leaves the top E slots of c_8 unused and delays its
     * effects by E steps.
     */
    public static int E = 0;
    /**
     * Key code waiting for g(); 0 means no key, and g() clears it after each check.
     */
    public static int F = 0;
    // {score threshold, cell kind}
    public static final short[][] b_11 = {
        {
            0,0
        },
        {
            0,3
        },
        {
            50,9
        },
        {
            100,6
        },
        {
            150,12
        },
        {
            300,1
        },
        {
            500,4
        },
        {
            700,10
        },
        {
            900,7
        },
        {
            1100,13
        },
        {
            1300,2
        },
        {
            2000,5
        },
        {
            2500,11
        },
        {
            3000,8
        },
        {
            4000,14
        }
    };
    /**
     * Indexed by the low 7 bits of a special p_2 minus 1, so that value must lie in 1 to 13.
     */
    public static final short[] a_27 = {
        22,23,24,25,26,27,28,29,30,31,32,33,34
    };
    /**
     * Bit k is set once entry k of b_15 has been matched in order; 63 means all six matched.
     */
    public static byte m_4 = 0;
    // key code sequence that sets o_3
    public static final int[] b_15 = {
        50,50,55,50,53,50
    };
    /**
     * Index of the next b_15 entry to match.
     */
    public static byte n_4 = 0;
    public static boolean o_3 = false;

    /**
     * True only when all eight top-row cells are nonzero, which leaves b_4 no empty top cell to
     * fill.
     */
    public static boolean a_12() {
        for (int i = 0; i < 8; i++) {
            if (a_25[0][i] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for the pattern a_24 in a row (e_2 == 1) or a column of the board.
     * @return Start index of the match, or -1.
     */
    public static final int b(int row, int col) {
        // Row scan over row; col is unused here. Starts 0 to 7 are tried in order and the first
        // full match wins, so with a_24 of length 3, starts 6 and 7 fail at once because i + j
        // reaches 8.
        if (e_2 == 1) {
            for (int i = 0; i < 8; i++) {
                boolean found = false;
                for (int j = 0; j < a_24.length; j++) {
                    // A pattern running past the board edge is no match.
                    if (i + j >= 8) {
                        found = false;
                        break;
                    }
                    // A cell matches when its kind equals the pattern entry and it is free: bits
                    // 22 and 23 clear, and bit 21 clear or its counter at 0.
                    if (((a_25[row][(i + j)] & 0xFFFF) == (a_24[j] & 0xFFFF)) && 
                        ((a_25[row][(i + j)] >> 22) & 0x1) == 0 && (
                        ((a_25[row][(i + j)] >> 21) & 0x1) == 0 || 
                        (((a_25[row][(i + j)] >> 21) & 0x1) == 1 && 
                        ((a_25[row][(i + j)] >> 16) & 0xF) == 0)) && (
                        (a_25[row][(i + j)] >> 23 & 0x1) == 0)) {
                        found = true;
                    } else {
                        found = false;
                        break;
                    }
                }
                // An empty a_24 never sets found, so the result is then -1.
                if (found) {
                    return i;
                }
            }
        } else {
            // Column scan down column col with the same test; row is unused here.
            for (int i = 0; i < 8; i++) {
                boolean found = false;
                for (int j = 0; j < a_24.length; j++) {
                    if (i + j >= 8) {
                        found = false;
                        break;
                    }
                    if (((a_25[(i + j)][col] & 0xFFFF) == (a_24[j] & 0xFFFF)) && 
                        ((a_25[(i + j)][col] >> 22) & 0x1) == 0 && (
                        ((a_25[(i + j)][col] >> 21) & 0x1) == 0 || 
                        (((a_25[(i + j)][col] >> 21) & 0x1) == 1 && 
                        ((a_25[(i + j)][col] >> 16) & 0xF) == 0)) && (
                        (a_25[(i + j)][col] >> 23 & 0x1) == 0)) {
                        found = true;
                    } else {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @param py Cell row.
     * @param px Cell column.
     * @return First column of three equal cells in the row that include the cell, or -1.
     */
    public static final int c(int py, int px) {
        // Only this cell's bit 22 is checked; the neighbours must pass the full free test (bits 22
        // and 23 clear, bit 21 clear or counter 0).
        int ip = a_25[py][px] & 0xFFFF;
        if ((a_25[py][px] >> 22 & 0x1) == 0) {
            // Three cases in order: the cell and the two to its right, the two to its left, then
            // one on each side. With matching free kinds in columns 2 to 5 and px 3, the first
            // case already returns 3.
            if ((px < 6) && (ip == (a_25[py][(px + 1)] & 0xFFFF)) && 
                (ip == (a_25[py][(px + 2)] & 0xFFFF)) && ((
                a_25[py][(px + 1)] >> 22 & 0x1) == 0) && ((
                a_25[py][(px + 2)] >> 22 & 0x1) == 0) && (
                (a_25[py][(px + 1)] >> 23 & 0x1) == 0) && ((
                a_25[py][(px + 2)] >> 23 & 0x1) == 0) && (((
                a_25[py][(px + 1)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px + 1)] >> 21 & 0x1) == 1) && ((
                a_25[py][(px + 1)] >> 16 & 0xF) == 0))) && (
                ((a_25[py][(px + 2)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px + 2)] >> 21 & 0x1) == 1) && 
                ((a_25[py][(px + 2)] >> 16 & 0xF) == 0)))) {
                return px;
            }
            // Reached only when the run to the right fails; equal cells in columns 1, 2 and 3 with
            // px 3 return 1.
            if ((px > 1) && (ip == (a_25[py][(px - 1)] & 0xFFFF)) && 
                (ip == (a_25[py][(px - 2)] & 0xFFFF)) && ((
                a_25[py][(px - 1)] >> 22 & 0x1) == 0) && ((
                a_25[py][(px - 2)] >> 22 & 0x1) == 0) && (
                (a_25[py][(px - 1)] >> 23 & 0x1) == 0) && ((
                a_25[py][(px - 2)] >> 23 & 0x1) == 0) && (((
                a_25[py][(px - 1)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px - 1)] >> 21 & 0x1) == 1) && ((
                a_25[py][(px - 1)] >> 16 & 0xF) == 0))) && (
                ((a_25[py][(px - 2)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px - 2)] >> 21 & 0x1) == 1) && 
                ((a_25[py][(px - 2)] >> 16 & 0xF) == 0)))) {
                return px - 2;
            }
            // Cell in the middle: px 4 with matches at 3 and 5 returns 3.
            if ((px > 0) && (px < 7) && (ip == (a_25[py][(px + 1)] & 0xFFFF)) && 
                (ip == (a_25[py][(px - 1)] & 0xFFFF)) && (
                (a_25[py][(px + 1)] >> 22 & 0x1) == 0) && ((
                a_25[py][(px - 1)] >> 22 & 0x1) == 0) && (
                (a_25[py][(px + 1)] >> 23 & 0x1) == 0) && ((
                a_25[py][(px - 1)] >> 23 & 0x1) == 0) && (((
                a_25[py][(px + 1)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px + 1)] >> 21 & 0x1) == 1) && ((
                a_25[py][(px + 1)] >> 16 & 0xF) == 0))) && (
                ((a_25[py][(px - 1)] >> 21 & 0x1) == 0) || (((
                a_25[py][(px - 1)] >> 21 & 0x1) == 1) && 
                ((a_25[py][(px - 1)] >> 16 & 0xF) == 0)))) {
                return px - 1;
            }
        }
        // Also -1 when the cell itself has bit 22 set.
        return -1;
    }

    /** Spawns animation objects of the given type, mostly for the marked cells. */
    public static final void g(int type) {
        // Slot where the multi-effect cases start their search; it moves on per cell.
        int minColCount = 0;
        // Slot after the last one filled by cases 0 and 4, so each later cell searches past it.
        int nEP = 0;
        // Start delay for the next effect; it drops by one per cell or particle, so each starts
        // one step after the one before.
        int effectPlayCount = 0;
        if (type == 12) {
            // Only the first free slot is used, as i = 64 ends the scan; with none free no effect
            // appears, yet g_2 and b_7 are still reset.
            for (int i = 0; i < 64; i++) {
                if (c_8[i][9] >= 20) {
                    c_8[i][0] = 12;
                    c_8[i][3] = (b_7 ? 1 : 0);
                    int temp = g_2;
                    int ts = 0;
                    c_8[i][7] = 1;
                    if (temp == 0) {
                        ts = 1;
                        c_8[i][7] = 0;
                        c_8[i][1] = 0;
                    } else {
                        // Negative values are stored as magnitude, with -1 in field 7.
                        if (temp < 0) {
                            temp *= -1;
                            c_8[i][7] = -1;
                        }
                        c_8[i][1] = temp;
                        // count the digits
                        while (temp > 0) {
                            temp /= 10;
                            ts++;
                        }
                    }
                    // Moves x left by 10 per extra digit: g_2 = -150 has 3 digits, so z drops by
                    // 20, and the result is kept at 20 or more.
                    z -= (ts - 1) * 20 >> 1;
                    if (z < 20) {
                        z = 20;
                    }
                    c_8[i][4] = z;
                    c_8[i][5] = A;
                    c_8[i][6] = ts;
                    // Starts active at once; f moves it up by field 8 each step.
                    c_8[i][8] = 1;
                    c_8[i][9] = 1;
                    i = 64;
                }
            }
            g_2 = 0;
            b_7 = false;
            m_2 = true;
        } else if (type == 10) {
            // Up to three effects, each in the first free slot at or after i, with delays 0, -1
            // and -2 so they start one step apart.
            for (int i = 0; i < 64 && i < 3; i++) {
                for (int j = i; j < 64; j++) {
                    if (c_8[j][9] >= 20) {
                        c_8[j][0] = type;
                        c_8[j][1] = 20 + a_11(0, 
                            3);
                        c_8[j][4] = (176 + a_11(-40, 40));
                        c_8[j][5] = (208 + a_11(-64, 64));

                        c_8[j][6] = a_11(-4, 
                            4);
                        c_8[j][7] = a_11(-20, 
                            -5);
                        c_8[j][8] = a_11(1, 
                            3);
                        c_8[j][9] = effectPlayCount;
                        j = 64;
                    }
                }
                effectPlayCount--;
            }
            m_2 = true;
        } else {
            // Every cell marked by a (bit 23) that has no effect yet (bit 20) gets effects of the
            // chosen type.
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    boolean b = false;
                    if ((a_25[i][j] >> 23 & 1) == 1 && (
                        (a_25[i][j] >> 20) & 0x1) == 0) {
                        switch (type) {
                            case 0: 
                            case 4:
                                // Cases 0 and 4: one effect per cell at x = 36 * column and y = 36
                                // * row.
                                for (int m = nEP; m < 64; m++) {
                                    if (c_8[m][9] >= 20) {
                                        b = true;
                                        c_8[m][0] = type;
                                        c_8[m][1] = a_11(0, 
                                            2);
                                        c_8[m][2] = j;
                                        c_8[m][3] = i;
                                        c_8[m][4] = (j * 
                                            36);
                                        c_8[m][5] = (i * 
                                            36);
                                        c_8[m][9] = effectPlayCount;
                                        nEP = m + 1;
                                        m = 64;
                                        // Bit 20 stops later g calls from giving this cell another
                                        // effect and keeps a from taking it again.
                                        a_25[i][j] |= 0x100000;
                                    }
                                }
                                // This break leaves the switch, so the clearing below runs only
                                // when no slot was free.
                                if (b) {
                                    effectPlayCount--;
                                    m_2 = true; break;
                                }							
                                a_25[i][j] = 0;
                                break;
                            case 3: 
                                boolean end = false;
                                // Case 3: up to two effects per cell. The frame starts at 4 * (low
                                // byte - 1) plus a_11(0, 3), so a low byte of 2 with a_11 giving 1
                                // starts at 5, and f cycles it 6, 7, 4, 5.
                                for (nEP = minColCount; (nEP < 64) && 
                                    (nEP - minColCount < 2); nEP++) {
                                    for (int l = nEP; l < 64; l++) {
                                        if (c_8[l][9] >= 20) {
                                            end = true;
                                            c_8[l][0] = type;
                                            c_8[l][1] = 
                                                ((a_25[i][j] & 0xFF) - 
                                                1) * 4 + a_11(0, 
                                                3);
                                            c_8[l][2] = j;
                                            c_8[l][3] = i;
                                            // x is the cell centre, 36 * column + 18; y is the
                                            // cell top.
                                            c_8[l][4] = (j * 
                                                36 + 18);
                                            c_8[l][5] = (i * 
                                                36);
                                            c_8[l][6] = a_11(-4, 
                                                4);
                                            c_8[l][7] = a_11(-20, 
                                                -5);
                                            c_8[l][8] = a_11(1, 
                                                3);
                                            // Both effects of one cell share one start delay.
                                            c_8[l][9] = effectPlayCount;
                                            l = 64;
                                            a_25[i][j] |= 0x100000;
                                        }
                                    }
                                }
                                effectPlayCount--;
                                // With no slot free the cell is cleared now, unless b_3 is 212.
                                if ((!end) && (b_3 != 212)) {
                                    a_25[i][j] = 0;
                                }
                                // The next cell starts its search two slots further on.
                                minColCount = nEP;
                                m_2 = true; break;
                            case 6: 
                                // Case 6: up to two effects per cell, only in slots below 64 - E
                                // and delayed E steps more. Field 3 = -1 keeps f from clearing any
                                // board cell for them, and the cell itself is not changed here.
                                for (nEP = minColCount; (nEP < 64 - E) && 
                                    (nEP - minColCount < 2); nEP++) {
                                    for (int l = nEP; l < 64 - E; l++) {
                                        if (c_8[l][9] >= 20) {
                                            c_8[l][0] = type;
                                            c_8[l][1] = 
                                                (20 + 
                                                a_11(0, 3));
                                            c_8[l][3] = -1;
                                            c_8[l][4] = (j * 
                                                36 + 18);
                                            c_8[l][5] = (i * 
                                                36);
                                            c_8[l][6] = a_11(-3, 
                                                3);
                                            c_8[l][7] = a_11(-25, 
                                                0);
                                            c_8[l][8] = a_11(1, 
                                                3);
                                            c_8[l][9] = (effectPlayCount - 
                                                E);
                                            l = 64;
                                        }
                                    }
                                }
                                effectPlayCount--;
                                minColCount = nEP;
                                m_2 = true; break;
                            case 8: 
                                // Case 8: up to four effects per cell, started at once with state
                                // 1, while the cell is cleared immediately instead of after the
                                // effects.
                                for (nEP = minColCount; (nEP < 64 - E) && 
                                    (nEP - minColCount < 4); nEP++) {
                                    for (int l = nEP; l < 64 - E; l++) {
                                        if (c_8[l][9] >= 20) {
                                            c_8[l][0] = type;
                                            c_8[l][1] = 
                                                (20 + 
                                                a_11(0, 3));
                                            c_8[l][2] = j;
                                            c_8[l][3] = i;
                                            c_8[l][4] = (j * 
                                                36 + 18);
                                            c_8[l][5] = (i * 
                                                36);
                                            c_8[l][6] = a_11(-5, 
                                                5);
                                            c_8[l][7] = a_11(-5, 
                                                5);
                                            c_8[l][8] = a_11(0, 
                                                1);
                                            c_8[l][9] = 1;
                                            l = 64;
                                        }
                                    }
                                }
                                a_25[i][j] = 0;
                                minColCount = nEP;
                                m_2 = true; break;
                            case 9: 
                                // Case 9: up to five effects per cell, only in slots below 64 -
                                // a_24.length and delayed that many steps more; frames work as in
                                // case 3 and the cell is left as it is.
                                for (nEP = minColCount; (nEP < 64 - a_24.length) && 
                                    (nEP - minColCount < 5); nEP++) {
                                    for (int l = nEP; l < 64 - a_24.length; l++) {
                                        if (c_8[l][9] >= 20) {
                                            c_8[l][0] = type;
                                            c_8[l][1] = 
                                                ((a_25[i][j] & 0xFF) - 
                                                1) * 4 + a_11(0, 
                                                3);
                                            c_8[l][2] = j;
                                            c_8[l][3] = i;
                                            c_8[l][4] = (j * 
                                                36 + 18);
                                            c_8[l][5] = (i * 
                                                36);
                                            c_8[l][6] = a_11(-3, 
                                                3);
                                            c_8[l][7] = a_11(-25, 
                                                0);
                                            c_8[l][8] = a_11(1, 
                                                3);
                                            c_8[l][9] = (effectPlayCount - 
                                                a_24.length);
                                            l = 64;
                                        }
                                    }
                                }
                                effectPlayCount--;
                                minColCount = nEP;
                                m_2 = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Restarts the step count that f keeps while effects run.
        y = 0;
    }

    /** Advances the animation objects by one step and clears finished cells. */
    public static final void f() {
        // Does nothing until g sets m_2. Clearing it first and letting each running entry set it
        // again makes f go idle by itself once all are done.
        if (m_2) {
            m_2 = false;
            for (int i = 0; i < 64; i++) {
                // Each call moves an active entry one state on, so one starting at state 1 runs 19
                // steps before reaching 20.
                if ((c_8[i][9] > 0) && (c_8[i][9] < 20)) {
                    switch (c_8[i][0]) {
                        // Frame cycles 0, 1, 2.
                        case 0: 
                            c_8[i][1] += 1;
                            c_8[i][1] %= 3;
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        case 3: 
                            // Frame stays in its block of four: 21, 22, 23, then 24 becomes 20.
                            c_8[i][1] += 1;
                            if (c_8[i][1] % 4 == 0) {
                                c_8[i][1] -= 4;
                            }
                            // The y step grows by field 8 before both steps move the entry, so its
                            // path bends.
                            c_8[i][7] += c_8[i][8];
                            c_8[i][4] += c_8[i][6];
                            c_8[i][5] += c_8[i][7];
                            c_8[i][9] += 1;
                            // Type 3 empties its board cell on its first active step.
                            if (c_8[i][9] == 2) {
                                a_25[c_8[i][3]][c_8[i][2]] = 0;
                            }
                            m_2 = true; break;
                        case 4: 
                            c_8[i][1] += 1;
                            c_8[i][1] %= 3;
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        case 6: 
                            c_8[i][1] += 1;
                            if (c_8[i][1] % 4 == 0) {
                                c_8[i][1] -= 4;
                            }
                            c_8[i][7] += c_8[i][8];
                            c_8[i][4] += c_8[i][6];
                            c_8[i][5] += c_8[i][7];
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        case 8: 
                            c_8[i][1] += 1;
                            if (c_8[i][1] % 4 == 0) {
                                c_8[i][1] -= 4;
                            }
                            c_8[i][7] += c_8[i][8];
                            c_8[i][4] += c_8[i][6];
                            c_8[i][5] += c_8[i][7];
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        case 9: 
                            c_8[i][1] += 1;
                            if (c_8[i][1] % 4 == 0) {
                                c_8[i][1] -= 4;
                            }
                            c_8[i][7] += c_8[i][8];
                            c_8[i][4] += c_8[i][6];
                            c_8[i][5] += c_8[i][7];
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        case 10: 
                            c_8[i][1] += 1;
                            if (c_8[i][1] % 4 == 0) {
                                c_8[i][1] -= 4;
                            }
                            c_8[i][7] += c_8[i][8];
                            c_8[i][4] += c_8[i][6];
                            c_8[i][5] += c_8[i][7];
                            c_8[i][9] += 1;
                            m_2 = true; break;
                        // Type 12 moves up by field 8 each step, with no frame change.
                        case 12: 
                            c_8[i][5] -= c_8[i][8];
                            c_8[i][9] += 1;
                            m_2 = true;
                            break;
                        default:
                            break;
                    }

                } else if (c_8[i][9] <= 0) {
                    // still waiting for its start delay
                    m_2 = true;
                    // A delay of -2 takes three calls to reach 1 and start.
                    c_8[i][9] += 1;
                } else if (c_8[i][9] == 20) {
                    if ((c_8[i][3] >= 0) && (c_8[i][3] < 8) && 
                        (c_8[i][2] >= 0) && (c_8[i][2] < 8) && 
                        (((a_25[c_8[i][3]][c_8[i][2]] >> 23) & 0x1) == 1)) {
                        a_25[c_8[i][3]][c_8[i][2]] = 0;
                    }
                    c_8[i][2] = 0;
                    c_8[i][3] = 0;
                    // State 21 matches no branch above, so the entry stays idle until g reuses it.
                    c_8[i][9] = 21;
                }
            }

            // y counts the steps during which effects run.
            if (m_2) {
                y += 1;
            } else {
                y = 0;
                // Once all effects are done, every cell still flagged by bit 20 or 23 is cleared,
                // unless b_3 is 212.
                if (b_3 != 212) {
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            if ((((a_25[j][i] >> 20 & 1) != 0) || (((a_25[j][i] >> 23) & 0x1) == 1))) {
                                a_25[j][i] = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the connected cells of the given type and widens the bounds A..C (rows) and z..B (columns).
     * @param type Target cell type.
     */
    public static final void a(int row, int col, int type) {
        // A cell joins only when it is on the board, positive, of the given kind and free: bits
        // 20, 22 and 23 clear, and bit 21 clear or its counter at 0. Setting bit 23 below stops
        // the recursion from revisiting a cell, so each is counted once and the depth stays at
        // most 64.
        if ((0 <= row) && (row < 8) && (0 <= col) && (col < 8) && ((a_25[row][col] > 0) && 
            (((a_25[row][col] >> 23) & 0x1) == 0) && (((a_25[row][col] >> 20) & 0x1) == 0) && (
            ((a_25[row][col] >> 21 & 0x1) == 0) || (((a_25[row][col] >> 21 & 0x1) == 1) && (
            (a_25[row][col] >> 16 & 0xF) == 0))) && (type == (a_25[row][col] & 0xFFFF)) && ((
            a_25[row][col] >> 22 & 0x1) == 0))) {
            // E adds up across all calls, so it has to be reset before a new group.
            E += 1;
            if (((a_25[row][col] >> 22) & 0x1) == 0) {
                a_25[row][col] |= 0x800000;
            }
            // The bounds only ever widen, so A, C, z and B must be seeded, for example from the
            // starting cell, before the first call.
            if (row < A) {
                A = row;
            }
            if (row > C) {
                C = row;
            }
            if (col < z) {
                z = col;
            }
            if (col > B) {
                B = col;
            }
            // Visits up, right, left, down; a 2 by 2 block of one kind gives E = 4 and bounds
            // spanning two rows and two columns.
            a(row - 1, col, type);
            a(row, col + 1, type);
            a(row, col - 1, type);
            a(row + 1, col, type);
        }
    }

    /**
     * Drops the next cell into the top row of a column.
     * @param px Column.
     * @return Whether a cell was dropped or the top cell is still falling.
     */
    public static boolean b_4(int px) {
        // Out-of-range columns are moved to the nearest edge.
        if (px >= 8) {
            px = 7;
        } else if (px < 0) {
            px = 0;
        }
        // Only an empty top cell takes a new one; the queue then moves on by one, and b_8[0] is
        // made anew.
        if (a_25[0][px] == 0) {
            a_25[0][px] = p_2;
            // p_2 is shared, so the cell dropped next, in any column, is the one queued in this
            // column.
            p_2 = b_8[1][px];
            b_8[1][px] = b_8[0][px];
            // Special cell when a_11(0, 100) is a multiple of 19 and c_5 is past c_9 or its c_9
            // row has a nonzero field 6.
            if (((a_11(0, 100) % 19 == 0) && ((c_5 >= c_9.length) || ((c_5 < c_9.length) && (c_9[c_5][6] != 0))))) {
                // Only the low byte is replaced, by the current o; o is then refreshed with a_11
                // from 1 up to c_9[c_5][6], or up to 13.
                b_8[0][px] &= 0xFFFFFF00;
                b_8[0][px] |= o;
                if (c_5 < c_9.length) {
                    o = a_11(1, 
                        c_9[c_5][6]);
                } else {
                    o = a_11(1, 13);
                }
                // Bit 24 marks the cell as special; b_4 checks it again on p_2.
                b_8[0][px] |= 1 << 24;
            } else {
                b_8[0][px] = 0;
                // Finds the last b_11 entry whose threshold is at or below q_2. For q_2 = 120 the
                // loop stops at 150 (index 4), so i becomes 3 and kinds come from entries 0 to 3;
                // for q_2 of 4000 or more, i ends at 14.
                int i = 0;
                for (; i < b_11.length; i++) {
                    if (q_2 < b_11[i][0]) {
                        break;
                    }
                }
                i--;
                int pick = a_11(0, i);
                b_8[0][px] &= 0xFFFFFF00;
                // Kind k becomes a low byte of k / 3 + 1 and a second byte of k % 3 + 1: kind 9
                // gives 4 and 1, kind 10 gives 4 and 2, kind 14 gives 5 and 3.
                b_8[0][px] |= b_11[pick][1] / 3 + 1;
                b_8[0][px] &= 0xFFFF00FF;
                b_8[0][px] |= (b_11[pick][1] % 3 + 1 << 8);
            }
            // The new top cell and all three queued cells get bit 21 and counter 2 in bits 16 to
            // 19, which keeps them out of matching while the counter is nonzero.
            a_25[0][px] |= 0x200000;
            a_25[0][px] &= 0xFFF0FFFF;
            a_25[0][px] |= 0x20000;
            b_8[0][px] |= 0x200000;
            b_8[0][px] &= 0xFFF0FFFF;
            b_8[0][px] |= 0x20000;
            b_8[1][px] |= 0x200000;
            b_8[1][px] &= 0xFFF0FFFF;
            b_8[1][px] |= 0x20000;
            p_2 |= 0x200000;
            p_2 &= 0xFFF0FFFF;
            p_2 |= 0x20000;
            if ((p_2 & 0x1000000) == 16777216) {
                // A special p_2 rebuilds a_23 through a_4 and a from its a_27 entry, with the
                // default font and 352, and d_2 restarts at 0.
                a_23 = a(a_4(a_27[((p_2 & 0x7F) - 1)]), Font.getDefaultFont(), 352);

                d_2 = 0;
            }
            return true;
        }
        // Occupied top cell: true only when bit 21 is set with a nonzero counter; false means the
        // column is blocked by a cell that is not in that state.
        return ((((a_25[0][px] >> 21 & 0x1) != 0) && (
            ((a_25[0][px] >> 21 & 0x1) != 1) || (
            ((a_25[0][px] >> 16 & 0xF) != 0)))));
    }

    public static void g() {
        // A key equal to the next entry sets its bit and moves on. Any other nonzero key drops all
        // progress without being tried as a first entry, and 0 changes nothing.
        if (F == b_15[n_4]) {
            m_4 = (byte)(m_4 | 1 << n_4);
            n_4 = (byte)(n_4 + 1);
        } else if (F != 0) {
            m_4 = 0;
            n_4 = 0;
        }
        // Bits are set in order and cleared on any miss, so 63 comes only after six matches in a
        // row; resetting here also keeps n_4 from indexing past b_15.
        if (m_4 == 63) {
            o_3 = true;
            m_4 = 0;
            n_4 = 0;
        }
        // Each key code is checked once.
        F = 0;
    }

    public static void h() {
        d(200);
        // a_15 is dropped only after its b_2 and a_4 are set false; a null a_15 skips this step.
        if (a_15 != null) {
            a_15.b_2 = false;
            a_15.a_4 = false;
            a_15 = null;
        }

        c_5 = -1;
        d = 0;
        n = 0;
        k_3 = 0;
        l_2 = false;
        c_2(4);
    }
}
