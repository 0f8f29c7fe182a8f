/*
 * Holds the radio button showcase's owning target, app context and parent widget id, fixed at
 * construction, for package-private reads.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.radiobutton;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CRadioButtonModel
{
    private final CRadioButtonTarget mTarget;

    private final IAppContext mContext;

    private final CWidgetId mParent;


    /**
     * Stores the references as given, with the NotNull annotations as the only checks on them.
     */
    public CRadioButtonModel(@NotNull CRadioButtonTarget aTarget,
        @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
    {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }


    @NotNull
    CRadioButtonTarget getTarget()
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
