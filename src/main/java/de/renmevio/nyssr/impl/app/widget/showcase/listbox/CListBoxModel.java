/*
 * Holds the references a list box showcase target passes to its UI: the owning target, the
 * application context and the parent widget id for mounting. All three are fixed at construction.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.listbox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CListBoxModel {
    private final CListBoxTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CListBoxModel(@NotNull CListBoxTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent) {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull
    CListBoxTarget getTarget() {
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
