/*
 * Holds the owning border target, the app context and the parent widget under which the border
 * page is mounted. CBorderTarget creates it and CBorderUi reads these values through the
 * package-private getters.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.border;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CBorderModel
{
    private final CBorderTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CBorderModel(@NotNull CBorderTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
    {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull
    CBorderTarget getTarget()
    {
        return mTarget;
    }

    @NotNull
    IAppContext getAppContext()
    {
        return mContext;
    }

    @NotNull
    CWidgetId getParent()
    {
        return mParent;
    }
}
