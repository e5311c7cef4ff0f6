/*
 * Converts between byte arrays and standard Base64 text, using the '+' and '/' alphabet with '='
 * padding. A static initializer fills two lookup tables once: ENCODE_TABLE maps each 6-bit value
 * to its character, and DECODE_TABLE maps ASCII characters back, with -1 marking characters
 * outside the alphabet. encode packs every 3 input bytes into 4 characters and pads the last
 * group. decode strips whitespace, checks each character with isBase64Char, decodes all full
 * groups, and then handles the possibly padded last group. Both return null for null input, and
 * decode reports malformed text with null.
 */
package com.lanvelor.fnsdk.core.util.common.security;

public final class Base64 {
	/**
	 * Indexed by char code below 128, and every slot starts at -1, so isBase64Char can reject
	 * characters outside the alphabet.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];
	private static final char[] ENCODE_TABLE = new char[64];

	static {
		int i;
		for (i = 0; i < 128; i++) {
			DECODE_TABLE[i] = -1;
		}
		// Fills 'A'..'Z' with 0..25, 'a'..'z' with 26..51 (i - 71), '0'..'9' with 52..61 (i + 4),
		// then '+' and '/' with 62 and 63.
		for (i = 90; i >= 65; i--) {
			DECODE_TABLE[i] = (byte) (i - 65);
		}
		for (i = 122; i >= 97; i--) {
			DECODE_TABLE[i] = (byte) (i - 71);
		}
		for (i = 57; i >= 48; i--) {
			DECODE_TABLE[i] = (byte) (i + 4);
		}
		DECODE_TABLE[43] = (byte) 62;
		DECODE_TABLE[47] = (byte) 63;
		for (i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) (i + 65);
		}
		i = 0;
		for (int j = 26; j <= 51; j++) {
			ENCODE_TABLE[j] = (char) (i + 97);
			i++;
		}
		i = 0;
		for (int k = 52; k <= 61; k++) {
			ENCODE_TABLE[k] = (char) (i + 48);
			i++;
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// Compacts the array in place without whitespace and returns the remaining length
	private static int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}
		// Kept characters are written back over the same array, so entries past the returned count
		// are stale and must be ignored.
		int count = 0;
		int length = data.length;
		for (int i = 0; i < length; i++) {
			if (!isWhitespace(data[i])) {
				data[count] = data[i];
				count++;
			}
		}
		return count;
	}

	private static boolean isWhitespace(char octect) {
		return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
	}

	private static boolean isPadding(char octect) {
		return octect == '=';
	}

	private static boolean isBase64Char(char octect) {
		// The check below 0x80 stops non-ASCII characters from indexing past the 128-entry table;
		// '=' maps to -1, so padding is not counted as a Base64 character here.
		return octect < '\u0080' && DECODE_TABLE[octect] != (byte) -1;
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		char[] base64Data = encoded.toCharArray();
		int len = removeWhitespace(base64Data);
		// Only the length after whitespace removal must be a multiple of 4, so "TW Fu" decodes
		// like "TWFu", while "TWF" returns null.
		if (len % 4 != 0) {
			return null;
		}
		int numberQuadruple = len / 4;
		if (numberQuadruple == 0) {
			return new byte[0];
		}
		byte[] decodedData = new byte[(numberQuadruple * 3)];
		int i = 0;
		int encodedIndex = 0;
		int dataIndex = 0;
		for (; i < numberQuadruple - 1; i++) {
			char c1 = base64Data[dataIndex++];
			if (!isBase64Char(c1)) {
				return null;
			}
			char c2 = base64Data[dataIndex++];
			if (!isBase64Char(c2)) {
				return null;
			}
			char c3 = base64Data[dataIndex++];
			if (!isBase64Char(c3)) {
				return null;
			}
			char c4 = base64Data[dataIndex++];
			if (!isBase64Char(c4)) {
				return null;
			}
			byte b1 = DECODE_TABLE[c1];
			byte b2 = DECODE_TABLE[c2];
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			// Each group of four 6-bit values yields three bytes; "TWFu" gives 19, 22, 5, 46, so
			// 19<<2|22>>4 = 77, (22&15)<<4|5>>2 = 97, and 5<<6|46 cast to byte = 110.
			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
		}
		char c1 = base64Data[dataIndex++];
		if (!isBase64Char(c1)) {
			return null;
		}
		char c2 = base64Data[dataIndex++];
		if (!isBase64Char(c2)) {
			return null;
		}
		byte b1 = DECODE_TABLE[c1];
		byte b2 = DECODE_TABLE[c2];
		char c3 = base64Data[dataIndex++];
		char c4 = base64Data[dataIndex];
		if (isBase64Char(c3) && isBase64Char(c4)) {
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			decodedData[encodedIndex] = (byte) (b4 | b3 << 6);
			return decodedData;
		}
		// "xx==" carries one byte, and the low four bits of b2 must be zero: "TQ==" gives
		// 19<<2|16>>4 = 77, while "TR==" returns null.
		if (isPadding(c3) && isPadding(c4)) {
			if ((b2 & 0xf) != 0) {
				return null;
			}
			// At this point i equals numberQuadruple - 1, so i * 3 is the byte count from the full
			// groups and encodedIndex points just past it.
			byte[] tmp = new byte[i * 3 + 1];
			System.arraycopy(decodedData, 0, tmp, 0, i * 3);
			tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
			return tmp;
		}
		// "xxx=" carries two bytes, and the low two bits of b3 must be zero.
		if (!isPadding(c3) && isPadding(c4)) {
			byte b3 = DECODE_TABLE[c3];
			if ((b3 & 3) != 0) {
				return null;
			}
			byte[] tmp = new byte[i * 3 + 2];
			System.arraycopy(decodedData, 0, tmp, 0, i * 3);
			tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
			tmp[encodedIndex + 1] = (byte) (b3 >> 2 & 0xf | (b2 & 0xf) << 4);
			return tmp;
		}
		return null;
	}

	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}
		// The work is done in bits: 5 bytes are 40 bits, which is one full 24-bit triplet plus 16
		// leftover bits, so the output has 2 groups, or 8 characters.
		int lengthDataBits = binaryData.length * 8;
		if (lengthDataBits == 0) {
			return "";
		}
		int fewerThan24bits = lengthDataBits % 24;
		int numberTriplets = lengthDataBits / 24;
		char[] encodedData = new char[(fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets) * 4];
		int dataIndex = 0;
		int encodedIndex = 0;
		for (int i = 0; i < numberTriplets; i++) {
			byte byte1 = binaryData[dataIndex++];
			byte byte2 = binaryData[dataIndex++];
			byte byte3 = binaryData[dataIndex++];
			byte k = (byte) (byte2 & 15);
			byte l = (byte) (byte1 & 3);
			// Java bytes are signed and >> copies the sign bit, so for a negative byte the copied
			// bits are cleared by XOR: 0xFF >> 2 is -1, and -1 ^ 192 cast to byte is 63.
			int shifted1 = byte1 >> 2;
			if ((byte1 & -128) != 0) {
				shifted1 ^= 192;
			}
			byte val1 = (byte) shifted1;
			int shifted2 = byte2 >> 4;
			if ((byte2 & -128) != 0) {
				shifted2 ^= 240;
			}
			byte val2 = (byte) shifted2;
			byte val3 = (byte) ((byte3 & -128) == 0 ? byte3 >> 6 : byte3 >> 6 ^ 252);
			// For "Man" (77, 97, 110) the indices are 19, 1<<4|6 = 22, 1<<2|1 = 5 and 110&63 = 46,
			// giving "TWFu".
			encodedData[encodedIndex++] = ENCODE_TABLE[val1];
			encodedData[encodedIndex++] = ENCODE_TABLE[val2 | l << 4];
			encodedData[encodedIndex++] = ENCODE_TABLE[k << 2 | val3];
			encodedData[encodedIndex++] = ENCODE_TABLE[byte3 & 63];
		}
		// One leftover byte becomes two characters plus "==", with its low two bits at the top of
		// the second index.
		if (fewerThan24bits == 8) {
			byte byte0 = binaryData[dataIndex];
			byte l = (byte) (byte0 & 3);
			int shifted0 = byte0 >> 2;
			byte val1 = (byte) ((byte0 & -128) != 0 ? shifted0 ^ 192 : shifted0);
			encodedData[encodedIndex++] = ENCODE_TABLE[val1];
			encodedData[encodedIndex++] = ENCODE_TABLE[l << 4];
			encodedData[encodedIndex++] = '=';
			encodedData[encodedIndex] = '=';
		} else if (fewerThan24bits == 16) {
			byte byte01 = binaryData[dataIndex];
			dataIndex++;
			byte byte11 = binaryData[dataIndex];
			byte k = (byte) (byte11 & 15);
			byte l = (byte) (byte01 & 3);
			int shifted0 = byte01 >> 2;
			byte val1 = (byte) ((byte01 & -128) != 0 ? shifted0 ^ 192 : shifted0);
			int shifted1 = byte11 >> 4;
			byte val2 = (byte) ((byte11 & -128) != 0 ? shifted1 ^ 240 : shifted1);
			encodedData[encodedIndex++] = ENCODE_TABLE[val1];
			encodedData[encodedIndex++] = ENCODE_TABLE[val2 | l << 4];
			encodedData[encodedIndex++] = ENCODE_TABLE[k << 2];
			encodedData[encodedIndex] = '=';
		}
		return new String(encodedData);
	}

}
