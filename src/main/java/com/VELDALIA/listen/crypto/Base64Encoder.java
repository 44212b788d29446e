/*
 * Encodes bytes as standard Base64 text, using '+' and '/' and '=' padding, and can break the
 * output into 76-character lines separated by CRLF. Static blocks fill the lookup tables when the
 * class loads. encode takes the unchunked path of encodeChunked, which walks whole 3-byte groups
 * and then writes the 1- or 2-byte tail.
 */
package com.VELDALIA.listen.crypto;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class Base64Encoder {
	
	
	final static byte[] lineSeparator = "\r\n".getBytes();

	private static byte[] decodeTable = new byte[255]; // fill array with
														// -1, assuming invalid
														// characters
	static {
		for (int i = 0; i < 255; i++) {
			decodeTable[i] = -1;
		}
		// Initialize the decode table for 'A'-'Z', 'a'-'z', '0'-'9', '+' and '/'.
		for (byte b = 'Z'; b >= 'A'; b--)
			decodeTable[b] = (byte) (b - 'A');
		for (byte b = 'z'; b >= 'a'; b--)
			decodeTable[b] = (byte) (b - 'a' + 26);
		for (byte b = '9'; b >= '0'; b--)
			decodeTable[b] = (byte) (b - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	public static byte[] encode(byte[] challeng) {
		return encodeChunked(challeng, false);
	}

	/**
	 * Maps a 6-bit value to its character: 0..25 to 'A'-'Z', 26..51 to 'a'-'z', 52..61 to '0'-'9'.
	 */
	private static byte[] encodeTable = new byte[64];
	static {
		int i = 0;
		// Initialize the mapping table to convert a number into a byte.
		for (int j = 0, b = 'A'; b <= 'Z'; i++, j++, b++)
			encodeTable[i] = (byte) b;
		for (int j = 0, b = 'a'; b <= 'z'; i++, j++, b++)
			encodeTable[i] = (byte) b;
		for (int j = 0, b = '0'; b <= '9'; i++, j++, b++)
			encodeTable[i] = (byte) b;
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static byte[] encodeChunked(byte[] raw, boolean isChunked) {
		int rawlen = raw.length * 8;
		boolean mod = (rawlen % 24) != 0;
		int div24 = rawlen / 24;
		// Each started 3-byte group becomes four characters. For 16 input bytes, rawlen is 128 and
		// div24 is 5 with a remainder, giving 6 groups and 24 characters.
		int dataLen = mod ? (div24 + 1) * 4 : div24 * 4;
		int chunks = 0;
		if (isChunked) {
			chunks = lineSeparator.length == 0 ? 0 : (int) Math
					.ceil((dataLen) / 76.0f);
			dataLen += lineSeparator.length * chunks;
		}
		byte[] enc = new byte[dataLen];
		int next;
		int out = 0;
		int linesOut = 76;
		// number of line separators written so far
		int linesWritten = 0;
		for (int j = 0, i = 0; i < div24; j = 0, i++) {
			next = i * 3;
			byte[] bytes = new byte[] { raw[next], raw[next + 1],
					raw[next + 2], };
			byte c1 = (byte) ((bytes[j + 1] & 0x0000000f));
			byte b = (byte) ((bytes[j] & 0x00000003));
			// Java's >> keeps the sign, so for a byte with its top bit set the XOR clears the
			// copied bits. For 0xFF (-1), -1 >> 2 is still -1, and XOR 0xc0 leaves 0x3F after the
			// cast, which is index 63.
			byte b0 = ((bytes[j] & 0xffffff80) == 0) ? (byte) (bytes[j] >> 2)
					: (byte) ((bytes[j] >> 2) ^ 0xc0);
			byte b1 = ((bytes[j + 1] & 0xffffff80) == 0) ? (byte) (bytes[j + 1] >> 4)
					: (byte) ((bytes[j + 1] >> 4) ^ 0xf0);
			byte b2 = ((bytes[j + 2] & 0xffffff80) == 0) ? (byte) (bytes[j + 2] >> 6)
					: (byte) ((bytes[j + 2] >> 6) ^ 0xfc);

			// For "Man" (0x4D 0x61 0x6E), the indexes are 19, then 1<<4|6 = 22, then 1<<2|1 = 5,
			// then 46, which gives "TWFu".
			enc[out] = encodeTable[b0];
			enc[++out] = encodeTable[b1 | b << 4];
			enc[++out] = encodeTable[c1 << 2 | b2];
			enc[++out] = encodeTable[bytes[j + 2] & 0x3f];
			out++;
			if (isChunked && out == linesOut) {
				System.arraycopy(lineSeparator, 0, enc, linesOut,
						lineSeparator.length);
				// The next separator position counts full lines plus the separator bytes already
				// written; after the first at 76, it is 2*76 + 2 = 154.
				linesOut = (++linesWritten + 1) * 76 + linesWritten
						* lineSeparator.length;
				out += lineSeparator.length;
			}
		}
		next = div24 * 3;
		// Remainder 8 means one leftover byte, giving two characters and "=="; remainder 16 means
		// two leftover bytes, giving three characters and one "=".
		if (rawlen % 24 == 8) {
			byte[] tmpBytes = new byte[] { raw[next] };
			byte b = (byte) ((tmpBytes[0] & 0x00000003));
			byte b0 = ((tmpBytes[0] & 0xffffff80) == 0) ? (byte) (tmpBytes[0] >> 2)
					: (byte) ((tmpBytes[0] >> 2) ^ 0xc0);
			enc[out] = encodeTable[b0];
			enc[out + 1] = encodeTable[b << 4];
			enc[out + 2] = '=';
			enc[out + 3] = '=';
		} else if (rawlen % 24 == 16) {
			byte[] tmpBytes = new byte[] { raw[next], raw[next + 1] };
			byte c1 = (byte) ((tmpBytes[1] & 0x0000000f));
			byte b = (byte) ((tmpBytes[0] & 0x00000003));
			byte b0 = ((tmpBytes[0] & 0xffffff80) == 0) ? (byte) (tmpBytes[0] >> 2)
					: (byte) ((tmpBytes[0] >> 2) ^ 0xc0);
			byte b1 = ((tmpBytes[1] & 0xffffff80) == 0) ? (byte) (tmpBytes[1] >> 4)
					: (byte) ((tmpBytes[1] >> 4) ^ 0xf0);

			enc[out] = encodeTable[b0];
			enc[out + 1] = encodeTable[b1 | b << 4];
			enc[out + 2] = encodeTable[c1 << 2];
			enc[out + 3] = '=';
		}
		if (isChunked && linesWritten < chunks)
			System.arraycopy(lineSeparator, 0, enc, dataLen
					- lineSeparator.length, lineSeparator.length);
		return enc;
	}

}
