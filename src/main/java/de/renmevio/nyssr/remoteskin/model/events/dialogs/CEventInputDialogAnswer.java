/*
 * Holds the text result of an input dialog in a final field. create reads the "result" string of a
 * JSON object, with an empty string as the fallback given to CUtilJsonString.fromJson. toJson
 * always writes the key back, even when the value is empty.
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
    result:  "0/1",
 }
 </pre>
 */
public class CEventInputDialogAnswer implements IRemoteSkinEvent {

    static final String KEY_RESULT = "result";
    private final String mResult;

    public CEventInputDialogAnswer(@NotNull String aResult) {
        mResult = aResult;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static CEventInputDialogAnswer create(@Nullable Object aValue) {
        if(aValue instanceof CJsonObject) {
            CJsonObject jo     = (CJsonObject)aValue;
            String              result = CUtilJsonString.fromJson(jo, KEY_RESULT, "");
            return new CEventInputDialogAnswer(result);
        }
        // Null or any non-object value gives null, so callers must check the result before use.
        return null;
    }

    @NotNull
    public String getResult() {
        return mResult;
    }

    @Override
    @NotNull
    public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(KEY_RESULT, mResult);
        return jo;
    }
}
