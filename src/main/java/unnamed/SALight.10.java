/*
 * Draws two screen elements, each cut from a sprite sheet in a_9 by clipping a small window and
 * drawing the sheet at a negative offset. g draws a framed list panel with an optional scroll bar,
 * and a(int, int, Graphics, int) draws a tray of bar slots that runs down or across depending on
 * e_2. Both read static state (a_9, b_13, H, e_2, a_24, c_6) that must be filled before painting,
 * and both restore the full 352 by 416 clip after each piece. The remaining methods are small
 * setters and getters over static fields, plus the MIDlet constructor and startApp.
 */
package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener
{
    public static byte[] a_7;
    public static Image[] a_9;
    public static SALight a_13;
    private static Vector a_14;
    private static Vector b;
    private static boolean p;
    private static int K;
    public static byte b_5 = 0;
    public static int i = 0;
    public static int j = 0;
    /**
     * Each entry packs two 1-based indices, the low byte and bits 8 to 15, which together pick a
     * bar frame.
     */
    public static int[] a_24;
    public static boolean[] c_6;
    /**
     * 0 lays the tray out vertically and any other value horizontally; it also selects tray frames
     * e_2*3 onward in a_9[14].
     */
    public static byte e_2 = 0;
    private static int[][] c_8;
    public static String[] b_13;
    public static int H = 0;

    /**
     * The top strip is the first 36-pixel band of a_9[15], the four middle rows alternate between
     * the second band (odd rows) and the third (even rows), and the bottom uses the fourth. Anchor
     * 20 is TOP|LEFT.
     */
    public static final void g(Graphics graphics)
    {
        graphics.translate(32, 157);
        graphics.setClip(0, 0, 252, 36);
        graphics.drawImage(a_9[15], 0, 0, 20); //top
        graphics.translate(-32, -157);
        graphics.setClip(0, 0, 352, 416);

        int row;
        // row is left at 5 when the loop ends, which places the bottom strip at y 157+180=337,
        // just under the fourth middle row.
        for (row = 1; row <= 4; row++) {
            if (row % 2 == 0) //even value
            {
                graphics.translate(32, 157 + (row * 36));
                graphics.setClip(0, 0, 252, 36);
                graphics.drawImage(a_9[15], 0, -72, 20);
                graphics.translate(-32, -(157 + (row * 36)));
                graphics.setClip(0, 0, 352, 416);
            } else { //odd value
                graphics.translate(32, 157 + (row * 36));
                graphics.setClip(0, 0, 252, 36);
                graphics.drawImage(a_9[15], 0, -36, 20);
                graphics.translate(-32, -(157 + (row * 36)));
                graphics.setClip(0, 0, 352, 416);
            }
        }

        //bottom
        graphics.translate(32, 157 + (row * 36));
        graphics.setClip(0, 0, 252, 36);
        graphics.drawImage(a_9[15], 0, -108, 20);
        graphics.translate(-32, -(157 + (row * 36)));
        graphics.setClip(0, 0, 352, 416);

        // The scroll bar appears only with more than five entries, and its arrows stay fixed at y
        // 178 and 340.
        if (b_13.length > 5)
        {
            graphics.translate(263, 178);
            graphics.setClip(0, 0, 16, 16);
            graphics.drawImage(a_9[16], 0, 0, 20);
            graphics.translate(-263, -178);
            graphics.setClip(0, 0, 352, 416);

            // Once H reaches the last start position, b_13.length - 5, the thumb is pinned at y
            // 330 instead of computed.
            if (H >= b_13.length - 4 - 1) {
                graphics.translate(263, 330);
                graphics.setClip(0, 0, 16, 16);
                graphics.drawImage(a_9[16], 0, -16, 20);
                graphics.translate(-263, -330);
                graphics.setClip(0, 0, 352, 416);
            } else {
                //thumb position along the track, computed in 16.16 fixed point
                int thumbY = 188 + (9437184 / (b_13.length - 4 - 1) * H >> 16);
                // 9437184 is 144 << 16, so the thumb travels 144 pixels down from 188. For
                // example, 9 entries and H 2 give 9437184/4*2 >> 16 = 72, so thumbY is 260.
                graphics.translate(263, thumbY);
                graphics.setClip(0, 0, 16, 16);
                graphics.drawImage(a_9[16], 0, -16, 20);
                graphics.translate(-263, -thumbY);
                graphics.setClip(0, 0, 352, 416);
            }

            graphics.translate(263, 340);
            graphics.setClip(0, 0, 16, 16);
            graphics.drawImage(a_9[16], 0, -32, 20);
            graphics.translate(-263, -340);
            graphics.setClip(0, 0, 352, 416);
        }
    }

    /**
     * Draws count bar slots at 22-pixel steps, so c_6 and a_24 must each hold at least count
     * entries. Frames e_2*3, +1 and +2 of the tray sheet are the start cap, middle segment and end
     * cap.
     */
    public static final void a(int x, int y, Graphics graphics, int count)
    {
            if (a_9[14] != null) //empty tray
            {
                graphics.translate(x, y);
                graphics.setClip(0, 0, 36, 36);
                graphics.drawImage(a_9[14], 0, -((e_2 * 3 + 0) * 36), 20);
                graphics.setClip(0, 0, 352, 416);

                //translation accumulates: each segment is drawn after the previous one
                for (int c = 0; c < a_24.length; c++)
                {
                    if (e_2 == 0)
                    {
                        graphics.translate(0, 22);
                        graphics.setClip(0, 0, 36, 22);
                        graphics.drawImage(a_9[14], 0, -((e_2 * 3 + 1) * 36), 20);
                    } else {
                        graphics.translate(22, 0);
                        graphics.setClip(0, 0, 22, 36);
                        graphics.drawImage(a_9[14], 0, -((e_2 * 3 + 1) * 36), 20);
                    }
                    graphics.setClip(0, 0, 352, 416);
                }

                // The end cap needs one more 22-pixel step past the last middle segment. With e_2
                // 0 and three entries, the caps land at y and y+88.
                if (e_2 == 0)
                {
                    graphics.translate(0, 22);
                } else {
                    graphics.translate(22, 0);
                }
                graphics.setClip(0, 0, 36, 36);
                graphics.drawImage(a_9[14], 0, -((e_2 * 3 + 2) * 36), 20);

                // Sets translation to zero outright, so any translation the caller had set before
                // the call is cleared too.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setClip(0, 0, 352, 416);
            }

            if (a_9[13] != null) //sen bars
            {
                // Starts one step back because the loop adds the step before drawing. The first
                // bar lands at (x+20, y+4) horizontally or (x+6, y+22) vertically, over the first
                // middle segment.
                int barX = x + 20 - 22;
                int barY = y + 4;
                int stepX = 22;
                int stepY = 0;

                if (e_2 == 0)
                {
                    barX = x + 6;
                    barY = y + 22 - 22;
                    stepX = 0;
                    stepY = 22;
                }

                for (int c = 0; c < count; c++)
                {
                    barX += stepX;
                    barY += stepY;

                    if (c_6[c])
                    {
                        graphics.translate(barX, barY);
                        graphics.setClip(0, 0, 22, 22);
                        // The frame index is (low byte - 1)*3 + (bits 8..15 - 1), at 22 pixels
                        // each. For example, 0x0201 gives frame 1, offset -22.
                        graphics.drawImage(a_9[13], 0, -((((a_24[c] & 0xff) - 1) * 3 + (a_24[c] >> 8 & 0xff) - 1) * 22), 20);
                        graphics.translate(-barX, -barY);
                        graphics.setClip(0, 0, 352, 416);
                    } else {
                        graphics.translate(barX, barY);
                        graphics.setClip(0, 0, 22, 22);
                        // Slots not flagged in c_6 show the sixteenth 22-pixel band, at offset
                        // 330.
                        graphics.drawImage(a_9[13], 0, -330, 20);
                        graphics.translate(-barX, -barY);
                        graphics.setClip(0, 0, 352, 416);
                    }
                }
            }
    }

    /**
     * Returns K, which a_14(int) sets.
     */
    public static int b_5()
    {
        return K;
    }

    /**
     * Stores the array in c_8 and returns the same reference, so the call can be used inline.
     */
    public static int[][] a(int[][] data)
    {
        SALight.c_8 = data;
        return data;
    }

    /**
     * Returns whatever b(index) yields, unchanged.
     */
    public static byte[] a_13(int index)
    {
        return b(index);
    }

    public static void i()
    {
        j();
    }

    /**
     * Sets p and returns the given value.
     */
    public static boolean a(boolean state)
    {
        SALight.p = state;
        return state;
    }

    public static int a_14(int value)
    {
        K = value;
        return value;
    }

    /**
     * The MIDP runtime calls this on start and on each resume; all work is forwarded to g.a_8.d().
     */
    public void startApp()
    {
        g.a_8.d();
    }

    /**
     * Publishes this instance in g.a_7. The runtime constructs the MIDlet before calling startApp,
     * so the reference is already set by then.
     */
    public SALight()
    {
        g.a_7 = this;
    }
}
