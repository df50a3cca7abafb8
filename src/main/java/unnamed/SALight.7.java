/*
 * Serializes game state into a fixed-order byte record for a save slot, restores it in the same
 * order, and draws whichever screen a_6 selects. j writes the fields and hands the bytes to
 * a(byte[], int), whose result code picks a message shown through a(int, String, String). k reads
 * the bytes from b(int) back in exactly the order j wrote them, so any field added to one must be
 * added to the other at the same position.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener {

	public static String a_4 = "";
	// Currently active screen
	public static int a_6;

	private static Vector b;

	// Splash images
	private static Image a_21;
	private static Image b_6;

	public static byte c_4 = 0;
	public static int c_5 = -1;
	public static int d = 0;
	public static int i = 0;
	public static int j = 0;
	public static int k = 0;
	public static int l = 0;
	public static int m = 0;
	public static int n = 0;
	public static int o = 0;
	public static int p_2 = 0;
	public static int q_2 = 0;
	public static int[] a_24;
	public static boolean[] c_6;
	public static byte e_2 = 0;
	public static int s = 0;
	public static int u = 20;
	public static int v = 5920767;
	public static boolean d_3 = false;
	public static boolean f_2 = false;
	public static int[][] a_25;
	public static int[][] b_8;
	public static byte f_3 = 0;
	public static byte h_3 = 1;
	public static byte i_3 = 0;
	public static byte j_3 = 0;
	public static byte k_3 = 0;

	/**
	 * Writes the current game state to the given save slot.
	 */
	private static void j(int slot) {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeByte(c_4);
			dos.writeInt(c_5);
			dos.writeInt(d);
			dos.writeInt(u);
			dos.writeInt(v);
			dos.writeInt(q_2);
			dos.writeInt(k);
			dos.writeInt(l);
			dos.writeInt(m);
			dos.writeInt(o);
			dos.writeInt(n);
			dos.writeInt(p_2);
			dos.writeByte(f_3);
			dos.writeByte(h_3);
			dos.writeByte(i_3);
			dos.writeByte(j_3);
			dos.writeByte(k_3);
			dos.writeByte(e_2);
			// The count is stored as one byte ahead of the pairs of int value and flag byte, so k
			// can size both arrays before reading them.
			dos.writeByte(a_24.length);
			for (int i = 0; i < a_24.length; i++) {
				dos.writeInt(a_24[i]);
				dos.writeByte(c_6[i] ? 1 : 0);
			}
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					// cells with bit 23 set are cleared before saving
					if (((a_25[y][x] >> 23) & 1) == 1)
						a_25[y][x] = 0;
					// The clearing changes a_25 itself, so the live board loses those cells as
					// well as the saved copy; for example 0x800000 has bit 23 set and becomes 0.
					dos.writeInt(a_25[y][x]);
				}
			}
			for (int y = 0; y < 2; y++) {
				for (int x = 0; x < 8; x++)
					dos.writeInt(b_8[y][x]);
			}

			// A result of 2 or 1 shows a message with the same title and different text; any other
			// result shows nothing.
			int rc = a(bos.toByteArray(), slot);
			if (rc == 2)
				a(a_6, a_4(17), a_4(18));
			else if (rc == 1)
				a(a_6, a_4(17), a_4(20));
		} catch (Exception e) {
		} finally {
			// If a stream was never created, close throws here and the catch ignores it.
			try {
				bos.close();
				dos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads a game state from the given save slot.
	 */
	private static void k(int slot) {
		byte[] data = b(slot);
		// A one-byte result skips parsing entirely and only shows a message, leaving every field
		// unchanged.
		if (data.length == 1)
			a(a_6, a_4(17), a_4(19));
		else {
			ByteArrayInputStream bis = null;
			DataInputStream dis = null;
			try {
				bis = new ByteArrayInputStream(data);
				dis = new DataInputStream(bis);
				c_4 = (byte) dis.readByte();
				c_5 = dis.readInt();
				d = dis.readInt();
				u = dis.readInt();
				v = dis.readInt();
				q_2 = dis.readInt();
				k = dis.readInt();
				l = dis.readInt();
				m = dis.readInt();
				// When the first byte is 1, reading stops after m; c_4 is reset to 0, and the
				// fields after m keep their current values.
				if (c_4 == 1) {
					c_4 = 0;
					d_3 = f_2 = false;
					return; // no other data was saved
				}
				o = dis.readInt();
				n = dis.readInt();
				p_2 = dis.readInt();
				f_3 = (byte) dis.readByte();
				h_3 = (byte) dis.readByte();
				i_3 = (byte) dis.readByte();
				j_3 = (byte) dis.readByte();
				k_3 = (byte) dis.readByte();
				e_2 = (byte) dis.readByte();
				// Both arrays are rebuilt from the stored count rather than reused, so their
				// length follows the record.
				a_24 = new int[dis.readByte()];
				c_6 = new boolean[a_24.length];
				for (int i = 0; i < a_24.length; i++) {
					a_24[i] = dis.readInt();
					c_6[i] = dis.readByte() == 1;
				}
				// The board is read back without the bit 23 check, using the same 8 by 8 then 2 by
				// 8 layout that j writes.
				for (int y = 0; y < 8; y++) {
					for (int x = 0; x < 8; x++)
						a_25[y][x] = dis.readInt();
				}
				for (int y = 0; y < 2; y++) {
					for (int x = 0; x < 8; x++)
						b_8[y][x] = dis.readInt();
				}
			} catch (Exception e) {
			} finally {
				try {
					bis.close();
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Renders the currently active screen to the provided graphics context.
	 */
	public static final void a(Graphics g) {
		switch (a_6) {
			case 1:
				g.setColor(0xffffff);
				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
				if (a_21 != null)
					g.drawImage(a_21, 176, 208, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				g.setColor(0xffffff);
				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
				if (b_6 != null)
					g.drawImage(b_6, 176, 208, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 4:
			case 14: {
				String name = a_4(90);
				g.setColor(0x000000);
				g.fillRect(0, 0, 352, 416);
				g.setColor(0xffffff);
				g.setFont(Font.getDefaultFont());
				// This centres the text horizontally; a width of 100 gives x = 126.
				int x = 176 - Font.getDefaultFont().stringWidth(name) / 2;
				// The text sits 20 pixels above the vertical centre; a font height of 16 gives y =
				// 180.
				a(g, Font.getDefaultFont(), name, x, 208 - Font.getDefaultFont().getHeight() / 2 - 20, 0xfffd5b,
						0xff9600, 0xfe0d00, 0);
				break;
			}
			case 11:
				b(g);
				break;
			default:
				break;
		}
	}
}
