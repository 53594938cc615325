/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back, using two
 * lookup tables filled once in the static initializer. encode turns each group of three bytes into
 * four characters, then handles a one- or two-byte tail with padding. decode first compacts
 * whitespace out of the char array and requires a multiple of four characters. It then decodes
 * every group but the last, and treats the last group separately to allow zero, one or two padding
 * characters. Malformed input makes decode return null.
 */
package com.weltario.bang.util;

/**
 * 描述:Base64
 */
public final class Base64Codec {

    private static final int BITS_PER_BYTE = 8;
    private static final int CHARS_PER_GROUP = 4;
    /**
     * One group is 24 bits: three 8-bit bytes in, four 6-bit characters out.
     */
    private static final int BITS_PER_GROUP = 6 * CHARS_PER_GROUP;  // 24

    private static final int ALPHABET_SIZE = 64;
    private static final int ASCII_SIZE = 128;
    /**
     * Only the sign bit is set, so a byte ANDed with this is zero exactly when the byte is
     * non-negative.
     */
    private static final byte BYTE_SIGN_BIT = -128;  // 1000 0000
    private static final int BITS_PER_TWO_BYTES = 16;

    private static char PAD_CHAR = '=';
    /**
     * Indexed by ASCII code; holds the 6-bit value of an alphabet character or -1 for anything
     * else.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    private static char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    static {
        for (int i = 0; i < ASCII_SIZE; i++) {
            // -1 marks every character outside the alphabet, including '=' and whitespace, and
            // isBase64Char checks for it.
            DECODE_TABLE[i] = -1;
        }
        // A-Z => 0-25
        for (byte i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        // a-z => 26-51
        for (byte i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        // 0-9 => 52-61
        for (byte i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // 0-25 => A-Z
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        // 26 - 51 => a-z
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        // 52 - 61 => 0-9
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char ch) {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }

    private static boolean isPadding(char ch) {
        return (ch == PAD_CHAR);
    }

    private static boolean isBase64Char(char ch) {
        // The range check runs first so characters at or above 128 never index past the table.
        return (ch < ASCII_SIZE && DECODE_TABLE[ch] != -1);
    }

    /**
     * 编码
     *
     * @param raw 原始数据
     * @return 编码后的数据
     */
    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }
        int bits = raw.length * BITS_PER_BYTE;
        if (bits == 0) {
            return "";  // NOT null
        }
        // round is 0, 8 or 16 as the byte count mod 3 is 0, 1 or 2; for 5 bytes, bits is 40,
        // quotient 1 and round 16, giving 8 output characters.
        int round = bits % BITS_PER_GROUP;
        int quotient = bits / BITS_PER_GROUP;
        // Any leftover bits take one more four-character group, which is filled out with padding.
        int lack = (round == 0) ? 0 : 1;
        char[] charArray = new char[CHARS_PER_GROUP * (quotient + lack)];

        int i = 0, j = 0;
        for (int k = 0; k < quotient; k++) {
            byte b1 = raw[i++];
            byte b2 = raw[i++];
            byte b3 = raw[i++];
            // changed to 0000 + high 4 bits in b2
            byte low2ndHalfFromB1 = (byte) (b1 & 03);  // byte b1's low 2 bits
            // Java's >> fills a negative byte with ones, so XOR with 0xC0 clears the two filled
            // bits; for b1 = 0xFF, -1 >> 2 is -1, XOR 0xC0 leaves 0x3F, which is 63.
            byte high = ((b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0));
            byte low1stHalfFromB2 = (byte) (b2 & 0x0F); // byte b2's low 4 bits
            // Same sign correction for a 4-bit shift: XOR with 0xF0 leaves the high 4 bits of b2
            // in 0..15.
            byte low4 = ((b2 & BYTE_SIGN_BIT) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xF0)); // b2's high 4 bits
            // A 6-bit shift leaves the top 2 bits of b3, and XOR with 0xFC clears the sign fill.
            byte low2 = ((b3 & BYTE_SIGN_BIT) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xFC));
            byte low6 = (byte) (b3 & 0x3F);
            // | : OR
            charArray[j++] = ENCODE_TABLE[high];
            // The second character joins the low 2 bits of b1, moved up by 4, with the high 4 bits
            // of b2.
            charArray[j++] = ENCODE_TABLE[(low2ndHalfFromB1 << 4) | low4];
            charArray[j++] = ENCODE_TABLE[(low1stHalfFromB2 << 2) | low2];
            charArray[j++] = ENCODE_TABLE[low6];

        }
        // One leftover byte: its top 6 bits make one character and its low 2 bits, moved up by 4,
        // make another; for 0x4D this gives 19 and 16, that is "TQ==".
        if (round == BITS_PER_BYTE) {
            byte b1 = raw[i];
            byte low2 = (byte) (b1 & 03);
            byte high = ((b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0));
            charArray[j++] = ENCODE_TABLE[high];
            charArray[j++] = ENCODE_TABLE[(low2 << 4)];
            charArray[j++] = PAD_CHAR;
            charArray[j++] = PAD_CHAR;
        }
        // Two leftover bytes give 16 bits: three characters, the last holding b2's low 4 bits
        // moved up by 2, then one pad.
        if (round == BITS_PER_TWO_BYTES) {
            byte b1 = raw[i++];
            byte b2 = raw[i];
            // changed to 0000 + high 4 bits in b2
            byte low2FromB1 = (byte) (b1 & 03);
            byte high = ((b1 & BYTE_SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0));
            byte low4FromB2 = (byte) (b2 & 0x0F);
            byte low4 = ((b2 & BYTE_SIGN_BIT) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xF0)); // b2's high 4 bits
            charArray[j++] = ENCODE_TABLE[high];
            charArray[j++] = ENCODE_TABLE[(low2FromB1 << 4) | low4];
            charArray[j++] = ENCODE_TABLE[(low4FromB2 << 2)];
            charArray[j++] = PAD_CHAR;
        }
        return new String(charArray);
    }

    /**
     * 解码
     *
     * @param base64String 已编码的base64数据
     * @return 原始数据
     */
    public static byte[] decode(String base64String) {
        if (base64String == null) {
            return null;
        }
        char[] charArray = base64String.toCharArray();
        // Whitespace is removed in place, and the rest of the method reads only the first
        // validChars entries.
        int validChars = stripWhitespace(charArray);

        // Unpadded input whose length is not a multiple of four is rejected.
        if ((validChars % CHARS_PER_GROUP) != 0) {
            return null;
        }

        int groups = validChars / CHARS_PER_GROUP;
        if (groups == 0) {
            // An empty or whitespace-only string decodes to an empty array, not null.
            return new byte[0];  // for Zero length base64 input string
        }
        // Sized for full groups; when the last group has padding, a shorter copy is returned
        // instead.
        byte[] byteArray = new byte[3 * groups];  // 4->3 groups
        int charIndex = 0;
        int byteIndex = 0;
        // Every group but the last must hold four alphabet characters, so '=' anywhere before the
        // final group makes the input invalid.
        for (int i = 0; i < groups - 1; i++) {
            char firstChar = charArray[charIndex++];
            if (!isBase64Char(firstChar)) {
                return null;
            }
            char secondChar = charArray[charIndex++];
            if (!isBase64Char(secondChar)) {
                return null;
            }
            char thirdChar = charArray[charIndex++];
            if (!isBase64Char(thirdChar)) {
                return null;
            }
            char forthChar = charArray[charIndex++];
            if (!isBase64Char(forthChar)) {
                return null;
            }
            byte firstCharData = DECODE_TABLE[firstChar];
            byte secondCharData = DECODE_TABLE[secondChar];
            byte thirdCharData = DECODE_TABLE[thirdChar];
            byte forthCharData = DECODE_TABLE[forthChar];
            // get the bits
            byte firstByte = (byte) ((secondCharData >> 4) | (firstCharData << 2));
            // >> binds tighter than &, so this takes the high 4 bits of the third character, and
            // the cast drops the second character's top 2 bits after the shift.
            byte secondByte = (byte) ((thirdCharData >> 2 & 0x0F) | (secondCharData << 4)); // thirdCharData & 00001111
            // Shifting by 6 leaves only the third character's low 2 bits inside the byte after the
            // cast.
            byte thirdByte = (byte) ((forthCharData) | (thirdCharData << 6));
            // fill them into byte array
            byteArray[byteIndex++] = firstByte;
            byteArray[byteIndex++] = secondByte;
            byteArray[byteIndex++] = thirdByte;
        }
        char c1 = charArray[charIndex++];
        if (!isBase64Char(c1)) {
            return null;
        }
        char c2 = charArray[charIndex++];
        if (!isBase64Char(c2)) {
            return null;
        }
        byte c1Data = DECODE_TABLE[c1];
        byte c2Data = DECODE_TABLE[c2];

        char c3 = charArray[charIndex++];
        char c4 = charArray[charIndex++];
        //byte boundaries b1,b2,b3 -> c1..c4
        if (isBase64Char(c3) && isBase64Char(c4)) {
            // c3 and c4 are not padding char
            byte c3Data = DECODE_TABLE[c3];
            byte c4Data = DECODE_TABLE[c4];

            byte b1 = (byte) ((c2Data >> 4) | (c1Data << 2));
            byte b2 = (byte) ((c3Data >> 2 & 0x0F) | (c2Data << 4));
            byte b3 = (byte) (c4Data | (c3Data << 6));
            byteArray[byteIndex++] = b1;
            byteArray[byteIndex++] = b2;
            byteArray[byteIndex++] = b3;
            return byteArray;
        }
        // With two pads the group carries one byte, and c2's low 4 bits must be zero; for "TQ==",
        // 16 & 0x0F is 0 and (16 >> 4) | (19 << 2) is 77, that is 0x4D.
        if (isPadding(c3) && isPadding(c4)) {
            // two padding char
            if ((c2Data & 0x0F) != 0) {  // not the tail
                return null;
            } else {  // is the tail
                // Here byteIndex equals 3 * (groups - 1), the first slot after the full groups.
                byte[] tmp = new byte[3 * (groups - 1) + 1];
                System.arraycopy(byteArray, 0, tmp, 0, 3 * (groups - 1));
                byte b1 = (byte) ((c2Data >> 4) | (c1Data << 2));
                tmp[byteIndex] = b1;
                return tmp;
            }
        }
        // With one pad the group carries two bytes, and the third character's low 2 bits must be
        // zero.
        if (!isPadding(c3) && isPadding(c4)) {
            // only one padding char
            byte c3Data = DECODE_TABLE[c3];
            if ((c3Data & 0x03) != 0) {  //not the tail
                return null;
            } else {  // is the tail
                byte[] tmp = new byte[3 * (groups - 1) + 2];
                System.arraycopy(byteArray, 0, tmp, 0, 3 * (groups - 1));
                byte b1 = (byte) ((c2Data >> 4) | (c1Data << 2));
                byte b2 = (byte) ((c3Data >> 2 & 0x0F) | (c2Data << 4));
                tmp[byteIndex++] = b1;
                tmp[byteIndex] = b2;
                return tmp;
            }
        }
        // Any other final group, such as '=' followed by an alphabet character, is rejected.
        return null;
    }

    /**
     * remove characters which should be ignored. The algorithm is fast.
     * that is, put the valid characters at the front of input array.
     * e.g. "1   234  C    56" will be converted to "1234C56  C    56"
     * after invoking this method.
     *
     * @param data 数据
     * @return valid char length
     */
    private static int stripWhitespace(char[] data) {
        int validChars = 0;
        if (data != null) {
            final int len = data.length;
            for (int i = 0; i < len; i++) {
                char ch = data[i];
                if (!isWhitespace(ch)) {
                    data[validChars++] = ch;
                }
            }
        }
        return validChars;
    }
}
