/*
 * Turns a primitive boolean array into bracketed, comma-separated text for the boolean[] to String
 * default-typed key: {true,false} becomes "[true,false]", an empty array "[]", and null the text
 * "null" rather than a null reference. Constraints and the registry are not used.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts an Array of boolean to String
 */
public final class CBooleanArray2ToString implements IConverter<boolean[], String> {

    @Override
    public String convertTo(boolean[] aValues, Map<String, Object> aConstraints) {
        if (aValues == null) {
            return CConverterConstants.NULL;
        }

        if (aValues.length == 0) {
            return CConverterConstants.ARRAY_BRACKET_1 + CConverterConstants.ARRAY_BRACKET_2;
        }

        final StringBuilder sb = new StringBuilder(300);
        // charAt(0) appends each bracket as a single char. The first flag puts the delimiter
        // before every element except the first, so {true,false,true} yields "[true,false,true]"
        // with no trailing comma. 300 is only initial capacity; the builder grows for longer
        // arrays.
        sb.append(CConverterConstants.ARRAY_BRACKET_1.charAt(0));

        boolean first = true;
        for (boolean b : aValues) {
            if (first) {
                first = false;
            } else {
                sb.append(CConverterConstants.DELIMITER);
            }
            sb.append(b);
        }

        sb.append(CConverterConstants.ARRAY_BRACKET_2.charAt(0));

        return sb.toString();
    }

    @Override
    public Class<?> getDestinationClass() {
        return String.class;
    }

    @Override
    public String getDestinationType() {
        return CConverterConstants.TYPE_DEFAULT;
    }

    @Override
    public Class<?> getSourceClass() {
        return boolean[].class;
    }

    @Override
    public String getSourceType() {
        return CConverterConstants.TYPE_DEFAULT;
    }

    @Override
    public void setRegistry(IConverterRegistry aRegistry) {
        // not needed
    }

}
