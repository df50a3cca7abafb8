/*
 * Static painting routines for a 208x208 screen, all driven by the public static fields of the
 * MIDlet. They draw the framed background with its timer bar, an 8x8 board of 18-pixel tiles, the
 * two rows above the board with the moving piece and its animated sprite, and a HUD showing level,
 * score and cards, all with outlined gradient text. Sprite sheets are cut by clipping to one cell
 * and drawing the sheet at a negative offset. Every step undoes its translate and resets the clip
 * to the full screen, so the next step starts from the origin. paintHud sets firstRun and then
 * calls paintBackground, which makes the background draw everything.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The class <code>SALight</code> is the main MIDlet class of the game.
 */
public class SALight extends MIDlet implements CommandListener {
	/**
	 * Array of images used in the game.
	 */
	public static Image[] images;
	/**
	 * Array of flags used in the game.
	 */
	public static boolean[] flags;
	/**
	 * Current stage of the game.
	 */
	public static int stage;
	/**
	 * Current level of the game.
	 */
	public static int level = -1;
	/**
	 * Current total score.
	 */
	public static int score = 0;
	/**
	 * State of the top panel; -1 blanks it.
	 */
	public static int extraTileId = 0;
	/**
	 * Tile shown in the side panel; bit 20 and bits 8-15 make it blink.
	 */
	public static int gridHeight = 0;
	/**
	 * Current tile id of the held tile.
	 */
	public static int heldTile = 0;
	/**
	 * Current tile id of the current tile dropping down.
	 */
	public static int currentTile = 0;
	/**
	 * Current score of the level.
	 */
	public static int levelScore = 0;
	/**
	 * Cards shown in the pile on the HUD.
	 */
	public static int[] cards;
	/**
	 * Layout of the card pile on the HUD.
	 */
	public static byte orientation = 0;
	/**
	 * Timer value shown by the side bar (full at 20).
	 */
	public static int frameDelay = 20;
	/**
	 * RGB color of the timer bar.
	 */
	public static int backgroundColor = 0x5A57FF;
	/**
	 * Flag indicating if the board is animating or not.
	 */
	public static boolean animating = false;
	/**
	 * Flag requesting a full-screen repaint.
	 */
	public static boolean firstRun = true;
	/**
	 * Array containing various datas for every case of the board.
	 */
	public static int[][] board;
	/**
	 * The two rows of tiles above the board.
	 */
	public static int[][] boardFlags;
	/**
	 * Array containing the animation frame numbers of the sprite.
	 */
	public final static byte[][] frameTable = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 12, 12, 12, 12, 13, 13, 13, 13}, {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}};
	/**
	 * Step counter of the move animation.
	 */
	public static byte dropColumn = 0;
	/**
	 * Current frame number.
	 */
	public static byte frame = 0;
	/**
	 * Direction of the current move (-1, 0 or 1), or 2.
	 */
	public static byte currentPiece = 1;
	/**
	 * Current column number. It goes from '0 to 7'.
	 */
	public static byte cursorCol = 0;
	/**
	 * Number of successive combo.
	 */
	public static byte comboCount = 0;
	/**
	 * Flag showing the extra section of the HUD.
	 */
	static boolean allAchieved;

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
		if (allAchieved == true) {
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
			// Shows levelScore against frameDelay one tile height plus 5 pixels below the icon
			// row.
			drawOutlinedText(g, Font.getDefaultFont(), levelScore + " / " + frameDelay, 15, 4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight() + 2 + 16 + 2 + Font.getDefaultFont().getHeight() + 18 + 5, ((255 << 16) | (255 << 8) | 91), (255 << 16) | (153 << 8), (254 << 16) | (13 << 8), 0x000000);
		}
	}

	/**
	 * Method that paints the static background on-screen.
	 */
	public final static void paintBackground(Graphics g) {
		int i;

		// Reset the top clip to 0.
		g.translate(0, 0);

		// Top panel: blanked in black when extraTileId is -1.
		if (extraTileId == -1) {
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
		if (frameDelay != 0) {
			g.setColor(backgroundColor);
			// The sign of frameDelay is dropped, and values above 20 draw a full bar.
			i = frameDelay;
			if (i < 0) {
				i *= -1;
			}
			if (i > 20) {
				i = 20;
			}
			// Bar height scaled to 32 pixels in 16.16 fixed point.
			i = (((i << 16) / (20)) * (32) >> 16);
			// The bar height is |frameDelay| * 32 / 20 in 16.16 fixed point, e.g. 10 gives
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
		if (images[1] != null && gridHeight != 0) {
			// With bit 20 set and bits 8-15 equal to 1, the tile only shows on frame 2; with them
			// equal to 0 it shows on frames 0 and 2; any other value draws it steadily.
			if (((gridHeight >> 20) & 1) == 1 && (((gridHeight >> 8) & 255) < 2)) {
				if (((gridHeight >> 8) & 255) == 1) {
					if (frame == 2) {
						g.translate(176, 102);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(((gridHeight & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-176, -102);
						g.setClip(0, 0, 208, 208);
					}
				} else {
					if (frame == 0 || frame == 2) {
						g.translate(176, 102);
						g.setClip(0, 0, 18, 18);
						g.drawImage(images[1], 0, -(((gridHeight & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
						g.translate(-176, -102);
						g.setClip(0, 0, 208, 208);
					}
				}
			} else {
				// Steady case; the cell index comes from the low seven bits, 1-based.
				g.translate(176, 102);
				g.setClip(0, 0, 18, 18);
				g.drawImage(images[1], 0, -(((gridHeight & 127) - 1) * 18), Graphics.TOP | Graphics.LEFT);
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
		if (stage == 208 && animating == false && ((cursorCol > 0 || currentPiece != -1) && (cursorCol < 7 || currentPiece != 1))) {
			// The marker only shows while stage is 208 and the board is still. The two cursor
			// tests keep the target column cursorCol+currentPiece from going below 0 or above 7
			// when moving left from column 0 or right from column 7.
			k = cursorCol + currentPiece;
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
				// images[24] has 18-pixel frames side by side, stepped by dropColumn modulo 6.
				g.drawImage(images[24], -(dropColumn % 6 * 18), 0, Graphics.TOP | Graphics.LEFT);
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
		if (currentPiece != 2) {
			// The piece is drawn in the target column cursorCol+currentPiece; currentPiece 2 draws
			// no piece.
			j = (cursorCol + currentPiece) * 18;
			k = 0;
			// With no sideways move, the piece is only raised by bits 16-19 of currentTile.
			if (currentPiece == 0) {
				k -= 6 * (((currentTile >> 16) & 15));
			} else if (dropColumn == 0) {
				// While moving, the piece lags back toward the cursor by 9, 6 and 3 pixels for
				// dropColumn 0, 1 and 2. Moving right from column 3 with dropColumn 1 puts it at
				// 4*18 - 6 = 66.
				j -= currentPiece * 3 * 3;
			} else if (dropColumn == 1) {
				j -= currentPiece * 2 * 3;
			} else if (dropColumn == 2) {
				j -= currentPiece * 1 * 3;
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
		// The sprite moves the other way, currentPiece*dropColumn*3 pixels from the cursor; in the
		// same case as above it sits at 54 + 3 = 57.
		if (dropColumn > 0) {
			if (currentPiece != 2) {
				if (currentPiece != 0) {
					j += currentPiece * dropColumn * 3;
				}
			}
		}
		g.translate(-3, 9);
		g.setClip(11, 0, 164, 36);
		// The sprite is offset a further 30 pixels when facing left, or when standing (0 or 2)
		// with comboCount -1.
		if (currentPiece == -1 || ((currentPiece == 0 || currentPiece == 2) && comboCount == -1)) {
			j += 30;
		}
		g.translate(j, 0);
		g.clipRect(0, 0, 30, 36);
		// frameTable row currentPiece+1 maps frame to a cell of images[2], four 30x36 cells per
		// row; value 13 gives (-30,-108). frame must be below that row's length, 4 for rows 0-2.
		g.drawImage(images[2], -(frameTable[currentPiece + 1][frame] % 4 * 30), -(frameTable[currentPiece + 1][frame] / 4 * 36), Graphics.TOP | Graphics.LEFT);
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
}
