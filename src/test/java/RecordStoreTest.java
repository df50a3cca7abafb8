/*
 * Writes a best score to record 3 as four little-endian bytes, reads it back as an int, then
 * deletes the store.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreTest {
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    /** A best score goes to record 3 as handleCommand writes it and comes back as InitThread reads it. */
    @Test
    public void bestScoreRoundTripsThroughRecordThree() throws Exception {
        int best = 70000;
        byte[] data = {(byte) (best & 0xff), (byte) (best >>> 8 & 0xff), (byte) (best >>> 16 & 0xff), (byte) (best >>> 24 & 0xff)};
        assertEquals(0, Phone.call("writeStore", new Class[] {byte[].class, int.class}, data, 3));
        assertTrue(SALight.storeExists(3));
        byte[] bs = SALight.readRecord(3);
        // (b + 256) % 256 turns a signed byte into 0..255, so 0x70, 0x11, 0x01, 0 rebuild 70000.
        assertEquals(best, (bs[3] + 256) % 256 << 24 | (bs[2] + 256) % 256 << 16 | (bs[1] + 256) % 256 << 8 | (bs[0] + 256) % 256);
        Phone.call("deleteStore", new Class[] {int.class}, 3);
        assertFalse(SALight.storeExists(3));
        // A deleted store reads as the single byte 0.
        assertArrayEquals(new byte[] {0}, SALight.readRecord(3));
    }
}
