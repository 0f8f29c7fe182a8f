/*
 * Shared tokens for the converters: the text some converters return for null input, list brackets
 * and separator, escape and quote characters, and the type qualifier used in registry keys.
 */
package de.renmevio.nyssr.converter;

/**
 * Converter constants
 */
public final class CConverterConstants {

    public static final String NULL = "null";
    public static final String ARRAY_BRACKET_1 = "[";
    public static final String ARRAY_BRACKET_2 = "]";
    public static final char DELIMITER = ',';

    public static final char ESCAPE = '\\';
    public static final String ESCAPE_STRING = "\\";

    public static final char TICK = '\'';
    public static final char TICKTICK = '"';

    public static final String TYPE_DEFAULT = "";

    private CConverterConstants() {}
}
