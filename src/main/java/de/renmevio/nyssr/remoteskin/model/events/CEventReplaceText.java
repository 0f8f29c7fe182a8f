package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text that replaces the range from the start position to the end position of a text area.
 */
public class CEventReplaceText implements IRemoteSkinEvent {

    static final String TEXT = "text"; // NON-NLS
    static final String POSITION_START = "positionStart"; // NON-NLS
    static final String POSITION_END = "positionEnd"; // NON-NLS

    private final String mText;
    private final int mPositionStart;
    private final int mPositionEnd;

    public CEventReplaceText(@NotNull String aText, int aPositionStart, int aPositionEnd) {
        mText = aText;
        mPositionStart = aPositionStart;
        mPositionEnd = aPositionEnd;
    }

    /**
     * A missing text is the empty text (JSON does not store ""), so a range can be deleted.
     */
    public static @Nullable CEventReplaceText create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            return new CEventReplaceText(CUtilJsonString.fromJson(jo, TEXT, ""),
                                         CUtilJsonInteger.fromJson(jo, POSITION_START, 0),
                                         CUtilJsonInteger.fromJson(jo, POSITION_END, 0));
        }
        return null;
    }

    public @NotNull String getText() {
        return mText;
    }

    public int getPositionStart() {
        return mPositionStart;
    }

    public int getPositionEnd() {
        return mPositionEnd;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(TEXT, mText);
        jo.put(POSITION_START, mPositionStart);
        jo.put(POSITION_END, mPositionEnd);
        return jo;
    }
}
