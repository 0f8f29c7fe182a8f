/*
 * Carries a tree selection mode as a plain string: create accepts only a String and turns it into
 * an ETreeSelectionMode, and toJson writes back the constant's name, which create can read again.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.remoteskin.model.enums.ETreeSelectionMode;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTreeSelectionMode implements IRemoteSkinEvent {

    private final ETreeSelectionMode mMode;

    public CEventTreeSelectionMode(@NotNull ETreeSelectionMode aMode){
        mMode = aMode;
    }

    @Nullable
    public static CEventTreeSelectionMode create(@Nullable Object aValue){
        if(aValue instanceof String){
            // single is handed to CUtilEnum.fromString as the fallback, and whatever that returns
            // becomes the mode; any input that is not a String gets null at 432 instead.
            ETreeSelectionMode mode = CUtilEnum.fromString(ETreeSelectionMode.class, (String) aValue, ETreeSelectionMode.single);
            return new CEventTreeSelectionMode(mode);
        }
        return null;
    }

    @Override
    @NotNull
    public Object toJson() {
        return mMode.name();
    }

    @NotNull
    public ETreeSelectionMode getSelectionMode(){
        return mMode;
    }
}
