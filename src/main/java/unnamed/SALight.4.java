/*
 * Runs the game's state machine through shared static fields. n() sets up the fields for the state
 * in b_3, o() finishes states 212 and 213, and p() acts on the key waiting in F for the current
 * state. e(int) stores keys into F only while a_6 is 11 and n_2 is clear, and p() clears F after
 * each key, so every press is handled once. State 204 builds a level: it ages or wipes the 8x8
 * board a_25, packs the level's pieces into a_24 from table c_9 or from a_11 values limited by the
 * shot count q_2, and loads that level's images into a_9. State 214 is a pause, and p() leaves it
 * through d(L).
 */
package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps all game data in static fields, so every method reads and writes the same values without
 * an instance.
 */
public class SALight extends MIDlet implements CommandListener {
	public static String a_4 = "";
	public static String[][] a_5 = null;
	public static int a_6;
	public static Image[] a_9;
	public static boolean[] a_10;
	public static boolean a_11 = false;
	private static Vector b;
	private static A a_15;
	private static String b_2;
	private static String c_2;
	private static boolean p;
	/**
	 * Current state code, 201 to 214; n(), o() and p() each switch on it.
	 */
	public static int b_3;
	/**
	 * State code passed to d(L) when the pause state 214 ends; states 206, 207, 212 and 213 stop
	 * their setup early while it is 214.
	 */
	private static int L;
	public static boolean[] b_4;
	public static D a_16;
	/**
	 * Level index; it starts at -1 so the first increment in state 204 gives level 0, and it is
	 * capped at 98.
	 */
	public static int c_5 = -1;
	/**
	 * Running score; when a record is saved it is compared with e if c_7 is set and with f
	 * otherwise.
	 */
	public static int d = 0;
	public static int e = 0;
	public static int f = 0;
	public static int g_2 = 0;
	public static int h = 0;
	public static int i = 0;
	public static int j = 0;
	public static int k = 0;
	public static int l = 0;
	/**
	 * Packed effect: the low 7 bits select the effect, and bits 8 to 15 hold a remaining count
	 * that each shot lowers.
	 */
	public static int m = 0;
	public static int n = 0;
	public static int o = 0;
	public static String[] a_23;
	public static byte d_2 = 0;
	public static int p_2 = 0;
	/**
	 * Shot count, raised once per fired shot in state 208 and compared with the move thresholds of
	 * b_11 to unlock piece codes.
	 */
	public static int q_2 = 0;
	public static int r = 0;
	/**
	 * One int per level piece: kind 1 to 5 in bits 0 to 7 and state 1 to 3 in bits 8 to 15.
	 */
	public static int[] a_24;
	public static boolean[] c_6;
	public static byte e_2 = 0;
	public static int s = 0;
	public static int t = 0;
	/**
	 * Points per empty cell in state 212, and a factor in the bonus granted from the o_3 mode.
	 */
	public static int u = 20;
	public static int v = 5920767;
	public static boolean c_7 = false;
	public static boolean d_3 = false;
	public static boolean e_3 = false;
	public static boolean f_2 = false;
	public static boolean h_2 = false;
	public static boolean i_2 = false;
	public static int w = 0;
	public static boolean j_2 = false;
	public static boolean k_2 = true;
	/**
	 * 8x8 board indexed [row][col]; 0 means empty, and bits 21, 22 and 23 are flags changed in
	 * states 204 and 208.
	 */
	public static int[][] a_25;
	public static int[][] b_8;
	public static byte f_3 = 0;
	public static byte g_4 = 0;
	public static byte h_3 = 1;
	public static byte i_3 = 0;
	public static byte j_3 = 0;
	public static byte k_3 = 0;
	public static boolean l_2 = false;
	public static byte l_3 = 0;
	public static boolean m_2 = false;
	private static int[][] c_8;
	public static int z = 0;
	public static int A = 0;
	public static int D = 0;
	public static boolean n_2 = false;
	/**
	 * Key waiting for p(); 0 means none.
	 */
	public static int F = 0;
	// pairs of { minimum move count, piece code }
	public static final short b_11[][] = {	{ 0, 0 }, { 0, 3 }, { 50, 9 }, { 100, 6 }, { 150, 12 },
											{ 300, 1 }, { 500, 4 }, { 700, 10 }, { 900, 7 },
											{ 1100, 13 }, { 1300, 2 }, { 2000, 5 }, { 2500, 11 },
											{ 3000, 8 }, { 4000, 14 } };
	public static String[] b_13;
	public static int G = 0;
	private static boolean r_2 = false;
	public static int H = 0;
	private static int M = 0;
	public static byte m_4 = 0;
	public static byte n_4 = 0;
	public static boolean o_3 = false;

