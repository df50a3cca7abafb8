/*
 * Advances one tick of an 8x8 grid simulation kept entirely in static fields, with the behaviour
 * chosen by the mode value b_3. Each grid cell in a_25 is one packed int whose bit fields hold a
 * kind, a countdown and several flags, and the falling, landing and matching rules read and
 * rewrite those bits in place. A landed cell either applies an effect recorded in n, or is checked
 * for a line through b and c, which adds g_2 to d. Modes switch through d, and every live branch
 * except one early exit ends by calling p(). All state is shared static, so e() must run on one
 * thread, one call per tick.
 */
package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * Holds all simulation state as public static fields, so other classes read and write it directly
 * between calls to e().
 */
public class SALight extends MIDlet implements CommandListener {
   /**
    * Starts null; nothing in this class assigns it.
    */
   public static String[][] a_5 = (String[][])null;
   public static boolean a_11 = false;
   public static Class a_12;
   private static Vector b;
   private static boolean p;
   /**
    * Mode selector read by the switch in e(). The shown modes are 206, 207, 208, 212, 213 and 214;
    * other values do nothing.
    */
   public static int b_3;
   public static boolean[] b_4;
   /**
    * Its a_5 flag and its a, b and c members are used in e() without being checked for null, so
    * this must be assigned before the first tick.
    */
   public static D a_16;
   /**
    * Factor in both point formulas as (c_5 + 1). At its start value of -1 the factor is 0, so g_2
    * stays 0 until c_5 is raised.
    */
   public static int c_5 = -1;
   /**
    * Running total. It grows by g_2, or by 2 * g_2 when the doubling rule applies, after each line
    * is found in mode 208.
    */
   public static int d = 0;
   public static int e = 0;
   public static int f = 0;
   public static int g_2 = 0;
   public static boolean b_7 = false;
   public static int h = 0;
   public static int i = 0;
   public static int n = 0;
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
   /**
    * Starts at 20, and mode 208 puts it back to 20 after every match. Effects in n change it: code
    * 1 sets 40, code 2 halves it, code 6 negates it, and each bounce stop lowers it by 1 or 2.
    */
   public static int u = 20;
   /**
    * Always reset together with u; code 6 sets it to 16711680, and that value is what lets u go
    * below zero in mode 208.
    */
   public static int v = 5920767;
   public static boolean c_7 = false;
   public static boolean f_2 = false;
   public static boolean g_3 = false;
   public static boolean h_2 = false;
   public static boolean i_2 = false;
   public static int w = 0;
   public static boolean j_2 = false;
   public static boolean k_2 = true;
   /**
    * The 8x8 grid, indexed [row][col], with row 7 as the bottom. From its use here, bits 0-15 hold
    * a kind, bits 0-6 an effect code, bits 16-19 a countdown, and bits 20-24 flags. A value of 0
    * is an empty cell.
    */
   public static int[][] a_25;
   /**
    * Two rows of 8 packed cells, indexed [side][position], whose bits 16-19 count down in mode 208
    * while h_3 is 0 or 2.
    */
   public static int[][] b_8;
   /**
    * Frame lists: mode 208 and mode 212 wrap g_4 within row h_3 + 1, and mode 213 uses row 4. For
    * example, h_3 = 1 picks row 2 of length 4, so g_4 cycles 0..3, while h_3 = 2 picks row 3 of
    * length 9, so g_4 cycles 0..8.
    */
   public static final byte[][] b_9 = new byte[][]{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 12, 12, 12, 12, 13, 13, 13, 13}, {15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14}};
   public static byte f_3 = 0;
   public static byte g_4 = 0;
   /**
    * Step for i_3: -1 or 1 while i_3 bounces, 0 when stopped, and 2 once a line is found. It must
    * stay within -1..3 because b_9[h_3 + 1] is indexed with it.
    */
   public static byte h_3 = 1;
   public static byte i_3 = 0;
   public static byte j_3 = 0;
   public static byte k_3 = 0;
   public static boolean l_2 = false;
   public static byte l_3 = 0;
   /**
    * Indexed by l_3 in mode 206, which wraps l_3 over this array's 9 entries.
    */
   public static final byte[] b_10 = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2};
   public static boolean m_2 = false;
   public static int z = 0;
   public static int A = 0;
   public static int B = 0;
   public static int C = 0;
   public static int D = 0;
   public static int E = 0;
   public static boolean n_2 = false;

   /**
    * Runs one tick for the mode in b_3. Modes 208 and 212 can switch modes through d(...) and
    * return early, so p() is skipped on those paths.
    */
   public static final void e() {
      switch(b_3) {
      case 206:
         // a_16.a_5 is set before the call, so a_16.a(a_16.c) runs only once each time that flag
         // starts out clear.
         if(b_4[1] && !a_16.a_5) {
            a_16.a_5 = true;
            a_16.a(a_16.c);
         }

         n_2 = false;
         ++l_3;
         // l_3 steps 0..8 and wraps to 0.
         l_3 = (byte)(l_3 % b_10.length);
         // On reaching 6, the index goes back to 0 and skips 6..8 whenever a_11(0, 100) returns
         // more than 20.
         if(l_3 == 6 && a_11(0, 100) > 20) {
            l_3 = 0;
         }

         p();
         break;
      case 207:
         if(b_4[1] && !a_16.a_5) {
            a_16.a_5 = true;
            a_16.a(a_16.c);
         }

         ++g_4;
         // g_4 cycles 0..3 in this mode.
         g_4 = (byte)(g_4 % 4);
         n_2 = false;
         if(j_2) {
            if(e_2 == 0) {
               // With e_2 equal to 0, the point (s, t) moves diagonally by 11 and 7 each tick
               // until s reaches 310. Any position already past the limit is snapped to (310,
               // 246).
               if(s < 310 && t < 246) {
                  s += 11;
                  t += 7;
                  if(s >= 310) {
                     j_2 = false;
                     if(b_4[0]) {
                        a_16.a(9);
                     }
                  }
               } else {
                  s = 310;
                  t = 246;
               }
            } else if(t >= 379) {
               // Centres s for a strip of a_24.length items 22 wide plus 36. For example, a length
               // of 4 gives 124, half of that is 62, and s becomes 114.
               s = 176 - (a_24.length * 22 + 36 >> 1);
               t = 379;
            } else {
               t += 13;
               if(t >= 379) {
                  j_2 = false;
                  if(b_4[0]) {
                     a_16.a(9);
                  }
               }
            }
         } else {
            ++l_3;
            if(l_3 > -18) {
               l_3 = -18;
            }
         }

         p();
         break;
      case 208:
         if(b_4[1] && !a_16.a_5) {
            a_16.a_5 = true;
            a_16.a(a_16.c);
         }

         n_2 = false;
         ++g_4;
         // Wraps g_4 against the frame list chosen by h_3; see b_9.
         if(g_4 > b_9[h_3 + 1].length - 1) {
            g_4 = 0;
         }

         if(a_23 != null) {
            ++d_2;
            // a_23 is kept for 21 ticks of this mode, then cleared along with its counter.
            if(d_2 > 20) {
               d_2 = 0;
               a_23 = null;
            }
         }

         // i_3 only moves while h_3 is -1 or 1; 0 means stopped and 2 means a line was found.
         if(h_3 != 0 && h_3 != 2) {
            switch(k_3) {
            case 0:
               ++f_3;
               f_3 = (byte)(f_3 % 6);
               break;
            case 1:
               // With k_3 equal to 1, n's top nibble toggles each tick. f_3 advances on one tick,
               // and on the next the g_4 increment is undone, which halves both rates.
               if(n >> 28 == 0) {
                  ++f_3;
                  f_3 = (byte)(f_3 % 6);
                  n &= 268435455;
                  n |= 268435456;
               } else {
                  --g_4;
                  if(g_4 < 0) {
                     g_4 = 0;
                  }

                  n &= 268435455;
               }
               break;
            case 2:
               // With k_3 equal to 2, f_3 steps 0, 2, 4, 0, so i_3 moves twice as often as with
               // k_3 equal to 0.
               f_3 = (byte)(f_3 + 2);
               if(f_3 >= 6) {
                  f_3 = 0;
               }
            }

            // i_3 moves once per full f_3 cycle. With effect code 3 in n, it moves only on ticks
            // where n's top nibble is 1.
            if(f_3 == 0 && ((n & 127) != 3 || n >> 28 == 1)) {
               i_3 = (byte)(i_3 + h_3);
               // i_3 bounces between -1 and 8 and reverses h_3 at each end. For example, i_3 = 8
               // with h_3 = 1 gives 9, which is set back to 8 with h_3 = -1.
               if(i_3 > 8) {
                  h_3 = -1;
                  i_3 = 8;
               } else if(i_3 < -1) {
                  h_3 = 1;
                  i_3 = -1;
               }

               // Once l_2 is set, i_3 stops at its next step. u drops by 2 under effect code 8 and
               // by 1 otherwise, and it is floored at 0 unless v holds the code-6 value.
               if(l_2) {
                  if(b_4[0]) {
                     a_16.a(3);
                  }

                  h_3 = 0;
                  if((n & 127) == 8) {
                     u -= 2;
                  } else {
                     --u;
                  }

                  if(v != 16711680 && u < 0) {
                     u = 0;
                  }

                  // When b_4(i_3) is false the mode switches to 213.
                  if(!b_4(i_3)) {
                     d(213);
                  }
               }
            }
         }

         // g_3 ends up true only if some cell still has bit 21 set; it is used after the loop to
         // tell when falling has finished.
         g_3 = false;

         // Rows are scanned from the bottom up. A cell moved into row + 1 has already been passed,
         // so it falls at most one row per tick.
         for(byte row = 7; row >= 0; --row) {
            for(byte col = 0; col < 8; ++col) {
               if((a_25[row][col] >> 21 & 1) == 1) {
                  g_3 = true;
                  // bits 16-19 of a cell hold its fall delay
                  if((a_25[row][col] >> 16 & 15) == 0) {
                     // Once a cell's countdown reaches 0, its bit 21 is cleared, and the cell then
                     // either drops one row or is handled as landed.
                     a_25[row][col] &= -2097153;
                     if(row < 7 && a_25[row + 1][col] == 0) {
                        if((a_25[row + 1][col] >> 23 & 1) == 0) {
                           a_25[row + 1][col] = a_25[row][col];
                           a_25[row][col] = 0;
                           a_25[row + 1][col] &= -983041;
                           a_25[row + 1][col] |= 131072;
                        }

                        a_25[row + 1][col] |= 2097152;
                     } else if((a_25[row][col] & 16777216) == 16777216) {
                        if(f_2) {
                           a_25[row][col] = 0;
                        } else if(n != 0 && ((n & 1) != 1 || (a_25[row][col] & 1) != 0)) {
                           if(b_4[0]) {
                              a_16.a(15);
                           }

                           if((a_25[row][col] >> 22 & 1) == 0) {
                              a_25[row][col] |= 8388608;
                           }

                           g(8);
                        } else {
                           boolean handled = true;
                           // Before the new effect replaces n, the old one is undone: code 3
                           // restores k_3 to 0, and code 1 caps u at 20 and restores v.
                           if(n != 0) {
                              if((n & 127) == 3) {
                                 k_3 = 0;
                              } else if((n & 127) == 1) {
                                 if(u > 20) {
                                    u = 20;
                                 }

                                 v = 5920767;
                              }
                           }

                           n = a_25[row][col];
                           switch(n & 127) {
                           case 1:
                              if(b_4[0]) {
                                 a_16.a(12);
                              }

                              u = 40;
                              v = 2686795;
                              break;
                           case 2:
                              if(b_4[0]) {
                                 a_16.a(11);
                              }

                              u /= 2;
                              v = 16776192;
                              break;
                           case 3:
                              if(b_4[0]) {
                                 a_16.a(12);
                              }

                              k_3 = 1;
                              // Bits 8-15 of n take the value 5, the top nibble is cleared, and
                              // bit 20 is set; codes 4, 8, 10 and 12 use the same layout with 20
                              // or 10.
                              n &= -65281;
                              n |= 1280;
                              n &= 268435455;
                              n |= 1048576;
                              break;
                           case 4:
                              if(b_4[0]) {
                                 a_16.a(11);
                              }

                              k_3 = 2;
                              n &= -65281;
                              n |= 5120;
                              n |= 1048576;
                              break;
                           case 5:
                              if(row + 2 < 8) {
                                 // Every occupied cell below that lacks bits 22 and 23 is
                                 // overwritten with the cell directly beneath the effect cell and
                                 // set falling. This needs at least two rows below, so from row 6
                                 // or 7 the effect is refused.
                                 for(int below = row + 1; below < 8; ++below) {
                                    if(a_25[below][col] != 0 && (a_25[below][col] >> 22 & 1) == 0 && (a_25[below][col] >> 23 & 1) == 0) {
                                       a_25[below][col] = a_25[row + 1][col];
                                       a_25[below][col] |= 2097152;
                                    }
                                 }

                                 if(b_4[0]) {
                                    a_16.a(14);
                                 }
                              } else {
                                 handled = false;
                              }

                              n = 0;
                              break;
                           case 6:
                              if(b_4[0]) {
                                 a_16.a(11);
                              }

                              // Negates u; with v at 16711680, the bounce stops can then take u
                              // further below zero without being clamped.
                              u *= -1;
                              v = 16711680;
                              break;
                           case 7:
                              if(row < 7) {
                                 int found = 0;

                                 // Marks with bit 23 every cell from this row down in the column
                                 // that lacks bit 22; if none is found, or this is the bottom row,
                                 // the effect is refused.
                                 for(int y = row; y < 8; ++y) {
                                    if(a_25[y][col] != 0 && (a_25[y][col] >> 22 & 1) == 0) {
                                       if((a_25[y][col] >> 22 & 1) == 0) {
                                          a_25[y][col] |= 8388608;
                                       }

                                       found = 1;
                                    }
                                 }

                                 if(found != 0) {
                                    if(b_4[0]) {
                                       a_16.a(13);
                                    }

                                    g(3);
                                 } else {
                                    handled = false;
                                 }
                              } else {
                                 handled = false;
                              }

                              n = 0;
                              break;
                           case 8:
                              if(b_4[0]) {
                                 a_16.a(11);
                              }

                              n &= -65281;
                              n |= 2560;
                              n &= 268435455;
                              n |= 1048576;
                              break;
                           case 9:
                              if(row + 1 < 8) {
                                 int found = 0;

                                 for(int x = 7; x >= 0; --x) {
                                    // In the row below, a cell qualifies if it lacks bit 22 and is
                                    // either resting or falling with its countdown at 0.
                                    if(a_25[row + 1][x] != 0 && (a_25[row + 1][x] >> 22 & 1) == 0 && ((a_25[row + 1][x] >> 21 & 1) == 0 || (a_25[row + 1][x] >> 21 & 1) == 1 && (a_25[row + 1][x] >> 16 & 15) == 0)) {
                                       if((a_25[row + 1][x] >> 22 & 1) == 0) {
                                          a_25[row + 1][x] |= 8388608;
                                       }

                                       found = 1;
                                    }
                                 }

                                 if(found != 0) {
                                    if(b_4[0]) {
                                       a_16.a(13);
                                    }

                                    g(3);
                                 } else {
                                    handled = false;
                                 }
                              } else {
                                 handled = false;
                              }

                              n = 0;
                              break;
                           case 10:
                              if(row < 7) {
                                 int found = 0;

                                 for(int y = row + 1; y < 8; ++y) {
                                    // Bit 22 is set on cells below in this column that lack bits
                                    // 23 and 20. Unlike codes 7, 9, 11 and 13, success keeps n,
                                    // with a count of 20 in bits 8-15.
                                    if(a_25[y][col] != 0 && (a_25[y][col] >> 23 & 1) == 0 && (a_25[y][col] >> 20 & 1) == 0) {
                                       found = 1;
                                       a_25[y][col] |= 4194304;
                                    }
                                 }

                                 if(found != 0) {
                                    if(b_4[0]) {
                                       a_16.a(11);
                                    }

                                    n &= -65281;
                                    n |= 5120;
                                    n |= 1048576;
                                 } else {
                                    handled = false;
                                    n = 0;
                                 }
                              } else {
                                 handled = false;
                                 n = 0;
                              }
                              break;
                           case 11:
                              if(row + 1 < 8 && a_25[row + 1][col] != 0) {
                                 int found = 0;
                                 // The kind is the low 16 bits of the cell directly beneath; every
                                 // cell on the board with the same low 16 bits is then marked, the
                                 // cell beneath included.
                                 int kind = a_25[row + 1][col] & 65535;

                                 for(int y = 0; y < 8; ++y) {
                                    for(int x = 0; x < 8; ++x) {
                                       if((a_25[y][x] & 65535) == kind) {
                                          if((a_25[y][x] >> 22 & 1) == 0) {
                                             a_25[y][x] |= 8388608;
                                          }

                                          found = 1;
                                       }
                                    }
                                 }

                                 if(found != 0) {
                                    if(b_4[0]) {
                                       a_16.a(14);
                                    }

                                    g(3);
                                 } else {
                                    handled = false;
                                 }
                              } else {
                                 handled = false;
                              }

                              n = 0;
                              break;
                           case 12:
                              if(row + 1 < 8) {
                                 int found = 0;

                                 for(int x = 0; x < 8; ++x) {
                                    // Only resting cells in the row below qualify, that is, with
                                    // bit 21 clear, and they also need bits 23 and 20 clear.
                                    if(a_25[row + 1][x] != 0 && (a_25[row + 1][x] >> 21 & 1) == 0 && (a_25[row + 1][x] >> 23 & 1) == 0 && (a_25[row + 1][x] >> 20 & 1) == 0) {
                                       found = 1;
                                       a_25[row + 1][x] |= 4194304;
                                    }
                                 }

                                 if(found != 0) {
                                    if(b_4[0]) {
                                       a_16.a(11);
                                    }

                                    n &= -65281;
                                    n |= 5120;
                                    n |= 1048576;
                                 } else {
                                    handled = false;
                                    n = 0;
                                 }
                              } else {
                                 handled = false;
                                 n = 0;
                              }
                              break;
                           case 13:
                              int found = 0;

                              // Marks every occupied cell on the board that lacks bit 22; only an
                              // otherwise empty board makes this effect fail.
                              for(int y = 7; y >= 0; --y) {
                                 for(int x = 0; x < 8; ++x) {
                                    if(a_25[y][x] != 0 && (a_25[y][x] >> 22 & 1) == 0) {
                                       if((a_25[y][x] >> 22 & 1) == 0) {
                                          a_25[y][x] |= 8388608;
                                       }

                                       found = 1;
                                    }
                                 }
                              }

                              if(found != 0) {
                                 if(b_4[0]) {
                                    a_16.a(13);
                                 }

                                 g(3);
                              } else {
                                 handled = false;
                              }

                              n = 0;
                              break;
                           // Codes not listed leave the cell's value in n unchanged.
                           default:
                              break;
                           }

                           // The effect cell is always removed, whether or not its effect found
                           // anything.
                           a_25[row][col] = 0;
                           if(!handled) {
                              if(b_4[0]) {
                                 a_16.a(15);
                              }

                              if((a_25[row][col] >> 22 & 1) == 0) {
                                 a_25[row][col] |= 8388608;
                              }

                              g(8);
                           }
                        }
                     } else if(!f_2) {
                        // A plain cell has landed. The a_16.a(4) call happens only while r differs
                        // from q_2.
                        if(b_4[0] && r != q_2) {
                           a_16.a(4);
                        }

                        // b(row, col) is tried only when the last c_6 entry is set; a result above
                        // -1 is taken as the first index of a run of a_24.length cells.
                        if(c_6[a_24.length - 1]) {
                           int start = b(row, col);
                           if(start > -1) {
                              f_2 = true;
                              // For example, u = 20, four a_24 entries and c_5 = 0 give g_2 = 80.
                              // Since u is 20 and n holds neither code 1 nor code 2, d and i gain
                              // 160 in total and b_7 records the doubling.
                              g_2 = u * a_24.length * (c_5 + 1);
                              h = d;
                              i = g_2;
                              d += g_2;
                              b_7 = false;
                              if((u == 20 || u == 40) && (n & 127) != 1 && (n & 127) != 2) {
                                 d += g_2;
                                 i += g_2;
                                 b_7 = true;
                              }

                              z = 176;
                              A = 252;
                              g(12);
                              j_3 = 2;
                              h_3 = 2;
                              g_4 = 0;
                              // i_3 is pulled back into 0..7 because the b_8 scan further down
                              // indexes with it once h_3 is 2.
                              if(i_3 >= 8) {
                                 i_3 = 7;
                              } else if(i_3 < 0) {
                                 i_3 = 0;
                              }

                              // With e_2 equal to 1 the run lies along the row starting at column
                              // start; otherwise it lies down the column starting at row start.
                              if(e_2 == 1) {
                                 for(int x = start; x < start + a_24.length; ++x) {
                                    if((a_25[row][x] >> 22 & 1) == 0) {
                                       a_25[row][x] |= 8388608;
                                    }
                                 }
                              } else {
                                 for(int y = start; y < start + a_24.length; ++y) {
                                    if((a_25[y][col] >> 22 & 1) == 0) {
                                       a_25[y][col] |= 8388608;
                                    }
                                 }
                              }

                              g(9);
                              g(4);
                              if(b_4[0]) {
                                 a_16.b();
                                 a_16.a(6);
                              }
                           }
                        }

                        if(!f_2) {
                           // c(row, col) returns the column of a match in this row, or -1. The
                           // later formulas use E as it stands after the call to a, since E is
                           // zeroed first.
                           int match = c(row, col);
                           if(match > -1) {
                              z = match;
                              A = row;
                              B = match + 1;
                              C = row;
                              E = 0;
                              b_7 = false;
                              a(row, match, a_25[row][match] & 65535);
                              // Fixed-point midpoint of the two columns times 36, plus 18, which
                              // keeps the half step. For example, match 3 gives z = 3 and B = 4,
                              // so (7 << 16) / 2 * 36 >> 16 is 126, plus 18 gives 144. A becomes
                              // row * 36.
                              z = ((z + B << 16) / 2 * 36 >> 16) + 18;
                              A = (A + C << 16) / 2 * 36 >> 16;
                              g(6);
                              g(0);
                              // For example, u = 20, E = 5 and c_5 = 1 give g_2 = 20, which
                              // doubles to 40 because u is 20.
                              g_2 = u * E * (c_5 + 1) / 10;
                              d += g_2;
                              if((u == 20 || u == 40) && (n & 127) != 1 && (n & 127) != 2) {
                                 d += g_2;
                                 b_7 = true;
                              }

                              g(12);
                              u = 20;
                              v = 5920767;
                              // Codes 1, 2 and 6 last for only one match, so n is cleared here.
                              if((n & 127) == 2 || (n & 127) == 1 || (n & 127) == 6) {
                                 n = 0;
                              }

                              // Sets only the first unset c_6 entry; assigning a_24.length to k
                              // ends the loop. Filling the last entry sets bit 21 on every
                              // occupied cell, so the whole board is checked again.
                              for(int k = 0; k < a_24.length; ++k) {
                                 if(!c_6[k]) {
                                    c_6[k] = true;
                                    if(k == a_24.length - 1) {
                                       for(int y = 7; y >= 0; --y) {
                                          for(int x = 7; x >= 0; --x) {
                                             if(a_25[y][x] != 0) {
                                                a_25[y][x] |= 2097152;
                                             }
                                          }
                                       }
                                    }

                                    k = a_24.length;
                                 }
                              }

                              if(b_4[0]) {
                                 a_16.b();
                                 a_16.a(5);
                              }
                           }

                           // A landing with no match may end the mode here, when a_12() is true.
                           // The return skips the b_8 scan, f() and p().
                           if(match == -1 && a_12()) {
                              d(213);
                              return;
                           }
                        }
                     }
                  } else {
                     // Counts the fall delay down by 1 in place; the cell moves or lands when it
                     // reaches 0.
                     int timer = (a_25[row][col] >> 16 & 15) - 1;
                     a_25[row][col] &= -983041;
                     a_25[row][col] |= timer << 16;
                  }
               } else if(row < 7 && a_25[row][col] > 0 && a_25[row + 1][col] == 0 && (a_25[row][col] >> 23 & 1) == 0) {
                  a_25[row + 1][col] = a_25[row][col];
                  a_25[row][col] = 0;
                  a_25[row + 1][col] &= -983041;
                  a_25[row + 1][col] |= 131072;
                  a_25[row + 1][col] |= 2097152;
               }
            }
         }

         // While i_3 is stopped or a line was found, both b_8 cells at i_3, clamped to 0..7, count
         // down, and the side being counted is mirrored into bits 16-19 of p_2.
         if(h_3 == 0 || h_3 == 2) {
            k_2 = true;
            byte pos = i_3;
            if(pos >= 8) {
               pos = 7;
            } else if(pos < 0) {
               pos = 0;
            }

            for(byte side = 0; side < 2; ++side) {
               if((b_8[side][pos] >> 21 & 1) == 1) {
                  if((b_8[side][pos] >> 16 & 15) == 0) {
                     b_8[side][pos] &= -2097153;
                     if(side == 1) {
                        // Under effect code 8, the first expiry on side 1 stops i_3, sets l_2 and
                        // flips n's phase to 1. The next expiry clears n if its bits 8-15 are
                        // zero, and otherwise resets the phase.
                        if((n & 127) == 8) {
                           if(n >> 28 == 0) {
                              h_3 = 0;
                              l_2 = true;
                              n &= 268435455;
                              n |= 268435456;
                              if(!b_4(i_3)) {
                                 d(213);
                              }
                           } else {
                              if((n >> 8 & 255) == 0) {
                                 n = 0;
                              } else {
                                 n &= 268435455;
                              }

                              // h_3 goes back to j_3, which is 0 until a found line sets it to 2.
                              h_3 = j_3;
                              l_2 = false;
                           }
                        } else {
                           h_3 = j_3;
                           l_2 = false;
                        }
                     } else {
                        h_3 = j_3;
                        l_2 = false;
                     }
                  } else {
                     int timer = (b_8[side][pos] >> 16 & 15) - 1;
                     b_8[side][pos] &= -983041;
                     b_8[side][pos] |= timer << 16;
                     p_2 &= -983041;
                     p_2 |= timer << 16;
                  }
               }
            }
         }

         f();
         // A found line ends in mode 212 once no cell still has bit 21 set and m_2 is false.
         if(f_2 && !g_3 && !m_2) {
            f_2 = false;
            h_2 = false;
            d(212);
            return;
         }

         if(!f_2) {
            p();
         }
         break;
      case 212:
         ++g_4;
         if(g_4 > b_9[h_3 + 1].length - 1) {
            g_4 = 0;
         }

         // In mode 212, the first 20 ticks only count w. After that, D is moved to 0 one step per
         // tick and i takes the opposite step. Once D is 0, i_2 is set and w keeps counting.
         if(h_2 && w > 20) {
            if(i_2 && w > 40) {
               // After w passes 40, i moves toward 0 by one per tick and h takes the same amount.
               // For example, i = 3 and h = 100 end after three ticks with i = 0 and h = 103.
               if(i < 0) {
                  ++i;
                  if(i > 0) {
                     h -= 1 - i;
                     i = 0;
                  } else {
                     --h;
                  }
               } else if(i > 0) {
                  --i;
                  if(i < 0) {
                     h += i + 1;
                     i = 0;
                  } else {
                     ++h;
                  }
               } else {
                  h_2 = false;
                  // When c_7 is set, reaching zero clears bit 22 on all occupied cells, marks them
                  // with bit 23 and calls g(3).
                  if(c_7) {
                     for(int x = 0; x < 8; ++x) {
                        for(int y = 0; y < 8; ++y) {
                           if(a_25[y][x] != 0) {
                              a_25[y][x] &= -4194305;
                              if((a_25[y][x] >> 22 & 1) == 0) {
                                 a_25[y][x] |= 8388608;
                              }
                           }
                        }
                     }

                     g(3);
                  }
               }
            } else if(D < 0) {
               ++D;
               --i;
            } else if(D > 0) {
               --D;
               ++i;
            } else if(D == 0) {
               i_2 = true;
               ++w;
            }

            if(g_4 == 0) {
               g(10);
            }
         } else {
            ++w;
         }

         f();
         // With m_2 and h_2 both false, the mode ends in 204 unless c_7 is set and some cell is
         // occupied. In that case, every occupied cell loses bit 22 and gains bit 23 before g(3),
         // and this repeats on each tick of the mode.
         if(!m_2 && !h_2) {
            if(!c_7) {
               d(204);
               return;
            }

            int found = 0;

            for(int x = 0; x < 8; ++x) {
               for(int y = 0; y < 8; ++y) {
                  if(a_25[y][x] != 0) {
                     found = 1;
                     a_25[y][x] &= -4194305;
                     if((a_25[y][x] >> 22 & 1) == 0) {
                        a_25[y][x] |= 8388608;
                     }
                  }
               }
            }

            if(found == 0) {
               d(204);
               return;
            }

            g(3);
         }

         p();
         break;
      case 213:
         n_2 = false;
         ++g_4;
         // Uses b_9 row 4 of 12 entries, so g_4 cycles 0..11.
         if(g_4 > b_9[4].length - 1) {
            g_4 = 0;
         }

         p();
         break;
      case 214:
         // Only clears n_2 and calls p(); no other state changes in this mode.
         n_2 = false;
         p();
      }

   }

}
