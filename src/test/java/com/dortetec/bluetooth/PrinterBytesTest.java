/*
 * Checks the byte helpers and the firmware version comparison on fixed inputs, asserting each
 * result directly. The reply tests use arrays whose bytes equal their indexes, so each assertion
 * shows which index was cut. The version tests contrast numeric and textual ordering, missing
 * parts, null and malformed text.
 */
package com.dortetec.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.Utils.VersionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The byte helpers and version rules that the printer link and the firmware check rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrinterBytesTest {

    @Test
    public void replyPayloadIsCutFromA34ByteReplyOnly() {
        // Every byte equals its index (0..33), so payload[0] being 8 and payload[24] being 32 show
        // the cut keeps indexes 8 through 32, which is 25 bytes.
        byte[] reply = new byte[34];
        for (int i = 0; i < 34; i++) reply[i] = (byte) i;
        byte[] payload = Bytes.getPayloadBytes(reply);
        assertEquals(25, payload.length);
        assertEquals(8, payload[0]);
        assertEquals(32, payload[24]);
        byte[] other = new byte[12];
        // A reply whose length is not 34 comes back as the very same array object, not a copy.
        assertSame(other, Bytes.getPayloadBytes(other));
    }

    @Test
    public void macAddressAndHexConversions() {
        // Each colon-separated pair is read as one hex byte; 0x80 and 0xFF need casts because they
        // exceed Java's signed byte range.
        assertArrayEquals(new byte[] {0x00, 0x1A, 0x7F, (byte) 0x80, (byte) 0xFF, 0x01}, Bytes.toByte("00:1A:7F:80:FF:01"));
        assertEquals("0AFF", Bytes.toHex(new byte[] {0x0A, (byte) 0xFF}));
        // Offset 1 and length 2 skip the leading 0x00 and format only 0x7F and 0x80.
        assertEquals("7F80", Bytes.toHex(new byte[] {0x00, 0x7F, (byte) 0x80}, 1, 2));
        assertEquals("0x0A", Bytes.toHexPrint(10));
        // A null input yields the given fallback, 5.
        assertEquals(5, Bytes.toByte(null, 5));
    }

    @Test
    public void firmwareVersionsCompareByNumericParts() {
        // Parts compare as numbers, so 10 beats 9, whereas a plain string comparison would put
        // "1.10" before "1.9".
        assertTrue(new VersionUtils("1.10").compareTo(new VersionUtils("1.9")) > 0);
        // A missing trailing part counts as zero, so "1.2" equals "1.2.0".
        assertEquals(0, new VersionUtils("1.2").compareTo(new VersionUtils("1.2.0")));
        assertTrue(new VersionUtils("0.0.0").compareTo(new VersionUtils("0.0.1")) < 0);
        // Comparing with null gives 1, so any version ranks above none.
        assertEquals(1, new VersionUtils("1.0").compareTo(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aVersionWithLettersIsRefused() {
        new VersionUtils("1.2a");
    }
}
