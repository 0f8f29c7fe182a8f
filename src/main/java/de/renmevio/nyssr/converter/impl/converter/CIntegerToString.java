/*
 * Converts an Integer with toString for the Integer to String default-typed key, without grouping
 * or padding, so -42 gives "-42" and 1000000 gives "1000000". Null in gives null out. Constraints
 * and registry are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts Integer to String
 */
public final class CIntegerToString implements IConverter<Integer, String> {
    
    @Override
    public String convertTo(Integer aObj, Map<String, Object> aConstraints) {
        return aObj == null ? null : aObj.toString();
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
        return Integer.class;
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
