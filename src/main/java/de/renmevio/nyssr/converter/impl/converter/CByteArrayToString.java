package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.util.CUtilByte;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Converts an Array of Byte to String
 */
public final class CByteArrayToString implements IConverter<Byte[], String> {
    
    private IConverterRegistry mRegistry;
    
    /**
     * The "type" constraint picks the format: 1 gives the byte list and 2 the steady string. A
     * missing constraint, another number, or a value that is not an Integer (for example a Long 2)
     * falls back to the byte list.
     */
    @Override
    public String convertTo(Byte[] aObj, Map<String, Object> aConstraints) {
        if (aObj == null) {
            return null;
        }
        if (aConstraints != null) {
            final Object typeObject = aConstraints.get("type");
            if (typeObject != null && typeObject instanceof Integer) {
                switch ((Integer) typeObject) {
                case 1:
                    // 1 :: Byte-List
                    return convertToByteList(aObj, aConstraints);
                case 2:
                    // 2 :: steady byte string
                    return convertToSteadyByteString(aObj, aConstraints);
                default:
                    break;
                }
            }
        }
        
        return convertToByteList(aObj, aConstraints);
    }
    
    /**
     * Converts an Array of Byte objects to String in the form of a list of byte.
     *
     * @param aObj
     *     Array of Byte
     * @param aConstraints
     *     Converter constraints
     *
     * @return String object
     */
    private String convertToByteList(Byte[] aObj, Map<String, Object> aConstraints) {
        final List<String> list = new ArrayList<>();
        IConverter<Byte, String> c1 = mRegistry.get(Byte.class, CConverterConstants.TYPE_DEFAULT, String.class, CConverterConstants.TYPE_DEFAULT);
        for (Byte b : aObj) {
            list.add(c1.convertTo(b, aConstraints));
        }
        // The constraints go to the per-byte converter but not to the collection converter, which
        // receives null.
        return mRegistry.convert(Collection.class, CConverterConstants.TYPE_DEFAULT, String.class, CConverterConstants.TYPE_DEFAULT, list, null);
    }
    
    /**
     * Converts an Array of Byte objects to String in the form of a steady byte line.
     *
     * @param aObj
     *     Array of Byte
     * @param aConstraints
     *     Converter constraints
     *
     * @return String object
     */
    private String convertToSteadyByteString(Byte[] aObj, Map<String, Object> aConstraints) {
        // An empty array gives null here, not an empty string.
        if (aObj == null || aObj.length == 0) {
            return null;
        }
        
        // The capacity is a hint of two characters per byte plus one.
        final StringBuilder sb = new StringBuilder(aObj.length * 2 + 1);
        
        for (byte b : aObj) {
            CUtilByte.append(sb, b);
        }
        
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
        return Byte[].class;
    }
    
    @Override
    public String getSourceType() {
        return CConverterConstants.TYPE_DEFAULT;
    }
    
    @Override
    public void setRegistry(IConverterRegistry aRegistry) {
        mRegistry = aRegistry;
    }
    
}
