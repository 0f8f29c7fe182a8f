/*
 * Immutable holder that passes the text field showcase's owning target, application context and
 * parent widget to CTextFieldUi. Its getters are package-private and never return a value other
 * than the one given at construction.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.textfield;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CTextFieldModel {

    private final CTextFieldTarget mTarget;
    private final IAppContext mContext;
    private final CWidgetId mParent;

    public CTextFieldModel(@NotNull CTextFieldTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent) {
        mTarget = aTarget;
        mContext = aContext;
        mParent = aParent;
    }

    @NotNull CTextFieldTarget getTarget() {
        return mTarget;
    }

    @NotNull IAppContext getAppContext() {
        return mContext;
    }

    @NotNull CWidgetId getParent() {
        return mParent;
    }

}
