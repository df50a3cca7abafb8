/*
 * A MIDlet whose screen flow runs on static state. k() builds and shows the screen whose id is in
 * a_6, and l() tears that screen's state down before leaving it. b() decodes command ids, using
 * flag bits for navigation, and also handles game restarts and best-score saving. Helpers patch
 * stored data blocks in place, draw bounded random numbers, build the help form and fill the two
 * incoming rows of an 8x8 board. c_3 must run before any of these, because it sets a_13, b, b_4
 * and a_16.
 */
package unnamed;

import a.g;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {
   public static byte a_3 = 0;
   public static String a_4 = "";
   public static int a_6;
   /**
    * Holds 37 blocks addressed by index in a_10; indices 32 to 36 take a separate set of
    * replacement arrays and trailers.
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
   /**
    * m reads both c_9[c_5] and c_9[c_5 - 1], so c_5 must be at least 1 whenever it is below
    * c_9.length; case 34 of b decrements it.
    */
   public static int c_5 = -1;
   public static int d = 0;
   public static int e = 0;
   public static int f = 0;
   public static int h = 0;
   public static int i = 0;
   public static int j = 0;
   public static int k = 0;
   public static int l = 0;
   public static int m = 0;
   public static int n = 0;
   public static int q_2 = 0;
   public static int r = 0;
   public static int s = 0;
   /**
    * u and v start at the same values that b restores in cases 11, 16 and 34.
    */
   public static int u = 20;
   public static int v = 5920767;
   public static boolean c_7 = false;
   public static boolean d_3 = false;
   public static boolean f_2 = false;
   /**
    * The 8x8 grid that b clears row by row, from 7 down to 0, when a fresh game starts.
    */
   public static int[][] a_25;
   /**
    * Two rows of eight packed ints written by m: bits 0-7 hold a piece value, bits 8-15 a second
    * value and bit 24 marks a special piece.
    */
   public static int[][] b_8;
   public static byte k_3 = 0;
   public static boolean l_2 = false;
   public static int A = 0;
   public static int B = 0;
   public static int C = 0;
   public static int D = 0;
   public static boolean n_2 = false;
   /**
    * Each pair is {minimum q_2, piece code}, with thresholds in ascending order; m allows the
    * first level+1 codes, where level is the last entry whose threshold q_2 has reached.
    */
   public static final short[][] b_11 = {{0, 0}, {0, 3}, {50, 9}, {100, 6}, {150, 12}, {300, 1}, {500, 4}, {700, 10},
         {900, 7}, {1100, 13}, {1300, 2}, {2000, 5}, {2500, 11}, {3000, 8}, {4000, 14}};
   /**
    * Paired by index with b_12; j() shows a_4 of both ids as two text lines under the matching
    * icon, so both arrays need 13 entries.
    */
   public static final short[] a_27 = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};
   public static final short[] b_12 = {35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
   public static int I = 0;
   /**
    * Four-byte trailers chosen in a_10 by key; each pair of fields serves the 32-36 index range
    * and the other indices respectively.
    */
   public static final byte[] m_3 = {11, 107, 24, -90};
   public static final byte[] n_3 = {81, -39, 85, 59};
   public static final byte[] o_2 = {-102, 73, 123, 76};
   public static final byte[] p_3 = {-57, -112, 88, 14};
   public static final byte[] q_3 = {109, -103, -29, -97};
   public static final byte[] r_3 = {-110, 66, 56, -101};
   public static final byte[] s_2 = {-26, -106, 102, 127};
   public static final byte[] t_2 = {-95, -7, 42, 3};
   public static final byte[] u_2 = {48, 25, 100, 12};
   public static final byte[] v_2 = {-72, -90, -61, -105};
   private static Form b_14;

   // Overwrites the payload of a data block with the variant chosen by key and stamps its 4-byte trailer.
   public static final byte[] a_10(int key, int index) {
      // Nothing is changed unless a returns a positive offset; the 4 bytes just before that offset
      // hold the big-endian payload length.
      int offset = a(a_8[index]);
      if (offset > 0) {
         byte[] header = new byte[4];
         System.arraycopy(a_8[index], offset - 4, header, 0, 4);
         // Adding 256 and taking modulo 256 turns each signed byte into 0..255; for example
         // {0,0,1,-128} becomes 0,0,1,128, giving 256+128 = 384.
         int length = (int)(header[0] + 256) % 256 << 24 | (int)(header[1] + 256) % 256 << 16 | (int)(header[2] + 256) % 256 << 8 | (int)(header[3] + 256) % 256;
         // The copied region spans the 4 extra bytes, but writing starts at pos 4, so its first 4
         // bytes keep their content; each replacement array needs at least length-4 entries.
         length += 4;
         byte[] data = new byte[length];
         System.arraycopy(a_8[index], offset, data, 0, length);
         int pos = 4;
         // Keys 0 to 4 each select one pair of arrays; any other key falls back to the same arrays
         // as key 1.
         switch(key) {
         case 0:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = c_10[pos - 4];
               } else {
                  data[pos] = d_4[pos - 4];
               }

               ++pos;
            }
            break;
         case 1:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = e_4[pos - 4];
               } else {
                  data[pos] = f_4[pos - 4];
               }

               ++pos;
            }
            break;
         case 2:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = g_5[pos - 4];
               } else {
                  data[pos] = h_4[pos - 4];
               }

               ++pos;
            }
            break;
         case 3:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = i_4[pos - 4];
               } else {
                  data[pos] = j_4[pos - 4];
               }

               ++pos;
            }
            break;
         case 4:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = k_4[pos - 4];
               } else {
                  data[pos] = l_4[pos - 4];
               }

               ++pos;
            }
            break;
         default:
            while(pos < length) {
               if (index >= 32 && index <= 36) {
                  data[pos] = e_4[pos - 4];
               } else {
                  data[pos] = f_4[pos - 4];
               }

               ++pos;
            }
         }

         byte[] trailer;
         switch(key) {
         case 0:
            if (index >= 32 && index <= 36) {
               trailer = m_3;
            } else {
               trailer = n_3;
            }
            break;
         case 1:
            if (index >= 32 && index <= 36) {
               trailer = o_2;
            } else {
               trailer = p_3;
            }
            break;
         case 2:
            if (index >= 32 && index <= 36) {
               trailer = q_3;
            } else {
               trailer = r_3;
            }
            break;
         case 3:
            if (index >= 32 && index <= 36) {
               trailer = s_2;
            } else {
               trailer = t_2;
            }
            break;
         case 4:
            if (index >= 32 && index <= 36) {
               trailer = u_2;
            } else {
               trailer = v_2;
            }
            break;
         default:
            if (index >= 32 && index <= 36) {
               trailer = o_2;
            } else {
               trailer = p_3;
            }
         }

         // The trailer lands right after the payload region, so the block needs offset+length+4
         // bytes, or the write throws ArrayIndexOutOfBoundsException.
         a_8[index][offset + length + 0] = trailer[0];
         a_8[index][offset + length + 1] = trailer[1];
         a_8[index][offset + length + 2] = trailer[2];
         a_8[index][offset + length + 3] = trailer[3];
         System.arraycopy(data, 0, a_8[index], offset, length);
         System.gc();
      }

      // The same array object is returned, so the caller sees the in-place change whether or not a
      // patch happened.
      return a_8[index];
   }

   // Random value starting at min, spread over the span between both bounds.
   public static final int a_11(int min, int max) {
      // For min <= max this gives max-min+1 values; for example a_11(0, 7) gives a range of 8 and
      // a result in 0..7.
      int range = max < min?Math.abs(min - max + 1):Math.abs(max - min + 1);
      // a_22 must be assigned before the first call, otherwise nextInt throws
      // NullPointerException; a zero range returns 0.
      return range == 0?0:min + Math.abs(a_22.nextInt()) % range;
   }

   // Builds the help form: one icon strip frame and two text lines per entry.
   private static void j() {
      b_14 = new Form(a_4(57));
      Image strip = a_9[1];
      // A mutable 36x36 canvas; drawing the strip at y = -(index*36) with anchor 20 (TOP|LEFT)
      // exposes the index-th band, so index 2 shows strip rows 72 to 107.
      Image frame = Image.createImage(36, 36);

      for(int index = 0; index < 13; ++index) {
         frame.getGraphics().drawImage(strip, 0, -(index * 36), 20);
         // An immutable snapshot is taken because the same canvas is redrawn on the next pass.
         Image icon = Image.createImage(frame);
         if(icon != null) {
            // 769 combines LAYOUT_LEFT, LAYOUT_NEWLINE_BEFORE and LAYOUT_NEWLINE_AFTER, which
            // gives the icon its own line.
            b_14.append(new ImageItem((String)null, icon, 769, (String)null));
         }

         b_14.append(a_4(a_27[index]) + " \n" + a_4(b_12[index]) + " \n\n");
      }

      // Command type 2 is Command.BACK.
      b_14.addCommand(new Command(a_4(4), 2, 33));
      // a_13 is set in c_3, so j must run after c_3.
      b_14.setCommandListener(a_13);
   }

   /**
    * Must run first: it creates the vectors, records this instance in a_13 and loads the b_4 flags
    * that the screens read.
    */
   public void c_3() {
      System.out.println("Compiled on 21-03-2006");
      a_3(a());
      // The property can be null on some devices, so upper-casing is skipped in that case.
      String locale = System.getProperty("microedition.locale");
      if(locale != null) {
         locale = locale.toUpperCase();
      }

      a_3(a(locale));
      a_6 = -1;
      b_3 = 200;
      b = new Vector();
      a_14 = new Vector();
      a_12 = this.getClass();
      a_13 = this;
      b_4 = a(1, 4);
      // b_4[0] and b_4[1] are kept mutually exclusive, which leaves three states: first only,
      // second only, or neither; when both are set, the second wins.
      if(b_4[0] && b_4[1]) {
         b_4[0] = false;
      }

      a_16 = new D();
   }

   /**
    * Shows screen a_6 in three steps: pick the Displayable, apply per-screen extras in the second
    * switch, then display it and start any pending threads.
    */
   private static void k() {
      Displayable displayable = null;
      Thread thread = null;
      // When p is set, screen 14 is forced and its thread C is held back until the screen is on
      // display.
      if(p) {
         thread = new C();
         a_6 = 14;
         b_5 = 1;
         a_15 = (A)a_6(a_6);
         displayable = a_15;
         ((A)displayable).a(true, true);
      } else if(a_6 != 11) {
         // Screen 11 is skipped here because the second switch reuses or creates a_15 for it;
         // screen 24 uses b_14, so j must already have built it.
         switch(a_6) {
         case 24:
            displayable = b_14;
            break;
         default:
            displayable = a_6(a_6);
         }
      }

      switch(a_6) {
      case 1:
         try {
            // A missing image is ignored and the field stays null.
            a_21 = Image.createImage("/hg.png");
         } catch (Exception e) {
            ;
         }

         ((A)displayable).a(true, true);
         break;
      case 2:
         try {
            b_6 = Image.createImage("/splash.png");
         } catch (Exception e) {
            ;
         }

         if(b_4[0] || b_4[1]) {
            a_16.a(0);
         }

         ((A)displayable).a(true, true);
         break;
      case 4:
         // Resets the run counters; L returns to 200, the same value c_3 gives b_3.
         b_5 = 0;
         d = 0;
         q_2 = 0;
         L = 200;
         if(b != null) {
            b.removeAllElements();
         }

         System.gc();

         try {
            Thread.sleep(100L);
         } catch (Exception e) {
         }

         break;
      case 5:
         a_20 = null;
         System.gc();
         // Only this case assigns a_20 here; cases 6, 8 and 25 append to a_20, so it must already
         // refer to the current form.
         a_20 = (Form)displayable;
         String scores = " " + a_4(104) + ":\n  " + e + "\n\n " + a_4(2) + ":\n  " + f;
         a_20.append(scores);
         break;
      case 6:
         // Choice order matches b_4: index 0 means b_4[0], index 1 means b_4[1] and index 2 means
         // neither; l() case 6 reads it back with the same mapping.
         String[] labels = new String[]{a_4(100), a_4(5), a_4(102)};
         // Type 1 is Choice.EXCLUSIVE, so exactly one option is selected.
         a_17 = new ChoiceGroup(a_4(101), 1, labels, (Image[])null);
         if(b_4[0]) {
            a_17.setSelectedIndex(0, true);
         } else if(b_4[1]) {
            a_17.setSelectedIndex(1, true);
         } else {
            a_17.setSelectedIndex(2, true);
         }

         a_20.append(a_17);
         break;
      case 8:
         StringItem item = new StringItem(null, "(c) 2006,\n" + a_4(177) + "\n" + a_4(1) + "\n" + a_13.getAppProperty("MIDlet-Version"));
         // set(0, ...) replaces the first item, so the form must already hold at least one item.
         a_20.set(0, item);
         break;
      case 11:
         // The first entry creates a_15 and sets n_2; later entries only set b_2 on the existing
         // instance.
         if(a_15 == null) {
            b_5 = 1;
            a_15 = (A)a_6(a_6);
            a_15.a(true, true);
            n_2 = true;
            if(c_7) {
               d(201);
            } else {
               d(202);
            }

            d(203);
         } else {
            a_15.b_2 = true;
         }

         displayable = a_15;
         break;
      case 17:
         // Every list entry is paired with an Integer id in c_3 at the same position, so a
         // selected list index maps to the id at that index; a_19 and c_3 must already exist.
         if(a(1)) {
            a_19.append(a_4(15), (Image)null);
            c_3.addElement(new Integer(10));
            a_19.append(a_4(83), (Image)null);
            c_3.addElement(new Integer(12));
         } else {
            a_19.append(a_4(83), (Image)null);
            c_3.addElement(new Integer(11));
         }
         break;
      case 18:
         if(a(2)) {
            a_19.append(a_4(15), (Image)null);
            c_3.addElement(new Integer(15));
            a_19.append(a_4(83), (Image)null);
            c_3.addElement(new Integer(17));
         } else {
            a_19.append(a_4(83), (Image)null);
            c_3.addElement(new Integer(16));
         }
         break;
      case 25:
         String credits = a_4(61) + ", " + a_4(71) + ":\n" + a_4(89) + "\n\n" + a_4(66) + ": " + a_4(88) + "\n\n" + a_4(80) + ": " + a_4(96);
         a_20.append(credits);
      }

      if(displayable != null) {
         // Bits 4-7 of J equal to 1 request a restored selection; the value from c(a_6) is clamped
         // to size-1, so 5 on a 3-item list becomes 2.
         if(displayable instanceof List && (J >> 4 & 15) == 1 && ((List)displayable).size() > 0) {
            int selected = c(a_6);
            if(selected >= ((List)displayable).size()) {
               selected = ((List)displayable).size() - 1;
            }

            try {
               ((List)displayable).setSelectedIndex(selected, true);
            } catch (Exception e) {
               ;
            }
         }

         if(b_2 != null && c_2 != null) {
            Alert alert = new Alert(b_2);
            alert.setString(c_2);
            // -2 is Alert.FOREVER, so the alert stays until dismissed and is shown before
            // displayable.
            alert.setTimeout(-2);
            Display.getDisplay(a_13);
            g.a(alert, displayable);
         } else {
            SALight midlet = a_13;
            g.a(displayable);
         }

         a_18 = displayable;
      }

      if(thread != null) {
         thread.start();
      }

      // q ensures that thread B is started only once, the first time screen 4 is shown.
      if(!q && a_6 == 4) {
         q = true;
         (new B()).start();
      }

   }

   /**
    * Cleanup for the screen being left, a_6, runs first; then the low 4 bits of J decide whether a
    * form (1) or a list with its id vector (2) is dropped.
    */
   private static void l() {
      switch(a_6) {
      case 1:
         a_21 = null;
         System.gc();
         break;
      case 2:
         b_6 = null;
         System.gc();
         break;
      case 4:
         I = 0;
         break;
      case 6:
         // Writes the choice back into b_4 using the same three-way mapping that k() case 6 set
         // up.
         int selected = a_17.getSelectedIndex();
         if(selected == 0) {
            b_4[0] = true;
            b_4[1] = false;
         } else if(selected == 1) {
            b_4[0] = false;
            b_4[1] = true;
         } else {
            b_4[0] = false;
            b_4[1] = false;
         }

         a_17 = null;
         if(!b_4[0] && !b_4[1]) {
            a_16.b();
         }

         if(!b_4[0] && !b_4[1]) {
            a_16.b();
         }

         // Saves the flags through a with slot 1, the same slot that c_3 reads with a(1, 4).
         a(b_4, 1);
         break;
      case 11:
         if(b_4[1]) {
            a_16.b(1);
            a_16.b(2);
            a_16.a_5 = false;
         }
         break;
      case 14:
         if(a_15 != null) {
            a_15.a_4 = false;
            a_15.b_2 = false;
            a_15 = null;
         }
         break;
      default:
         break;
      }

      switch(J & 15) {
      case 1:
         try {
            a_20 = null;
            System.gc();
         } catch (Exception e) {
         }
         break;
      case 2:
         if((J >> 4 & 15) == 1) {
            try {
               // The list selection is passed with the screen id only when bits 4-7 of J equal 1;
               // failures are swallowed so the screen can still be left.
               a_8(a_6, a_19.getSelectedIndex());
            } catch (Exception e) {
            }
         }

         a_19 = null;
         c_3 = null;
      }

   }

   /**
    * Bit 1024 means navigate: b_3(a_6) runs first, then the low 10 bits give the target, so 1029
    * goes to screen 5. Bit 2048 sends the low bits to i; every other id is an action.
    */
   public void b(int cmdId, boolean flag) {
      if((cmdId & 1024) != 0) {
         b_3(a_6);
         if((cmdId & 1023) == 4 && a_6 < 4) {
            a_9(cmdId & 1023, true);
         } else {
            c_2(cmdId & 1023);
         }
      } else if((cmdId & 2048) != 0) {
         i(cmdId & 1023);
      } else if((cmdId & 1023) == 6) {
         a_8(a_6, 0);
         // -241 is ~0xF0 and clears bits 4-7 of J, so the next list does not restore its old
         // selection.
         J &= -241;
         c_2(c());
      } else {
         switch(cmdId & 1023) {
         case 1:
            destroyApp(true);
            break;
         case 8:
            byte[] record;
            // Resets a positive best score to zero and saves the 4 little-endian bytes through a,
            // using slot 3 for e and slot 4 for f.
            if(e > 0) {
               e = 0;
               record = new byte[4];
               record[0] = (byte)(e & 255);
               record[1] = (byte)(e >>> 8 & 255);
               record[2] = (byte)(e >>> 16 & 255);
               record[3] = (byte)(e >>> 24 & 255);
               a(record, 3);
            }

            if(f > 0) {
               f = 0;
               record = new byte[4];
               record[0] = (byte)(f & 255);
               record[1] = (byte)(f >>> 8 & 255);
               record[2] = (byte)(f >>> 16 & 255);
               record[3] = (byte)(f >>> 24 & 255);
               a(record, 4);
            }

            c_2(5);
            break;
         case 10:
            // Cases 10 and 15 resume with d_3 set; cases 11 and 16 start fresh. c_7 is true for
            // the pair that uses e, record 3 and value 1, and false for the pair that uses f,
            // record 4 and value 2.
            d_3 = true;
            c_7 = true;
            a_9(11, true);
            break;
         case 11:
            h(1);
            q_2 = 0;
            d = 0;
            d_3 = false;
            c_7 = true;
            n = 0;
            u = 20;
            v = 5920767;

            // a_25 must be at least 8x8 or this loop throws.
            for(int row = 7; row >= 0; --row) {
               for(int col = 7; col >= 0; --col) {
                  a_25[row][col] = 0;
               }
            }

            a_9(11, true);
            break;
         case 12:
            c_2(19);
            break;
         case 15:
            d_3 = true;
            c_7 = false;
            a_9(11, true);
            break;
         case 16:
            h(2);
            q_2 = 0;
            d = 0;
            d_3 = false;
            c_7 = false;
            n = 0;
            u = 20;
            v = 5920767;

            for(int row = 7; row >= 0; --row) {
               for(int col = 7; col >= 0; --col) {
                  a_25[row][col] = 0;
               }
            }

            a_9(11, true);
            break;
         case 17:
            c_2(20);
            break;
         case 33:
            J = 0;
            c_2(7);
            break;
         case 34:
            // Restarts the current stage: c_5 steps back, q_2 is restored from r and a_15 is
            // discarded, so k() case 11 builds a new one.
            d = 0;
            --c_5;
            n = 0;
            d_3 = false;
            q_2 = r;
            u = 20;
            v = 5920767;
            k_3 = 0;
            l_2 = false;
            d(200);
            if(a_15 != null) {
               a_15.b_2 = false;
               a_15.a_4 = false;
               a_15 = null;
            }

            c_2(11);
            break;
         case 35:
            h();
            break;
         case 36:
            c_4 = 0;
            // c_4 becomes 1 when b_3 is 212, when f_2 is set, or when b_3 is 214 and L is 212.
            if(b_3 == 212 || f_2 || b_3 == 214 && L == 212) {
               c_4 = 1;
            }

            if(c_7) {
               j(1);
               // The best score is replaced and saved only when d strictly exceeds it.
               if(d > e) {
                  e = d;
                  byte[] bytes = new byte[4];
                  // Little-endian: e = 300 is stored as {44, 1, 0, 0}.
                  bytes[0] = (byte)(e & 255);
                  bytes[1] = (byte)(e >>> 8 & 255);
                  bytes[2] = (byte)(e >>> 16 & 255);
                  bytes[3] = (byte)(e >>> 24 & 255);
                  a(bytes, 3);
               }
            } else {
               j(2);
               if(d > f) {
                  f = d;
                  byte[] bytes = new byte[4];
                  bytes[0] = (byte)(f & 255);
                  bytes[1] = (byte)(f >>> 8 & 255);
                  bytes[2] = (byte)(f >>> 16 & 255);
                  bytes[3] = (byte)(f >>> 24 & 255);
                  a(bytes, 4);
               }
            }

            h();
         }
      }

   }

   // Fills the two upcoming board rows with random pieces allowed by the current score, plus an optional special piece.
   private static void m() {
      int level;
      // level ends as the index of the last threshold not above q_2; for q_2 = 120 the loop stops
      // at 4 (threshold 150), so level becomes 3 and picks range over 0..3.
      for(level = 0; level < b_11.length && q_2 >= b_11[level][0]; ++level) {
         ;
      }

      --level;
      int special = 0;
      // Within c_9, column 6 gives the special piece unless it repeats the previous row's value;
      // beyond the table, a random value in 1..13 is used.
      if(c_5 < c_9.length) {
         if(c_9[c_5][6] != 0 && c_9[c_5 - 1][6] != c_9[c_5][6]) {
            special = c_9[c_5][6];
         }
      } else {
         special = a_11(1, 13);
      }

      int column = a_11(0, 7);

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 8; ++col) {
            b_8[row][col] = 0;
            if(row == 0 && special != 0 && col == column) {
               // -256 clears bits 0-7 before the special value goes in, and 16777216 sets bit 24
               // to mark the cell.
               b_8[row][col] &= -256;
               b_8[row][col] |= special;
               b_8[row][col] |= 16777216;
            } else {
               int pick = a_11(0, level);
               b_8[row][col] &= -256;
               // The chosen code is split in two: code 9 stores 9/3+1 = 4 in bits 0-7 and 9%3+1 =
               // 1 in bits 8-15, and code 0 stores 1 and 1. -65281 clears bits 8-15 first.
               b_8[row][col] |= b_11[pick][1] / 3 + 1;
               b_8[row][col] &= -65281;
               b_8[row][col] |= (b_11[pick][1] % 3 + 1) << 8;
            }
         }
      }

   }
}
