/*
 * Holds the owning button target, the app context and the parent widget that hosts the button
 * page. CButtonTarget creates it and CButtonUi reads these values through the package-private
 * getters.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.button;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CButtonModel
{
    private final CButtonTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CButtonModel(@NotNull CButtonTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
    {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull
    CButtonTarget getTarget()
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
