/*
 * Describes one edit of a text widget: the kind of change, the full resulting text, and three
 * integers for the offset and length of the edit and the caret. create reads five keys from a JSON
 * object, with a default for each, and toJson writes the same five keys, the type as its enum
 * constant name. Only the text has a getter; the other fields reach the outside only through
 * toJson.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EEditChangeType;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The whole text of a text widget after an edit, with the kind, offset and length of the edit and
 * the caret position.
 */
public class CEventTextChangeNotification implements IRemoteSkinEvent {

    static final String TYPE = "type"; // NON-NLS
    static final String TEXT = "text"; // NON-NLS
    static final String OFFSET = "offset"; // NON-NLS
    static final String LENGTH = "length"; // NON-NLS
    static final String CARET = "caret"; // NON-NLS

    private final EEditChangeType mType;
    private final String mText;
    private final int mOffset;
    private final int mLength;
    private final int mCaretPosition;

    public CEventTextChangeNotification(@NotNull EEditChangeType aType, @NotNull String aText, int aOffset, int aLength, int aCaretPosition) {
        mType = aType;
        mText = aText;
        mOffset = aOffset;
        mLength = aLength;
        mCaretPosition = aCaretPosition;
    }

    /**
     * A missing text is the empty text (JSON does not store ""); an unknown type becomes unknown.
     */
    public static @Nullable CEventTextChangeNotification create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // The type is read with a null default, so CUtilEnum.fromString maps a missing name
            // and an unrecognised name to the same unknown constant.
            String s = CUtilJsonString.fromJson(jo, TYPE, null);
            EEditChangeType type = CUtilEnum.fromString(EEditChangeType.class, s, EEditChangeType.unknown);
            // Missing integers become 0, so an object with only "text" gives offset 0, length 0
            // and caret 0; unlike the height and header parsers, this accepts any JSON object and
            // rejects nothing.
            return new CEventTextChangeNotification(type,
                                                    CUtilJsonString.fromJson(jo, TEXT, ""),
                                                    CUtilJsonInteger.fromJson(jo, OFFSET, 0),
                                                    CUtilJsonInteger.fromJson(jo, LENGTH, 0),
                                                    CUtilJsonInteger.fromJson(jo, CARET, 0));
        }
        return null;
    }

    public @NotNull String getText() {
        return mText;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(TYPE, mType.name());
        jo.put(TEXT, mText);
        jo.put(OFFSET, mOffset);
        jo.put(LENGTH, mLength);
        jo.put(CARET, mCaretPosition);
        return jo;
    }
}
