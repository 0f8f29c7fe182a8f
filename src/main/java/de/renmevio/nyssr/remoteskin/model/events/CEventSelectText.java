/*
 * Describes a text selection in one of three ways: a position range, the all flag, or a search
 * text. create marks each absent value with -1 or null, and toJson leaves the positions out when
 * the start is negative.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selects text by a start and end position, by the all flag, or by the first match of a text. A
 * start of -1 and null all or text mean unset.
 */
public class CEventSelectText implements IRemoteSkinEvent {

    static final String POS_START = "posStart"; // NON-NLS
    static final String POS_END = "posEnd"; // NON-NLS
    static final String ALL = "all"; // NON-NLS
    static final String TEXT = "text"; // NON-NLS

    private final int mPosStart;
    private final int mPosEnd;
    /**
     * Boolean rather than boolean keeps an absent flag apart from false.
     */
    private final Boolean mAll;
    private final String mText;

    public CEventSelectText(int aPosStart, int aPosEnd, @Nullable Boolean aAll, @Nullable String aText) {
        mPosStart = aPosStart;
        mPosEnd = aPosEnd;
        mAll = aAll;
        mText = aText;
    }

    public static @Nullable CEventSelectText create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // A value of another type, such as the string "true", becomes null rather than a flag.
            Object all = jo.getValue(ALL);
            // Each position falls back to -1 on its own, so JSON with only posEnd 10 gives start
            // -1 and end 10.
            return new CEventSelectText(CUtilJsonInteger.fromJson(jo, POS_START, -1),
                                        CUtilJsonInteger.fromJson(jo, POS_END, -1),
                                        all instanceof Boolean ? (Boolean) all : null,
                                        CUtilJsonString.fromJson(jo, TEXT, null));
        }
        return null;
    }

    public int getPosStart() {
        return mPosStart;
    }

    public int getPosEnd() {
        return mPosEnd;
    }

    public @Nullable Boolean getAll() {
        return mAll;
    }

    public @Nullable String getText() {
        return mText;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        // Only the start is tested, and the ends go out as a pair. So start 5 with end -1 writes
        // both, while start -1 with end 10 writes neither, and the 10 is lost on a round trip.
        if (mPosStart >= 0) {
            jo.put(POS_START, mPosStart);
            jo.put(POS_END, mPosEnd);
        }
        // Both are put even when null, with no check like the one for the positions.
        jo.put(ALL, mAll);
        jo.put(TEXT, mText);
        return jo;
    }
}
