/*
 * Converts a Boolean to "true" or "false" via toString for the Boolean to String default-typed
 * key. Null in gives null out, unlike the array converters, which return the text "null".
 * Constraints and registry are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts Boolean to String
 */
public final class CBooleanToString implements IConverter<Boolean, String> {
    
    @Override
    public String convertTo(Boolean aObj, Map<String, Object> aConstraints) {
        // The null check is needed because calling toString on a null reference would throw.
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
        return Boolean.class;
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
