/*
 * Converts a Double with Double.toString for the Double to String default-typed key: 1.0 gives
 * "1.0", NaN gives "NaN", and large values use exponent form such as "1.0E10". Null in gives null
 * out. Constraints and registry are ignored.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts Double to String
 */
public final class CDoubleToString implements IConverter<Double, String> {
    
    @Override
    public String convertTo(Double aObj, Map<String, Object> aConstraints) {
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
        return Double.class;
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
