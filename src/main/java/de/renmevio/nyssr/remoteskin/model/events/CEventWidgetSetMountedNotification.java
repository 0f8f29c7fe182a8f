/*
 * Carries a notice that a widget set was mounted, optionally tied to a transaction UUID. create
 * reads the nested id through CEventWidgetSetId.create, so that key may hold any shape that method
 * accepts. toJson writes the id through CEventWidgetSetId.toJson and adds the transaction key only
 * when a UUID is set, so both methods use the same two keys.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ClassCanBeRecord")
public class CEventWidgetSetMountedNotification implements IRemoteSkinEvent
{

    private static final String TRANSACTION_ID = "transactionid";

    private static final String WIDGET_SET_ID  = "widgetsetid";


    private final CWidgetSetId mWidgetSetId;

    private final UUID mTransactionId;

    public CEventWidgetSetMountedNotification(CWidgetSetId aWidgetSetId,UUID aTransactionId)
    {
        super();
        mWidgetSetId = aWidgetSetId;
        mTransactionId = aTransactionId;
    }

    @Nullable
    public static CEventWidgetSetMountedNotification create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            UUID transactionId = null;
            Object o = jo.getValue(WIDGET_SET_ID);
            // A missing or unusable widget-set id makes the whole notification null, whereas a
            // missing transaction id only leaves that field null.
            CEventWidgetSetId toMount = CEventWidgetSetId.create(o);
            if(toMount== null)
            {
                return null;
            }
            // The raw value is coerced to a string with an empty default; only a string that
            // CUtilString.isValid accepts is parsed as a UUID.
            String s = CUtilString.fromObject(jo.getValue(TRANSACTION_ID), "");
            if(CUtilString.isValid(s))
            {
                 transactionId = CUtilUuid.fromString(s);
            }
            return new CEventWidgetSetMountedNotification(toMount.getWidgetSetId(), transactionId);
        }
        return null;
    }

    @Override
    @NotNull
    public CJsonObject toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        // Serializes through a temporary CEventWidgetSetId so the id's JSON form matches what
        // create reads back via CEventWidgetSetId.create.
        CEventWidgetSetId dws = new CEventWidgetSetId(mWidgetSetId);
        jo.put(WIDGET_SET_ID,dws.toJson());
        if(mTransactionId != null)
        {
            jo.put(TRANSACTION_ID, mTransactionId.toString());
        }
        return jo;
    }

    public CWidgetSetId getWidgetSetId()
    {
        return mWidgetSetId;
    }

    /**
     * Null when the JSON had no usable transaction id or the constructor was given null.
     */
    public UUID getTransactionId()
    {
        return mTransactionId;
    }

}
