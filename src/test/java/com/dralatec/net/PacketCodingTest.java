/*
 * Checks that ByteWriter and ByteReader round-trip an int32, a string and an int16. It also checks
 * that writes too big for the buffer are skipped, that reads past the data give defaults, and how
 * PacketHeader parses its header.
 */
package com.dralatec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The payload encoding of ByteWriter/ByteReader and the 12-byte header that SocketClient checks. */
public class PacketCodingTest {

	@Test
	public void payloadReadsBackWhatWasWritten() {
		ByteWriter writer = new ByteWriter(new byte[64]);
		writer.writeInt32(-2);
		writer.writeString("ab");
		writer.writeInt16();
		assertEquals(4 + 6 + 2, writer.getPosition());
		byte[] data = writer.getData();
		// A string is a big-endian int32 byte count followed by the bytes, so "ab" takes 6 bytes
		// after the int32's 4.
		assertArrayEquals(new byte[] { 0, 0, 0, 2, 'a', 'b' }, java.util.Arrays.copyOfRange(data, 4, 10));

		ByteReader reader = new ByteReader(data);
		assertEquals(-2, reader.readInt32());
		assertEquals("ab", reader.readString());
		assertEquals(0x03e8, reader.readInt16());
	}

	@Test
	public void writesThatDoNotFitLeaveThePositionAndReadsPastTheEndGiveDefaults() {
		ByteWriter writer = new ByteWriter(new byte[5]);
		writer.writeString("ab");
		// The string needs 6 of the 5 bytes, so it is skipped whole. The first int32 then fits,
		// and the second, needing bytes 4 to 7, does not.
		assertEquals(0, writer.getPosition());
		writer.writeInt32(7);
		writer.writeInt32(8);
		assertEquals(4, writer.getPosition());

		ByteReader reader = new ByteReader(new byte[] { 0, 0, 0, 9, 'x' });
		// The length prefix claims 9 bytes but only 1 follows, so the string reads as empty.
		assertEquals("", reader.readString());
		assertEquals(0, reader.readInt32());
		assertEquals(0, new ByteReader(new byte[1]).readInt16());
	}

	@Test
	public void headerChecksMagicAndReadsVersionAndLength() {
		byte[] header = { (byte) 0x89, 'S', 'O', 'C', 'K', 0, 1, 0, 0, 0, 1, 4 };
		PacketHeader packet = new PacketHeader(header);
		assertTrue(packet.isValidHeader());
		assertEquals(1, packet.getVersion());
		// The last two bytes, 1 and 4, give the length big-endian: 1 × 256 + 4 = 260.
		assertEquals(260, packet.getLength());
		header[0] = 0x09;
		assertFalse(packet.isValidHeader());
	}
}
