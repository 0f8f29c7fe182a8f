/*
 * Carries the text present when Enter was pressed and converts it to and from a JSON object with a
 * single optional text key.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventOnEnterNotification implements IRemoteSkinEvent
{
    private static final String TEXT = "text";

    private final String mText;

    public CEventOnEnterNotification(@NotNull String aText)
    {
        mText = aText;
    }

    @Nullable
    public static CEventOnEnterNotification create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            // A missing text key gives null here, and the event is created anyway, so any JSON
            // object yields an event.
            String text = CUtilJsonString.fromJson(jo, TEXT, null);

            return new CEventOnEnterNotification(text);
        }

        return null;
    }


    public String getText()
    {
        return mText;
    }


    @NotNull
    @Override
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        // Text rejected by CUtilString.isValid is left out, and create then reads the missing key
        // back as null.
        if (CUtilString.isValid(mText))
        {
            jo.put(TEXT, mText);
        }

        return jo;
    }

}
