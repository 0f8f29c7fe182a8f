package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text, sent as an object with its default text or as a bare string.
 */
public class CEventText implements IRemoteSkinEvent {

    static final String DEFAULT = "default"; // NON-NLS

    private String mDefault;

    public CEventText() {
        super();
    }

    public CEventText(@Nullable String aText) {
        mDefault = aText;
    }

    /**
     * An object without a default text gives "", because an empty string is not stored in JSON.
     */
    public static @Nullable CEventText create(@Nullable Object aValue) {
        if (aValue instanceof String s) {
            return new CEventText(s);
        }
        if (aValue instanceof CJsonObject jo) {
            return new CEventText(CUtilJsonString.fromJson(jo, DEFAULT, ""));
        }
        return null;
    }

    public void setDefault(@Nullable String aText) {
        mDefault = aText;
    }

    public @Nullable String getText() {
        return mDefault;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(DEFAULT, mDefault);
        return jo;
    }
}