	/**
	 * Prepares the fields for the state in b_3. Most states also start a_16 with a_16.a(c) when
	 * b_4[1] is set and a_16.a_5 is clear.
	 */
	private static void n() {
		switch (b_3) {
			case 201: {
				if (d_3)
					k(1);
				break;
			}
			case 202: {
				if (d_3)
					k(2);
				break;
			}
			case 203: {
				d(204);
				break;
			}
			case 204: {
				// Frees memory and pauses briefly before the level's images are rebuilt below.
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				if (b_4[0] == true) {
					a_16.b();
				}
				n_2 = true;
				F = 0;

				g_2 = 0;
				h = 0;
				SALight.i = 0;
				j = 0;
				D = 0;
				l_2 = false;
				a_23 = null;
				d_2 = 0;
				// When d_3 is set, the board, pieces and level index stay as they are, and only
				// the code after this block runs.
				if (d_3 == false) {
					c_5++;
					if (c_5 >= 99)
						c_5 = 98;
					// A c_7 run or the first level resets u, v, n and k_3 and calls m() before p_2
					// is read from b_8.
					if (c_7 || c_5 == 0) {
						u = 20;
						v = 5920767;
						n = 0;
						k_3 = 0;
						m();
						p_2 = b_8[1][0];
					}
					// With c_7 every cell is wiped. Otherwise a cell flagged in bit 23 is cleared,
					// and every other filled cell gets bit 21 (0x200000).
					for (int row = 7; row >= 0; row--) {
						for (int col = 7; col >= 0; col--)
							if (c_7)
								a_25[row][col] = 0;
							else if (a_25[row][col] != 0)
								if (((a_25[row][col] >> 23) & 1) == 1)
									a_25[row][col] = 0;
								else
									a_25[row][col] |= 0x200000;
					}
					i_3 = 0;
					h_3 = 1;
					g_4 = 0;
					j_3 = 1;

					f_3 = 0;
					// set parameters of next level
					byte nextPiece = 0;
					// Past the end of c_9, the level is built from a_11 values instead of from the
					// table.
					if (c_5 >= c_9.length) {
						e_2 = (byte) a_11(0, 1);
						o = a_11(1, 13);
						byte pieceCount = (byte) a_11(3, 5);
						a_24 = new int[pieceCount];

						int limit;
						// Finds the last b_11 row whose move count is at most q_2. With q_2 = 120
						// the loop stops at row 4 (150), so limit becomes 3; with 4000 or more it
						// runs off the end and limit is 14.
						for (limit = 0; limit < b_11.length; limit++)
							if (q_2 >= b_11[limit][0])
								continue;
							else
								break;
						// Rows 0 to 4 hold kinds 1 to 5 once each, so a limit below 4 is raised to
						// 4 and the search below finds a row for any kind drawn.
						if (--limit < 4)
							limit = 4;

						// Each piece takes its kind and state from one b_11 code: code 9 gives
						// kind 9/3+1 = 4 and state 9%3+1 = 1.
						while (pieceCount > 0) {
							pieceCount--;
							a_24[pieceCount] = 0;
							int kind = a_11(1, 5);
							a_24[pieceCount] &= ~(0xff);
							a_24[pieceCount] |= kind;
							int entry = a_11(0, limit);
							// Picks rows again until one in 0..limit has the wanted kind.
							while ((((b_11[entry][1] / 3) + 1) != kind))
								entry = a_11(0, limit);

							int state = (b_11[entry][1] % 3) + 1;
							a_24[pieceCount] &= ~(0xff00);
							a_24[pieceCount] |= state << 8;
						}
					} else {
						// Row c_9[c_5] holds up to five piece kinds in columns 0 to 4 (a 0 ends
						// the list), e_2 in column 5, the upper bound for o in column 6 and a text
						// topic in column 7.
						e_2 = c_9[c_5][5];
						o = a_11(1, c_9[c_5][6]);
						while ((c_9[c_5][nextPiece] != 0) && (nextPiece < 5))
							nextPiece++;
						a_24 = new int[nextPiece];

						int limit, entry;
						for (limit = 0; limit < b_11.length; limit++)
							if (q_2 >= b_11[limit][0])
								continue;
							else
								break;
						limit--;

						// Kinds first appear at rows 0, 1, 3, 2 and 4 for kinds 1 to 5, so below
						// row 4 limit is raised to cover this level's kinds. With q_2 = 60 (limit
						// 2) and a kind 3 piece, limit becomes 3.
						if (limit < 4) {
							int k2 = nextPiece;
							int maxj = 0;
							for (; k2 > 0;) {
								k2--;
								// Stops at the first row with this kind, and maxj keeps the
								// largest such row over all pieces.
								for (int idx = 0; idx < b_11.length; idx++)
									if (c_9[c_5][k2] == (((b_11[idx][1] / 3) + 1))) {
										if (idx >= maxj) {
											maxj = idx;
											break;
										} else
											break;
									}
							}
							if (maxj > limit)
								limit = maxj;
						}

						while (nextPiece > 0) {
							nextPiece--;
							if (c_9[c_5][nextPiece] != 0) {
								a_24[nextPiece] = 0;
								a_24[nextPiece] &= ~(0xff);
								a_24[nextPiece] |= c_9[c_5][nextPiece];
								entry = a_11(0, limit);

								while ((((b_11[entry][1] / 3) + 1) != c_9[c_5][nextPiece]))
									entry = a_11(0, limit);

								int state = (b_11[entry][1] % 3) + 1;
								a_24[nextPiece] &= ~(0xff00);
								a_24[nextPiece] |= state << 8;
							}
						}
					}

					nextPiece = 0;
					// One flag per piece, all cleared for the new level; p() can toggle them in
					// the o_3 mode.
					c_6 = new boolean[a_24.length];
					for (; nextPiece < a_24.length; nextPiece++)
						c_6[nextPiece] = false;

					// pick the kind that occurs most often among the pieces of this level
					int[] colors = new int[5];
					byte nextcol = 0;
					// Counts pieces per kind, with kind 1 in slot 0. The strict comparison keeps
					// the lower kind on ties, and m is capped at 3: kinds {2, 5, 5} give counts
					// [0,1,0,0,2], so m is 4, capped to 3.
					for (byte nextCol = 0; nextCol < a_24.length; nextCol++)
						colors[(a_24[nextCol] & 0xff) - 1]++;
					nextcol = 1;
					m = 0;
					for (; nextcol < 5; nextcol++)
						if (colors[nextcol] > colors[m])
							m = nextcol;
					if (m > 3)
						m = 3;

					// l selects image source 34, 35 or 36. k selects 32 or 33, or stays -1 when l
					// is 36, which leaves a_9[32] null below.
					l = a_11(0, 2);
					switch (l) {
						case 0:
							l = 34;
							break;
						case 1:
							l = 35;
							break;
						case 2:
							l = 36;
							break;
						default:
							l = 34;
							break;
					}

					k = -1;

					if (l != 36)
						switch (a_11(0, 1)) {
							case 0:
								k = 32;
								break;
							case 1:
								k = 33;
								break;
							default:
								k = 32;
								break;
						}
					if (c_7)
						j(1);
					else
						j(2);

				}
				d_3 = false;
				m_2 = false;
				// r keeps the shot count as it stood at the start of the level.
				r = q_2;
				// Resets column 9 of all 64 rows of c_8 to 20.
				for (int idx = 63; idx >= 0; idx--)
					c_8[idx][9] = 20;

				// load the images for the chosen kind
				if (k == -1)
					a_9[32] = null;
				else {
					// The l image is always stored at index 34, whichever of 34, 35 or 36 l holds.
					byte[] temp = a_10(m, k);
					a_9[32] = Image.createImage(temp, 0, temp.length);
				}

				byte[] temp = a_10(m, l);
				a_9[34] = Image.createImage(temp, 0, temp.length);

				// Slots 23 to 31 are rebuilt from a_10 using m, so they follow the level's most
				// frequent kind.
				byte[] temp1 = a_10(m, 23);
				a_9[23] = Image.createImage(temp1, 0, temp1.length);

				byte[] temp2 = a_10(m, 24);
				a_9[24] = Image.createImage(temp2, 0, temp2.length);

				byte[] temp3 = a_10(m, 25);
				a_9[25] = Image.createImage(temp3, 0, temp3.length);

				byte[] temp4 = a_10(m, 26);
				a_9[26] = Image.createImage(temp4, 0, temp4.length);

				byte[] temp5 = a_10(m, 27);
				a_9[27] = Image.createImage(temp5, 0, temp5.length);

				byte[] temp6 = a_10(m, 28);
				a_9[28] = Image.createImage(temp6, 0, temp6.length);

				byte[] temp7 = a_10(m, 29);
				a_9[29] = Image.createImage(temp7, 0, temp7.length);

				byte[] temp8 = a_10(m, 30);
				a_9[30] = Image.createImage(temp8, 0, temp8.length);

				byte[] temp9 = a_10(m, 31);
				a_9[31] = Image.createImage(temp9, 0, temp9.length);

				// Only table levels in c_7 mode show text through state 206; all others go
				// straight to 207.
				if (c_7 && c_5 < c_9.length) {
					F = 0;
					d(206);
				}

				else
					d(207);

				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				break;
			}
			case 206: {
				if (L == 214)
					break;

				if (b_4[1] == true && a_16.a_5 == false) {
					a_16.a_5 = true;
					a_16.a_6 = 0;
					a_16.c = a_11(1, 2);
					a_16.a(a_16.c);
				}
				n_2 = true;
				F = 0;
				H = 0;
				G = 0;
				l_3 = 0;
				// Shows the first a_26 row with this topic, wrapped to width 222 into b_13. M
				// stays at that row so p() can page on from it, and a missing or zero topic leads
				// to state 207.
				byte topic = c_9[c_5][7];
				if (topic != 0) {
					r_2 = false;
					for (M = 0; M < SALight.a_26.length; M++)
						if (SALight.a_26[M][0] == topic) {
							b_13 = a(a_4(SALight.a_26[M][2]),
									Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 222);
							r_2 = true;
							if (b_4[0] == true)
								a_16.a(10);
							break;
						}
				} else
					d(207);

				if (r_2 == false)
					d(207);
				break;
			}
			case 207: {
				if (L == 214)
					break;
				if (b_4[1] == true && a_16.a_5 == false) {
					a_16.a_5 = true;
					a_16.a_6 = 0;
					a_16.c = a_11(1, 2);
					a_16.a(a_16.c);
				}
				n_2 = true;
				j_2 = true;
				f_2 = false;
				g_4 = 0;
				l_3 = -90;
				// Otherwise s centres a width of pieces*22+36 on x 176: with three pieces
				// (3*22+36)>>1 = 51, so s = 125.
				if (e_2 == 0) {
					s = 90;
					t = 106;
				} else {
					// centre the row of pieces
					s = 176 - ((a_24.length * 22 + 36) >> 1);
					t = 119;
				}
				if (b_4[0] == true)
					a_16.a(8);
				break;
			}
			case 208: {
				if (b_4[1] == true && a_16.a_5 == false) {
					a_16.a_5 = true;
					a_16.a_6 = 0;
					a_16.c = a_11(1, 2);
					a_16.a(a_16.c);
				}
				n_2 = true;
				F = 0;
				k_2 = true;
				break;
			}
			case 212: {
				if (L == 214)
					break;
				if (b_4[1] == true && a_16.a_5 == false) {
					a_16.a_5 = true;
					a_16.a_6 = 0;
					a_16.c = a_11(1, 2);
					a_16.a(a_16.c);
				}
				D = 0;
				h_2 = false;
				// Every empty cell adds u, and the sum is halved. With u = 20 and five empty
				// cells, D = 50, which is then added to the score d.
				for (int col = 0; col < 8; col++)
					for (int row = 0; row < 8; row++)
						if (a_25[row][col] == 0) {
							D += u;
							h_2 = true;
						}
				D /= 2;
				d += D;
				// i_2 is set only when no cell is empty.
				i_2 = !h_2;
				w = 0;

				// Effects 1, 2 and 6 end with the level; other effects carry on.
				if ((n & 0x7f) == 2 || (n & 0x7f) == 1 || (n & 0x7f) == 6)
					n = 0;
				v = 5920767;

				// j counts the digits of |i + D|, with 0 counted as one digit.
				int total = SALight.i + D;
				if (total < 0)
					total *= -1;

				// number of digits of the total
				j = 0;
				if (total != 0) {
					while (total > 0) {
						total /= 10;
						j++;
					}

				} else
					j = 1;
				// Centres j digits of width 20 on x 176: a total of 1250 gives j = 4 and z = (352
				// - 80) >> 1 = 136.
				z = (176 + 176 - (20 * j)) >> 1;
				A = 192;
				break;
			}
			case 213: {
				g_4 = 0;
				if (b_4[1] == true && a_16.a_5 == false) {
					a_16.a_5 = true;
					a_16.a_6 = 0;
					a_16.c = a_11(1, 2);
					a_16.a(a_16.c);
				}
				n_2 = true;
				if (L == 214)
					break;
				if (b_4[0] == true)
					a_16.a(7);

				F = 0;
				e_3 = false;
				// The record is kept per mode. A new best sets e_3 and is stored as four
				// little-endian bytes through a(val, 3) or a(val, 4).
				if (c_7) {
					if (d > SALight.e) {
						e_3 = true;
						SALight.e = d;
						byte[] val = new byte[4];
						val[0] = (byte) (SALight.e & 0xff);
						val[1] = (byte) ((SALight.e >>> 8) & 0xff);
						val[2] = (byte) ((SALight.e >>> 16) & 0xff);
						val[3] = (byte) ((SALight.e >>> 24) & 0xff);
						a(val, 3);
					}
				} else if (d > f) {
					e_3 = true;
					f = d;
					byte[] val = new byte[4];
					val[0] = (byte) (f & 0xff);
					val[1] = (byte) ((f >>> 8) & 0xff);
					val[2] = (byte) ((f >>> 16) & 0xff);
					val[3] = (byte) ((f >>> 24) & 0xff);
					a(val, 4);
				}
				break;
			}
			case 214: {
				o_3 = false;
				m_4 = 0;
				n_4 = 0;
				// Calls a_16.b(1) and a_16.b(2) and clears a_16.a_5, so the next state that checks
				// a_16.a_5 starts a_16 again.
				if (b_4[1] == true) {
					a_16.b(1);
					a_16.b(2);
					a_16.a_5 = false;
				}
				break;
			}
		}
	}

