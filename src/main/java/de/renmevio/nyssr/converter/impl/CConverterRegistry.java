/*
 * Keeps one process-wide table of converters keyed by source class, source type, destination class
 * and destination type, joined with "#". getInstance builds the instance on first call and fills
 * it with the built-in converters. register stores each converter under the key taken from its own
 * getters and passes it this registry, so converters that delegate can look up others. convert and
 * get rebuild the same key from their arguments and find only exact matches; convert returns null
 * with a warning when nothing is registered.
 */
package de.renmevio.nyssr.converter.impl;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.converter.impl.converter.CBooleanArray2ToString;
import de.renmevio.nyssr.converter.impl.converter.CBooleanArrayToString;
import de.renmevio.nyssr.converter.impl.converter.CBooleanToString;
import de.renmevio.nyssr.converter.impl.converter.CByteArrayToString;
import de.renmevio.nyssr.converter.impl.converter.CByteToString;
import de.renmevio.nyssr.converter.impl.converter.CColorToString;
import de.renmevio.nyssr.converter.impl.converter.CDoubleToString;
import de.renmevio.nyssr.converter.impl.converter.CFloatToString;
import de.renmevio.nyssr.converter.impl.converter.CIntegerToString;
import de.renmevio.nyssr.converter.impl.converter.CLongToString;
import de.renmevio.nyssr.converter.impl.converter.CObjectArrayToString;
import de.renmevio.nyssr.converter.impl.converter.CObjectCollectionToString;
import de.renmevio.nyssr.converter.impl.converter.CShortToString;
import de.renmevio.nyssr.converter.impl.converter.CStringToBoolean;
import de.renmevio.nyssr.converter.impl.converter.CStringToBooleanArray;
import de.renmevio.nyssr.converter.impl.converter.CStringToByte;
import de.renmevio.nyssr.converter.impl.converter.CStringToByteArray;
import de.renmevio.nyssr.converter.impl.converter.CStringToCollection;
import de.renmevio.nyssr.converter.impl.converter.CStringToColor;
import de.renmevio.nyssr.converter.impl.converter.CStringToDouble;
import de.renmevio.nyssr.converter.impl.converter.CStringToFloat;
import de.renmevio.nyssr.converter.impl.converter.CStringToInteger;
import de.renmevio.nyssr.converter.impl.converter.CStringToLong;
import de.renmevio.nyssr.converter.impl.converter.CStringToShort;
import de.renmevio.nyssr.converter.impl.converter.CStringToStringArray;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Converter registry
 */
public final class CConverterRegistry implements IConverterRegistry {

    /** Logger for this class */
    private static final ILogger LOG = CLoggerFactory.getLogger(CConverterRegistry.class);
    /** Instance */
    private static CConverterRegistry mInstance;

    /**
     * Delimiter for key string
     */
    private static final String DELIMITER = "#";

    /** Registry */
    private final Map<String, IConverter<?, ?>> mRegistry;

    private CConverterRegistry() {
        mRegistry = new HashMap<>();
    }

    /**
     * Creates the instance, if not exist
     *
     * @return Instance
     */
    public static CConverterRegistry getInstance() {
        // The first call creates and populates the registry; later calls return the same object,
        // including whatever has been registered or deregistered since.
        if (mInstance == null) {
            mInstance = new CConverterRegistry();
            mInstance.activate();
        }
        return mInstance;
    }

