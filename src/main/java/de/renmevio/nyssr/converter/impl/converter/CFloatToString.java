/*
 * Converts a Float with Float.toString for the Float to String default-typed key: 1.5f gives "1.5"
 * and 1e10f gives "1.0E10". Null in gives null out. Constraints and the registry are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts Float to String
 */
public final class CFloatToString implements IConverter<Float, String> {
    
    @Override
    public String convertTo(Float aObj, Map<String, Object> aConstraints) {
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
        return Float.class;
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
