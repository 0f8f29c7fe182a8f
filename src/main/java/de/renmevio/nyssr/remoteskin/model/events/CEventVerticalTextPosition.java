/*
 * Carries the vertical position of a label's text relative to its icon as an enum name, and maps
 * it to SwingConstants. The constructor is private, so instances come only from create, which
 * accepts a String. toJson writes the constant's name back, so the exchanged values are top,
 * bottom and center.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static javax.swing.SwingConstants.BOTTOM;
import static javax.swing.SwingConstants.CENTER;
import static javax.swing.SwingConstants.TOP;

public class CEventVerticalTextPosition implements IRemoteSkinEvent {

    public enum EVerticalTextPosition{
        top, bottom, center
    }

    private final EVerticalTextPosition mPosition;

    private CEventVerticalTextPosition(@NotNull EVerticalTextPosition aPosition){
        mPosition = aPosition;
    }

    @Nullable
    public static CEventVerticalTextPosition create(@Nullable Object aValue){
        if(aValue instanceof String){
            // center is the fallback passed to CUtilEnum.fromString, and its result becomes the
            // position.
            EVerticalTextPosition position = CUtilEnum.fromString(EVerticalTextPosition.class, (String)aValue, EVerticalTextPosition.center);
            return new CEventVerticalTextPosition(position);
        }
        return null;
    }

    @NotNull
    public EVerticalTextPosition getVerticalTextPosition(){
        return mPosition;
    }

    @Override
    @NotNull
    public Object toJson() {
        return mPosition.name();
    }

    public int getSwingConstant(){
        // The switch matches by constant, not by declaration order: top gives TOP, bottom gives
        // BOTTOM, and center falls to the default and gives CENTER.
        switch (mPosition){
            case top: return TOP;
            case bottom: return BOTTOM;
            default: return CENTER;
        }
    }
}
