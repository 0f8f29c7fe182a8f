/*
 * Renders one Byte as exactly two uppercase hexadecimal digits, high nibble first, for the Byte to
 * String default-typed key; null in gives null out and constraints are ignored. For example, 5
 * gives "05" and -85 (0xAB) gives "AB".
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Converts Byte to String
 */
public final class CByteToString implements IConverter<Byte, String> {
    
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static final int LOW_NIBBLE = 0x000F;
    private static final int HIGH_NIBBLE = 0x00F0;
    private static final int BITS_NIBBLE = 4;
    
    @Override
    public String convertTo(Byte aValue, Map<String, Object> aConstraints) {
        if (aValue == null) {
            return null;
        }
        
        final StringBuilder sb = new StringBuilder(3);
        
        byte ch;
        
        ch = (byte) (aValue & HIGH_NIBBLE);
        // After the mask, the cast back to byte makes results of 0x80 and above negative, so the
        // shift sign-extends; the next mask clears those bits to keep the index in 0..15. For -85:
        // 0xA0 becomes -96, shifting gives -6, and masking gives 10, so 'A'.
        ch >>= BITS_NIBBLE;
        ch &= LOW_NIBBLE;
        sb.append(HEX_CHARS[ch]);
        
        // The low nibble already lies in 0..15 after the mask, so no shift is needed; for -85 it
        // is 11, giving 'B'.
        ch = (byte) (aValue & LOW_NIBBLE);
        sb.append(HEX_CHARS[ch]);
        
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
        return Byte.class;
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
