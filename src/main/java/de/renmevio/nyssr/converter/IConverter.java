package de.renmevio.nyssr.converter;

import java.util.Map;

/**
 * Generic Converter
 *
 * @param <S>
 *     Source
 * @param <D>
 *     Destination Objects
 */
public interface IConverter<S, D> {
    /**
     * Converts an object to another
     *
     * @param aValue
     *     Object to convert
     * @param aConstraints
     *     Constraints for the conversion
     *
     * @return converted object
     */
    D convertTo(S aValue, Map<String, Object> aConstraints);
    
    /**
     * Destination class
     *
     * @return The class is returned, to which is the target this object can be converted.
     */
    Class<?> getDestinationClass();
    
    /**
     * Destination type
     *
     * @return Types that can be converted.
     */
    String getDestinationType();
    
    /**
     * Source class
     *
     * @return The class is returned, which is to be used as input.
     */
    Class<?> getSourceClass();
    
    /**
     * Source type
     *
     * @return Types that can be converted.
     */
    String getSourceType();
    
    /**
     * Sets the converter registry
     *
     * @param aRegistry
     *     Converter registry
     */
    void setRegistry(IConverterRegistry aRegistry);
}
