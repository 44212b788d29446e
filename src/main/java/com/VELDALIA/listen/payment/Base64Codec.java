/*
 * Converts between byte arrays and standard Base64 text, using the A–Z, a–z, 0–9, '+', '/'
 * alphabet and '=' padding. A static initializer fills both lookup tables when the class loads.
 * encode turns each 3-byte group into four characters and pads a last group of one or two bytes.
 * decode first squeezes out spaces, tabs, CR and LF, then turns 4-character groups back into
 * bytes. Null input gives null both ways, and decode returns null for malformed text instead of
 * throwing.
 */
package com.VELDALIA.listen.payment;

public final class Base64Codec
{
  private static char padChar = '=';
  /**
   * Indexed by ASCII code. Alphabet characters hold their 6-bit values 0 to 63 and every other
   * entry holds -1.
   */
  private static byte[] decodeTable = new byte[128];
  private static char[] encodeTable = new char[64];

  // moves all non-whitespace chars to the front and returns their count
  private static int compactWhitespace(char[] data)
  {
    int size = 0;
    if (data != null) {
      int length = data.length;
      for (int index = 0; index < length; index++) {
        if (!isWhitespace(data[index])) {
          // Writing into the array being read works because size never passes index. Entries after
          // size keep stale characters, which decode never reads.
          data[size++] = data[index];
        }
      }
    }
    return size;
  }

  public static String encode(byte[] data)
  {
    if (data == null)
      return null;
    // Output has four characters per started 3-byte group. For 5 bytes, 40 bits give one full
    // triplet and a remainder of 16, so 8 characters.
    int bitCount = data.length * 8;
    if (bitCount == 0) {
      return "";
    }
    int remainder = bitCount % 24;
    int tripletCount = bitCount / 24;
    char[] encoded = new char[((remainder != 0) ? tripletCount + 1 : tripletCount) * 4];
    int dataIndex = 0;
    int charIndex = 0;
    for (int triplet = 0; triplet < tripletCount; triplet++)
    {
      byte first = data[dataIndex++];
      byte second = data[dataIndex++];
      byte third = data[dataIndex++];
      byte secondLow = (byte)(second & 0xF);
      byte firstLow = (byte)(first & 0x3);
      // Shifting a negative byte copies its sign bit, and the XOR clears those copied bits. For
      // 0xF0 (-16), -16 >> 2 is ...FFFC, XOR 0xC0 gives ...FF3C, and the byte cast leaves 60, the
      // top six bits.
      byte firstHigh = ((first & 0xFFFFFF80) == 0) ? (byte)(first >> 2) : (byte)((first >> 2) ^ 0xC0);
      byte secondHigh = ((second & 0xFFFFFF80) == 0) ? (byte)(second >> 4) : (byte)((second >> 4) ^ 0xF0);
      byte thirdHigh = ((third & 0xFFFFFF80) == 0) ? (byte)(third >> 6) : (byte)((third >> 6) ^ 0xFC);
      encoded[charIndex++] = encodeTable[firstHigh];
      // Each middle character joins the low bits of one byte with the high bits of the next,
      // giving an index from 0 to 63.
      encoded[charIndex++] = encodeTable[(secondHigh | firstLow << 4)];
      encoded[charIndex++] = encodeTable[(thirdHigh | secondLow << 2)];
      encoded[charIndex++] = encodeTable[(third & 0x3F)];
    }
    // One leftover byte gives two characters, the second with four zero low bits, followed by two
    // '='.
    if (remainder == 8)
    {
      byte first = data[dataIndex];
      byte firstLow = (byte)(first & 0x3);
      byte firstHigh = ((first & 0xFFFFFF80) == 0) ? (byte)(first >> 2) : (byte)((first >> 2) ^ 0xC0);
      encoded[charIndex++] = encodeTable[firstHigh];
      encoded[charIndex++] = encodeTable[(firstLow << 4)];
      encoded[charIndex++] = padChar;
      encoded[charIndex] = padChar;
    }
    else if (remainder == 16)
    {
      // Two leftover bytes give three characters and one '='.
      byte first = data[dataIndex];
      byte second = data[dataIndex + 1];
      byte secondLow = (byte)(second & 0xF);
      byte firstLow = (byte)(first & 0x3);
      byte firstHigh = ((first & 0xFFFFFF80) == 0) ? (byte)(first >> 2) : (byte)((first >> 2) ^ 0xC0);
      byte secondHigh = ((second & 0xFFFFFF80) == 0) ? (byte)(second >> 4) : (byte)((second >> 4) ^ 0xF0);
      encoded[charIndex++] = encodeTable[firstHigh];
      encoded[charIndex++] = encodeTable[(secondHigh | firstLow << 4)];
      encoded[charIndex++] = encodeTable[(secondLow << 2)];
      encoded[charIndex] = padChar;
    }
    return new String(encoded);
  }

  private static boolean isPadChar(char ch)
  {
    return ch == padChar;
  }

