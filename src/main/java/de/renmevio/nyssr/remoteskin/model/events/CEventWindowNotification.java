/*
 * Describes a window-state change: a required new state, an old state, and an optional opposite
 * window id. create returns null unless newState resolves to an EWindowState; oldState and the
 * opposite window are optional. The constructor turns a null old state into EWindowState.unknown,
 * and toJson omits oldState when it is unknown, so a missing and an unknown old state read back
 * the same way.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EWindowState;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ClassCanBeRecord")
public class CEventWindowNotification implements IRemoteSkinEvent
{

    public static final String WIDGET_ID_OPPOSITE_WINDOW = "opposite";

    public static final String NEW_STATE = "newState";

    public static final String OLD_STATE = "oldState";


    private final CWidgetId mOppositeWindow;

    private final EWindowState mNewState;

    private final EWindowState mOldState;


    public CEventWindowNotification
    (
        @Nullable CWidgetId aOppositeWindow,
        @NotNull EWindowState aNewState,
        @Nullable EWindowState aOldState
    )
    {
        super();
        mOppositeWindow = aOppositeWindow;
        mNewState = aNewState;
        // Normalizing here means getOldState never returns null, and toJson can compare against
        // unknown without a null check.
        mOldState = aOldState == null ? EWindowState.unknown : aOldState;
    }

    @Nullable
    public static CEventWindowNotification create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            String name = CUtilJsonString.fromJson(jo,NEW_STATE,null);
            // With a null default, a missing or unmatched newState leaves newState null, and the
            // method reaches the null return below.
            EWindowState newState = CUtilEnum.fromString(EWindowState.class,name,null);
            if(newState != null)
            {
                name = CUtilJsonString.fromJson(jo,OLD_STATE,null);
                // Unlike newState, a missing or unmatched old state is not an error; it defaults
                // to unknown.
                EWindowState oldState = CUtilEnum.fromString(EWindowState.class,name,EWindowState.unknown);
                // The opposite window is optional: if CEventWidgetId.create yields null, the event
                // is still built with a null window id.
                CEventWidgetId oppositeWindow = CEventWidgetId.create(jo.getValue(WIDGET_ID_OPPOSITE_WINDOW));
                return new CEventWindowNotification
                (
                    oppositeWindow == null ? null : oppositeWindow.getWidgetId(),
                    newState,
                    oldState
                );
            }
        }
        return null;
    }

    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        jo.put(NEW_STATE, mNewState.name());
        // Example: an event built with a null old state stores unknown, writes no oldState key,
        // and create reads it back as unknown again.
        if(mOldState != EWindowState.unknown)
        {
            jo.put(OLD_STATE, mOldState.name());
        }
        if(mOppositeWindow != null)
        {
            CEventWidgetId dw = new CEventWidgetId(mOppositeWindow);
            jo.put(WIDGET_ID_OPPOSITE_WINDOW, dw.toJson());
        }
        return jo;
    }

    @Nullable
    public CWidgetId getOppositeWindow()
    {
        return mOppositeWindow;
    }

    @NotNull
    public EWindowState getNewState()
    {
        return mNewState;
    }

    @NotNull
    public EWindowState getOldState()
    {
        return mOldState;
    }


}
