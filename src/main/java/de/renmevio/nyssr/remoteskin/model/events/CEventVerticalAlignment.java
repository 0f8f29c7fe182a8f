/*
 * Carries a vertical alignment as its enum name on the wire and maps it to the matching
 * SwingConstants value for layout. create accepts only a String, and toJson writes the constant's
 * name, so the lowercase names top, center and bottom are the exchanged values.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static javax.swing.SwingConstants.BOTTOM;
import static javax.swing.SwingConstants.CENTER;
import static javax.swing.SwingConstants.TOP;

public class CEventVerticalAlignment implements IRemoteSkinEvent {

    public enum EVerticalAlignment{
        top, center, bottom
    }

    private final EVerticalAlignment mVerticalAlignment;

    public CEventVerticalAlignment(@NotNull EVerticalAlignment aVerticalAlignment){
        mVerticalAlignment = aVerticalAlignment;
    }

    @Nullable
    public static CEventVerticalAlignment create(@Nullable Object aValue){
        if(aValue instanceof String){
            // center is the fallback passed to CUtilEnum.fromString, and its result becomes the
            // alignment.
            EVerticalAlignment alignment = CUtilEnum.fromString(EVerticalAlignment.class, (String) aValue, EVerticalAlignment.center);
            return new CEventVerticalAlignment(alignment);
        }
        return null;
    }

    @Override
    @NotNull
    public Object toJson() {
        return mVerticalAlignment.name();
    }

    public EVerticalAlignment getVerticalAlignment(){
        return mVerticalAlignment;
    }

    public int getSwingConstant(){
        // The match is by constant, not ordinal: top gives TOP, bottom gives BOTTOM, and center
        // reaches the default branch and gives CENTER.
        switch(mVerticalAlignment){
            case top: return TOP;
            case bottom: return BOTTOM;
            default: return CENTER;
        }
    }
}
