/*
 * Describes one waiter for a file: the widget to notify, an opaque token handed back with the
 * result, and the delivery type name that decides how the content is passed on.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.id.widget.CWidgetId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileRequester
{
    private final CWidgetId mWidgetId;
    private final Object mToken;
    private final String mFileDeliveryType;

    CFileRequester(@NotNull CWidgetId aWidgetId,
            @Nullable Object aToken,
            @NotNull String aFileDeliveryType)
    {
        mWidgetId = aWidgetId;
        mToken = aToken;
        mFileDeliveryType = aFileDeliveryType;
    }

    @NotNull
    CWidgetId getWidgetId()
    {
        return mWidgetId;
    }

    @Nullable
    Object getToken()
    {
        return mToken;
    }

    @NotNull
    String getFileDeliveryType()
    {
        return mFileDeliveryType;
    }

    /**
     * Two requesters are equal when widget id, delivery type and token all match, with a null
     * token matching only a null token; hashCode uses the same three fields so equal instances
     * hash alike.
     */
    @Override
    public boolean equals(Object aO)
    {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CFileRequester that = (CFileRequester) aO;
        return mFileDeliveryType.equals(that.mFileDeliveryType)
                && mWidgetId.equals(that.mWidgetId)
                && Objects.equals(mToken, that.mToken);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mWidgetId, mToken, mFileDeliveryType);
    }
}
