package de.renmevio.nyssr.util;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VariableLengthIntCompressor {

    /**
     * Writes the low 7 bits first and sets the high bit on every byte except the last. 300 gives
     * 0xAC 0x02, and 0 gives a single 0x00. A negative value takes 10 bytes. Pairs with
     * readVariableLengthInt.
     */
    public static void writeVariableLengthInt(DataOutput output, long value) throws IOException {
        do {
            byte segment = (byte) (value & 0x7F);
            value >>>= 7;
            if (value != 0) {
                segment |= 0x80;
            }
            output.writeByte(segment);
        } while (value != 0);
    }
    /**
     * Writes the same bytes as writeVariableLengthInt.
     */
    public static void writeVariableLengthInt3(DataOutput output, long value) throws IOException {
        if (value == 0) {
            // Handle the special case where value is zero
            output.writeByte(0);
            return;
        }

        // Create a list to store the bytes in reverse order
        List<Byte> bytes = new ArrayList<>();

        // Split the value into 7-bit segments
        while (value != 0) {
            byte lower7bits = (byte) (value & 0x7F);
            bytes.add(lower7bits);
            value >>>= 7;
        }

        // Write the bytes to the output stream
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.get(i);

            // Set the high bit of each byte except the last one
            if (i != bytes.size() - 1) {
                b |= (byte) 0x80;
            }

            output.writeByte(b);
        }
    }
    /**
     * Writes the high 7-bit group first: 300 gives 0x82 0x2C. Pairs with readVariableLengthInt3
     * and readVariableLengthInt1, not with readVariableLengthInt.
     */
    public static void writeVariableLengthInt2(@NotNull DataOutput aOutput, long aValue) throws IOException {
        if (aValue == 0) {
            // Handle the special case where value is zero
            aOutput.writeByte(0);
            return;
        }

        // Create a list to store the bytes in reverse order
        List<Byte> bytes = new ArrayList<>();

        // Split the value into 7-bit segments
        while (aValue != 0) {
            byte lower7bits = (byte) (aValue & 0x7F);
            bytes.add(lower7bits);
            aValue >>>= 7;
        }

        // Write the bytes to the output stream in the correct order (big-endian)
        for (int i = bytes.size() - 1; i >= 0; i--) {
            byte b = bytes.get(i);

            // Set the high bit of each byte except the last one
            if (i != 0) {
                b |= (byte) 0x80;
            }

            aOutput.writeByte(b);
        }
    }

    /**
     * Writes the same bytes as writeVariableLengthInt, including one 0x00 byte for 0.
     */
    public static void writeVariableLengthInt1(@NotNull DataOutput aOutput, long aValue) throws IOException {
        List<Byte> bytes = new ArrayList<>();

        do {
            byte lower7bits = (byte) (aValue & 0x7F);
            bytes.add(lower7bits);
            aValue >>>= 7;
        } while (aValue != 0);

        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.get(i);
            if (i != bytes.size() - 1) {
                b |= (byte) 0x80;
            }

            aOutput.writeByte(b);
        }
    }

    public static void main(String[] args) {
    }
}
