/*
 * Converts an Object[] to text by viewing it as a list with Arrays.asList and passing it to
 * CUtilConverter.iterableToString; null gives the text "null". The registry key is exactly
 * Object[], so a String[] source class forms a different key and does not reach this converter.
 * Constraints are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Arrays;
import java.util.Map;

/**
 * Converts an Array of Object to String
 */
public final class CObjectArrayToString implements IConverter<Object[], String> {
    
    @Override
    public String convertTo(Object[] aValue, Map<String, Object> aConstraints) {
        String result;
        
        if (aValue == null) {
            result = CConverterConstants.NULL;
        } else {
            // Arrays.asList wraps the array as a fixed-size list view without copying it.
            result = CUtilConverter.iterableToString(Arrays.asList(aValue));
        }
        
        return result;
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
        return Object[].class;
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
