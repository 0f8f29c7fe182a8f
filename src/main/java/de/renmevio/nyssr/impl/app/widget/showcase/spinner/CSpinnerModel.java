/*
 * Holds the three values the spinner showcase's target and UI share: the owning target, the
 * application context and the parent widget. They are fixed at construction, and the UI reads the
 * parent's widget set instance from here.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.spinner;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CSpinnerModel {

    private final CSpinnerTarget mTarget;
    private final IAppContext mAppContext;
    private final CWidgetId mParent;

    public CSpinnerModel(@NotNull final CSpinnerTarget aTarget,
                         @NotNull final IAppContext aAppContext,
                         @NotNull final CWidgetId aParent) {
        mTarget = aTarget;
        mAppContext = aAppContext;
        mParent = aParent;
    }

    @NotNull public CSpinnerTarget getTarget() {
        return mTarget;
    }

    @NotNull public IAppContext getAppContext() {
        return mAppContext;
    }

    @NotNull public CWidgetId getParent() {
        return mParent;
    }

}
