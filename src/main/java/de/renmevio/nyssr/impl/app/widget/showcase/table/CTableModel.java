/*
 * Immutable holder that carries the table showcase's owning target, application context and parent
 * widget from CTableTarget to CTableUi. Its getters are package-private, so only classes in this
 * package read them.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.table;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CTableModel {

    private final CTableTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CTableModel(@NotNull CTableTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent) {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull
    CTableTarget getTarget() {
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
