package de.renmevio.nyssr.util.hash;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public class CUtilBase32 {

    private CUtilBase32() {
        // not allowed to use
    }

    public static String encode(final byte[] aBytes) {
        // A new Crockford coder per call, so no coder state is shared between calls.
        final CrockfordBase32 coder = new CrockfordBase32();
        return coder.encodeToString(aBytes);
    }

    public static byte[] decode(@Nullable final String aText) {
        final CrockfordBase32 coder = new CrockfordBase32();
        // Null text reaches the decoder as a null byte array.
        final byte[] bytes = aText == null ? null : aText.getBytes(StandardCharsets.UTF_8);
        return coder.decode(bytes);
    }

}