	/**
	 * Finishes states 212 and 213. 212 saves the best score as n() does for 213, but without
	 * setting e_3, then resets u to 20. 213 clears d_3, n and the board and calls h(1) or h(2)
	 * depending on c_7.
	 */
	private static void o() {
		switch (b_3) {
			case 212: {
				if (L == 214)
					break;
				if (c_7) {
					if (d > SALight.e) {
						SALight.e = d;
						byte[] val = new byte[4];
						val[0] = (byte) (SALight.e & 0xff);
						val[1] = (byte) ((SALight.e >>> 8) & 0xff);
						val[2] = (byte) ((SALight.e >>> 16) & 0xff);
						val[3] = (byte) ((SALight.e >>> 24) & 0xff);
						a(val, 3);
					}
				} else if (d > f) {
					f = d;
					byte[] val = new byte[4];
					val[0] = (byte) (f & 0xff);
					val[1] = (byte) ((f >>> 8) & 0xff);
					val[2] = (byte) ((f >>> 16) & 0xff);
					val[3] = (byte) ((f >>> 24) & 0xff);
					a(val, 4);
				}
				u = 20;
				break;
			}
			case 213: {

				if (L == 214)
					break;
				d_3 = false;
				n = 0;

				for (int row = 7; row >= 0; row--) {
					for (int col = 7; col >= 0; col--)
						a_25[row][col] = 0;
				}

				if (c_7)
					h(1);
				else
					h(2);
				break;
			}
		}

	}

