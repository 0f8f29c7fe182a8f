/*
 * Holds the result string of a message dialog in a final field. create reads the "result" key of a
 * JSON object, with an empty string as the fallback, and returns null for any non-object input;
 * toJson always writes the key back.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 <pre>
 {
    RESULT : "left",
 }
 </pre>
 */
public class CEventMessageDialogNotification implements IRemoteSkinEvent {
    public static final String CLOSED = "closed";
    /**
     * The key on the wire is the lowercase string "result"; the capitalised RESULT in the example
     * above is this constant's name, not the key.
     */
    public static final String RESULT = "result";

    private final String mResult;

    public CEventMessageDialogNotification(@NotNull String aResult) {
        mResult = aResult;
    }

    @SuppressWarnings("unchecked")
    @Nullable public static CEventMessageDialogNotification create(@Nullable Object aValue) {
        if(aValue instanceof CJsonObject) {
            CJsonObject jo = (CJsonObject)aValue;
            String result = CUtilJsonString.fromJson(jo, RESULT, "");
            return new CEventMessageDialogNotification(result);
        }
        return null;
    }

    @NotNull public String getResult() {
        return mResult;
    }

    @Override @NotNull public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(RESULT, mResult);
        return jo;
    }
}
