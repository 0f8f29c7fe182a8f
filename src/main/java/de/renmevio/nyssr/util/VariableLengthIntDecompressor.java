/*
 * Decodes integers stored in seven-bit groups, where each byte's high bit says that another byte
 * follows. readVariableLengthInt takes the lowest group first, while readVariableLengthInt3 and
 * readVariableLengthInt1, which share the same code, take the highest group first and read at most
 * eight bytes.
 */
package de.renmevio.nyssr.util;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class VariableLengthIntDecompressor {
    public static long readVariableLengthInt(@NotNull DataInput input) throws IOException {
        long result = 0;
        int shift = 0;
        byte segment;

        do {
            segment = input.readByte();
            // Group n lands at bit 7n; e.g. 0xAC then 0x02 gives 44 + (2 << 7) = 300.
            result |= ((long) (segment & 0x7F) << shift);
            shift += 7;
        } while ((segment & 0x80) != 0);

        return result;
    }
    public static long readVariableLengthInt3(DataInput input) throws IOException {
        long result = 0;
        int bytesRead = 0;

        while (true) {
            if (bytesRead >= 8) {
                // Assuming maximum bytes needed is 8
                break;
            }

            byte currentByte = input.readByte();
            // Earlier bytes move up seven bits, so 0x82 then 0x2C gives (2 << 7) | 44 = 300; the
            // eight-byte cap allows at most 56 payload bits, and no ninth byte is read even if the
            // eighth has its high bit set.
            result <<= 7;
            result |= (currentByte & 0x7F);
            bytesRead++;

            if ((currentByte & 0x80) == 0) {
                // If high bit is not set, it's the last byte
                break;
            }
        }

        return result;
    }
    public static long readVariableLengthInt1(@NotNull DataInput aInput) throws IOException {
        long result = 0;
        int bytesRead = 0;

        while (true) {
            if (bytesRead >= 8) {
                // Assuming maximum bytes needed is 8
                break;
            }
            byte currentByte = aInput.readByte();
            // Same high-group-first accumulation as readVariableLengthInt3, with the same
            // eight-byte cap.
            result <<= 7;
            result |= (currentByte & 0x7F);
            bytesRead++;

            if ((currentByte & 0x80) == 0) {
                // If high bit is not set, it's the last byte
                break;
            }
        }

        return result;
    }
    public static void main(String[] aArgs) {
    }
}
