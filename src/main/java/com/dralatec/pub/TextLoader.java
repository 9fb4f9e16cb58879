/*
 * Reads a line-indexed block of UTF-8 text from a stream into a string array, and offers static
 * helpers that break a string at a delimiter, either as-is or into width-limited rows. load reads
 * a line count, then the per-line lengths, then the text bytes, in that order. It then resets the
 * cursor, scroll and selection fields and clears the static loaded and enabled flags. getLine is
 * the read side and returns an empty string for any index outside the loaded lines, including
 * after a failed load.
 */
package com.dralatec.pub;

import java.io.DataInputStream;
import java.util.Vector;

import game.FontEntry;

public final class TextLoader {
    public static final String[] markers = new String[]{"@", "#", "$"};
    public static final int[] markerColors = new int[]{16580608, 379139, 16776960};
    public static boolean loaded = false;
    public static Vector lineQueue = null;
    public static boolean enabled = true;
    private String[] lines;
    public int lineCount;
    private int scrollX;
    private int scrollY;
    public int cursorLine;
    private int selectStart;
    private int selectEnd;
    private int wrapWidth;
    private int wrapOffset;
    private int visibleRows = 5;
    private int visibleCols = 5;
    private int tabWidth = 3;

    public final void load(DataInputStream dataInputStream) {
        try {
            this.lineCount = dataInputStream.readUnsignedShort();
            System.out.println(new StringBuilder("lines").append(" = ").append(this.lineCount).toString());
            // line lengths are stored as deltas; accumulate them into start offsets
            int[] offsets = new int[this.lineCount + 1];
            // Lengths 3 and 5 give offsets 0, 3, 8, so line j spans offsets[j] up to offsets[j+1].
            for (int i = 1; i <= this.lineCount; ++i) {
                offsets[i] = dataInputStream.readUnsignedShort() + offsets[i - 1];
            }
            int byteLength = dataInputStream.readInt();
            byte[] bytes = new byte[byteLength];
            dataInputStream.readFully(bytes, 0, byteLength);
            // Offsets index the decoded string, so the stored lengths count chars, not bytes.
            String s = new String(bytes, 0, byteLength, "UTF-8");
            this.lines = new String[this.lineCount];
            for (int j = 0; j < this.lineCount; ++j) {
                this.lines[j] = s.substring(offsets[j], offsets[j + 1]);
            }
            Logger.log("Load", "Text File End, Lines = " + this.lineCount);
            System.gc();
        } catch (Exception ex) {
            // A failed read leaves lineCount 0, which makes getLine return "" for every index.
            this.lineCount = 0;
            Logger.log("setText", "setText error!");
            ex.printStackTrace();
        }
        // These resets run after both a successful and a failed load.
        this.cursorLine = 0;
        this.selectStart = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.selectEnd = 0;
        this.wrapWidth = 0;
        this.wrapOffset = 0;
        this.tabWidth = 0;
        loaded = false;
        enabled = false;
    }

    public static void initialize() {
    }

    /**
     * Consecutive delimiters give empty entries, but a trailing delimiter adds none because the
     * loop stops once i reaches the end: "a\n\nb\n" yields a, "", b. Empty input yields one empty
     * entry.
     */
    public static String[] splitText(final String s, String delimiter) {
        final Vector vector = new Vector<String>();
        if (delimiter == null) {
            delimiter = "\n";
        }
        final int length = s.length();
        final int delimiterLength = delimiter.length();
        int i = 0;
        int end = 0;
        if (length == 0) {
            vector.addElement(s);
            final int initial = 0;
            end = initial;
            i = initial;
        }
        while (i < length) {
            end = s.indexOf(delimiter, i);
            if (end == -1) {
                end = length;
            }
            vector.addElement(s.substring(i, end));
            i = end + delimiterLength;
        }
        final String[] array = new String[vector.size()];
        for (int j = 0; j < array.length; ++j) {
            array[j] = (String) vector.elementAt(j);
        }
        return array;
    }

    public static String[] splitWrapped(final String s, String delimiter) {
        final Vector vector = new Vector<String>();
        if (delimiter == null) {
            delimiter = "\n";
        }
        final int length = s.length();
        final int delimiterLength = delimiter.length();
        int i = 0;
        int end = 0;
        if (length == 0) {
            vector.addElement(s);
            final int initial = 0;
            end = initial;
            i = initial;
        }
        // Unlike splitText, a trailing delimiter yields a final empty row, since after skipping it
        // end is still below length and one more pass finds nothing.
        while (end < length) {
            end = s.indexOf(delimiter, i);
            if (end == -1) {
                end = length;
            }
            int done = 0;
            do {
                // each character counts 20 units; a row holds at most 750
                int width = 0;
                int pos = i;
                while (width < 750 && pos < end) {
                    s.charAt(pos);
                    FontEntry font = GameApp.resources.font;
                    width += 20;
                    ++pos;
                }
                if (pos == end && width <= 750) {
                    done = 1;
                }
                else if (width > 750) {
                    // Overshoot backs off one char: the 38th char brings width to 760, so full
                    // rows hold 37 chars and a 38-char segment splits into 37 and 1.
                    --pos;
                }
                vector.addElement(s.substring(i, pos));
                // The delimiter is skipped only after a segment's final row, and never past the
                // end of the string.
                if (done != 0 && pos < length) {
                    pos += delimiterLength;
                }
                i = pos;
            } while (done == 0);
        }
        final String[] array = new String[vector.size()];
        for (int k = 0; k < array.length; ++k) {
            array[k] = (String) vector.elementAt(k);
        }
        return array;
    }

    public final String getLine(final int n) {
        if (n >= 0 && n < this.lineCount) {
            return this.lines[n];
        }
        return "";
    }
}
