package de.renmevio.nyssr.converter;

import java.util.Map;

/**
 * Converter registry
 */
public interface IConverterRegistry {
    /**
     * Converts an object.
     *
     * @param aSrc
     *     Source class
     * @param aSrcType
     *     Source type
     * @param aDest
     *     Destination class
     * @param aDestType
     *     Destination type
     * @param aObj
     *     Object to convert
     * @param aConstraints
     *     Constraints for conversion. May be null.
     * @param <FROM>
     *     Source object
     * @param <TO>
     *     Target Object
     *
     * @return Converted object or null, if no appropriate converter was found.
     */
    <FROM, TO> TO convert(final Class<FROM> aSrc, final String aSrcType, final Class<TO> aDest, final String aDestType, final FROM aObj,
        final Map<String, Object> aConstraints);

    /**
     * Deregisters a converter.
     *
     * @param aConverter
     *     Converter
     */
    void deregister(final IConverter<?, ?> aConverter);

    /**
     * Returns a converter
     *
     * @param aSrc
     *     Source class
     * @param aSrcType
     *     Source type
     * @param aDest
     *     Destination class
     * @param aDestType
     *     Destination type
     * @param <FROM>
     *     Source object
     * @param <TO>
     *     Target Object
     *
     * @return IConverter or null, if no appropriate converter was found.
     */
    <FROM, TO> IConverter<FROM, TO> get(final Class<FROM> aSrc, final String aSrcType, final Class<TO> aDest, final String aDestType);

    /**
     * Registers a converter.
     *
     * @param aConverter
     *     Converter
     */
    void register(final IConverter<?, ?> aConverter);
}