  private static boolean isWhitespace(char ch)
  {
    return (ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t');
  }

  public static byte[] decode(String text)
  {
    if (text == null)
      return null;
    char[] chars = text.toCharArray();
    // toCharArray returns a new array, so compacting in place leaves text unchanged. Line-wrapped
    // input still decodes.
    int length = compactWhitespace(chars);
    // Any length that is not a multiple of four, counted after whitespace is removed, is rejected.
    if (length % 4 != 0)
      return null;
    int quadCount = length / 4;
    // Empty or whitespace-only text yields an empty array.
    if (quadCount == 0){
    	return new byte[0];
    }
    byte[] decoded = new byte[quadCount * 3];
    int charIndex = 0;
    int byteIndex = 0;
    int quad;
    // Every group but the last must be four alphabet characters. An '=' in those groups fails
    // isBase64Char and gives null.
    for (quad = 0; quad < quadCount - 1; quad++)
    {
      char c1 = chars[charIndex++];
      if (!isBase64Char(c1))
        return null;
      char c2 = chars[charIndex++];
      if (!isBase64Char(c2))
        return null;
      char c3 = chars[charIndex++];
      if (!isBase64Char(c3))
        return null;
      char c4 = chars[charIndex++];
      if (!isBase64Char(c4))
        return null;
      byte v1 = decodeTable[c1];
      byte v2 = decodeTable[c2];
      byte v3 = decodeTable[c3];
      byte v4 = decodeTable[c4];
      // Four 6-bit values make 24 bits: v1 with the top two bits of v2, the low four bits of v2
      // with the top four of v3, and the low two bits of v3 with v4.
      decoded[byteIndex++] = (byte)(v1 << 2 | v2 >> 4);
      decoded[byteIndex++] = (byte)((v2 & 0xF) << 4 | v3 >> 2 & 0xF);
      decoded[byteIndex++] = (byte)(v3 << 6 | v4);
    }
    char c1 = chars[charIndex++];
    if (!isBase64Char(c1))
      return null;
    char c2 = chars[charIndex++];
    if (!isBase64Char(c2))
      return null;
    byte v1 = decodeTable[c1];
    byte v2 = decodeTable[c2];
    char c3 = chars[charIndex++];
    // Here quad equals quadCount - 1, and byteIndex equals quad * 3, the offset of the last
    // group's first byte.
    char c4 = chars[charIndex];
    if (isBase64Char(c3) && isBase64Char(c4))
    {
      byte v3 = decodeTable[c3];
      byte v4 = decodeTable[c4];
      decoded[byteIndex++] = (byte)(v1 << 2 | v2 >> 4);
      decoded[byteIndex++] = (byte)((v2 & 0xF) << 4 | v3 >> 2 & 0xF);
      decoded[byteIndex] = (byte)(v3 << 6 | v4);
      return decoded;
    }
    if (isPadChar(c3) && isPadChar(c4))
    {
      // Only one byte follows '==', so the four unused bits of v2 must be zero. For 'QQ==', v1 and
      // v2 are both 16, the check passes, and the byte is 16 << 2 | 16 >> 4 = 65.
      if ((v2 & 0xF) == 0) {
        byte[] shortened = new byte[quad * 3 + 1];
        System.arraycopy(decoded, 0, shortened, 0, quad * 3);
        shortened[byteIndex] = (byte)(v1 << 2 | v2 >> 4);
        return shortened;
      }
      return null;
    }
    if (!isPadChar(c3) && isPadChar(c4))
    {
      byte v3 = decodeTable[c3];
      // With a single '=', two bytes follow, and the two unused bits of v3 must be zero.
      if ((v3 & 0x3) == 0) {
        byte[] shortened = new byte[quad * 3 + 2];
        System.arraycopy(decoded, 0, shortened, 0, quad * 3);
        shortened[byteIndex] = (byte)(v1 << 2 | v2 >> 4);
        shortened[byteIndex + 1] = (byte)((v2 & 0xF) << 4 | v3 >> 2 & 0xF);
        return shortened;
      }
    }
    return null;
  }

  private static boolean isBase64Char(char ch)
  {
    // The range check comes first because a char of 128 or above would index past the table.
    return (ch < 128) && (decodeTable[ch] != -1);
  }

  /**
   * Runs once at class load. The arrays already exist at that point because their field
   * initializers come earlier in the source.
   */
  static
  {
    for (int index = 0; index < 128; index++) {
      decodeTable[index] = -1;
    }
    for (int index = 90; index >= 65; index--) {
      decodeTable[index] = (byte)(index - 65);
    }
    for (int index = 122; index >= 97; index--) {
      decodeTable[index] = (byte)(index - 97 + 26);
    }
    for (int index = 57; index >= 48; index--) {
      decodeTable[index] = (byte)(index - 48 + 52);
    }
    decodeTable[43] = 62;
    decodeTable[47] = 63;
    for (int index = 0; index <= 25; index++) {
      encodeTable[index] = (char)(index + 65);
    }
    int letter = 0;
    for (int index = 26; index <= 51; index++) {
      encodeTable[index] = (char)(letter + 97);
      letter++;
    }
    int digit = 0;
    for (int index = 52; index <= 61; index++) {
      encodeTable[index] = (char)(digit + 48);
      digit++;
    }
    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }
}
