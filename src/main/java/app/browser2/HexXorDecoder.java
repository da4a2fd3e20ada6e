/*
 * Static helper that turns a hex-encoded string back into text for the other classes, which use
 * the result as log messages, AppConfig values, class and service names. The constructor,
 * emptyString and traceLog have no effect beyond returning an empty string.
 */
package app.browser2;

import java.nio.charset.StandardCharsets;

public class HexXorDecoder {
    public HexXorDecoder() {
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void traceLog(String first, String second) {
    }

    // Hex-decodes the input; the first byte gives the bit rotation, the remaining bytes are
    // XORed with the key and rotated right. Four-digit hex escapes in the result are then expanded.
    public static String decode(String encoded) {
        int length = encoded.length() / 2;
        // Inputs shorter than two characters are returned unchanged, before any byte is read. For
        // example, "a" gives length 0.
        if (length == 0) {
            return encoded;
        }
        byte[] raw = new byte[length];
        int index = 0;
        while (index < length) {
            int offset = index * 2;
            // Each pair of characters becomes one byte, and a trailing odd character is ignored. A
            // non-hex pair throws NumberFormatException. Example: "7f" gives 127, and "ff" gives
            // -1 after the byte cast.
            raw[index] = ((byte) Integer.parseInt(encoded.substring(offset, offset + 2), 16));
            ++index;
        }

        emptyString();
        byte[] key = "".getBytes(StandardCharsets.UTF_8);
        // The mask keeps the byte unsigned before the modulo, so the rotation is between 0 and 7.
        // For example, byte 0x0B gives 11 % 8 = 3.
        int rotation = (raw[0] & 0xFF) % 8;
        int dataLength = length - 1;
        byte[] data = new byte[dataLength];
        System.arraycopy(raw, 1, data, 0, dataLength);
        byte[] decoded = new byte[dataLength];
        for (int i = 0; i < dataLength; ++i) {
            byte value = (byte)(key[i % key.length] ^ data[i]);
            rotation %= 8;
            if (rotation == 0) {
                decoded[i] = value;
            } else {
                int unsigned = value & 0xFF;
                // Rotates right within 8 bits. With rotation 3, 0x01 becomes 0x01 << 5 = 0x20 and
                // 0x01 >>> 3 = 0, so the result is 0x20.
                decoded[i] = (byte)(unsigned << 8 - rotation | unsigned >>> rotation);
            }
        }

        String text = new String(decoded, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        int position = 0;
        while (position < text.length()) {
            Object[] markerParts = new Object[2];
            emptyString();
            traceLog("", "");
            markerParts[0] = "";
            emptyString();
            traceLog("", "");
            markerParts[1] = "";
            emptyString();
            // Searches for the next escape marker from position onward. The text before the marker
            // is copied unchanged.
            int markerIndex = text.indexOf(String.format("", markerParts), position);
            if (markerIndex == -1) {
                builder.append(text.substring(position));
                break;
            }

            builder.append(text, position, markerIndex);
            // An escape is six characters long: a two-character marker followed by four hex
            // digits, which become one char. For example, the digits 0041 give 'A'.
            position = markerIndex + 6;
            if (position <= text.length()) {
                int digitsStart = markerIndex + 2;
                String hex = text.substring(digitsStart, position);
                try {
                    builder.append(((char) Integer.parseInt(hex, 16)));
                    continue;
                } catch (NumberFormatException e) {
                    builder.append(text, markerIndex, digitsStart);
                    position = digitsStart;
                    continue;
                }
            }

            // A marker too close to the end to hold four digits is copied, together with the rest
            // of the text, unchanged.
            builder.append(text.substring(markerIndex));
            break;
        }

        String result = builder.toString();
        emptyString();
        return result;
    }
}
