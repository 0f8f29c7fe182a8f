/*
 * Package-private holder for the slider showcase's target, app context and parent widget id, all
 * fixed at construction.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.slider;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

class CSliderModel
{
    private final CSliderTarget mSliderTarget;

    private final IAppContext mContext;

    private final CWidgetId mParent;


    /**
     * Keeps the references as given; the UI reads the context and parent through the getters.
     */
    CSliderModel(@NotNull CSliderTarget aSliderTarget,
        @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
    {
        mSliderTarget = aSliderTarget;
        mContext = aContext;
        mParent = aParent;
    }


    @NotNull
    CSliderTarget getTarget()
    {
        return mSliderTarget;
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