    /**
     * Registers the built-in converters, mostly in to-String and from-String pairs. boolean[] and
     * Boolean[] need separate converters because their class names, "[Z" and
     * "[Ljava.lang.Boolean;", give different keys. Order matters only when two converters share a
     * key, since the later put replaces the earlier.
     */
    private void activate() {
        register(new CBooleanToString());
        register(new CStringToBoolean());
        register(new CByteToString());
        register(new CStringToByte());
        register(new CShortToString());
        register(new CStringToShort());
        register(new CIntegerToString());
        register(new CStringToInteger());
        register(new CLongToString());
        register(new CStringToLong());
        register(new CFloatToString());
        register(new CStringToFloat());
        register(new CDoubleToString());
        register(new CStringToDouble());
        register(new CColorToString());
        register(new CStringToColor());
        register(new CBooleanArrayToString());
        register(new CBooleanArray2ToString());
        register(new CStringToBooleanArray());
        register(new CByteArrayToString());
        register(new CStringToByteArray());
        register(new CObjectArrayToString());
        register(new CStringToStringArray());
        register(new CStringToCollection());
        register(new CObjectCollectionToString());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <FROM, TO> TO convert(final Class<FROM> aSrc, final String aSrcType, final Class<TO> aDest, final String aDestType, final FROM aObj,
        final Map<String, Object> aConstraints) {
        LOG.debug("Convert from {}-{} to {}-{}", aSrc.getName(), aSrcType, aDest.getName(), aDestType);
        String key = makeConverterKey(aSrc, aSrcType, aDest, aDestType);
        // The cast is unchecked: the map holds wildcard converters, and only the key, derived from
        // the classes the converter declared, ties the stored converter to FROM and TO.
        IConverter<FROM, TO> c = (IConverter<FROM, TO>) mRegistry.get(key);
        // A missing converter yields null rather than an exception, so callers must check; this
        // looks the same as a converter that itself returns null.
        if (c == null) {
            LOG.warn("Converter not found: from {} to {}", aSrc.getName(), aDest.getName());
            return null;
        }
        return c.convertTo(aObj, aConstraints);
    }

    @Override
    public void deregister(IConverter<?, ?> aConverter) {
        String key = makeConverterKey(aConverter);
        // Removes whatever converter is stored under the key computed from aConverter, even a
        // different instance declaring the same classes and types; logs only when something was
        // removed.
        if (mRegistry.remove(key) != null) {
            LOG.info("Converter deregistered: {}", key);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <FROM, TO> IConverter<FROM, TO> get(Class<FROM> aSrc, String aSrcType, Class<TO> aDest, String aDestType) {
        String key = makeConverterKey(aSrc, aSrcType, aDest, aDestType);
        return (IConverter<FROM, TO>) mRegistry.get(key);
    }

    /**
     * Makes a converter key string
     *
     * @param aSrcClass
     *     Source class
     * @param aSrcType
     *     Source type
     * @param aDestClass
     *     Destination class
     * @param aDestType
     *     Destination type
     *
     * @return Converter string
     */
    private String makeConverterKey(final Class<?> aSrcClass, final String aSrcType, final Class<?> aDestClass, final String aDestType) {
        // Example: Integer.class with type "t" and String.class with type "u" gives
        // "java.lang.Integer#t#java.lang.String#u". Classes match by exact name, so a subclass or
        // interface implementation does not find a converter registered for its supertype. 200 is
        // only the initial capacity.
        final StringBuilder sb = new StringBuilder(200);
        sb.append(aSrcClass.getName());
        sb.append(DELIMITER);
        sb.append(aSrcType);
        sb.append(DELIMITER);
        sb.append(aDestClass.getName());
        sb.append(DELIMITER);
        sb.append(aDestType);
        return sb.toString();
    }

    /**
     * makeConverterKey
     * 
     * @param aConverter
     *     converter
     * 
     * @return Converter string
     */
    private String makeConverterKey(IConverter<?, ?> aConverter) {
        return makeConverterKey(aConverter.getSourceClass(), aConverter.getSourceType(), aConverter.getDestinationClass(), aConverter.getDestinationType());
    }

    @Override
    public void register(IConverter<?, ?> aConverter) {
        // put replaces any converter already under the same key, so the last registration wins;
        // setRegistry then gives the converter this registry for nested lookups.
        final String key = makeConverterKey(aConverter);
        mRegistry.put(key, aConverter);
        aConverter.setRegistry(this);
        LOG.info("Converter registered: {}", key);
    }
}
