/*
 * Carries the result of a color chooser dialog in final fields: the chosen color plus the okay and
 * cancel flags. create builds it from a parsed CJsonObject and toJson writes it back, leaving out
 * the color when it is null and each flag when it is false. Since create reads a missing flag with
 * false as its fallback, a toJson result passed back to create gives the same flags.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 <pre>
 {
 "callback" : "EWidgetType$colorchooser",
 "color" : "rgb(0,0,0)",
 "okay" : true,
 "cancel" : false
 }
 </pre>
 */
public class CEventColorChooserDialogNotification implements IRemoteSkinEvent {
    private static final String COLOR = "color";
    private static final String OKAY = "okay";
    private static final String CANCEL = "cancel";
    private final CEventColor mColor;
    private final boolean mOkay;
    private final boolean mCancel;

    public CEventColorChooserDialogNotification(CEventColor aColor, boolean aOkay, boolean aCancel) {
        mColor = aColor;
        mOkay = aOkay;
        mCancel = aCancel;
    }

    @SuppressWarnings("unchecked")
    @Nullable public static CEventColorChooserDialogNotification create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject) {
            CJsonObject jo = (CJsonObject) aValue;
            // The color may come back null from CEventColor.create; it is stored as is, and toJson
            // then leaves the color key out.
            CEventColor color = CEventColor.create(jo.getValue(COLOR));
            boolean okay = CUtilJsonBoolean.fromJson(jo, OKAY, false);
            boolean cancel = CUtilJsonBoolean.fromJson(jo, CANCEL, false);
            return new CEventColorChooserDialogNotification(color, okay, cancel);
        }
        // Anything that is not a JSON object, including null, yields null rather than an event.
        return null;
    }

    @Override @NotNull public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        if (mColor != null)
            jo.put(COLOR, mColor.toJson());
        if (mOkay)
            jo.put(OKAY, mOkay);
        if (mCancel)
            jo.put(CANCEL, mCancel);
        return jo;
    }

    public CEventColor getColor() {
        return mColor;
    }

    public boolean isOkay() {
        return mOkay;
    }

    public boolean isCancel() {
        return mCancel;
    }
}
