/*
 * Holds the references a label showcase target passes to its UI: the owning target, the
 * application context and the parent widget id under which the label widget set is mounted. All
 * three are set once in the constructor.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.label;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CLabelModel {
    private final CLabelTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CLabelModel(@NotNull CLabelTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent) {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull
    CLabelTarget getTarget() {
        return mTarget;
    }

    @NotNull
    IAppContext getAppContext() {
        return mContext;
    }

    @NotNull CWidgetId getParent() {
        return mParent;
    }
}
