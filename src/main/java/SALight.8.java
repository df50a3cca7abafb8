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
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All game and display state is held in static fields, which drawScreen2 reads directly, so
 * painting needs no instance.
 */
public class SALight extends MIDlet implements CommandListener {
	/**
	 * drawScreen2 paints only when this is 11; any other value leaves the frame untouched.
	 */
	protected static int 	screenId; // current screen id
	public static Image[]  images;
	public static boolean[] flagArray;
	private static boolean stateFlag;
	/**
	 * Sub-state within screen 11; only 200–204, 206–208 and 212–214 have a layout, and any other
	 * value draws nothing.
	 */
	public static int      stage;

	/**
	 * level starts at -1 and is shown in stage 213 as level+1 in two digits, so level 0 reads 01
	 * and level 98 reads 99; score, scoreBase and lines are drawn as digit sprites, lines with
	 * colCount digits.
	 */
	public static int   level = -1; public static int score = 0; public static int scoreBase = 0; public static int lines = 0; public static int colCount = 0;
	/**
	 * A value of -1 makes the rope of a hanging piece (effect type 11) white; any other value
	 * draws it black.
	 */
	public static int   extraTileId=0;
	public static String[] messages;
	/**
	 * Only its length is read here: it sets the pile size and, in stage 207, how far the sparkles
	 * spread.
	 */
	public static int[] cards;
	/**
	 * 0 places the pile at (176,123) with sparkles spread vertically; any other value centres it
	 * horizontally at y 190.
	 */
	public static byte  orientation = 0;
	public static int   originX=0; public static int originY=0;
	/**
	 * In stage 212 without flashing, enables drawing of type 3 effects.
	 */
	public static boolean classicMode = false;
	/**
	 * Together with a non-zero frame, adds string 59 below the score in stage 213.
	 */
	public static boolean gameOver2 = false;
	/**
	 * In stage 212, chooses between type 10 effects with the prompt (true) and the wait text
	 * (false).
	 */
	public static boolean flashing = false;
	/**
	 * In stage 207, hides the tray and adds six sparkles around the pile.
	 */
	public static boolean animating2 = false;
	/**
	 * Stage 208 paints the pile only while this is true; most stages set it true on every paint.
	 */
	public static boolean firstRun = true;
	/**
	 * Cycles through 0..3, advancing once per stage 212 paint when not flashing.
	 */
	public static int boardOffset=0;

	//Tabelle
		public static final byte[][] frameTable = new byte[][]{{0,1,2,3},{4,5,6,7},{8,9,10,11},{12,12,12,12,12,13,13,13,13},{15,15,15,15,15,15,15,15,14,14,14,14}};
		/**
		 * Stage 213 indexes frameTable[4], which has 12 entries, so frame must stay within 0..11
		 * there; whenever frame is 0, the prompts in stages 207, 212 and 213 and the notice in 213
		 * are hidden.
		 */
		public static byte  frame = 0;
		/**
		 * Indexes animFrames, so it must stay within 0..8; values of 6 and above also add sparkles
		 * in stage 206.
		 */
		public static byte difficulty = 0;
		/**
		 * Maps difficulty to a strip column: 0–2 give column 0, 3–5 column 1, 6–8 column 2;
		 * difficulty 4 therefore shifts a 44-wide strip by -44.
		 */
		public static final byte[]  animFrames = new byte[]{0,0,0,1,1,1,2,2,2};
		/**
		 * Stage 208 draws the animTimers effects only while this is true.
		 */
		public static boolean boardChanged = false;
		/**
		 * 64 effect records: slot 0 selects the kind, 1 a cell or value, 3 an extra flag, 4 and 5
		 * the position, 6 a digit count, and 7 a sign; a record is drawn only while slot 9 lies
		 * between 1 and 19.
		 */
		private static int[][] animTimers;
		/**
		 * The first 15 rows are drawn in stage 208 as 5×5 sparkles: slot 1 is the cell, 2 and 3
		 * the position, and slot 4 must be 0..3.
		 */
		private static int[][] collisionMap;
		/**
		 * Anchor for the stage 212 counters: score digits go 16 px above baseY, and line digits 16
		 * px below it starting at baseX.
		 */
		public static int baseX=0;public static int baseY=0;
		/**
		 * Stage 206 shows five consecutive entries ending at scrollPos; an empty entry draws a
		 * single space instead of the shadowed text.
		 */
		public static String helpLines[];
		/**
		 * Index of the last visible help line, clamped on each paint to 4..helpLines.length-1.
		 */
		public static int scrollPos=0;
		public static int helpTopLine=0;
		/**
		 * Row of spriteTable whose column 1 picks the preview sprite in stage 206.
		 */
		private static int cursor=0;

