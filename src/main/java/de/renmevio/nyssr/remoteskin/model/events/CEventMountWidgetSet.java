/*
 * Describes a request to mount a widget set under an owner address, with an optional parent
 * widget, a widget to show and a transaction id, and converts it to and from a JSON object. Nested
 * ids and the owner address go through the CEventWidgetSetId, CEventTargetAddress and
 * CEventWidgetId wrappers, so their JSON forms are defined there. Only the widget set and the
 * owner are mandatory. The optional parts are written only when present and are read back as null
 * when missing.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMountWidgetSet implements IRemoteSkinEvent
{

    private static final String WIDGET_SET_ID_TO_MOUNT = "mount";
    private static final String OWNER = "owner";
    private static final String PARENT = "parent";
    private static final String WIDGET_ID_TO_SHOW = "show";
    private static final String TRANSACTION_ID = "transactionId";

    private final CWidgetSetId mWidgetSetToMount;
    private final CTargetAddress mOwner;
    private final CWidgetId mParent;
    private final String mWidgetToShow;
    private final UUID mTransactionId;

    public CEventMountWidgetSet(@NotNull CWidgetSetId aWidgetSetToMount,
                                @NotNull CTargetAddress aOwner,
                                @Nullable CWidgetId aParent,
                                @Nullable String aWidgetToShow,
                                @Nullable UUID aTransactionId)
    {
        mWidgetSetToMount = aWidgetSetToMount;
        mOwner = aOwner;
        mParent = aParent;
        mWidgetToShow = aWidgetToShow;
        mTransactionId = aTransactionId;
    }


    @Nullable
    public static CEventMountWidgetSet create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            Object o = jo.getValue(WIDGET_SET_ID_TO_MOUNT);
            // Each nested value is handed to its wrapper's create, and a null result marks that
            // part as missing or unreadable.
            CEventWidgetSetId toMount = CEventWidgetSetId.create(o);

            CEventTargetAddress eventOwner = CEventTargetAddress.create(jo.getValue(OWNER));

            // Only a string accepted by CUtilString.isValid is turned into a UUID; otherwise the
            // transaction id stays null.
            String s = CUtilString.fromObject(jo.getValue(TRANSACTION_ID), "");
            UUID transactionId = null;

            if (CUtilString.isValid(s))
            {
                transactionId = CUtilUuid.fromString(s);
            }

            // Without a readable widget set id and owner address, create returns null. The parent
            // and the widget to show are read only after this check.
            if (toMount != null && eventOwner != null)
            {
                o = jo.getValue(PARENT);
                CEventWidgetId parent = CEventWidgetId.create(o);

                // The null default makes a missing show key give a null widget to show rather than
                // an empty string.
                String toShow = CUtilJsonString.fromJson(jo, WIDGET_ID_TO_SHOW, null);

                // An unreadable parent becomes a null parent rather than a failure of the whole
                // event.
                return new CEventMountWidgetSet(toMount.getWidgetSetId(),
                        eventOwner.getTargetAddress(),
                        (parent == null ? null : parent.getWidgetId()),
                        toShow, transactionId);
            }
        }

        return null;
    }


    @NotNull
    public CWidgetSetId getWidgetSetToMount()
    {
        return mWidgetSetToMount;
    }

    @Nullable
    public CWidgetId getParent()
    {
        return mParent;
    }

    @Nullable
    public String getWidgetToShow()
    {
        return mWidgetToShow;
    }

    @NotNull
    public CTargetAddress getOwner()
    {
        return mOwner;
    }


    @Nullable
    public UUID getTransactionId()
    {
        return mTransactionId;
    }


    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        CEventWidgetSetId dws = new CEventWidgetSetId(mWidgetSetToMount);
        jo.put(WIDGET_SET_ID_TO_MOUNT, dws.toJson());

        CEventTargetAddress event = new CEventTargetAddress(mOwner);
        jo.put(OWNER, event.toJson());

        if (mParent != null)
        {
            CEventWidgetId p = new CEventWidgetId(mParent);

            jo.put(PARENT, p.toJson());
        }

        // A widget name rejected by CUtilString.isValid is omitted and so reads back as null.
        if (CUtilString.isValid(mWidgetToShow))
        {
            jo.put(WIDGET_ID_TO_SHOW, mWidgetToShow);
        }

        if (mTransactionId != null)
        {
            // Written in UUID string form, the same form create passes to CUtilUuid.fromString.
            jo.put(TRANSACTION_ID, mTransactionId.toString());
        }

        return jo;
    }
}
