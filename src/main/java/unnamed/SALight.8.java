/*
 * Draws one frame of the MIDlet's screen on a fixed 352x416 area, choosing what to draw from a_6
 * (only 11 is handled) and then from the sub-state b_3 (200 to 214). All input comes from static
 * fields of SALight, so b needs nothing but the Graphics passed in. Most elements are cut from
 * sprite sheets in a_9: the code translates to the target point, clips to one cell, draws the
 * sheet shifted by the cell's column and row, then undoes the translation and restores the
 * full-screen clip. Numbers are drawn glyph by glyph from the digit strip a_9[3], right to left,
 * by taking value % 10 and then dividing by 10.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All state is static, so every value b reads is shared by the whole program rather than held per
 * instance.
 */
public class SALight extends MIDlet implements CommandListener {
    public static String a_4 = "";
    public static int a_6;
    /**
     * Sprite sheets indexed by fixed slots: 1, 2, 3 and 5 to 21 are read here, and a null slot is
     * skipped only where the code checks it (slots 0, 1 and the one at index 5 + a_26[M][1]).
     */
    public static Image[] a_9;
    public static boolean a_11 = false;
    private static Vector b;
    public static int b_3;
    /**
     * Starts at -1; case 206 uses it as a row of c_9, and case 213 shows c_5 + 1 as two digits, so
     * -1 there would show as 00.
     */
    public static int c_5 = -1;
    public static int d = 0;
    public static int e = 0;
    public static int f = 0;
    public static int h = 0;
    public static int i = 0;
    public static int j = 0;
    public static String[] a_23;
    public static int[] a_24;
    /**
     * Orientation switch: 0 selects the layout at x 310 with particles spread vertically, and any
     * other value centres the strip near the bottom with particles spread horizontally.
     */
    public static byte e_2 = 0;
    public static int s = 0;
    public static int t = 0;
    public static boolean c_7 = false;
    public static boolean e_3 = false;
    public static boolean h_2 = false;
    public static boolean j_2 = false;
    /**
     * Set to true by cases 206, 207, 212, 213 and by case 208 after its cell pass; case 208 only
     * draws the a(...) strip when it is true.
     */
    public static boolean k_2 = true;
    /**
     * Cycled through 0, 1, 2, 3 once per frame by case 212; the loop variables named x in case 206
     * are locals that shadow this field only inside their loops.
     */
    public static int x = 0;
    /**
     * Rows of frame numbers; row 4 holds 12 entries and is indexed by g_4 in case 213, so g_4 must
     * stay in 0..11 there.
     */
    public static final byte[][] b_9 = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 12, 12, 12, 12, 13, 13, 13, 13}, {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}};
    public static byte g_4 = 0;
    /**
     * Indexes b_10, so it must stay in 0..8; values 6 to 8 select column 2 and also turn on the
     * extra particles in case 206.
     */
    public static byte l_3 = 0;
    // maps an animation step (0-8) to a sprite column (0-2)
    public static final byte[] b_10 = {0, 0, 0, 1, 1, 1, 2, 2, 2};
    public static boolean m_2 = false;
    /**
     * 64 cells read by b, each needing at least ten ints: [0] type, [1] frame or number, [3] flag,
     * [4] and [5] screen position, [6] digit count, [7] sign, and [9] treated as active only while
     * it lies in 1..19.
     */
    private static int[][] c_8;
    public static int z = 0;
    public static int A = 0;
    /**
     * Text lines shown five at a time in case 206; G marks the last visible one.
     */
    public static String[] b_13;
    public static int G = 0;
    public static int H = 0;
    /**
     * Row of a_26 whose column 1 picks the sprite slot in case 206.
     */
    private static int M = 0;

    // Digit strip a_9[3]: rows 0-9 are digits, -320 is the plus sign, -352 the minus sign.
    public static final void b(Graphics g) {
        switch (a_6) {
            case 11:
                switch (b_3) {
                    case 200:
                    case 201:
                    case 202:
                    case 203:
                    case 204:
                        {
                            // Clear to black before drawing the centred message; 176 and 208 are
                            // half the screen width and height.
                            g.setColor(0);
                            g.fillRect(0, 0, 352, 416);
                            String msg = a_4(90);
                            int x = 176 - Font.getDefaultFont().stringWidth(msg) / 2;
                            g.setColor(16777215);
                            g.setFont(Font.getDefaultFont());
                            // Text is drawn through a(...) with several colour values, not with
                            // drawString, so the setColor and setFont calls above only set the
                            // state a(...) starts from.
                            a(g, Font.getDefaultFont(), msg, x, 208 - Font.getDefaultFont().getHeight() / 2, 16776539, 16750080, 16649472, 0);
                            break;
                        }
                    case 206:
                        {
                            k_2 = true;
                            // d and g draw first and may leave translation or clip changed, hence
                            // the reset after each of them.
                            d(g);
                            g.translate(-g.getTranslateX(), -g.getTranslateY());
                            g.setClip(0, 0, 352, 416);
                            g(g);
                            g.translate(-g.getTranslateX(), -g.getTranslateY());
                            g.setClip(0, 0, 352, 416);
                            // The sprite slot depends on a_26[M][1]; for example a value of 2
                            // gives slot 7, the 88x92 sheet.
                            int index = 5 + a_26[M][1];
                            if (a_9[index] != null) {
                                // Slot 6 has 56-pixel-wide frames and the rest 88, so the frame
                                // column b_10[l_3] is scaled by the matching width; l_3 = 4 gives
                                // column 1, drawn at -56 or -88.
                                if (index == 6) {
                                    g.translate(47, 85);
                                    g.setClip(0, 0, 56, 72);
                                    g.drawImage(a_9[index], -(b_10[l_3] * 56), 0, 20);
                                    g.translate(-47, -85);
                                    g.setClip(0, 0, 352, 416);
                                } else if (index == 7) {
                                    g.translate(47, 65);
                                    g.setClip(0, 0, 88, 92);
                                    g.drawImage(a_9[index], -(b_10[l_3] * 88), 0, 20);
                                    g.translate(-47, -65);
                                    g.setClip(0, 0, 352, 416);
                                } else {
                                    g.translate(47, 55);
                                    g.setClip(0, 0, 88, 102);
                                    g.drawImage(a_9[index], -(b_10[l_3] * 88), 0, 20);
                                    g.translate(-47, -55);
                                    g.setClip(0, 0, 352, 416);
                                }
                            }
                            // A 36-pixel tile from row t of a_9[1] is shown only when column 6 of
                            // row c_5 in c_9 is positive and differs from the same column of the
                            // previous row.
                            if (c_5 < c_9.length) {
                                int t = c_9[c_5][6] - 1;
                                if (t >= 0 && a_9[1] != null && c_9[c_5 - 1][6] - 1 != t) {
                                    g.translate(158, 139 - 18);
                                    g.clipRect(0, 0, 36, 36);
                                    // Sheet a_9[1] is one tile wide, so only the row changes: t =
                                    // 2 draws the sheet 72 pixels up.
                                    g.drawImage(a_9[1], 0, -(t * 36), 20);
                                    g.translate(-158, -139 - (-18));
                                    g.setClip(0, 0, 352, 416);
                                    // Two 10x10 particles from a_9[21] land around the tile; the
                                    // sheet is four cells wide, so cell t sits at column t % 4,
                                    // row t / 4, and t = 3 shifts the sheet by (-30, 0).
                                    for (int k = 0; k < 2; k++) {
                                        int x = 158 + a_11(0, 26);
                                        int y = 139 - a_11(0, 36);
                                        t = a_11(0, 3);
                                        g.translate(x, y);
                                        g.setClip(0, 0, 10, 10);
                                        g.drawImage(a_9[21], -(10 * (t % 4)), -(10 * (t / 4)), 20);
                                        g.translate(-x, -y);
                                        g.setClip(0, 0, 352, 416);
                                    }
                                }
                            }
                            // While l_3 is 6 to 8 the sprite shows its last column, and six extra
                            // particles are scattered over the sprite area.
                            if (l_3 >= 6) {
                                if (index == 5) {
                                    for (int k = 0; k < 6; k++) {
                                        int x = 47 + a_11(0, 88);
                                        int y = 55 - a_11(-51, 51);
                                        int t = a_11(0, 3);
                                        g.translate(x, y);
                                        g.setClip(0, 0, 10, 10);
                                        g.drawImage(a_9[21], -(10 * (t % 4)), -(10 * (t / 4)), 20);
                                        g.translate(-x, -y);
                                        g.setClip(0, 0, 352, 416);
                                    }
                                } else if (index > 7) {
                                    for (int k = 0; k < 6; k++) {
                                        int x = 47 + a_11(0, 88);
                                        int y = 55 - a_11(-51, 51);
                                        int re;
                                        switch (index) {
                                            case 8:
                                                re = 2;
                                                break;
                                            case 9:
                                                re = 0;
                                                break;
                                            case 10:
                                                re = 3;
                                                break;
                                            case 11:
                                                re = 1;
                                                break;
                                            case 12:
                                                re = 4;
                                                break;
                                            default:
                                                re = 0;
                                                break;
                                        }
                                        // Cell number is the row times four plus the a_11 result;
                                        // slot 10 gives re 3, so a result of 1 gives t = 13,
                                        // column 1, row 3, a shift of (-20, -60).
                                        int t = (re * 4) + a_11(0, 3);
                                        g.translate(x, y);
                                        g.setClip(0, 0, 20, 20);
                                        g.drawImage(a_9[20], -(20 * (t % 4)), -(20 * (t / 4)), 20);
                                        g.translate(-x, -y);
                                        g.setClip(0, 0, 352, 416);
                                    }
                                }
                            }
                            g.translate(-g.getTranslateX(), -g.getTranslateY());
                            g.setClip(0, 0, 352, 416);
                            // Keeps H at most b_13.length - 5.
                            if (H >= b_13.length - 4) {
                                H = b_13.length - 4 - 1;
                            }
                            if (G < 4) {
                                G = 4;
                            }
                            if (G >= b_13.length) {
                                G = b_13.length - 1;
                            }
                            // draws the visible text lines ending at G, with a shadow
                            int row = 0;
                            for (int line = G >= 4 ? G - 4 : 0; line <= G; line++) {
                                // Empty lines draw only a space, so the row counter still advances
                                // and the spacing of 38 pixels holds.
                                if (b_13[line].length() == 0) {
                                    g.drawString(" ", 51, 177 + (row * 38), 20);
                                } else {
                                    String s = "";
                                    if (line >= 0 && line < b_13.length) {
                                        s = b_13[line];
                                    }
                                    // Face 0 is the system face at small size; the first pass in
                                    // the shadow colour is offset by one pixel right and down, and
                                    // the black pass on top gives the text a shadow.
                                    g.setFont(Font.getFont(0, Font.STYLE_BOLD, 8));
                                    g.setColor(12625779);
                                    g.drawString(s, 52, 178 + (row * 38), 20);
                                    g.setColor(0);
                                    g.drawString(s, 51, 177 + (row * 38), 20);
                                }
                                row++;
                            }
                            break;
                        }
                    case 207:
                        // s and t here are the static fields, the anchor of the strip drawn by
                        // a(s, t, g, a_24.length).
                        k_2 = true;
                        d(g);
                        if (!j_2) {
                            a(g, l_3);
                        }
                        a(SALight.s, t, g, a_24.length);
                        // Six particles scatter along the strip: with e_2 == 0 it runs down from
                        // t, so y spans 36 pixels per a_24 entry; otherwise it runs right from s
                        // and x spans that length.
                        if (j_2) {
                            for (int k = 0; k < 6; k++) {
                                int x;
                                int y;
                                if (e_2 == 0) {
                                    x = SALight.s + a_11(-36, 10);
                                    y = t + a_11(-36, 36 * a_24.length);
                                } else {
                                    x = SALight.s + a_11(-36, 36 * a_24.length);
                                    y = t + a_11(-36, 10);
                                }
                                int frameIndex = a_11(0, 3);
                                g.translate(x, y);
                                g.setClip(0, 0, 10, 10);
                                g.drawImage(a_9[21], -(10 * (frameIndex % 4)), -(10 * (frameIndex / 4)), 20);
                                g.translate(-x, -y);
                                g.setClip(0, 0, 352, 416);
                            }
                        }
                        if (g_4 != 0) {
                            // The centred message uses a right shift by 1 for half its width, and
                            // its top sits one font height above y 378.
                            String s = a_4(95) + " '" + a_4(71) + "'";
                            int half = (Font.getDefaultFont().stringWidth(s)) >> 1;
                            a(g, Font.getDefaultFont(), s, 176 - half, 378 - Font.getDefaultFont().getHeight(), 16776539, 16750080, 16649472, 0);
                        }
                        break;
                    case 208:
                        d(g);
                        if (k_2) {
                            // The horizontal strip is centred on x 176 with width a_24.length * 22
                            // + 36; five entries give 146, half 73, so x = 103.
                            if (e_2 == 0) {
                                a(310, 246, g, a_24.length);
                            } else {
                                a(176 - (((a_24.length * 22) + 36) >> 1), 379, g, a_24.length);
                            }
                        }
                        // f and e are called only once sheet a_9[0] exists.
                        if (a_9[0] != null) {
                            f(g);
                            e(g);
                        }
                        // Active cells are drawn by type: 0 and 4 use 36-pixel cells from a_9[17],
                        // 3 and 6 use a_9[19], 8 uses a_9[18] and 9 uses a_9[20], all 20-pixel;
                        // cell[1] is the frame, four frames per sheet row.
                        if (m_2) {
                            for (int k = 0; k < 64; k++) {
                                int[] cell = c_8[k];
                                if (cell[9] > 0 && cell[9] < 20) {
                                    switch (cell[0]) {
                                        case 0:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 36, 36);
                                            g.drawImage(a_9[17], -((cell[1] % 4) * 36), -((cell[1] / 4) * 36), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 3:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 20, 20);
                                            g.drawImage(a_9[19], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 4:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 36, 36);
                                            g.drawImage(a_9[17], -((cell[1] % 4) * 36), -((cell[1] / 4) * 36), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 6:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 20, 20);
                                            g.drawImage(a_9[19], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 8:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 20, 20);
                                            g.drawImage(a_9[18], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 9:
                                            g.translate(cell[4], cell[5]);
                                            g.setClip(0, 0, 20, 20);
                                            g.drawImage(a_9[20], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                            g.translate(-cell[4], -cell[5]);
                                            g.setClip(0, 0, 352, 416);
                                            break;
                                        case 12:
                                            {
                                                // number of cell[6] digits, right-aligned
                                                int value = cell[1];
                                                // Digits fill from the rightmost slot, so cell[1] =
                                                // 7 with cell[6] = 3 draws 0, 0, 7 at x, x + 20 and
                                                // x + 40, keeping leading zeros; digits beyond
                                                // cell[6] are dropped.
                                                for (int digit = 0; digit < cell[6]; digit++) {
                                                    g.translate(cell[4] + ((cell[6] - 1) - digit) * 20, cell[5]);
                                                    g.setClip(0, 0, 20, 32);
                                                    g.drawImage(a_9[3], 0, -((value % 10) * 32), 20);
                                                    g.translate(-(cell[4] + ((cell[6] - 1) - digit) * 20), -cell[5]);
                                                    g.setClip(0, 0, 352, 416);
                                                    value /= 10;
                                                }
                                                // The sign glyph goes one slot left of the first
                                                // digit: -1 draws a minus, 1 a plus, any other value
                                                // nothing.
                                                if (cell[7] == -1) {
                                                    g.translate(cell[4] - 20, cell[5]);
                                                    g.setClip(0, 0, 20, 32);
                                                    g.drawImage(a_9[3], 0, -352, 20);
                                                    g.translate(-(cell[4] - 20), -cell[5]);
                                                    g.setClip(0, 0, 352, 416);
                                                } else if (cell[7] == 1) {
                                                    g.translate(cell[4] - 20, cell[5]);
                                                    g.setClip(0, 0, 20, 32);
                                                    g.drawImage(a_9[3], 0, -320, 20);
                                                    g.translate(-(cell[4] - 20), -cell[5]);
                                                    g.setClip(0, 0, 352, 416);
                                                }
                                                // With the flag set, two glyphs, rows 2 and 12 of
                                                // the strip, are drawn one glyph height above the
                                                // number, one at the sign slot and one at the first
                                                // digit slot.
                                                if (cell[3] == 1) {
                                                    g.translate(cell[4] - 20, cell[5] - 32);
                                                    g.setClip(0, 0, 20, 32);
                                                    g.drawImage(a_9[3], 0, -64, 20);
                                                    g.translate(-(cell[4] - 20), -(cell[5] - 32));
                                                    g.setClip(0, 0, 352, 416);
                                                    g.translate(cell[4], cell[5] - 32);
                                                    g.setClip(0, 0, 20, 32);
                                                    g.drawImage(a_9[3], 0, -384, 20);
                                                    g.translate(-cell[4], -(cell[5] - 32));
                                                    g.setClip(0, 0, 352, 416);
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                }
                            }
                            k_2 = true;
                        }
                        g.translate(-g.getTranslateX(), -g.getTranslateY());
                        g.setClip(0, 0, 352, 416);
                        if (a_23 != null) {
                            // Line n is centred on x 176 with its top at 97 plus n font heights,
                            // so the order of the loop does not change the result.
                            for (int line = a_23.length - 1; line >= 0; line--) {
                                int lx = 176 - (Font.getDefaultFont().stringWidth(a_23[line]) >> 1);
                                a(g, Font.getDefaultFont(), a_23[line], lx, 86 + 11 + (line * Font.getDefaultFont().getHeight()), 16776539, 16750080, 16649472, 0);
                            }
                        }
                        break;
                    case 212:
                        {
                            k_2 = true;
                            d(g);
                            // Same strip placement as case 208, but drawn every frame regardless
                            // of k_2.
                            if (e_2 == 0) {
                                a(310, 246, g, a_24.length);
                            } else {
                                a(176 - (((a_24.length * 22) + 36) >> 1), 379, g, a_24.length);
                            }
                            if (a_9[0] != null) {
                                f(g);
                                e(g);
                            }
                            // With h_2 set, only type 10 cells are drawn and the message is the
                            // same one used by cases 207 and 213; otherwise type 3 cells are drawn
                            // when c_7 is set, followed by message a_4(90).
                            if (h_2) {
                                g.translate(-g.getTranslateX(), -g.getTranslateY());
                                g.setClip(0, 0, 352, 416);
                                for (int k = 0; k < 64; k++) {
                                    int[] cell = c_8[k];
                                    if (cell[9] > 0 && cell[9] < 20) {
                                        switch (cell[0]) {
                                            case 10:
                                                g.translate(cell[4], cell[5]);
                                                g.setClip(0, 0, 20, 20);
                                                g.drawImage(a_9[19], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                                g.translate(-cell[4], -cell[5]);
                                                g.setClip(0, 0, 352, 416);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                if (g_4 != 0) {
                                    String s = new StringBuffer().append(a_4(95)).append(" '").append(a_4(71)).append("'").toString();
                                    int half = (Font.getDefaultFont().stringWidth(s)) >> 1;
                                    a(g, Font.getDefaultFont(), s, 176 - half, 378 - Font.getDefaultFont().getHeight(), 16776539, 16750080, 16649472, 0);
                                }
                            } else {
                                if (c_7) {
                                    for (int k = 0; k < 64; k++) {
                                        int[] cell = c_8[k];
                                        if (cell[9] > 0 && cell[9] < 20) {
                                            switch (cell[0]) {
                                                case 3:
                                                    g.translate(cell[4], cell[5]);
                                                    g.setClip(0, 0, 20, 20);
                                                    g.drawImage(a_9[19], -((cell[1] % 4) * 20), -((cell[1] / 4) * 20), 20);
                                                    g.translate(-cell[4], -cell[5]);
                                                    g.setClip(0, 0, 352, 416);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                                g.translate(-g.getTranslateX(), -g.getTranslateY());
                                g.setClip(0, 0, 352, 416);
                                String s = a_4(90);
                                // Advances the static four-step counter once for each frame drawn
                                // in this branch.
                                x = (x + 1) % 4;
                                int half = (Font.getDefaultFont().stringWidth(s)) >> 1;
                                a(g, Font.getDefaultFont(), s, 176 - half, 378 - Font.getDefaultFont().getHeight(), 16776539, 16750080, 16649472, 0);
                            }
                            g.translate(-g.getTranslateX(), -g.getTranslateY());
                            g.setClip(0, 0, 352, 416);
                            // nine digits of h, right to left, capped at 999999999
                            int digit = 0;
                            // h is drawn as its absolute value capped at 999999999; h = -1234
                            // shows 000001234 across x 90 to 250 on row A - 32.
                            int value = h;
                            if (value < 0) {
                                value *= -1;
                            }
                            if (value > 999999999) {
                                value = 999999999;
                            }
                            for (; digit < 9; digit++) {
                                g.translate(250 - (digit * 20), A - 32);
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -((value % 10) * 32), 20);
                                g.translate(-(250 - (digit * 20)), -(A - 32));
                                g.setClip(0, 0, 352, 416);
                                value /= 10;
                            }
                            // After the loop digit is 9, so the minus sign sits at 250 - 180 = 70,
                            // left of the ninth digit.
                            if (h < 0) {
                                g.translate(250 - (digit * 20), A - 32);
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -352, 20);
                                g.translate(-(250 - (digit * 20)), -(A - 32));
                                g.setClip(0, 0, 352, 416);
                            }
                            // j digits of i, right-aligned from z
                            int rest = i;
                            if (rest < 0) {
                                rest *= -1;
                            }
                            // j digits fill from z to z + 20 * (j - 1) on row A + 32, so a zero j
                            // draws no digits but still allows the sign.
                            for (int k = 0; k < j; k++) {
                                g.translate(z + ((j - 1) - k) * 20, A + 32);
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -((rest % 10) * 32), 20);
                                g.translate(-(z + ((j - 1) - k) * 20), -(A + 32));
                                g.setClip(0, 0, 352, 416);
                                rest /= 10;
                            }
                            // The break leaves case 212 right after the minus is drawn; the plus
                            // block below would be skipped anyway because i is negative.
                            if (i < 0) {
                                g.translate(z - 20, A + 32);
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -352, 20);
                                g.translate(-(z - 20), -(A + 32));
                                g.setClip(0, 0, 352, 416);
                                break;
                            }
                            if (i > 0) {
                                g.translate(z - 20, A + 32);
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -320, 20);
                                g.translate(-(z - 20), -(A + 32));
                                g.setClip(0, 0, 352, 416);
                            }
                            break;
                        }
                    case 213:
                        {
                            k_2 = true;
                            d(g);
                            g.setColor(0);
                            g.setClip(0, 0, 352, 416);
                            // Black diagonal lines two pixels apart with slope 1, starting 416
                            // above the top, so every row of the screen is crossed.
                            for (int line = -416; line <= 416; line += 2) {
                                g.drawLine(0, line, 416, line + 416);
                            }
                            g.translate(31, 10);
                            g.clipRect(0, 0, 60, 72);
                            // Portrait frame from row 4 of b_9 by g_4, on a sheet of 60x72 cells,
                            // four per row; g_4 = 9 gives frame 14, column 2, row 3, a shift of
                            // (-120, -216).
                            g.drawImage(a_9[2], -(((b_9[4][g_4]) % 4) * 60), -(((b_9[4][g_4]) / 4) * 72), 20);
                            g.translate(-31, -10);
                            g.setClip(0, 0, 352, 416);
                            String s = a_4(48);
                            int width = Font.getDefaultFont().stringWidth(s);
                            // Addition binds tighter than shift, so this is (352 - width) >> 1,
                            // the x that centres the title.
                            a(g, Font.getDefaultFont(), s, (352 - width) >> 1, 10, 16776539, 16750080, 16649472, 0);
                            // The layout stacks down from y = 14 + fh + 36, where fh is the
                            // default font height: with fh = 16 this label sits at 66, the two
                            // digits at 82, the next label at 116, the score at 132 and the hint
                            // at 196.
                            a(g, Font.getDefaultFont(), a_4(81), 90, 14 + Font.getDefaultFont().getHeight() + 32 + 4, 16776539, 16750080, 16649472, 0);
                            g.translate(90, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight());
                            g.setClip(0, 0, 20, 32);
                            // c_5 + 1 is shown as exactly two glyphs, tens at x 90 and units at x
                            // 110; c_5 = 11 shows 1 then 2.
                            g.drawImage(a_9[3], 0, -(((c_5 + 1) / 10) * 32), 20);
                            g.translate(-90, -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight()));
                            g.setClip(0, 0, 352, 416);
                            g.translate(110, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight());
                            g.setClip(0, 0, 20, 32);
                            g.drawImage(a_9[3], 0, -(((c_5 + 1) % 10) * 32), 20);
                            g.translate(-110, -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight()));
                            g.setClip(0, 0, 352, 416);
                            a(g, Font.getDefaultFont(), a_4(94), 90, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2, 16776539, 16750080, 16649472, 0);
                            // nine digits of d, right to left, capped at 999999999
                            int digit = 0;
                            // Same nine-digit drawing as h in case 212, using d on the row below
                            // label a_4(94), with a minus at x 70 when d is negative.
                            int score = d;
                            if (score < 0) {
                                score *= -1;
                            }
                            if (score > 999999999) {
                                score = 999999999;
                            }
                            for (; digit < 9; digit++) {
                                g.translate(250 - (digit * 20), 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight());
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -((score % 10) * 32), 20);
                                g.translate(-(250 - (digit * 20)), -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight()));
                                g.setClip(0, 0, 352, 416);
                                score /= 10;
                            }
                            if (d < 0) {
                                g.translate(250 - (digit * 20), 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight());
                                g.setClip(0, 0, 20, 32);
                                g.drawImage(a_9[3], 0, -352, 20);
                                g.translate(-(250 - (digit * 20)), -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight()));
                                g.setClip(0, 0, 352, 416);
                            }
                            // The hint appears only when e_3 is set and g_4 is not zero, 64 pixels
                            // below the score row.
                            if (e_3 && g_4 != 0) {
                                String str = a_4(59);
                                int hintWidth = Font.getDefaultFont().stringWidth(str);
                                a(g, Font.getDefaultFont(), str, (352 - hintWidth) >> 1, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight() + 64, 16776539, 16750080, 16649472, 0);
                            }
                            String s1 = new StringBuffer().append(a_4(95)).append(" '").append(a_4(71)).append("'").toString();
                            int half = (Font.getDefaultFont().stringWidth(s1)) >> 1;
                            a(g, Font.getDefaultFont(), s1, 176 - half, 378 - Font.getDefaultFont().getHeight(), 16776539, 16750080, 16649472, 0);
                            break;
                        }
                    case 214:
                        // Sub-state 214 leaves all drawing to c.
                        c(g);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