		/**
		 * Random sparkle offsets are drawn again on every call, so repeated repaints make the
		 * sparkles move.
		 */
		public final static void drawScreen2(Graphics g)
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
							// A spriteTable value of 1 gives image 6; the image number decides the
							// cell size and position of the preview below.
							int spriteId = 5 + spriteTable[cursor][1];
							if (images[spriteId] != null) {
								if (spriteId == 6) {
									// Image 6 has 28×36 cells at (40,40), image 7 has 44×46 cells
									// at (40,30), and the others 44×52 cells at (40,24);
									// animFrames[difficulty] picks the column, e.g. difficulty 7
									// offsets image 7 by -88.
									g.translate(40,40); g.setClip(0, 0, 28,36); g.drawImage(images[spriteId], -(animFrames[difficulty]*28), 0, 20);
									g.translate(-40,-40); g.setClip(0, 0, 208,208);
								} else if (spriteId == 7) {
									g.translate(40,30); g.setClip(0, 0, 44,46); g.drawImage(images[spriteId], -(animFrames[difficulty]*44), 0, 20);
									g.translate(-40,-30); g.setClip(0, 0, 208,208);
								} else {
									g.translate(40,24); g.setClip(0, 0, 44,52); g.drawImage(images[spriteId], -(animFrames[difficulty]*44), 0, 20);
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
									g.drawImage(images[1], 0, -(tile*18), 20);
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
										g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), 20);
										g.translate(-sx,-sy); g.setClip(0, 0, 208, 208);
									}
								}
							}
							// Difficulty 6 and above is the last animFrames column; it adds six
							// sparkles over the preview sprite area.
							if (difficulty >= 6) {
								if (spriteId == 5) {
									for (int k=0;k<6;k++) {
										int sx = 40 + randomRange(0, 44);
										int sy = 24 - randomRange(-26, 26);
										int spark = randomRange(0, 3);
										g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), 20);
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
										g.translate(sx, sy); g.setClip(0, 0, 10,10); g.drawImage(images[22], -(cell%4*10), -(cell/4*10), 20);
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
									g.drawString(" ", 44, 81 + lineRow*18, 20);
								else {
									String text = "";
									if (line >= 0 && line < helpLines.length) text = helpLines[line];
									g.setFont(Font.getDefaultFont());
									// A tan copy offset by one pixel to the right and down is
									// drawn first, so the black text on top appears shadowed.
									g.setColor(0xc0a773);
									g.drawString(text, 45, 82 + lineRow*18, 20);
									g.setColor(0x000000);
									g.drawString(text, 44, 81 + lineRow*18, 20);
								}
								lineRow++;
							}
							break;
						}
						case 207:
							firstRun = true;

							paintBackground(g);
							if (!animating2) paintTray(g, difficulty);

							// paint the deck
							paintPile(originX, originY, g, cards.length);

							// paint shimmer
							if (animating2) {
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
									g.translate(sx, sy); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(spark%4*5), -(spark/4*5), 20);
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
								int[] piece = collisionMap[k];
								// Only particles whose slot 4 lies in 0..3 are drawn; any other
								// value hides that row.
								if (piece[4] >= 0 && piece[4] < 4) {
									g.translate(piece[2],piece[3]); g.setClip(0, 0, 5,5); g.drawImage(images[23], -(piece[1]%4*5), -(piece[1]/4*5), 20); g.translate(-piece[2],-piece[3]); g.setClip(0, 0, 208,208);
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
											case  0 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[18], -(fx[1]%4*18), -(fx[1]/4*18), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  1 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[19], -(fx[1]%4*18), -(fx[1]/4*18), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  2 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[19], -((fx[1]+4)%4*18), -((fx[1]+4)/4*18), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  3 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  4 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 18,18); g.drawImage(images[18], -(fx[1]%4*18), -(fx[1]/4*18), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  6 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  8 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[20], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
											case  9 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[22], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;

											case 11 :
												if (extraTileId == -1) g.setColor(0xffffff);
												else g.setColor(0x000000);
												// hanging piece: a line from the top down to the piece
												g.clipRect(0, 4, 208, 208);
												// The rope hangs from the piece's centre (x+9) down
												// to its top; the clipRect above intersects the full
												// clip, so the rope is visible only from y 4.
												g.drawLine(fx[4]+9, 0, fx[4]+9, fx[5]);
												// Adding 8 selects cells two rows down in image 19.
												g.translate(fx[4], fx[5]); g.clipRect(0, 0, 18,18); g.drawImage(images[19], -((fx[1]+8)%4*18), -((fx[1]+8)/4*18), 20); g.translate(-fx[4], -fx[5]); g.setClip(0, 0, 208,208);
												break;

											case 12 :
											{
												// number of fx[6] digits, lowest digit rightmost
												int value = fx[1];
												// Digits are 10×16 rows of image 3, drawn lowest
												// first from right to left: value 305 with 3 digits
												// at x 100 puts 5 at 120, 0 at 110 and 3 at 100.
												for (int j=0;j<fx[6];j++) {
													g.translate(fx[4] + (fx[6]-1-j)*10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(value%10*16), 20); g.translate(-(fx[4] + (fx[6]-1-j)*10), -fx[5]); g.setClip(0, 0, 208,208);
													value /= 10;
												}
												// Offsets -176 and -160 are rows 11 and 10 of image
												// 3, placed one cell left of the number; the
												// counters below use the same rows for negative and
												// positive values.
												if (fx[7] == -1) {
													g.translate(fx[4]-10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, 20); g.translate(-(fx[4]-10), -fx[5]); g.setClip(0, 0, 208,208);
												}
												else if (fx[7] == 1) {
													g.translate(fx[4]-10, fx[5]); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -160, 20); g.translate(-(fx[4]-10), -fx[5]); g.setClip(0, 0, 208,208);
												}
												// Flag 1 adds the cells at offsets -32 and -192 in
												// the row 16 px above, left of and at the number's
												// start.
												if (fx[3] == 1) {
													g.translate(fx[4]-10, fx[5]-16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -32, 20); g.translate(-(fx[4]-10), -(fx[5]-16)); g.setClip(0, 0, 208,208);
													g.translate(fx[4], fx[5]-16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -192, 20); g.translate(-fx[4], -(fx[5]-16)); g.setClip(0, 0, 208,208);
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
											case 10 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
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
												case 3 : g.translate(fx[4],fx[5]); g.setClip(0, 0, 10,10); g.drawImage(images[21], -(fx[1]%4*10), -(fx[1]/4*10), 20); g.translate(-fx[4],-fx[5]); g.setClip(0, 0, 208,208); break;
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
								g.translate(137 - digit*10, baseY - 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(value%10*16), 20);
								g.translate(-(137 - digit*10), -(baseY - 16)); g.setClip(0, 0, 208,208);
								value /= 10;
							}
							if (scoreBase < 0) {
								g.translate(137 - digit*10, baseY - 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, 20);
								g.translate(-(137 - digit*10), -(baseY - 16)); g.setClip(0, 0, 208,208);
							}

							// colCount digits of lines with its sign
							int lineValue = lines;
							if (lineValue < 0) {
								lineValue *= -1;
							}
							for (int j = 0; j < colCount; j++) {
								g.translate(baseX + (colCount-1-j)*10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -(lineValue%10*16), 20);
								g.translate(-(baseX + (colCount-1-j)*10), -(baseY + 16)); g.setClip(0, 0, 208,208);
								lineValue /= 10;
							}
							if (lines < 0) {
								g.translate(baseX - 10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -176, 20);
								g.translate(-(baseX - 10), -(baseY + 16)); g.setClip(0, 0, 208,208);
								// Leaving here skips the positive marker below.
								break;
							}
							if (lines > 0) {
								g.translate(baseX - 10, baseY + 16); g.setClip(0, 0, 10,16); g.drawImage(images[3], 0, -160, 20);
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
							g.drawImage(images[2], -(frameTable[4][frame]%4*30), -(frameTable[4][frame]/4*36), 20);
							g.translate(-26, -10);
							g.setClip(0, 0, 208, 208);
							String title = getString(48);
							int titleWidth = Font.getDefaultFont().stringWidth(title);
							// Shift binds looser than addition, so this is (208 - titleWidth) >>
							// 1, which centres the title.
							drawOutlinedText(g, Font.getDefaultFont(), title, 0 + (208 - titleWidth) >> 1, 10, 0xfffd5b, 0xff9600, 0xfe0d00, 0);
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
							g.drawImage(images[3], 0, -((level + 1) / 10 * 16), 20);
							g.translate(-57,
								-(4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight()));
							g.setClip(0, 0, 208, 208);
							g.translate(67,
								4 + Font.getDefaultFont().getHeight() + 16 - 2 + Font.getDefaultFont().getHeight());
							g.setClip(0, 0, 10, 16);
							g.drawImage(images[3], 0, -((level + 1) % 10 * 16), 20);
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
								g.drawImage(images[3], 0, -(value % 10 * 16), 20);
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
								g.drawImage(images[3], 0, -176, 20);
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
							g.drawImage(images[17], 0, 0, 20);
							g.translate(0, 0);
							g.setClip(0, 0, 208, 208);
							g.translate(164, 0);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -44, 20);
							g.translate(-164, 0);
							g.setClip(0, 0, 208, 208);
							g.translate(164, 164);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -88, 20);
							g.translate(-164, -164);
							g.setClip(0, 0, 208, 208);
							g.translate(0, 164);
							g.setClip(0, 0, 44, 44);
							g.drawImage(images[17], 0, -132, 20);
							g.translate(0, -164);
							g.setClip(0, 0, 208, 208);
							if (gameOver2 && frame != 0) {
								String notice = getString(59);
								int noticeWidth = Font.getDefaultFont().stringWidth(notice);
								drawOutlinedText(g, Font.getDefaultFont(), notice, 0 + (208 - noticeWidth) >> 1,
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
}
