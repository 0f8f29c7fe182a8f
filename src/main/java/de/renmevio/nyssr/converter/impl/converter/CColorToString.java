/*
 * Writes an AWT Color as comma-separated text for the Color to String default-typed key. When
 * CNamedColors knows the RGB triple, the result is that name plus alpha; otherwise it is red,
 * green, blue and alpha. If (10,20,30) has no named entry, that colour with alpha 255 gives
 * "10,20,30,255". Null gives the text "null".
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.CConverterConstants;
import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.swing.color.CNamedColor;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Color;
import java.util.Map;

/**
 * Converts Color to String
 */
public final class CColorToString implements IConverter<Color, String> {
    
    @Override
    public String convertTo(Color aColor, Map<String, Object> aConstraints) {
        if (aColor == null) {
            return CConverterConstants.NULL;
        }
        
        // Compares the exact runtime class with Color, so instances of Color subclasses do not
        // pass; the failure handling belongs to CUtilCheck.
        CUtilCheck.checkEqual(aColor.getClass(), Color.class, "No Color instance");
        
        final StringBuilder sb = new StringBuilder(50);
        
        // The lookup uses only red, green and blue, so alpha is appended separately in both
        // branches and is kept even for named colours.
        final CNamedColor namedColor = CNamedColors.get(aColor.getRed(), aColor.getGreen(), aColor.getBlue());
        if (namedColor != null) {
            sb.append(namedColor.getName());
            sb.append(",");
            sb.append(aColor.getAlpha());
        } else {
            sb.append(aColor.getRed());
            sb.append(",");
            sb.append(aColor.getGreen());
            sb.append(",");
            sb.append(aColor.getBlue());
            sb.append(",");
            sb.append(aColor.getAlpha());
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
        return Color.class;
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
