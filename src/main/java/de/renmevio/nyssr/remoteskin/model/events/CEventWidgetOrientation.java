/*
 * Carries a widget orientation. create builds it from a JSON object with an orientation key, from
 * a bare name string, or from an EWidgetOrientation constant. toJson always writes the object
 * form, which create reads back through its first branch. Unlike the alignment events, create
 * passes no fallback constant, so an unknown or missing name gives null rather than a default
 * orientation.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventWidgetOrientation implements IRemoteSkinEvent{

    private static final String ORIENTATION = "orientation";
    private static final EWidgetOrientation DEFAULT = EWidgetOrientation.horizontal;
    private static final String DEFAULT_STRING = DEFAULT.name();

    private final EWidgetOrientation mOrientation;

    public CEventWidgetOrientation(@NotNull EWidgetOrientation aOrientation){
        mOrientation = aOrientation;
    }

    @Nullable
    public static CEventWidgetOrientation create(@Nullable Object aValue){
        if(aValue instanceof CJsonObject){
            String s = CUtilJsonString.fromJson((CJsonObject) aValue, ORIENTATION, null);
            // The fallback is null, so a missing orientation key gives null here; the check on the
            // next line then makes create return null instead of building an event.
            EWidgetOrientation orientation = CUtilEnum.fromString(EWidgetOrientation.class, s, null);
            if(orientation != null) {
                return new CEventWidgetOrientation(orientation);
            }
        }
        else if(aValue instanceof String){
            // This branch matches the object branch for a bare name: "vertical" works the same way
            // as {"orientation":"vertical"}, provided vertical is a constant of
            // EWidgetOrientation.
            EWidgetOrientation orientation = CUtilEnum.fromString(EWidgetOrientation.class, (String)aValue,null);
            if(orientation != null) {
                return new CEventWidgetOrientation(orientation);
            }
        }
        else if(aValue instanceof EWidgetOrientation){
            // An enum constant is taken as is, with no name lookup.
            return new CEventWidgetOrientation((EWidgetOrientation)aValue);
        }
        return null;
    }

    @NotNull
    public EWidgetOrientation getOrientation(){
        return mOrientation;
    }

    @Override
    @NotNull
    public CJsonObject toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(ORIENTATION, mOrientation.name());
        return jo;
    }
}