	/**
	 * Calls e() when a_6 is 11; any other value does nothing.
	 */
	public static final void d() {
		switch (a_6) {
			case 11:
				e();
				break;
			default: {
			}
		}
	}

	/**
	 * Key -7 clears a_15.b_2 and calls c_2(12), unless 213 is the current state or the one held in
	 * L. Other keys go into F only while n_2 is clear.
	 */
	public static void e(int keyCode) {
		switch (a_6) {
			case 11: {
				if (keyCode == -7) {
					if ((b_3 != 213) && (L != 213)) {
						a_15.b_2 = false;
						c_2(12);
					}
					F = 0;
				} else if (n_2 == false)
					F = keyCode;
				else
					F = 0;
				break;
			}
			default: {
			}
		}
	}

	public static void f(int keyCode) {

	}

	/**
	 * Acts on the key in F for the current state, then clears F. NUM0 enters pause state 214 from
	 * states 206, 207, 208, 212 and 213.
	 */
	private static void p() {
		if (F != 0) {
			switch (b_3) {
				case 206:
					if (F == Canvas.KEY_NUM0) {
						F = 0;
						d(214);
						break;
					}
					switch (F) {
						case -5:
						case Canvas.KEY_NUM5: {
							l_3 = 0;
							byte topic = c_9[c_5][7];
							if (topic != 0) {
								r_2 = false;
								// Steps to the next a_26 row. The page is shown only if that row
								// exists and has the same topic; otherwise the text ends and state
								// 207 follows.
								M++;
								// show the next text page if it belongs to the same topic
								if (M < SALight.a_26.length && SALight.a_26[M][0] == topic) {
									b_13 = a(a_4(SALight.a_26[M][2]),
											Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 222);
									r_2 = true;
									G = 0;
									H = 0;
									if (b_4[0] == true)
										a_16.a(10);
									break;
								}
								F = 0;
								d(207);
								break;
							}
							F = 0;
							d(207);
							break;
						}
						case -2:// down
						case Canvas.KEY_NUM8:
							// G is the highlighted line, capped at the last line. Once G reaches 4
							// the offset H scrolls, stopping at length - 5, so with 10 lines H
							// stops at 5.
							G++;
							if (G > b_13.length - 1)
								G = b_13.length - 1;
							if (G >= 4) {
								if (H < b_13.length - 4 - 1)
									H++;
							}
							r_2 = true;
							break;
						case -1:
						case Canvas.KEY_NUM2:
							// Moving up lowers G and H together, twice while G is still on the
							// last line, and H never drops below 0.
							G--;
							H--;
							if (G >= b_13.length - 1) {
								G--;
								H--;
							}

							if (H < 0)
								H = 0;
							r_2 = true;
							break;
					}
					break;
				case 207: {
					if (F == Canvas.KEY_NUM0) {
						F = 0;
						d(214);
						break;
					}
					if ((F == Canvas.KEY_NUM5) || (F == -5)) {
						F = 0;
						d(208);
					}
					break;
				}
				case 208: {

					try {
						switch (F) {
							case -5:
							case Canvas.KEY_NUM5:
								// h_3 of -1 or 1 is a direction. Firing with i_3 at 0 toward -1,
								// or at 7 toward 1, does nothing and clears l_2.
								if ((h_3 == -1) || (h_3 == 1)) {
									if (((i_3 <= 0) && (h_3 == -1)) || ((i_3 >= 7) && (h_3 == 1))) {
										// no movements possible
										l_2 = false;
										break;
									} else if (l_2 == false) {
										l_2 = true;
										j_3 = h_3;
										q_2++;
										// Each shot lowers the count in bits 8 to 15 of n. At
										// zero, effects 10 and 12 move bit 22 of every cell to bit
										// 21 and end, and effects 3 and 4 clear n and k_3.
										switch (n & 0x7f) {
											case 10:
											case 12: {
												if (((n >> 8) & 0xff) == 0) {

													for (int row = 7; row >= 0; row--)
														for (int col = 0; col < 8; col++)
															if (((a_25[row][col] >> 22) & 1) == 1) {
																a_25[row][col] |= 1 << 21;
																a_25[row][col] &= ~(1 << 22);
															}
													n = 0;

												} else {
													int x = ((n >> 8) & 0xff) - 1;
													n &= ~(0xff00);
													n |= (x) << 8;
												}
												break;
											}
											case 8: {
												// Effect 8 counts down only while the bits of n from
												// bit 28 up are zero and the count is above 0.
												if (((n >> 28) == 0) && (((n >> 8) & 0xff) > 0)) {
													int x = ((n >> 8) & 0xff) - 1;

													n &= ~(0xff00);
													n |= (x) << 8;
												}
												break;
											}
											case 3:
											case 4: {
												if (((n >> 8) & 0xff) == 0) {
													n = k_3 = 0;
												} else {
													int x = ((n >> 8) & 0xff) - 1;

													n &= ~(0xff00);
													n |= (x) << 8;
												}
												break;
											}
										}
									}
								}
								break;
							case Canvas.KEY_NUM0: {
								F = 0;
								d(214);
								break;
							}
						}
					} catch (Exception e) {
					}
					break;
				}
				case 212: {
					if (F == Canvas.KEY_NUM0) {
						F = 0;
						d(214);
						break;
					}
					if ((F == Canvas.KEY_NUM5) || (F == -5)) {
						// With h_2 and i_2 both set, the round total i moves into h. Otherwise w
						// becomes 21 and the bonus D is added to i.
						if ((h_2) && (i_2)) {
							h_2 = false;
							i_2 = false;
							h += SALight.i;
							SALight.i = 0;
						} else {
							w = 21;
							SALight.i += D;
							D = 0;
						}
					}
					break;
				}
				case 213: {

					if (F == Canvas.KEY_NUM0) {
						F = 0;
						d(214);
						break;
					}
					if ((F == Canvas.KEY_NUM5) || (F == -5)) {
						// Leaves through state 200 and c_2(27) and releases a_15. The return skips
						// the final clear of F, which is already 0.
						d(200);
						if (a_15 != null) {
							a_15.b_2 = false;
							a_15.a_4 = false;
							a_15 = null;
						}

						F = 0;
						c_2(27);
						return;
					}
					break;
				}
				case 214: {
					if (F == Canvas.KEY_NUM0) {
						F = 0;
						// In the o_3 mode, NUM0 ends the level with bonus g_2 = u * pieces * (c_5
						// + 1), for example 20 * 3 * 3 = 180. It is added to d while h keeps the
						// old score, then play returns to state L.
						if (o_3) {
							f_2 = true;
							o_3 = false;
							j_3 = 2;
							h_3 = 2;
							if (i_3 >= 8)
								i_3 = 7;
							else if (i_3 < 0)
								i_3 = 0;
							n_2 = true;
							g_2 = u * a_24.length * (c_5 + 1);
							h = d;
							d += g_2;
							SALight.i = g_2;
							z = 176;
							A = 252;
							g(12);
						}
						d(L);
					} else if (o_3)
						switch (F) {
							// Keys 7 and 8 set o, cycling through 1 to 13, and copy it to p_2 with
							// bit 24 set; key 8 also returns to state L.
							case Canvas.KEY_NUM7: {
								o++;
								if (o > 13)
									o = 1;

								p_2 = o;
								p_2 |= 1 << 24;
								break;
							}

							case Canvas.KEY_NUM8: {
								if ((o > 13) || (o < 1))
									o = 1;

								p_2 = o;
								p_2 |= 1 << 24;
								F = 0;
								o_3 = false;
								d(L);
								break;
							}
							// Key 9 returns to L and then enters 213. Keys 1 to 3 change the level
							// index c_5, and keys 4 to 6 change the shot count q_2.
							case Canvas.KEY_NUM9: {
								F = 0;
								o_3 = false;
								d(L);
								d(213);
								break;
							}
							case Canvas.KEY_NUM1: {
								c_5 = 0;
								break;
							}
							case Canvas.KEY_NUM2: {
								c_5++;
								break;
							}
							case Canvas.KEY_NUM3: {
								c_5 += 10;
								break;
							}
							case Canvas.KEY_NUM4: {
								q_2 = 0;
								break;
							}
							case Canvas.KEY_NUM5: {
								q_2++;
								break;
							}
							case Canvas.KEY_NUM6: {
								q_2 += 100;
								break;
							}
							// Sets every c_6 flag to the opposite of the last flag's value before
							// the loop, and leaves the o_3 mode.
							case Canvas.KEY_STAR: {
								o_3 = false;
								for (int idx = 0; idx < c_6.length; idx++) {
									if (c_6[c_6.length - 1] == true)
										c_6[idx] = false;
									else
										c_6[idx] = true;
								}
								break;
							}
						}
					else if (L == 208)
						g();

					break;
				}
			}

			F = 0;
		}
	}

}
