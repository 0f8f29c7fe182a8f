/*
 * Gives the same text format as the primitive variant, but for Boolean[], which the registry keys
 * separately because its class name differs from boolean[]. {TRUE,FALSE} gives "[true,false]", an
 * empty array gives "[]", and null gives the text "null". Constraints and registry are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts an Array of Boolean to String
 */
public final class CBooleanArrayToString implements IConverter<Boolean[], String> {
    
    @Override
    public String convertTo(Boolean[] aValues, Map<String, Object> aConstraints) {
        if (aValues == null) {
            return CConverterConstants.NULL;
        }
        
        if (aValues.length == 0) {
            return CConverterConstants.ARRAY_BRACKET_1 + CConverterConstants.ARRAY_BRACKET_2;
        }
        
        final StringBuilder sb = new StringBuilder(300);
        sb.append(CConverterConstants.ARRAY_BRACKET_1.charAt(0));
        
        boolean first = true;
        // The loop variable is primitive, so each Boolean element is unboxed before append writes
        // "true" or "false". The first flag keeps the comma from appearing before the first
        // element.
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
        return Boolean[].class;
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
