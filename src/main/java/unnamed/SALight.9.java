/*
 * Static drawing routines for a game shown on a 352x416 screen. They draw a framed background with
 * side gauges, an 8x8 board of 36-pixel tiles, a two-row strip with a held tile and a player
 * sprite above it, and a summary screen built from digit images and banded text. All of them read
 * shared static state that they do not set: image slots in a_9, the packed cell arrays a_25 and
 * b_8, and several counters. Every image step moves the origin, narrows the clip to one cell, and
 * shifts an image strip so that only the wanted frame lands inside the clip. It then undoes the
 * move and resets the clip to the full screen, so later steps start from a known state.
 */
package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {
	
	public static String a_4 = "";
	/**
	 * Image slots looked up by fixed index; d skips any optional slot that is null.
	 */
	public static Image[] a_9;
	public static int b_3;
	public static int c_5 = -1;
	/**
	 * Drawn by c as nine digits, with an extra minus glyph when negative.
	 */
	public static int d = 0;
	public static int e = 0;
	public static int f = 0;
	public static int i = 0;
	public static int k = 0;
	public static int n = 0;
	public static int o = 0;
	public static int p_2 = 0;
	public static int q_2 = 0;
	/**
	 * Only its length is read here, as the count passed to a(x, y, g, count).
	 */
	public static int[] a_24;
	public static byte e_2 = 0;
	/**
	 * Sets the gauge height in d, where 20 or more fills it, and is shown in c as the denominator
	 * of "q_2 / u".
	 */
	public static int u = 20;
	/**
	 * RGB colour used for the gauge fill in d.
	 */
	public static int v = 5920767;
	public static boolean f_2 = false;
	/**
	 * True means a full-screen redraw; false makes d narrow its clips to sub-regions and makes f
	 * skip strip row 0.
	 */
	public static boolean k_2 = true;
	/**
	 * 8x8 board of packed cells: bits 0-7 kind, bits 8-15 sub-index, bits 16-19 lift in 12-pixel
	 * steps, bits 21 and 22 flags, bit 24 picks strip a_9[1].
	 */
	public static int[][] a_25;
	/**
	 * Two rows of eight cells packed the same way as a_25.
	 */
	public static int[][] b_8;
	
	// sprite frames, indexed by direction + 1 and animation step...
	public static final byte[][] b_9 = {
		{ 0, 1, 2, 3 },
		{ 4, 5, 6, 7 },
		{ 8, 9, 10, 11 },
		{ 12, 12, 12, 12, 12, 13, 13, 13, 13 }, 
		{ 15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14 }
	};
	
	/**
	 * Animation step; it offsets the held tile and sprite by 6 pixels per step and picks the
	 * preview frame in e.
	 */
	public static byte f_3 = 0;
	/**
	 * Column index into a row of b_9; it must stay below that row's length (4, 9 or 12).
	 */
	public static byte g_4 = 0;
	/**
	 * Used as b_9 row h_3 + 1, so it must lie in -1..3; the value 2 hides the held tile.
	 */
	public static byte h_3 = 1;
	/**
	 * Player column; its pixel x is i_3 * 36.
	 */
	public static byte i_3 = 0;
	/**
	 * A value of -1 adds the 60-pixel left-facing shift when h_3 is 0 or 2.
	 */
	public static byte j_3 = 0;
	public static boolean o_3 = false;
	
	/**
	 * Draws the summary screen over a full redraw of d: a hatched background, labels, c_5 + 1 as
	 * two digits, d as nine digits, a row of a_24.length items, and an optional panel when o_3 is
	 * set.
	 */
	public static final void c(Graphics g) {
		// Forces d to draw with full-screen clips and include the side and bottom tiles.
		k_2 = true;
		d(g);
		g.setColor(0x000000);
		g.setClip(0, 0, 352, 416);
		
		// 45-degree lines every 2 pixels. Starting at -416 lets the lines whose left end lies
		// above the screen still cross its lower-left part.
		for(int delta = -416; delta <= 416; delta += 2)
			g.drawLine(0, delta, 416, delta + 416);
		
		g.translate(30 + 1, 10);
		g.setClip(0, 0, 56, 72);
		g.drawImage(a_9[6], 0, 0, 0x14);
		g.translate(-(30 + 1), -10);
		g.setClip(0, 0, 352, 416);
		
		a(g, Font.getDefaultFont(), a_4(81), 90, 14, 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
		
		g.translate(90, 14 + Font.getDefaultFont().getHeight());
		g.setClip(0, 0, 20, 32);
		g.drawImage(a_9[3], 0, -((c_5 + 1) / 10 * 32), 0x14);
		g.translate(-90, -(14 + Font.getDefaultFont().getHeight()));
		g.setClip(0, 0, 352, 416);
		
		g.translate(110, 14 + Font.getDefaultFont().getHeight());
		g.setClip(0, 0, 20, 32);
		g.drawImage(a_9[3], 0, -((c_5 + 1) % 10 * 32), 0x14);
		g.translate(-110, -(14 + Font.getDefaultFont().getHeight()));
		g.setClip(0, 0, 352, 416);
		
		a(g, Font.getDefaultFont(), a_4(94), 90, 14 + Font.getDefaultFont().getHeight() + 32 + 4, 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
		
		/* score is 9 digits long, so we need 9 cells. */
		int divider = 0;
		int temporaryScore = SALight.d;
		// Absolute value, capped at 999999999 so nine cells always hold it.
		if(temporaryScore < 0) temporaryScore *= -1;
		if(temporaryScore > 999999999) 
			temporaryScore = 999999999;
		
		// Draws the least significant digit at x = 250 and moves 20 pixels left per cell, with
		// leading zeros. For 1234 the cells read 4, 3, 2, 1 from x = 250 to 190, then zeros down
		// to x = 90.
		while(divider < 9) {
			g.translate(250 - divider * 20, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight());
			g.setClip(0, 0, 20, 32);
			g.drawImage(a_9[3], 0, -((temporaryScore % 10) * 32), 0x14);
			g.translate(-(250 - divider * 20), -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight()));
			g.setClip(0, 0, 352, 416);
			divider++;
			temporaryScore /= 10;
		}
		
		// The loop leaves divider at 9, so the minus glyph (frame 11, y = -352) lands at x = 250 -
		// 180 = 70.
		if(SALight.d < 0) {
			// still have the divider stored here...
			g.translate(250 - divider * 20, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight());
			g.setClip(0, 0, 20, 32);
			g.drawImage(a_9[3], 0, -(11 * 32), 0x14);
			g.translate(-(250 - divider * 20), -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight()));
			g.setClip(0, 0, 352, 416);
		}
		
		a(g, Font.getDefaultFont(), a_4(49), 90, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2, 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
		
		// When e_2 is 0 the row follows the label. Otherwise it is centred on x = 176, half the
		// screen width; for 5 items x = 176 - (146 >> 1) = 103.
		if(e_2 == 0) 
			a(90 + 68 /* text start */, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight() - 3, g, a_24.length);
		else 
			a(176 - ((a_24.length * 22 + 36) >> 1), 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight() + 36, g, a_24.length);
		
		// helper/title text...
		String temp = a_4(95) + " '" + a_4(66) + "'";
		// Half the text width, so the string is centred on x = 176.
		int middle = Font.getDefaultFont().stringWidth(temp) / 2;
		a(g, Font.getDefaultFont(), temp, 176 - middle, 378 - Font.getDefaultFont().getHeight(), 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
		
		if(o_3) {
			a(g, Font.getDefaultFont(), a_4(84), 15 /* text start */, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2, 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
			if(o != 0) {
				g.translate(15, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight());
				g.setClip(0, 0, 36, 36);
				// The low byte of o, minus 1, is the 36-pixel frame number in a_9[1].
				g.drawImage(a_9[1], 0, -((((o & 0xff) - 1) * 36)), 0x14);
				g.translate(-15, -(14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight()));
				g.setClip(0, 0, 352, 416);
			}
			
			a(g, Font.getDefaultFont(), " " + a_4(22 + (o & 0x7f) - 1), 51 /* text start */, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight(), 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
			// Shows q_2 against u, such as "7 / 20".
			a(g, Font.getDefaultFont(), q_2 + " / " + u, 15 /* text start */, 14 + Font.getDefaultFont().getHeight() + 32 + 4 + Font.getDefaultFont().getHeight() + 32 + 2 + Font.getDefaultFont().getHeight() + 36 + 5, 0xfffd5b, 0xff9600, 0xfe0d00, 0x000000);
		}
		
	}
	
	/**
	 * Paints the frame: a top area (an image, or black when k is -1), a lower panel, corner and
	 * edge tiles, a vertical gauge sized by u, and an icon chosen by n.
	 */
	public static final void d(Graphics g) {
		g.translate(0, 0);
		if(k == -1) {
			if(k_2) g.setClip(0, 0, 352, 416);
			else g.setClip(10, 0, 296, 112);
			g.setColor(0x000000);
			g.fillRect(10, 0, 296, 130);
		}
			else {
				if(!k_2) g.setClip(10, 0, 296, 112);
				g.drawImage(a_9[32], 10, 0, 0x14);
			} 	// end if
		
		if(!k_2) g.setClip(0, 0, 352, 416);
		if(a_9[34] != null) {
			if(!k_2) g.setClip(14, 0, 292, 416);
			g.drawImage(a_9[34], 10, 130, 0x14);
			if(!k_2) g.setClip(0, 0, 352, 416);
		} // end if
		
		if(a_9[24] != null) g.drawImage(a_9[24], 0, 0, 0x14);
		if(a_9[26] != null) g.drawImage(a_9[26], 280, 0, 0x14);
		
		// The side and bottom edge tiles are drawn only on a full redraw.
		if(k_2) {
			if(a_9[25] != null) {
				for(int delta = 156; delta < 378; delta += 72)
					g.drawImage(a_9[25], 0, delta, 0x14);
			} // end if
			if(a_9[27] != null) {
				for(int delta = 156; delta < 378; delta += 72)
					g.drawImage(a_9[27], 302, delta, 0x14);
			} // end if
			if(a_9[23] != null) {
				for(int delta = 0; delta < 352; delta += 84)
					g.drawImage(a_9[23], delta, 378, 0x14);
			} // end if
		} // end if
		
		if(a_9[29] != null) {
			for(int delta = 36; delta < 280; delta += 64)
				g.drawImage(a_9[29], delta, 54, 0x14);
		} // end if
		
		if(a_9[30] != null) {
			g.translate(307, 106);
			g.setClip(0, 0, 24, 72);
			g.drawImage(a_9[30], 0, 0, 0x14);
			g.translate(-307, -106);
			g.setClip(0, 0, 352, 416);
		} // end if
		
		if(u != 0) {
			g.setColor(v);
			
			// we'll cap the total at 20...
			int t = u;
			if(t < 0) t *= -1;
			if(t > 20) t = 20;
			
			// you get as much bar as you have total
			// 20 total = full bar
			// 0 total = no bar...
			int a = ((t << 16) / 20 * 64) >> 16;
			// The bar grows upward: its bottom edge stays at y = 186 and its top is at 186 - a.
			g.translate(310 + 4, 186 - a);
			g.setClip(0, 0, 24, 64);
			g.fillRect(0, 0, 24, a);
			
			g.translate(-(310 + 4), a - 186);
			g.setClip(0, 0, 352, 416);
		} // end if
		
		if(a_9[28] != null) {
			g.translate(292 + 8, 196);
			
			g.setClip(0, 0, 52, 52);
			g.drawImage(a_9[28], 0, 0, 0x14);
			g.translate(-(292 + 8), -196);
			g.setClip(0, 0, 352, 416);
		} // end if
		
		if(a_9[1] != null) {
			if(n != 0) {
				// With bit 20 set and a middle byte of 0 or 1, the icon shows only on some g_4
				// steps (only step 2 for value 1, steps 0 and 2 for value 0). In every other case
				// it is always drawn.
				if((n >> 20 & 0x1) == 1 && (n >> 8 & 0xff) < 0x2) {
					if((n >> 8 & 0xff) == 1) {
						if(g_4 == 2) {
							g.translate(308, 204);
							g.setClip(0, 0, 36, 36);
							g.drawImage(a_9[1], 0, -((((n & 0x7f) - 1) * 36)), 0x14);
							g.translate(-308, -204);
							g.setClip(0, 0, 352, 416);
						} // end if
					} else {
						if(g_4 == 0 || g_4 == 2) {
							g.translate(308, 204);
							g.setClip(0, 0, 36, 36);
							
							g.drawImage(a_9[1], 0, -((((n & 0x7f) - 1) * 36)), 0x14);
							g.translate(-308, -204);
							g.setClip(0, 0, 352, 416);
						} // end if
					} // end if
				} else {
					g.translate(308, 204);
					g.setClip(0, 0, 36, 36);
					g.drawImage(a_9[1], 0, -((((n & 0x7f) - 1) * 36)), 20);
					g.translate(-308, -204);
					g.setClip(0, 0, 352, 416);
				} // end if
			} // end if
		} // end if
		
		if(a_9[31] != null) {
			g.translate(292 + 8, 90);
			g.setClip(0, 0, 52, 158);
			g.drawImage(a_9[31], 0, 0, 0x14);
			g.translate(-(292 + 8), -90);
			g.setClip(0, 0, 352, 416);
		} // end if
	}
	
	/**
	 * Draws the board a_25 at (14, 90). When the condition below holds it first draws a preview in
	 * the lowest free cell of the target column.
	 */
	public static final void e(Graphics g) {
		int r = 0;
		g.translate(14, 90);
		g.setClip(0, 0, 288, 288);
		
		// h_3 2 has no piece and so no target. The two last tests block a left target from column
		// 0 and a right target from column 7.
		if(b_3 == 208 && !f_2 && h_3 != 2 && (i_3 > 0 || h_3 != -1) && (i_3 < 7 || h_3 != 1)) {
			int tempCol = i_3 + h_3;
			
			// find the lowest free row in the target column...
			int t;
			// Scans upward from row 7 to the first empty cell. Row 0 is never tested, so t = 0
			// means no free cell was found and nothing is drawn.
			for(t = 7; t > 0; t--) {
				if(a_25[t][tempCol] == 0) break;
			} // end for
			
			if(t > 0) {
				// draw the slide...
				g.translate(tempCol * 36 + 0, t * 36 + 0);
				g.setClip(0, 0, 36, 36);
				// The preview strip a_9[22] is laid out horizontally, so f_3 % 6 selects the frame
				// on the x axis.
				g.drawImage(a_9[22], -((f_3 % 6) * 36), 0, 0x14);
				g.translate(-(tempCol * 36 + 0), -(t * 36 + 0));
				g.setClip(0, 0, 352, 416);
			} // end if
			r = 0;
		} // end if
		
		for(; r < 8; r++) {
			int[] row = a_25[r];
			for(int c = 0; c < 8; c++) {
				if(row[c] != 0) {
					if((row[c] & 0x1000000) == 0x1000000) {
						/* we pick the image out of the 'trumps' image strip! */
						int t2 = (row[c] & 0xff) - 1;
						if(t2 < 0) continue;
						g.translate(c * 36, r * 36 - 12 * ((row[c] >> 16 & 0xf)));
						g.setClip(0, 0, 36, 36);
						g.drawImage(a_9[1], 0, -(t2 * 36), 0x14);
						g.translate(-(c * 36), -(r * 36 - 12 * ((row[c] >> 16 & 0xf))));
						g.setClip(0, 0, 352, 416);
					} else {
						// Three sub-frames per kind. For kind 2 and sub-index 3: (2 - 1) * 3 + 3 -
						// 1 = 5, so y = -180; bits 16-19 raise the tile 12 pixels per step.
						int t2 = ((row[c] & 0xff) - 1) * 3 + (row[c] >> 8 & 0xff) - 1;
						g.translate(c * 36, r * 36 - 12 * ((row[c] >> 16 & 0xf)));
						g.setClip(0, 0, 36, 36);
						g.drawImage(a_9[0], 0, -(t2 * 36), 0x14);
						g.translate(-(c * 36), -(r * 36 - 12 * ((row[c] >> 16 & 0xf))));
						g.setClip(0, 0, 352, 416);
						
						// overlay from image strip 4 when bit 22 is set...
						if(((row[c] >> 21 & 0x1) != 1 || (row[c] >> 16 & 0xf) == 0) && (row[c] >> 22 & 0x1) == 1) {
							
							int f = (row[c] >> 8 & 0xff) - 1;
							g.translate(c * 36, r * 36);
							g.setClip(0, 0, 36, 36);
							g.drawImage(a_9[4], 0, -((f % 3) * 36), 0x14);
							g.translate(-(c * 36), -(r * 36));
							g.setClip(0, 0, 352, 416);
						} // end if
					} // end if
				} // end if
			} // end for
		} // end for
	}
	
	/**
	 * Draws the strip b_8, then the held tile p_2 over the target column, then the player sprite,
	 * each with its own clip region.
	 */
	public static final void f(Graphics g) {
		int r = 0;
		if(!k_2) r = 1;
		
		// Row 0 lands at y = -18 and row 1 at y = 18, so row 0 is mostly above the screen.
		g.translate(14, -18);
		for(; r < 2; r++) {
			int[] row = b_8[r];
			for(int c = 0; c < 8; c++) {
				if((row[c] & 0x1000000) == 0x1000000) {
					/* we pick the image out of the 'trumps' image strip! */
					int t2 = (row[c] & 0xff) - 1;
					if(t2 < 0) continue;
					
					g.translate(c * 36, r * 36 - 12 * ((row[c] >> 16 & 0xf)));
					g.setClip(0, 0, 36, 36);
					g.drawImage(a_9[1], 0, -(t2 * 36), 0x14);
					g.translate(-(c * 36), -(r * 36 - 12 * ((row[c] >> 16 & 0xf))));
					g.setClip(0, 0, 352, 416);
				} else {
					int t2 = ((row[c] & 0xff) - 1) * 3 + (row[c] >> 8 & 0xff) - 1;
					if(t2 < 0) continue;
					
					g.translate(c * 36, r * 36 - 12 * ((row[c] >> 16 & 0xf)));
					g.setClip(0, 0, 36, 36);
					g.drawImage(a_9[0], 0, -(t2 * 36), 0x14);
					g.translate(-(c * 36), -(r * 36 - 12 * ((row[c] >> 16 & 0xf))));
					g.setClip(0, 0, 352, 416);
				} // end if
			} // end for
		} // end for
		
		g.translate(-14, 18);
		// The two moves net to an origin of (14, 54), where the held tile is drawn.
		g.translate(14, 54);
		g.setClip(-14, -36, 322, 72);
		if(h_3 != 2) {
			// then draw this guy on top of the player's hand...
			int t = (i_3 + h_3) * 36;
			int y = 0;
			if(h_3 == 0) y = 0 - 12 * (p_2 >> 16 & 0xf);
			else {
				// While moving, the tile trails back by h_3 * (3 - f_3) * 6 pixels: 18 at step 0,
				// 0 at step 3 or later.
				if(f_3 == 0) t -= h_3 * (3 * 6);
				else if(f_3 == 1) t -= h_3 * (2 * 6);
				else if(f_3 == 2) t -= h_3 * (1 * 6);
			}
			
			if((p_2 & 0x1000000) == 0x1000000) {
				g.translate(t, y);
				g.clipRect(0, 0, 36, 36);
				
				g.drawImage(a_9[1], 0, -(((p_2 & 0xff) - 1) * 36), 0x14);
				g.translate(-(t), -(y));
				g.setClip(0, 0, 352, 416);
			} else {
				g.translate(t, y);
				g.clipRect(0, 0, 36, 36);
				g.drawImage(a_9[0], 0, -((((p_2 & 0xff) - 1) * 3 + (p_2 >> 8 & 0xff) - 1) * 36), 0x14);
				g.translate(-(t), -(y));
				g.setClip(0, 0, 352, 416);
			} // end if
		} // end if
		g.translate(-14, -54);
		g.setClip(0, 0, 352, 416);
		
		int t = i_3 * 36;
		// The sprite moves forward 6 pixels per animation step in the direction of h_3.
		if(f_3 > 0 && h_3 != 2 && h_3 != 0) t += (h_3 * f_3 * 6);
		
		// clip the sprite to the play area...
		g.translate(-28, 18);
		g.setClip(28, 0, 322, 72);
		
		int s = 0;
		if(h_3 == -1) s = 2;
		else if((h_3 == 0 || h_3 == 2) && j_3 == -1) s = 2;
		
		// facing left shifts the sprite one frame width...
		if(s == 2) t += 60;
		
		g.translate(t, 0);
		g.clipRect(0, 0, 60, 72);
		
		// The sprite sheet has four 60x72 frames per row. Frame 13 is column 1, row 3, drawn at
		// (-60, -216).
		g.drawImage(a_9[2], -((b_9[h_3 + 1][g_4] % 4) * 60), -((b_9[h_3 + 1][g_4] / 4) * 72), 0x14);
		g.translate(-(t), -(0));
		g.translate(28, -18);
		g.setClip(0, 0, 352, 416);
	}
	
	/**
	 * Draws both strip rows of b_8 at the given vertical offset, with no lift and no k_2 check.
	 */
	public static final void a(Graphics g, int offset) {
		int r = 0;
		g.translate(14, offset);
		
		for(; r < 2; r++) {
			int[] row = b_8[r];
			for(int c = 0; c < 8; c++) {
				if((row[c] & 0x1000000) == 0x1000000) {
					/* we pick the image out of the 'trumps' image strip! */
					int t2 = (row[c] & 0xff) - 1;
					if(t2 < 0) continue;
					
					g.translate(c * 36, r * 36);
					g.setClip(0, 0, 36, 36);
					g.drawImage(a_9[1], 0, -(t2 * 36), 0x14);
					g.translate(-(c * 36), -(r * 36));
					g.setClip(0, 0, 352, 416);
				} else {
					int t2 = ((row[c] & 0xff) - 1) * 3 + (row[c] >> 8 & 0xff) - 1;
					if(t2 < 0) continue;
					
					g.translate(c * 36, r * 36);
					g.setClip(0, 0, 36, 36);
					g.drawImage(a_9[0], 0, -(t2 * 36), 0x14);
					g.translate(-(c * 36), -(r * 36));
					g.setClip(0, 0, 352, 416);
				} // end if
			} // end for
		} // end for
		
		g.translate(-14, -offset);
		g.setClip(0, 0, 352, 416);
	}
	
	/**
	 * Draw text at a (x, y) location in three colour bands, with an optional outline.
	 */
	public static final void a(Graphics g, Font font, String text, int x, int y, int colorA, int colorB, int colorC, int shadow) {
		g.setFont(font);
		int height = font.getHeight();
		// Band edges at a quarter and at the rounded-up half of the font height; for height 16
		// they fall at 4 and 8.
		int a = height >> 2;
		int b = height - (height >> 1);
		
		// A value of -1 turns off the outline; otherwise the text is stamped at four diagonal
		// offsets in that colour.
		if(shadow != -1) {
			g.setColor(shadow);
			g.setClip(0, 0, 352, 416);
			g.drawString(text, x + 1, y + 1, 0x14);
			g.drawString(text, x + 1, y - 1, 0x14);
			g.drawString(text, x - 1, y + 1, 0x14);
			g.drawString(text, x - 1, y - 1, 0x14);
		} // end if
		
		// light color...
		g.setClip(0, y, 352, y + a);
		g.setColor(colorA);
		// Each pass draws the whole string, and the clip set just before it limits which band
		// takes this colour.
		g.drawString(text, x, y, 0x14);
		
		// middle color...
		g.setClip(0, y + a, 352, y + b);
		g.setColor(colorB);
		g.drawString(text, x, y, 0x14);
		
		// dark color...
		g.setClip(0, y + b, 352, y + height);
		g.setColor(colorC);
		g.drawString(text, x, y, 0x14);
		
		// Resets the clip to the full screen so later drawing is not cut to the last band.
		g.setClip(0, 0, 352, 416);
	}
	
}
