/*
 * Tells the remote side to unmount a widget and carries a result code with it. The widget id is
 * read and written through CEventWidgetId, under the key "1", and the result code is stored under
 * "2". toJson omits a zero code, and create reads a missing code as zero.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventUnmountWidget implements IRemoteSkinEvent {

    private static final String WIDGET_ID = "1";
    private static final String RESULT_CODE = "2";

    private final CWidgetId mWidgetId;
    private final int mResultCode;

    public CEventUnmountWidget(@NotNull CWidgetId aWidgetId, int aResultCode){
        mWidgetId = aWidgetId;
        mResultCode = aResultCode;
    }

    @Nullable
    public static CEventUnmountWidget create(@Nullable Object aValue){
        if(aValue instanceof CJsonObject){
            // Whatever form CEventWidgetId.create accepts under key "1" can appear here; if that
            // yields null, the whole event is null.
            CEventWidgetId widgetId = CEventWidgetId.create(((CJsonObject) aValue).getValue(WIDGET_ID));
            if(widgetId != null) {
                // A missing result code becomes 0, which matches toJson leaving out a zero code; a
                // code of 0 therefore comes back as 0, and a code of 5 comes back as 5.
                int resultCode = CUtilJsonInteger.fromJson((CJsonObject) aValue, RESULT_CODE, 0);
                return new CEventUnmountWidget(widgetId.getWidgetId(), resultCode);
            }
        }
        return null;
    }

    @Override
    @NotNull
    public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        CEventWidgetId widgetIdEvent = new CEventWidgetId(mWidgetId);
        jo.put(WIDGET_ID, widgetIdEvent.toJson());
        if(mResultCode != 0){
            jo.put(RESULT_CODE, mResultCode);
        }
        return jo;
    }

    public int getResultCode(){
        return mResultCode;
    }

    @Nullable
    public CWidgetId getWidgetId(){
        return mWidgetId;
    }
}
