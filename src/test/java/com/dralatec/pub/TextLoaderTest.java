/*
 * Writes a small text table in the layout TextLoader.load reads and feeds it through a stream that
 * returns one byte per read. It then checks the two lines and how splitText cuts them.
 */
package com.dralatec.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/** The text tables as EnemyTable reads them: TextLoader's lines, then each line split into its fields. */
public class TextLoaderTest {

	@Test
	public void linesComeWholeFromAStreamThatHandsOverOneByteAtATimeAndSplitIntoFields() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] text = "甲|2|~乙~5".getBytes("UTF-8");
		// The layout is a short line count, one short length per line in characters, an int byte
		// count, then the UTF-8 text. 甲 and 乙 take 3 bytes each, so these 8 characters need 12
		// bytes.
		out.writeShort(2);
		out.writeShort(5); // lengths in characters
		out.writeShort(3);
		out.writeInt(text.length);
		out.write(text);
		FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// With at most one byte per read, load only gets whole lines if it keeps reading
				// until the byte count is met.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		TextLoader loader = new TextLoader();
		loader.load(new DataInputStream(trickle));

		assertEquals("甲|2|~", loader.getLine(0));
		assertEquals("乙~5", loader.getLine(1));
		assertArrayEquals(new String[] { "甲", "2", "~" }, TextLoader.splitText(loader.getLine(0), "|"));
		assertArrayEquals(new String[] { "乙", "5" }, TextLoader.splitText(loader.getLine(1), "~"));
		assertArrayEquals(new String[] { "5" }, TextLoader.splitText("5", "~")); // a one-character label
	}
}
