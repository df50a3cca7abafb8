/*
 * Runs the stage flow of a MIDlet card-and-board game through static state. enterStage does the
 * setup for whatever stage number is current. leaveStage stores best scores or wipes the board on
 * exit. handleKey acts on the key code that keyPressed left in cursorRow. Stage 204 builds a
 * level: it advances level, deals cards whose face and suit come from levelTable or pieceTable,
 * ages the 8x8 board, saves state and rebuilds images, then moves on to 206 or 207. Stage 214 is
 * left through switchScreen(backScreen), and several setups are skipped when backScreen is 214, so
 * coming back from it does not redo them.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {

	static byte[] buffer;

	static String[][] textTable = (String[][]) null;

	protected static int screenId;

	public static Image[] images;

	public static boolean[] flags;

	private static GameLoopCanvas session;

	public static int stage;

	private static int backScreen;

	/**
	 * Index 0 gates sound effects and stopAll calls, index 1 gates the looping music tracks.
	 */
	public static boolean[] dirtyFlags;

	public static SoundPlayer engine;

	/**
	 * Starts at -1 so the first pass through stage 204 raises it to level 0.
	 */
	public static int level = -1;

	public static int score = 0;

	public static int bestScoreA = 0;

	public static int bestScore = 0;

	public static int levelBonus = 0;

	public static int scoreBase = 0;

	public static int lines = 0;

	public static int colCount = 0;

	public static int extraTileId = 0;

	public static int cellSize = 0;

	public static int bestMoves = 0;

	/**
	 * Packs an effect type in its low 7 bits and a remaining-turn count in bits 8..15, with bits
	 * 28 and up also tested for type 8.
	 */
	public static int gridHeight = 0;

	public static int heldTile = 0;

	public static String[] messages;

	public static byte direction = 0;

	public static int currentTile = 0;

	public static int levelScore = 0;

	public static int movesAtStart = 0;

	public static int[] cards;

	public static boolean[] done;

	public static byte orientation = 0;

	public static int originX = 0;

	public static int originY = 0;

	public static int frameDelay = 20;

	public static int backgroundColor = 0x5A57FF;

	public static boolean classicMode = false;

	public static boolean gameOver = false;

	public static boolean gameOver2 = false;

	public static boolean animating = false;

	public static boolean flashing = false;

	public static boolean boardFull = false;

	public static int animFrames2 = 0;

	public static boolean animating2 = false;

	public static boolean firstRun = true;

	/**
	 * An 8x8 grid of packed ints, where 0 is an empty cell. Bits 21, 22 and 23 are flags that the
	 * stage code sets, clears and tests.
	 */
	public static int[][] board;

	public static int[][] boardFlags;

	public static byte dropColumn = 0;

	public static byte frame = 0;

	public static byte currentPiece = 1;

	public static byte cursorCol = 0;

	public static byte comboCount = 0;

	public static byte combo = 0;

	public static boolean blinking = false;

	public static byte difficulty = 0;

	public static boolean boardChanged = false;

	private static int[][] animTimers;

	private static int[][] collisionMap;

	public static int baseX = 0;

	public static int baseY = 0;

	public static int bestScore2 = 0;

	public static boolean navigating = false;

	public static int cursorRow = 0;

	/**
	 * Rows are {score threshold, code} in ascending threshold order, so a linear scan finds a
	 * tier. code/3+1 gives a card face in 1..5 and code%3+1 a suit in 1..3; for example {50, 9}
	 * yields face 4 and suit 1.
	 */
	public static final short[][] levelTable = { { 0, 0 }, { 0, 3 },
			{ 50, 9 }, { 100, 6 }, { 150, 12 }, { 300, 1 }, { 500, 4 },
			{ 700, 10 }, { 900, 7 }, { 1100, 13 }, { 1300, 2 }, { 2000, 5 },
			{ 2500, 11 }, { 3000, 8 }, { 4000, 14 } };

	public static String[] helpLines;

	public static int scrollPos = 0;

	private static boolean helpFound = false;

	public static int helpTopLine = 0;

	private static int helpIndex = 0;

	/**
	 * Several stages chain on through switchScreen: 203 goes straight to 204, and 204 goes to 206
	 * or 207.
	 */
	private static void enterStage() {
		switch (stage) {
		case 201: {
			// restoreState reloads slot 1 here and slot 2 in stage 202, the same slots that stage
			// 204 passes to saveState for classic and other modes.
			if (gameOver) {
				restoreState(1);
			}
		}
			break;
		case 202: {
			if (gameOver) {
				restoreState(2);
			}
		}
			break;
		case 203: {
			switchScreen(204);
		}
			break;
		case 204: {
			if (dirtyFlags[0]) {
				engine.stopAll();
			}
			navigating = true;
			cursorRow = 0;
			levelBonus = 0;
			scoreBase = 0;
			lines = 0;
			colCount = 0;
			bestScore2 = 0;
			blinking = false;
			messages = null;
			direction = 0;
			// When gameOver is set, dealing is skipped so the restored level keeps its cards and
			// board; only the shared reset below runs.
			if (!gameOver) {
				level++;
				if (level >= 99) {
					level = 98;
				}
				// Classic mode, and level 0 in the other mode, reset speed, colour, effect and
				// tiles; later non-classic levels carry them over.
				if (classicMode || level == 0) {
					frameDelay = 20;
					backgroundColor = 0x5A57FF;
					gridHeight = 0;
					combo = 0;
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
				currentPiece = 1;
				frame = 0;
				comboCount = 1;
				dropColumn = 0;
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
					tier--;
					while (total > 0) {
						total--;
						cards[total] = 0;
						int face = randomRange(1, 5);
						cards[total] &= -256;
						cards[total] |= face;
						int slot;
						// Random rows up to tier are drawn until one's code yields this face, so
						// the suit is tied to a row of that face. The loop ends only once such a
						// row is drawn.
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
						while ((pieceTable[level][0 + cardCount] != 0)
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
									if ((pieceTable[level][0 + remaining]) == (levelTable[k][1] / 3) + 1) {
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
							if (pieceTable[level][0 + cardCount] != 0) {
								{
									cards[cardCount] = 0;
									cards[cardCount] &= -256;
									cards[cardCount] |= pieceTable[level][0
											+ cardCount];
									int slot;
									for (slot = randomRange(0, tier); (levelTable[slot][1] / 3)
											+ 1 != pieceTable[level][0
											+ cardCount]; 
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
				bestMoves = 0;
				// bestMoves becomes the index (face minus one) of the most frequent face, and
				// strict > keeps the lower index on ties. For example, faces 2, 4, 4 give
				// bestMoves 3.
				while (scan < 5) {
					if (counts[scan] > counts[bestMoves]) {
						bestMoves = scan;
					}
					scan++;
				}
				if (bestMoves > 5) {
					bestMoves = 5;
				}
				// Draws 0, 1 or 2 and maps them to image indexes 36, 37 and 38, with any other
				// value falling back to 36. The result is passed to patchImage below.
				cellSize = randomRange(0, 2);
				switch (cellSize) {
				case 0: {
					cellSize = 36;
				}
					break;
				case 1: {
					cellSize = 37;
				}
					break;
				case 2: {
					cellSize = 38;
				}
					break;
				case 3: {
					cellSize = 39;
				}
					break;
				case 4: {
					cellSize = 40;
				}
					break;
				default: {
					cellSize = 36;
				}
					break;
				}
				extraTileId = -1;
				// extraTileId stays -1 for 38 or 39, and is otherwise 34 or 35 at random.
				if (cellSize != 38 && cellSize != 39) {
					switch (randomRange(0, 1)) {
					case 0: {
						extraTileId = 34;
					}
						break;
					case 1: {
						extraTileId = 35;
					}
						break;
					default: {
						extraTileId = 34;
					}
						break;
					}
				}
				if (classicMode) {
					saveState(1);
				} else {
					saveState(2);
				}
			}
			// This reset runs for both new and restored levels.
			gameOver = false;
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
				collisionMap[index][4] = 4;
				index--;
			}
			// Images 34, 36 and 25..33 are rebuilt by patchImage keyed by bestMoves. Image 34 is
			// dropped when no extra tile was picked, and image 36 comes from cellSize.
			if (extraTileId == -1) {
				images[34] = null;
			} else {
				byte[] data = patchImage(bestMoves, extraTileId);
				images[34] = Image.createImage(data, 0, data.length);
			}
			byte[] data = patchImage(bestMoves, cellSize);
			images[36] = Image.createImage(data, 0, data.length);
			byte[] data1 = patchImage(bestMoves, 25);
			images[25] = Image.createImage(data1, 0, data1.length);
			byte[] data2 = patchImage(bestMoves, 26);
			images[26] = Image.createImage(data2, 0, data2.length);
			byte[] data3 = patchImage(bestMoves, 27);
			images[27] = Image.createImage(data3, 0, data3.length);
			byte[] data4 = patchImage(bestMoves, 28);
			images[28] = Image.createImage(data4, 0, data4.length);
			byte[] data5 = patchImage(bestMoves, 29);
			images[29] = Image.createImage(data5, 0, data5.length);
			byte[] data6 = patchImage(bestMoves, 30);
			images[30] = Image.createImage(data6, 0, data6.length);
			byte[] data7 = patchImage(bestMoves, 31);
			images[31] = Image.createImage(data7, 0, data7.length);
			byte[] data8 = patchImage(bestMoves, 32);
			images[32] = Image.createImage(data8, 0, data8.length);
			byte[] data9 = patchImage(bestMoves, 33);
			images[33] = Image.createImage(data9, 0, data9.length);
			// Only classic levels inside pieceTable show stage 206; every other level goes
			// straight to 207.
			if (classicMode && level < pieceTable.length) {
				cursorRow = 0;
				switchScreen(206);
			}
			else
				switchScreen(207);
		}
			break;
		case 206: {
			// backScreen 214 means returning, so music, help text and counters are left as they
			// were.
			if (backScreen != 214) {
				// Starts music track 1 or 2 when music is enabled and not already playing. The
				// same block repeats in 207, 208, 212 and 213.
				if (dirtyFlags[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				navigating = true;
				cursorRow = 0;
				helpTopLine = 0;
				scrollPos = 0;
				difficulty = 0;
				// Help rows are the enemyTable rows whose entry 0 equals helpId. The first row
				// found is wrapped to width 100 in the default font, and helpIndex keeps its
				// position so handleKey can page to the next row.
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
						if (dirtyFlags[0]) {
							engine.play(9);
						}
						break;
					}
				} else {
					switchScreen(207);
				}
				// Moves on to 207 when no row matches.
				if (!helpFound) {
					switchScreen(207);
				}
			}
		}
			break;
		case 207: {
			if (backScreen != 214) {
				if (dirtyFlags[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				navigating = true;
				animating2 = true;
				animating = false;
				frame = 0;
				difficulty = -45;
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
				if (dirtyFlags[0]) {
					engine.play(7);
				}
			}
		}
			break;
		case 208: {
			if (dirtyFlags[1] && !engine.playing) {
				engine.playing = true;
				engine.mediaTime = 0L;
				engine.nextSoundId = randomRange(1, 2);
				engine.play(engine.nextSoundId);
			}
			navigating = true;
			cursorRow = 0;
			firstRun = true;
		}
			break;
		case 212: {
			if (backScreen != 214) {
				if (dirtyFlags[1] && !engine.playing) {
					engine.playing = true;
					engine.mediaTime = 0L;
					engine.nextSoundId = randomRange(1, 2);
					engine.play(engine.nextSoundId);
				}
				int col = 0;
				bestScore2 = 0;
				// Each empty cell adds frameDelay, and the sum is halved: 10 empty cells at
				// frameDelay 20 give 200/2 = 100 added to score. flashing records whether any
				// empty cell exists, and boardFull is its opposite.
				for (flashing = false; col < 8; col++) {
					for (int row = 0; row < 8; row++) {
						if (board[row][col] != 0) {
							continue;
						}
						bestScore2 += frameDelay * 1;
						flashing = true;
					}
				}
				bestScore2 /= 2;
				score += bestScore2;
				boardFull = !flashing;
				animFrames2 = 0;
				// Effect types 1, 2 and 6 end with the level, while other types carry over.
				if ((gridHeight & 127) == 2 || (gridHeight & 127) == 1
						|| (gridHeight & 127) == 6) {
					gridHeight = 0;
				}
				backgroundColor = 0x5A57FF;
				int absScore = (lines + bestScore2);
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
			if (dirtyFlags[1] && !engine.playing) {
				engine.playing = true;
				engine.mediaTime = 0L;
				engine.nextSoundId = randomRange(1, 2);
				engine.play(engine.nextSoundId);
			}
			navigating = true;
			if (backScreen != 214) {
				if (dirtyFlags[0]) {
					engine.play(6);
				}
				cursorRow = 0;
				gameOver2 = false;
				if (classicMode) {
					// A new best sets gameOver2, and the value goes as 4 little-endian bytes to
					// decodeValue, using slot 3 in classic mode and 4 otherwise.
					if (score > bestScoreA) {
						gameOver2 = true;
						bestScoreA = score;
						// Little-endian bytes of the new best score.
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScoreA & 255);
						scoreBytes[1] = (byte) ((bestScoreA >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScoreA >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScoreA >>> 24) & 255);
						decodeValue(scoreBytes, 3);
					}
				} else {
					if (score > bestScore) {
						gameOver2 = true;
						bestScore = score;
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScore & 255);
						scoreBytes[1] = (byte) ((bestScore >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScore >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScore >>> 24) & 255);
						decodeValue(scoreBytes, 4);
					}
				}
			}
		}
			break;
		case 214: {
			// Entering 214 clears the debug menu state and stops music tracks 1 and 2.
			debugMenu = false;
			debugStateA = 0;
			debugStateB = 0;
			if (dirtyFlags[1]) {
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
		// Same best-score handling as stage 213, but without raising gameOver2.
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
						decodeValue(scoreBytes, 3);
					}
				} else {
					if (score > bestScore) {
						bestScore = score;
						byte[] scoreBytes = new byte[4];
						scoreBytes[0] = (byte) (bestScore & 255);
						scoreBytes[1] = (byte) ((bestScore >>> 8) & 255);
						scoreBytes[2] = (byte) ((bestScore >>> 16) & 255);
						scoreBytes[3] = (byte) ((bestScore >>> 24) & 255);
						decodeValue(scoreBytes, 4);
					}
				}
				frameDelay = 20;
			}
		}
			break;
		case 213: {
			if (backScreen != 214) {
				gameOver = false;
				// Leaving 213 wipes the effect and the board and deletes the saved slot, so later
				// entries to 201 or 202 find no game to restore.
				gridHeight = 0;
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
				cursorRow = 0;
				return;
			}
			if (key != -7) {
				// Keys other than -7 are kept for handleKey only while navigating is false, and
				// are otherwise discarded.
				if (!navigating) {
					cursorRow = key;
				} else {
					cursorRow = 0;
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
				cursorRow = 0;
			}
		}
			break;
		}
	}

	public static void keyReleased(int key) {
	}

	/**
	 * Handles the pending key in cursorRow for the current stage and clears it at the end. Key
	 * codes 48..57 are the Canvas KEY_NUM0..KEY_NUM9 codes, so 48 opens stage 214 from most
	 * stages.
	 */
	private static void handleKey() {
		if (cursorRow != 0) {
			switch (stage) {
			case 206: {
				if (cursorRow == 48) {
					cursorRow = 0;
					switchScreen(214);
				} else {
					switch (cursorRow) {
					case -5:
					case 53: {
						difficulty = 0;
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
								if (dirtyFlags[0]) {
									engine.play(9);
								}
							} else {
								cursorRow = 0;
								switchScreen(207);
							}
						} else {
							cursorRow = 0;
							switchScreen(207);
						}
					}
						break;
					case -2:
					case 56: {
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
					case 50: {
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
				if (cursorRow == 48) {
					cursorRow = 0;
					switchScreen(214);
				} else if (cursorRow == 53 || cursorRow == -5) {
					cursorRow = 0;
					switchScreen(208);
				}
			}
				break;
			case 208: {
				try {
					switch (cursorRow) {
					case 53:
					case -5: {
						// A move is taken only when currentPiece is 1 or -1 and not pointing off
						// the board; -1 at column 0 or 1 at column 7 clears blinking instead.
						if (((currentPiece == -1) || (currentPiece == 1))) {
							if ((((cursorCol > 0) || (currentPiece != -1)) && ((cursorCol < 7) || (currentPiece != 1)))) {
								// blinking allows one move per press until something else clears
								// it. Each move copies currentPiece into comboCount and counts one
								// levelScore.
								if (!blinking) {
									blinking = true;
									comboCount = currentPiece;
									levelScore++;
									// Low 7 bits: effect type, second byte: remaining turns.
									switch (gridHeight & 127) {
									// Counts down the turn byte, and at zero clears both the
									// effect and combo. For example, 0x203 becomes 0x103, then
									// 0x003, then 0.
									case 3:
									case 4: {
										if (((gridHeight >> 8) & 255) == 0) {
											combo = 0;
											gridHeight = 0;
										} else {
											int count = (((gridHeight >> 8) & 255) - 1);
											gridHeight &= -65281;
											gridHeight |= count << 8;
										}
									}
										break;
									case 8: {
										// Type 8 counts down only while bits 28 and up are zero
										// and turns remain; it never clears itself here.
										if (((gridHeight >> 28) == 0)
												&& (((gridHeight >> 8) & 255) > 0)) {
											int count = (((gridHeight >> 8) & 255) - 1);
											gridHeight &= -65281;
											gridHeight |= count << 8;
										}
									}
										break;
									case 10:
									case 12: {
										// At a zero count, cells with bit 22 trade it for bit 21
										// (-4194305 clears bit 22), and the effect ends.
										if (((gridHeight >> 8) & 255) == 0) {
											for (int row = 7; row >= 0; row--) {
												for (int col = 0; col < 8; col++) {
													if (((board[row][col] >> 22) & 1) == 1) {
														board[row][col] |= 0x200000;
														board[row][col] &= -4194305;
													}
												}
											}
											gridHeight = 0;
										} else {
											int count = (((gridHeight >> 8) & 255) - 1);
											gridHeight &= -65281;
											gridHeight |= count << 8;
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
					case 48: {
						cursorRow = 0;
						switchScreen(214);
					}
						break;
					}
				} catch (Exception e) {
				}
			}
				break;
			case 212: {
				if (cursorRow == 48) {
					cursorRow = 0;
					switchScreen(214);
				} else if (cursorRow == 53 || cursorRow == -5) {
					// A press normally moves bestScore2 into lines and sets animFrames2 to 21.
					// When flashing and boardFull are both set, lines is added to scoreBase
					// instead.
					if (flashing && boardFull) {
						flashing = false;
						boardFull = false;
						scoreBase += lines;
						lines = 0;
					} else {
						animFrames2 = 21;
						lines += bestScore2;
						bestScore2 = 0;
					}
				}
			}
				break;
			case 213: {
				if (cursorRow == 48) {
					cursorRow = 0;
					switchScreen(214);
				} else {
					if (cursorRow == 53 || cursorRow == -5) {
						// Leaves the game: switches to stage 200, stops and drops the session,
						// then shows screen 27. The early return skips the final clear because
						// cursorRow is already 0.
						switchScreen(200);
						if (session != null) {
							session.needsRepaint = false;
							session.running = false;
							session = null;
						}
						cursorRow = 0;
						changeScreen(27);
						return;
					}
				}
			}
				break;
			case 214: {
				if (cursorRow == 48) {
					cursorRow = 0;
					// With the debug menu open, 0 also awards levelBonus = frameDelay × cards ×
					// (level+1), for example 20×3×2 = 120, adding it to score and lines before
					// sprites spawn at (104, 126).
					if (debugMenu) {
						animating = true;
						debugMenu = false;
						comboCount = 2;
						currentPiece = 2;
						// Keeps cursorCol within 0..7.
						if (cursorCol >= 8) {
							cursorCol = 7;
						} else if (cursorCol < 0) {
							cursorCol = 0;
						}
						navigating = true;
						levelBonus = frameDelay * cards.length * (level + 1);
						scoreBase = score;
						score += levelBonus;
						lines = levelBonus;
						baseX = 104;
						baseY = 126;
						spawnSprites(12);
					}
					switchScreen(backScreen);
				}
				else {
					if (debugMenu) {
						switch (cursorRow) {
						// 42 is the Canvas KEY_STAR code; every done flag is set to the opposite
						// of the last flag's value.
						case 42: {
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
						case 49: {
							level = 0;
						}
							break;
						case 50: {
							level++;
						}
							break;
						case 51: {
							level += 10;
						}
							break;
						case 52: {
							levelScore = 0;
						}
							break;
						case 53: {
							levelScore++;
						}
							break;
						case 54: {
							levelScore += 100;
						}
							break;
						case 55: {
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
						case 56: {
							if ((heldTile > 13) || (heldTile < 1)) {
								heldTile = 1;
							}
							currentTile = heldTile;
							currentTile |= 0x1000000;
							cursorRow = 0;
							debugMenu = false;
							switchScreen(backScreen);
						}
							break;
						case 57: {
							// Returns to backScreen and then jumps straight to stage 213.
							cursorRow = 0;
							debugMenu = false;
							switchScreen(backScreen);
							switchScreen(213);
						}
							break;
						}
					} else {
						// Outside the debug menu, other keys in 214 call updateAchievements only
						// when 214 was reached from 208.
						if (backScreen == 208) {
							updateAchievements();
						}
					}
				}
			}
				break;
			}
			// Clearing the key stops it from acting again on the next call.
			cursorRow = 0;
		}
	}

	/**
	 * Both debug state bytes are reset to 0 whenever stage 214 is entered.
	 */
	static byte debugStateA;

	static byte debugStateB;

	static boolean debugMenu;
}
