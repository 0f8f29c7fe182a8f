package de.renmevio.nyssr.converter;

/**
 * Converter, to convert an object to a String and to convert a String to an object.
 * 
 * @param <T>
 *     Object type
 */
public interface IObjectToStringConverter<T> {
    /**
     * Converts a string to the object version
     * 
     * @param aObj
     *     String object
     * 
     * @return
     *     Object version
     */
    T convertToObject(final String aObj);

    /**
     * Converts an object to the string version
     * 
     * @param aObj
     *     Object version
     * 
     * @return
     *     String object
     */
    String convertToString(final T aObj);

    /**
     * Registry set
     * 
     * @param aRegistry
     *     Converter registry
     */
    void setRegistry(final IConverterRegistry aRegistry);
}
